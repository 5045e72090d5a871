package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;

/**
 * Title bar: a back button on the left and a title in the centre. The back button shows only once
 * a left click listener is set, so tab pages without one get a plain title.
 */
public class TopView extends RelativeLayout {

    private TextView tv_left;
    private TextView tv_center;

    public TopView(Context context) {
        this(context, null);
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_top, this, true);
        tv_left = (TextView) findViewById(R.id.top_left);
        tv_center = (TextView) findViewById(R.id.top_center);
    }

    public void setCenterText(String text) {
        tv_center.setText(text);
    }

    public void setLeftClickListener(final OnLeftClickListener listener) {
        tv_left.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        tv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public interface OnLeftClickListener {
        void onClick(View v);
    }
}
