/*
 * Builds a bottom sheet of share targets from two parallel arrays, with one tappable row per
 * entry, and passes the chosen platform name to share. State set through
 * setPlatformActionListener, initShareParams and setIsLandscape is only read later. The model and
 * listener are read when a row is tapped, and the orientation flag when showShareWindow runs, so
 * the flag must be set before that call.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.model.ShareModel;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Bottom sheet of share targets. showShareWindow builds the rows for the current orientation; the
 * owner then shows the window. A tap on a target shares the ShareModel through that platform and
 * its outcome goes to the PlatformActionListener.
 */
public class SharePopupWindow extends PopupWindow {

    /**
     * PLATFORMS and PLATFORM_NAMES are matched by index: entry i of one labels entry i of the
     * other. Both must keep the same order, and PLATFORM_NAMES needs at least PLATFORMS.length
     * entries.
     */
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "SinaWeibo", "QQ"};
    private static final int[] PLATFORM_NAMES = {R.string.view_share_wechat, R.string.view_share_moments,
            R.string.view_share_weibo, R.string.view_share_qq};

    private Context mContext;
    private PlatformActionListener mPlatformActionListener;
    private ShareModel mShareModel;
    private boolean isLandscape = false;

    public SharePopupWindow(Context context) {
        super(context);
        mContext = context;
        // Focusable plus outside-touchable, with a transparent ColorDrawable(0) background, lets
        // taps outside the sheet dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mPlatformActionListener = listener;
    }

    public void initShareParams(ShareModel shareModel) {
        mShareModel = shareModel;
    }

    public void setIsLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    /**
     * Fills the window; in landscape it takes half the screen width, in portrait all of it.
     */
    public void showShareWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_share, null);
        LinearLayout layout_platforms = (LinearLayout) view.findViewById(R.id.share_platforms);
        // Each call inflates a fresh layout and rebuilds every row, so calling showShareWindow
        // again replaces the previous content.
        for (int i = 0; i < PLATFORMS.length; i++) {
            final String name = PLATFORMS[i];
            // Inflated against the row container without attaching, so the row gets that
            // container's layout params; it is attached by addView below.
            TextView target = (TextView) LayoutInflater.from(mContext).inflate(R.layout.view_share_item, layout_platforms, false);
            target.setText(PLATFORM_NAMES[i]);
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(name);
                }
            });
            layout_platforms.addView(target);
        }
        view.findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        // For example, a 1920-pixel-wide screen gives a 960-pixel sheet in landscape.
        setWidth(isLandscape ? screenWidth / 2 : ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void share(String name) {
        Platform platform = new Platform(name);
        platform.setPlatformActionListener(mPlatformActionListener);
        // With no model set, all four share fields are passed as null.
        if (mShareModel == null) {
            platform.share(null, null, null, null);
        } else {
            platform.share(mShareModel.getTitle(), mShareModel.getText(), mShareModel.getUrl(), mShareModel.getImageUrl());
        }
    }
}
