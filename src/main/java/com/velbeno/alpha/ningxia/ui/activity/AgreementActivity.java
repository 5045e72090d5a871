/*
 * Shows the user service agreement from a fixed layout; only the title text and the back action,
 * which pops the panel, are set in code.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 用户服务协议
 */
public class AgreementActivity extends RootActivity {
    @ViewInject(R.id.topView)
    TopView topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        // Must run after setContentView so that topView is found in the inflated layout.
        ViewUtils.inject(this);
        topView.setCenterText("用户服务协议");
        topView.setLeftClickListener(new TopView.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PopView(null);
            }
        });
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key.
        return false;
    }

    @Override
    public int getPanelID() {
        // The fixed id 7 identifies this panel to the panel framework.
        return 7;
    }
}
