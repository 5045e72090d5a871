/*
 * Builds the home tab as a pager of category pages with a tab strip. initView fills mCategoryList
 * with a fixed first entry and then entries from Constants.categoryHomeList. The inner adapter
 * reads that same list for the page count, the titles and the kind of page fragment to create.
 * Tapping the logo returns to the first page, tapping search pushes panel 13, and each page
 * selection reports that category's cid and name to MobclickAgent.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.buriedpoint.api.MobclickAgent;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.components.TabPageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class TabHomeFragment extends BaseFragment implements View.OnClickListener{

	@ViewInject(R.id.img_logo)
	ImageView img_logo;
	@ViewInject(R.id.img_search)
	ImageView img_search;
	@ViewInject(R.id.main_page_indicator)
	TabPageIndicator indicator;
	@ViewInject(R.id.main_activity_viewPager)
	ViewPager viewpager;
	
	private List<CategoryDO> mCategoryList = new ArrayList<CategoryDO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.fragment_tab_home, null);
		// Injection must run before initView, which reads the annotated view fields.
		ViewUtils.inject(this,mRootView);
		initView();
		return mRootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_logo:
			viewpager.setCurrentItem(0);
			break;
		case R.id.img_search:
			PanelManage.getInstance().PushView(13, null);
			break;
		}
	}

	private void initView() {
		// Clearing first keeps a recreated view from appending the categories a second time.
		mCategoryList.clear();
		
		CategoryDO cd = new CategoryDO();
		cd.cid = "";
		cd.type_name = "jx";
		cd.name = "精选";
		mCategoryList.add(cd);
		
		// Entries with type "zb" are skipped, and the loop stops once the list holds nine. For
		// example, with twelve home categories and none of type "zb", the first eight are added
		// after the fixed entry, giving nine pages.
		for (int i = 0 ; i < Constants.categoryHomeList.size() && mCategoryList.size()!=9; i++) {
			if (!Constants.categoryHomeList.get(i).type_name.equals("zb")){
				mCategoryList.add(Constants.categoryHomeList.get(i));
			}
		}
		
		viewpager.setAdapter(new TabPageIndicatorAdapter(getChildFragmentManager()));
		// The indicator is bound after the adapter is set, so it can read the page titles from it.
		indicator.setViewPager(viewpager);
		viewpager.setCurrentItem(0);
		
		img_logo.setOnClickListener(this);
		img_search.setOnClickListener(this);
		
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The position indexes mCategoryList directly, because the adapter builds one page
				// per list entry in the same order.
				MobclickAgent.onFolderClick(mContext, mCategoryList.get(position).cid, mCategoryList.get(position).name);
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
	 * Built on this fragment's child manager, so the pages belong to this fragment and its view.
	 */
	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
		
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page is removed through its own fragment manager in a separate transaction
			// before the base class handles it. commitAllowingStateLoss does not throw if state
			// has already been saved.
			FragmentManager manager = ((Fragment) object).getFragmentManager();
			FragmentTransaction trans = manager.beginTransaction();
			trans.remove((Fragment) object);
			trans.commitAllowingStateLoss();
			super.destroyItem(container, position, object);
		}
		
		/**
		 * Counts how many upcoming getItemPosition calls still report POSITION_NONE after a data
		 * change.
		 */
		private int childCount = 0;
		@Override  
        public void notifyDataSetChanged() {  
            // With nine pages, for example, the next nine position queries return POSITION_NONE,
            // so the pager recreates those pages.
            childCount = getCount();  
            super.notifyDataSetChanged();  
        }
  
        @Override  
        public int getItemPosition(Object object) {  
            if (childCount > 0) {  
                childCount --;  
                return POSITION_NONE;  
            }  
            // Once the count is used up, the base PagerAdapter answer of POSITION_UNCHANGED
            // applies.
            return super.getItemPosition(object);  
        }
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			
			// These types get a CategoryListFragmentPro built from the whole CategoryDO. The fixed
			// first entry "jx" is one of them.
			if (mCategoryList.get(position).type_name.equals("jx") ||
				mCategoryList.get(position).type_name.equals("dsj") || 
				mCategoryList.get(position).type_name.equals("dy") || 
				mCategoryList.get(position).type_name.equals("zy") || 
				mCategoryList.get(position).type_name.equals("dm") || 
				mCategoryList.get(position).type_name.equals("xw") ||
				mCategoryList.get(position).type_name.equals("yx") ||
				mCategoryList.get(position).type_name.equals("cw")){
				BaseFragment baseFragment = CategoryListFragmentPro.newInstance(mCategoryList.get(position));
				baseFragment.page_ws = position;
				baseFragment.content_code = "";
				baseFragment.content_name = mCategoryList.get(position).name;
				fragment = baseFragment;
			}else if (mCategoryList.get(position).type_name.equals("jlp")){
				BaseFragment baseFragment = CategoryProgramFragment.newInstance(mCategoryList.get(position).cid);
				baseFragment.page_ws = position;
				baseFragment.content_code = "";
				baseFragment.content_name = mCategoryList.get(position).name;
				fragment = baseFragment;
			}else{
				BaseFragment baseFragment= CategoryProgramsFragment.newInstance(mCategoryList.get(position).cid);
				baseFragment.page_ws = position;
				baseFragment.content_code = "";
				baseFragment.content_name = mCategoryList.get(position).name;
				fragment =  baseFragment;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mCategoryList.get(position).name;
		}

		@Override
		public int getCount() {
			return mCategoryList.size();
		}

	}

}
