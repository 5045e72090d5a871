/*
 * Shows the episodes of one content item in a grid or list and lets the user queue episode
 * downloads, marking each row as finished or in progress. Episode data comes in through the
 * newInstance arguments or reFreshData. A tap calls Download.parseStringFromUrl with this
 * fragment's handler, and a 9999 message carrying the resolved URLs leads to addDownload, which
 * appends to the shared DownloadTools.downloads list and to the local mDownloadList. Each row's
 * state comes from comparing those two lists in getDonLoadFlag. User-centre posts go through
 * uploadDownloadWithType and requestUseerCentre, and their replies return to handleMessage under
 * the same numeric code, where a 5014 reply chooses between the 5013 and 5011 requests.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.buriedpoint.api.MobclickAgent;
import com.google.gson.Gson;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.eventbus.DownLoadEvent;
import com.velbeno.alpha.ningxia.model.Download;
import com.velbeno.alpha.ningxia.model.DownloadingDO;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.utils.DataBaseHelper;
import com.velbeno.alpha.ningxia.utils.DownloadTools;
import com.velbeno.alpha.ningxia.utils.ShowMessage;
import com.velbeno.alpha.ningxia.utils.Tools;
import com.velbeno.alpha.ningxia.utils.Util;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.ContentDetail;
import com.nornezo.sdk.models.catalog.Folder;
import com.nornezo.sdk.models.catalog.FoldersResponse;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.models.catalog.MediaFile;
import com.nornezo.sdk.models.catalog.SeriesItem;
import com.nornezo.sdk.models.userCenter.UCCheakJsonObjResponse;
import com.nornezo.sdk.models.userCenter.UCJsonObj;
import com.nornezo.sdk.models.userCenter.Verification;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.utils.NetWork;
import com.nornezo.sdk.utils.ParseUtil;

import it.sauronsoftware.SecurityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 播放界面下载UI
 */
public class PlayDownLoadFragment extends BaseFragment implements Handler.Callback {

    /**
     * The views below are bound by ViewUtils.inject in onCreateView, so they are null before that
     * call.
     */
    @ViewInject(R.id.listview)
    RecyclerView mRecyclerView;
    @ViewInject(R.id.tv_look)
    TextView tv_look;
    @ViewInject(R.id.tv_all)
    TextView tv_all;
    @ViewInject(R.id.tv_size)
    TextView tv_size;
    @ViewInject(R.id.tv_text)
    TextView tv_text;
    @ViewInject(R.id.bottom_layout)
    LinearLayout bottom_layout;
    @ViewInject(R.id.top_layout)
    LinearLayout top_layout;

    /**
     * Index of the highlighted episode, compared with SeriesItem.index when rows are bound; it
     * stays "1" until the arguments or reFreshData replace it.
     */
    private String curSeries = "1";
    private BaseRecyclerViewAdapter<SeriesItem> mSeriesAdapter;
    private String ref_code, ref_name;
    /**
     * Episodes shown by the adapter. reFreshData clears and refills this list in place, so the
     * adapter, which receives this same list, reads the new items.
     */
    private List<SeriesItem> mDataSeries = new ArrayList<>();
    protected Context mContext;
    private DbUtils dbUtils = null;
    /**
     * DownloadingDO rows read from the database, plus entries appended by Download_Add;
     * getDonLoadFlag treats any code listed here as known to the download system.
     */
    private List<DownloadingDO> mDownloadList = new ArrayList<>();
    private ContentDetail contentDetail;
    /**
     * Free storage text from Util.getAvailableStore, parsed as a number in setSize and shown in
     * gigabytes.
     */
    private String mStore = "";

    /**
     * Inflates the layout, creates the handler with this fragment as its callback so network and
     * parse results reach handleMessage, then loads the stored download rows. The views must be
     * injected before initView attaches click listeners to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, null);
        mContext = getActivity();
        handler = new Handler(this);
        ViewUtils.inject(this, view);
        dbUtils = DataBaseHelper.getInstance(mContext);
        try {
            mDownloadList = dbUtils.findAll(DownloadingDO.class);
            // findAll can yield null for an empty table; an empty list keeps later loops and add
            // calls working. On DbException the initial empty list stays in place.
            if (mDownloadList == null) {
                mDownloadList = new ArrayList<>();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        initView();
        return view;
    }

    /**
     * Reads the values put by newInstance. Episode rows and the layout manager are set up only
     * when a ContentDetail was passed, since setSeriesData and the row binder read its type and
     * code.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            curSeries = getArguments().getString("curSeries");
            contentDetail = (ContentDetail) getArguments().getSerializable("contentDetail");
            ref_code = getArguments().getString("folder_code");
            ref_name = getArguments().getString("folder_name");
            if (contentDetail != null) {
                mDataSeries.addAll(contentDetail.getSeriesItems());
                setSize();
                setSeriesData();
            }
        }
    }

    /**
     * Dispatches replies by msg.what, which is either the request code given to doPost or the code
     * of a URL parse result. It always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3001:
                switch (ResponseResult.valueOf(msg.arg1)) {
                    case SUCCESS:
                        try {
                            // Folder reply: the name of the first folder becomes the column name
                            // sent in later user-centre requests. An empty list leaves ref_name
                            // unchanged, and parse errors are only printed.
                            FoldersResponse response = ParseUtil.XmlToBean(msg.obj.toString(), FoldersResponse.class);
                            ArrayList<Folder> folderList = response.getContents();
                            if (!folderList.isEmpty()) {
                                ref_name = folderList.get(0).name;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            // Reply to the identification request sent with code 5014. When the server returns a
            // download_id for the episode, the record is modified with 5013; otherwise a new
            // record is added with 5011. A content_id that matches no episode in mDataSeries is
            // ignored.
            case 5014:
                if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                    try {
                        String result = msg.obj.toString();
                        UCCheakJsonObjResponse response = ParseUtil.JsonToBean(result, UCCheakJsonObjResponse.class);
                        if (response.isSuccess() && response.result != null) {
                            SeriesItem item = getSeriesItem(response.result.content_id);
                            if (item != null) {
                                if (response.result.download_id != null) {
                                    uploadDownloadWithType(item, 5013, response.result.download_id);
                                } else {
                                    uploadDownloadWithType(item, 5011, "");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Parse result for one episode. Only the String entries of the originalUrl list are
            // kept, so a list holding only other types counts as empty and shows the "cannot be
            // downloaded" toast.
            case 9999:
                if (msg.obj != null) {
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    if (map.containsKey("originalUrl") && map.containsKey("contentCode")) {
                        String contentCode = String.valueOf(map.get("contentCode"));
                        List<?> originalUrls = (List<?>) map.get("originalUrl");
                        List<String> realPlayUrls = new ArrayList<>();
                        for (Object element : originalUrls) {
                            if (element instanceof String) {
                                realPlayUrls.add((String) element);
                            }
                        }
                        if (realPlayUrls.size() > 0) {
                            addDownload(realPlayUrls, contentCode);
                        } else {
                            ShowMessage.TostMsg("该视频无法下载");
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Wires the two bottom buttons; it must run after view injection.
     */
    private void initView() {
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download all: each episode with an empty flag, meaning it is in neither list,
                // gets a URL parse and an identification request, while finished and running
                // episodes are skipped. An episode stays flagless until its 9999 message has been
                // handled by Download_Add.
                for (SeriesItem seriesItem : mDataSeries) {
                    String flag = getDonLoadFlag(seriesItem.code);
                    if (TextUtils.isEmpty(flag)) {
                        List<String> TsUrls = new ArrayList<>();
                        Download.parseStringFromUrl(getUrl(seriesItem), TsUrls, handler, seriesItem.code);
                        uploadDownloadWithType(seriesItem, 5014, "");
                    }
                }
            }
        });

        tv_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PushView(15, null);
            }
        });

    }

    /**
     * Finds the episode by content code and hands it to Download_Add, unless
     * DownloadTools.downloads already holds a Download whose id equals that code; this keeps one
     * queue entry per episode. It returns after the first matching episode, and an unknown code
     * does nothing.
     */
    private void addDownload(List<String> realPlayUrls, String contentCode) {
        for (SeriesItem item : mDataSeries) {
            if (item.code.equals(contentCode)) {
                // 剧集是否添加过
                boolean isAdd = true;
                for (Download dl : DownloadTools.downloads) {
                    if (dl.getId().equals(item.code)) {
                        isAdd = false;
                        break;
                    }
                }
                if (isAdd) {
                    String playUrl = getPlayUrl(item.getMediaFiles());
                    Download_Add(playUrl, contentCode, realPlayUrls);
                }
                return;
            }
        }
    }

    /**
     * Builds the Download for one episode and records it in both lists. episode counts the items
     * before the match to get the adapter position: for codes [a, b, c] and contentCode c it ends
     * at 2. contentItem must be found, since its name and index are read below, and addDownload
     * checks this before calling.
     */
    private void Download_Add(String playUrl, String contentCode, List<String> realPlayUrls) {
        SeriesItem contentItem = null;
        int episode = 0;
        for (SeriesItem item : mDataSeries) {
            if (item.code.equals(contentCode)) {
                contentItem = item;
                break;
            }
            episode++;
        }
        String pic = "";
        if (contentDetail.getImageFiles() != null) {
            ImageFile imageFile = Tools.getImageUrl(contentDetail.getImageFiles(), "3", "2", "1");
            if (imageFile != null) {
                pic = imageFile.url;
            }
        }
        Download dld;
        // The sixth constructor argument is 0 when DownloadTools.getCurDownload returns null, and
        // 2 when it returns a download.
        if (DownloadTools.getCurDownload() == null) {
            dld = new Download(DownloadTools.baseUrl + contentCode, playUrl, realPlayUrls, contentDetail.code, contentCode, 0, "", contentItem.item_name, pic,
                    contentItem.index);
        } else {
            dld = new Download(DownloadTools.baseUrl + contentCode, playUrl, realPlayUrls, contentDetail.code, contentCode, 2, "", contentItem.item_name, pic,
                    contentItem.index);
        }
        // Adding to both lists makes getDonLoadFlag report this episode as in progress, and the
        // row redraw below shows that icon.
        DownloadTools.downloads.add(dld);
        DownloadingDO downloadingDO = new DownloadingDO();
        downloadingDO.cid = dld.getId();
        mDownloadList.add(downloadingDO);
        mSeriesAdapter.notifyItemChanged(episode);

        // With the offline switch off and no active Wi-Fi, the download is created and then paused
        // right away.
        if (!Constants.isSwitchOn_lixian && !NetWork.isWifiActive(MyApplication.context)) {
            dld.pauseDownloading();
        }
    }

    /**
     * Reads free storage and shows it as "剩余<n>GB". At 0.1 or less a storage-full toast also
     * appears: for example, "0.05" gives the toast and the label 剩余0.05GB. The label is set either
     * way.
     */
    private void setSize() {
        mStore = Util.getAvailableStore();
        if (Double.valueOf(mStore) <= 0.1) {
            ShowMessage.TostMsg("手机存储空间不足，无法完成下载");
        }
        tv_size.setText("剩余" + mStore + "GB");
    }

    /**
     * TV series content, of type "电视剧" or "2", gets a five-column grid of episode numbers; any
     * other type gets a vertical list of item names. Each call creates a new adapter over the
     * shared mDataSeries.
     */
    private void setSeriesData() {
        if (contentDetail.type.equals("电视剧") || contentDetail.type.equals("2")) {
            mRecyclerView.setHasFixedSize(false);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        } else {
            mRecyclerView.setHasFixedSize(false);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        mSeriesAdapter = new BaseRecyclerViewAdapter<SeriesItem>(mDataSeries, getSerieItemListener(), R.layout.layout_series_view) {

            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int position) {
                SeriesItem model = mDataSeries.get(position);
                TextView text = viewHolder.get(R.id.text);
                ImageView img = viewHolder.get(R.id.img);
                img.setVisibility(View.GONE);
                if (contentDetail.type.equals("电视剧") || contentDetail.type.equals("2")) {
                    text.setText(model.index);
                } else {
                    text.setText(model.item_name);
                }
                text.setTextColor(getResources().getColor(R.color.selector_red_gray));
                // Highlights the row whose index equals curSeries through the selected state of
                // the text color selector.
                if (model.index.equals(curSeries)) {
                    text.setSelected(true);
                } else {
                    text.setSelected(false);
                }
                // Finished episodes show the same ico_ok_p icon whether selected or not. Running
                // ones use ico_down_p when selected and ico_down_n otherwise. An empty flag leaves
                // the icon hidden, as set above.
                String flag = getDonLoadFlag(model.code);
                if (flag.equals("下载已完成")) {
                    if (model.index.equals(curSeries)) {
                        img.setImageResource(R.drawable.ico_ok_p);
                        img.setVisibility(View.VISIBLE);
                    } else {
                        img.setImageResource(R.drawable.ico_ok_p);
                        img.setVisibility(View.VISIBLE);
                    }
                } else if (flag.equals("正在下载")) {
                    if (model.index.equals(curSeries)) {
                        img.setImageResource(R.drawable.ico_down_p);
                        img.setVisibility(View.VISIBLE);
                    } else {
                        img.setImageResource(R.drawable.ico_down_n);
                        img.setVisibility(View.VISIBLE);
                    }
                }

                // The returned list names R.id.text as the only view id reported back to the
                // adapter for this row.
                ArrayList<Integer> mIds = new ArrayList<Integer>();
                mIds.add(R.id.text);
                return mIds;
            }

        };
        mRecyclerView.setAdapter(mSeriesAdapter);
    }

    /**
     * Tapping a row makes it current and redraws all rows. A finished or running episode only
     * shows a toast; any other episode starts URL parsing, and its 9999 reply adds the download.
     * No user-centre request is sent from here.
     */
    private BaseRecyclerViewAdapter.OnItemClick<SeriesItem> getSerieItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<SeriesItem>() {

            @Override
            public void onItemClick(View v, int position, SeriesItem item) {
                curSeries = item.index;
                mSeriesAdapter.notifyDataSetChanged();
                String flag = getDonLoadFlag(item.code);
                if (flag.equals("下载已完成")) {
                    ShowMessage.TostMsg("已下载完成");
                } else if (flag.equals("正在下载")) {
                    ShowMessage.TostMsg("已开始下载，请在“离线下载”里查看");
                } else {
                    List<String> TsUrls = new ArrayList<>();
                    Download.parseStringFromUrl(getUrl(item), TsUrls, handler, item.code);
                }
            }
        };
    }

    /**
     * Builds the playable URL from the episode's media file URL, the MobclickAgent ticket id, the
     * content and episode codes, and the folder code derived from ref_code.
     */
    private String getUrl(SeriesItem item) {
        String url = getPlayUrl(item.getMediaFiles());
        String ticket = MobclickAgent.getTicketId(getActivity());
        String content_id = contentDetail.code;
        String subcontent_id = item.code;
        String channel_id = Tools.getFolderCode(ref_code);
        return Tools.getRealPlayUrl(url, channel_id, ticket, content_id, subcontent_id);
    }

    // 获取剧集下载情况
    private String getDonLoadFlag(String code) {
        // Returns "" when the code is not in mDownloadList, and "下载已完成" (finished) when it is
        // there but absent from DownloadTools.downloads. It returns "正在下载" (in progress) when the
        // code is in both lists. A code found only in DownloadTools.downloads still yields "".
        String flag = "";
        if (mDownloadList != null) {
            for (DownloadingDO downloading : mDownloadList) {
                if (code.equals(downloading.getCid())) {
                    flag = "下载已完成";
                    for (Download downloadItem : DownloadTools.downloads) {
                        if (code.equals(downloadItem.getId())) {
                            flag = "正在下载";
                            break;
                        }
                    }
                    break;
                }
            }

        }
        return flag;
    }

    /**
     * Linear search by code; it returns null when no episode matches, which handleMessage checks.
     */
    private SeriesItem getSeriesItem(String code) {
        SeriesItem serieItem = null;
        for (SeriesItem item : mDataSeries) {
            if (item.code.equals(code)) {
                serieItem = item;
                break;
            }
        }
        return serieItem;
    }

    /**
     * Returns the URL of the media file chosen by Tools.findMediaFile, or "" when none is found or
     * its URL is empty.
     */
    private String getPlayUrl(List<MediaFile> mediaFiles) {
        String url = "";
        MediaFile mediaFile = Tools.findMediaFile(mediaFiles);
        if (mediaFile != null) {
            if (!TextUtils.isEmpty(mediaFile.url)) {
                url = mediaFile.url;
            }
        }
        return url;
    }

    /**
     * Fills a UCJsonObj from the episode and its parent content, then sends one of three
     * user-centre commands: 5011 addDownload, 5013 modifyDownload or 5014 identificationDownload.
     * Any other flag builds the object and sends nothing, and a null item does nothing. The
     * verification timestamp goes into each request's data.
     */
    private void uploadDownloadWithType(SeriesItem item, int flag, String download_id) {
        if (item != null) {
            Verification verification = Tools.getVerification(Constants.openId);
            String verificationJson = new Gson().toJson(verification);
            UCJsonObj uCJsonObj = new UCJsonObj();
            uCJsonObj.content_id = item.code;
            uCJsonObj.content_name = item.item_name;
            uCJsonObj.parent_content_id = contentDetail.code;
            uCJsonObj.parent_content_name = contentDetail.name;
            uCJsonObj.column_id = ref_code;
            uCJsonObj.column_name = ref_name;
            uCJsonObj.content_url = getPlayUrl(item.getMediaFiles());
            if (contentDetail.getImageFiles() != null) {
                ImageFile imageFile = Tools.getImageUrl(contentDetail.getImageFiles(), "3", "2", "1");
                if (imageFile != null) {
                    uCJsonObj.icon = imageFile.url;
                }
            }
            uCJsonObj.content_sequence = item.index;
            uCJsonObj.content_type = contentDetail.type;
            String requestData;
            switch (flag) {
                case 5011:
                    requestData = RequestParserXml.addDownLoadValue(uCJsonObj, verification.getTimestamp());
                    requestUseerCentre("addDownload", verificationJson, requestData, flag);
                    break;
                case 5013:
                    // For download_id "42" the plain text is {ids:[42]}, which is encrypted with
                    // the verification timestamp before sending.
                    String jsonUCDel = "{ids:[" + download_id + "]}";
                    requestData = SecurityUtil.encrypt(verification.getTimestamp(), jsonUCDel);
                    requestUseerCentre("modifyDownload", verificationJson, requestData, flag);
                    break;
                case 5014:
                    String[] coll_Download = new String[]{item.code, contentDetail.code};
                    requestData = RequestParserXml.identificationCollection(coll_Download, verification.getTimestamp());
                    requestUseerCentre("identificationDownload", verificationJson, requestData, flag);
                    break;
            }
        }
    }

    /**
     * Wraps the command, verification JSON and data into one request and posts it with flag as the
     * request code, so the reply reaches handleMessage under that code. The call is also
     * registered under the same code through addRequestCall.
     */
    private void requestUseerCentre(String cmd, String verification, String requestData, int flag) {
        String request = RequestParserXml.postUserString(cmd, verification, requestData);
        OkHttpHelper.getInstance();
        RequestCall call = OkHttpHelper.doPost(getActivity(), handler, "http://user.example/user_content/http/Server.do", request, flag);
        addRequestCall(flag, call);
    }

    /**
     * Posts a folder request whose reply is handled under code 3001.
     */
    private void requestFolder(String contentId) {
        String request = RequestParserXml.requestFolder(contentId);
        OkHttpHelper.getInstance();
        RequestCall call = OkHttpHelper.doPost(getActivity(), handler, "http://catalog.example:8080/catalog/catalog", request, 3001);
        addRequestCall(3001, call);
    }

    /**
     * Replaces the episodes, current index and column values. contentDetail is kept, so
     * setSeriesData still uses the type and code given at creation. The adapter is rebuilt only
     * when the new list is non-empty.
     */
    public void reFreshData(List<SeriesItem> series, String curSeries, String ref_code, String ref_name) {
        this.curSeries = curSeries;
        mDataSeries.clear();
        mDataSeries.addAll(series);
        this.ref_code = ref_code;
        this.ref_name = ref_name;
        setSize();
        if (mDataSeries.size() > 0) {
            setSeriesData();
        }
    }

    /**
     * 播放界面获取值
     */
    public static PlayDownLoadFragment newInstance(ContentDetail contentDetail, String curSeries, String folder_code, String folder_name) {
        // These bundle keys must match the ones read in onActivityCreated.
        PlayDownLoadFragment fragment = new PlayDownLoadFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("contentDetail", contentDetail);
        bundle.putString("curSeries", curSeries);
        bundle.putString("folder_code", folder_code);
        bundle.putString("folder_name", folder_name);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Download event: flag 2 redraws the rows from the lists in memory. Flag 1 first reloads the
     * DownloadingDO rows from the database, which replaces any entries Download_Add appended.
     * Other flags are ignored, and the adapter is null until setSeriesData has run.
     */
    public void onEventMainThread(DownLoadEvent event) {
        if (event.flag == 2) {
            if (mSeriesAdapter != null) {
                mSeriesAdapter.notifyDataSetChanged();
            }
        } else if (event.flag == 1) {
            try {
                mDownloadList = dbUtils.findAll(DownloadingDO.class);
                if (mSeriesAdapter != null) {
                    mSeriesAdapter.notifyDataSetChanged();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

}
