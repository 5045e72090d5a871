/*
 * Wraps a Dialog whose content comes from a layout id given to its Builder. The Builder only
 * records the message, the button texts and the listeners. create() inflates the layout, fills in
 * the message, wires both buttons through bindButton and returns a new untitled dialog with a
 * transparent background, so the setters must run before create, and each create call yields a
 * separate dialog. A button that has a listener does not close the dialog by itself; that listener
 * has to call dismiss.
 */
package com.velbeno.alpha.ningxia.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;

/**
 * Dialog in the app's own layout: extra_dialog_one_btn or extra_dialog_two_btn, which hold a
 * message (dialog_message) and the buttons dialog_positive and, in the two-button layout,
 * dialog_negative. A button's listener gets the dialog and BUTTON_POSITIVE / BUTTON_NEGATIVE;
 * a button without a listener just dismisses.
 */
public class ExtraDialog extends Dialog {

    public ExtraDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private int layoutId;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context, int layoutId) {
            this.context = context;
            this.layoutId = layoutId;
        }

        /**
         * The resource id is resolved at once through the stored context, and any styling in the
         * text is kept.
         */
        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            // toString drops any styling the string resource carries, unlike setMessage(int).
            return setPositiveButton(context.getText(text).toString(), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(text).toString(), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public ExtraDialog create() {
            final ExtraDialog dialog = new ExtraDialog(context);
            // Requested before setContentView, which Android requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(context).inflate(layoutId, null);
            ((TextView) view.findViewById(R.id.dialog_message)).setText(message);
            bindButton(dialog, (TextView) view.findViewById(R.id.dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            // In the one-button layout dialog_negative is absent, so anything set with
            // setNegativeButton is ignored.
            bindButton(dialog, (TextView) view.findViewById(R.id.dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(view);
            // ColorDrawable(0) is transparent, leaving the layout's own background visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            return dialog;
        }

        /**
         * A layout without the button, or a button given no text, keeps the layout's default text.
         */
        private void bindButton(final ExtraDialog dialog, TextView button, CharSequence text,
                                final DialogInterface.OnClickListener listener, final int which) {
            if (button == null) {
                return;
            }
            if (text != null) {
                button.setText(text);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener receives the dialog that create returned, with which set to
                        // the constant for this button.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
