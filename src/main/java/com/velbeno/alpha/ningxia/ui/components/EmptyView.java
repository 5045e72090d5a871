package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;

/**
 * Centred image over a line of text, shown in place of a list that has nothing to show. Taps go
 * to the OnClickListener its owner sets (usually a retry).
 */
public class EmptyView extends LinearLayout {

    private ImageView img_empty;
    private TextView desc_empty;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        img_empty = new ImageView(context);
        addView(img_empty, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        desc_empty = new TextView(context);
        desc_empty.setTextColor(getResources().getColor(R.color.view_text_gray));
        desc_empty.setGravity(Gravity.CENTER);
        desc_empty.setPadding(0, getResources().getDimensionPixelSize(R.dimen.view_padding), 0, 0);
        addView(desc_empty, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImg_empty(int resId) {
        img_empty.setImageResource(resId);
    }

    public void setDesc_empty(String desc) {
        desc_empty.setText(desc);
    }
}
