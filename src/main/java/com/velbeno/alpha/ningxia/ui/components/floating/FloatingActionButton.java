package com.velbeno.alpha.ningxia.ui.components.floating;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Back-to-top button. It starts hidden; once attached to a list it shows while the list is
 * scrolled down and hides again when the list is back at its top.
 */
public class FloatingActionButton extends ImageButton {

    private final ScrollDirectionListener mDirectionListener = new ScrollDirectionListener() {
        @Override
        public void onScrollUp() {
        }

        @Override
        public void onScrollDown() {
            show();
        }
    };

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (!rv.canScrollVertically(-1)) {
                    hide();
                } else if (dy > 0) {
                    mDirectionListener.onScrollDown();
                } else if (dy < 0) {
                    mDirectionListener.onScrollUp();
                }
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
