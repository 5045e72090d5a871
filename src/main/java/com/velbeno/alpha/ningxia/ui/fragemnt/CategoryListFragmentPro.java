/*
 * Shows one content category as a scrolling page: a banner header on top, then titled sections of
 * items, each laid out as a horizontal strip, a two- or three-column grid, or a vertical live
 * list. Loading runs in two rounds: requestData sends the banner request, its reply in
 * handleMessage clears the rows and sends one request per section model from CategoryTools, and
 * each section reply is merged into mDatas by its showType. When CategoryTools reports that every
 * section request is done, the rows are deduplicated, sorted by type, cached and redrawn. The
 * category's type_name picks one of ten adapter factories, whose switch cases match row types to
 * titles and folder codes, and it also picks how 'more' taps are routed. Item, banner and 'more'
 * taps all end in PanelManage.PushView with a Bundle of codes.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.buriedpoint.api.MobclickAgent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.velbeno.alpha.ningxia.model.HomeDO;
import com.velbeno.alpha.ningxia.model.enums.DATA_STATE;
import com.velbeno.alpha.ningxia.model.enums.PlayFrom;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.ui.components.BannerView;
import com.velbeno.alpha.ningxia.ui.components.floating.FloatingActionButton;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.PullRecyclerView;
import com.velbeno.alpha.ningxia.utils.CategoryTools;
import com.velbeno.alpha.ningxia.utils.Tools;
import com.velbeno.alpha.ningxia.utils.Util;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentResponse;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.utils.IDsDefine;
import com.nornezo.sdk.utils.MyLog;
import com.nornezo.sdk.utils.ParseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each instance serves the one CategoryDO passed in through newInstance. The inflated view is kept
 * in rootView, the section rows in mDatas and the banner items in bannerData. Every adapter built
 * here reads from that same mDatas list.
 */
public class CategoryListFragmentPro extends CategoryBaseFragment {

    /**
     * Bound by ViewUtils.inject in onCreateView. It owns the outer list of sections, the header
     * slot used for the banner and the pull-to-refresh callback set in intiView.
     */
    @ViewInject(R.id.pullrecyclerview)
    PullRecyclerView pullrecyclerview;
    /**
     * Tied to the inner RecyclerView's scrolling only for the jx category, in onActivityCreated.
     * For every other category it keeps just the click listener set in intiView.
     */
    @ViewInject(R.id.img_top)
    FloatingActionButton img_top = null;
    /**
     * Shown only for dsj and dy. setRecyclerViewAdapter reveals it, requestData hides it while
     * loading, and handleMessage reveals it again once every section request has finished.
     */
    @ViewInject(R.id.filter_layout)
    RelativeLayout filter_layout = null;
    /**
     * Its click listener, set in intiView, opens the filter panel for the current category.
     */
    @ViewInject(R.id.tv_filter)
    TextView tv_filter = null;
    /**
     * Set from the fragment arguments in onActivityCreated and replaced by reFreshData. Its
     * type_name chooses the adapter, the section request list, the 'more' routing and the cache
     * keys. Its cid is the fallback folder code when CategoryTools has no banner model.
     */
    private CategoryDO mCategoryDO;
    /**
     * Created on first use by addBannerView and kept for the fragment's life, so the lifecycle
     * callbacks check it for null before touching its image cycle.
     */
    private BannerView bannerView;
    /**
     * Section rows of the outer list; after filterData there is one HomeDO per section type. The
     * adapter built in setRecyclerViewAdapter is handed this same list, so changes made here
     * appear after notifyDataSetChanged.
     */
    private ArrayList<HomeDO> mDatas = new ArrayList<HomeDO>();
    /**
     * Only its contentList is used, and it holds the banner items. handleMessage clears it on
     * every banner reply before refilling it, and filterData caches it when it is non-empty.
     */
    private HomeDO bannerData = new HomeDO();

    /**
     * Inflates and injects the views only once. When the fragment view is recreated, the stored
     * rootView is returned as it is, so the listeners set in intiView are not attached a second
     * time.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_category_list,
                    container, false);
            // Injection must come before intiView, because intiView dereferences the annotated
            // fields straight away.
            ViewUtils.inject(this, rootView);
            intiView();
        }
        return rootView;
    }

    /**
     * Runs after the view exists, so the injected views are ready. With no arguments nothing
     * loads. When arguments are present, the 'category' entry must hold a CategoryDO, as
     * newInstance stores it, because its type_name is read at once.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCategoryDO = (CategoryDO) bundle.getSerializable("category");
            // Only jx ties the floating button to the inner list's scrolling.
            if (mCategoryDO.type_name.equals("jx")) {
                img_top.attachToRecyclerView(pullrecyclerview.getRecyclerView());
            }
            // The adapter is installed before any request goes out, because handleMessage notifies
            // it through getBaseRecyclerViewAdapter when replies arrive.
            setRecyclerViewAdapter();
            // getCacheData returns false, so the loading dialog is shown and requestData starts
            // the banner request. The else branch would only rebuild the banner header from
            // bannerData.
            if (!getCacheData()) {
                showLoadDialog();
                requestData();
            } else {
                addBannerView();
            }
        }
    }

    /**
     * Restarts the banner rotation when the fragment comes back to the foreground. Before the
     * banner has been built there is nothing to start.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bannerView != null) {
            bannerView.startImageCycle();
        }
    }

    /**
     * Calls pushImageCycle on the banner when the fragment leaves the foreground, the counterpart
     * of startImageCycle in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bannerView != null) {
            bannerView.pushImageCycle();
        }
    }

    /**
     * Calls pushImageCycle once more on destroy. The null check covers a fragment that is
     * destroyed before any banner was built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerView != null) {
            bannerView.pushImageCycle();
        }
    }

    /**
     * Handles every network reply, and does its work only when the base class's handleMessage
     * returns true. Replies come in two rounds. First the single banner reply arrives, which
     * clears the old rows and sends one request per section model. Then the section replies
     * arrive, and each is merged into mDatas; after the last one the list is finalized. Every path
     * returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (super.handleMessage(msg)) {
            if (CategoryTools.isBannerRequest(msg.what)) {//轮播图数据
                // Cleared before the success check, so a failed banner reply leaves bannerData
                // empty rather than holding items from an earlier load.
                bannerData.contentList.clear();

                // msg.arg1 carries the result status and msg.obj the XML text. Parse errors are
                // logged and swallowed, so the section requests below still go out.
                if (isResultSuccess(msg.arg1)) {
                    try {
                        String result = msg.obj.toString();
                        ContentResponse response = ParseUtil.XmlToBean(result, ContentResponse.class);
                        List<Content> contents = response.getContents();
                        // When there are no banner items, addBannerView is not called from this
                        // branch, so a header from a previous load stays as it was.
                        if (!contents.isEmpty()) {
                            bannerData.contentList.addAll(contents);
                            addBannerView();
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getLocalizedMessage());
                    }
                }

                // The section requests below go out whether or not the banner succeeded. The old
                // rows are therefore cleared and the list notified first, so rows from a previous
                // load are not shown while the new ones arrive.
                if (mDatas.size() > 0) mDatas.clear();
                pullrecyclerview.getBaseRecyclerViewAdapter().notifyDataSetChanged();
                // CategoryTools supplies the section request models for this type_name. Each
                // isComplete flag is reset to false before its request is sent, so a reload starts
                // with no section marked finished. For example, three models give three requests
                // and, later, three section replies.
                List<CategoryTools.CategoryModel> list = CategoryTools.getRequestCategory(mCategoryDO.type_name);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).isComplete = false;
                    requestRecommend(list.get(i));
                }
            } else {//数据列表
                // Records this reply under its request code (msg.what) before the success check.
                // Failed or unparsable replies are therefore recorded too, and
                // cheakRequestComplete below is still evaluated on every reply.
                CategoryTools.setRequestCategory(mCategoryDO.type_name, msg.what);
                // Only element 0 of the returned array is used here. Its showType decides which
                // section row the parsed contents belong to.
                CategoryTools.CategoryModel[] requestModels = CategoryTools.getCurrentAndNextRequestModel(msg.what);
                if (isResultSuccess(msg.arg1)) {
                    try {
                        String result = msg.obj.toString();
                        ContentResponse response = ParseUtil.XmlToBean(result, ContentResponse.class);
                        List<Content> contents = response.getContents();
                        // Empty replies add nothing, so a section without content gets no row
                        // unless another reply for the same showType supplies one.
                        if (!contents.isEmpty()) {
                            HomeDO homeDO = null;
                            // Looks up an existing row with the same showType, so ad and content
                            // replies for one section merge into a single HomeDO. Example: an ad
                            // reply for type 3 followed by a content reply for type 3 gives one
                            // row holding both advContent and contentList.
                            for (HomeDO section : mDatas) {
                                if (section.type == requestModels[0].showType) {
                                    homeDO = section;
                                    break;
                                }
                            }
                            // Ad replies keep only the first content item, as the row's
                            // advContent. A later ad reply for the same type overwrites it.
                            if (CategoryTools.isADRequest(msg.what)) {//广告数据
                                if (homeDO == null) {
                                    HomeDO newHomeDO = new HomeDO();
                                    newHomeDO.type = requestModels[0].showType;
                                    newHomeDO.advContent = contents.get(0);
                                    mDatas.add(newHomeDO);
                                } else {
                                    homeDO.advContent = contents.get(0);
                                }
                            } else {//内容数据
                                // Content replies append to the row's list, so two content replies
                                // for one type are joined in arrival order.
                                if (homeDO == null) {
                                    homeDO = new HomeDO();
                                    homeDO.type = requestModels[0].showType;
                                    homeDO.contentList.addAll(contents);
                                    mDatas.add(homeDO);
                                } else {
                                    homeDO.contentList.addAll(contents);
                                }
                            }
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getLocalizedMessage());
                    }
                }

                // True only once CategoryTools reports every request for this type_name as done.
                // Earlier replies just accumulate in mDatas, and this branch does not notify the
                // adapter for them.
                if (CategoryTools.cheakRequestComplete(mCategoryDO.type_name)) {//一次性全部请求完毕
                    try {
                        // No section produced any data. getCacheData is consulted, the banner
                        // header is rebuilt from whatever bannerData holds, and the list shows the
                        // empty-data image with its failure text.
                        if (mDatas.size() == 0) {
                            getCacheData(true);
                            addBannerView();
                            pullrecyclerview.requestFailure(R.drawable.empty_data, "数据请求失败");
                        } else {
                            // Otherwise duplicate rows are dropped, the rows are sorted by type
                            // and the result is cached; see filterData.
                            filterData();
                        }
                    } catch (Exception e) {
                        MyLog.e(e.getLocalizedMessage());
                    }
                    // These steps run after both outcomes. They close the dialog opened in
                    // onActivityCreated, redraw the list and end the pull-to-refresh state.
                    hideLoadDialog();
                    pullrecyclerview.getBaseRecyclerViewAdapter().notifyDataSetChanged();
                    pullrecyclerview.requestComplete();
                    // 筛选栏在请求时隐藏，数据到后重新显示
                    if (mCategoryDO.type_name.equals("dsj") || mCategoryDO.type_name.equals("dy")) filter_layout.setVisibility(View.VISIBLE);
                }
            }
        }
        // false is returned here even when the base handler returned true and the reply was
        // processed above.
        return false;
    }

    /**
     * Gives the folder code stamped on banner items: the banner model's requestId, or the
     * category's cid when CategoryTools has no banner model for this type_name. This is the same
     * fallback that requestData uses.
     */
    private String getBannerFolderCode() {
        CategoryTools.CategoryModel categoryModel = CategoryTools.getBannerRequestModel(mCategoryDO.type_name);
        return categoryModel == null ? mCategoryDO.cid : categoryModel.requestId;
    }

    /**
     * Attaches three listeners, once, from onCreateView. They read mCategoryDO at click time, so
     * they follow any category set later by reFreshData.
     */
    private void intiView() {
        // A pull-to-refresh restarts the two-round load, beginning with the banner request.
        pullrecyclerview.setOnRequestRefresh(new PullRecyclerView.OnRequestRefresh() {
            @Override
            public void onRequestRefresh() {
                requestData();
            }
        });

        // Passes the whole CategoryDO to panel 3, the same panel and bundle key that
        // startFilterActivity uses.
        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("category", mCategoryDO);
                PanelManage.getInstance().PushView(3, bundle);
            }
        });

        // Hides the floating button, then asks the list to smooth-scroll to the fixed position
        // passed here.
        img_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_top.hide();
                pullrecyclerview.smoothScrollToPosition(-100);
            }
        });
    }

    /**
     * Picks the section adapter by type_name; each adapter has its own layout list and its own
     * switch cases. An unlisted type_name leaves the list with a layout manager and no adapter set
     * here. The filter bar starts visible only for dsj and dy. reFreshData does not call this
     * again.
     */
    private void setRecyclerViewAdapter() {
        pullrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (mCategoryDO.type_name.equals("jx")) {
            pullrecyclerview.setRecyclerViewAdapter(initAdapter());
        } else if (mCategoryDO.type_name.equals("dsj")) {
            filter_layout.setVisibility(View.VISIBLE);
            pullrecyclerview.setRecyclerViewAdapter(initSeriesAdapter());
        } else if (mCategoryDO.type_name.equals("dy")) {
            filter_layout.setVisibility(View.VISIBLE);
            pullrecyclerview.setRecyclerViewAdapter(initMoveAdapter());
        } else if (mCategoryDO.type_name.equals("zy")) {
            pullrecyclerview.setRecyclerViewAdapter(initVarietyAdapter());
        } else if (mCategoryDO.type_name.equals("dm")) {
            pullrecyclerview.setRecyclerViewAdapter(initChildrenAdapter());
        } else if (mCategoryDO.type_name.equals("cw")) {
            pullrecyclerview.setRecyclerViewAdapter(initPegAdapter());
        } else if (mCategoryDO.type_name.equals("xw")) {
            pullrecyclerview.setRecyclerViewAdapter(initNewAdapter());
        } else if (mCategoryDO.type_name.equals("ty")) {
            pullrecyclerview.setRecyclerViewAdapter(initSpotrAdapter());
        } else if (mCategoryDO.type_name.equals("yx")) {
            pullrecyclerview.setRecyclerViewAdapter(initGameAdapter());
        } else if (mCategoryDO.type_name.equals("vr")) {
            pullrecyclerview.setRecyclerViewAdapter(initVRAdapter());
        }
    }

    /**
     * Runs after all section replies are in. The duplicate pass keeps the last row of each type:
     * when row i has a later twin, row i is removed and i steps back, so the row shifted into
     * place is checked too. Example: types [2,1,2,3] lose index 0 and become [1,2,3]. The sort
     * then orders the rows by ascending type, which is the order the sections display in.
     */
    private void filterData() {
        for (int i = 0; i < mDatas.size(); i++) {
            for (int j = i + 1; j < mDatas.size(); j++) {
                if (mDatas.get(i).type == mDatas.get(j).type) {
                    mDatas.remove(i);
                    i--;
                    break;
                }
            }
        }
        Collections.sort(mDatas, new ComparatorBtType());

        // Cache entries are written only for non-empty data: the banner under type_name plus
        // '_banner', the rows under type_name. An empty load therefore never writes over earlier
        // cache entries.
        if (!Util.isEmpty(bannerData.contentList)) {
            MyApplication.context.setCache(mCategoryDO.type_name + "_banner", bannerData);
        }
        if (!Util.isEmpty(mDatas)) {
            MyApplication.context.setCache(mCategoryDO.type_name, mDatas);
        }
    }

    /**
     * Makes sure a single BannerView sits in the header slot, then gives it the current bannerData
     * items. The containsHeaderView check stops repeat calls from stacking duplicate headers. With
     * no items, every header view is removed instead, but the BannerView instance is kept and
     * still receives the empty list.
     */
    private void addBannerView() {
        if (bannerView == null) {
            bannerView = new BannerView(getContext());
        }
        if (!pullrecyclerview.getHeaderAdapter().containsHeaderView(bannerView)) {
            pullrecyclerview.getHeaderAdapter().addHeaderView(bannerView);
        }

        // Each banner item gets the banner folder code before display, so clicks on it carry that
        // code in folder_code.
        if (bannerData.contentList != null && !bannerData.contentList.isEmpty()) {
            for (Content content : bannerData.contentList) {
                content.folder_code = getBannerFolderCode();
            }
        } else {
            pullrecyclerview.getHeaderAdapter().removeAllHeaderView();
        }

        // Banner clicks go through doItemClick with the banner's parent folder from CategoryTools
        // and position '1', the same routing as section items.
        bannerView.setImageResources(bannerData.contentList, new BannerView.ImageCycleViewListener() {
            @Override
            public void onImageClick(Content content, int postion, View imageView) {
                String parent_folder_code = CategoryTools.getBannerParentFolder(mCategoryDO.type_name);
                doItemClick(parent_folder_code, "1", content);
            }
        });
    }

    /**
     * Starts round one: only the banner request is sent from here, and its reply in handleMessage
     * triggers the section requests. The filter bar stays hidden until the last section reply
     * arrives.
     */
    private void requestData() {
        filter_layout.setVisibility(View.GONE);
        CategoryTools.CategoryModel categoryModel = CategoryTools.getBannerRequestModel(mCategoryDO.type_name);
        // When there is no banner model for this type_name, a fallback model is built around the
        // category's cid, using the fixed code and values shown.
        if (categoryModel == null)
            categoryModel = new CategoryTools.CategoryModel(2001, mCategoryDO.cid, "14", -2);
        requestRecommend(categoryModel);
    }

    /**
     * Builds the jx adapter. The layout list holds fourteen entries, one for each of cases 0 to 13
     * below, with the single vertical list layout first and horizontal section layouts after it.
     */
    private BaseRecyclerViewAdapter initAdapter() {
        ArrayList<Integer> mLayoutList = new ArrayList<>();
        mLayoutList.add(R.layout.layout_recyclerview);
        mLayoutList.add(R.layout.layout_horizontal);//热门推荐
        mLayoutList.add(R.layout.layout_horizontal);//电视剧
        mLayoutList.add(R.layout.layout_horizontal);//综艺
        mLayoutList.add(R.layout.layout_horizontal);//网络出品人
        mLayoutList.add(R.layout.layout_horizontal);//电影
        mLayoutList.add(R.layout.layout_horizontal);//动画城
        mLayoutList.add(R.layout.layout_horizontal);//动漫
        mLayoutList.add(R.layout.layout_horizontal);//宠物
        mLayoutList.add(R.layout.layout_horizontal);//超感体验
        mLayoutList.add(R.layout.layout_horizontal);//纪录片
        mLayoutList.add(R.layout.layout_horizontal);//靓女
        mLayoutList.add(R.layout.layout_horizontal);//恶搞
        mLayoutList.add(R.layout.layout_horizontal);//体育
        // The adapter is handed mDatas itself, so the rows filled in by handleMessage are the rows
        // it shows.
        return new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position) {
                // Each case draws its section only when the row has an ad or at least one content
                // item. Otherwise this call leaves the bound views untouched.
                HomeDO model = mDatas.get(position);
                ArrayList<Integer> mIds = null;
                // Switches on the adapter's item view type; getMultiDataViewType below returns the
                // row's type for this.
                switch (pullrecyclerview.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0:
                        // Case 0 fills the whole row with a vertical live list through
                        // showRecyclerView_To1V, not with a titled section.
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //直播
                            showRecyclerView_To1V(viewHolder.get(R.id.listview), model, "1002384");
                        }
                        break;
                    case 1:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //热门推荐
                            showDataRecyclerView(viewHolder, model, "热门推荐", "更多", View.GONE, DATA_STATE.To22, "1002413", "");
                        }
                        break;
                    case 2:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //电视剧
                            showDataRecyclerView(viewHolder, model, "电视剧", "更多热剧", View.VISIBLE, DATA_STATE.To22, "1002427", "1002414", true);
                        }
                        break;
                    case 3:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //综艺
                            showDataRecyclerView(viewHolder, model, "综艺", "更多热门综艺", View.VISIBLE, DATA_STATE.To22, "1002416", "1002415", true);
                        }
                        break;
                    case 4:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //网络出品人
                            showDataRecyclerView(viewHolder, model, "网络出品人", "更多", View.VISIBLE, DATA_STATE.To22, "1002317", "", true);
                        }
                        break;
                    case 5:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //电影
                            showDataRecyclerView(viewHolder, model, "电影", "更多大片", View.VISIBLE, DATA_STATE.To22, "1002418", "1002417", true);
                        }
                        break;
                    case 6:
                        // Case 6 is the only jx section that uses the one-row horizontal strip
                        // (To1n), and it hides its 'more' link.
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //动画城
                            showDataRecyclerView(viewHolder, model, "动画城", "更多", View.GONE, DATA_STATE.To1n, "1002346", "");
                        }
                        break;
                    case 7:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //动漫
                            showDataRecyclerView(viewHolder, model, "动漫", "更多", View.VISIBLE, DATA_STATE.To22, "1002420", "1002419", true);
                        }
                        break;
                    case 8:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //宠物
                            showDataRecyclerView(viewHolder, model, "宠物", "更多", View.VISIBLE, DATA_STATE.To22, "1002922", "1002921", true);
                        }
                        break;
                    case 9:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //超感体验
                            showDataRecyclerView(viewHolder, model, "超感体验", "更多", View.GONE, DATA_STATE.To22, "1002421", "", true);
                        }
                        break;
                    case 10:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //纪录片
                            showDataRecyclerView(viewHolder, model, "纪录片", "更多", View.VISIBLE, DATA_STATE.To22, "1002423", "1002422", true);
                        }
                        break;
                    case 11:
                        // Cases 11 to 13 call the eight-argument overload, so their grids show
                        // names on two lines and no viewpoints.
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //靓女
                            showDataRecyclerView(viewHolder, model, "靓女", "更多", View.VISIBLE, DATA_STATE.To22, "1002407", "1002424");
                        }
                        break;
                    case 12:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //恶搞
                            showDataRecyclerView(viewHolder, model, "恶搞", "更多", View.VISIBLE, DATA_STATE.To22, "1002405", "1002425");
                        }
                        break;
                    case 13:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //体育
                            showDataRecyclerView(viewHolder, model, "体育", "更多", View.VISIBLE, DATA_STATE.To22, "1002338", "1002426");
                        }
                        break;
                }
                // Section rows return null, so no child view ids are handed back from here. Item
                // clicks are wired up by the inner adapters instead.
                return mIds;
            }

            // Each row's type is used as its view type, so sections of the same type share a
            // recycled layout.
            @Override
            public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                return model.type;
            }
        };
    }

    /**
     * Builds the dsj adapter: nine layouts for cases 0 to 8. Cases 3 to 7 use three-column To32
     * grids and the other sections use two-column To22 grids.
     */
    private BaseRecyclerViewAdapter initSeriesAdapter() {
        ArrayList<Integer> mLayoutList = new ArrayList<>();
        mLayoutList.add(R.layout.layout_recyclerview);
        mLayoutList.add(R.layout.layout_horizontal);//同步热播
        mLayoutList.add(R.layout.layout_horizontal);//剧鲜透
        mLayoutList.add(R.layout.layout_horizontal);//华语大剧
        mLayoutList.add(R.layout.layout_horizontal);//精品网剧
        mLayoutList.add(R.layout.layout_horizontal);//TVB
        mLayoutList.add(R.layout.layout_horizontal);//美剧风暴
        mLayoutList.add(R.layout.layout_horizontal);//热门韩剧
        mLayoutList.add(R.layout.layout_horizontal);//独家策划
        return new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position) {
                HomeDO model = mDatas.get(position);
                ArrayList<Integer> mIds = null;
                switch (pullrecyclerview.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //直播
                            showRecyclerView_To1V(viewHolder.get(R.id.listview), model, "1002384");
                        }
                        break;
                    case 1:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //同步热播
                            showDataRecyclerView(viewHolder, model, "同步热播", "更多", View.VISIBLE, DATA_STATE.To22, "1002301", "", true);
                        }
                        break;
                    case 2:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //剧鲜透
                            showDataRecyclerView(viewHolder, model, "剧鲜透", "更多", View.VISIBLE, DATA_STATE.To22, "1002291", "");
                        }
                        break;
                    case 3:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //华语大剧
                            showDataRecyclerView(viewHolder, model, "华语大剧", "更多", View.VISIBLE, DATA_STATE.To32, "1002292", "");
                        }
                        break;
                    case 4:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //精品网剧
                            showDataRecyclerView(viewHolder, model, "精品网剧", "更多", View.VISIBLE, DATA_STATE.To32, "1002296", "");
                        }
                        break;
                    case 5:
                        // The TVB row pairs type 5 with folder 1002295, which is the one
                        // combination for which showDataRecyclerView shows img_title.
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //TVB
                            showDataRecyclerView(viewHolder, model, "TVB", "更多", View.VISIBLE, DATA_STATE.To32, "1002295", "");
                        }
                        break;
                    case 6:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //美剧风暴
                            showDataRecyclerView(viewHolder, model, "美剧风暴", "更多", View.VISIBLE, DATA_STATE.To32, "1002293", "");
                        }
                        break;
                    case 7:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //热门韩剧
                            showDataRecyclerView(viewHolder, model, "热门韩剧", "更多", View.VISIBLE, DATA_STATE.To32, "1002294", "");
                        }
                        break;
                    case 8:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //独家策划
                            showDataRecyclerView(viewHolder, model, "独家策划", "更多", View.VISIBLE, DATA_STATE.To22, "1002297", "");
                        }
                        break;
                }
                return mIds;
            }

            @Override
            public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                return model.type;
            }
        };
    }

    /**
     * Builds the dy adapter with eight layouts for cases 0 to 7. Only the 院线聚焦 section hides its
     * 'more' link.
     */
    private BaseRecyclerViewAdapter initMoveAdapter() {
        ArrayList<Integer> mLayoutList = new ArrayList<>();
        mLayoutList.add(R.layout.layout_recyclerview);
        mLayoutList.add(R.layout.layout_horizontal);//院线聚焦
        mLayoutList.add(R.layout.layout_horizontal);//全球风向标
        mLayoutList.add(R.layout.layout_horizontal);//华语好选
        mLayoutList.add(R.layout.layout_horizontal);//欧美大赏
        mLayoutList.add(R.layout.layout_horizontal);//观影指南
        mLayoutList.add(R.layout.layout_horizontal);//华谊专区
        mLayoutList.add(R.layout.layout_horizontal);//网络大电影
        return new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position) {
                HomeDO model = mDatas.get(position);
                ArrayList<Integer> mIds = null;
                switch (pullrecyclerview.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //直播
                            showRecyclerView_To1V(viewHolder.get(R.id.listview), model, "1002384");
                        }
                        break;
                    case 1:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //院线聚焦
                            showDataRecyclerView(viewHolder, model, "院线聚焦", "更多", View.GONE, DATA_STATE.To32, "1002311", "");
                        }
                        break;
                    case 2:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //全球风向标
                            showDataRecyclerView(viewHolder, model, "全球风向标", "更多", View.VISIBLE, DATA_STATE.To22, "1002303", "");
                        }
                        break;
                    case 3:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //华语好选
                            showDataRecyclerView(viewHolder, model, "华语好选", "更多", View.VISIBLE, DATA_STATE.To32, "1002304", "");
                        }
                        break;
                    case 4:
                        // Cases 3 and 4 share folder 1002304. The ad code 1002315 given to case 4
                        // is what doDYMore uses to open the 欧美 filter instead of the 内地 one.
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //欧美大赏
                            showDataRecyclerView(viewHolder, model, "欧美大赏", "更多", View.VISIBLE, DATA_STATE.To32, "1002304", "1002315");
                        }
                        break;
                    case 5:
                        // Passes false explicitly, which is what the eight-argument overload would
                        // also pass.
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //观影指南
                            showDataRecyclerView(viewHolder, model, "观影指南", "更多", View.VISIBLE, DATA_STATE.To22, "1002316", "1002314", false);
                        }
                        break;
                    case 6:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //华谊专区
                            showDataRecyclerView(viewHolder, model, "华谊专区", "更多", View.VISIBLE, DATA_STATE.To22, "1002306", "", true);
                        }
                        break;
                    case 7:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //网络大电影
                            showDataRecyclerView(viewHolder, model, "网络大电影", "更多", View.VISIBLE, DATA_STATE.To32, "1002317", "1002313");
                        }
                        break;
                }
                return mIds;
            }

            @Override
            public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                return model.type;
            }
        };
    }

    /**
     * Builds the zy adapter. The layout list has ten entries but the switch covers only cases 0 to
     * 7, so a row of type 8 or 9 would get a layout and no bound data.
     */
    private BaseRecyclerViewAdapter initVarietyAdapter() {
        ArrayList<Integer> mLayoutList = new ArrayList<>();
        mLayoutList.add(R.layout.layout_recyclerview);
        mLayoutList.add(R.layout.layout_horizontal);//最火
        mLayoutList.add(R.layout.layout_horizontal);//网络大咖
        mLayoutList.add(R.layout.layout_horizontal);//真人秀
        mLayoutList.add(R.layout.layout_horizontal);//脱口秀
        mLayoutList.add(R.layout.layout_horizontal);//搞笑
        mLayoutList.add(R.layout.layout_horizontal);//戏曲
        mLayoutList.add(R.layout.layout_horizontal);//独家策划
        mLayoutList.add(R.layout.layout_horizontal);
        mLayoutList.add(R.layout.layout_horizontal);
        return new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position) {
                HomeDO model = mDatas.get(position);
                ArrayList<Integer> mIds = null;
                switch (pullrecyclerview.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //直播
                            showRecyclerView_To1V(viewHolder.get(R.id.listview), model, "1002384");
                        }
                        break;
                    case 1:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //最火
                            showDataRecyclerView(viewHolder, model, "最火", "更多", View.VISIBLE, DATA_STATE.To22, "1002399", "", true);
                        }
                        break;
                    case 2:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //网络大咖
                            showDataRecyclerView(viewHolder, model, "网络大咖", "更多", View.VISIBLE, DATA_STATE.To22, "1002393", "", true);
                        }
                        break;
                    case 3:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //真人秀
                            showDataRecyclerView(viewHolder, model, "真人秀", "更多", View.VISIBLE, DATA_STATE.To32, "1002390", "");
                        }
                        break;
                    case 4:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //脱口秀
                            showDataRecyclerView(viewHolder, model, "脱口秀", "更多", View.VISIBLE, DATA_STATE.To32, "1002392", "");
                        }
                        break;
                    case 5:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //搞笑
                            showDataRecyclerView(viewHolder, model, "搞笑", "更多", View.VISIBLE, DATA_STATE.To32, "1002391", "");
                        }
                        break;
                    case 6:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //戏曲
                            showDataRecyclerView(viewHolder, model, "戏曲", "更多", View.VISIBLE, DATA_STATE.To22, "1002395", "");
                        }
                        break;
                    case 7:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //独家策划
                            showDataRecyclerView(viewHolder, model, "独家策划", "更多", View.VISIBLE, DATA_STATE.To22, "1002401", "");
                        }
                        break;
                }
                return mIds;
            }

            @Override
            public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                return model.type;
            }
        };
    }

    /**
     * Builds the dm adapter with eight layouts for cases 0 to 7. Case 1 is the horizontal To1n
     * strip, and cases 4 to 6 all point at folder 1002345.
     */
    private BaseRecyclerViewAdapter initChildrenAdapter() {
        ArrayList<Integer> mLayoutList = new ArrayList<>();
        mLayoutList.add(R.layout.layout_recyclerview);
        mLayoutList.add(R.layout.layout_horizontal);//动画城
        mLayoutList.add(R.layout.layout_horizontal);//火热连载
        mLayoutList.add(R.layout.layout_horizontal);//新动二次元
        mLayoutList.add(R.layout.layout_horizontal);//日漫专区
        mLayoutList.add(R.layout.layout_horizontal);//国漫强档
        mLayoutList.add(R.layout.layout_horizontal);//欧美动画
        mLayoutList.add(R.layout.layout_horizontal);//动画电影
        return new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position) {
                HomeDO model = mDatas.get(position);
                ArrayList<Integer> mIds = null;
                switch (pullrecyclerview.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //直播
                            showRecyclerView_To1V(viewHolder.get(R.id.listview), model, "1002384");
                        }
                        break;
                    case 1:
                        // Here the To1n strip keeps its 'more' link visible, unlike the matching
                        // jx section, which passes View.GONE.
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //动画城
                            showDataRecyclerView(viewHolder, model, "动画城", "更多", View.VISIBLE, DATA_STATE.To1n, "1002346", "");
                        }
                        break;
                    case 2:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //火热连载
                            showDataRecyclerView(viewHolder, model, "火热连载", "更多", View.VISIBLE, DATA_STATE.To22, "1002352", "", true);
                        }
                        break;
                    case 3:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //新动二次元
                            showDataRecyclerView(viewHolder, model, "新动二次元", "更多", View.VISIBLE, DATA_STATE.To22, "1002354", "");
                        }
                        break;
                    case 4:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //日漫专区
                            showDataRecyclerView(viewHolder, model, "日漫专区", "更多", View.VISIBLE, DATA_STATE.To22, "1002345", "1002353", true);
                        }
                        break;
                    case 5:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //国漫强档
                            showDataRecyclerView(viewHolder, model, "国漫强档", "更多", View.VISIBLE, DATA_STATE.To32, "1002345", "");
                        }
                        break;
                    case 6:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //欧美动画
                            showDataRecyclerView(viewHolder, model, "欧美动画", "更多", View.VISIBLE, DATA_STATE.To22, "1002345", "", true);
                        }
                        break;
                    case 7:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //动画电影
                            showDataRecyclerView(viewHolder, model, "动画电影", "更多", View.VISIBLE, DATA_STATE.To32, "1002347", "");
                        }
                        break;

                }
                return mIds;
            }

            @Override
            public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                return model.type;
            }
        };
    }

    /**
     * Builds the cw adapter: eight layouts for cases 0 to 7, and every section is a two-column
     * To22 grid.
     */
    private BaseRecyclerViewAdapter initPegAdapter() {
        ArrayList<Integer> mLayoutList = new ArrayList<>();
        mLayoutList.add(R.layout.layout_recyclerview);
        mLayoutList.add(R.layout.layout_horizontal);//铲屎官最爱
        mLayoutList.add(R.layout.layout_horizontal);//汪星人专区
        mLayoutList.add(R.layout.layout_horizontal);//喵星人专区
        mLayoutList.add(R.layout.layout_horizontal);//宠物萌翻天
        mLayoutList.add(R.layout.layout_horizontal);//宠物百科
        mLayoutList.add(R.layout.layout_horizontal);//宠物院线
        mLayoutList.add(R.layout.layout_horizontal);//独家策划
        return new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position) {
                HomeDO model = mDatas.get(position);
                ArrayList<Integer> mIds = null;
                switch (pullrecyclerview.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //直播
                            showRecyclerView_To1V(viewHolder.get(R.id.listview), model, "1002384");
                        }
                        break;
                    case 1:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //铲屎官最爱
                            showDataRecyclerView(viewHolder, model, "铲屎官最爱", "更多", View.VISIBLE, DATA_STATE.To22, "1002917", "", true);
                        }
                        break;
                    case 2:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //汪星人专区
                            showDataRecyclerView(viewHolder, model, "汪星人专区", "更多", View.VISIBLE, DATA_STATE.To22, "1002918", "", true);
                        }
                        break;
                    case 3:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //喵星人专区
                            showDataRecyclerView(viewHolder, model, "喵星人专区", "更多", View.VISIBLE, DATA_STATE.To22, "1002919", "", true);
                        }
                        break;
                    case 4:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //宠物萌翻天
                            showDataRecyclerView(viewHolder, model, "宠物萌翻天", "更多", View.VISIBLE, DATA_STATE.To22, "1002911", "");
                        }
                        break;
                    case 5:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //宠物百科
                            showDataRecyclerView(viewHolder, model, "宠物百科", "更多", View.VISIBLE, DATA_STATE.To22, "1002912", "", true);
                        }
                        break;
                    case 6:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //宠物院线
                            showDataRecyclerView(viewHolder, model, "宠物院线", "更多", View.VISIBLE, DATA_STATE.To22, "1002913", "", true);
                        }
                        break;
                    case 7:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //独家策划
                            showDataRecyclerView(viewHolder, model, "独家策划", "更多", View.VISIBLE, DATA_STATE.To22, "1002920", "");
                        }
                        break;
                }
                return mIds;
            }

            @Override
            public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                return model.type;
            }
        };
    }

    /**
     * Builds the ty adapter: five layouts for cases 0 to 4, and every section is a To22 grid.
     */
    private BaseRecyclerViewAdapter initSpotrAdapter() {
        ArrayList<Integer> mLayoutList = new ArrayList<>();
        mLayoutList.add(R.layout.layout_recyclerview);
        mLayoutList.add(R.layout.layout_horizontal);//体育栏目
        mLayoutList.add(R.layout.layout_horizontal);//体坛风云
        mLayoutList.add(R.layout.layout_horizontal);//赛事锦集
        mLayoutList.add(R.layout.layout_horizontal);//独家策划
        return new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position) {
                HomeDO model = mDatas.get(position);
                ArrayList<Integer> mIds = null;
                switch (pullrecyclerview.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //直播
                            showRecyclerView_To1V(viewHolder.get(R.id.listview), model, "1002384");
                        }
                        break;
                    case 1:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //体育栏目
                            showDataRecyclerView(viewHolder, model, "体育栏目", "更多", View.VISIBLE, DATA_STATE.To22, "1002337", "", true);
                        }
                        break;
                    case 2:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //体坛风云
                            showDataRecyclerView(viewHolder, model, "体坛风云", "更多", View.VISIBLE, DATA_STATE.To22, "1002338", "");
                        }
                        break;
                    case 3:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //赛事锦集
                            showDataRecyclerView(viewHolder, model, "赛事锦集", "更多", View.VISIBLE, DATA_STATE.To22, "1002339", "", true);
                        }
                        break;
                    case 4:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //独家策划
                            showDataRecyclerView(viewHolder, model, "独家策划", "更多", View.VISIBLE, DATA_STATE.To22, "1002343", "");
                        }
                        break;
                }
                return mIds;
            }

            @Override
            public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                return model.type;
            }
        };
    }

    /**
     * Builds the xw adapter: nine layouts for cases 0 to 8. Only the 新闻栏目 section shows
     * viewpoints.
     */
    private BaseRecyclerViewAdapter initNewAdapter() {
        ArrayList<Integer> mLayoutList = new ArrayList<>();
        mLayoutList.add(R.layout.layout_recyclerview);
        mLayoutList.add(R.layout.layout_horizontal);//名嘴观点
        mLayoutList.add(R.layout.layout_horizontal);//新闻栏目
        mLayoutList.add(R.layout.layout_horizontal);//国内视野
        mLayoutList.add(R.layout.layout_horizontal);//国际纵览
        mLayoutList.add(R.layout.layout_horizontal);//社会百态
        mLayoutList.add(R.layout.layout_horizontal);//财经天下
        mLayoutList.add(R.layout.layout_horizontal);//军事谍报
        mLayoutList.add(R.layout.layout_horizontal);//视点
        return new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position) {
                HomeDO model = mDatas.get(position);
                ArrayList<Integer> mIds = null;
                switch (pullrecyclerview.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //直播
                            showRecyclerView_To1V(viewHolder.get(R.id.listview), model, "1002384");
                        }
                        break;
                    case 1:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //名嘴观点
                            showDataRecyclerView(viewHolder, model, "名嘴观点", "更多", View.VISIBLE, DATA_STATE.To22, "1002320", "");
                        }
                        break;
                    case 2:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //新闻栏目
                            showDataRecyclerView(viewHolder, model, "新闻栏目", "更多", View.VISIBLE, DATA_STATE.To22, "1002319", "", true);
                        }
                        break;
                    case 3:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //国内视野
                            showDataRecyclerView(viewHolder, model, "国内视野", "更多", View.VISIBLE, DATA_STATE.To22, "1002321", "");
                        }
                        break;
                    case 4:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //国际纵览
                            showDataRecyclerView(viewHolder, model, "国际纵览", "更多", View.VISIBLE, DATA_STATE.To22, "1002323", "");
                        }
                        break;
                    case 5:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //社会百态
                            showDataRecyclerView(viewHolder, model, "社会百态", "更多", View.VISIBLE, DATA_STATE.To22, "1002322", "");
                        }
                        break;
                    case 6:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //财经天下
                            showDataRecyclerView(viewHolder, model, "财经天下", "更多", View.VISIBLE, DATA_STATE.To22, "1002324", "");
                        }
                        break;
                    case 7:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //军事谍报
                            showDataRecyclerView(viewHolder, model, "军事谍报", "更多", View.VISIBLE, DATA_STATE.To22, "1002325", "");
                        }
                        break;
                    case 8:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //视点
                            showDataRecyclerView(viewHolder, model, "视点", "更多", View.VISIBLE, DATA_STATE.To22, "1002329", "");
                        }
                        break;
                }
                return mIds;
            }

            @Override
            public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                return model.type;
            }
        };
    }

    /**
     * Builds the yx adapter: five layouts for cases 0 to 4. Every section is a To22 grid, and
     * three of them show viewpoints.
     */
    private BaseRecyclerViewAdapter initGameAdapter() {
        ArrayList<Integer> mLayoutList = new ArrayList<>();
        mLayoutList.add(R.layout.layout_recyclerview);
        mLayoutList.add(R.layout.layout_horizontal);//欢乐主播
        mLayoutList.add(R.layout.layout_horizontal);//精选
        mLayoutList.add(R.layout.layout_horizontal);//热门游戏
        mLayoutList.add(R.layout.layout_horizontal);//热点赛事
        return new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position) {
                HomeDO model = mDatas.get(position);
                ArrayList<Integer> mIds = null;
                switch (pullrecyclerview.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //直播
                            showRecyclerView_To1V(viewHolder.get(R.id.listview), model, "1002384");
                        }
                        break;
                    case 1:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //欢乐主播
                            showDataRecyclerView(viewHolder, model, "欢乐主播", "更多", View.VISIBLE, DATA_STATE.To22, "1002357", "", true);
                        }
                        break;
                    case 2:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //精选
                            showDataRecyclerView(viewHolder, model, "精选", "更多", View.VISIBLE, DATA_STATE.To22, "1002356", "", true);
                        }
                        break;
                    case 3:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //热门游戏
                            showDataRecyclerView(viewHolder, model, "热门游戏", "更多", View.VISIBLE, DATA_STATE.To22, "1002361", "", true);
                        }
                        break;
                    case 4:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //热点赛事
                            showDataRecyclerView(viewHolder, model, "热点赛事", "更多", View.VISIBLE, DATA_STATE.To22, "1002362", "");
                        }
                        break;
                }
                return mIds;
            }

            @Override
            public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                return model.type;
            }
        };
    }

    /**
     * Builds the vr adapter. Unlike the others it has no vertical live list at index 0: its four
     * horizontal layouts serve cases 0 to 3, so a type 0 row here is a titled section.
     */
    private BaseRecyclerViewAdapter initVRAdapter() {
        ArrayList<Integer> mLayoutList = new ArrayList<>();
        mLayoutList.add(R.layout.layout_horizontal);//女神
        mLayoutList.add(R.layout.layout_horizontal);//游戏.冒险
        mLayoutList.add(R.layout.layout_horizontal);//3D大片
        mLayoutList.add(R.layout.layout_horizontal);//天下风景
        return new BaseRecyclerViewAdapter<HomeDO>(mDatas, mLayoutList) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position) {
                HomeDO model = mDatas.get(position);
                ArrayList<Integer> mIds = null;
                switch (pullrecyclerview.getBaseRecyclerViewAdapter().getItemViewType(position)) {
                    case 0:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //女神
                            showDataRecyclerView(viewHolder, model, "女神", "更多", View.VISIBLE, DATA_STATE.To22, "1001950", "");
                        }
                        break;
                    case 1:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //游戏.冒险
                            showDataRecyclerView(viewHolder, model, "游戏.冒险", "更多", View.VISIBLE, DATA_STATE.To22, "1001946", "1001950");
                        }
                        break;
                    case 2:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //3D大片
                            showDataRecyclerView(viewHolder, model, "3D大片", "更多", View.VISIBLE, DATA_STATE.To22, "1001947", "1001951", true);
                        }
                        break;
                    case 3:
                        if (model.advContent != null || (model.contentList != null && model.contentList.size() != 0)) {
                            //天下风景
                            showDataRecyclerView(viewHolder, model, "天下风景", "更多", View.VISIBLE, DATA_STATE.To22, "1001946", "");
                        }
                        break;
                }
                return mIds;
            }

            @Override
            public int getMultiDataViewType(int dataListPostion, HomeDO model) {
                return model.type;
            }
        };
    }

    /**
     * Overload that binds a section with isShowViewpoints set to false, which gives To22 items
     * two-line names and no viewpoints line.
     */
    private void showDataRecyclerView(BaseRecyclerViewAdapter.VH viewHolder, final HomeDO model, final String title, final String moreText, final int visibility, final DATA_STATE data_state, final String parent_folder_code, String parent_folder_code_adv) {
        showDataRecyclerView(viewHolder, model, title, moreText, visibility, data_state, parent_folder_code, parent_folder_code_adv, false);
    }

    /**
     * Fills one titled section row: an optional ad, the title, the 'more' link and an inner list
     * chosen by data_state. parent_folder_code tags the inner items and drives 'more'.
     * parent_folder_code_adv is stamped on the ad when it is clicked and is also passed to doMore.
     */
    private void showDataRecyclerView(BaseRecyclerViewAdapter.VH viewHolder, final HomeDO model, final String title, final String moreText, final int visibility, final DATA_STATE data_state, final String parent_folder_code, final String parent_folder_code_adv, boolean isShowViewpoints) {
        TextView tv_title = viewHolder.get(R.id.tv_title);
        FrameLayout adv_layout = viewHolder.get(R.id.adv_layout);
        SimpleDraweeView img_adv = viewHolder.get(R.id.img_adv);
        TextView tv_adv_name = viewHolder.get(R.id.tv_adv_name);
        ImageView img_title = viewHolder.get(R.id.img_title);
        LinearLayout more_layout = viewHolder.get(R.id.more_layout);
        TextView tv_more = viewHolder.get(R.id.tv_more);
        // The ad block is set up only when the row has advContent. Tools.getImageUrl picks the
        // image file using the codes given, and a null result leaves the image unset.
        if (model.advContent != null) {
            adv_layout.setVisibility(View.VISIBLE);
            ImageFile imageFile = Tools.getImageUrl(model.advContent.getImageFiles(), "6", "5", "3");
            if (imageFile != null) {
                img_adv.setImageURI(Uri.parse(imageFile.url));
            }
            tv_adv_name.setText(model.advContent.name);
            adv_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The folder code is written into the ad content at click time, so the screen
                    // opened by doItemClick finds it on the content.
                    model.advContent.folder_code = parent_folder_code_adv;
                    doItemClick(parent_folder_code_adv, "1", model.advContent);
                }
            });
        }
        tv_title.setText(title);
        tv_more.setText(moreText);
        // The title image is shown only for the section of type 5 that uses folder 1002295.
        if (model.type == 5 && parent_folder_code.equals("1002295")) {
            img_title.setVisibility(View.VISIBLE);
        }
        // visibility comes from the adapter case, so sections such as 热门推荐 hide their 'more' link.
        more_layout.setVisibility(visibility);
        // The listener captures this binding's codes and title. doMore then routes by the
        // type_name current at tap time.
        more_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doMore(parent_folder_code_adv, parent_folder_code, title);
            }
        });

        RecyclerView recyclerView = viewHolder.get(R.id.listview);
        // An empty content list hides the inner list, which leaves only the header and any ad.
        if (model.contentList == null || model.contentList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setHasFixedSize(false);
            // Every item is stamped with the section's folder code before the inner adapter is
            // built, so taps on any item carry that code.
            setFolderCode(model, parent_folder_code);
            // data_state picks the inner layout: To1n gives a horizontal strip, To32 three columns
            // and To22 two columns. Any other value leaves the inner list as it was.
            if (data_state == DATA_STATE.To1n) {
                showRecyclerView_To1H(recyclerView, model, parent_folder_code);
            } else if (data_state == DATA_STATE.To32) {
                showRecyclerView_To32(recyclerView, model, parent_folder_code);
            } else if (data_state == DATA_STATE.To22) {
                showRecyclerView_To22(recyclerView, model, isShowViewpoints, parent_folder_code);
            }
        }
    }

    /**
     * Overwrites folder_code on every item of the row's list. The list must be non-null, which the
     * caller checks before calling.
     */
    private void setFolderCode(HomeDO homeDO, String folderCode) {
        for (Content content : homeDO.contentList) {
            content.folder_code = folderCode;
        }
    }

    /**
     * Horizontal single-row list. Each image view is tagged with the folder code, and its id is
     * returned, so getItemListener can read the tag back when the image is tapped.
     */
    private void showRecyclerView_To1H(RecyclerView recyclerView, final HomeDO homeDO, final String parent_folder_code) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter<Content>(homeDO.contentList, getItemListener(), R.layout.item_category_size) {
            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int postion) {
                Content model = homeDO.contentList.get(postion);

                SimpleDraweeView img_ico = viewHolder.get(R.id.img_ico);
                img_ico.setTag(parent_folder_code);
                TextView tv_name = viewHolder.get(R.id.tv_name);
                tv_name.setText(model.name);

                ImageFile imageFile = Tools.getImageUrl(model.getImageFiles(), "8", "7", "3");
                if (imageFile != null) {
                    img_ico.setImageURI(Uri.parse(imageFile.url));
                }

                ArrayList<Integer> mIds = new ArrayList<Integer>();
                mIds.add(R.id.img_ico);
                return mIds;
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Vertical list of live items, built only when the row has content. Auto-measure lets the
     * inner list size itself to its items inside the outer list.
     */
    private void showRecyclerView_To1V(RecyclerView recyclerView, final HomeDO homeDO, final String parent_folder_code) {
        if (homeDO.contentList != null && homeDO.contentList.size() != 0) {
            recyclerView.setHasFixedSize(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            BaseRecyclerViewAdapter<Content> adapter = new BaseRecyclerViewAdapter<Content>(homeDO.contentList, getItemListener(), R.layout.item_live) {
                @Override
                public ArrayList<Integer> bindDataToView(VH viewHolder, int postion) {
                    Content model = homeDO.contentList.get(postion);
                    RelativeLayout layout1 = viewHolder.get(R.id.layout1);
                    layout1.setTag(parent_folder_code);
                    SimpleDraweeView img_ico1 = viewHolder.get(R.id.img_ico1);
                    TextView tv_title1 = viewHolder.get(R.id.tv_title1);
                    TextView tv_time1 = viewHolder.get(R.id.tv_time1);
                    TextView tv_name1 = viewHolder.get(R.id.tv_name1);

                    // When no matching image file is found, the item's thumbnail URI is used
                    // instead.
                    ImageFile imageFile = Tools.getImageUrl(model.getImageFiles(), "8", "7", "3");
                    if (imageFile != null) {
                        img_ico1.setImageURI(Uri.parse(imageFile.url));
                    } else {
                        img_ico1.setImageURI(Uri.parse(model.thumbnail));
                    }
                    tv_title1.setText(model.name);

                    // The item's tags are handed to requestSchedule together with the time and
                    // name views it fills.
                    requestSchedule(model.tags, tv_time1, tv_name1);

                    ArrayList<Integer> mIds = new ArrayList<>();
                    // layout1 carries the tag and its id is returned, so the whole row is the tap
                    // target.
                    mIds.add(R.id.layout1);
                    return mIds;
                }
            };
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Three-column grid of vertical posters. As in the other inner lists, the tagged image view is
     * the tap target.
     */
    private void showRecyclerView_To32(RecyclerView recyclerView, final HomeDO homeDO, final String parent_folder_code) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter<Content>(homeDO.contentList, getItemListener(), R.layout.item_img_vertical) {
            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int postion) {
                Content model = homeDO.contentList.get(postion);
                SimpleDraweeView img_ico = viewHolder.get(R.id.img_ico);
                img_ico.setTag(parent_folder_code);
                TextView tv_series = viewHolder.get(R.id.tv_series);
                TextView tv_name = viewHolder.get(R.id.tv_name);
                // Only items whose type is 电视剧 show an episode badge. Equal counts give the total,
                // for example 共40集; otherwise update_items over items is shown, for example 12/40.
                if ("电视剧".equals(model.type)) {
                    if (model.items.equals(model.update_items)) {
                        tv_series.setText("共" + model.items + "集");
                    } else {
                        tv_series.setText(model.update_items + "/" + model.items);
                    }
                    tv_series.setVisibility(View.VISIBLE);
                } else {
                    tv_series.setVisibility(View.GONE);
                }
                tv_name.setText(model.name);

                ImageFile imageFile = Tools.getImageUrl(model.getImageFiles(), "2", "3", "1");
                if (imageFile != null) {
                    img_ico.setImageURI(Uri.parse(imageFile.url));
                }

                ArrayList<Integer> mIds = new ArrayList<>();
                mIds.add(R.id.img_ico);
                return mIds;
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Two-column grid of horizontal images, using the same episode badge rule as To32.
     */
    private void showRecyclerView_To22(RecyclerView recyclerView, final HomeDO homeDO, final boolean isShowViewpoints, final String parent_folder_code) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        BaseRecyclerViewAdapter adapter = new BaseRecyclerViewAdapter<Content>(homeDO.contentList, getItemListener(), R.layout.item_img_horizontal) {
            @Override
            public ArrayList<Integer> bindDataToView(VH viewHolder, int postion) {
                Content model = homeDO.contentList.get(postion);
                SimpleDraweeView img_ico = viewHolder.get(R.id.img_ico);
                img_ico.setTag(parent_folder_code);
                TextView tv_series = viewHolder.get(R.id.tv_series);
                TextView tv_desc = viewHolder.get(R.id.tv_desc);
                TextView tv_name = viewHolder.get(R.id.tv_name);
                if ("电视剧".equals(model.type)) {
                    if (model.items.equals(model.update_items)) {
                        tv_series.setText("共" + model.items + "集");
                    } else {
                        tv_series.setText(model.update_items + "/" + model.items);
                    }
                    tv_series.setVisibility(View.VISIBLE);
                } else {
                    tv_series.setVisibility(View.GONE);
                }
                // With viewpoints on, the name is cut to one line and a second line shows
                // viewpoints. With viewpoints off, the name may use two lines and the second line
                // is hidden.
                if (isShowViewpoints) {
                    tv_desc.setText(model.name);
                    tv_desc.setMaxLines(1);
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(model.viewpoints);
                } else {
                    tv_desc.setText(model.name);
                    tv_desc.setMaxLines(2);
                    tv_name.setVisibility(View.GONE);
                }

                // Each layout asks Tools.getImageUrl for image files with its own codes. A null
                // result leaves the image view unchanged.
                ImageFile imageFile = Tools.getImageUrl(model.getImageFiles(), "3", "2", "1");
                if (imageFile != null) {
                    img_ico.setImageURI(Uri.parse(imageFile.url));
                }

                ArrayList<Integer> mIds = new ArrayList<>();
                mIds.add(R.id.img_ico);
                return mIds;
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shared tap handler for every inner adapter. It acts only on views that carry a tag; that tag
     * is the folder code set during binding, and it is used as parent_folder_code with position
     * '1'.
     */
    private BaseRecyclerViewAdapter.OnItemClick<Content> getItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<Content>() {

            @Override
            public void onItemClick(View v, int position, Content item) {
                if (v.getTag() != null)
                    doItemClick(v.getTag().toString(), "1", item);
            }
        };
    }

    /**
     * Routes a tapped item. activity '1' goes to doActivityClick. Type 直播 goes to the live path
     * with the fixed live folder 1002384, whatever folder was passed in. Everything else goes to
     * doOtherClick.
     */
    private void doItemClick(String parent_folder_code, String position, Content content) {
        if ("1".equals(content.activity)) {//本地活动
            doActivityClick(content);
        } else if (content.type.equals("直播")) {//直播
            doLiveClick("1002384", content);
        } else {//点播
            doOtherClick(parent_folder_code, position, content);
        }
    }

    /**
     * Panel 21 receives the item's staticUrl and name.
     */
    private void doActivityClick(Content content) {
        Bundle bd = new Bundle();
        bd.putString("url", content.staticUrl);
        bd.putString("name", content.name);
        PanelManage.getInstance().PushView(21, bd);
    }

    /**
     * Live items go to panel 4 marked with PlayFrom.Live, and the live folder code is also written
     * into the content's folder_code.
     */
    private void doLiveClick(String parent_live_code, Content content) {
        Bundle bd = new Bundle();
        bd.putString("parent_code", parent_live_code);
        bd.putInt("from", PlayFrom.Live.value());
        bd.putSerializable("content", content);
        content.folder_code = parent_live_code;
        PanelManage.getInstance().PushView(4, bd);
    }

    /**
     * Non-live items go to the same panel 4 with the folder code and position strings.
     */
    private void doOtherClick(String parent_folder_code, String position, Content content) {
        Bundle bd = new Bundle();
        bd.putString("parent_code", parent_folder_code);
        bd.putString("position", position);
        bd.putSerializable("content", content);
        PanelManage.getInstance().PushView(4, bd);
    }

    /**
     * Dispatches a 'more' tap by type_name; jx and cw also receive the section title. An unlisted
     * type_name makes the tap do nothing.
     */
    private void doMore(String parent_folder_code_adv, String parent_folder_code, String title) {
        if (mCategoryDO.type_name.equals("jx")) {
            doJXMore(parent_folder_code_adv, parent_folder_code, title);
        } else if (mCategoryDO.type_name.equals("dsj")) {
            doDSJMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("dy")) {
            doDYMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("zy")) {
            doZYMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("dm")) {
            dDMMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("xw")) {
            dXWMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("yx")) {
            dYXMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("ty")) {
            dTYMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("vr")) {
            dVRMore(parent_folder_code_adv, parent_folder_code);
        } else if (mCategoryDO.type_name.equals("cw")) {
            dCWMore(parent_folder_code_adv, parent_folder_code, title);
        }
    }

    /**
     * Maps each jx section folder to a target: the dsj and dy sections open the filter panel, and
     * the others open the category-more panel. Branches that look up a CategoryDO leave it set,
     * and the closing check reports the folder click for it. The 1002317 branch reports its own
     * codes, and the fallback reports nothing.
     */
    private void doJXMore(String parent_folder_code_adv, String parent_folder_code, String title) {
        CategoryDO categoryDO = null;
        if (parent_folder_code.equals("1002427")) {//电视剧
            categoryDO = Constants.getCategory("", "", "dsj");
            startFilterActivity(categoryDO, null, null);
        } else if (parent_folder_code.equals("1002416")) {//综艺
            categoryDO = Constants.getCategory("", "", "zy");
            startCategoryMoreActivity(categoryDO.cid, categoryDO.name, true, null);
        } else if (parent_folder_code.equals("1002317")) {//网络出品人
            MobclickAgent.onFolderClick(getActivity(), "1002389", "1002317", "网络出品人");
            startCategoryMoreActivity("1002317", "网络出品人");
        } else if (parent_folder_code.equals("1002418")) {//电影
            categoryDO = Constants.getCategory("", "", "dy");
            startFilterActivity(categoryDO, null, null);
        } else if (parent_folder_code.equals("1002420")) {//动漫
            categoryDO = Constants.getCategory("", "", "dm");
            startCategoryMoreActivity(categoryDO.cid, categoryDO.name, true, null);
        } else if (parent_folder_code.equals("1002922")) {//宠物
            // The pet section reuses dCWMore, so it is routed the same way as the cw category's
            // own 'more' links.
            categoryDO = Constants.getCategory("", "", "cw");
            dCWMore("", parent_folder_code, categoryDO.name);
        } else if (parent_folder_code.equals("1002423")) {//纪录片
            categoryDO = Constants.getCategory("", "", "jlp");
            startCategoryMoreActivity(categoryDO.cid, categoryDO.name);
        } else if (parent_folder_code.equals("1002407")) {//靓女
            categoryDO = Constants.getCategory("", "", "mn");
            startCategoryMoreActivity(categoryDO.cid, categoryDO.name);
        } else if (parent_folder_code.equals("1002405")) {//恶搞
            categoryDO = Constants.getCategory("", "", "eg");
            startCategoryMoreActivity(categoryDO.cid, categoryDO.name);
        } else if (parent_folder_code.equals("1002338")) {//体育
            // Sports opens the second-level view with folder 1002338 preselected.
            categoryDO = Constants.getCategory("", "", "ty");
            startCategoryMoreActivity(categoryDO.cid, categoryDO.name, true, "1002338");
        } else {
            startCategoryActivity(parent_folder_code);
        }

        if (categoryDO != null) {
            MobclickAgent.onFolderClick(getActivity(), categoryDO.cid, categoryDO.name);
        }
    }

    /**
     * Two sections open the dsj filter with a preset: 同步热播 with the filter 最新 and 华语大剧 with the
     * area 内地. The others open the more panel for their own folder, some after reporting the
     * click.
     */
    private void doDSJMore(String parent_folder_code_adv, String parent_folder_code) {
        if (parent_folder_code.equals("1002301")) {//同步热播
            startFilterActivity(Constants.getCategory("", "", "dsj"), null, "最新");
        } else if (parent_folder_code.equals("1002291")) {//剧鲜透
            MobclickAgent.onFolderClick(getActivity(), "1002290", "1002291", "剧鲜透");
            startCategoryMoreActivity(parent_folder_code, "剧鲜透");
        } else if (parent_folder_code.equals("1002292")) {//华语大剧
            startFilterActivity(Constants.getCategory("", "", "dsj"), "内地", null);
        } else if (parent_folder_code.equals("1002296")) {//精品网剧
            MobclickAgent.onFolderClick(getActivity(), "1002290", "1002296", "精品网剧");
            startCategoryMoreActivity(parent_folder_code, "精品网剧");
        } else if (parent_folder_code.equals("1002295")) {//TVB
            startCategoryMoreActivity(parent_folder_code, "TVB");
        } else if (parent_folder_code.equals("1002293")) {//美剧风暴
            startCategoryMoreActivity(parent_folder_code, "美剧风暴");
        } else if (parent_folder_code.equals("1002294")) {//热门韩剧
            startCategoryMoreActivity(parent_folder_code, "热门韩剧");
        } else if (parent_folder_code.equals("1002297")) {//独家策划
            MobclickAgent.onFolderClick(getActivity(), "1002290", "1002297", "独家策划");
            startCategoryMoreActivity(parent_folder_code, "独家策划");
        } else {
            startCategoryActivity(parent_folder_code);
        }
    }

    /**
     * Branches that set categoryName fall through to startCategoryMoreActivity with the folder
     * code. The filter branches and the fallback return early, so that call is skipped for them.
     */
    private void doDYMore(String parent_folder_code_adv, String parent_folder_code) {
        String categoryCode = parent_folder_code;
        String categoryName;
        if (parent_folder_code.equals("1002303")) {
            categoryName = "全球风向标";
            MobclickAgent.onFolderClick(getActivity(), "1002302", "1002303", "全球风向标");
        } else if (parent_folder_code.equals("1002304") && parent_folder_code_adv.equals("1002315")) {
            startFilterActivity(Constants.getCategory("", "", "dy"), "欧美", null);
            return;
        } else if (parent_folder_code.equals("1002304")) {//华语好选
            startFilterActivity(Constants.getCategory("", "", "dy"), "内地", null);
            return;
        } else if (parent_folder_code.equals("1002316")) {
            MobclickAgent.onFolderClick(getActivity(), "1002302", "1002316", "观影指南");
            categoryName = "观影指南";
        } else if (parent_folder_code.equals("1002306")) {
            MobclickAgent.onFolderClick(getActivity(), "1002302", "1002306", "华谊电影");
            categoryName = "华谊电影";
        } else if (parent_folder_code.equals("1002317")) {
            MobclickAgent.onFolderClick(getActivity(), "1002302", "1002317", "网络大电影");
            categoryName = "网络大电影";
        } else {
            startCategoryActivity(parent_folder_code);
            return;
        }
        startCategoryMoreActivity(categoryCode, categoryName);
    }

    /**
     * Folders accepted by IDsDefine.isVarietyMore open the zy second-level view with that folder
     * preselected. 1002401 opens its own listing, and any other folder opens the plain category
     * panel.
     */
    private void doZYMore(String parent_folder_code_adv, String parent_folder_code) {
        CategoryDO categoryDO = Constants.getCategory("", "", "zy");
        if (IDsDefine.isVarietyMore(parent_folder_code)) {
            startCategoryMoreActivity(categoryDO.cid, categoryDO.name, true, parent_folder_code);
        } else if (parent_folder_code.equals("1002401")) {
            MobclickAgent.onFolderClick(getActivity(), "1002389", "1002401", "独家策划");
            startCategoryMoreActivity(parent_folder_code, "独家策划");
        } else {
            startCategoryActivity(parent_folder_code);
        }
    }

    /**
     * Same pattern as doZYMore, using IDsDefine.isChildrenMore and with no special folder.
     */
    private void dDMMore(String parent_folder_code_adv, String parent_folder_code) {
        CategoryDO categoryDO = Constants.getCategory("", "", "dm");
        if (IDsDefine.isChildrenMore(parent_folder_code)) {
            startCategoryMoreActivity(categoryDO.cid, categoryDO.name, true, parent_folder_code);
        } else {
            startCategoryActivity(parent_folder_code);
        }
    }

    /**
     * Folders accepted by IDsDefine.isCwMore open the cw second-level view. Any other folder opens
     * its own listing titled with the section title, so no cw tap falls through to the plain
     * category panel.
     */
    private void dCWMore(String parent_folder_code_adv, String parent_folder_code, String title) {
        CategoryDO categoryDO = Constants.getCategory("", "", "cw");
        if (IDsDefine.isCwMore(parent_folder_code)) {
            startCategoryMoreActivity(categoryDO.cid, categoryDO.name, true, parent_folder_code);
        } else {
            startCategoryMoreActivity(parent_folder_code, title);
        }
    }

    /**
     * Folders accepted by IDsDefine.isNewsMore open the xw second-level view. 1002329 is reported
     * and opened on its own, and the rest fall back to the plain category panel.
     */
    private void dXWMore(String parent_folder_code_adv, String parent_folder_code) {
        CategoryDO categoryDO = Constants.getCategory("", "", "xw");
        if (IDsDefine.isNewsMore(parent_folder_code)) {
            startCategoryMoreActivity(categoryDO.cid, categoryDO.name, true, parent_folder_code);
        } else if (parent_folder_code.equals("1002329")) {
            MobclickAgent.onFolderClick(getActivity(), "1002318", "1002329", "视点");
            startCategoryMoreActivity(parent_folder_code, "视点");
        } else {
            startCategoryActivity(parent_folder_code);
        }
    }

    /**
     * Folders accepted by IDsDefine.isGamesMore open the yx second-level view; the others open the
     * plain category panel.
     */
    private void dYXMore(String parent_folder_code_adv, String parent_folder_code) {
        CategoryDO categoryDO = Constants.getCategory("", "", "yx");
        if (IDsDefine.isGamesMore(parent_folder_code)) {
            startCategoryMoreActivity(categoryDO.cid, categoryDO.name, true, parent_folder_code);
        } else {
            startCategoryActivity(parent_folder_code);
        }
    }

    /**
     * Folders accepted by IDsDefine.isSportMore open the ty second-level view. 1002343 is reported
     * and opened on its own, and the rest fall back to the plain category panel.
     */
    private void dTYMore(String parent_folder_code_adv, String parent_folder_code) {
        CategoryDO categoryDO = Constants.getCategory("", "", "ty");
        if (IDsDefine.isSportMore(parent_folder_code)) {
            startCategoryMoreActivity(categoryDO.cid, categoryDO.name, true, parent_folder_code);
        } else if (parent_folder_code.equals("1002343")) {
            MobclickAgent.onFolderClick(getActivity(), "1002336", "1002343", "独家策划");
            startCategoryMoreActivity(parent_folder_code, "独家策划");
        } else {
            startCategoryActivity(parent_folder_code);
        }
    }

    /**
     * Only folders accepted by IDsDefine.isVRMore open anything; for any other vr folder the tap
     * has no effect.
     */
    private void dVRMore(String parent_folder_code_adv, String parent_folder_code) {
        CategoryDO categoryDO = Constants.getCategory("", "", "vr");
        if (IDsDefine.isVRMore(parent_folder_code)) {
            startCategoryMoreActivity(categoryDO.cid, categoryDO.name, true, parent_folder_code);
        }
    }

    /**
     * Opens panel 12 with isSecond and, when given, the folder to preselect. A null curFolderCode
     * leaves that key out of the bundle.
     */
    private void startCategoryMoreActivity(String categoryCode, String categoryName, boolean isSecond, String curFolderCode) {
        Bundle bd = new Bundle();
        bd.putString("categoryCode", categoryCode);
        bd.putString("categoryName", categoryName);
        bd.putBoolean("isSecond", isSecond);
        if (curFolderCode != null)
            bd.putString("curFolderCode", curFolderCode);
        PanelManage.getInstance().PushView(12, bd);
    }

    /**
     * Opens panel 12 with the code and name only, without the isSecond flag.
     */
    private void startCategoryMoreActivity(String categoryCode, String categoryName) {
        Bundle bd = new Bundle();
        bd.putString("categoryCode", categoryCode);
        bd.putString("categoryName", categoryName);
        PanelManage.getInstance().PushView(12, bd);
    }

    /**
     * Opens panel 12 with just the category code. This is the fallback for folders that no branch
     * recognises.
     */
    private void startCategoryActivity(String categoryCode) {
        Bundle bd = new Bundle();
        bd.putString("categoryCode", categoryCode);
        PanelManage.getInstance().PushView(12, bd);
    }

    /**
     * Opens panel 3 for the category. A null area or filter is left out of the bundle, so the
     * panel receives only the presets that are set.
     */
    private void startFilterActivity(CategoryDO categoryDO, String from_area, String from_filter) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", categoryDO);
        if (from_area != null) {
            bundle.putSerializable("mArea", from_area);
        }
        if (from_filter != null) {
            bundle.putSerializable("mFilter", from_filter);
        }
        PanelManage.getInstance().PushView(3, bundle);
    }

    /**
     * Returns false, so onActivityCreated always requests from the network and the empty-result
     * branch in handleMessage gets nothing from it.
     */
    private boolean getCacheData() {
        return false;
    }

    /**
     * The isClear flag is not read; this simply returns the result of getCacheData().
     */
    private boolean getCacheData(boolean isClear) {
        return getCacheData();
    }

    /**
     * Switches the fragment to another category: it clears the rows, replaces mCategoryDO and asks
     * the list to refresh. The adapter chosen by setRecyclerViewAdapter stays in place, so the
     * section layouts remain those of the first category.
     */
    @Override
    public void reFreshData(CategoryDO categoryDO) {
        mDatas.clear();
        mCategoryDO = categoryDO;
        pullrecyclerview.refresh();
    }

    /**
     * Orders HomeDO rows by ascending type. It is used only by filterData, after duplicates are
     * gone, so no two rows compare equal.
     */
    private class ComparatorBtType implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            HomeDO a = (HomeDO) lhs;
            HomeDO b = (HomeDO) rhs;
            return a.type - b.type;
        }
    }

    /**
     * Stores the category under the 'category' key that onActivityCreated reads; create the
     * fragment through this method so that the argument is present.
     */
    public static CategoryListFragmentPro newInstance(CategoryDO category) {
        CategoryListFragmentPro fragment = new CategoryListFragmentPro();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends one catalog request built from the model's folder id, country, item codes and size. It
     * returns without sending once the fragment has no activity. The requestCode passed with the
     * handler is what handleMessage tests as msg.what to tell the two rounds apart.
     */
    private void requestRecommend(CategoryTools.CategoryModel categoryModel) {
        if (getActivity() == null) return;
        String request = RequestParserXml.requestRelativeContent(categoryModel.requestId, categoryModel.country, "",
                "", categoryModel.largeItem, categoryModel.secondItem, "1", categoryModel.requestSize);
        OkHttpHelper.getInstance();
        RequestCall call = OkHttpHelper.doPost(getActivity(), handler, "http://catalog-host.example:8080/catalog_service/catalog", request, categoryModel.requestCode);
        // The call is registered with the base class under the same request code.
        addRequestCall(categoryModel.requestCode, call);
    }
}
