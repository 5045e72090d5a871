/*
 * Shows a category's sub-folders as tabs over a ViewPager, one CategoryProgramFragment page per
 * folder. onActivityCreated reads the category code and an optional folder to preselect from the
 * arguments, then posts a catalog request tagged 2000. handleMessage parses the XML reply into
 * folders and filters it, then either builds the tabs through setIndicator or shows the empty
 * view. The folders list is shared state: the adapter, the tab titles and the page-change
 * analytics all index into it by position. A click on the empty view either repeats the request or
 * hands the retry to an outside listener.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.buriedpoint.api.MobclickAgent;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.velbeno.alpha.ningxia.ui.components.EmptyView;
import com.velbeno.alpha.ningxia.ui.components.TabPageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.okhttp.request.RequestCall;
import com.nornezo.sdk.https.OkHttpHelper;
import com.nornezo.sdk.models.catalog.Folder;
import com.nornezo.sdk.models.catalog.FoldersResponse;
import com.nornezo.sdk.req.RequestParserXml;
import com.nornezo.sdk.req.ResponseResult;
import com.nornezo.sdk.utils.ParseUtil;

import java.util.ArrayList;

/**
 * 栏目类型(精品点播等)
 */
public class CategoryProgramsFragment extends CategoryBaseFragment {
	/**
	 * Tab strip bound to viewpager in setIndicator; its colors, padding and tab weighting are also
	 * set there.
	 */
	@ViewInject(R.id.program_indicator)
    TabPageIndicator indicator;
	@ViewInject(R.id.program_viewPager)
    ViewPager viewpager;

   
    
    /**
     * Covers the pager when loading fails or leaves no folders; a click on it retries the load
     * (see intiView).
     */
    @ViewInject(R.id.emptyview)
	EmptyView empty_view = null;
   
   
	
	/**
	 * Read from the arguments and replaced by reFreshData; it selects which folders are requested
	 * and also picks tab weighting, page flags and analytics values.
	 */
	private String categoryCode;
	/**
	 * Starts as "" so that TextUtils.isEmpty in setIndicator means no folder to preselect when the
	 * argument is absent.
	 */
	private String curFolderCode = "";
	
	/**
	 * Replaced on each successful reply; the adapter and the page listener read it directly, so a
	 * new list only reaches the pages through a new adapter or notifyDataSetChanged.
	 */
	private ArrayList<Folder> folders = new ArrayList<Folder>();
	
	/**
	 * When set, empty-view clicks call this listener instead of re-requesting here.
	 */
	private OnRequestRefreshListener listener = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_category_programs, null,
		        false);
		ViewUtils.inject(this, rootView);
		// Runs after ViewUtils.inject because it attaches listeners to the injected empty_view and
		// viewpager.
		intiView();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without arguments no request is sent and the fragment keeps its inflated layout.
		if (getArguments() != null) {
			categoryCode = getArguments().getString("categoryCode");
			if(getArguments().containsKey("curFolderCode")){
				curFolderCode = getArguments().getString("curFolderCode");
			}
			
			// The tag 2000 comes back as msg.what and matches the only case handled in
			// handleMessage.
			requestCategoryList(categoryCode,2000);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Work happens only when the base handler returns true; either way false is returned.
		if (super.handleMessage(msg)) {
			switch (msg.what) {
			case 2000:
				switch (ResponseResult.valueOf(msg.arg1)) {
				case SUCCESS:
					try {
						String result = msg.obj.toString();
						
						// Any parse failure, null reply or empty list lands in the catch below,
						// which shows the exception message on the empty view.
						FoldersResponse response = ParseUtil.XmlToBean(result,FoldersResponse.class);
						folders = response.getContents();
						
						if(folders.isEmpty()){
							throw new Exception("数据请求失败");
						}
						
						
						
						// 去掉不可见的栏目和指定栏目
						for(int i=0;i<folders.size();i++){
							if("0".equals(folders.get(i).visible)){
								folders.remove(i);
								i--;
							}
							
							else if("1002387".equals(folders.get(i).code)){
								folders.remove(i);
								i--;
							}
						}
						
						// If every folder was filtered out, the empty view is shown and the pager
						// is told that its pages are gone.
						if (folders.size()>0) {
							setIndicator();
							empty_view.setVisibility(View.GONE);
						} else {
							// Marks every current page as gone (see the adapter's getItemPosition)
							// so the pager doesn't keep pages for dropped folders.
							if (viewpager.getAdapter() != null) viewpager.getAdapter().notifyDataSetChanged();
							empty_view.setVisibility(View.VISIBLE);
							empty_view.setImg_empty(R.drawable.empty_data);
							// 无服务更换图标
							empty_view.setDesc_empty("网络请求超时");
						}

					} catch (Exception e) {
						if (viewpager.getAdapter() != null) viewpager.getAdapter().notifyDataSetChanged();
						empty_view.setVisibility(View.VISIBLE);
						empty_view.setImg_empty(R.drawable.empty_data);
						// 无服务更换图标
						empty_view.setDesc_empty(e.getMessage());

					}
					
					break;
				// Failure and no-network replies only overlay the empty view; folders and any
				// existing pages stay as they were.
				case FAILURE:
					empty_view.setVisibility(View.VISIBLE);
					empty_view.setImg_empty(R.drawable.empty_data);
					empty_view.setDesc_empty("网络请求超时");

					break;
				case NOTNEWWORK:
					empty_view.setVisibility(View.VISIBLE);
					empty_view.setImg_empty(R.drawable.empty_net);
					empty_view.setDesc_empty("网络连接失败");

					break;
				default:
					break;
				}
				// Runs for every result of tag 2000, so the loading dialog from a retry is always
				// closed.
				hideLoadDialog();
				break;

			default:
				break;
			}
		}
		return false;
	}

    private void intiView() {
    	// With no outside listener, the retry shows the loading dialog itself; handleMessage hides
    	// it when the reply arrives.
    	empty_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener==null){
					showLoadDialog();
					requestCategoryList(categoryCode,2000);
				}else{
					listener.OnRequestRefresh();
				}
				
			}
		});
    	
    	viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The position maps straight into folders, so the list must still match the
				// adapter's pages when a page is selected.
				MobclickAgent.onFolderClick(mContext, categoryCode, folders.get(position).code, folders.get(position).name);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
    	
    }

	private void setIndicator() {
    	
    	// Two fixed category codes get weighted tabs; all others are unweighted.
    	if(categoryCode.equals("1002377")||categoryCode.equals("1002383")){
    		indicator.setWeight(true);
    	}else{
    		indicator.setWeight(false);
    	}
    	
        indicator.setPadding(0, getResources()
                .getDimensionPixelSize(R.dimen.VDP_10), 0, getResources()
                .getDimensionPixelSize(R.dimen.VDP_10));
        indicator.setSelectedColor(R.color.white);
        indicator.setUnSelectedColor(R.color.text_666666);
        indicator.setSelectedBackground(R.color.text_FF9800);
        indicator.setUnSelectedBackground(R.color.line_d7d8d9);
        
        // Each call creates a new adapter, so a refresh rebuilds every page from the current
        // folders.
        viewpager.setAdapter(new TabPageIndicatorAdapter(getChildFragmentManager()));
        indicator.setViewPager(viewpager);
        indicator.setVisibility(View.VISIBLE);
        
        // The limit becomes the index of the preselected folder. For example, a folder at index 3
        // keeps three pages loaded on each side. ViewPager treats 0 as its minimum of 1.
        int offscreenPagelimit = 0;
        
        if(!TextUtils.isEmpty(curFolderCode)){//当前传过来点击的
        	for(int i=0;i<folders.size();i++){
				if(curFolderCode.equals(folders.get(i).code)){
					// If curFolderCode matches no folder, the pager stays on page 0 with limit 0
					// and no analytics event is sent.
					viewpager.setCurrentItem(i, true);
					offscreenPagelimit = i;
					break;
				}
			}
        }else{//默认的
        	if(!folders.isEmpty()){
        		// With no preselected folder, the first tab is reported here; later tabs are
        		// reported by onPageSelected.
        		MobclickAgent.onFolderClick(mContext, categoryCode, folders.get(0).code, folders.get(0).name);
        	}
        }
        
        viewpager.setOffscreenPageLimit(offscreenPagelimit);
    }

    @Override
    public void reFreshData(CategoryDO category) {
    	// The category's cid is used as the category code.
    	reFreshData(category.cid);
    }
    
    /**
     * curFolderCode is kept, so after the reload setIndicator again tries to select the same
     * folder.
     */
    public void reFreshData(String categoryCode){
		this.categoryCode = categoryCode;
		requestCategoryList(categoryCode,2000);
    }

    /**
     * The argument key matches the one read in onActivityCreated; without a folder code the first
     * tab is shown.
     */
    public static CategoryProgramsFragment newInstance(String categoryCode) {
    	CategoryProgramsFragment fragment = new CategoryProgramsFragment();
        Bundle args = new Bundle();
        args.putString("categoryCode", categoryCode);
        fragment.setArguments(args);
        return fragment;
    }
    
    
    public static CategoryProgramsFragment newInstance(String categoryCode,String curFolderCode) {
    	CategoryProgramsFragment fragment = new CategoryProgramsFragment();
        Bundle args = new Bundle();
        args.putString("categoryCode", categoryCode);
        args.putString("curFolderCode", curFolderCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * State pager adapter whose notifyDataSetChanged forces every existing page to be dropped and
     * recreated rather than reused.
     */
    class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
        /**
         * Number of getItemPosition answers still to be forced to POSITION_NONE after the last
         * notifyDataSetChanged.
         */
        private int childCount = 0;

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page fragment in its own transaction, committed while allowing state
            // loss, before the base class releases its saved state.
            FragmentManager manager = ((Fragment) object).getFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commitAllowingStateLoss();
            super.destroyItem(container, position, object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Snapshots the page count before the pager re-queries positions. For example, with 5
            // folders the next 5 getItemPosition calls return POSITION_NONE.
            childCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Once the counter reaches 0, calls fall back to the base answer.
            if (childCount > 0) {
                childCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
        	// The page's flag is true only for one fixed category code; position and folder name
        	// are passed in fields after creation.
        	CategoryProgramFragment categoryFragment = CategoryProgramFragment
                    .newInstance(folders.get(position).code, categoryCode.equals("1002383"));
            categoryFragment.page_ws = position;
            categoryFragment.content_name = folders.get(position).name;
            
            return categoryFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return folders.get(position).name;

        }

        @Override
        public int getCount() {
            return folders.size();
        }
    }
    
    
    /**
	 * 点播栏目精选
	 * @param categoryCode
	 * @param tag
	 */
	private void requestCategoryList(String categoryCode,int tag){
		// Builds the XML body from the category code and posts it with the handler and tag, so the
		// reply comes back as a Message; the call is registered under the same tag.
		String request = RequestParserXml.requestRelativeFolder(categoryCode);
		RequestCall call = OkHttpHelper.getInstance().doPost(getActivity(), handler, "http://catalog.example:8080/media_catalog/catalog", request, tag);
    	addRequestCall(tag, call);
	}
	
	/**
	 * A listener set here takes over empty-view retries from the fragment.
	 */
	public void setOnRequestRefreshListener(OnRequestRefreshListener listener){
		this.listener = listener;
	}
	
	public interface OnRequestRefreshListener{
		public void OnRequestRefresh();
	}
}
