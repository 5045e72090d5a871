/*
 * Shows every home category name in a grid and opens that category's page on tap. Views are bound
 * by xUtils injection, and the grid adapter is built from Constants.categoryHomeList. A tap reads
 * the same list by position, so its order and size must stay fixed while the grid is shown. The
 * tapped category's cid and name go into a Bundle that is pushed as panel 12.
 */
package com.velbeno.alpha.ningxia.ui.fragemnt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.CategoryDO;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.components.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道：全部分类，点击进入分类页面
 */
public class TabCategoryFragment extends BaseFragment {

	@ViewInject(R.id.topView)
	TopView topView;
	@ViewInject(R.id.category_grid)
	GridView category_grid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root layout params from the XML are not applied.
		View view = inflater.inflate(R.layout.fragment_tab_category, null);
		// Injection must run before topView and category_grid are touched.
		ViewUtils.inject(this, view);
		topView.setCenterText(getString(R.string.tab_category));
		List<String> names = new ArrayList<String>();
		for (CategoryDO category : Constants.categoryHomeList) {
			names.add(category.name);
		}
		category_grid.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_category_name, names));
		category_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				CategoryDO category = Constants.categoryHomeList.get(position);
				Bundle bd = new Bundle();
				bd.putString("categoryCode", category.cid);
				bd.putString("categoryName", category.name);
				PanelManage.getInstance().PushView(12, bd);
			}
		});
		return view;
	}
}
