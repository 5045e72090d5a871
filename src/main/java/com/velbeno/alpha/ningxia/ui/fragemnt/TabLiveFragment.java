/*
 * Shows the "zb" category under a title bar, with one CategoryFashionFragment embedded in
 * live_framelayout. Each view creation reads the category again.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TabLiveFragment extends CategoryBaseFragment{
	
	@ViewInject(R.id.topView)
	TopView topView;
	private CategoryDO categoryDO;
	private CategoryFashionFragment categoryFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_live, null);
		ViewUtils.inject(this, view);
		intiView();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void intiView() {
		categoryDO = Constants.getCategory("", "", "zb");
		topView.setCenterText(categoryDO.name);
		// This uses the activity's fragment manager, not the child manager, so the embedded
		// fragment is attached to the activity.
		FragmentManager fManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fManager.beginTransaction();
		// When the view is recreated while this instance is kept, the existing fragment is
		// refreshed instead of being added a second time.
		if (categoryFragment == null) {
			categoryFragment = CategoryFashionFragment.newInstance(categoryDO);
			transaction.add(R.id.live_framelayout, categoryFragment);
		} else {
			categoryFragment.reFreshData(categoryDO);
		}
		transaction.show(categoryFragment);
		transaction.commitAllowingStateLoss();
	}
}
