/*
 * Changes the refresh layout's child-scroll test so that a chosen ListView, rather than the direct
 * child, decides when a downward pull starts a refresh.
 */
package com.valraren.gamesdk.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a screen whose list is not its direct child: the pull starts only when
 * the list given to setListView is scrolled to its top.
 */
public class ScoinSwipeRefreshLayout extends SwipeRefreshLayout {

    private ListView listView;

    public ScoinSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean canChildScrollUp() {
        // canScrollVertically(-1) is true while the list can still scroll up, which holds the
        // refresh back. Until setListView is called, the default check on the direct child
        // applies.
        return listView != null ? listView.canScrollVertically(-1) : super.canChildScrollUp();
    }
}
