/*
 * Runs the video playback screen: a player fragment on top and a pager of detail tabs below, both
 * fed from intent extras. initData reads the extras and picks a PlayFrom mode from the content
 * type. It then either plays a local path at once (the Load mode, or offline with a cached file)
 * or requests the content detail. handleMessage receives every network reply by its request code
 * and chains into the collection check, history check, playback and tab building. The methods
 * share contentDetail, mFrom, mSeriesPlayIndex, parent_code, mRealPlayUrl and isOrder, and most of
 * them read contentDetail, so they depend on the detail reply having arrived.
 */
package com.velbeno.alpha.ningxia.ui.wasuplayer;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.buriedpoint.api.MobclickAgent;
import com.google.gson.Gson;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.eventbus.CollectionEvent;
import com.velbeno.alpha.ningxia.eventbus.LoginSuccessEvent;
import com.velbeno.alpha.ningxia.eventbus.OrderEvent;
import com.velbeno.alpha.ningxia.eventbus.PlayHistoryEvent;
import com.velbeno.alpha.ningxia.model.Download;
import com.velbeno.alpha.ningxia.model.PlayHistoryDO;
import com.velbeno.alpha.ningxia.model.ShareModel;
import com.velbeno.alpha.ningxia.model.enums.PlayFrom;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.ui.activity.RootFragmentActivity;
import com.velbeno.alpha.ningxia.ui.components.listener.OnChannelItemListener;
import com.velbeno.alpha.ningxia.ui.components.listener.OnContentItemListener;
import com.velbeno.alpha.ningxia.ui.components.listener.OnSeriseItemListener;
import com.velbeno.alpha.ningxia.ui.components.listener.onActivityCreatedListener;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDetailBaseFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDetailConsumeFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDetailFashionFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDetailLiveFragtment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDetailMoveFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDetailProgrammeFragtment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDetailSeriesFragtment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDetailShortVideoFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDetailVarietyFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayDownLoadFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayLiveChangeFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlaySeriesAnthologyFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.PlayVarietyAnthologyFragment;
import com.velbeno.alpha.ningxia.utils.DownloadTools;
import com.velbeno.alpha.ningxia.utils.ExtraDialog;
import com.velbeno.alpha.ningxia.utils.ShowMessage;
import com.velbeno.alpha.ningxia.utils.Tools;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.Channel;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.catalog.ContentDetailResponse;
import com.nornezo.sdk.models.catalog.Folder;
import com.nornezo.sdk.models.catalog.FoldersResponse;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.models.catalog.MediaFile;
import com.nornezo.sdk.models.catalog.ScheduleItem;
import com.nornezo.sdk.models.catalog.SeriesItem;
import com.nornezo.sdk.models.product.SubInfo;
import com.nornezo.sdk.models.product.SubscriptionResponse;
import com.nornezo.sdk.models.userCenter.BaseUCJsonResponse;
import com.nornezo.sdk.models.userCenter.UCAddJsonObjResponse;
import com.nornezo.sdk.models.userCenter.UCCheakJsonObjResponse;
import com.nornezo.sdk.models.userCenter.UCJsonObj;
import com.nornezo.sdk.models.userCenter.UCJsonObjListResponse;
import com.nornezo.sdk.models.userCenter.Verification;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.utils.MyLog;
import com.nornezo.sdk.utils.NetWork;
import com.nornezo.sdk.utils.OrderUtil;
import com.nornezo.sdk.utils.ParseUtil;

import de.greenrobot.event.EventBus;

import it.sauronsoftware.SecurityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The player fragment asks this activity for mode-dependent settings and reports user actions
 * through PlayerEventListener; IProgramUpdate delivers the live schedule item currently on air.
 */
public class VideoPlayerActivity extends RootFragmentActivity implements VideoPlayerFragment.PlayerEventListener,
		PlayDetailProgrammeFragtment.IProgramUpdate {

	private static final String TAG = "VideoPlayerActivity";
	/**
	 * Catalog entry taken from the intent extras; its code drives the detail request, and a
	 * channel change replaces it.
	 */
	private Content content;
	/**
	 * Playback mode. The "from" extra sets it first, then the content type overrides it, and it
	 * switches to Load when an offline copy is played.
	 */
	private PlayFrom mFrom = PlayFrom.Move;
	/**
	 * Episode index kept as text that must equal SeriesItem.index, not a list position; several
	 * callers parse it with Integer.valueOf, so it must stay numeric.
	 */
	private String mSeriesPlayIndex = "1";

	/**
	 * Folder code from the "parent_code" extra, replaced by contentDetail.refCode when that is
	 * neither empty nor "0"; while it is empty no folder request is made.
	 */
	private String parent_code = "";
	/**
	 * Name of the first folder in reply 3001; it stays null until that reply, so records uploaded
	 * earlier carry a null column name.
	 */
	private String folder_name;
	
	
	private ViewPager viewPager;
	/**
	 * Tab fragments and their titles are parallel lists: the same index is one tab, and both lists
	 * are appended together when tabs are built.
	 */
	private List<PlayDetailBaseFragment> mFragments = new ArrayList<PlayDetailBaseFragment>();
	private List<String> mFragmentsTitle = new ArrayList<String>();
	/**
	 * Set only by reply 3000; methods reached before that reply return early where they check for
	 * null.
	 */
	private ContentDetail contentDetail;
	
	/**
	 * Server id of the history record, taken from replies 5006, 5009 or 5007 and sent back with
	 * every 5010 update; it is empty until one of those replies succeeds.
	 */
	private String mHistory_id = "";
	/**
	 * Whether the server returned a saved position for this content; each 5009 or 5007 reply
	 * clears it first, and when it stays false playback starts from zero.
	 */
	private boolean isHistory = false;
	/**
	 * When true, setData asks the server for history before playing. The history-list reply and
	 * showHistoryDialog clear it, so later episode switches play at once; doContentChagne sets it
	 * again.
	 */
	private boolean isJudgeHistory = true;
	
	/**
	 * Subscription state, taken from Constants.subInfos, reply 6001 or an OrderEvent; it decides
	 * whether non-wifi playback needs confirmation and whether the fee tab is added.
	 */
	private boolean isOrder = false;
	private ArrayList<SubInfo> subInfos;
	/**
	 * True once this content is known to be downloaded or has just been queued; doDownload then
	 * only shows the hint toast.
	 */
	private boolean isDownloaded =false;
	
	/**
	 * The four selection panels below are created on first use and reused later; hideFragment
	 * passes all four even while some are still null.
	 */
	private PlaySeriesAnthologyFragment mSeriesAnthologyFragment;// 选集Fragment
	private PlayVarietyAnthologyFragment mVarietyAnthologyFragment;// 选期Fragment
	private PlayDownLoadFragment mDownLoadFragment;// 下载Fragment
	private PlayLiveChangeFragment mPlayLiveChangeFragment;// 选频道Fragment
	
	private VideoPlayerFragment videoPlayerFragment;


	/**
	 * The player fragment is attached first, and initData is deferred to its onActivityCreated
	 * callback, so the intent is read only after the player fragment has reached that point, not
	 * directly in onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait by default; the Load and offline paths in initData switch to landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_player);
		// Keeps the screen on while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The ticket is fetched once and reused in the play analytics and in every merged play
		// URL.
		mTicket = MobclickAgent.getTicketId(VideoPlayerActivity.this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		videoPlayerFragment = new VideoPlayerFragment();
		videoPlayerFragment.setListener(this);
		// commitAllowingStateLoss lets the transaction go through even if the state has already
		// been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame_player, videoPlayerFragment).commitAllowingStateLoss();
		videoPlayerFragment.setListener(new onActivityCreatedListener(){

			@Override
			public void onActivityCreated() {
				initData(getIntent());
			}
			
		});
	}
	
	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 4;
	}
	
	/**
	 * Reruns initData with the new extras, so this same instance switches to other content;
	 * initData clears the old tabs itself.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initData(intent);
	}

	/**
	 * Touch handling is left to the player fragment, and its result is returned as is.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return videoPlayerFragment.onTouchEvent(event);
	}
	
	/**
	 * Keys go to the player first; the activity's default handling runs only when the player does
	 * not consume the key.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return videoPlayerFragment.onKeyUp(keyCode,event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return videoPlayerFragment.onKeyDown(keyCode,event) || super.onKeyDown(keyCode, event);
	}

	/**
	 * Dispatches on msg.what, which is the request code each request was sent with; arg1 holds the
	 * ResponseResult and obj the response body. It always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Nothing is processed unless the base class accepts the message first.
		if (super.handleMessage(msg)) {
			ResponseResult result = null;
			UCAddJsonObjResponse addResponse = null;
			BaseUCJsonResponse baseResponse = null;
			switch (msg.what) {
			// Content detail reply: parse the XML, store contentDetail, maybe replace parent_code
			// and fetch the folder name, then either prompt login or work out the subscription
			// state and start playback. The tabs are built last.
			case 3000://获取内容详情
				hideLoadDialog();
				// Cleared so that isLoading() reports false to the player from now on.
				isLoading = false;
				result = ResponseResult.valueOf(msg.arg1);
				switch (result) {
				case SUCCESS:
					try {
						String response = msg.obj.toString();
						ContentDetailResponse detailResponse = ParseUtil.XmlToBean(response,ContentDetailResponse.class);
						contentDetail = detailResponse.getContentDetail();
						
						// For example, a refCode of "0" or "" keeps the parent_code from the
						// intent, while any other value replaces it.
						if (!TextUtils.isEmpty(contentDetail.refCode) && !"0".equals(contentDetail.refCode)) {
							parent_code = contentDetail.refCode;
						}

						if (!TextUtils.isEmpty(parent_code)) {
							requestFolder(parent_code);
						}

						// On the login path setData is skipped here; the LoginSuccessEvent handler
						// runs it after login.
						if (Constants.needLogin) {
							videoPlayerFragment.showLoginDialog();
						} else {
							// Ordered state here comes from the global Constants.subInfos; the
							// subInfos field itself is not updated here.
							if (Constants.subInfos.isEmpty()) {
								isOrder = false;
							} else {
								isOrder = true;
							}
							videoPlayerFragment.setIsOrder(isOrder);
							// Playback is closed before setData picks the URL, so nothing starts
							// until setOpenPlay has checked network and subscription.
							videoPlayerFragment.setOpenPlay(false);
							setData();
							setOpenPlay();
						}
						hideLoadDialog();
						// Runs after setData: on a fresh load it builds new tabs, otherwise it
						// force-refreshes the existing ones.
						initDetailFragment();
						if (Constants.needLogin) {
							// Only the first fee tab found is refreshed, with the current detail,
							// ordered state and subInfos field.
							for(PlayDetailBaseFragment f : mFragments){
								if (f instanceof PlayDetailConsumeFragment) {
									PlayDetailConsumeFragment fragment = (PlayDetailConsumeFragment)f;
									fragment.reFreshData(contentDetail,isOrder,subInfos);
									break;
								}
							}
						}
						MyLog.Logi(TAG, "获取内容详情成功");
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.Logi(TAG, "获取内容详情失败");
					}
					break;
				case FAILURE:
					MyLog.Logi(TAG, "获取内容详情失败");
					break;
				case NOTNEWWORK:
					MyLog.Logi(TAG, "获取内容详情失败");
					break;
				default:
					break;
				}
				break;
				
			// Parent folder reply: only the first folder's name is kept; an empty list leaves
			// folder_name unchanged.
			case 3001://查询父栏目
				result = ResponseResult.valueOf(msg.arg1);
				switch (result) {
				case SUCCESS:
					try {
						String response = msg.obj.toString();
						FoldersResponse foldersResponse = ParseUtil.XmlToBean(response,FoldersResponse.class);
						ArrayList<Folder> folderList = foldersResponse.getContents();
						if (!folderList.isEmpty()) {
							folder_name = folderList.get(0).name;
						}
						MyLog.Logi(TAG, "父栏目查询成功");
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.Logi(TAG, "父栏目查询失败");
					}
					break;
				case FAILURE:
					MyLog.Logi(TAG, "父栏目查询失败");
					break;
				case NOTNEWWORK:
					MyLog.Logi(TAG, "父栏目查询失败");
					break;
				default:
					break;
				}
				break;
				
			// Subscription reply (JSON): an empty subscription list means not ordered. The result
			// goes to the player and the first fee tab, and setOpenPlay runs again so the playback
			// gate uses the new state.
			case 6001://订购鉴权
				result = ResponseResult.valueOf(msg.arg1);
				switch (result) {
				case SUCCESS:
					try {
						String response = msg.obj.toString();
						SubscriptionResponse subscriptionResponse = ParseUtil.JsonToBean(response,SubscriptionResponse.class);
						subInfos = subscriptionResponse.getSubInfoList();
						if (subInfos.isEmpty()) {
							isOrder = false;
						} else {
							isOrder = true;
						}
						videoPlayerFragment.setIsOrder(isOrder);
						for(PlayDetailBaseFragment f : mFragments){
							if (f instanceof PlayDetailConsumeFragment) {
								PlayDetailConsumeFragment fragment = (PlayDetailConsumeFragment)f;
								fragment.reFreshData(contentDetail,isOrder,subInfos);
								break;
							}
						}
						setOpenPlay();
						MyLog.Logi(TAG, "订购鉴权成功");
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.Logi(TAG, "订购鉴权失败");
					}
					break;
				case FAILURE:
					MyLog.Logi(TAG, "订购鉴权失败");
					break;
				case NOTNEWWORK:
					MyLog.Logi(TAG, "订购鉴权失败");
					break;
				default:
					break;
				}
				break;
				
			// Add-collection reply: on server success it stores the returned id, which the 5004
			// cancel request needs, and switches the icon to its pressed state.
			case 5002://添加收藏
				result = ResponseResult.valueOf(msg.arg1);
				switch (result) {
				case SUCCESS:
					try {
						String response = msg.obj.toString();
						addResponse = ParseUtil.JsonToBean(response,UCAddJsonObjResponse.class);
						if (addResponse.isSuccess()) {
							videoPlayerFragment.setFavor(true);
							videoPlayerFragment.setFavorID(addResponse.result);
							videoPlayerFragment.setBtnFavoDrawable(R.drawable.player_topp_btn_fav_p);
							Toast.makeText(getActivity(), "添加收藏成功", Toast.LENGTH_SHORT).show();
							MyLog.Logi(TAG, "添加收藏成功");
						} else {
							Toast.makeText(getActivity(), "添加收藏失败", Toast.LENGTH_SHORT).show();
							MyLog.Logi(TAG, "添加收藏失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.Logi(TAG, "添加收藏失败");
					}
					break;
				case FAILURE:
					MyLog.Logi(TAG, "添加收藏失败");
					break;
				case NOTNEWWORK:
					MyLog.Logi(TAG, "添加收藏失败");
					break;
				default:
					break;
				}
				break;
				
			// Cancel-collection reply: it clears the favor id, so a later 5004 request is skipped
			// until a new id is stored.
			case 5004://取消收藏
				result = ResponseResult.valueOf(msg.arg1);
				switch (result) {
				case SUCCESS:
					try {
						String response = msg.obj.toString();
						baseResponse = ParseUtil.JsonToBean(response,BaseUCJsonResponse.class);
						if (baseResponse.isSuccess()) {
							videoPlayerFragment.setFavor(false);
							videoPlayerFragment.setFavorID(null);
							videoPlayerFragment.setBtnFavoDrawable(R.drawable.player_topp_btn_fav_n);
							Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
							MyLog.Logi(TAG, "取消收藏成功");
						} else {
							Toast.makeText(getActivity(), "取消收藏失败", Toast.LENGTH_SHORT).show();
							MyLog.Logi(TAG, "取消收藏失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.Logi(TAG, "取消收藏失败");
					}
					break;
				case FAILURE:
					MyLog.Logi(TAG, "取消收藏失败");
					break;
				case NOTNEWWORK:
					MyLog.Logi(TAG, "取消收藏失败");
					break;
				default:
					break;
				}
				break;
				
			// Collection check reply: the not-favored state is set first, so a failure, no network
			// or a parse error leaves the button unfavored.
			case 5005://判断收藏
				videoPlayerFragment.setFavor(false);
				videoPlayerFragment.setFavorID(null);
				videoPlayerFragment.setBtnFavoDrawable(R.drawable.player_topp_btn_fav_n);
				result = ResponseResult.valueOf(msg.arg1);
				switch (result) {
				case SUCCESS:
					try {
						String response = msg.obj.toString();
						UCCheakJsonObjResponse cheakResponse = ParseUtil.JsonToBean(response,UCCheakJsonObjResponse.class);
						if (cheakResponse.isSuccess() && cheakResponse.result != null) {
							videoPlayerFragment.setFavor(true);
							videoPlayerFragment.setFavorID(cheakResponse.result.collection_id);
							videoPlayerFragment.setBtnFavoDrawable(R.drawable.player_topp_btn_fav_p);
							MyLog.Logi(TAG, "判断收藏成功");
						} else {
							MyLog.Logi(TAG, "判断收藏失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.Logi(TAG, "判断收藏失败");
					}
					break;
				case FAILURE:
					MyLog.Logi(TAG, "判断收藏失败");
					break;
				case NOTNEWWORK:
					MyLog.Logi(TAG, "判断收藏失败");
					break;
				default:
					break;
				}
				break;
				
			// Add-history reply: the returned id is kept for later 5010 progress updates.
			case 5006://添加播放记录
				result = ResponseResult.valueOf(msg.arg1);
				switch (result) {
				case SUCCESS:
					try {
						String response = msg.obj.toString();
						addResponse = ParseUtil.JsonToBean(response,UCAddJsonObjResponse.class);
						if (addResponse.isSuccess()) {
							mHistory_id = addResponse.result;
							MyLog.Logi(TAG, "添加播放记录成功");
						} else {
							MyLog.Logi(TAG, "添加播放记录失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.Logi(TAG, "添加播放记录失败");
					}
					break;
				case FAILURE:
					MyLog.Logi(TAG, "添加播放记录失败");
					break;
				case NOTNEWWORK:
					MyLog.Logi(TAG, "添加播放记录失败");
					break;
				default:
					break;
				}
				break;
				
			// History check reply for single items: a found record supplies the history id and a
			// start position, and the resume dialog then decides how playback starts.
			case 5009://判断播放历史
				isHistory = false;
				result = ResponseResult.valueOf(msg.arg1);
				switch (result) {
				case SUCCESS:
					try {
						String response = msg.obj.toString();
						UCCheakJsonObjResponse cheakResponse = ParseUtil.JsonToBean(response,UCCheakJsonObjResponse.class);
						if (cheakResponse.isSuccess() && cheakResponse.result != null) {
							mHistory_id = cheakResponse.result.history_id;
							isHistory = true;
							// content_progress is multiplied by 1000 as a long before the cast;
							// for example, 125 becomes a prepared position of 125000.
							videoPlayerFragment.setPreparedPosition((int)(cheakResponse.result.content_progress*1000L));
							showHistoryDialog();
							MyLog.Logi(TAG, "判断播放历史成功");
						} else {
							MyLog.Logi(TAG, "判断播放历史失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.Logi(TAG, "判断播放历史失败");
					}
					break;
				case FAILURE:
					MyLog.Logi(TAG, "判断播放历史失败");
					break;
				case NOTNEWWORK:
					MyLog.Logi(TAG, "判断播放历史失败");
					break;
				default:
					break;
				}

				// Also reached on failure, no network or a parse error, so playback still starts,
				// from position zero.
				if (!isHistory) {
					videoPlayerFragment.setPreparedPosition(0);
					doPlay();
				}
				break;
				
			// History list reply for episodic content: among the records whose parent_folder_code
			// equals contentDetail.code, it keeps the one with the highest episode and resumes
			// that episode.
			case 5007://获取历史列表
				isHistory = false;
				// Cleared whatever the outcome, so later setData calls for this content play
				// directly without asking again.
				isJudgeHistory = false;
				result = ResponseResult.valueOf(msg.arg1);
				switch (result) {
				case SUCCESS:
					try {
						String response = msg.obj.toString();
						UCJsonObjListResponse listResponse = ParseUtil.JsonToBean(response,UCJsonObjListResponse.class);
						if (listResponse.result != null) {
							List<PlayHistoryDO> list = Tools.changePlayHistoryList(listResponse.getUCJsonObjList());
							PlayHistoryDO response_history_do = null;
							for (PlayHistoryDO history_do : list) {
								if (contentDetail.code.equals(history_do.parent_folder_code)) {
									// The first match seeds the choice and only a strictly larger
									// episode replaces it; episodes 3, 7, 5 give 7, and on equal
									// episodes the earlier record wins.
									if (response_history_do == null) {
										response_history_do = history_do;
									}
									if (history_do.episode > response_history_do.episode) {
										response_history_do = history_do;
									}
								}
							}
							if (response_history_do != null) {
								mHistory_id = response_history_do.history_id;
								isHistory = true;
								videoPlayerFragment.setPreparedPosition((int)(response_history_do.current_time*1000L));
								// For example, a chosen record with episode 7 sets the current
								// index to "7", which must match a SeriesItem.index for doPlay to
								// find the item.
								mSeriesPlayIndex = String.valueOf(response_history_do.episode);
								showHistoryDialog();
							}
							MyLog.Logi(TAG, "获取历史列表成功");
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.Logi(TAG, "获取历史列表失败");
					}
					break;
				case FAILURE:
					MyLog.Logi(TAG, "获取历史列表失败");
					break;
				case NOTNEWWORK:
					MyLog.Logi(TAG, "获取历史列表失败");
					break;
				default:
					break;
				}
				// Same fallback as for 5009: with no usable record, play from zero at the current
				// index.
				if (!isHistory) {
					videoPlayerFragment.setPreparedPosition(0);
					doPlay();
				}
				break;
				
			// Progress update reply: only the outcome is logged; no state changes.
			case 5010://更新播放记录
				result = ResponseResult.valueOf(msg.arg1);
				switch (result) {
				case SUCCESS:
					try {
						String response = msg.obj.toString();
						addResponse = ParseUtil.JsonToBean(response,UCAddJsonObjResponse.class);
						if (addResponse.isSuccess()) {
							MyLog.Logi(TAG, "更新进度成功");
						} else {
							MyLog.Logi(TAG, "更新进度失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyLog.Logi(TAG, "更新进度失败");
					}
					break;
				case FAILURE:
					MyLog.Logi(TAG, "更新进度失败");
					break;
				case NOTNEWWORK:
					MyLog.Logi(TAG, "更新进度失败");
					break;
				default:
					break;
				}
				break;
				
			// Download check reply, handled only when the body is non-empty. An existing record
			// stores its id and sends a 5013 update; a missing record or a parse error sends a
			// 5011 add. arg1 is not consulted here.
			case 5014://判断缓存记录
				String download_id = "";
				if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
					try {
						String response = msg.obj.toString();
						UCCheakJsonObjResponse cheakResponse = ParseUtil.JsonToBean(response,UCCheakJsonObjResponse.class);
						if (cheakResponse.isSuccess() && cheakResponse.result != null) {
							download_id = cheakResponse.result.download_id;
							videoPlayerFragment.setDownloadID(download_id);
							uploadCollectionOrHistoryWithType(5013);
						} else {
							uploadCollectionOrHistoryWithType(5011);
						}
					} catch (Exception e) {
						e.printStackTrace();
						uploadCollectionOrHistoryWithType(5011);
					}
				}
				break;
				
			// The map must carry both "originalUrl" and "contentCode"; list elements that are not
			// strings are dropped, and an empty result shows the cannot-download toast.
			case 9999://下载地址解析结果
				if (msg.obj != null) {
					// Unchecked cast: the map's value types are not verified beyond the instanceof
					// filter below.
					Map<String, Object> urlmap = (Map<String, Object>) msg.obj;
					if (urlmap.containsKey("originalUrl")
							&& urlmap.containsKey("contentCode")) {
						String contentCode = String.valueOf(urlmap
								.get("contentCode"));
						List<?> originalUrls = ((List<?>) urlmap
								.get("originalUrl"));
						List<String> tsUrls = new ArrayList<String>();
						for (Object o : originalUrls) {
							if (o instanceof String)
								tsUrls.add((String) o);
						}
						if (tsUrls.size() > 0) {
							addDownload(tsUrls, contentCode);
						} else {
							ShowMessage.TostMsg("该视频无法下载");
						}
					}
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
	
	/**
	 * Reruns the playback gate whenever the network changes.
	 */
	@Override
	public void doNetChange() {
		setOpenPlay();
	}

	@Override
	public boolean isStartFromLoad() {
		return mFrom == PlayFrom.Load;
	}
	
	@Override
	public boolean isLive() {
		return mFrom == PlayFrom.Live;
	}
	
	private boolean isLoading = true;
	@Override
	public boolean isLoading() {
		return isLoading;
	}
	
	/**
	 * True when Constants.checkOrderFolder reports the current parent folder as one that requires
	 * a subscription.
	 */
	@Override
	public boolean isOrderContent() {
		return Constants.checkOrderFolder(parent_code);
	}

	/**
	 * Five mode flags for the player. Load gives all false; Live gives only index 2 true; Series
	 * and Variety give indexes 0, 1, 2 and 4 true; Fashion gives 0 through 3 true.
	 */
	@Override
	public boolean[] getViewConfig() {
		boolean[] ret = new boolean[5];
		ret[0] =  mFrom != PlayFrom.Load && mFrom != PlayFrom.Live;
		ret[1] = mFrom != PlayFrom.Load && mFrom != PlayFrom.Live;
		ret[2] = mFrom != PlayFrom.Load;
		ret[3] = mFrom == PlayFrom.Fashion;//风尚购物
		ret[4] = mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety;
		return ret;
	}
		
	private String mRealPlayUrl;
	private String mTicket;
	@Override
	public String getMergedPlayUrl(String purl) {
		if(mFrom!=PlayFrom.Load){
			// This reads contentDetail, so every mode except Load needs the detail reply to have
			// arrived first.
			String folder_name = this.contentDetail.name;
			SeriesItem seriesItem = null;
			if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) 
			{
				seriesItem = getSeriesItem(mSeriesPlayIndex);
				folder_name += "_"+ mSeriesPlayIndex;
			}
			MobclickAgent.onFolderContentClick(this, this.parent_code, this.contentDetail.code, this.contentDetail.name, seriesItem==null?this.contentDetail.code:seriesItem.code, 
					seriesItem==null?this.contentDetail.name:seriesItem.item_name, this.contentDetail.type, "");
			MobclickAgent.onContentPlay(this, null, null, null, null, null, this.parent_code, this.contentDetail.code, this.contentDetail.name, seriesItem==null?this.contentDetail.code:seriesItem.code, 
					seriesItem==null?this.contentDetail.name:seriesItem.item_name, this.contentDetail.type,mTicket, "", this.content.category, this.content.subCategory);
			         
			String content_id = contentDetail.code;
			String item_id = seriesItem != null ? seriesItem.code : "";
			mRealPlayUrl = Tools.getRealPlayUrl(purl, parent_code, mTicket, content_id, item_id);
			purl = mRealPlayUrl;
		}
		return purl;
	}
	
	/**
	 * Live uses the intent content's name; Series and Variety use the current episode's name, or
	 * an empty string when the index matches no item; all other modes use the detail name.
	 */
	@Override
	public String getContentName() {
		if(mFrom == PlayFrom.Live){
		    return content.name;
		}
		else if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
			SeriesItem seriesItem = getSeriesItem(mSeriesPlayIndex);
			return seriesItem != null ? seriesItem.item_name : "";
		}else{
			return contentDetail.name;
		}
	}
	
	/**
	 * The same link is used for every content; only the image, text and title vary per item.
	 */
	private String ShareUrl = "http://share.example/qh/index.html";
	@Override
	public ShareModel getShareModel() {
		ShareModel shareModel = new ShareModel();
		shareModel.setImageUrl(content.thumbnail);
		shareModel.setText(contentDetail.description);
		shareModel.setTitle(getContentName());
		shareModel.setUrl(ShareUrl);
		return shareModel;
	}

	@Override
	public boolean showNextButton() {
		return mFrom == PlayFrom.Variety || mFrom == PlayFrom.Series;
	}
	
	/**
	 * Finds the item whose index equals the current one and moves to the following list entry. For
	 * example, with indexes "1","2","3" and current "2" it plays "3"; at "3" it shows the
	 * last-episode toast. If the current index is not in the list, nothing happens.
	 */
	@Override
	public void onPlayNext() {
		if (contentDetail == null) {
			return;
		}
		ArrayList<SeriesItem> seriesItems = contentDetail.getSeriesItems();
		for (int i = 0; i < seriesItems.size(); i++) {
			if(mSeriesPlayIndex.equals(seriesItems.get(i).index)) {
				if (i == seriesItems.size() - 1) {
					ShowMessage.TostMsg("已经是最后一集了");
					return;
				}
				doSeriesChagne(seriesItems.get(i + 1).index);
				// The four refreshes are unforced; each does nothing when its panel or tab does
				// not exist.
				reFreshFragment(PlaySeriesAnthologyFragment.class, false);
				reFreshFragment(PlayVarietyAnthologyFragment.class,false);
				reFreshFragment(PlayDetailSeriesFragtment.class, false);
				reFreshFragment(PlayDetailVarietyFragment.class, false);
				return;
			}
		}
	}

	/**
	 * Builds the channel panel on first use, refreshes it with the current content and folder
	 * later, and shows it inside the player.
	 */
	@Override
	public void doliveChange() {
		// 隐藏所有Fragment
		hideFragment();
		if (mPlayLiveChangeFragment == null) {
			mPlayLiveChangeFragment = PlayLiveChangeFragment.newInstance(content,parent_code);
			mPlayLiveChangeFragment.setOnChannelItemListener(new OnChannelItemListener() {
				@Override
				public void onChannelItemClick(Content mContent, String parent_live_code) {
					doChannelChagne(mContent, parent_live_code);
				}
			});
		} else {
			mPlayLiveChangeFragment.reFreshData(content,false,parent_code);
		}
		videoPlayerFragment.showSelectPlayFragment(mPlayLiveChangeFragment);
	}
	
	/**
	 * Shows the episode picker: the series panel in Series mode, the variety panel in any other
	 * mode. It returns at once when the detail has no episodes.
	 */
	@Override
	public void doSp() {
		if (contentDetail.getSeriesItems().isEmpty()) {
			return;
		}
		hideFragment();
		if (mFrom == PlayFrom.Series) {
			if (mSeriesAnthologyFragment == null) {
				mSeriesAnthologyFragment = PlaySeriesAnthologyFragment.newInstance(contentDetail,mSeriesPlayIndex,false);
				mSeriesAnthologyFragment.setOnSeriseItemListener(new OnSeriseItemListener() {
					@Override
					public void onSeriesItemClick(String index) {
						// A pick first refreshes the first tab with the new index, then switches
						// playback; Integer.valueOf throws if the index is not numeric.
						if (mFragments.size() > 0) {
							mFragments.get(0).reFreshData(contentDetail,false,Integer.valueOf(index),parent_code);
						}
						doSeriesChagne(index);
					}
				});
			} else {
				mSeriesAnthologyFragment.reFreshData(contentDetail, mSeriesPlayIndex,false);
			}
			videoPlayerFragment.showSelectPlayFragment(mSeriesAnthologyFragment);
		} else {
			if (mVarietyAnthologyFragment == null) {
				mVarietyAnthologyFragment = PlayVarietyAnthologyFragment.newInstance(contentDetail, mSeriesPlayIndex,false);
				mVarietyAnthologyFragment.setOnSeriseItemListener(new OnSeriseItemListener() {
					@Override
					public void onSeriesItemClick(String index) {
						if (mFragments.size() > 0) {
							mFragments.get(0).reFreshData(contentDetail,false,Integer.valueOf(index),parent_code);
						}
						doSeriesChagne(index);
					}
				});
			} else {
				mVarietyAnthologyFragment.reFreshData(contentDetail, mSeriesPlayIndex,false);
			}
			videoPlayerFragment.showSelectPlayFragment(mVarietyAnthologyFragment);
		}
	}
	
	/**
	 * A true argument adds a history record (5006); false updates the existing one (5010) with the
	 * current progress.
	 */
	@Override
	public void addOrUpdateHistory(boolean isAdd) {
		if (contentDetail != null) {
			if (isAdd) {
				uploadCollectionOrHistoryWithType(5006);
			} else {
				uploadCollectionOrHistoryWithType(5010);
			}
		}
	}
		
	@Override
	public void uploadCollectionOrHistoryWithType(int type) {
		if (contentDetail == null || mFrom == PlayFrom.Live) {
			return;
		}
		SeriesItem seriesItem = null;
		if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
			seriesItem = getSeriesItem(mSeriesPlayIndex);
		}
		Verification verification = Tools.getVerification(Constants.openId);
		String verificationString = new Gson().toJson(verification);
		UCJsonObj jsonObj = new UCJsonObj();
		jsonObj.content_id = seriesItem == null ? contentDetail.code: seriesItem.code;
		jsonObj.content_name = seriesItem == null ? contentDetail.name: seriesItem.item_name;
		jsonObj.parent_content_id = contentDetail.code;
		jsonObj.parent_content_name = contentDetail.name;
		jsonObj.parent_column_id = parent_code;
		// Both column fields carry parent_code.
		jsonObj.column_id = parent_code;
		jsonObj.column_name = folder_name;
		String mCurrentPlayUrl = mRealPlayUrl;
		// Keeps the text up to and including the first '?', so "x.m3u8?a=1" becomes "x.m3u8?"; a
		// URL without '?' is sent whole.
		if (mCurrentPlayUrl != null && mCurrentPlayUrl.contains("?")) {
			mCurrentPlayUrl = mCurrentPlayUrl.substring(0, mCurrentPlayUrl.indexOf("?") + 1);
		}
		jsonObj.content_url = mCurrentPlayUrl;

		ImageFile imageFile = null;
		if (contentDetail.getImageFiles() != null) {
			// When Tools.getImageUrl finds no image, the icon field stays unset.
			imageFile = Tools.getImageUrl(contentDetail.getImageFiles(), "3", "2", "1");
			if (imageFile != null) {
				jsonObj.icon = imageFile.url;
			}
		}

			// The index defaults to "1", so non-episodic content also sends a sequence of "1".
			if (!TextUtils.isEmpty(mSeriesPlayIndex)) {
				jsonObj.content_sequence = String.valueOf(mSeriesPlayIndex);
			}
			// The type comes from the intent content, not from contentDetail.
			jsonObj.content_type = content.type;

			String json = "";
			switch (type) {
			case 5002:// 添加收藏
				jsonObj.content_length = videoPlayerFragment.getTotalLength();
				jsonObj.content_progress = videoPlayerFragment.getProgressLength();
				json = RequestParserXml.addCollectionValue(jsonObj, verification.getTimestamp());
				requestUseerCentre("addCollection",verificationString, json, type);
				// The event is posted as soon as the request is sent, before the server answers.
				EventBus.getDefault().post(new CollectionEvent(true));
				break;
			case 5004:// 取消收藏
				// Skipped when no favor id is known, for example before the collection check has
				// succeeded.
				if (videoPlayerFragment.getFavorID() != null) {
					json = "{ids:[" + videoPlayerFragment.getFavorID() + "]}";
					json = SecurityUtil.encrypt(verification.getTimestamp(), json);
					requestUseerCentre("deleteCollection", verificationString, json, type);
					EventBus.getDefault().post(new CollectionEvent(false));
				}
				break;
			case 5005:// 判断收藏
				// Two codes are checked: the episode code, or the content code when there is no
				// episode, followed by the content code.
				String[] coll_Collection = {seriesItem==null?contentDetail.code:seriesItem.code,contentDetail.code};
				json = RequestParserXml.identificationCollection(coll_Collection, verification.getTimestamp());
				requestUseerCentre("identificationCollection",
						verificationString, json, type);
				break;
			case 5006:// 加入播放记录
				jsonObj.content_length = videoPlayerFragment.getTotalLength();
				jsonObj.content_progress = videoPlayerFragment.getProgressLength();
				MyLog.d("COMMAND_ADD_HISTORY:" + jsonObj.content_length + ","
						+ jsonObj.content_progress);
				json = RequestParserXml.addHistoryValue(jsonObj, verification.getTimestamp());
				requestUseerCentre("addHistory",
						verificationString, json, type);
				break;
			case 5007:// 获取历史列表
				json = RequestParserXml.collectionListValue(1, 100, verification.getTimestamp());
				requestUseerCentre("historyList", verificationString, json, type);
				break;
			case 5009:// 判断播放历史
				String[] coll_History = {seriesItem==null?contentDetail.code:seriesItem.code,contentDetail.code};
				json = RequestParserXml.identificationHistory(coll_History,verification.getTimestamp());
				requestUseerCentre("identificationHistory",
						verificationString, json, type);
				break;
			case 5010:// 更新播放记录
				// mHistory_id is empty when no add or check reply has set it yet.
				jsonObj.history_id = mHistory_id;
				jsonObj.content_length = videoPlayerFragment.getTotalLength();
				jsonObj.content_progress = videoPlayerFragment.getProgressLength();
				MyLog.d("COMMAND_MODIFY_HISTORY:" + jsonObj.content_length + "," + jsonObj.content_progress);
				json = RequestParserXml.modifyHistory(jsonObj, verification.getTimestamp());
				requestUseerCentre("modifyHistory",
						verificationString, json, type);
				// Posted without waiting for the update reply.
				EventBus.getDefault().post(new PlayHistoryEvent(true));
				break;
			case 5011:// 加入下载记录
				jsonObj.content_length = videoPlayerFragment.getTotalLength();
				json = RequestParserXml.addDownLoadValue(jsonObj, verification.getTimestamp());
				requestUseerCentre("addDownload", verificationString, json, type);
				break;
			case 5014:// 判断下载记录
				String[] coll_Download = {seriesItem==null?contentDetail.code:seriesItem.code,contentDetail.code};
				// The download check reuses the collection-check payload builder but sends the
				// identificationDownload command.
				json = RequestParserXml.identificationCollection(coll_Download, verification.getTimestamp());
				requestUseerCentre("identificationDownload",verificationString, json, type);
				break;
			case 5013:// 更新缓存
				// The id is cleared after sending, so the update goes out once per check.
				if (videoPlayerFragment.getDownloadID() != null) {
					json = "{ids:[" + videoPlayerFragment.getDownloadID() + "]}";
					json = SecurityUtil.encrypt(verification.getTimestamp(), json);
					requestUseerCentre("modifyDownload", verificationString, json, type);
					videoPlayerFragment.setDownloadID(null);
				}
				break;
			}
	}
	/**
	 * False before the detail arrives; for a folder that requires a subscription it follows
	 * isOrder, otherwise it is true.
	 */
	@Override
	public boolean supportDownload() {
		return this.contentDetail == null ? false : (isOrderContent() ?  isOrder : true) ;
	}

	/**
	 * Nothing happens until a real play URL exists. Episodic content with several items opens a
	 * picker: a separate panel in portrait, the in-player download panel in landscape. A single
	 * item downloads that episode's code, non-episodic content downloads the detail code, and an
	 * episodic detail with no items does nothing.
	 */
	@Override
	public void doDownloaded(boolean isPortrait) {
		
		if (TextUtils.isEmpty(mRealPlayUrl)) {
			return;
		}
		
		if (isPortrait) {
			if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
				if (!contentDetail.getSeriesItems().isEmpty()) {
					if (contentDetail.getSeriesItems().size() > 1) {
						Bundle bd = new Bundle();
						bd.putString("folder_code", parent_code);
						bd.putString("folder_name", folder_name);
						bd.putSerializable("contentDetail", contentDetail);
						bd.putString("curSeries", mSeriesPlayIndex);
						PanelManage.getInstance().PushViewForResult(6, bd);
					} else {
						String code = getSeriesItemCode(mSeriesPlayIndex);
						doDownload(code);
					}
				}
			} else {
				doDownload(contentDetail.code);
			}
		} else {
			if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
				if (!contentDetail.getSeriesItems().isEmpty()) {
					if (contentDetail.getSeriesItems().size() > 1) {
						hideFragment();
						if (mDownLoadFragment == null) {
							mDownLoadFragment = PlayDownLoadFragment.newInstance(contentDetail,mSeriesPlayIndex,parent_code,folder_name);
						} else {
							mDownLoadFragment.reFreshData(contentDetail.getSeriesItems(),mSeriesPlayIndex,parent_code,folder_name);
						}
						videoPlayerFragment.showSelectPlayFragment(mDownLoadFragment);
					} else {
						String code = getSeriesItemCode(mSeriesPlayIndex);
						doDownload(code);
					}
				}
			} else {
				doDownload(contentDetail.code);
			}
		}
	}

	/**
	 * Starts parsing the segment list from the current play URL, with the result coming back as
	 * message 9999, and at the same time sends the 5014 check that registers the download on the
	 * server.
	 */
	private void doDownload(String contentCode) {
		if (isDownloaded) {
			ShowMessage.TostMsg("在“我的,离线下载”中查看下载");
		} else {
			List<String> TsUrls = new ArrayList<String>();
			Download.parseStringFromUrl(mRealPlayUrl, TsUrls, handler,contentCode);
			uploadCollectionOrHistoryWithType(5014);
		}
	}
	
	/**
	 * A second request for a code already in DownloadTools.downloads is dropped silently: no
	 * toast, and isDownloaded stays unchanged.
	 */
	private void addDownload(List<String> tsUrls, String contentCode) {
		boolean isAdd = true;
		for (Download dl : DownloadTools.downloads) {
			if(dl.getId().equals(contentCode)){
				isAdd = false;
				break;
			}
		}
		if (isAdd) {
			// The source URL comes from contentDetail's media files, while the segment list comes
			// from the parse result.
			Download_Add(getPlayUrl(contentDetail.getMediaFiles()), contentCode, tsUrls);
		}
	}
	
	private void Download_Add(String url,String ID, List<String> tsUrls) {
		String pic = "";
		if (contentDetail.getImageFiles() != null) {
			ImageFile file = Tools.getImageUrl(contentDetail.getImageFiles(), "3", "2", "1");
			if (file != null) {
				pic = file.url;
			}
		}
		Download dld;
		// The only difference between the two branches is the state argument: 0 when DownloadTools
		// has no current download, 2 otherwise.
		if (DownloadTools.getCurDownload() == null) {
			dld = new Download(DownloadTools.baseUrl + ID, url,tsUrls, "", ID, 0, "",contentDetail.name, pic, "");
			DownloadTools.downloads.add(dld);
		} else {
			dld = new Download(DownloadTools.baseUrl + ID, url,tsUrls, "", ID, 2, "",contentDetail.name, pic, "");
			DownloadTools.downloads.add(dld);
		}
		// Marks this content as downloaded, so a further tap on download shows only the hint.
		isDownloaded = true;
		videoPlayerFragment.setBtnDownloadDrawable(R.drawable.player_topp_btn_down_p);
		ShowMessage.TostMsg("在“我的,离线下载”中查看下载");
	}
	
	/**
	 * Passes the schedule item's name to the first live tab; other tabs are left alone.
	 */
	@Override
	public void updateProgram(ScheduleItem scheduleItem) {
		if (mFragments == null) {
			return;
		}
		for (PlayDetailBaseFragment f : mFragments) {
			if (f instanceof PlayDetailLiveFragtment) {
				PlayDetailLiveFragtment fragtment = (PlayDetailLiveFragtment) f;
				fragtment.reFreshSchedule(scheduleItem.name);
				break;
			}
		}
	}
	
	/**
	 * Reads the mode and content from the extras. In Load mode it plays the given path straight
	 * away. For a topic it opens another panel and finishes. Otherwise it resets the tabs, picks
	 * the mode from the content type, and either plays an offline copy or requests the detail. An
	 * intent without extras does nothing.
	 */
	private void initData(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			if (bundle.containsKey("from")) {
				// Without a "from" extra the previous mode is kept.
				mFrom = PlayFrom.valueOf(bundle.getInt("from"));
			}
			MyLog.d("mFrom: " + mFrom);
			// Load mode plays a local path: landscape, no detail request, and contentDetail keeps
			// whatever value it had before.
			if (mFrom == PlayFrom.Load) {
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				isLoading = false;
				videoPlayerFragment.setOpenPlay(true);
				mRealPlayUrl = bundle.getString("loadPath");
				videoPlayerFragment.setRealPlayUrl(mRealPlayUrl);
				videoPlayerFragment.startPlayDelay();
				
			} else {
				if (bundle.containsKey("content")) {
					content = (Content) bundle.getSerializable("content");
				}
				if (content != null) {
					// Type names are compared exactly; a topic opens another panel with the
					// content and closes this screen.
					if (content.type.equals("专题")) {
						Bundle con = new Bundle();
						con.putSerializable("content", content);
						PanelManage.getInstance().PushView(19, con);
						finish();
					} else {
						// Drops the old pager adapter and tabs so that initDetailFragment builds a
						// new set for this content.
						viewPager.removeAllViewsInLayout();
						viewPager.setAdapter(null);
						mFragments.clear();
						if (bundle.containsKey("parent_code")) {
							parent_code = bundle.getString("parent_code");
						} else {
							parent_code = "";
						}
						// The type is matched either by its name or by a numeric code; for example
						// "2" or the TV series name selects Series, and any unmatched type falls
						// back to Move.
						if (content.type.equals("风尚购物")) {//风尚购物
							mFrom = PlayFrom.Fashion;
						} else if (content.type.equals("直播") || content.type.equals("5")) {//直播
							mFrom = PlayFrom.Live;
						} else if (content.type.equals("电视剧") || content.type.equals("2")) {//电视剧
							mFrom = PlayFrom.Series;
							// The "position" extra is read only for episodic modes; an empty value
							// becomes "1", and a missing one keeps the previous index.
							if (bundle.containsKey("position")) {
								mSeriesPlayIndex = bundle.getString("position");
								if (TextUtils.isEmpty(mSeriesPlayIndex)) {
									mSeriesPlayIndex = "1";
								}
							}
						} else if (content.type.equals("电视专栏档") || content.type.equals("专题") || content.type.equals("4") || content.type.equals("15")) {// 专栏档
							mFrom = PlayFrom.Variety;
							if (bundle.containsKey("position")) {
								mSeriesPlayIndex = bundle.getString("position");
								if (TextUtils.isEmpty(mSeriesPlayIndex)) {
									mSeriesPlayIndex = "1";
								}
							}
						} else if (content.type.equals("新闻/资讯") || content.type.equals("6")) {//新闻/资讯
							mFrom = PlayFrom.ShortVideo;
						} else {
							mFrom = PlayFrom.Move;
						}
						

						// Offline with a cached copy, it switches to Load and plays the copy.
						// Offline without one, nothing is requested and the screen stays as it is.
						if (!NetWork.isNetworkAvailable(MyApplication.context)) {// 没有网络
							mRealPlayUrl = videoPlayerFragment.getLoadPath(content.code);
							if (!TextUtils.isEmpty(mRealPlayUrl)) {
								mFrom = PlayFrom.Load;
								if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
								}
								videoPlayerFragment.setRealPlayUrl(mRealPlayUrl);
								videoPlayerFragment.startPlayDelay();
								return;
							}
						} else {
							requestDetailData(content.code, parent_code);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Live goes straight to doPlay. Other modes set the title, check the collection, read the
	 * download state for the episode or content code, then either check history or play. Any
	 * exception is swallowed, so a failure here simply leaves playback unstarted.
	 */
	private void setData() {
		try {
			if (mFrom == PlayFrom.Live) {
				doPlay();
			} else {
				setTitle(getContentName());
				
				checkCollection();
				
				String contentCode = "";
				if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
					contentCode = getSeriesItemCode(mSeriesPlayIndex);
				} else {
					contentCode = contentDetail.code;
				}
				// Episodic content uses the current episode's code, which is empty when the index
				// matches no item.
				isDownloaded = videoPlayerFragment.getIsDownloaded(contentCode);
				
				if (isJudgeHistory) {
					checkHistory();
				} else {
					doPlay();
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns an empty string when Tools.findMediaFile finds no media file or the file has no URL.
	 */
	private String getPlayUrl(List<MediaFile> mediaFiles){
		MediaFile mediaFile = Tools.findMediaFile(mediaFiles);
		if (mediaFile != null && !TextUtils.isEmpty(mediaFile.url))
			return mediaFile.url;
		return "";
	}
	
	/**
	 * Picks the URL for the mode and adds a history record. Live uses the first channel and
	 * returns early when there are none. An episodic mode whose index matches no item keeps the
	 * previous URL and skips the history add, but still hands that URL to the player.
	 */
	private void doPlay(){
		if (mFrom == PlayFrom.Live) {
			List<Channel> channels = contentDetail.getChannels();
			if (channels == null || channels.isEmpty()) {
				return;
			}
			mRealPlayUrl = channels.get(0).play_url;
			addOrUpdateHistory(true);
		}else if (mFrom == PlayFrom.Series || mFrom == PlayFrom.Variety) {
			SeriesItem seriesItem = getSeriesItem(mSeriesPlayIndex);
			if (seriesItem != null) {
				mRealPlayUrl = getPlayUrl(seriesItem.getMediaFiles());
				addOrUpdateHistory(true);
			}
		}else{
			mRealPlayUrl = getPlayUrl(contentDetail.getMediaFiles());
			addOrUpdateHistory(true);
		}
		videoPlayerFragment.setRealPlayUrl(mRealPlayUrl);
		videoPlayerFragment.startPlayDelay();
	}

	/**
	 * When a province is configured, the preview is hidden and the subscription and wifi gate
	 * runs. Otherwise, off wifi the player is paused and the data-usage view shown, and on wifi
	 * playback is allowed; isWifi comes from the base activity.
	 */
	private void setOpenPlay() {
		if (contentDetail == null) {
			return;
		}
		if (!"".equals(Constants.AppProvince)) {
			videoPlayerFragment.hidePreviewView();
			playWithCheckWifi(isOrder);
		} else {
			if (!isWifi) {
				if (videoPlayerFragment.getPlaying()) {
					videoPlayerFragment.pause();
				}
				videoPlayerFragment.showFlowView(true);
			} else {
				videoPlayerFragment.setOpenPlay(true);
			}
		}
	}
	
	/**
	 * Unordered playback off wifi is paused and blocked until the user confirms; the dialog's
	 * positive button reopens playback. Ordered or wifi playback starts at once.
	 */
	private void playWithCheckWifi(boolean isOrder){
		//未订购且非wifi播放
		if (!isOrder && !isWifi) {
			if (videoPlayerFragment.getPlaying()) {
				videoPlayerFragment.pause();
			}
			videoPlayerFragment.setOpenPlay(false);
			showPlayConfirmDialog(getString(R.string.net_message_2),"继续观看","取消");
		}else{//1.wifi播放 2.已订购且不是wifi播放
			videoPlayerFragment.setOpenPlay(true);
			videoPlayerFragment.startPlayDelay();
		}
	}

	/**
	 * Existing tabs are only force-refreshed. Otherwise one detail tab is built for the mode (two
	 * for Live), a fee tab is appended when a province is set and the content is ordered, and the
	 * pager and title bar are built from the lists.
	 */
	private void initDetailFragment() {
		if (mFragments.size() > 0) {
			for (PlayDetailBaseFragment fragment : mFragments) {
				reFreshFragment(fragment.getClass(), true);
			}
		} else {
			mFragmentsTitle.clear();
			if (mFrom == PlayFrom.Fashion) {
				PlayDetailBaseFragment temp = PlayDetailFashionFragment.newInstance(contentDetail,true,parent_code);
				// Each detail tab gets the folder code that Tools.getFolderCode derives from
				// parent_code.
				temp.content_code = Tools.getFolderCode(parent_code);
				initDetailFragment(temp);
			} else if (mFrom == PlayFrom.Series) {
				PlayDetailBaseFragment temp = PlayDetailSeriesFragtment.newInstance(contentDetail,mSeriesPlayIndex,true,parent_code);
				temp.content_code = Tools.getFolderCode(parent_code);
				initDetailFragment(temp);
			} else if (mFrom == PlayFrom.Live) {
				PlayDetailBaseFragment livefragment = PlayDetailLiveFragtment.newInstance(content,true,this.parent_code);
				livefragment.content_code = Tools.getFolderCode(parent_code);
				PlayDetailBaseFragment programmefragment = PlayDetailProgrammeFragtment.newInstance(content,true);
				initDetailFragment(livefragment,programmefragment);
			} else if (mFrom == PlayFrom.Variety) {
				PlayDetailBaseFragment temp = PlayDetailVarietyFragment.newInstance(contentDetail,mSeriesPlayIndex,true,parent_code);
				temp.content_code = Tools.getFolderCode(parent_code);
				initDetailFragment(temp);
			} else if (mFrom == PlayFrom.ShortVideo) {
				PlayDetailBaseFragment temp = PlayDetailShortVideoFragment.newInstance(contentDetail,true,parent_code);
				temp.content_code = Tools.getFolderCode(parent_code);
				initDetailFragment(temp);
			} else {
				PlayDetailBaseFragment temp = PlayDetailMoveFragment.newInstance(contentDetail,true,parent_code);
				temp.content_code = Tools.getFolderCode(parent_code);
				initDetailFragment(temp);
			}
			// The fee tab is added only if isOrder is already true when the tabs are built; a
			// later subscription reply refreshes an existing fee tab but never adds one.
			if (!"".equals(Constants.AppProvince) && isOrder) {
				mFragmentsTitle.add("资费");
				PlayDetailBaseFragment temp = PlayDetailConsumeFragment.newInstance(contentDetail,parent_code);
				mFragments.add(temp);
			}
			
			// The adapter holds the same list object as mFragments, so the two stay in step.
			VPAdapter adapter = new VPAdapter(getSupportFragmentManager(), mFragments);
			setDetailAdapter(adapter,mFragments.size());
			initTitleFragment();
		}
	}
	
	/**
	 * The offscreen limit equals the tab count, so every tab stays alive; page selection is passed
	 * to the player to keep its title bar in step.
	 */
	private void setDetailAdapter(PagerAdapter adapter,int size) {
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(size);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				videoPlayerFragment.setViewpagerClick(position, viewPager);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Single detail tab titled "intro"; episode picks switch episodes in place, while content
	 * picks open a new player screen.
	 */
	private void initDetailFragment(PlayDetailBaseFragment f) {
		mFragmentsTitle.add("简介");
		mFragments.add(f);
		f.setOnSeriseItemListener(new OnSeriseItemListener() {
			@Override
			public void onSeriesItemClick(String index) {
				doSeriesChagne(index);
			}
		});
		f.setOnContentItemListener(new OnContentItemListener() {
			@Override
			public void onContentItemClick(Content content) {
				doContentChagne(content);
			}
		});
	}

	/**
	 * Live gets two tabs, the live tab and the programme list; only the live tab gets the channel
	 * listener.
	 */
	private void initDetailFragment(PlayDetailBaseFragment livefragment, PlayDetailBaseFragment programmefragment) {
		mFragmentsTitle.add("正在直播");
		mFragments.add(livefragment);
		mFragmentsTitle.add("节目单");
		mFragments.add(programmefragment);
		if (livefragment != null) {
			livefragment.setOnChannelItemListener(new OnChannelItemListener(){

				@Override
				public void onChannelItemClick(Content mContent,String parent_live_code) {
					doChannelChagne(mContent,parent_live_code);
				}
				
			});
		}
	}

	/**
	 * The title views live inside the player fragment; each view's id is its tab index, which the
	 * click handler uses to select the page.
	 */
	private void initTitleFragment() {
		videoPlayerFragment.removeAllTitleFragmentViews();
		for (int i = 0; i < mFragmentsTitle.size(); i++) {
			TextView tab = new TextView(this);
			tab.setId(i);
			tab.setText(mFragmentsTitle.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.VDP_15));
			tab.setTextColor(getResources().getColorStateList(R.color.detail_textcolor_selector));
			tab.setBackgroundResource(R.drawable.detail_textbg_selector);
			// The last tab starts selected and the pager is moved to it; for example, with intro
			// and fee tabs the screen opens on the fee tab.
			tab.setSelected(i == mFragmentsTitle.size() - 1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.VDP_80), LinearLayout.LayoutParams.MATCH_PARENT);
			tab.setLayoutParams(params);
			videoPlayerFragment.addTitleFragmentView(tab);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					videoPlayerFragment.setViewpagerClick(v.getId(), viewPager);
				}
			});
		}
		videoPlayerFragment.setViewpagerClick(mFragmentsTitle.size() - 1, viewPager);
	}

	/**
	 * Pager adapter over the shared tab list, with titles read from the outer title list.
	 */
	class VPAdapter extends FragmentStatePagerAdapter {
		private FragmentManager mFragmentManager;
		private List<PlayDetailBaseFragment> mFragments;

		public VPAdapter(FragmentManager fm, List<PlayDetailBaseFragment> fragments) {
			super(fm);
			this.mFragmentManager = fm;
			this.mFragments = fragments;
			notifyDataSetChanged();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentsTitle.get(position);
		}

		@Override
		public Fragment getItem(int index) {
			return mFragments.get(index);
		}

		/**
		 * 得到item的标识
		 */
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is
			// called.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public int getCount() {
			return mFragments == null ? 0 : mFragments.size();
		}
	}

	/**
	 * Refreshes by class: the picker panels when they exist, otherwise the first matching detail
	 * tab; the force flag is passed through except for the live tab.
	 */
	private void reFreshFragment(Class<?> f,boolean force) {
		if (f == PlaySeriesAnthologyFragment.class) {
			if (mSeriesAnthologyFragment != null) {
				mSeriesAnthologyFragment.reFreshData(contentDetail, mSeriesPlayIndex,force);
			}
		} else if(f == PlayVarietyAnthologyFragment.class) {
			if (mVarietyAnthologyFragment != null) {
				mVarietyAnthologyFragment.reFreshData(contentDetail, mSeriesPlayIndex,force);
			}
		}else if (f == PlayDetailSeriesFragtment.class || f == PlayDetailVarietyFragment.class) {
			for(PlayDetailBaseFragment fragment : mFragments){
				if (fragment instanceof PlayDetailSeriesFragtment || fragment instanceof PlayDetailVarietyFragment) {
					// Integer.valueOf throws NumberFormatException if the index is not numeric.
					fragment.reFreshData(contentDetail, force,Integer.valueOf(mSeriesPlayIndex),parent_code);
					break;
				}
			}
		} else if(f == PlayDetailLiveFragtment.class) {
			for(PlayDetailBaseFragment fragment : mFragments){
				if (fragment instanceof PlayDetailLiveFragtment) {
					fragment.reFreshData(content,false,parent_code);
					break;
				}
			}
		} else if(f == PlayDetailProgrammeFragtment.class) {
			for(PlayDetailBaseFragment fragment : mFragments){
				if (fragment instanceof PlayDetailProgrammeFragtment) {
					fragment.reFreshData(content,force,parent_code);
					break;
				}
			}
		} else if (f == PlayDetailFashionFragment.class || f == PlayDetailShortVideoFragment.class || f == PlayDetailMoveFragment.class) {
			for(PlayDetailBaseFragment fragment : mFragments){
				if (fragment instanceof PlayDetailFashionFragment || fragment instanceof PlayDetailShortVideoFragment || fragment instanceof PlayDetailMoveFragment) {
					fragment.reFreshData(contentDetail,force,parent_code);
					break;
				}
			}
		} 
	}
	
	private void hideFragment(){
		videoPlayerFragment.hideSelectPlayFragment(mSeriesAnthologyFragment,mVarietyAnthologyFragment,mDownLoadFragment,mPlayLiveChangeFragment);
	}

	/**
	 * Compares numerically against the last item's index; for example, with a last index of "40",
	 * "41" shows the last-episode toast. The current progress is saved before switching, the start
	 * position resets to zero, and playback goes through login or setData.
	 */
	private void doSeriesChagne(String index) {
		if (contentDetail.getSeriesItems().isEmpty()) {
			return;
		}
		int count = contentDetail.getSeriesItems().size();
		String last = contentDetail.getSeriesItems().get(count - 1).index;
		if (Integer.valueOf(index) > Integer.valueOf(last)) {
			ShowMessage.TostMsg("已经是最后一集了");
			return;
		}
		addOrUpdateHistory(false);
		mSeriesPlayIndex = index;
		videoPlayerFragment.setPreparedPosition(0);
		if (Constants.needLogin) {
			videoPlayerFragment.showLoginDialog();
		} else {
			setData();
		}
	}

	/**
	 * Saves progress, resets the index and position, and opens a new player panel for the chosen
	 * content starting at episode "1".
	 */
	private void doContentChagne(Content c) {
		isJudgeHistory = true;
		addOrUpdateHistory(false);
		mSeriesPlayIndex = "1";
		videoPlayerFragment.setPreparedPosition(0);
		
		Bundle bd = new Bundle();
		bd.putString("parent_code", parent_code);
		bd.putString("position", "1");
		bd.putSerializable("content", c);
		PanelManage.getInstance().PushView(4, bd);
	}
	
	/**
	 * Replaces the content, stops playback and requests the new channel's detail with the
	 * channel's own folder code; reply 3000 then rebuilds the state.
	 */
	private void doChannelChagne(Content mContent, String parent_live_code) {
		content = mContent;
		videoPlayerFragment.stopPlay();
		requestDetailData(content.code, content.folder_code);
	}
	
	/**
	 * Exact string match on the index, so "01" does not match an item indexed "1"; returns null
	 * when there are no items or no match.
	 */
	private SeriesItem getSeriesItem(String index) {
		List<SeriesItem> seriesItems = this.contentDetail.getSeriesItems();
		if (seriesItems == null || seriesItems.isEmpty())
			return null;
		for (SeriesItem item : seriesItems) {
			if (item.index.equals(index))
				return item;
		}
		return null;
	}
	
	private String getSeriesItemCode(String index) {
		SeriesItem seriesItem = getSeriesItem(index);
		return seriesItem != null ? seriesItem.code : "";
	}
	
	/**
	 * Compares the detail type by name only. Live plays at once; TV series, TV column and topic
	 * types fetch the history list (5007); all other types check this item's history (5009).
	 */
	private void checkHistory() {
		if (contentDetail != null) {
			if (contentDetail.type.equals("直播")) {
				doPlay();
			} else if((contentDetail.type.equals("电视剧") 
					|| contentDetail.type.equals("电视专栏档") 
					|| contentDetail.type.equals("专题") ) ) {
				uploadCollectionOrHistoryWithType(5007);
			} else {
				uploadCollectionOrHistoryWithType(5009);
			}
		}
	}
	
	/**
	 * Live content is never checked for collection.
	 */
	private void checkCollection(){
		if(contentDetail != null && !contentDetail.type.equals("直播")){
			uploadCollectionOrHistoryWithType(5005);
		}
	}
	
	/**
	 * Cannot be dismissed except through its buttons. The positive button refreshes the tabs and
	 * plays from the saved position and episode; the negative button resets to position zero and
	 * the first listed episode, then plays.
	 */
	private void showHistoryDialog(){
		isJudgeHistory = false;
		ExtraDialog extraDialog = new ExtraDialog.Builder(getActivity(),R.layout.extra_dialog_two_btn)
				.setMessage(R.string.playHistory_message)
				.setPositiveButton(R.string.player_btn_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								for(PlayDetailBaseFragment fragment : mFragments){
									reFreshFragment(fragment.getClass(), false);
								}
								doPlay();
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.player_btn_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								isHistory = false;
								videoPlayerFragment.setPreparedPosition(0);
								if (contentDetail != null && contentDetail.getSeriesItems() != null && contentDetail.getSeriesItems().size() > 0) {
									mSeriesPlayIndex = contentDetail.getSeriesItems().get(0).index;
								}
									
								doPlay();
								dialog.dismiss();
							}
						}).create();
		extraDialog.setCancelable(false);
		extraDialog.setCanceledOnTouchOutside(false);
		extraDialog.show();
	}
	
	/**播放提示框
	 * @param Message
	 * @param Positive
	 * @param Negative
	 */
	public void showPlayConfirmDialog(String Message, String Positive, String Negative) {
		// Blocking confirm dialog: the positive button reopens playback and resumes it if paused,
		// otherwise starts it; the negative button only closes the dialog, so playback stays
		// blocked.
		ExtraDialog order_extraDialog = new ExtraDialog.Builder(getActivity(),R.layout.extra_dialog_two_btn)
				.setMessage(Message)
				.setPositiveButton(Positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								videoPlayerFragment.setOpenPlay(true);
								if (videoPlayerFragment.isPaused()) {
									videoPlayerFragment.resumePlay();
								} else {
									videoPlayerFragment.startPlayDelay();
								}
								dialog.dismiss();
							}
						})
				.setNegativeButton(Negative,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								dialog.dismiss();
							}
						}).create();
		order_extraDialog.setCancelable(false);
		order_extraDialog.setCanceledOnTouchOutside(false);
		order_extraDialog.show();
	}
	
	/**
	 * Wraps the command, verification JSON and payload into one request and posts it to the
	 * user-centre service; the reply comes back to handleMessage with msg.what set to type, and
	 * the call is registered under the same type.
	 */
	private void requestUseerCentre(String cmd, String verification,String value, int type) {
		String request = RequestParserXml.postUserString(cmd, verification, value);
		OkHttpHelper.getInstance();
		RequestCall call = OkHttpHelper.doPost(getActivity(), handler, "http://user.example/user_content/http/Server.do", request, type);
		addRequestCall(type, call);
	}
	
	/**
	 * Marks loading and shows the load dialog before posting the catalog request; the reply
	 * arrives as message 3000, which hides the dialog.
	 */
	private void requestDetailData(String code, String folder_code) {
		isLoading = true;
		showLoadDialog();
		String request = RequestParserXml.requestContent(code, "-1", Tools.getFolderCode(folder_code),"-1");
		OkHttpHelper.getInstance();
		RequestCall call = OkHttpHelper.doPost(getActivity(), handler, "http://catalog.example:8080/catalog_service/catalog",request, 3000);
		addRequestCall(3000, call);
	}
	
	private void requestFolder(String folder_code) {
		String request = RequestParserXml.requestFolder(folder_code);
		OkHttpHelper.getInstance();
		RequestCall call = OkHttpHelper.doPost(getActivity(), handler, "http://catalog.example:8080/catalog_service/catalog",request, 3001);
		addRequestCall(3001, call);
	}
	
	/**
	 * Queries subscriptions for the folder; the reply arrives as message 6001.
	 */
	private void requestSubscription(String parent_folder_code){
		String streamingNo = Tools.getSubscriptionNo();
		RequestCall call = OrderUtil.GetSubscription(getActivity(), handler, streamingNo,Constants.phone, Constants.ProvinceCode, parent_folder_code, 6001);
		addRequestCall(6001, call);
	}
	
	/**
	 * After login, subscriptions are queried again and playback is restarted through setData, with
	 * playing closed until the gate reopens it.
	 */
	public void onEventMainThread(LoginSuccessEvent event){
		requestSubscription(parent_code);
		videoPlayerFragment.setOpenPlay(false);
		setData();
	}
	
	/**
	 * An operationType of 1 marks the content ordered, reruns the gate, and starts the player if
	 * it is idle and open; any other value only clears the ordered state.
	 */
	public void onEventMainThread(OrderEvent event){
		if (event.operationType==1) {
			isOrder = true;
			videoPlayerFragment.setIsOrder(isOrder);
			setOpenPlay();
			if (videoPlayerFragment.isIdle() && videoPlayerFragment.getOpenPlay()) {
				videoPlayerFragment.startPlayDelay();
			}
		}else {
			isOrder = false;
			videoPlayerFragment.setIsOrder(isOrder);
		}
	}

}
