/*
 * Shows one catalog folder as a paged pull-to-refresh list, laid out as a single-column live list,
 * a two-column grid or a three-column grid. Arguments supply folderCode and isLive;
 * onActivityCreated derives the grid style and the description flag from the folder code, installs
 * the matching adapter over the shared mData list, then triggers a refresh. Refresh and load-more
 * callbacks set page and post an XML catalog request whose reply comes back to handleMessage as
 * what 2001, which replaces or appends mData and notifies the adapter. Item clicks record the page
 * level and push panel 4 with the clicked content.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.enums.DATA_STATE;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.sys.MyApplication;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.BaseRecyclerViewAdapter;
import com.velbeno.alpha.ningxia.ui.components.recyclerrefreshlayout.PullRecyclerView;
import com.velbeno.alpha.ningxia.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentResponse;
import com.nornezo.sdk.models.catalog.ImageFile;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.utils.IDsDefine;
import com.nornezo.sdk.utils.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryProgramFragment extends CategoryBaseFragment {

    @ViewInject(R.id.pullrecyclerview)
    PullRecyclerView pullrecyclerview;
    /**
     * 1-based number of the page last requested; load-more increments it before asking, and a
     * failed reply rolls it back unless it is already 1.
     */
    private int page = 1;

    /**
     * Backing list shared by whichever adapter is installed; handleMessage and the refresh
     * callback change it in place.
     */
    private ArrayList<Content> mData = new ArrayList<>();

    private String folderCode;
    /**
     * To22 selects the two-column grid with 14 items per request, To32 the three-column grid with
     * 15.
     */
    private DATA_STATE orientation = DATA_STATE.To22;
    private boolean isLive = false;
    /**
     * When false, two-column rows hide the viewpoints line and give the name two lines.
     */
    private boolean isShowViewpoints = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept when the view is re-created, so inflation, injection and listener setup
        // run once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_pullrecyclerview, container, false);
            ViewUtils.inject(this, rootView);
            initView();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("isLive"))
                isLive = getArguments().getBoolean("isLive");
            if (getArguments().containsKey("folderCode"))
                folderCode = getArguments().getString("folderCode");
            // 布局方向需在创建适配器前确定
            setOrientation();
            setRecyclerViewAdapter();
            // initData runs setOrientation again; with folderCode unchanged it yields the same
            // style the adapter was built for.
            initData();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (super.handleMessage(msg)) {
            switch (msg.what) {
                case 2001:
                    switch (ResponseResult.valueOf(msg.arg1)) {
                        case NOTNEWWORK:
                            // Undo the load-more increment so a retry asks for the same page.
                            if (page != 1) {
                                page--;
                            }
                            pullrecyclerview.requestFailure(R.drawable.empty_net, "网络访问失败");

                            break;
                        case FAILURE:
                            if (page != 1) {
                                page--;
                            }
                            pullrecyclerview.requestFailure(R.drawable.empty_data, "数据请求失败");
                            break;
                        case SUCCESS:
                            try {
                                String result = msg.obj.toString();

                                ContentResponse response = ParseUtil.XmlToBean(result, ContentResponse.class);

                                List<Content> contents = response.getContents();
                                if (contents.isEmpty()) {
                                    throw new Exception("数据请求失败");
                                } else {
                                    // Page 1 replaces the list and caches it under folderCode;
                                    // later pages append, e.g. 14 held rows plus 14 new ones
                                    // notify an insert of 14 items at position 14.
                                    if (page == 1) {
                                        mData.clear();
                                        mData.addAll(contents);
                                        MyApplication.context.setCache(folderCode, mData);//设置缓存数据
                                        pullrecyclerview.getBaseRecyclerViewAdapter().notifyDataSetChanged();

                                    } else {
                                        int positionStart = mData.size();
                                        int itemCount = contents.size();
                                        mData.addAll(contents);
                                        pullrecyclerview.getBaseRecyclerViewAdapter().notifyItemRangeInserted(positionStart, itemCount);
                                    }
                                    // More pages are offered while fewer rows are held than the
                                    // total the response reports, e.g. 28 of 40 gives true, 42 of
                                    // 40 gives false.
                                    pullrecyclerview.getBaseRecyclerViewAdapter().setHasMore(mData.size() < response.contents.items);
                                    pullrecyclerview.requestComplete();

                                }
                            } catch (Exception e) {
                                // Parse errors and empty pages both end here; the exception's
                                // message becomes the failure text.
                                if (page != 1) {
                                    page--;
                                }
                                pullrecyclerview.requestFailure(R.drawable.empty_data, e.getMessage());
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * 设置是否展示 description栏
     */
    private void setShowViewpoints() {
        // True for any folder other than the seven listed codes, including when folderCode is
        // null.
        if (!"1002409".equals(folderCode) && !"1002364".equals(folderCode) && !"1002366".equals(folderCode)
                && !"1002368".equals(folderCode) && !"1002365".equals(folderCode) &&
                !"1002367".equals(folderCode) && !"1002339".equals(folderCode)) {
            isShowViewpoints = true;
        } else {
            isShowViewpoints = false;
        }
    }

    /**
     * 设置列表展示样式方向
     */
    private void setOrientation() {
        // Five listed folders use the three-column style; every other folder, and a null
        // folderCode, uses the two-column style.
        if ("1002295".equals(folderCode) || "1002317".equals(folderCode) || "1002345".equals(folderCode)
                || "1002346".equals(folderCode) || "1002347".equals(folderCode)) {
            orientation = DATA_STATE.To32;
        } else {
            orientation = DATA_STATE.To22;
        }
    }


    private void initView() {
        pullrecyclerview.setOnRequestRefresh(new PullRecyclerView.OnRequestRefresh() {
            @Override
            public void onRequestRefresh() {
                // A refresh restarts at page 1 and empties the list before the reply arrives.
                page = 1;
                mData.clear();
                // Page size follows orientation even for the live list: 14 for To22, 15 otherwise.
                if (orientation.value() == DATA_STATE.To22.value()) {
                    requestRecommend(folderCode, "14", "", 2001);
                } else {
                    requestRecommend(folderCode, "15", "", 2001);
                }
            }
        });
        pullrecyclerview.setOnRequestMore(new PullRecyclerView.OnRequestMore() {
            @Override
            public void onRequestMore() {
                page = page + 1;
                if (orientation.value() == DATA_STATE.To22.value()) {
                    requestRecommend(folderCode, "14", "", 2001);
                } else {
                    requestRecommend(folderCode, "15", "", 2001);
                }
            }
        });

    }

    private void initData() {
        setShowViewpoints();//设置是否展示描述列
        setOrientation();//设置布局方向
        // Because getCacheData returns false, every setup ends in a refresh request.
        if (!getCacheData()) pullrecyclerview.refresh();
    }

    /**
     * 设置适配器
     */
    private void setRecyclerViewAdapter() {
        // isLive takes priority over orientation; the span counts 2 and 3 match the To22 and To32
        // styles.
        if (isLive) {
            pullrecyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
            pullrecyclerview.setRecyclerViewAdapter(RecyclerView_Ton1());
        } else if (orientation == DATA_STATE.To22) {
            pullrecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            pullrecyclerview.setRecyclerViewAdapter(RecyclerView_To22());
        } else {
            pullrecyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            pullrecyclerview.setRecyclerViewAdapter(RecyclerView_To32());
        }
    }


    private BaseRecyclerViewAdapter RecyclerView_Ton1() {
        return new BaseRecyclerViewAdapter<Content>(mData, OnLiveItemClick(), R.layout.item_live) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position) {
                Content model = mData.get(position);
                SimpleDraweeView img_ico1 = viewHolder.get(R.id.img_ico1);
                TextView tv_title1 = viewHolder.get(R.id.tv_title1);
                TextView tv_time1 = viewHolder.get(R.id.tv_time1);
                TextView tv_name1 = viewHolder.get(R.id.tv_name1);
                // Tools.getImageUrl picks one of the item's image files by the three codes; when
                // it finds none, the live row falls back to the thumbnail URL.
                ImageFile imageFile = Tools.getImageUrl(model.getImageFiles(), "8", "7", "3");

                if (imageFile != null)
                    img_ico1.setImageURI(Uri.parse(imageFile.url));
                else img_ico1.setImageURI(Uri.parse(model.thumbnail));
                tv_title1.setText(model.name);
                // The base class's requestSchedule receives the item's tags together with the time
                // and name views.
                requestSchedule(model.tags, tv_time1, tv_name1);


                // The base adapter gets back a list holding the row's layout1 id.
                ArrayList<Integer> mIds = new ArrayList<>();
                mIds.add(R.id.layout1);
                return mIds;
            }
        };
    }

    private BaseRecyclerViewAdapter RecyclerView_To22() {
        return new BaseRecyclerViewAdapter<Content>(mData, getItemListener(), R.layout.item_img_horizontal) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position) {
                Content model = mData.get(position);
                SimpleDraweeView img_ico = viewHolder.get(R.id.img_ico);
                TextView tv_series = viewHolder.get(R.id.tv_series);
                TextView tv_desc = viewHolder.get(R.id.tv_desc);
                TextView tv_name = viewHolder.get(R.id.tv_name);
                // TV-series rows show "共N集" when the counts match, e.g. items "30" and
                // update_items "30" give "共30集", otherwise update_items/items such as "12/30".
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

                // News items, or any item when isShowViewpoints is false, get the name on up to
                // two lines and no viewpoints line.
                if ("新闻/资讯".equals(model.type) || !isShowViewpoints) {
                    tv_desc.setText(model.name);
                    tv_desc.setMaxLines(2);
                    tv_name.setVisibility(View.GONE);
                } else {
                    tv_desc.setText(model.name);
                    tv_desc.setMaxLines(1);
                    tv_name.setVisibility(View.VISIBLE);
                    tv_name.setText(model.viewpoints);
                }


                ImageFile imageFile = Tools.getImageUrl(model.getImageFiles(), "3", "2", "1");
                // Without a matching image file the poster is cleared, so a recycled holder does
                // not show the previous item's image.
                if (imageFile != null)
                    img_ico.setImageURI(Uri.parse(imageFile.url));
                else
                    img_ico.setImageURI((Uri) null);

                ArrayList<Integer> mIds = new ArrayList<>();
                mIds.add(R.id.img_ico);
                return mIds;
            }
        };
    }

    private BaseRecyclerViewAdapter RecyclerView_To32() {
        return new BaseRecyclerViewAdapter<Content>(mData, getItemListener(), R.layout.item_img_vertical) {
            @Override
            public ArrayList<Integer> bindDataToView(BaseRecyclerViewAdapter.VH viewHolder, int position) {
                Content model = mData.get(position);
                SimpleDraweeView img_ico = viewHolder.get(R.id.img_ico);
                TextView tv_series = viewHolder.get(R.id.tv_series);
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
                tv_name.setText(model.name);
                // Passes the codes in a different order from the two-column style; a missing image
                // clears the poster there too.
                ImageFile imageFile = Tools.getImageUrl(model.getImageFiles(), "2", "3", "1");

                if (imageFile != null)
                    img_ico.setImageURI(Uri.parse(imageFile.url));
                else
                    img_ico.setImageURI((Uri) null);

                ArrayList<Integer> mIds = new ArrayList<>();
                mIds.add(R.id.img_ico);
                return mIds;
            }
        };
    }

    /**
     * 直播Item点击事件
     */
    private BaseRecyclerViewAdapter.OnItemClick<Content> OnLiveItemClick() {
        return new BaseRecyclerViewAdapter.OnItemClick<Content>() {
            @Override
            public void onItemClick(View v, int position, Content item) {
                // Live clicks pass the folder as parent code but, unlike grid clicks, no position.
                onFragmentAppPageLevel(position, item.code, item.name);
                Bundle bd = new Bundle();
                bd.putString("parent_code", folderCode);
                bd.putSerializable("content", item);
                PanelManage.getInstance().PushView(4, bd);
            }
        };
    }


    /**
     * 普通展示Item点击事件（有海报）
     */
    private BaseRecyclerViewAdapter.OnItemClick<Content> getItemListener() {
        return new BaseRecyclerViewAdapter.OnItemClick<Content>() {
            @Override
            public void onItemClick(View v, int position, Content item) {
                // Items in a folder that IDsDefine.isFashion accepts are retyped to "风尚购物" before
                // being passed on.
                if (IDsDefine.isFashion(folderCode)) {
                    item.type = "风尚购物";
                }
                onFragmentAppPageLevel(position, item.code, item.name);
                Bundle bd = new Bundle();
                bd.putString("parent_code", folderCode);
                bd.putString("position", "1");
                bd.putSerializable("content", item);
                PanelManage.getInstance().PushView(4, bd);
            }
        };
    }


    /**
     * 本地缓存未启用，始终返回 false
     */
    private boolean getCacheData() {
        return false;
    }

    /**
     * Only folderCode changes here, and the new folder is asked from its first page. The layout
     * and the adapter stay as they were.
     */
    public void reFreshData(String folderCode) {
        this.folderCode = folderCode;
        // mData is not cleared here, so old rows stay on screen until a page 1 reply replaces
        // them, and remain if that reply fails.
        page = 1;
        if (orientation.value() == DATA_STATE.To22.value()) {
            requestRecommend(folderCode, "14", "", 2001);
        } else {
            requestRecommend(folderCode, "15", "", 2001);
        }
    }

    public static CategoryProgramFragment newInstance(String folderCode) {
        // Defaults isLive to false, so the list is laid out as a grid.
        return CategoryProgramFragment.newInstance(folderCode, false);
    }

    public static CategoryProgramFragment newInstance(String folderCode, boolean isLive) {
        CategoryProgramFragment fragment = new CategoryProgramFragment();
        Bundle args = new Bundle();
        args.putString("folderCode", folderCode);
        args.putBoolean("isLive", isLive);
        fragment.setArguments(args);
        return fragment;
    }


    private void requestRecommend(String id, String size,
                                  String country, int requestCode) {
        // The current page goes into the request as a string along with the page size.
        String request = RequestParserXml.requestRelativeContent(id, country, "", "", "", "", String.valueOf(page), size);
        OkHttpHelper.getInstance();
        RequestCall call = OkHttpHelper.doPost(getActivity(),
                handler, "http://catalog.example:8080/content_catalog/catalog", request, requestCode);
        // The call is keyed by the folder code with the page appended as digits, e.g. "1002295"
        // and page 2 give 10022952.
        addRequestCall(Integer.valueOf(id + page), call);
    }
}
