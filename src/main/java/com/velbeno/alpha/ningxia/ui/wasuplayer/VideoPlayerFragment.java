/*
 * Runs one video player inside a fragment and drives its controls, gestures, orientation and side
 * actions: favourites, downloads, sharing and casting to a TV. The host must call setListener with
 * a PlayerEventListener before onActivityCreated, because view set-up and most handlers call that
 * listener without a null check. Playback starts when MSG_START_PLAY reaches handleMessage with
 * openPlay set; that calls play, which hands the URL to the video view. Player callbacks then
 * update mPlayerStatus and start a 500 ms position poll, and that status field decides what
 * doPlayOrPauseBtn, the lifecycle hooks and the key handlers do next. Most delayed UI work goes
 * through the inherited handler, including hiding bars, loading texts, orientation release and
 * clock ticks.
 */
package com.velbeno.alpha.ningxia.ui.wasuplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.dlna.tool.DeviceItem;
import com.velbeno.alpha.ningxia.dlna.tool.DeviceManage;
import com.velbeno.alpha.ningxia.dlna.tool.profile;
import com.velbeno.alpha.ningxia.ui.components.tvPopupMenu;
import com.velbeno.alpha.ningxia.model.DownloadingDO;
import com.velbeno.alpha.ningxia.model.ShareModel;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.components.SharePopupWindow;
import com.velbeno.alpha.ningxia.ui.components.listener.onActivityCreatedListener;
import com.velbeno.alpha.ningxia.ui.fragemnt.BaseFragment;
import com.velbeno.alpha.ningxia.utils.DataBaseHelper;
import com.velbeno.alpha.ningxia.utils.ExtraDialog;
import com.velbeno.alpha.ningxia.utils.PlayerTools;
import com.velbeno.alpha.ningxia.utils.ShowMessage;
import com.velbeno.alpha.ningxia.utils.StoragePreference;
import com.velbeno.alpha.ningxia.utils.TimeTools;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.media.IMediaPlayer;
import com.media.IVideoView;
import com.media.VideoViewInternal;
import com.setting.WSetting;
import com.nornezo.sdk.utils.MyLog;
import com.nornezo.sdk.utils.NetWork;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Handles clicks and touches for its own controls; handler, handleMessage and mContext come from
 * BaseFragment.
 */
public class VideoPlayerFragment extends BaseFragment
		implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "VideoPlayer";

    /**
     * Playback states set by hand from callbacks and controls. doPlayOrPauseBtn, onPause,
     * onResume, isPaused and isIdle decide on these values. PREPARING lasts from play until
     * onPrepared sets STARTED.
     */
    public static enum PlayerStatus {
        IDLE,
        INITIALIZED,
        PREPARING,
        STARTED,
        PAUSED,
        STOPPED,
        PLAYCOMPLETED,
        ERROR,
    }

	/**
	 * Message codes handled by handleMessage. Many are removed before being posted again, so only
	 * one copy of that type stays queued.
	 */
	private static final int MSG_START_PLAY = 1000;
	private static final int MSG_DELAYED_HIDE_BAR = 1001;
	private static final int MSG_GET_POSITION = 1002;
	private static final int MSG_DELAYED_ORIENTATION = 1003;
	private static final int MSG_DELAYED_HIDE_POP = 1004;
	private static final int MSG_PLAYCOMPLETE = 1005;
	private static final int MSG_GET_BUFFERINGPERCENT = 1006;
	private static final int MSG_SHOW_PLAY_LINKING = 1007;
	private static final int MSG_SHOW_PLAY_LOADING = 1008;
	private static final int MSG_DELAYED_HIDE_SEEK = 1009;
	private static final int MSG_DELAYED_SHOW_TIME = 1010;
	private static final int MSG_STOP_PLAY = 1013;
	
	/**
	 * Restores the preview tip's layout; showPreviewView posts it after its delay.
	 */
	private static final int UPDATE_SHOW_PREVIEW = 1012;

	private static final String PREF_PLAYER_VOLUME_NAME = "PLAYER_VOLUME"; // 播放器音量
	private static final String PREF_PLAYER_BRIGHTNESS_NAME = "PLAYER_BRIGHTNESS"; // 播放器亮度
	private static final String PREF_SYSTEM_VOLUME_NAME = "SYSTEM_VOLUME"; // 系统音量
	private static final String PREF_SYSTEM_BRIGHTNESS_NAME = "SYSTEM_BRIGHTNESS"; // 系统亮度
	/**
	 * Percent of the maximum music-stream volume, used when no player volume has been saved.
	 */
	private static final int DEFAULT_VOLUME = 40;
	private static final int DEFAULT_BRINESS = 40;

	/**
	 * When true in landscape, the controls shrink to the lock button, taps and swipes are ignored
	 * and back is swallowed.
	 */
	private boolean isLockScreen = false;
	private DbUtils dbUtils = null;

	private GestureDetector mGestureDetector;
	/**
	 * Cleared while buffering so horizontal swipes cannot seek.
	 */
	private boolean isGestureSeek = true;

	@ViewInject(R.id.tv_preview)
	TextView mTvPreview;
	@ViewInject(R.id.tv_URL)
	TextView mTvURL;
	@ViewInject(R.id.tv_volume)
	TextView mTvVolume;
	@ViewInject(R.id.tv_loading_msg)
	TextView mTvLoadingMsg;
	@ViewInject(R.id.preview_order)
	TextView mPreviewOrder;
	@ViewInject(R.id.pb_loading)
	ProgressBar mPbLoading;
	@ViewInject(R.id.img_logo)
	ImageView mImgLogo;
	@ViewInject(R.id.img_speaker)
	ImageView mImgSpeaker;
	@ViewInject(R.id.img_lock_big)
	ImageView mImgLockBig;
	@ViewInject(R.id.img_play_button)
	ImageView mImgPlayButton;
	@ViewInject(R.id.img_play_next)
	ImageView mImgPlayNext;
	@ViewInject(R.id.preview_close)
	ImageView mPreviewClose;
	@ViewInject(R.id.layout_player_container)
	FrameLayout mLayoutPlayerContainer;
	@ViewInject(R.id.layout_player_progress)
	LinearLayout mLayoutPlayerProgress;
	@ViewInject(R.id.layout_loading)
	RelativeLayout mLayoutLoading;
	@ViewInject(R.id.layout_titleL)
	RelativeLayout mLayoutTitleL;
	@ViewInject(R.id.layout_titleP)
	RelativeLayout mLayoutTitleP;
	@ViewInject(R.id.layout_player)
	RelativeLayout mLayoutPlayer;
	@ViewInject(R.id.layout_control)
	RelativeLayout mLayoutControl;
	@ViewInject(R.id.layout_preview)
	LinearLayout mLayoutPreview;
	@ViewInject(R.id.layout_preview_tips)
	FrameLayout mLayoutPreviewTips;
	@ViewInject(R.id.layout_player_button)
	RelativeLayout mLayoutPlayerButton;
	@ViewInject(R.id.seekBarP)
	SeekBar mSeekBarP;
	@ViewInject(R.id.tvTimeL)
	TextView mTvTimeL;
	@ViewInject(R.id.tvDurationP)
	TextView mTvDurationP;
	@ViewInject(R.id.btnBackP)
	ImageView mBtnBackP;
	@ViewInject(R.id.btnFullP)
	ImageView mBtnFullP;
	@ViewInject(R.id.btnDLnaP)
	ImageView mBtnDLnaP;
	@ViewInject(R.id.btnShareP)
	ImageView mBtnShareP;
	@ViewInject(R.id.btnPhoneP)
	ImageView mBtnPhoneP;
	@ViewInject(R.id.tvTitleL)
	TextView mTvTitleL;
	@ViewInject(R.id.btnDownP)
	ImageView mBtnDownP;
	@ViewInject(R.id.btnFavP)
	ImageView mBtnFavP;
	@ViewInject(R.id.tvCurrentTimeP)
	TextView mTvCurrentTimeP;
	@ViewInject(R.id.btnBackL)
	ImageView mBtnBackL;
	@ViewInject(R.id.btnDLnaL)
	ImageView mBtnDLnaL;
	@ViewInject(R.id.btnShareL)
	ImageView mBtnShareL;
	@ViewInject(R.id.btnDownL)
	ImageView mBtnDownL;
	@ViewInject(R.id.btnFavL)
	ImageView mBtnFavL;
	@ViewInject(R.id.layout_select_play)
	FrameLayout mLayoutSelectPlay;
	@ViewInject(R.id.layout_indicator)
	LinearLayout mLayoutIndicator;
	@ViewInject(R.id.tvSp)
	TextView mTvSp;
	@ViewInject(R.id.layout_volume)
	LinearLayout mLayoutVolume;
	@ViewInject(R.id.layout_flow)
	LinearLayout mLayoutFlow;
	@ViewInject(R.id.flow_message)
	TextView mFlowMessage;
	@ViewInject(R.id.flow_negativeButton)
	TextView mFlowNegativeButton;

	/**
	 * Last value read from the auto-rotate setting; 1 means auto-rotate is on.
	 */
	private int m_systemRotationStatus = 0;
	/**
	 * Holds Configuration orientation values after the first configuration change or lock toggle.
	 */
	private int m_iCurOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	private int mTotalVolume;
	/**
	 * Player volume as a percent, 0..100, of the stream maximum.
	 */
	private int mVolume = -1;
	/**
	 * -1 means no brightness swipe is in progress; onTouchEvent resets it when the finger lifts.
	 */
	private float mBrightness = -1f;
	/**
	 * Stream volume in steps at the start of a volume swipe; -1 between swipes.
	 */
	private int mGestureVolume = -1;

	private tvPopupMenu mRemoteMenu = null;
	private DeviceManage mDeviceMgr = null;

	private onActivityCreatedListener onActivityCreatedListener;
	private PlayerEventListener listener;

	private IVideoView mVideo;
	private AudioManager mAudioManager;

	private boolean isFavor;
	private String mDownload_id;
	private String mFavor_id;

	/**
	 * Start position in ms that onPrepared applies once.
	 */
	private int mPreparedPosition = 0;
	private String mRealPlayUrl;

	/**
	 * MSG_START_PLAY calls play and doPlayOrPauseBtn toggles only while this is true.
	 */
	private boolean openPlay = false;
	/**
	 * True disables the 10-minute preview cut-off in the position poll.
	 */
	private boolean isOrder = false;
	/**
	 * Tap counter that drives the URL label.
	 */
	private int count = 0;

	// 滑动手势
	private int mSeektime = 0;
	/**
	 * Target position in ms from the current horizontal swipe, applied when the finger lifts.
	 */
	private int seekvalue = 0;

    private boolean isWifi = false;
    /**
     * Set when onPause paused playback, so onResume resumes only that case.
     */
    private boolean isActivityPause;
    /**
     * Starts as IDLE and becomes INITIALIZED once initPlayer has run.
     */
    private PlayerStatus mPlayerStatus = PlayerStatus.IDLE;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, then ViewUtils fills every @ViewInject field before
		// onActivityCreated uses them.
		View view = inflater.inflate(R.layout.layout_video_player, null);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Set-up order matters here. Views are initialised before the player is added to its
	 * container, volume and brightness are restored, and the player area is sized. setViewConfig
	 * runs last because it needs the PlayerEventListener.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dbUtils = DataBaseHelper.getInstance(getContext());
		mGestureDetector = new GestureDetector(getContext(),
				new PlayerGestureListener());
		initView();
		initPlayer();
		initVolume();
		initBrightness();
		onSurfaceResize();
		getActivity().getWindow().setFormat(PixelFormat.UNKNOWN);
		if (onActivityCreatedListener != null) {
			onActivityCreatedListener.onActivityCreated();
		}
		setViewConfig();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Each start initialises the shared device manager with a new Handler and the application
		// context, then registers the TV-scan observer.
		mDeviceMgr = profile.getInstance().getDeviceManage();
		mDeviceMgr.init(new Handler(), getContext().getApplicationContext());
		mDeviceMgr.registerObserver(mScanTVStatusChangeObserver);
	}

	@Override
	public void onResume() {
        super.onResume();
        // The network type is read again on every resume for the download check in doDownloaded.
        isWifi = NetWork.isWifiActive(getContext());

        // Resumes only playback that onPause paused itself, so a video the user paused stays
        // paused when the fragment comes back.
        if (mPlayerStatus == PlayerStatus.PAUSED && isActivityPause) {
            doPlayOrPauseBtn();
            isActivityPause = false;
        }
    }

	@Override
	public void onPause() {
        // Only a playing video is paused here. The flag is set before the toggle because
        // doPlayOrPauseBtn reads it.
        if (mPlayerStatus == PlayerStatus.STARTED && !isActivityPause) {
            isActivityPause = true;
            doPlayOrPauseBtn();
        }
        super.onPause();
	}

	@Override
	public void onDestroy() {
		// Saves the player volume and brightness first; saveBrightness then puts back the system
		// brightness that initBrightness recorded. After that the video view is stopped and the
		// observer registered in onStart is removed.
		saveVolume();
		saveBrightness();

		if (mVideo != null) {
			mVideo.stopPlayback();
			mVideo.suspend();
		}
		if (mDeviceMgr != null) {
			mDeviceMgr.unregisterObserver(mScanTVStatusChangeObserver);
		}

		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Configuration.ORIENTATION_PORTRAIT and ActivityInfo.SCREEN_ORIENTATION_PORTRAIT both
		// equal 1, so this comparison acts as a portrait test. Portrait restores the 16:9 area.
		// Any other orientation fills the screen and hides the controls after 4 s.
		if (newConfig.orientation != m_iCurOrientation) {
			m_iCurOrientation = newConfig.orientation;
			if (m_iCurOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setFullScreen(false);
				showOrHidePlayUI(true);
				onSurfaceResize();
			} else {
				setFullScreen(true);
				showOrHidePlayUI(true);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				mLayoutPlayer.setLayoutParams(lp);
				handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, 4000);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the host reports loading. Every accepted click restarts the 4 s
		// timer that hides the control bars.
		if (listener.isLoading()) {
			return;
		}
		String name = getResources().getResourceName(v.getId());
		onFragmentAppPageLevel(name);

		handler.removeMessages(MSG_DELAYED_HIDE_BAR);
		handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, 4000);
		switch (v.getId()) {
		case R.id.btnBackL:
			doBackBtn(false);
			break;
		case R.id.btnBackP:
			doBackBtn(true);
			break;
		case R.id.img_lock_big: // 根据屏幕方向，把屏幕固定在某一方向
			doLockTheScreen();
			break;
		case R.id.btnFullP:
			doFullScreen();
			break;
		case R.id.preview_close:
			mLayoutPreview.setVisibility(View.GONE);
			break;
		case R.id.preview_order:
			PanelManage.getInstance().PushView(8, null);
			mLayoutPreview.setVisibility(View.GONE);
			PanelManage.getInstance().PopView(null);
			break;
		case R.id.flow_negativeButton:
			// The traffic warning's button allows playback, starts it 200 ms later and hides the
			// warning.
			openPlay = true;
			handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
			mLayoutFlow.setVisibility(View.GONE);
			break;
		case R.id.btnFavL:
		case R.id.btnFavP:
			doAddOrDeleFav();
			break;
		case R.id.btnDownP:
			doDownloaded(true);
			break;
		case R.id.btnShareP:
			showShare(true);
			break;
		case R.id.tvSp:
			if (listener.isLive()) {
				listener.doliveChange();
			} else {
				listener.doSp();
			}
			break;
		case R.id.btnDownL:
			doDownloaded(false);
			break;
		case R.id.img_play_button: // 播放/暂停
			doPlayOrPauseBtn();
			break;
		case R.id.img_play_next: // 播放下一集
			listener.onPlayNext();
			break;
		case R.id.btnDLnaP:
		case R.id.btnDLnaL:
			doDLNA();
			break;
		case R.id.btnShareL:
			showShare(false);
			break;
		case R.id.btnPhoneP:
			doPhone();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages are acted on only when the base class's handleMessage returns true; this
		// override returns false in every case.
		if (super.handleMessage(msg)) {
			switch (msg.what) {
			case MSG_START_PLAY:// 播放视频
				// 判断正确的url才播放
				if (PlayerTools.isInputTextValid(mRealPlayUrl)) {
					// The URL label is updated even when play is not allowed. Exceptions from play
					// are caught so a bad URL does not break message handling.
					try {
						mTvURL.setText(mRealPlayUrl);
						if (openPlay) {
							play(mRealPlayUrl);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			case MSG_PLAYCOMPLETE: // 播放完毕下一集
				if (listener != null) {
					listener.onPlayNext();
				}
				break;
			case MSG_DELAYED_HIDE_BAR: // 隐藏playerbar
				showOrHidePlayUI(false);
				break;
			case MSG_GET_POSITION:
				// 设置预览时间
				if (!listener.isStartFromLoad()
						&& !"".equals(Constants.AppProvince) && listener.isOrderContent()) {
					// The preview cut-off applies to order-gated content that did not start from
					// local storage, with a non-empty province constant, and only if isOrder is
					// unset. At 10 * 60 * 1000 = 600000 ms polling ends, onCompleteEvent resets
					// the UI, playback stops and the order layout is shown with the bars kept
					// visible.
					if (mVideo.getCurrentPosition() >= 10 * 60 * 1000
							&& !isOrder) {
						hidePreviewView();
						handler.removeMessages(MSG_GET_POSITION);
                        onCompleteEvent();
						mVideo.stopPlayback();
						handler.removeMessages(MSG_DELAYED_HIDE_BAR);
						showOrHidePlayUI(true);
						mLayoutPreview.setVisibility(View.VISIBLE);
						break;
					}
				}
				// Polling reposts itself every 500 ms to refresh time and progress. Live content
				// is not polled further.
				handler.removeMessages(MSG_GET_POSITION);
				if (!listener.isLive()) {
					UpdatePlayProgress();
					handler.sendEmptyMessageDelayed(MSG_GET_POSITION, 500);
				}
				break;

			case UPDATE_SHOW_PREVIEW: // 恢复文字
				// Narrows the preview tip back to VDP_90 and aligns it right. Passing 0 to addRule
				// clears the centring rule that showPreviewView set.
				mTvPreview.setText("去订购");
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutPreviewTips
						.getLayoutParams();
				lp.width = getResources().getDimensionPixelSize(R.dimen.VDP_90);
				lp
						.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				mLayoutPreviewTips.setLayoutParams(lp);
				break;
			case MSG_DELAYED_ORIENTATION: // 恢复系统旋转
				// Hands rotation back to the sensor. Only delayCleanScreenOrientation posts this,
				// and only when auto-rotate is on.
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				break;
			case MSG_GET_BUFFERINGPERCENT:
				handler.removeMessages(MSG_GET_BUFFERINGPERCENT);
				break;
			case MSG_SHOW_PLAY_LINKING:
				mLayoutLoading.setVisibility(View.VISIBLE);
				mImgLogo.setVisibility(View.GONE);
				mTvLoadingMsg.setText(R.string.player_url_link_msg);
				mImgPlayButton.setVisibility(View.GONE);
				// The linking text appears 2 s after play starts and changes to the loading text 2
				// s later. onBufferStartEvent and onBufferCompleteEvent cancel both messages.
				handler.sendEmptyMessageDelayed(MSG_SHOW_PLAY_LOADING, 2000);
				break;
			case MSG_SHOW_PLAY_LOADING:
				mLayoutLoading.setVisibility(View.VISIBLE);
				mTvLoadingMsg.setText(R.string.player_url_loading_msg);
				mImgPlayButton.setVisibility(View.GONE);
				break;
			case MSG_DELAYED_SHOW_TIME:
				// Once doFullScreen starts it, this clock reposts itself every second until the
				// message is removed.
				mTvTimeL.setText(TimeTools.GetCurData());
				handler.removeMessages(MSG_DELAYED_SHOW_TIME);
				handler.sendEmptyMessageDelayed(MSG_DELAYED_SHOW_TIME, 1000);
				break;
			case MSG_DELAYED_HIDE_SEEK:
				mLayoutVolume.setVisibility(View.GONE);
				break;
			case MSG_DELAYED_HIDE_POP:
				mLayoutSelectPlay.setVisibility(View.GONE);
				break;
			// Posted by stopPlay, so stopping runs on the handler's thread and not on the
			// caller's.
			case MSG_STOP_PLAY:
				stopPlayback();
				break;
			}
		}
		return false;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes the touch only when it lands on the video view and the gesture detector handles
        // it.
        return v == mVideo.getView() && mGestureDetector.onTouchEvent(event);
    }
	
	/**
	 * 播放完毕回调
	 */
	private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer mp) {
		    onCompleteEvent();
		}
	};

	/**
	 * Shared by the completion callback and the 10-minute preview cut-off. The next episode is
	 * requested only when the position is within 1000 ms of the duration, so a cut-off at 600000
	 * ms of a 2700000 ms video resets the UI without advancing. In both cases status becomes
	 * PLAYCOMPLETED, polling stops and the backlight control is turned off. The screen is then
	 * forced to portrait and released after 2 s if auto-rotate is on.
	 */
	private void onCompleteEvent() {
		if (Math.abs(mVideo.getDuration()) - mVideo.getCurrentPosition() < 1000) {
			handler.sendEmptyMessage(MSG_PLAYCOMPLETE);
		}
		MyLog.Logi(TAG, "onCompletion called");
		mPlayerStatus = PlayerStatus.PLAYCOMPLETED;
		mTvCurrentTimeP.setText(TimeTools.stringForTime(0));
		mSeekBarP.setProgress(0);
		mSeekBarP.setSecondaryProgress(0);
		handler.removeMessages(MSG_GET_POSITION);
		handler.removeMessages(MSG_GET_BUFFERINGPERCENT);
		// 关闭屏幕置亮
		PlayerTools.controlBackLight(getActivity(), false);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		delayCleanScreenOrientation();
	}

	/**
	 * 定义回调接口OnErrorListener,实现播放错误的处理
	 */
	private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
		public boolean onError(IMediaPlayer mp, int what, int extra) {
			// what说明错误类型,extra是补充说明错误类型
			MyLog.e("MEDIA_ERROR:" + what);
			// Only records ERROR; no UI changes happen here.
			mPlayerStatus = PlayerStatus.ERROR;
			return false;
		}
	};

	/**
	 * 定义回调接口OnInfoListener,处理缓冲开始与结束
	 */
	private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
		public boolean onInfo(IMediaPlayer mp, int what, int extra) {
			// Buffering start shows the loading layer and blocks seeking. Buffering end and the
			// audio-rendering-start code both clear it, so audio starting also ends the loading
			// state.
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:// 701 卡
				MyLog.d("MEDIA_INFO_BUFFERING_START:");
				onBufferStartEvent();
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 702 卡
				MyLog.d("MEDIA_INFO_BUFFERING_END:");
				onBufferCompleteEvent();
				break;
			case 10002: // MEDIA_INFO_AUDIO_RENDERING_START
				MyLog.d("MEDIA_INFO_AUDIO_RENDERING_START:");
				onBufferCompleteEvent();
				break;
			}
			return false;
		}
	};

	/**
	 * 定义回调接口定义OnSeekCompleteListener,
	 */
	private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {

		public void onSeekComplete(IMediaPlayer mp) {
			mp.getDuration();
			mp.getCurrentPosition();
		}
	};

	/**
	 * 定义回调接口实现OnPreparedListener的调用
	 */
	private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(IMediaPlayer mp) {
			// For each newly prepared item, resets the time labels and seek bar, shows the
			// controls and starts position polling.
			handler.sendEmptyMessage(MSG_GET_POSITION);
			MyLog.Logi(TAG, "onPrepared called");
			mTvCurrentTimeP.setText(TimeTools.stringForTime(0));
			long nDuration = mVideo.getDuration();// 获得视频总长
			mImgLogo.setVisibility(View.GONE);
			mSeekBarP.setProgress(0);
			mSeekBarP.setSecondaryProgress(0);
			mTvDurationP.setText(TimeTools.stringForTime(nDuration));
			handler.sendEmptyMessage(MSG_GET_POSITION);
			mImgPlayButton.setImageResource(R.drawable.player_pause_btn_normal);
			showOrHidePlayUI(true);
			// The requested start position is applied only if it lies inside the video, e.g. 90000
			// ms in a 600000 ms video. It is cleared afterwards, so the next item starts at 0
			// unless setPreparedPosition is called again.
			if (mPreparedPosition > 0) {
				if (mPreparedPosition < nDuration) {
					// 如果设置了播放位置,调到指定位置开始播放
					mVideo.seekTo(mPreparedPosition);
				}
				mPreparedPosition = 0;
			}
            // Status becomes STARTED here and not in play, which set PREPARING.
            mPlayerStatus = PlayerStatus.STARTED;
		}
	};

	/**
	 * 设置view
	 */
	private void setViewConfig() {
		// Needs at least four flags: index 0 for favourites, 1 for download, 2 for TV casting and
		// 3 for the phone button. Each flag drives both the portrait and the landscape copy where
		// both exist.
		boolean[] viewConfig = listener.getViewConfig();
		mBtnFavP.setVisibility(viewConfig[0] ? View.VISIBLE : View.GONE);
		mBtnFavL.setVisibility(viewConfig[0] ? View.VISIBLE : View.GONE);

		mBtnDownP.setVisibility(viewConfig[1] ? View.VISIBLE : View.GONE);
		mBtnDownL.setVisibility(viewConfig[1] ? View.VISIBLE : View.GONE);

		mBtnDLnaP.setVisibility(viewConfig[2] ? View.VISIBLE : View.GONE);
		mBtnDLnaL.setVisibility(viewConfig[2] ? View.VISIBLE : View.GONE);

		mBtnPhoneP.setVisibility(viewConfig[3] ? View.VISIBLE : View.GONE);

		if (listener.isLive()) {
			mTvSp.setText("换台");
		} else {
			mTvSp.setText("选集");
		}

		// 直播时进度条不可拖动
		mSeekBarP.setEnabled(!listener.isLive() ? true : false);
	}

	/**
	 * 开始缓冲
	 */
	private void onBufferStartEvent() {
		// Cancels the pending linking and loading texts and shows the loading layer. It also turns
		// off the seek bar and gesture seeking until onBufferCompleteEvent runs.
		handler.removeMessages(MSG_SHOW_PLAY_LINKING);
		handler.removeMessages(MSG_SHOW_PLAY_LOADING);
		mLayoutLoading.setVisibility(View.VISIBLE);
		mSeekBarP.setEnabled(false);
		isGestureSeek = false;
	}

	/**
	 * 缓冲百分比
	 * 
	 * @param percent
	 */
	private void onBufferingUpdate(int percent) {
		if (!mLayoutLoading.isShown()) {
			mLayoutLoading.setVisibility(View.VISIBLE);
			mSeekBarP.setEnabled(false);
			isGestureSeek = false;
		}
		// Percent is clamped to 0..100. The secondary progress becomes that share of the duration
		// in ms, e.g. 25 % of 600000 ms gives 150000.
		if (percent > 100) {
			percent = 100;
		}
		if (percent < 0) {
			percent = 0;
		}
		mTvLoadingMsg.setText(String.format("缓冲中... %d%%", percent));
		long nDuration = mVideo.getDuration();
		int bufferedPosition = (int) ((nDuration * percent) / 100);
		MyLog.Logi(TAG, "onBufferingUpdate" + bufferedPosition);
		mSeekBarP.setSecondaryProgress(bufferedPosition);
	}
	
	/**
	 * 缓冲完成后调用
	 */
	private void onBufferCompleteEvent() {
		// Hides the loading layer, turns the seek bar and gesture seeking back on, and cancels
		// every pending loading message.
		mLayoutLoading.setVisibility(View.GONE);
		mSeekBarP.setEnabled(true);
		handler.removeMessages(MSG_GET_BUFFERINGPERCENT);
		handler.removeMessages(MSG_SHOW_PLAY_LINKING);
		handler.removeMessages(MSG_SHOW_PLAY_LOADING);
		isGestureSeek = true;
	}

	// 初始化播放区大小
	private void onSurfaceResize() {
		// Sizes the player area from the current display: full width with a 16:9 height in
		// portrait, and the full display height in landscape. Runs at start-up and again when the
		// screen returns to portrait.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutPlayer.getLayoutParams();
		int nScreenWidth = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		int nScreenHeight = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();

		// Example: a screen 1080 px wide gives 1080 * 9 / 16 = 607 px.
		lp.height = nScreenWidth * 9 / 16; // 播放区垂直播放时竖屏显示
		if (m_iCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp.height = nScreenHeight;
		}
		lp.width = nScreenWidth;
		mLayoutPlayer.setLayoutParams(lp);
		MyLog.i("video width = " + lp.width + " height=" + lp.height);
	}

	/**
	 * 初始化界面信息
	 */
	private void initView() {
		// Resets the labels and seek bar and sends every control button to onClick. The view
		// fields must already be injected by onCreateView.
		mTvCurrentTimeP.setText(TimeTools.stringForTime(0));
		mTvDurationP.setText(TimeTools.stringForTime(0));

		mLayoutLoading.setVisibility(View.GONE);

		mFlowNegativeButton.setOnClickListener(this);

		mPreviewClose.setOnClickListener(this);
		mPreviewOrder.setOnClickListener(this);
		mImgLockBig.setOnClickListener(this);
		mImgPlayButton.setOnClickListener(this);
		mImgPlayNext.setOnClickListener(this);
		mBtnBackP.setOnClickListener(this);
		mBtnBackL.setOnClickListener(this);
		mBtnFullP.setOnClickListener(this);
		mBtnFavP.setOnClickListener(this);
		mBtnDownP.setOnClickListener(this);
		mBtnFavL.setOnClickListener(this);
		mBtnDownL.setOnClickListener(this);

		mBtnDLnaP.setOnClickListener(this);
		mBtnDLnaL.setOnClickListener(this);
		mBtnPhoneP.setOnClickListener(this);
		mTvSp.setOnClickListener(this);
		mBtnShareL.setOnClickListener(this);
		mBtnShareP.setOnClickListener(this);

		mSeekBarP.setOnSeekBarChangeListener(m_listenerSeekBar);

		mSeekBarP.setProgress(0);
		mSeekBarP.setSecondaryProgress(0);

		mFlowMessage.setText(R.string.net_message);

		// The selection panel takes half the display height as its width and the display width as
		// its height, both read once at set-up.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutSelectPlay
				.getLayoutParams();
		lp.width = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay().getHeight()
				/ 2;
		lp.height = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		mLayoutSelectPlay.setLayoutParams(lp);
	}

	private SharePopupWindow share;

	/**
	 * 初始化播放器
	 */
	private void initPlayer() {

        // Creates the video view and adds it to the container. The engine is chosen from
        // Constants.PLAYER, the picture is stretched to fill the view and every callback is
        // attached.
        mVideo = new VideoViewInternal(getContext());

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);
		mVideo.getView().setLayoutParams(layoutParams);
        mLayoutPlayerContainer.addView(mVideo.getView());
        
        if (Constants.PLAYER == 0) { // 0:IJK播放器;1:EXO播放器
            MyLog.d("当前播放器：IJK");
            mVideo.setPreferPlayer(IVideoView.PreferPlayer.IJKPlayer);
        } else if (Constants.PLAYER == 1) {
            MyLog.d("当前播放器：EXO");
            mVideo.setPreferPlayer(IVideoView.PreferPlayer.EXOPlayer);
        } else {
            MyLog.d("当前播放器：Default");
            mVideo.setPreferPlayer(IVideoView.PreferPlayer.DEFAULT);
        }
        
        mVideo.setScaleType(IVideoView.ScaleType.fitXY);
        mVideo.getView().setOnTouchListener(this);
        mVideo.setOnCompletionListener(onCompletionListener);
        mVideo.setOnErrorListener(onErrorListener);
        mVideo.setOnInfoListener(onInfoListener);
        mVideo.setOnSeekCompleteListener(onSeekCompleteListener);
        mVideo.setOnPreparedListener(onPreparedListener);

        mPlayerStatus = PlayerStatus.INITIALIZED;

        // The user-agent string joins the province channel and the version name, and is stored in
        // WSetting under useAgent.
        String useAgent = "wasu_play_" + Constants.PROVINCE_CHANNEL + "_" + Constants.versionName;
		WSetting.putSetting("useAgent",useAgent );
	}

	public void startPlayDelay() {
        // Pauses current playback and schedules MSG_START_PLAY in 200 ms. Any pending copy is
        // removed first, so repeated calls start only one playback.
        if (mVideo.isPlaying()) {
            mVideo.pause();
        }
        handler.removeMessages(MSG_START_PLAY);
        handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
    }

    public void stopPlay() {
        // Any pending stop is replaced, so only one stop runs.
        handler.removeMessages(MSG_STOP_PLAY);
        handler.sendEmptyMessage(MSG_STOP_PLAY);
	}

	/**
	 * 播放视频
	 * 
	 * @throws IllegalStateException
	 * @throws IllegalArgumentException
	 * @throws IOException
	 */
	private void play(String playUrl) throws IllegalArgumentException,
			IllegalStateException, IOException {

        // Does nothing once the activity is finishing. The stored URL is replaced by the host's
        // merged URL and the linking text is scheduled 2 s ahead. Playback starts only if the
        // passed URL, not the merged one, passes the validity check.
        if (getActivity().isFinishing())
            return;

        mRealPlayUrl = listener.getMergedPlayUrl(playUrl);
        handler.removeMessages(MSG_SHOW_PLAY_LINKING);
        handler.removeMessages(MSG_SHOW_PLAY_LOADING);
        handler.sendEmptyMessageDelayed(MSG_SHOW_PLAY_LINKING, 2000);

        if (PlayerTools.isInputTextValid(playUrl)) {
            mPlayerStatus = PlayerStatus.PREPARING;
            mVideo.setVideoPath(mRealPlayUrl,null);
            mVideo.start();
            
            mTvCurrentTimeP.setText(TimeTools.stringForTime(0));
            mTvDurationP.setText(TimeTools.stringForTime(0));
        }
	}

	public void pause() {
		doPlayOrPauseBtn();
	}
	
	public void resumePlay() {
		doPlayOrPauseBtn();
	}
	
	/**
	 * This stops the video view, resets the UI, sets the status to STOPPED and ends the polling.
	 */
	private void stopPlayback() {
		mVideo.stopPlayback();
		mTvCurrentTimeP.setText(TimeTools.stringForTime(0));
		mTvDurationP.setText(TimeTools.stringForTime(0));
		mSeekBarP.setProgress(0);
		mSeekBarP.setSecondaryProgress(0);
		mPlayerStatus = PlayerStatus.STOPPED;
		MyLog.Logi(TAG, "onClick,but_stop:end");
		// 关闭屏幕置亮
		PlayerTools.controlBackLight(getActivity(), false);
		handler.removeMessages(MSG_GET_POSITION);
		handler.removeMessages(MSG_GET_BUFFERINGPERCENT);
	}

	/**
	 * 根据当前状态实时更新播放器状态
	 */
	private void UpdatePlayProgress() {
		// Position and duration are read only while playing, so a paused video keeps its last
		// labels.
		if (mVideo.isPlaying()) {
            long nDuration = mVideo.getDuration();// 获得视频总长
            long nPos = mVideo.getCurrentPosition();

            if (nDuration > 0) {
                // Progress is a percentage: 90000 ms of 600000 ms gives 15. A duration of zero or
                // less leaves the bar untouched.
                int progress = (int) (100 * nPos/ nDuration);
                mSeekBarP.setProgress(progress);
            }
            mTvCurrentTimeP.setText(TimeTools.stringForTime(nPos));
            mTvDurationP.setText(TimeTools.stringForTime(nDuration));
        }
	}

	public void setListener(onActivityCreatedListener listener) {
		onActivityCreatedListener = listener;
	}

	/**
	 * Must be set before onActivityCreated, since setViewConfig and many handlers call this
	 * listener without a null check.
	 */
	public void setListener(PlayerEventListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置播放真实地址
	 * 
	 * @param realPlayUrl
	 */
	public void setRealPlayUrl(String realPlayUrl) {
		// Read by MSG_START_PLAY, doDLNA and the TV menu; play overwrites it with the merged URL.
		mRealPlayUrl = realPlayUrl;
	}

	/**
	 * 设置title
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		mTvTitleL.setText(title);
	}

	public void setIsOrder(boolean isOrder) {
		this.isOrder = isOrder;
	}

	/**
	 * 设置是或否点播
	 * 
	 * @param openPlay
	 */
	public void setOpenPlay(boolean openPlay) {
		this.openPlay = openPlay;
	}

	public boolean getOpenPlay() {
		return openPlay;
	}

	/**
	 * 是否正在播放
	 * 
	 * @return
	 */
	public boolean getPlaying() {
		return mVideo.isPlaying();
	}
	
	/**
	 * 判断播放器暂停了
	 * @return
	 */
	public boolean isPaused() {
	    return mPlayerStatus == PlayerStatus.PAUSED;
    }

    /**
     * 判断未开始播放
     * @return
     */
	public boolean isIdle() {
		return mPlayerStatus == PlayerStatus.IDLE;
    }

	/**
	 * 设置准备时的播放进度
	 * @param position
	 */
	public void setPreparedPosition(int position) {
		// onPrepared uses this once and then clears it.
		mPreparedPosition = position;
	}

	/**
	 * 获取总长
	 * 
	 * @return
	 */
	public long getTotalLength() {
		// Whole seconds: 600000 ms gives 600.
		return mVideo.getDuration() / 1000;
	}

	/**
	 * 获取视频进度长度
	 * 
	 * @return
	 */
	public long getProgressLength() {
		return mVideo.getCurrentPosition() / 1000;
	}

	/**
	 * 是否下载
	 * @param code
	 * @return
	 */
	public boolean getIsDownloaded(String code) {
		try {
			// Looks up the first download record whose cid equals code and sets both download
			// buttons to the matching pressed or normal icon. Returns true only when a record
			// exists. A database error returns false and leaves the icons unchanged.
			DownloadingDO downing = dbUtils.findFirst(Selector
					.from(DownloadingDO.class).where("cid", "=", code));
			if (downing != null) {
				setBtnDownloadDrawable(R.drawable.player_topp_btn_down_p);
				return true;
			} else {
				setBtnDownloadDrawable(R.drawable.player_topp_btn_down_n);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setDownloadID(String download_id) {
		mDownload_id = download_id;
	}

	public String getDownloadID() {
		return mDownload_id;
	}

	public void setBtnDownloadDrawable(int resId) {
		mBtnDownP.setImageResource(resId);
		mBtnDownL.setImageResource(resId);
	}

	/**
	 * 是否收藏
	 * @param isFavor
	 */
	public void setFavor(boolean isFavor) {
		this.isFavor = isFavor;
	}

	public boolean getFavor() {
		return isFavor;
	}

	public void setFavorID(String favor_id) {
		mFavor_id = favor_id;
	}

	public String getFavorID() {
		return mFavor_id;
	}

	public void setBtnFavoDrawable(int resId) {
		mBtnFavP.setImageResource(resId);
		mBtnFavL.setImageResource(resId);
	}

	/**
	 * 隐藏试看view
	 */
	public void hidePreviewView() {
		mLayoutPreview.setVisibility(View.GONE);
		mLayoutPreviewTips.setVisibility(View.GONE);
	}

	/**
	 * 展示预览view
	 */
	public void showPreviewView(long time) {
		// 试看配置开关
		if (Constants.isOpenPreview) {
			// Acts only when preview is switched on in Constants. The tip is widened to VDP_240
			// and centred, then after time ms UPDATE_SHOW_PREVIEW narrows it and aligns it right.
			// A restore that is already pending is replaced.
			mTvPreview.setText(R.string.noorder_message_1);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLayoutPreviewTips
					.getLayoutParams();
			lp.width = getResources().getDimensionPixelSize(R.dimen.VDP_240);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mLayoutPreviewTips.setLayoutParams(lp);
			mLayoutPreviewTips.setVisibility(View.GONE);

			handler.removeMessages(UPDATE_SHOW_PREVIEW);
			handler.sendEmptyMessageDelayed(UPDATE_SHOW_PREVIEW, time);
		}
	}

	public void removeAllTitleFragmentViews() {
		mLayoutIndicator.removeAllViews();
	}

	public void addTitleFragmentView(TextView tv) {
		mLayoutIndicator.addView(tv);
	}

	public void setViewpagerClick(int pos, ViewPager viewPager) {
		// Tabs are matched by view id, not by position. The tab whose id equals pos is selected
		// and the pager moves to that tab's child index; all other tabs are deselected.
		for (int i = 0; i < mLayoutIndicator.getChildCount(); i++) {
			TextView tab = (TextView) mLayoutIndicator.getChildAt(i);

			if (tab.getId() == pos) {
				viewPager.setCurrentItem(i);
				tab.setSelected(true);
			} else {
				tab.setSelected(false);
			}
		}
	}

	/**
	 * 选集、更多、周边等碎片处理添加
	 * 
	 * @param fragment
	 */
	public void showSelectPlayFragment(BaseFragment fragment) {
		mLayoutSelectPlay.setVisibility(View.VISIBLE);
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		List<Fragment> fragments = getFragmentManager().getFragments();
		// The fragment is added to the selection container only if the fragment manager does not
		// already hold it, and then shown. commitAllowingStateLoss lets this run after state has
		// been saved, but that change may then be lost.
		if (!fragments.contains(fragment)) {
			transaction.add(R.id.layout_select_play, fragment);
		}

		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 选集、更多、周边等碎片处理移除
	 * 
	 * @param fragments
	 */
	public void hideSelectPlayFragment(BaseFragment... fragments) {

		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// Null entries are skipped, so callers can pass fragments that were never created. The
		// container is hidden after the commit.
		for (BaseFragment fragment : fragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		transaction.commitAllowingStateLoss();

		mLayoutSelectPlay.setVisibility(View.GONE);
	}

	/**
	 * 显示flow流量
	 * 
	 * @param show
	 */
	public void showFlowView(boolean show) {
		mLayoutFlow.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 触屏事件监听
	 */

	public boolean onTouchEvent(MotionEvent event) {
		// When the finger lifts, the swipe baselines are cleared so the next volume or brightness
		// swipe reads the current value again. A pending horizontal seek is applied once, using
		// the seekvalue worked out while scrolling.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mGestureVolume = -1;
			mBrightness = -1f;
			if (mSeektime > 0) {
				mVideo.seekTo(seekvalue);
			}

			mSeektime = 0;

			// 隐藏标题与状态
			handler.removeMessages(MSG_DELAYED_HIDE_BAR);
			handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, 4000);
		}
		return mGestureDetector.onTouchEvent(event);
	}

	private void onPauseEvent() {
        // Saves history with false, shows the controls and closes the share window if one was
        // created.
        listener.addOrUpdateHistory(false);
		showOrHidePlayUI(true);
		if (share != null) {
			share.dismiss();
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Centre toggles play and pause, up hides the controls and down stops playback. Left and
		// right step the seek bar by its key increment, and back is swallowed. Other keys return
		// false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			doPlayOrPauseBtn();
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			showOrHidePlayUI(false);
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			stopPlayback();
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				mSeekBarP.setProgress(mSeekBarP.getProgress()
						- mSeekBarP.getKeyProgressIncrement());
			} else {
				mSeekBarP.setProgress(mSeekBarP.getProgress()
						+ mSeekBarP.getKeyProgressIncrement());
			}
			handled = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			MyLog.Logi(TAG, "KEYCODE_BACK in");
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// While the screen is locked, back is swallowed. A local start stops, closes the
			// panel and consumes back. In portrait, history is saved, playback state is reset and false is returned
			// so the caller handles back. In landscape, the screen rotates to portrait and back is
			// consumed.
			if (!isLockScreen) {
				if (listener.isStartFromLoad()) { // 本地播放直接退出
					handler.removeMessages(MSG_GET_POSITION);
					stopPlayback();
					PanelManage.getInstance().PopView(null);
					handled = true;
				} else {
					if (m_iCurOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						// 返回上一级退出
						handler.removeMessages(MSG_GET_POSITION);
                        listener.addOrUpdateHistory(false);
						stopPlayback();
						getActivity().setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						return false;
					} else {
						getActivity().setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						delayCleanScreenOrientation();
					}
					handled = true;
				}
			} else {
				handled = true;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// A seek bar whose max is 0 has nothing to step, so the key is consumed without any
			// change.
			if (mSeekBarP.getMax() == 0) { // sb disable; no change
				handled = true;
				break;
			}
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				mSeekBarP.setProgress(mSeekBarP.getProgress()
						- mSeekBarP.getKeyProgressIncrement());
			} else {
				mSeekBarP.setProgress(mSeekBarP.getProgress()
						+ mSeekBarP.getKeyProgressIncrement());
			}
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

	/**
	 * 返回按钮
	 */
	private void doBackBtn(boolean isPortrait) {
		// Back in portrait saves history, stops playback and closes the panel. Back in landscape
		// closes only for local playback; otherwise it rotates to portrait and playback continues.
		if (isPortrait) {
			handler.removeMessages(MSG_GET_POSITION);
            listener.addOrUpdateHistory(false);
			stopPlayback();
			PanelManage.getInstance().PopView(null);
		} else {
			if (listener.isStartFromLoad()) { // 本地播放直接退出
				handler.removeMessages(MSG_GET_POSITION);
				stopPlayback();
				PanelManage.getInstance().PopView(null);
			} else {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				delayCleanScreenOrientation();
			}
		}
	}

	/**
	 * 播放暂停
	 */
	private void doPlayOrPauseBtn() {
		// Nothing happens unless openPlay is true. A login-gated local start shows the login
		// dialog instead of toggling, except for the pause and resume of onPause and onResume.
		if (Constants.needLogin && listener.isStartFromLoad() && !isActivityPause) {
			showLoginDialog();
		} else if (openPlay) {
            // Corrects a stale status when the player is actually playing, so the toggle below
            // pauses it.
            if (mVideo.isPlaying()) {
                mPlayerStatus = PlayerStatus.STARTED;
            }
			MyLog.Logi(TAG, "player state = " + mPlayerStatus);
			switch (mPlayerStatus) {
			case STARTED:
                mVideo.pause();
				mPlayerStatus = PlayerStatus.PAUSED;
                mImgPlayButton
						.setImageResource(R.drawable.player_play_btn_normal);
				handler.removeMessages(MSG_DELAYED_HIDE_BAR);
				showOrHidePlayUI(true);
				break;
			case PAUSED:
				mPlayerStatus = PlayerStatus.STARTED;
                mVideo.start();
				mImgPlayButton
						.setImageResource(R.drawable.player_pause_btn_normal);
                handler.removeMessages(MSG_DELAYED_HIDE_BAR);
				showOrHidePlayUI(true);
				break;
			case IDLE:
			case PLAYCOMPLETED:
			case STOPPED:
				// A finished, stopped or never-started player is restarted through MSG_START_PLAY,
				// which needs a valid mRealPlayUrl.
				handler.sendEmptyMessageDelayed(MSG_START_PLAY, 200);
				showOrHidePlayUI(true);
				mImgPlayButton
						.setImageResource(R.drawable.player_pause_btn_normal);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 锁定或解锁屏幕方向
	 */
	private void doLockTheScreen() {
		// Toggles the lock and reads the current configuration orientation. Locking in landscape
		// pins landscape, locking in portrait pins portrait, and unlocking hands control back to
		// the sensor.
		isLockScreen = !isLockScreen;
		m_iCurOrientation = getResources().getConfiguration().orientation;
		LockTheScreen(isLockScreen, m_iCurOrientation);
		handler.removeMessages(MSG_DELAYED_HIDE_BAR);
		showOrHidePlayUI(true);
		if (isLockScreen) {
			mImgLockBig.setImageResource(R.drawable.player_lock_btn_normal);
		} else {
			mImgLockBig.setImageResource(R.drawable.player_unlock_btn_normal);
		}
	}

	public void LockTheScreen(boolean isLockScreen, int orientation) {
		if (isLockScreen) {
			// The parameter arrives as a Configuration value and is reused as an ActivityInfo
			// value. For a non-portrait orientation, the display rotation picks landscape or
			// reverse landscape. Reverse landscape is requested as it is; any other non-portrait
			// result requests SCREEN_ORIENTATION_LANDSCAPE below.
			if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				// 若为横屏则与其他两种逐个做判断
				int rotation = getActivity().getWindowManager()
						.getDefaultDisplay().getRotation();
				switch (rotation) {
				case Surface.ROTATION_0:
				case Surface.ROTATION_180:
					break;
				case Surface.ROTATION_90:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_270:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				}
			}
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				getActivity().setRequestedOrientation(
						orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
								? orientation : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/**
	 * 全屏操作
	 */
	private void doFullScreen() {

		// Forces landscape and hands control back to the sensor after 2 s if auto-rotate is on.
		// Also starts the 1 s clock shown in mTvTimeL.
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		delayCleanScreenOrientation();

		// 界面显示处理元素
		handler.removeMessages(MSG_DELAYED_SHOW_TIME);
		handler.sendEmptyMessageDelayed(MSG_DELAYED_SHOW_TIME, 1000);
	}

	/**
	 * 系统自动旋转开启时，延迟恢复为自动方向
	 */
	private void delayCleanScreenOrientation() {
		// Reads the system auto-rotate setting, with 0 as the default when it is absent. When the
		// value is 1, the forced orientation is released 2 s later; otherwise it stays.
		m_systemRotationStatus = Settings.System.getInt(getContext()
				.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0);

		if (m_systemRotationStatus == 1) {
			// 打开自动旋转时，延迟2s将方向置为自动
			handler.removeMessages(MSG_DELAYED_ORIENTATION);
			handler.sendEmptyMessageDelayed(MSG_DELAYED_ORIENTATION, 2000);
		}
	}

	private void setFullScreen(boolean enable) {
		// The selection panel is hidden first. Enabling sets FLAG_FULLSCREEN and lets the layout
		// extend past the screen decorations; disabling clears both.
		handler.sendEmptyMessage(MSG_DELAYED_HIDE_POP);

		if (enable) {
			getActivity().getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getActivity().getWindow().setAttributes(lp);
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attr = getActivity().getWindow()
					.getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getActivity().getWindow().setAttributes(attr);
			getActivity().getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * 拨号
	 */
	private void doPhone() {
		// Asks for confirmation before ACTION_CALL, which dials at once and needs the call-phone
		// permission. Only the dialog's buttons can close it.
		ExtraDialog extraDialog = new ExtraDialog.Builder(getActivity(),
				R.layout.extra_dialog_two_btn)
				.setMessage("是否拨打电话：4000000000")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:4000000000"));
								startActivity(intent);
								dialog.dismiss();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
	 * 收藏或取消收藏
	 */
	private void doAddOrDeleFav() {
		if (Constants.needLogin) {
			showLoginDialog();
		} else {
			// The type code sent to the host depends on the current favourite flag. The flag is
			// not changed here; only setFavor changes it.
			if (isFavor) {
			    listener.uploadCollectionOrHistoryWithType(5004);
			} else {
                listener.uploadCollectionOrHistoryWithType(5002);
			}
		}
	}

	/**
	 * 下载
	 */
	private void doDownloaded(boolean isPortrait) {
		if (Constants.needLogin) {
			showdownLoginDialog();
		} else {
			// Off Wi-Fi the user must confirm before the host downloads; isWifi is refreshed in
			// onResume.
			if (!isWifi) {
				showDownLoadDialog(isPortrait);
			} else {
				listener.doDownloaded(isPortrait);
			}
		}
	}

	/**
	 * 获取正在下载的地址
	 * 
	 * @param code
	 * @return
	 */
	public String getLoadPath(String code) {
		try {
			// Searches only records whose process text marks a finished download. The first whose
			// cid equals code returns its local URL plus .m3u8. No match or a database error
			// returns an empty string.
			List<DownloadingDO> downings = dbUtils
					.findAll(Selector.from(DownloadingDO.class).where(
							"process", "=", "下载已完成"));
			if (downings != null) {
				// 解析下载地址
				for (DownloadingDO down : downings) {
					if (down.cid.equals(code)) {
						return down.getLocalUrl() + ".m3u8";
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 显示分享
	 */
	private void showShare(boolean isLandscape) {
		if (Constants.needLogin) {
			showLoginDialog();
		} else {
			// The share window is built on first use only. Every call passes the current item's
			// share model and orientation.
			if (share == null) {
				// 初始化 ShareSDK
				ShareSDK.initSDK(getContext());
				share = new SharePopupWindow(mContext);
				share.setPlatformActionListener(new MyPlatformActionListener());
			}
			share.initShareParams(listener.getShareModel());
            share.setIsLandscape(isLandscape);
			share.showShareWindow();
			share.showAtLocation(mLayoutPlayer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	/**
	 * 分享监听
	 */
	private class MyPlatformActionListener implements PlatformActionListener {

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			// Each share callback moves to the UI thread before it shows a toast and closes the
			// share window.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ShowMessage.TostMsg("分享失败");
					if (share != null) {
						share.dismiss();
					}
				}
			});
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ShowMessage.TostMsg("分享成功");
					if (share != null) {
						share.dismiss();
					}
				}
			});
		}

		@Override
		public void onCancel(Platform platform, int action) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ShowMessage.TostMsg("分享取消");
					if (share != null) {
						share.dismiss();
					}
				}
			});
		}
	}

	/**
	 * 推送到电视
	 */
	private void doDLNA() {
		if (Constants.needLogin) {
			showLoginDialog();
		} else {
			// Casting needs login and a non-empty play URL. Without Wi-Fi the observer is called
			// with status 0 and no menu opens. Otherwise any open menu is closed, and a new one
			// lists each known device by index, marks the remote-control device and ends with a
			// scan entry.
			if (!TextUtils.isEmpty(mRealPlayUrl)) {
				if (!profile.getInstance().getWifiMgr(getActivity())
						.isEnableWifiNetwork()) {
					mScanTVStatusChangeObserver.notify(0, null);
				} else {
					closeCurrentMenu();
					mRemoteMenu = new tvPopupMenu(getActivity());
					mRemoteMenu.addCaption(-1,
							getActivity()
									.getString(R.string.menu_select_connection));
					for (int i = 0; i < profile.getInstance()
							.getDeviceManage().getCount(); i++) {
						DeviceItem device = profile.getInstance()
								.getDeviceManage().getItem(i);
						String strDeviceName = device.toString();

						if (profile.getInstance().getDeviceManage()
								.getRemoteControlDevice() == device) {
							mRemoteMenu
									.add(i,
											strDeviceName,
											getActivity().getString(
													R.string.menu_remote),
											false, true, false);
						} else {
							mRemoteMenu.add(i, strDeviceName);
						}
					}
					mRemoteMenu.add(MENUID_SCANTVDEVICE, getActivity()
							.getString(R.string.tvhelpmain_scan_title));
					mRemoteMenu
							.setOnMenuItemClickListener(connection_menuitemClick);
					mRemoteMenu.show(getActivity().getWindow().findViewById(
							android.R.id.content));
				}
			}
		}
	}

	private void closeCurrentMenu() {
		if (mRemoteMenu != null && mRemoteMenu.isShowing()) {
			mRemoteMenu.closeMenu();
		}
	}

	/**
	 * Menu id of the scan entry. Device entries use their list index as id, so the click listener
	 * tells the two apart by this value.
	 */
	private static final int MENUID_SCANTVDEVICE = 1000;
	tvPopupMenu.OnTVMenuItemClickListener connection_menuitemClick = new tvPopupMenu.OnTVMenuItemClickListener() {

		@Override
		public boolean onTVMenuItemClick(tvPopupMenu.MenuItem item) {
			if (item != null) {
				// The scan entry shows progress and starts the UPnP service;
				// STATUS_SEARCH_FINISHED in the observer hides the progress again.
				if (item.mItemID == MENUID_SCANTVDEVICE) {
					mRemoteMenu.showProgress(true);
					mDeviceMgr.startUpnpService();
				} else {
					// Choosing a device stops local playback and passes the device index, URL,
					// live flag and title to the next panel, then closes this one.
					stopPlayback();
					// 关闭屏幕置亮
					PlayerTools.controlBackLight(getActivity(), false);
					if (mRealPlayUrl != null) {
						// 将当前播放地址推送到所选设备
						Bundle bd = new Bundle();
						bd.putInt("DeviceID", item.mItemID);
						bd.putString("playUrl", mRealPlayUrl);
						bd.putBoolean("isLive", listener.isLive());
						bd.putString("title", listener.getContentName());
						PanelManage.getInstance().PushView(23, bd);
						PanelManage.getInstance().PopView(null);
					}
				}
			}
			return false;
		}
	};

	/**
	 * 电视盒子扫描回调
	 */
	DeviceManage.statusChangeObserver mScanTVStatusChangeObserver = new DeviceManage.statusChangeObserver() {
		@Override
		public void notify(int status, Object data) {
			switch (status) {
			// STATUS_SEARCH_FINISHED only stops the scan spinner. STATUS_DEVICE_ADDED and statuses 10
			// and 11 rebuild the device list with the same id scheme as doDLNA.
			case DeviceManage.STATUS_SEARCH_FINISHED: {
				if (mRemoteMenu != null) {
					mRemoteMenu.showProgress(false);
				}
				break;
			}
			case DeviceManage.STATUS_DEVICE_ADDED:
			case 10:
			case 11: {
				if (mRemoteMenu != null) {
					mRemoteMenu.clearMenuItem();
					mRemoteMenu.addCaption(-1,
							getString(R.string.menu_select_connection));

					for (int i = 0; i < profile.getInstance()
							.getDeviceManage().getCount(); i++) {
						DeviceItem device = profile.getInstance()
								.getDeviceManage().getItem(i);
						String strDeviceName = device.toString();
						if (profile.getInstance().getDeviceManage()
								.getRemoteControlDevice() == device) {
							mRemoteMenu.add(i, strDeviceName,
									getString(R.string.menu_remote), false,
									true, false);
						} else {
							mRemoteMenu.add(i, strDeviceName);
						}
					}
					mRemoteMenu.add(MENUID_SCANTVDEVICE,
							getString(R.string.tvhelpmain_scan_title));
					// The menu was cleared first, so devices found again are not listed twice.
					mRemoteMenu.showListview();
				}
				break;

			}
			default:
				break;
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener m_listenerSeekBar = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Ordinary dragging does not seek here; the seek happens when tracking stops. A
			// progress change seeks directly only when the bar carries the autoTest tag, and the
			// tag is cleared so this happens once per tag.
			if (!listener.isLive()) {
				if (mSeekBarP != null && mSeekBarP.getTag() != null
						&& mSeekBarP.getTag() == "autoTest") {
					// 是自动化测试进度情况
					mSeekBarP.setTag(null);
					int seekPoint = (mVideo.getDuration() * progress) / seekBar
							.getMax();
					mVideo.seekTo(seekPoint);
				}
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			// Converts the bar position into ms: with a max of 100, progress 15 on a 600000 ms
			// video gives 90000. Live content ignores the drag, and a completed video is started
			// again by doPlayOrPauseBtn after the seek.
			if (!listener.isLive()) {
				mSeekBarP.setProgress(seekBar.getProgress());
				int seekPoint = (seekBar.getProgress() * mVideo
						.getDuration()) / seekBar.getMax();
				mVideo.seekTo(seekPoint);
                if (mPlayerStatus == PlayerStatus.PLAYCOMPLETED) {
                    // 如果播放完成
                    doPlayOrPauseBtn();
                }
            }
        }
    };

	/**
	 * 判断显示或隐藏时播放器的操作界面
	 */

	private void showOrHidePlayUI(boolean isShow) {
		// Shows the controls that fit the current orientation and lock state, or hides them all.
		// Every call first queues hiding of the selection panel.
		handler.sendEmptyMessage(MSG_DELAYED_HIDE_POP);

		if (isShow) {
			mLayoutPlayerProgress.setVisibility(View.VISIBLE);
			if (m_iCurOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				mLayoutTitleP.setVisibility(View.VISIBLE);
				mLayoutTitleL.setVisibility(View.GONE);
				mImgPlayButton.setVisibility(View.VISIBLE);
				mImgLockBig.setVisibility(View.GONE);
				if (listener != null && listener.showNextButton()) {
					mImgPlayNext.setVisibility(View.VISIBLE);
				} else {
					mImgPlayNext.setVisibility(View.GONE);
				}
				mBtnFullP.setVisibility(View.VISIBLE);
				mTvSp.setVisibility(View.GONE);
			} else {
				mBtnFullP.setVisibility(View.GONE);
				// Locked landscape shows only the lock button and turns off the seek bar, so
				// unlocking is the only action left.
				if (isLockScreen == true) {
					mLayoutTitleP.setVisibility(View.GONE);
					mLayoutTitleL.setVisibility(View.GONE);
					mImgLockBig.setVisibility(View.VISIBLE);
					mImgPlayButton.setVisibility(View.GONE);
					mSeekBarP.setEnabled(false);
					mTvSp.setVisibility(View.GONE);
					mImgPlayNext.setVisibility(View.GONE);
				} else {
					mLayoutTitleP.setVisibility(View.GONE);
					mLayoutTitleL.setVisibility(View.VISIBLE);

					mSeekBarP.setEnabled(true);
					mImgPlayButton.setVisibility(View.VISIBLE);
					mImgLockBig.setVisibility(View.VISIBLE);
					if (listener != null && listener.showNextButton()) {
						mImgPlayNext.setVisibility(View.VISIBLE);
						mTvSp.setVisibility(View.VISIBLE);
					} else {
						mImgPlayNext.setVisibility(View.GONE);
						if (listener.isLive()) {
							mTvSp.setVisibility(View.VISIBLE);
						} else {
							mTvSp.setVisibility(View.GONE);
						}
					}
				}
			}
			// Showing the controls restarts the 4 s auto-hide timer.
			handler.removeMessages(MSG_DELAYED_HIDE_BAR);
			handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_BAR, 4000);
		} else {
			mLayoutPlayerProgress.setVisibility(View.GONE);
			mLayoutTitleP.setVisibility(View.GONE);
			mLayoutTitleL.setVisibility(View.GONE);
			mImgLockBig.setVisibility(View.GONE);
			mImgPlayButton.setVisibility(View.GONE);
			mImgPlayNext.setVisibility(View.GONE);
			mTvSp.setVisibility(View.GONE);
			mBtnFullP.setVisibility(View.GONE);
		}
	}

	/**
	 * 下载登录
	 */
	protected void showdownLoginDialog() {

		// Same as showLoginDialog but with a download-specific message. The confirm button pushes
		// a new panel, and back or a tap outside does not close either dialog.
		ExtraDialog extraDialog = new ExtraDialog.Builder(getActivity(),
				R.layout.extra_dialog_two_btn)
				.setMessage("未登录不允许下载")
				.setPositiveButton(R.string.login_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 登录
								PanelManage.getInstance().PushView(5, null);
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.login_cancel,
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

	protected void showLoginDialog() {
		ExtraDialog extraDialog = new ExtraDialog.Builder(getActivity(),
				R.layout.extra_dialog_two_btn)
				.setMessage(R.string.login_message)
				.setPositiveButton(R.string.login_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 登录
								PanelManage.getInstance().PushView(5, null);
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.login_cancel,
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
	 * 显示订购跳转窗口
	 * 
	 * @param messageId
	 * @param positiveText
	 * @param negativeText
	 * @param isPlay
	 */
	public void showOrderDialog(int messageId, String positiveText,
			String negativeText, final boolean isPlay) {
		// The confirm button pushes the ordering panel and closes this one. Cancel starts playback
		// 200 ms later when isPlay is true.
		ExtraDialog order_extraDialog = new ExtraDialog.Builder(getActivity(),
				R.layout.extra_dialog_two_btn).setMessage(messageId)
				.setPositiveButton(positiveText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PanelManage.getInstance().PushView(8, null);
								dialog.dismiss();
								PanelManage.getInstance().PopView(null);
							}
						}).setNegativeButton(negativeText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (isPlay) {
									setOpenPlay(true);
									handler.sendEmptyMessageDelayed(
											MSG_START_PLAY, 200);
								}
								dialog.dismiss();
							}
						}).create();
		order_extraDialog.setCancelable(false);
		order_extraDialog.setCanceledOnTouchOutside(false);
		order_extraDialog.show();
	}

	/**
	 * 显示订购跳转窗口
	 * 
	 * @param message
	 * @param positiveText
	 * @param negativeText
	 * @param isPlay
	 */
	public void showOrderDialog(String message, String positiveText,
			String negativeText, final boolean isPlay) {
		ExtraDialog order_extraDialog = new ExtraDialog.Builder(getActivity(),
				R.layout.extra_dialog_two_btn).setMessage(message)
				.setPositiveButton(positiveText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PanelManage.getInstance().PushView(8, null);
								dialog.dismiss();
								PanelManage.getInstance().PopView(null);
							}
						}).setNegativeButton(negativeText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (isPlay) {
									openPlay = true;
									handler.sendEmptyMessageDelayed(
											MSG_START_PLAY, 200);
								}
								dialog.dismiss();
							}
						}).create();
		order_extraDialog.setCancelable(false);
		order_extraDialog.setCanceledOnTouchOutside(false);
		order_extraDialog.show();
	}

	// 跳转订购时可选择是否关闭当前页面
	public void showOrderDialog(String message, String positiveText,
			String negativeText, final boolean isPlay, final boolean closeMe) {
		// Works like the other variants, but closing this panel is optional, and cancel resumes a
		// paused video instead of starting it again.
		ExtraDialog order_extraDialog = new ExtraDialog.Builder(getActivity(),
				R.layout.extra_dialog_two_btn).setMessage(message)
				.setPositiveButton(positiveText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PanelManage.getInstance().PushView(8, null);
								dialog.dismiss();
								if (closeMe) {
									PanelManage.getInstance().PopView(null);
								}
							}
						}).setNegativeButton(negativeText,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (isPlay) {
									openPlay = true;
									if (isPaused()) {
										resumePlay();
									} else {
										startPlayDelay();
									}
								}
								dialog.dismiss();
							}
						}).create();
		order_extraDialog.setCancelable(false);
		order_extraDialog.setCanceledOnTouchOutside(false);
		order_extraDialog.show();
	}
	
	/**
	 * 4G/3G下载
	 */
	private void showDownLoadDialog(final boolean isPortrait) {
		// Confirming hands the download to the host with the same orientation flag.
		ExtraDialog extraDialog = new ExtraDialog.Builder(getActivity(),
				R.layout.extra_dialog_two_btn)
				.setMessage("正在使用3G/4G流量，确认下载吗")
				.setPositiveButton("确认下载",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								listener.doDownloaded(isPortrait);
								dialog.dismiss();
							}
						}).setNegativeButton("取消",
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
	 * 音量声音的处理
	 */
	private void initVolume() {
		// 初始化音量大小
		mAudioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		// Applies the saved player volume, stored as a percent string, to the music stream, or 40
		// % when nothing is saved. A saved value of -1 takes the current system volume instead,
		// and sets it to 0 in silent or vibrate mode.
		mTotalVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
		String volumeStr = StoragePreference.ShareInstance().get(
				PREF_PLAYER_VOLUME_NAME);
		if (volumeStr != null && volumeStr.length() > 0) {
			mVolume = Integer.parseInt(volumeStr);
		} else {
			mVolume = DEFAULT_VOLUME; // 默认音量
		}
		if (mVolume == -1) {
			// 取当前系统音量
			mVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC)
					* 100 / mTotalVolume;
			if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
					|| mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
				mVolume = 0;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			}
		} else {
			// Example: a stream maximum of 15 at 40 % gives 15 * 40 / 100 = 6 steps.
			mAudioManager
					.setStreamVolume(AudioManager.STREAM_MUSIC, mTotalVolume
							* mVolume / 100, 0);
		}
	}

	// 滑动改变声音大小
	private void onVolumeSlide(float percent) {
		// The first scroll of a swipe records the starting volume and shows the overlay. Later
		// scrolls add percent of the full range to that start. Example: maximum 15, start 6, and a
		// swipe of half the area height gives (int)(0.5 * 15) + 6 = 13, clamped to 0..15.
		if (mGestureVolume == -1) {
			mGestureVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mGestureVolume < 0)
				mGestureVolume = 0;

			// 显示
			mImgSpeaker.setImageResource(R.drawable.video_volumn_bg);
			mLayoutVolume.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_SEEK, 2000);
		}
		int index = (int) (percent * mTotalVolume) + mGestureVolume;

		if (index > mTotalVolume)
			index = mTotalVolume;
		else if (index < 0)
			index = 0;

		// 变更声音
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index,
				AudioManager.FLAG_PLAY_SOUND);

		// 变更进度条
		int volume_progress = index * 100 / mTotalVolume;
		mTvVolume.setText(volume_progress + "%");
		// setVolume receives 13 * 100 / 15 = 86 and stores the percent the stream actually
		// reached.
		setVolume(volume_progress);
	}

	/**
	 * Clamps to 0..100, and only on a change sets the stream and reads it back, so mVolume holds
	 * what the stream can represent. For example, 50 % of 15 sets 7 steps and stores 7 * 100 / 15
	 * = 46.
	 */
	private void setVolume(int aVolume) {
		if (aVolume <= 0)
			aVolume = 0;
		if (aVolume > 100)
			aVolume = 100;
		if (mVolume != aVolume) {
			AudioManager mAudioManager = (AudioManager) getContext()
					.getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					mTotalVolume * aVolume / 100,
					AudioManager.FLAG_PLAY_SOUND);
			mVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC)
					* 100 / mTotalVolume;
		}
	}

	private void saveVolume() {
		// Stores the current stream level as a percent string, e.g. 6 of 15 gives 40, which
		// initVolume applies again on the next start.
		mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
				* 100 / mTotalVolume;
		StoragePreference.ShareInstance().put(PREF_PLAYER_VOLUME_NAME,
				"" + mVolume);
	}

	/**
	 * 亮度调节
	 */
	private void initBrightness() {
		// Records the window's current brightness as the system value for saveBrightness to
		// restore, then applies the saved player brightness if it is above 0.
		WindowManager.LayoutParams lpa = getActivity().getWindow()
				.getAttributes();
		StoragePreference.ShareInstance().put(PREF_SYSTEM_BRIGHTNESS_NAME,
				String.valueOf(lpa.screenBrightness));
		String brightStr = StoragePreference.ShareInstance().get(
				PREF_PLAYER_BRIGHTNESS_NAME);
		float bright = 0;
		if (brightStr != null && brightStr.length() > 0) {
			bright = Float.parseFloat(brightStr); // 上次保存的亮度
		}
		if (bright > 0) {
			setBrightness(bright);
		}
	}

	private void onBrightnessSlide(float percent) {
		// A negative mBrightness marks the first scroll of a swipe. That scroll reads the window
		// brightness, raises anything below 0.01 to 0.01 and shows the overlay. Each later scroll
		// adds percent to the running value.
		if (mBrightness < 0) {
			mBrightness = getActivity().getWindow().getAttributes().screenBrightness;
			if (mBrightness <= 0.00f) {
				mBrightness = 0f;
			}
			if (mBrightness < 0.01f) {
				mBrightness = 0.01f;
			}
			// 显示
			mImgSpeaker.setImageResource(R.drawable.player_brightness_bg);
			mLayoutVolume.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_SEEK, 2000);
		}

		// setBrightness clamps the sum to 0.01..1.0; 0.4 plus 0.1 gives 0.5, shown as 50%.
		mBrightness = setBrightness(mBrightness + percent);// 设置y轴滑动距离改变亮度值
		mTvVolume.setText((int) (mBrightness * 100) + "%"); // 改变亮度
	}

	private float setBrightness(float brightness) {
		WindowManager.LayoutParams lpa = getActivity().getWindow()
				.getAttributes();
		// Values above 1 become 1 and values below 0.01 become 0.01, so the window never reaches
		// zero brightness. The clamped value is returned.
		if (brightness > 1.0f) {
			brightness = 1.0f;
		} else if (brightness < 0.01f) {
			brightness = 0.01f;
		}
		lpa.screenBrightness = brightness; // 设置window中的亮度
		getActivity().getWindow().setAttributes(lpa);
		return brightness;
	}

	private void saveBrightness() {
		// Saves the player's brightness for the next start, then applies the recorded system
		// brightness again only if it is above 0. A recorded value of 0 or less leaves the window
		// as it is.
		float brightness = getActivity().getWindow().getAttributes().screenBrightness;
		StoragePreference.ShareInstance().put(PREF_PLAYER_BRIGHTNESS_NAME,
				"" + brightness);
		getActivity().getWindow().getAttributes();
		String brightStr = StoragePreference.ShareInstance().get(
				PREF_SYSTEM_BRIGHTNESS_NAME);
		float bright = 0;
		if (brightStr != null && brightStr.length() > 0) {
			bright = Float.parseFloat(brightStr);
		}
		if (bright > 0) {
			setBrightness(bright);
		}
	}

	/**
	 * Callbacks the host supplies for content facts and actions this fragment does not decide:
	 * live state, ordering, history, downloads, sharing data and the merged play URL.
	 */
	public interface PlayerEventListener {
		void onPlayNext();
		boolean isLive();
		void doSp();
		void doliveChange();
		boolean supportDownload();
		boolean isOrderContent();
		String getContentName();
		boolean isStartFromLoad();
		void doDownloaded(boolean isPortrait);
        boolean showNextButton();
        boolean isLoading();
        /**
         * Needs at least four flags, in this order: favourites, download, TV casting and phone
         * button.
         */
        boolean[] getViewConfig();
        String getMergedPlayUrl(String playUrl);
        ShareModel getShareModel();
        void uploadCollectionOrHistoryWithType(int type);
        void addOrUpdateHistory(boolean finish);
    }

    // 滑动监听
    private class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Every tap is counted: each tenth tap shows the URL label and all other taps hide it.
		 * Unless the screen is locked, a tap toggles the controls based on whether the progress
		 * bar is visible.
		 */
		public boolean onSingleTapUp(MotionEvent e) {

			count++;
			if (count % 10 == 0) { // 每点击10次显示播放地址
				mTvURL.setVisibility(View.VISIBLE);
			} else {
				mTvURL.setVisibility(View.GONE);
			}

			if (!isLockScreen) {
				showOrHidePlayUI((mLayoutPlayerProgress.getVisibility() != View.VISIBLE));
			}

			return super.onSingleTapUp(e);
		}

        @Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			// Distances are measured from the down event, not from the previous scroll, so each
			// call sees the whole swipe so far. Swipes are ignored while the screen is locked.
			if (!isLockScreen) {
				float mOldX = e1.getRawX();
				float mOldY = e1.getRawY();
				int y = (int) e2.getRawY();
				int x = (int) e2.getRawX();
				Display disp = getActivity().getWindowManager()
						.getDefaultDisplay();
				DisplayMetrics dm = getResources().getDisplayMetrics();
				int windowWidth = dm.widthPixels;
				int windowHeight = dm.heightPixels;
				// In portrait the swipe height is derived from the video view. For example, a
				// 1080x607 view with a window width of 1080 gives 607 * 1080 / 1080 = 607. The
				// fallback is 1080 * 9 / 16 = 607.
				if (m_iCurOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					if (mVideo.getView().getWidth() > 0
							&& mVideo.getView().getHeight() > 0) {
						windowHeight = ((mVideo.getView().getHeight())
								* windowWidth / (mVideo.getView().getWidth()));
					} else {
						windowHeight = windowWidth * 9 / 16;
					}
				}
				MyLog.Logi(TAG, "windowWidth" + windowWidth + "windowHeight"
						+ windowHeight + "disp.getHeight()" + disp.getHeight()
						+ "mOldY - y" + (mOldY - y) + "mOldY" + mOldY + "y"
						+ y);
				// Vertical moves over 10 px change volume when they start in the right fifth and
				// brightness when they start in the left fifth. On a 1080 px wide window those
				// zones begin after 864 px and before 216 px.
				if (mOldX > windowWidth * 4.0 / 5 && Math.abs(mOldY - y) > 10) {// 右边滑动
					onVolumeSlide((mOldY - y) / windowHeight);
				} else if (mOldX < windowWidth / 5.0 && Math.abs(mOldY - y) > 10) {// 左边滑动
					// Brightness uses a tenth of the sensitivity: moving 607 px up on a 607 px
					// area adds 0.1.
					onBrightnessSlide((mOldY - y) / (windowHeight * 10));
				}
				// A horizontal seek needs active playback, no buffering and non-live content, plus
				// a horizontal move that is larger than the vertical one and over 50 px.
				if (mVideo.isPlaying() && isGestureSeek) {
					if (listener.isLive()) {
						return super.onScroll(e1, e2, distanceX, distanceY);
					}
					if (Math.abs(x - mOldX) > Math.abs(y - mOldY)
							&& Math.abs(x - mOldX) > 50) {
						int nDuration = mVideo.getDuration();
						int nPos = mVideo.getCurrentPosition();

						if (nDuration > 0) {
							int progress = 100 * nPos / nDuration;
							mSeekBarP.setProgress(progress);
						}
						// The offset scales the horizontal share of the window width by the
						// duration. For example, 270 px of 1080 on a 600000 ms video gives 150000
						// ms, which is added to the position and clamped to 0..duration.
						int seekOffset = (int) (((x - mOldX) / windowWidth) * nDuration);
						seekvalue = nPos + seekOffset;
						seekvalue = seekvalue >= nDuration ? nDuration
								: seekvalue;
						seekvalue = seekvalue < 0 ? 0 : seekvalue;
						// 显示
						if (seekOffset > 0) {
							mImgSpeaker
									.setImageResource(R.drawable.player_gesture_forward);
						} else {
							mImgSpeaker
									.setImageResource(R.drawable.player_gesture_rewind);
						}
						mLayoutVolume.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(MSG_DELAYED_HIDE_SEEK,
								2000);
						String playDuration = mTvDurationP.getText().toString();
						String playCurrent = TimeTools.stringForTime(seekvalue);
						mTvVolume.setText(playCurrent + "/" + playDuration);
						mTvCurrentTimeP.setText(playCurrent);
						// Marks that a seek target exists; onTouchEvent applies it when the finger
						// lifts.
						mSeektime++;
					}

				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}
	
}
