package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.listener.OnOrderListener;
import com.nornezo.sdk.models.product.ProductInfo;
import com.nornezo.sdk.models.product.SubInfo;

/**
 * One product row: its name and a button. A subscribed product (SubInfo) offers "退订" and reports
 * isOrder false; a product on offer (ProductInfo) offers "订购" and reports isOrder true. The
 * model itself is passed back as obj.
 */
public class OrderProductView extends LinearLayout {

    private OnOrderListener mListener;

    public OrderProductView(Context context, SubInfo subInfo) {
        super(context);
        initView(context, subInfo.productName, false, subInfo);
    }

    public OrderProductView(Context context, ProductInfo productInfo) {
        super(context);
        initView(context, productInfo.productName, true, productInfo);
    }

    public void setOnOrderListener(OnOrderListener listener) {
        mListener = listener;
    }

    private void initView(Context context, String name, final boolean isOrder, final Object obj) {
        LayoutInflater.from(context).inflate(R.layout.view_order_product, this, true);
        ((TextView) findViewById(R.id.order_product_name)).setText(name);
        Button button = (Button) findViewById(R.id.order_product_btn);
        button.setText(isOrder ? R.string.view_order : R.string.view_unorder);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(isOrder, obj);
                }
            }
        });
    }
}
