/*
 * Shows a static about page whose title bar and version label are filled in after view injection;
 * the back arrow pops the panel through PanelManage.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
public class AboutActivity extends RootActivity {
    @ViewInject(R.id.topView)
    TopView topView;
    @ViewInject(R.id.tv_version)
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must follow setContentView because the annotated views are looked up in the inflated
        // layout; before this call topView and tv_version are null.
        ViewUtils.inject(this);
        topView.setCenterText("关于我们");
        topView.setLeftClickListener(new TopView.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PopView(null);
            }
        });
        // Shows whatever versionName holds when the page opens, which is "1.0" unless something
        // updated it earlier.
        tv_version.setText("版本 " + Constants.versionName);
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        // The fixed id 10 identifies this panel to the panel framework.
        return 10;
    }
}
