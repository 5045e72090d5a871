/*
 * The backing list mContents is shared by the pager adapter, the dot row and the name label, and
 * setImageResources rebuilds all three from it. Turning is driven by one Runnable on the view's
 * Handler. isCycling records whether turning is wanted, while the queued callback is removed on
 * detach and posted again on attach, so while the view is off the window the flag can be true with
 * nothing queued.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velbeno.alpha.ningxia.R;
import com.nornezo.sdk.models.catalog.Content;
import com.nornezo.sdk.models.catalog.ImageFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel over a list of contents: a ViewPager of posters with the current item's name and
 * a dot per item below. It turns a page every few seconds once given posters (again after
 * startImageCycle) until pushImageCycle, and only while it is attached to a window. A tap
 * on a poster reports the content and its position.
 */
public class BannerView extends LinearLayout {

    /**
     * Delay in milliseconds both before the first turn and between turns: 5 seconds.
     */
    private static final long CYCLE_DELAY = 5000;

    private ViewPager mViewPager;
    private TextView tv_name;
    private LinearLayout layout_dots;
    /**
     * Own copy of the shown contents; the adapter and the label index into it, and it changes only
     * in setImageResources, which then notifies the adapter.
     */
    private List<Content> mContents = new ArrayList<Content>();
    private ImageCycleViewListener mListener;
    private BannerAdapter mAdapter = new BannerAdapter();
    private Handler mHandler = new Handler();
    /**
     * Whether turning is wanted; it stays true through a detach so that onAttachedToWindow can
     * resume.
     */
    private boolean isCycling = false;

    private final Runnable mCycleTask = new Runnable() {
        @Override
        public void run() {
            // With one poster or none there is nothing to turn; setImageResources starts it again.
            if (mContents.size() > 1) {
                // Wraps from the last page to the first: with 4 contents, page 3 goes to (3 + 1) %
                // 4 = 0. Each run posts itself again, so other callers either remove it first or
                // check isCycling to avoid queueing a second copy.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mContents.size(), true);
                mHandler.postDelayed(this, CYCLE_DELAY);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.view_banner_height)));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.view_padding);
        bottom.setPadding(padding, padding / 2, padding, padding / 2);
        tv_name = new TextView(context);
        tv_name.setSingleLine();
        tv_name.setEllipsize(TextUtils.TruncateAt.END);
        // The name takes the leftover width (width 0, weight 1) and is cut with an ellipsis, so
        // the dots on the right keep their room.
        bottom.addView(tv_name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        layout_dots = new LinearLayout(context);
        bottom.addView(layout_dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Swipes and timed turns both update the label and the dots through this listener.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    /**
     * Shows the given contents (copied) from the first page and starts turning them.
     */
    public void setImageResources(List<Content> contents, ImageCycleViewListener listener) {
        mListener = listener;
        mContents.clear();
        // A null list is treated as empty: no pages, no dots and an empty label.
        if (contents != null) {
            mContents.addAll(contents);
        }
        layout_dots.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.view_dot_size);
        for (int i = 0; i < mContents.size(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.view_dot);
            LayoutParams lp = new LayoutParams(size, size);
            // Each dot is a square of view_dot_size with half that size as its left margin; for
            // example, 8 px dots get 4 px gaps.
            lp.leftMargin = size / 2;
            layout_dots.addView(dot, lp);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop and rebuild
        // every page instead of keeping pages it already made.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        // Called directly because setCurrentItem does not fire onPageSelected when the pager is
        // already on page 0.
        showIndex(0);
        isCycling = true;
        // Removing first keeps a single callback queued, so a second call does not make pages turn
        // twice as often.
        mHandler.removeCallbacks(mCycleTask);
        mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
    }

    public void startImageCycle() {
        // The flag check stops a second post while one is already pending.
        if (!isCycling) {
            isCycling = true;
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    public void pushImageCycle() {
        isCycling = false;
        // Removing the callback alone would be undone by the next attach; clearing the flag keeps
        // turning stopped.
        mHandler.removeCallbacks(mCycleTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if turning was wanted; the wait starts again from the full delay.
        if (isCycling) {
            mHandler.removeCallbacks(mCycleTask);
            mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Off the window (a list scrolled it away) it stops; it turns again when attached.
        mHandler.removeCallbacks(mCycleTask);
    }

    private void showIndex(int position) {
        // An index past the end of the list, as with no contents at all, shows an empty name.
        tv_name.setText(position < mContents.size() ? mContents.get(position).name : "");
        for (int i = 0; i < layout_dots.getChildCount(); i++) {
            // Only the dot at the current position is selected.
            layout_dots.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Takes the first image file with a non-empty URL, in list order; with no such file, or no
     * list, it falls back to the thumbnail.
     */
    private static String getImageUrl(Content content) {
        List<ImageFile> files = content.getImageFiles();
        if (files != null) {
            for (ImageFile file : files) {
                if (!TextUtils.isEmpty(file.url)) {
                    return file.url;
                }
            }
        }
        return content.thumbnail;
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mContents.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final Content content = mContents.get(position);
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setBackgroundResource(R.color.view_image_bg);
            String url = getImageUrl(content);
            // With an empty URL the page shows only its background colour.
            if (!TextUtils.isEmpty(url)) {
                image.setImageURI(Uri.parse(url));
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until a listener has been set.
                    if (mListener != null) {
                        mListener.onImageClick(content, position, v);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the image view itself, which matches the identity check in
            // isViewFromObject.
            container.removeView((View) object);
        }
    }

    public interface ImageCycleViewListener {
        void onImageClick(Content content, int position, View imageView);
    }
}
