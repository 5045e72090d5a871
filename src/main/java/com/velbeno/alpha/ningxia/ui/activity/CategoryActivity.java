/*
 * Hosts one fragment, chosen from the intent extras, under a titled top bar. Categories and
 * second-level categories get a folder list; any other code gets that single column's programs.
 * The fragment is added only on first creation.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.velbeno.alpha.ningxia.ui.fragemnt.CategoryProgramFragment;
import com.velbeno.alpha.ningxia.ui.fragemnt.CategoryProgramsFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 分类页面：分类(或二级分类)下的栏目；单个栏目直接显示其节目
 */
public class CategoryActivity extends RootFragmentActivity {
	@ViewInject(R.id.topView)
	TopView topView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		ViewUtils.inject(this);
		// Without extras an empty Bundle is used, so the lookups below yield null and false
		// instead of failing.
		Bundle bd = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		String categoryCode = bd.getString("categoryCode");
		String categoryName = bd.getString("categoryName");
		topView.setCenterText(categoryName == null ? "" : categoryName);
		topView.setLeftClickListener(new TopView.OnLeftClickListener() {
			@Override
			public void onClick(View v) {
				PanelManage.getInstance().PopView(null);
			}
		});
		// After recreation the fragment manager restores the earlier fragment itself, and adding
		// another here would stack a duplicate.
		if (savedInstanceState != null) {
			return;
		}
		// 分类和二级分类显示其栏目，其余编码是单个栏目
		Fragment fragment;
		// Only the code is matched, since empty name and type match any entry; a code outside the
		// home table, with isSecond false, goes to the single-column fragment.
		if (bd.getBoolean("isSecond") || Constants.getCategory(categoryCode, "", "") != null) {
			fragment = CategoryProgramsFragment.newInstance(categoryCode, bd.getString("curFolderCode", ""));
		} else {
			fragment = CategoryProgramFragment.newInstance(categoryCode);
		}
		getSupportFragmentManager().beginTransaction().add(R.id.framelayout, fragment).commitAllowingStateLoss();
	}

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return 12;
	}
}
