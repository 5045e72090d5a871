/*
 * Settings panel with five toggle views, whose selected state is the switch value. On creation
 * each view's selection is read from static fields in Constants. One shared click listener flips
 * the tapped view, writes the new value into the matching Constants field and stores it in
 * StoragePreference under a key spelled like that field.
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
import com.velbeno.alpha.ningxia.utils.StoragePreference;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设置：开关（选中为开）保存在StoragePreference中，非空为开，启动时由ActivityMain.getSysSwitch读回
 */
public class SettingActivity extends RootActivity {
    /** 开播前提醒时间（毫秒） */
    private static final long BOOKING_TIME = 5 * 60 * 1000;
    @ViewInject(R.id.topView)
    TopView topView;
    @ViewInject(R.id.tv_lixian)
    TextView tv_lixian;
    @ViewInject(R.id.tv_zidong)
    TextView tv_zidong;
    @ViewInject(R.id.tv_tongzhi)
    TextView tv_tongzhi;
    @ViewInject(R.id.tv_tuisong)
    TextView tv_tuisong;
    @ViewInject(R.id.tv_booking)
    TextView tv_booking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewUtils.inject(this);
        topView.setCenterText("设置");
        topView.setLeftClickListener(new TopView.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PopView(null);
            }
        });
        tv_lixian.setSelected(Constants.isSwitchOn_lixian);
        tv_zidong.setSelected(Constants.isSwitchOn_zidong);
        tv_tongzhi.setSelected(Constants.isSwitchOn_tongzhi);
        tv_tuisong.setSelected(Constants.isSwitchOn_tuisong);
        // The booking switch has no boolean of its own: any positive bookingTime counts as on.
        tv_booking.setSelected(Constants.bookingTime > 0);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view itself holds the state between taps: a selected view becomes
                // unselected, and its switch is stored as the empty string.
                boolean isChecked = !v.isSelected();
                v.setSelected(isChecked);
                String value = isChecked ? "1" : "";
                // Views are told apart by id, so a new switch needs both a case here and its own
                // setOnClickListener call below.
                switch (v.getId()) {
                    case R.id.tv_lixian:
                        Constants.isSwitchOn_lixian = isChecked;
                        StoragePreference.ShareInstance().put("isSwitchOn_lixian", value);
                        break;
                    case R.id.tv_zidong:
                        Constants.isSwitchOn_zidong = isChecked;
                        StoragePreference.ShareInstance().put("isSwitchOn_zidong", value);
                        break;
                    case R.id.tv_tongzhi:
                        Constants.isSwitchOn_tongzhi = isChecked;
                        StoragePreference.ShareInstance().put("isSwitchOn_tongzhi", value);
                        break;
                    case R.id.tv_tuisong:
                        Constants.isSwitchOn_tuisong = isChecked;
                        StoragePreference.ShareInstance().put("isSwitchOn_tuisong", value);
                        break;
                    case R.id.tv_booking:
                        // Turned on, bookingTime becomes 5 × 60 × 1000 = 300000 ms and that number
                        // is stored as text; turned off, memory gets 0 and storage gets an empty
                        // string.
                        Constants.bookingTime = isChecked ? BOOKING_TIME : 0;
                        StoragePreference.ShareInstance().put("bookingTime", isChecked ? String.valueOf(BOOKING_TIME) : "");
                        break;
                }
            }
        };
        tv_lixian.setOnClickListener(listener);
        tv_zidong.setOnClickListener(listener);
        tv_tongzhi.setOnClickListener(listener);
        tv_tuisong.setOnClickListener(listener);
        tv_booking.setOnClickListener(listener);
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        // No keys are consumed here.
        return false;
    }

    @Override
    public int getPanelID() {
        return 9;
    }
}
