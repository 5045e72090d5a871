/*
 * Keeps a row of TextView tabs in step with a ViewPager. setViewPager registers this view as a
 * page listener and calls notifyDataSetChanged, which rebuilds one tab per adapter page. selectTab
 * records the chosen index, restyles every tab through updateTabs and scrolls that tab to the
 * centre, while page events are forwarded to the listener from setOnPageChangeListener. No adapter
 * observer is registered, so after the pager's adapter changes the tabs stay stale until
 * notifyDataSetChanged is called again.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;
import com.velbeno.alpha.ningxia.ui.components.listener.PageIndicatorListener;

/**
 * Row of tab titles taken from the pager adapter's getPageTitle. Tapping a tab selects its page,
 * and a page change selects and scrolls to its tab. Colours and backgrounds are resource ids. With
 * setWeight(true) the tabs share the width equally instead of scrolling.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicatorListener {

    private LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Can point past the last tab, in which case updateTabs highlights none.
     */
    private int mSelectedIndex = 0;
    private int selectedColor = R.color.view_accent;
    private int unSelectedColor = R.color.view_text_gray;
    /**
     * A background id of 0 makes setBackgroundResource clear the tab's background.
     */
    private int selectedBackground = 0;
    private int unSelectedBackground = 0;
    private boolean isWeight = false;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        // The row starts as WRAP_CONTENT so it can grow wider than the scroll view;
        // notifyDataSetChanged switches it to MATCH_PARENT in weight mode.
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setSelectedColor(int colorRes) {
        selectedColor = colorRes;
        updateTabs();
    }

    public void setUnSelectedColor(int colorRes) {
        unSelectedColor = colorRes;
        updateTabs();
    }

    public void setSelectedBackground(int backgroundRes) {
        selectedBackground = backgroundRes;
        updateTabs();
    }

    public void setUnSelectedBackground(int backgroundRes) {
        unSelectedBackground = backgroundRes;
        updateTabs();
    }

    public void setWeight(boolean isWeight) {
        this.isWeight = isWeight;
        // Fill-viewport stretches the row to the visible width, which gives weighted tabs room to
        // share.
        setFillViewport(isWeight);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Unhooks the previous pager so it no longer moves these tabs.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // Added, not set, so the owner's own ViewPager.setOnPageChangeListener keeps working.
        mViewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        // Called directly as well, so the tab is styled and scrolled even when there is no pager
        // to report onPageSelected.
        selectTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing first means a missing pager or adapter leaves an empty row.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        // Vertical padding is half the horizontal: 16 px gives 16 left and right and 8 top and
        // bottom, and 15 gives 7 through integer division.
        int padding = getResources().getDimensionPixelSize(R.dimen.view_tab_padding);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            // In weight mode each tab has width 0 and weight 1, so three tabs on a 900-pixel row
            // get 300 pixels each.
            LinearLayout.LayoutParams lp = isWeight
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mTabLayout.addView(tab, lp);
        }
        mTabLayout.getLayoutParams().width = isWeight ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        // Restyles the new tabs around the pager's current page.
        selectTab(mViewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        mSelectedIndex = position;
        updateTabs();
        final View tab = mTabLayout.getChildAt(position);
        if (tab != null) {
            // Posted because a freshly added tab has no left edge or width until layout has run.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: a tab with left 500 and width 100 in a 400-pixel view
                    // scrolls to 500 - 150 = 350.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    private void updateTabs() {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            // The cast holds because notifyDataSetChanged adds only TextViews. The colour fields
            // are resource ids resolved here, not colour values.
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            boolean selected = i == mSelectedIndex;
            tab.setSelected(selected);
            tab.setTextColor(getResources().getColor(selected ? selectedColor : unSelectedColor));
            tab.setBackgroundResource(selected ? selectedBackground : unSelectedBackground);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Drag offsets are only forwarded; the tabs themselves change only on selection.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tab is restyled before the forwarded listener runs.
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
