/*
 * Runs the app's four-tab main screen and, at startup, restores saved settings, downloads and
 * live-program reminders and sends network requests whose replies come back through handleMessage.
 * onCreate calls initData, restores any saved tab fragments, then shows the home tab through
 * setFragment. Each request is posted with a numeric code, and the reply arrives as a Message
 * whose what field is that code, so handleMessage branches on it to parse the reply. The results
 * go into static fields on Constants, dialogs and the playback-history bar. mInstance exposes the
 * live activity to other code, and PanelManage is used to open other panels and to exit.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.buriedpoint.api.MobclickAgent;
import com.android.buriedpoint.api.no.NoUtil;
import com.google.gson.Gson;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.Download;
import com.velbeno.alpha.ningxia.model.DownloadingDO;
import com.velbeno.alpha.ningxia.model.LiveProgramDO;
import com.velbeno.alpha.ningxia.model.PlayHistoryDO;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.receiver.AlarmNotificationReceiver;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.ui.fragemnt.TabCategoryFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.TabHomeFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.TabLiveFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.TabUserFragment;
import com.velbeno.alpha.ningxia.utils.BitmapHelper;
import com.velbeno.alpha.ningxia.utils.DataBaseHelper;
import com.velbeno.alpha.ningxia.utils.DownloadTools;
import com.velbeno.alpha.ningxia.utils.ExtraDialog;
import com.velbeno.alpha.ningxia.utils.ShowMessage;
import com.velbeno.alpha.ningxia.utils.StoragePreference;
import com.velbeno.alpha.ningxia.utils.TimeTools;
import com.velbeno.alpha.ningxia.utils.Tools;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentResponse;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.models.catalog.UpdataInfo;
import com.nornezo.sdk.models.product.ProductListResponse;
import com.nornezo.sdk.models.product.SubscriptionResponse;
import com.nornezo.sdk.models.userCenter.LoginReturn;
import com.nornezo.sdk.models.userCenter.UCJsonObjListResponse;
import com.nornezo.sdk.models.userCenter.Verification;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.utils.MyLog;
import com.nornezo.sdk.utils.NetWork;
import com.nornezo.sdk.utils.OrderUtil;
import com.nornezo.sdk.utils.ParseUtil;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import shared.local.data.AppConfig;

/*
 * 首页
 */
public class ActivityMain extends RootFragmentActivity {
	private static final String TAG = "ActivityMain";
	/**
	 * Handler message codes for the optional update dialog, the forced update dialog and the timed
	 * hiding of the history bar; they differ from the request codes 0, 2, 5007, 6001 and 6002 that
	 * handleMessage also switches on.
	 */
	public final static int UPDATE_SELECT_HANDLE = 500;
	public final static int UPDATE_MAST_HANDLE = 501;
	public final static int UPDATE_HIDE_HISTORY = 502;
	@ViewInject(R.id.tab_tv_main)
	TextView tab_tv_main;
	@ViewInject(R.id.tab_tv_category)
	TextView tab_tv_category;
	@ViewInject(R.id.tab_tv_live)
	TextView tab_tv_live;
	@ViewInject(R.id.tab_tv_user)
	TextView tab_tv_user;
	@ViewInject(R.id.layout_history)
	RelativeLayout layout_history;
	@ViewInject(R.id.tv_history_close)
	ImageView tv_history_close;
	@ViewInject(R.id.tv_history_name)
	TextView tv_history_name;

	// 各Tab的Fragment
	private TabHomeFragment mainFragment;
	private TabCategoryFragment categoryFragment;
	private TabLiveFragment liveFragment;
	private TabUserFragment userFragment;
	// 数据库
	private DbUtils dbUtils = null;
	/**
	 * Static handle to the running activity, set in onCreate and cleared in onDestroy.
	 */
	public static ActivityMain mInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		mInstance = this;
		// The database handle must be set before initData, because resumeDownload and
		// resumeBooking read from it.
		dbUtils = DataBaseHelper.getInstance(this);
		initData();
		// After a restart the framework has already re-added the tab fragments, so they are
		// fetched back under the keys written in onSaveInstanceState; setFragment then reuses them
		// instead of adding duplicates.
		if (savedInstanceState != null) {
			mainFragment = (TabHomeFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, "mainFragment");
			categoryFragment = (TabCategoryFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, "categoryFragment");
			liveFragment = (TabLiveFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, "liveFragment");
			userFragment = (TabUserFragment) getSupportFragmentManager()
					.getFragment(savedInstanceState, "userFragment");
		}
		// Home is always the tab shown on create, even when another tab was active before the
		// state was saved.
		setFragment(0);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only fragments the manager currently holds are saved, because putFragment throws for a
		// fragment that is not attached; tabs never opened stay null and are skipped.
		List<Fragment> addedFragment = getSupportFragmentManager().getFragments();

		if (mainFragment != null && addedFragment.contains(mainFragment)){
			getSupportFragmentManager().putFragment(outState, "mainFragment",
					mainFragment);
		}
		if (categoryFragment != null && addedFragment.contains(categoryFragment)){
			getSupportFragmentManager().putFragment(outState, "categoryFragment",
					categoryFragment);
		}
		if (liveFragment != null && addedFragment.contains(liveFragment)){
			getSupportFragmentManager().putFragment(outState, "liveFragment",
					liveFragment);
		}
		if (userFragment != null && addedFragment.contains(userFragment)){
			getSupportFragmentManager().putFragment(outState, "userFragment",
					userFragment);
		}
		super.onSaveInstanceState(outState);

	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and turned into an exit request through PanelManage, so the default
		// back behaviour never closes this activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PanelManage.getInstance().RequestExit();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the app as open in the shared Constants flag each time the screen comes to the
		// front.
		Constants.isAppOpening = true;
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this instance, so a newer ActivityMain that already
		// replaced it is not wiped out.
		if (mInstance == this)
			mInstance = null;
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A push intent delivered to the running activity opens its content; see handlePush.
		handlePush(intent);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Replies are handled only when the parent handler accepts the message, and false is
		// returned in every case.
		if (super.handleMessage(msg)) {
			switch (msg.what) {
			// Welcome image reply: the first content's first image URL is saved, and its thumbnail
			// is used when it has no image files; an empty content list saves nothing.
			case 0:
				if (isResultSuccess(msg.arg1)) {
					String result = msg.obj.toString();
					try {
						ContentResponse contentResponse = ParseUtil.XmlToBean(
								result, ContentResponse.class);
						List<Content> contents = contentResponse
								.getContents();
						if (!contents.isEmpty()) {
							List<ImageFile> images = contents.get(0).getImageFiles();
                            if(!images.isEmpty()){
                                saveWelImage(images.get(0).url);
                            }else{
                                saveWelImage(contents.get(0).thumbnail);
                            }
						}
					} catch (Exception e) {
						MyLog.Logd(ContentResponse.class.getName(), e.getMessage());
					}
				}
				break;
			// Update check reply: the raw text must contain a code of 0 before it is parsed, and a
			// dialog follows only when the server's versionCode is greater than the installed one,
			// for example 12 against 11.
			case 2:
				if (isResultSuccess(msg.arg1)) {
					String xml = msg.obj.toString();
					if (xml.contains("\"code\":0")) {
						try {
							UpdataInfo update = ParseUtil.JsonToBean(xml, UpdataInfo.class);
							if (Integer.parseInt(update.getVersionCode()) > Constants.versionCode) {

								String selectTipMsg = getString(R.string.update_message);
								// The server's own update text replaces the default message only
								// when it is non-empty.
								if(!TextUtils.isEmpty(update.getUpdate())){
									selectTipMsg = update.getUpdate();
								}

								// 强制更新
								if (update.getForce()) {
									Message message = new Message();
									message.what = UPDATE_MAST_HANDLE;
									// The payload is a two-element array, with the download URL at
									// index 0 and the dialog text at index 1, which both update
									// dialog cases below read back.
									message.obj = new String[]{update.getUrl(), selectTipMsg};
									handler.sendMessage(message);
								} else {
									// 可选更新
									Message message = new Message();
									message.what = UPDATE_SELECT_HANDLE;
									message.obj = new String[]{update.getUrl(), selectTipMsg};
									handler.sendMessage(message);
								}
							}
						} catch (Exception e) {
							MyLog.Logd(UpdataInfo.class.getName(),e.getMessage());
						}
					}
				}
				break;
			// History reply: only the first entry after conversion is shown; a null result, a null
			// list or an empty list leaves the bar hidden.
			case 5007:
				if (isResultSuccess(msg.arg1)) {
					String result = msg.obj.toString();
					try {
						UCJsonObjListResponse historyResponse = ParseUtil
								.JsonToBean(result,
										UCJsonObjListResponse.class);
						if (historyResponse.result != null) {
							List<PlayHistoryDO> history = Tools
									.changePlayHistoryList(historyResponse.getUCJsonObjList());
							if (history != null && history.size() > 0) {
								showHistory(history.get(0));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Subscription reply: the list goes into Constants.subInfos, where the 6002 branch
			// reads it, and a non-empty list shows the default order message.
			case 6001:
				switch (ResponseResult.valueOf(msg.arg1)) {
				case NOTNEWWORK:
					ShowMessage.TostMsg("网络访问失败");
					break;
				case FAILURE:
					ShowMessage.TostMsg("登录失败：查询用户订购关系失败");
					break;
				case SUCCESS:
					try {
						String result = msg.obj.toString();
						SubscriptionResponse subscriptionResponse = ParseUtil
								.JsonToBean(result, SubscriptionResponse.class);
						Constants.subInfos = subscriptionResponse.getSubInfoList();
						// A parse failure lands in the catch and shows the same toast as a FAILURE
						// result.
						if (!Constants.subInfos.isEmpty()) {
							showOrderDialog(R.string.order_message);
						}
					} catch (Exception e) {
						ShowMessage.TostMsg("登录失败：查询用户订购关系失败");
					}

					break;
				default:
					break;
				}

				break;
			case 6002:

				switch (ResponseResult.valueOf(msg.arg1)) {
				case NOTNEWWORK:
					ShowMessage.TostMsg("网络访问失败");
					break;
				case FAILURE:
					ShowMessage.TostMsg("查询省份产品包失败");
					break;
				// Product list reply: a dialog appears only when products exist and the user is
				// logged in; with no subscriptions the order prompt is shown, otherwise the tips
				// from Constants, or the default text when those are empty.
				case SUCCESS:
					try {
						String result = msg.obj.toString();
						ProductListResponse productListResponse = ParseUtil
								.JsonToBean(result, ProductListResponse.class);
						Constants.productInfos = productListResponse.getProductList();
						if (!Constants.productInfos.isEmpty() && !Constants.needLogin) {
							if (Constants.subInfos.isEmpty()) {
								// 一个产品包都没有订购
								showNoOrderDialog();
							} else {
								String message = Constants.getOrderTips();
                                if(TextUtils.isEmpty(message)){
                                    showOrderDialog(R.string.order_message);
                                }else {
                                    showOrderDialog(message);
                                }
							}
						}
					} catch (Exception e) {
						ShowMessage.TostMsg("查询省份产品包失败");
					}
					break;
				default:
					break;
				}
				break;

			// Optional update: OK opens UpdateActivity with which_update 1 and the URL and closes
			// this screen, while Cancel only dismisses the dialog.
			case UPDATE_SELECT_HANDLE:
				if (msg.obj != null) {

					final String []updateInfo = (String[]) msg.obj;

					new AlertDialog.Builder(this)
							.setTitle(R.string.update_title)
							.setMessage(updateInfo[1])
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											Intent updateIntent = new Intent();
											updateIntent
													.setClass(ActivityMain.this,
															UpdateActivity.class);
											updateIntent.putExtra(
													"which_update", 1);
											updateIntent.putExtra(
													"updateFile",
													updateInfo[0]);
											startActivity(updateIntent);
											finish();
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.cancel();
										}
									}).setCancelable(false).show();
				}
				break;
			// Forced update: the dialog has only an OK button and cannot be cancelled, so the user
			// can only go to UpdateActivity, here with which_update 0.
			case UPDATE_MAST_HANDLE:
				if (msg.obj != null) {

					final String []updateInfo = (String[]) msg.obj;

					new AlertDialog.Builder(this)
							.setTitle(R.string.update_title)
							.setMessage(updateInfo[1])
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											Intent updateIntent = new Intent();
											updateIntent
													.setClass(ActivityMain.this,
															UpdateActivity.class);
											updateIntent.putExtra(
													"which_update", 0);
											updateIntent.putExtra(
													"updateFile",
													updateInfo[0]);
											startActivity(updateIntent);
											finish();
										}
									}).setCancelable(false).show();
				}
				break;
			// Fired three seconds after showHistory shows the bar.
			case UPDATE_HIDE_HISTORY:
				layout_history.setVisibility(View.GONE);
				break;

			}
		}
		return false;
	}

	/*
	 * 初始化数据
	 */
	private void initData() {
		// Order matters: getUserInfo sets openId and needLogin before requestHistory and the 6002
		// reply use them, and getSysSwitch loads the switches and bookingTime before
		// resumeDownload and resumeBooking read them.
		getUserInfo();
		getSysSwitch();
		resumeDownload();
		resumeBooking();
		requestHistory();
		requestUpdata();
		requestWelImage();
	}

	/**
	 * 切换Fragment
	 *
	 * @param position
	 */
	private void setFragment(int position) {
		// One transaction hides every tab, adds the chosen fragment if it does not yet exist,
		// shows it and logs the page; each fragment is built the first time its tab is chosen and
		// kept afterwards.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		hideFragments(transaction);
		switch (position){
			case 0:
				tab_tv_main.setSelected(true);
				if (mainFragment == null) {
					mainFragment = new TabHomeFragment();
					transaction.add(R.id.layout_container, mainFragment);
				}
				transaction.show(mainFragment);
				// Each tab reports its own page level, 1 to 4, matching positions 0 to 3.
				MobclickAgent.onAppPageLevel(
						ActivityMain.this,NoUtil.getDetailNo(true),
						"ActivityMain", 1, "","首页","");
				break;
			case 1:
				tab_tv_category.setSelected(true);
				if (categoryFragment == null) {
					categoryFragment = new TabCategoryFragment();
					transaction.add(R.id.layout_container, categoryFragment);
				}
				transaction.show(categoryFragment);
				MobclickAgent.onAppPageLevel(
						ActivityMain.this,NoUtil.getDetailNo(true),
						"ActivityMain", 2, "","频道","");
				break;
			case 2:
				tab_tv_live.setSelected(true);
				if (liveFragment == null) {
					liveFragment = new TabLiveFragment();
					transaction.add(R.id.layout_container, liveFragment);
				}
				transaction.show(liveFragment);
				MobclickAgent.onAppPageLevel(
						ActivityMain.this,NoUtil.getDetailNo(true),
						"ActivityMain", 3, "","直播","");
				break;
			case 3:
				tab_tv_user.setSelected(true);
				if (userFragment == null) {
					userFragment = new TabUserFragment();
					transaction.add(R.id.layout_container, userFragment);
				}
				transaction.show(userFragment);
				MobclickAgent.onAppPageLevel(
						ActivityMain.this,NoUtil.getDetailNo(true),
						"ActivityMain", 4, "","我的","");
				break;
		}
		// Allowing state loss lets this commit run even after onSaveInstanceState, for example
		// when a tab is clicked late.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 获取开关设置
	 */
	private void getSysSwitch(){
		// Each switch is on when its stored string is non-empty, whatever that text is, and off
		// when it is missing or empty.
		String isSwitchOn = StoragePreference.ShareInstance().get(
				"isSwitchOn_lixian");
		if (isSwitchOn == null || isSwitchOn.equals("")) {
			Constants.isSwitchOn_lixian = false;
		} else {
			Constants.isSwitchOn_lixian = true;
		}

		isSwitchOn = StoragePreference.ShareInstance().get(
				"isSwitchOn_zidong");
		if (isSwitchOn == null || isSwitchOn.equals("")) {
			Constants.isSwitchOn_zidong = false;
		} else {
			Constants.isSwitchOn_zidong = true;
		}

		isSwitchOn = StoragePreference.ShareInstance().get(
				"isSwitchOn_tongzhi");
		if (isSwitchOn == null || isSwitchOn.equals("")) {
			Constants.isSwitchOn_tongzhi = false;
		} else {
			Constants.isSwitchOn_tongzhi = true;
		}

		isSwitchOn = StoragePreference.ShareInstance().get(
				"isSwitchOn_tuisong");
		if (isSwitchOn == null || isSwitchOn.equals("")) {
			Constants.isSwitchOn_tuisong = false;
		} else {
			Constants.isSwitchOn_tuisong = true;
		}

		// bookingTime is stored as text and is subtracted from millisecond alarm times in
		// resumeBooking, so it is a lead time in milliseconds; missing or empty means 0.
		isSwitchOn = StoragePreference.ShareInstance().get(
				"bookingTime");
		if (isSwitchOn == null || isSwitchOn.equals("")) {
			Constants.bookingTime = 0;
		} else {
			Constants.bookingTime = Long.valueOf(isSwitchOn);
		}
	}

	/**
	 * 重置下载任务
	 */
	private void resumeDownload() {
		// The shared download list is rebuilt from the database, so it is cleared first to avoid
		// duplicate entries.
		DownloadTools.downloads.clear();
		try {
			List<DownloadingDO> downloadings = dbUtils.findAll(DownloadingDO.class);
			boolean isDo = false;
			if (downloadings != null) {
				if (downloadings.size() > 0) {
					for (int i = 0; i < downloadings.size(); i++) {
						// Rows whose process text marks them as finished are skipped, and every
						// other row becomes a Download in the shared list.
						if(!downloadings.get(i).process.equals("下载已完成")){
							Download dld = new Download(downloadings.get(i));
							DownloadTools.downloads.add(dld);
							// Auto-resume needs the auto switch on plus either the offline switch
							// on or an active Wi-Fi connection; otherwise tasks are only listed.
							if (Constants.isSwitchOn_zidong
							&& (Constants.isSwitchOn_lixian || NetWork
									.isWifiActive(MyApplication.context))) {
								// Tasks with mPause equal to 1 are left as they are and do not
								// count as the first task; of the rest, the first is resumed and
								// every later one is marked paused.
								if (dld.mPause != 1) {
									// 只续传第一个任务，其余置为暂停
									if (!isDo) {
										dld.isPause = false;
										dld.resumeDownloading();
									} else {
										dld.isPause = true;
									}
									isDo = true;
								}
							}
						}
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重置预约提醒
	 */
	private void resumeBooking() {
		try {
			// Only programs whose beginDate equals today's value from TimeTools are loaded, so
			// reminders are rebuilt for the current day only.
			List<LiveProgramDO> livePrograms = dbUtils.findAll(Selector
					.from(LiveProgramDO.class).where("beginDate", "=",
							TimeTools.getDateLong(System.currentTimeMillis())));
			if (livePrograms != null) {
				for (LiveProgramDO program : livePrograms) {
					int state = Tools.getPlayState(program);
					// Alarms are set only for programs whose play state is 1.
					if (state == 1) {
						Intent intent = new Intent(MyApplication.context,
								AlarmNotificationReceiver.class);
						intent.setAction("LIVE_TIMER");
						Bundle bundle = new Bundle();
						try {
							// If building the content or schedule JSON fails, the error is
							// swallowed and the alarm is still set without those extras.
							bundle.putSerializable("content", ParseUtil
									.BeanToJson(Tools
											.changeToContent(program)));
							bundle.putSerializable("schedule", ParseUtil
									.BeanToJson(Tools
											.changeToSchedule(program)));
						} catch (Exception e) {
						}
						// The id from createID serves both as the notification id and as the
						// PendingIntent request code, so with FLAG_UPDATE_CURRENT, setting the
						// same program again updates its existing alarm instead of adding a second
						// one.
						int id = Tools.createID(program);
						bundle.putInt("notificationID", id);
						intent.putExtras(bundle);
						PendingIntent sender = PendingIntent
								.getBroadcast(this.getActivity(), id, intent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						Calendar calendar = Calendar.getInstance();
						// beginDateString is read as four year digits, two month digits and two
						// day digits, and the month is reduced by one because Calendar months
						// start at 0; beginTimeString gives hour, minute and second, so "203000"
						// becomes 20:30:00.
						calendar.set(Integer
								.parseInt(program.beginDateString.substring(0,
										4)), Integer
								.parseInt(program.beginDateString.substring(4,
										6)) - 1, Integer
								.parseInt(program.beginDateString.substring(6,
										8)), Integer
								.parseInt(program.beginTimeString.substring(0,
										2)), Integer
								.parseInt(program.beginTimeString.substring(2,
										4)), Integer
								.parseInt(program.beginTimeString.substring(4,
										6)));
						AlarmManager am = (AlarmManager) this.getActivity()
								.getSystemService(Context.ALARM_SERVICE);
						// The alarm fires bookingTime milliseconds before the start; for example,
						// 300000 rings five minutes early, and 0 rings at the start.
						am.set(AlarmManager.RTC_WAKEUP,
								(calendar.getTimeInMillis() - Constants.bookingTime),
								sender);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理Push类消息
	 *
	 * @param intent
	 */
	private void handlePush(Intent intent) {
		// Only intents that carry a content extra are acted on; that Content is passed to panel 4
		// in a new bundle.
		if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("content")) {
			Content content = (Content) intent.getExtras()
					.getSerializable("content");
			Bundle nBundle = new Bundle();
			nBundle.putSerializable("content", content);
			PanelManage.getInstance().PushView(4,
					nBundle);
		}
	}

	/**
	 * 隐藏所有Fragment
	 *
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Clearing every tab's selected state here lets setFragment select exactly one tab
		// afterwards.
		tab_tv_main.setSelected(false);
		tab_tv_category.setSelected(false);
		tab_tv_live.setSelected(false);
		tab_tv_user.setSelected(false);
		if (mainFragment != null) {
			transaction.hide(mainFragment);
		}
		if (categoryFragment != null) {
			transaction.hide(categoryFragment);
		}
		if (liveFragment != null) {
			transaction.hide(liveFragment);
		}
		if (userFragment != null) {
			transaction.hide(userFragment);
		}
	}


	/**
	 * 保存进入首页时的欢迎图
	 */
	private void saveWelImage(final String imgUrl) {
		// Downloading and decoding run on a new thread, away from the main thread; any failure is
		// only printed.
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = BitmapHelper.getImageStream(imgUrl);
					if (in != null) {
						Bitmap btm = BitmapFactory.decodeStream(in);
						in.close();
						// Both preference keys are written only after the bitmap decodes and is
						// converted to a file, so the saved URL and path always come from the same
						// successful download.
						if (btm != null && !btm.isRecycled()) {
							String path = BitmapHelper.convertBitmapToPic(btm);
							StoragePreference.ShareInstance()
									.put("ad_img_url", imgUrl);
							StoragePreference.ShareInstance()
									.put("ad_img", path);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


	/**
	 * 获取登录用户信息
	 */
	private void getUserInfo() {
		String json = StoragePreference.ShareInstance().get("UserInfo");
		// A stored login JSON counts as logged in: the user's phone is passed three times to
		// AppConfig, and needLogin, phone and openId are set in Constants.
		if (json != null && json.length() > 0) {
			try {
				LoginReturn userInfo = ParseUtil
						.JsonToBean(json, LoginReturn.class);
				AppConfig.setUserInfo(null, null,
						userInfo.phone, userInfo.phone, userInfo.phone, 1);
				// 初始化订购信息
				Constants.needLogin = false;
				Constants.phone = userInfo.phone;
				Constants.openId = userInfo.openId;
				// Subscriptions are queried only when a province is set; their reply is handled in
				// the 6001 branch of handleMessage.
				if(!"".equals(Constants.AppProvince)){
					requestSubscription(Constants.phone);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// With no stored user, needLogin is set and the login prompt is shown, and the 6002
			// branch later shows no order dialogs.
			Constants.needLogin = true;
			showLoginDialog();
		}
	}


	/**
	 * 显示登录提示
	 */
	private void showLoginDialog() {
		// Every dialog here is non-cancelable and ignores outside touches, so it closes only
		// through its buttons.
		ExtraDialog extraDialog = new ExtraDialog.Builder(getActivity(),
				R.layout.extra_dialog_two_btn)
				.setMessage(R.string.login_message)
				.setPositiveButton(R.string.login_ok,
						new DialogInterface.OnClickListener() {
							// 显示登录页面
							@Override
							public void onClick(DialogInterface dialog,
												 int whichButton) {
								// Opens panel 5 before dismissing this prompt.
								PanelManage.getInstance()
										.PushView(5, null);
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.login_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int which) {
								dialog.dismiss();
							}
						}).create();
		extraDialog.setCancelable(false);
		extraDialog.setCanceledOnTouchOutside(false);
		extraDialog.show();
	}


	/**
	 * 显示产品包订购提示
	 */
	private void showNoOrderDialog() {
		ExtraDialog extraDialog = new ExtraDialog.Builder(getActivity(),
				R.layout.extra_dialog_two_btn)
				.setMessage(R.string.noorder_message)
				.setPositiveButton("去订购",
						new DialogInterface.OnClickListener() {
							// 显示订购页面
							@Override
							public void onClick(DialogInterface dialog,
												 int whichButton) {
								// Opens panel 8 before dismissing this prompt.
								PanelManage.getInstance().PushView(
										8, null);
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
		extraDialog.setCancelable(false);
		extraDialog.setCanceledOnTouchOutside(false);
		extraDialog.show();
	}


	/**
	 * 显示产品包订购提示
	 */
	private void showOrderDialog(String msg) {
		// Variant that takes the text directly, used when Constants.getOrderTips returns a
		// non-empty message.
		ExtraDialog extraDialog = new ExtraDialog.Builder(getActivity(),
				R.layout.extra_dialog_one_btn)
				.setMessage(msg)
				.setPositiveButton(R.string.dialog_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int whichButton) {
								dialog.dismiss();
							}
						}).create();
		extraDialog.setCancelable(false);
		extraDialog.setCanceledOnTouchOutside(false);
		extraDialog.show();
	}

	/**
	 * 显示产品包订购提示
	 */
	private void showOrderDialog(int msg) {
		// Variant that takes a string resource id, used for the default order message.
		ExtraDialog extraDialog = new ExtraDialog.Builder(getActivity(),
				R.layout.extra_dialog_one_btn)
				.setMessage(msg)
				.setPositiveButton(R.string.dialog_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int whichButton) {
								dialog.dismiss();
							}
						}).create();
		extraDialog.setCancelable(false);
		extraDialog.setCanceledOnTouchOutside(false);
		extraDialog.show();
	}

	/**
	 * 显示产品包订购提示
	 */
	private void showOrderDialog() {
		ExtraDialog extraDialog = new ExtraDialog.Builder(getActivity(),
				R.layout.extra_dialog_one_btn)
				.setMessage(R.string.order_message)
				.setPositiveButton(R.string.dialog_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												 int whichButton) {
								dialog.dismiss();
							}
						}).create();
		extraDialog.setCancelable(false);
		extraDialog.setCanceledOnTouchOutside(false);
		extraDialog.show();
	}

	/**
	 * 显示播放历史
	 */
	private void showHistory(final PlayHistoryDO history) {
		// A null entry hides the bar; otherwise the bar shows the name and hides itself after
		// three seconds through UPDATE_HIDE_HISTORY.
		if (history == null) {
			layout_history.setVisibility(View.GONE);
		} else {
			layout_history.setVisibility(View.VISIBLE);
			tv_history_name.setText(history.name);
			handler.sendEmptyMessageDelayed(UPDATE_HIDE_HISTORY, 3000);
			tv_history_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					layout_history.setVisibility(View.GONE);
				}
			});
			layout_history.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					layout_history.setVisibility(View.GONE);
					Bundle nBundle = new Bundle();
					Content content = new Content();
					// When the history cid differs from its parent folder code, the parent folder
					// is opened; otherwise the cid itself is opened.
					if (!history.cid.equals(history.parent_folder_code)) {
						content.code = history.parent_folder_code;
					} else {
						content.code = history.cid;
					}
					content.type = history.type;
					nBundle.putString("parent_code", history.folder_code);
					nBundle.putSerializable("content", content);
					// The episode is passed as a string under position, together with folder_code
					// as parent_code, to panel 4.
					nBundle.putString("position",
							String.valueOf(history.episode));
					PanelManage.getInstance()
							.PushView(4, nBundle);

				}
			});
		}
	}


	/**
	 * 主页面切换tab
	 * @param view
	 */
	public void onMainClick(View view){
		// Click handler for the tab bar and the history close icon; each tab id maps to a
		// setFragment position from 0 to 3.
		int id = view.getId();
		switch (id){
			case R.id.tv_history_close:
				layout_history.setVisibility(View.GONE);
				break;
			case R.id.tab_tv_main:
				setFragment(0);
				break;
			case R.id.tab_tv_category:
				setFragment(1);
				break;
			case R.id.tab_tv_live:
				setFragment(2);
				break;
			case R.id.tab_tv_user:
				setFragment(3);
				break;
		}
	}


	/**
	 * -----------------OkHttp（请求数据）------------------
	 */

	private void requestUpdata() {
		// The reply arrives in handleMessage under code 2, and the same code registers the call
		// through addRequestCall.
		String request = RequestParserXml.requestUpdata("jiangxi");
		RequestCall call = OkHttpHelper.getInstance().doPost(getActivity(), handler, "http://cpvas.example:8090/cpvas/update", request, 2);
		addRequestCall(2, call);
	}


	/**
	 * 获取广告图
	 */
	private void requestWelImage() {
		// The reply arrives under code 0 and is handled by saving the first content's image as the
		// welcome picture.
		String reqxml = RequestParserXml.requestRelativeContent("1002429", "",
				"", "", "", "", "1", "2");
		RequestCall call = OkHttpHelper.getInstance().doPost(getActivity(), handler, "http://catalog.example:8080/catalog/catalog", reqxml, 0);
		addRequestCall(0, call);
	}


	/**
	 * 获取历史点播
	 */
	private void requestHistory() {
		// The verification built from openId is sent as JSON with the list query; the reply
		// arrives under code 5007, where only the first entry is shown.
		Verification verification = Tools.getVerification(Constants.openId);
		String verJson = new Gson().toJson(verification);
		String value = RequestParserXml.collectionListValue(1,
				1, verification.getTimestamp());
		String request = RequestParserXml.postString("historyList",
				verJson, value);
		RequestCall call = OkHttpHelper.getInstance().doPost(getActivity(), handler, "http://user.example/user_content/http/Server.do", request, 5007);
		addRequestCall(5007, call);
	}

	/**
	 * 获取产品包信息
	 */
	private void requestProductList() {
		// Product list request for the user's phone and province; its reply is handled under code
		// 6002.
		String streamingNo = Tools.getProductNo();
		RequestCall call = OrderUtil.GetProductList(getActivity(), handler,
				streamingNo, Constants.phone, Constants.ProvinceCode, "",
				6002);
		addRequestCall(6002, call);
	}


	/**
	 * 查询订购关系
	 */
	private void requestSubscription(String phone) {
		// Subscription query for the given phone and the province code; its reply is handled under
		// code 6001 and fills Constants.subInfos.
		String streamingNo = Tools.getSubscriptionNo();
		RequestCall call = OrderUtil.GetSubscription(getActivity(), handler,
				streamingNo, phone, Constants.ProvinceCode, "",
				6001);
		addRequestCall(6001, call);
	}


}
