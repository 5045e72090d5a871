/*
 * Builds and shows a centered popup list menu from items appended through the add and addCaption
 * overloads. show inflates the popup layout, binds an AdapterMenuList over the live mMenuItems
 * list, and stores the new PopupWindow in menuwindow, which isShowing, closeMenu, showProgress and
 * showListview then act on. Clicks on enabled, non-caption rows go to the
 * OnTVMenuItemClickListener, and every dismissal calls that same listener with null. Checkbox
 * state is stored on each MenuItem so it survives row recycling. showProgress and showListview
 * need show to have run first.
 */
package com.velbeno.alpha.ningxia.ui.components;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velbeno.alpha.ningxia.R;

import java.util.ArrayList;
import java.util.List;

public class tvPopupMenu {

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * Set only by show(View, int, int), which builds a new window on each call; it stays null
     * until then, and only isShowing and closeMenu check for that.
     */
    private PopupWindow menuwindow;

    /**
     * Receives the tapped item on a row click and null on any dismissal, so a handler must accept
     * a null argument.
     */
    private OnTVMenuItemClickListener mMenuItemClickListener = null;

    /**
     * Kept in insertion order; a row's adapter position equals its index here, which the click and
     * checkbox listeners rely on when they call get(position).
     */
    private List<MenuItem> mMenuItems;

    /**
     * One row's data: id, title, optional description and flags. Caption and disabled rows both
     * ignore row clicks and show a close icon; they differ only in colors.
     */
    public class MenuItem {
        public int mItemID = -1;

        String mTitle = null;
        String mDescription = null;

        boolean mbCaption = false;
        boolean mbDisable = false;

        boolean mHaveCheckBox = false;
        /**
         * Written by the row checkbox's listener and read back in getView, so the checked state
         * outlives the recycled row view.
         */
        boolean mCheckedResult = false;

        MenuItem(int id, String strTitle, String strDescription,
                boolean bCaption, boolean bDisable, boolean bHaveCheckBox) {
            mItemID = id;
            mTitle = strTitle;
            mDescription = strDescription;
            mbCaption = bCaption;
            mbDisable = bDisable;
            mHaveCheckBox = bHaveCheckBox;
        }
    }

    /**
     * The returned boolean is never read by the calls in this class.
     */
    public interface OnTVMenuItemClickListener {
        boolean onTVMenuItemClick(MenuItem selMenuitem);
    }

    public void setOnMenuItemClickListener(OnTVMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public tvPopupMenu(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        mMenuItems = new ArrayList<MenuItem>();
    }

    public void add(int id, String strTitle) {
        this.add(id, strTitle, null, false, false, false);
    }

    public void add(int id, String strTitle, boolean bDisable) {
        this.add(id, strTitle, null, false, bDisable, false);
    }

    /**
     * Captions never carry a description and are never marked disabled; a caption row still shows
     * a checkbox when bHaveCheckBox is set.
     */
    public void addCaption(int id, String strTitle) {
        this.add(id, strTitle, null, true, false, false);
    }

    public void addCaption(int id, String strTitle, boolean bHaveCheckBox) {
        this.add(id, strTitle, null, true, false, bHaveCheckBox);
    }

    /**
     * Items are appended without checking the id, so duplicate ids become separate rows.
     */
    public void add(int id, String strTitle, String strDescription,
            boolean bCaption, boolean bDisable, boolean bHaveCheckBox) {
        MenuItem item = new MenuItem(id, strTitle, strDescription, bCaption,
                bDisable, bHaveCheckBox);
        mMenuItems.add(item);
    }


    /**
     * Uses the fixed menu width and the smaller of the rows' total height and the parent view's
     * height; with no items nothing is shown and false is returned.
     */
    public boolean show(View menuParentView) {

        boolean bRet = false;

        if (!mMenuItems.isEmpty()) {
            int menuItemSize = mContext.getResources().getDimensionPixelSize(R.dimen.menu_item_height);
            int menuWidth = mContext.getResources().getDimensionPixelSize(R.dimen.menu_width);

            int height = menuParentView.getHeight();

            // Example: a 60 px row height and 4 items give 240; a 500 px parent yields 240, while
            // a 200 px parent keeps 200 and the list scrolls inside it.
            if((menuItemSize * mMenuItems.size()) < height)
            {
                height = menuItemSize * mMenuItems.size();
            }
            bRet = this.show(menuParentView, menuWidth, height);
        }

        return bRet;
    }

    /**
     * Each call builds a fresh view, adapter and window and reassigns menuwindow, so closeMenu,
     * showProgress and showListview afterwards reach only the newest window.
     */
    public boolean show(View menuParentView, int width, int height) {
        boolean bRet = false;

        if (!mMenuItems.isEmpty()) {
            AdapterMenuList adapter = new AdapterMenuList(mContext);

            View menuView = mInflater.inflate(R.layout.dlna_popuptvmenu, null);

            ListView listview_menu = (ListView) menuView
                    .findViewById(R.id.listview_menu);

            listview_menu.setAdapter(adapter);
            listview_menu.setOnItemClickListener(mAdapterClickListener);

            menuwindow = new PopupWindow(menuView, width, height);
            menuwindow.setBackgroundDrawable(new BitmapDrawable());
            // Focusable so the popup takes key input from the underlying window; outside touches
            // are not delivered to it, so they do not dismiss it.
            menuwindow.setFocusable(true);
            menuwindow.setTouchable(true);
            menuwindow.setOutsideTouchable(false);
            // Runs for every dismissal, whether from an item click, a row's close icon or
            // closeMenu, and reports null so the caller can tell closing apart from a selection.
            menuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                
                @Override
                public void onDismiss() {
                    if (mMenuItemClickListener != null) {
                        mMenuItemClickListener.onTVMenuItemClick(null);
                    }
                    Log.d("tvmenu", "OnDismissListener");
                }
            }); 
            // The parent view only supplies the window to attach to; the popup is centered there
            // with no offset.
            menuwindow.showAtLocation(menuParentView, Gravity.CENTER, 0, 0);

            bRet = true;
        }
        return bRet;
    }

    /**
     * Reports false before the first show has created a window.
     */
    public boolean isShowing() {
        if (menuwindow == null)
            return false;
        return menuwindow.isShowing();
    }

    public void closeMenu() {
        if (menuwindow != null)
            menuwindow.dismiss();
    }

    /**
     * Reads the outer mMenuItems directly, so getCount and getView reflect the list as it stands
     * whenever the ListView asks.
     */
    public class AdapterMenuList extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public AdapterMenuList(Context c) {
            mInflater = LayoutInflater.from(c);
            mContext = c;
        }

        @Override
        public int getCount() {
            return mMenuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mMenuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The caption color takes precedence over the disabled color, so a row flagged as both is
         * drawn in the caption color.
         */
        void setTextViewColor(MenuItem menuitem, TextView textview) {
            if (menuitem.mbCaption)
                textview.setTextColor(mContext.getResources().getColor(R.color.menuitem_caption_title));
            else if (menuitem.mbDisable)
                textview.setTextColor(mContext.getResources().getColor(R.color.menuitem_disable_title));
            else
                textview.setTextColor(mContext.getResources().getColor(R.color.menuitem_title));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each branch below sets every child view's visibility and color
            // explicitly instead of relying on layout defaults.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dlna_popuptvmenu_item,
                        null);
            }

            MenuItem menuitem = mMenuItems.get(position);
            ImageView dlna_scan_close = (ImageView) convertView.findViewById(R.id.dlna_scan_close);
            // Caption and disabled rows show a close icon that dismisses the whole popup, which in
            // turn fires the null callback from onDismiss.
            if (menuitem.mbCaption || menuitem.mbDisable) {
                dlna_scan_close.setVisibility(View.VISIBLE);
                dlna_scan_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuwindow.dismiss();
                    }
                });

                if (menuitem.mbCaption) {
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.menuitem_caption_bg));
                } else {
                    convertView.setBackgroundColor(mContext.getResources().getColor(R.color.menuitem_bg));
                }
            } else {
                dlna_scan_close.setVisibility(View.GONE);
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }

            // menuitem title
            TextView textview_title = (TextView) convertView
                    .findViewById(R.id.textView_menuitem_title);
            if (menuitem.mTitle != null)
                textview_title.setText(menuitem.mTitle);
            else
                textview_title.setText("");

            setTextViewColor(menuitem, textview_title);

            // menuitem description
            TextView textview_description = (TextView) convertView
                    .findViewById(R.id.textView_menuitem_description);

            if (menuitem.mDescription == null)
                textview_description.setVisibility(View.GONE);
            else {
                textview_description.setVisibility(View.VISIBLE);
                textview_description.setText(menuitem.mDescription);
                setTextViewColor(menuitem, textview_description);
            }

            // menuitem checkbox
            CheckBox checkbox = (CheckBox) convertView.findViewById(R.id.checkBox_menu);
            if (menuitem.mHaveCheckBox) {
                checkbox.setVisibility(View.VISIBLE);

                // The listener is attached before setChecked so that call writes this row's own
                // value back; a recycled view's old listener still holds its previous position and
                // would copy this state into that other item.
                checkbox.setOnCheckedChangeListener(new TVCheckBoxChangeListener(position));
                checkbox.setChecked(menuitem.mCheckedResult);

            } else
                checkbox.setVisibility(View.GONE);

            // Hidden on every bind; only showProgress turns it back on, for the scan row while it
            // stays laid out.
            convertView.findViewById(R.id.progressBar_menuitem).setVisibility(View.GONE);

            // menuitem separator
            View separator = convertView.findViewById(R.id.view_separator);

            // Marks the first non-caption row under a caption: with a caption at 0 and items at 1
            // and 2, row 1 gets the caption separator color and row 2 the plain one.
            if (position > 0 && !menuitem.mbCaption
                    && mMenuItems.get(position - 1).mbCaption)
                separator.setBackgroundColor(mContext.getResources().getColor(R.color.menuitem_caption_separator));
            else
                separator.setBackgroundColor(mContext.getResources().getColor(R.color.menuitem_separator));

            return convertView;
        }

        class TVCheckBoxChangeListener implements
                CompoundButton.OnCheckedChangeListener {

            /**
             * Holds the row position captured at bind time and looks the item up again on each
             * change.
             */
            int mMenuItemPos = 0;

            TVCheckBoxChangeListener(int pos) {
                mMenuItemPos = pos;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {

                MenuItem menuitem = mMenuItems.get(mMenuItemPos);

                if (menuitem != null)
                    menuitem.mCheckedResult = isChecked;
            }
        }
    }

    private OnItemClickListener mAdapterClickListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long rowid) {

            MenuItem menuitem = mMenuItems.get(position);

            // Caption and disabled rows swallow the click: no callback, and the popup stays open.
            if (menuitem.mbDisable || menuitem.mbCaption)
                return;

            // The callback runs before dismiss, so the handler first receives the item and then
            // null from onDismiss.
            if (mMenuItemClickListener != null) {
                mMenuItemClickListener.onTVMenuItemClick(mMenuItems
                        .get(position));
            }
            Log.d("tvmenu","onItemClick");
            // the scan entry keeps the menu open
            if (!mContext.getString(R.string.tvhelpmain_scan_title).equals(menuitem.mTitle)) {
                menuwindow.dismiss();
            }
        }
    };

    /**
     * Walks only the ListView's currently attached child rows, matching each title against the
     * scan string; the bar is hidden again whenever that row is rebound by getView. menuwindow
     * must already exist from show.
     */
    public void showProgress(boolean visible) {
        ListView listView = (ListView) menuwindow.getContentView().findViewById(R.id.listview_menu);
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            TextView textView = (TextView) view.findViewById(R.id.textView_menuitem_title);
            if (textView != null && textView.getText().equals(mContext.getString(R.string.tvhelpmain_scan_title))) {
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar_menuitem);
                if (progressBar != null) {
                    if (visible) progressBar.setVisibility(View.VISIBLE);
                    else progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does not refresh an open popup by itself; showListview attaches a new adapter so the rows
     * are rebuilt from the changed list.
     */
    public void clearMenuItem() {
        mMenuItems.clear();
    }

    /**
     * Rebinds the open popup's list to a fresh adapter over mMenuItems and hides scan progress;
     * like showProgress it needs a prior show to have set menuwindow.
     */
    public void showListview() {
        ListView listView = (ListView) menuwindow.getContentView().findViewById(R.id.listview_menu);
        AdapterMenuList adapter = new AdapterMenuList(mContext);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(mAdapterClickListener);
        showProgress(false);
    }
}
