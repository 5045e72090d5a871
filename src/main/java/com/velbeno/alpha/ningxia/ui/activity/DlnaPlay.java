/*
 * Casts a video URL to a DLNA renderer and acts as its remote control. onCreate reads the URL,
 * title, device id and live flag from the intent extras and makes that device the projection
 * target. It then wraps the URL in a DIDL-Lite VideoItem and passes both to the shared
 * TVProjectionPlayer, which is given this activity as its callback only if it accepts the URI.
 * Results come back through actionResult: a successful set-URI triggers play, and a successful
 * play starts a 500 ms position poll through the handler, which is skipped for live streams. Each
 * position reply updates the time labels and seek bar and schedules the next poll.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.dlna.tool.DeviceItem;
import com.velbeno.alpha.ningxia.dlna.tool.TVProjectionPlayer;
import com.velbeno.alpha.ningxia.dlna.tool.profile;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.ui.components.tvPopupMenu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.sdk.utils.MyLog;

import org.teleal.cling.support.contentdirectory.DIDLParser;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.TransportState;
import org.teleal.cling.support.model.item.VideoItem;
import org.teleal.common.util.MimeType;

public class DlnaPlay extends RootActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnBufferingUpdateListener, TVProjectionPlayer.TVProjectionPlayerCallBack {
    private static final String TAG = "Player";
    /**
     * Within this class only PLAY and PAUSE are ever assigned to playState; the other values are
     * only tested by the play/pause click.
     */
    public static final int PLAY_STATE_CONNECTING = 0;
    public static final int PLAY_STATE_STOP = 1;
    public static final int PLAY_STATE_PLAY = 2;
    public static final int PLAY_STATE_PAUSE = 3;
    public static final int PLAY_STATE_BUFFER = 4;
    public static final int PLAY_STATE_EXIT = 5;
    public static final int PLAY_STATE_ERROR = 6;
    public static final int PLAY_STATE_FINISH = 7;
    public static final int PLAY_STATE_NOPLAY = -1;
    public static final int PLAY_EVENT_FORWARD = 0;
    public static final int PLAY_EVENT_BACKWARD = 1;
    /**
     * Because the field is static, a new instance starts with whatever state the previous one left
     * rather than NOPLAY.
     */
    public static int playState = PLAY_STATE_NOPLAY;
    public static int playEvent = PLAY_EVENT_FORWARD;

    enum AMMF_STATE {
        IDLE,
        INITIALIZED,
        PREPARING,
        PREPARED,
        STARTED,
        PAUSED,
        STOPPED,
        PLAYCOMPLETED
    }

    public String m_strURL;
    AMMF_STATE m_PlayerState = AMMF_STATE.IDLE;

    private tvPopupMenu mRemoteMenu = null;
    private static final int MENUID_SCANTVDEVICE = 1000;
    long m_lDuration = 0;




    /**
     * Handler message that drives the position poll; at most one is pending at a time because
     * every send is preceded by removeMessages.
     */
    private static final int MSG_GET_POSITION = 1002;


    private int mItemId = 0;
    private boolean isLive = false;

    @ViewInject(R.id.tvExit)
    TextView tvExit;

    @ViewInject(R.id.tvDuration)
    TextView tvDuration;

    @ViewInject(R.id.tvCurrentTime)
    TextView tvCurrentTime;

    @ViewInject(R.id.btnBack)
    ImageView btnBack;

    @ViewInject(R.id.seekBar)
    SeekBar seekBar;

    @ViewInject(R.id.tvTitle)
    TextView tvTitle;

    private String mPlayUrl = "";

    private String mTitleName = "";
    @ViewInject(R.id.img_play_big)
    ImageView img_play_big;


    /**
     * Track length in whole seconds. It stays 0 until a position reply reports a parseable
     * non-zero duration and is re-read on each reply until then.
     */
    private int duration = 0;
    private int m_lastVolume = 0;
    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        return 23;
    }

    @Override
    protected void onDestroy() {
        // Detaching the callback stops the singleton from calling actionResult on this destroyed
        // activity's views.
        TVProjectionPlayer.getInstance().setCallBack(null);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_dlna);
        ViewUtils.inject(this);
        // getBundle must run first, because initView needs the title and live flag and startDlna
        // needs the URL and device id.
        getBundle();
        initView();
        startDlna();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The poll step runs only when the base class's handleMessage returns true.
        if(super.handleMessage(msg)){
            switch (msg.what) {
                case MSG_GET_POSITION:
                    if(!isLive){
                        //非直播状态 才取时间变换
                        getPositionInfo();
                        updateTransportInfo();
                    }
                    break;

            }
        }
        return false;
    }

    private void getBundle() {
        Bundle bun = getIntent().getExtras();
        // Without extras the defaults remain: an empty URL and title, device id 0 and not live.
        if (bun != null) {
            mPlayUrl = bun.getString("playUrl");
            mTitleName = bun.getString("title");
            mItemId = bun.getInt("DeviceID");
            isLive = bun.getBoolean("isLive");
        }
    }

    private void initView() {
        btnBack.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        img_play_big.setOnClickListener(this);
        tvTitle.setText(mTitleName);
        if(isLive){
            // Live streams get no seek listener, and the bar is disabled.
            seekBar.setEnabled(false);
        }else{
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // Seeking happens only on release. Example: progress 30 of max 100 with duration
                // 3600 gives 0.3, so seek(1080.0) sends 1080000 ms.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    DlnaPlay.this.seekBar.setProgress(seekBar.getProgress());
                    float nCurrent = DlnaPlay.this.seekBar.getProgress();
                    float nMax = DlnaPlay.this.seekBar.getMax();
                    float curProgress = (nCurrent / nMax);
                    DlnaPlay.this.seek(duration * curProgress);
                }
            });
        }
    }

    private void startDlna() {
        DeviceItem device = profile.getInstance().getDeviceManage().getItem(mItemId);
        profile.getInstance().getDeviceManage().setProjectionDevice(device);
        // The title doubles as the DIDL item id, under a fixed parent id of "1".
        String sID = mTitleName;

        VideoItem videoItem = new VideoItem();
        videoItem.setTitle(mTitleName);
        videoItem.setId(sID);
        videoItem.setParentID("1");
        Res res = new Res();
        res.setValue(mPlayUrl);

        ProtocolInfo protocolInfo = new ProtocolInfo(new MimeType());
        res.setProtocolInfo(protocolInfo);
        videoItem.addResource(res);
        setTVVideoURI(videoItem);
    }


    /**
     * On a metadata error it returns false before touching the player. TV mode is switched on
     * before the URI call and back off if the call is rejected. The callback is registered only on
     * acceptance, so only then do later results reach actionResult.
     */
    private boolean setTVVideoURI(VideoItem videoItem) {
        boolean bSuccess = false;
        String tvUri = videoItem.getFirstResource().getValue();
        MyLog.i("tvUri = " + tvUri);
        DIDLContent didl = new DIDLContent();
        didl.addItem(videoItem);
        String metaData = "";
        try {
            DIDLParser parser = new DIDLParser();
            metaData = parser.generate(didl);
        } catch (Exception ex) {
            Log.e(profile.TAG, "video get DIDLContent failed:" + ex.toString());
            ex.printStackTrace();
            return false;
        }
        // Playback always starts from position 0.
        int seekto = 0;
        TVProjectionPlayer.getInstance().setTVMode(true);
        if (TVProjectionPlayer.getInstance().setMultimediaURI(tvUri, metaData, seekto)) {
            bSuccess = true;
            TVProjectionPlayer.getInstance().setCallBack(this);
        } else {
            TVProjectionPlayer.getInstance().setTVMode(false);
            TVProjectionPlayer.getInstance().setCallBack(null);
        }
        return bSuccess;
    }

    /**
     * Parses "H:MM:SS" into seconds: "01:02:03" gives 3600 + 120 + 3 = 3723. A null string, a
     * missing field or a non-number throws inside the try, and the method returns 0.
     */
    private int getSecond(String time) {
        int seconds = 0;
        try {
            String[] times = time.split(":");
            seconds = Integer.parseInt(times[0]) * 60 * 60;
            seconds += Integer.parseInt(times[1]) * 60;
            seconds += Integer.parseInt(times[2]);
        } catch (Exception e) {
            seconds = 0;
        }
        return seconds;
    }


    private void getPositionInfo() {
        TVProjectionPlayer.getInstance().getPositionInfo();
    }

    private void updateTransportInfo() {
        TVProjectionPlayer.getInstance().updateTransportInfo();
    }


    private void doPlay() {
        TVProjectionPlayer.getInstance().play();
    }

    private void doPause() {
        TVProjectionPlayer.getInstance().pause();
    }

    /**
     * Stops the renderer, clears the global casting flag and closes this panel, unlike btnBack,
     * which only closes it.
     */
    private void doStop() {
        TVProjectionPlayer.getInstance().stop();
        profile.isCastingNow = false;
        PanelManage.getInstance().PopView(null);
    }


    /**
     * Converts seconds to milliseconds, dropping any fraction below 1 ms.
     */
    private void seek( float curTime) {
        TVProjectionPlayer.getInstance().seek((int)(1000*curTime));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    /**
     * Only changes made by the user send a volume, using the bar's raw progress after switching TV
     * mode on.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            TVProjectionPlayer.getInstance().setTVMode(true);
            TVProjectionPlayer.getInstance().setVolume( seekBar.getProgress());

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                PanelManage.getInstance().PopView(null);
                break;
            case R.id.tvExit:
                doStop();
                break;
            case R.id.img_play_big:
                //暂停 播放
                Log.i(TAG, "playState=" + playState);
                // Taps do nothing while connecting, buffering or exiting; NOPLAY (no play yet
                // succeeded) sends play.
                if (playState == PLAY_STATE_PLAY) {
                    doPause();
                } else if (playState == PLAY_STATE_NOPLAY || playState == PLAY_STATE_PAUSE || playState == PLAY_STATE_STOP || playState == PLAY_STATE_ERROR || playState == PLAY_STATE_FINISH) {
                    doPlay();
                }
                break;
        }
    }


    @Override
    public void actionResult(int ActionType, boolean bSuccess, String errMsg, Object data) {
        boolean needTip = false;
        String strTipMsg = null;
        switch (ActionType) {
            // A successful URI set chains straight into play, so casting starts with no further
            // tap.
            case TVProjectionPlayer.ACTION_SET_URI: // set multimedia URI
                if (!bSuccess) {
                    Log.e(profile.TAG, "SET_MULTIMEDIAURI_ACTION failed :"+errMsg);
                } else {
                    Log.d(profile.TAG, "SET_MULTIMEDIAURI_ACTION success");
                    doPlay();
                }
                break;
            case TVProjectionPlayer.ACTION_PLAY: // play
                if (bSuccess) {
                    Log.d(profile.TAG, "PLAY_ACTION success ");
                    if(!isLive){
                        // Clearing any pending poll first keeps only one in flight, even if play
                        // succeeds several times.
                        handler.removeMessages(MSG_GET_POSITION);
                        handler.sendEmptyMessageDelayed(MSG_GET_POSITION, 500);
                    }
                    playState = PLAY_STATE_PLAY;
                    img_play_big.setImageResource(R.drawable.player_play_btn_normal);
                } else {
                    Log.e(profile.TAG, "PLAY_ACTION failed :"+errMsg);
                }
                break;
            case TVProjectionPlayer.ACTION_PAUSE: // pause
                if (bSuccess) {
                    Log.d(profile.TAG, "PLAY_ACTION success ");
                    playState = PLAY_STATE_PAUSE;
                    img_play_big.setImageResource(R.drawable.player_pause_btn_normal);
                } else {
                    Log.e(profile.TAG, "PLAY_ACTION failed :"+errMsg);
                }
                break;
            case TVProjectionPlayer.ACTION_TRANSPORT_INFO: // transport info
                if (bSuccess) {
                    try{
                        // PLAYING and RECORDING count as playing, and every other transport state
                        // is shown as paused. Data of the wrong type is ignored by the empty
                        // catch.
                        TransportState transportState = (TransportState)data;
                        if (transportState == TransportState.PLAYING|| transportState == TransportState.RECORDING) {
                            playState = PLAY_STATE_PLAY;
                            img_play_big.setImageResource(R.drawable.player_play_btn_normal);
                        }else{
                            playState = PLAY_STATE_PAUSE;
                            img_play_big.setImageResource(R.drawable.player_pause_btn_normal);
                        }
                    }catch (Exception e){

                    }
                }
                break;
            case TVProjectionPlayer.ACTION_POSITION_INFO: // position info
                if(bSuccess){
                    try{
                        PositionInfo positionInfo = (PositionInfo)data;
                        // getRelTime is the position within the current track.
                        int currentTime  = getSecond(positionInfo.getRelTime());
                        if(duration==0){
                            duration =  getSecond(positionInfo.getTrackDuration());
                        }
                        // Clamps the position to [0, duration]. While duration is still 0, any
                        // positive time is clamped to 0.
                        if (currentTime<0) currentTime = 0;
                        if (currentTime > duration) currentTime = duration;

                        // The labels show the renderer's raw time strings, not the clamped
                        // seconds.
                        tvCurrentTime.setText(positionInfo.getRelTime());
                        tvDuration.setText(positionInfo.getTrackDuration());

                        // Progress is a percentage: 1861 * 100 / 3723 = 49; 0 while duration is 0.
                        seekBar.setProgress(duration == 0 ? 0 : (int) (currentTime *100/duration));
                        // Rescheduling from the reply, not from the tick, spaces requests 500 ms
                        // after each answer, so slow replies never pile up.
                        handler.removeMessages(MSG_GET_POSITION);
                        handler.sendEmptyMessageDelayed(MSG_GET_POSITION, 500);
                    }catch (Exception e){

                    }
                }
                break;
        }
        if (needTip) {
            profile.getInstance().showStatusInfo(strTipMsg, this);
        }
    }


}
