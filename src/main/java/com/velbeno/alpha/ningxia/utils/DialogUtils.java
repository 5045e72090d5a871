/*
 * Builds an untitled Dialog around view_loading_dialog with a transparent window background; the
 * caller shows and dismisses it.
 */
package com.velbeno.alpha.ningxia.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;

/**
 * Loading dialog: a spinner with an optional line of text (hidden when msg is empty).
 */
public class DialogUtils {

    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_loading_dialog, null);
        TextView tv_msg = (TextView) view.findViewById(R.id.loading_msg);
        if (TextUtils.isEmpty(msg)) {
            // GONE, unlike INVISIBLE, also frees the space the text would take.
            tv_msg.setVisibility(View.GONE);
        } else {
            tv_msg.setText(msg);
        }
        Dialog dialog = new Dialog(context);
        // The title feature must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // ColorDrawable(0) is fully transparent, so only the layout's own shape shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }
}
