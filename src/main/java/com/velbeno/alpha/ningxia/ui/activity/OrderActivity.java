/*
 * Shows the user's subscription state above an OrderFragment that it hosts. The fragment reports a
 * ProductInfo or SubInfo through its attach listener, and setData turns that into either a
 * not-subscribed message with an optional remark or a subscribed header. Later OrderEvent posts
 * update the same header, and the not-subscribed case falls back to the first entry of
 * Constants.productInfos.
 */
package com.velbeno.alpha.ningxia.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.eventbus.OrderEvent;
import com.velbeno.alpha.ningxia.panel.PanelManage;
import com.velbeno.alpha.ningxia.sys.Constants;
import com.velbeno.alpha.ningxia.ui.components.TopView;
import com.velbeno.alpha.ningxia.ui.fragemnt.OrderFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nornezo.sdk.models.product.ProductInfo;
import com.nornezo.sdk.models.product.SubInfo;

/**
 * 我的订购页面
 */

public class OrderActivity extends RootFragmentActivity {
    @ViewInject(R.id.topView)
    TopView topView;
    @ViewInject(R.id.tv_order_title)
    private TextView tv_order_title;
    @ViewInject(R.id.tv_order_msg)
    private TextView tv_order_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public int getPanelID() {
        // Fixed panel id for this screen within the PanelManage framework used by the back arrow.
        return 8;
    }

    private void initView() {
        topView.setCenterText("我的订购");
        topView.setLeftClickListener(new TopView.OnLeftClickListener() {
            @Override
            public void onClick(View v) {
                PanelManage.getInstance().PopView(null);
            }
        });

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        OrderFragment fragment = OrderFragment.newInstance();
        // The listener is set before the transaction is committed, so the fragment already has it
        // by the time it is attached.
        fragment.setOrderAttachListener(new OrderFragment.OnOrderAttachListener() {
            @Override
            public void onAttach(Object object) {
                setData(object);
            }
        });
        transaction.add(R.id.framelayout, fragment);
        transaction.show(fragment);
        // commitAllowingStateLoss does not throw if the activity's state was already saved, but
        // the added fragment may then be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    private void setData(Object object) {
        // A ProductInfo means no subscription: the title shows its noOrderTips or the default hint
        // in the lighter color, and the remark line is made visible only when a remark exists,
        // otherwise its visibility is left unchanged.
        if (object instanceof ProductInfo) {
            ProductInfo productInfo = (ProductInfo) object;
            if (!TextUtils.isEmpty(productInfo.noOrderTips)) {
                tv_order_title.setText(productInfo.noOrderTips);
            } else {
                tv_order_title.setText(R.string.my_unorder_hint);
            }
            tv_order_title.setTextColor(getResources().getColor(R.color.text_757575));
            if (!TextUtils.isEmpty(productInfo.remark)) {
                tv_order_msg.setVisibility(View.VISIBLE);
                tv_order_msg.setText(productInfo.remark);
            }
        }

        // A SubInfo means the user is subscribed, so the title switches to the darker color and
        // the remark line is hidden.
        if (object instanceof SubInfo) {
            tv_order_title.setText("已订购");
            tv_order_title.setTextColor(getResources().getColor(R.color.text_424242));
            tv_order_msg.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers this on the main thread by its method-name convention; operationType 1
     * shows the subscribed header, and any other value rebuilds the not-subscribed header from the
     * first cached product, or the default hint when the cache is null or empty.
     */
    public void onEventMainThread(OrderEvent event) {
        if (event.operationType == 1) {
            //显示已经订购了
            tv_order_title.setText("已订购");
            tv_order_title.setTextColor(getResources().getColor(R.color.text_424242));
            tv_order_msg.setVisibility(View.GONE);
        } else {
            tv_order_title.setTextColor(getResources().getColor(R.color.text_757575));
            if (Constants.productInfos == null || Constants.productInfos.isEmpty()) {
                tv_order_title.setText(R.string.my_unorder_hint);
            } else {
                ProductInfo productInfo = Constants.productInfos.get(0);
                if (!TextUtils.isEmpty(productInfo.noOrderTips)) {
                    tv_order_title.setText(productInfo.noOrderTips);
                } else {
                    tv_order_title.setText(R.string.my_unorder_hint);
                }
                if (!TextUtils.isEmpty(productInfo.remark)) {
                    tv_order_msg.setVisibility(View.VISIBLE);
                    tv_order_msg.setText(productInfo.remark);
                }
            }
        }
    }
}
