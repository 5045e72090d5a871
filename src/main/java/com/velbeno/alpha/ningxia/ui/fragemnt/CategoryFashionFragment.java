/*
 * Shows a banner of catalog items above a child program list for the category passed in as
 * arguments. On activity creation, and again on each reFreshData call or refresh request from the
 * child list, requestData picks a folder code from the category's type_name and posts an XML
 * catalog request for five items. The reply arrives in handleMessage under what 2004 and fills or
 * hides the banner. Any result, success or failure, then adds or refreshes the child fragment
 * through setFragment and hides the loading dialog. The banner cycle is started in onResume and
 * stopped in onPause and onDestroy, and banner clicks push a panel chosen from the clicked item.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.ui.components.BannerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ContentResponse;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.utils.ParseUtil;

import java.util.List;

public class CategoryFashionFragment extends CategoryBaseFragment {

    /**
     * Category read from the "category" argument or set by reFreshData; requestData, setFragment
     * and the banner click handler all read it, so it must be set before any of them runs.
     */
    private CategoryDO mCategoryDO;
    private CategoryProgramsFragment fragment;
    /**
     * Folder code chosen by the last requestData call; the banner click handler copies it onto the
     * clicked content.
     */
    private String folderCode;

    @ViewInject(R.id.banner)
    BannerView banner;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_fashion, null);
        // Binds the @ViewInject fields, such as banner, to views in the inflated layout; banner
        // stays null until this runs.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments mCategoryDO stays null and no request is made.
        if (getArguments() != null) {
            mCategoryDO = (CategoryDO) getArguments().getSerializable("category");
            requestData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        banner.startImageCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the image cycle while the fragment is not in front; onResume starts it again.
        banner.pushImageCycle();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        banner.pushImageCycle();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages are handled here only when the base class's handleMessage returns true.
        if (super.handleMessage(msg)) {
            switch (msg.what) {
                case 2004:
                    switch (ResponseResult.valueOf(msg.arg1)) {
                        case NOTNEWWORK:
                            banner.setVisibility(View.GONE);
                            break;
                        case FAILURE:
                            banner.setVisibility(View.GONE);
                            break;
                        case SUCCESS:
                            try {
                                String result = msg.obj.toString();

                                ContentResponse response = ParseUtil.XmlToBean(result, ContentResponse.class);

                                List<Content> contents = response.getContents();
                                // An empty list is turned into an exception so it takes the same
                                // catch path as a parse failure and hides the banner.
                                if (contents.isEmpty()) {
                                    throw new Exception("数据请求失败");
                                } else {
                                    //初始化配置信息
                                    banner.setImageResources(contents, mAdCycleViewListener);

                                    banner.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                banner.setVisibility(View.GONE);
                            }
                            break;
                    }
                    // Runs after every outcome of this request, so the program list is shown even
                    // when the banner is hidden.
                    setFragment();
                    hideLoadDialog();
                    break;
            }
        }
        return false;
    }


    private void setFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The first call creates the child and routes its refresh requests back to requestData;
        // later calls only hand the current cid to the existing child.
        if (fragment == null) {

            fragment = CategoryProgramsFragment.newInstance(mCategoryDO.cid);
            fragment.setOnRequestRefreshListener(new CategoryProgramsFragment.OnRequestRefreshListener() {
                @Override
                public void OnRequestRefresh() {
                    requestData();
                }
            });

            transaction.add(R.id.program_framelayout, fragment);
        } else {
            fragment.reFreshData(mCategoryDO.cid);
        }
        transaction.show(fragment);
        // The commit runs from an asynchronous reply, which may come after the state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 网络请求
     */
    private void requestData() {
        // A type_name of "zb" selects folder 1002388 and any other value 1002382; the chosen code
        // is also kept in folderCode for banner clicks.
        if (mCategoryDO.type_name.equals("zb")) {
            folderCode = "1002388";
            requestRecommend("1002388", "5", null, 2004);
        } else {
            folderCode = "1002382";
            requestRecommend("1002382", "5", null, 2004);
        }

    }

    @Override
    public void reFreshData(CategoryDO categoryDO) {
        this.mCategoryDO = categoryDO;
        requestData();
    }

    public static CategoryFashionFragment newInstance(CategoryDO category) {
        CategoryFashionFragment fragment = new CategoryFashionFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        fragment.setArguments(args);
        return fragment;
    }


    private void requestRecommend(String id, String size,
                                  String country, int requestCode) {
        // Always asks for page "1" with the given size; country (null from requestData) and the
        // empty strings are passed through unchanged.
        String request = RequestParserXml.requestRelativeContent(id, country, "", "", "", "", "1", size);

        OkHttpHelper.getInstance();
        RequestCall call = OkHttpHelper.doPost(getActivity(),
                handler, "http://catalog.example:8080/content_catalog/catalog", request,
                requestCode);
        // The call is registered with the base fragment under requestCode, which is 2004 here.
        addRequestCall(requestCode, call);
    }

    private BannerView.ImageCycleViewListener mAdCycleViewListener = new BannerView.ImageCycleViewListener() {
        @Override
        public void onImageClick(Content content, int position, View imageView) {
            // An activity value of "1" opens panel 21 with the item's static URL and name; every
            // other item opens panel 4 with the content itself.
            if ("1".equals(content.activity)) {
                Bundle bd = new Bundle();
                bd.putString("url", content.staticUrl);
                bd.putString("name", content.name);
                PanelManage.getInstance().PushView(21, bd);

            } else {
                // Items typed "直播" use parent code 1002384; all others are retyped to "风尚购物", get
                // a parent code matching the current folder choice, and position "1".
                if (content.type.equals("直播")) {
                    Bundle bd = new Bundle();
                    bd.putString("parent_code", "1002384");
                    bd.putSerializable("content", content);
                    content.folder_code = folderCode;
                    PanelManage.getInstance().PushView(4, bd);
                } else {
                    Bundle bd = new Bundle();
                    content.type = "风尚购物";
                    if (mCategoryDO.type_name.equals("zb")) {
                        bd.putString("parent_code", "1002388");
                    } else {
                        bd.putString("parent_code", "1002382");
                    }
                    bd.putString("position", "1");
                    bd.putSerializable("content", content);
                    content.folder_code = folderCode;
                    PanelManage.getInstance().PushView(4, bd);
                }
            }
        }
    };
}
