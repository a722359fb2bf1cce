/*
 * Adapter from XListView's single listener interface to two separate callbacks, so refresh and
 * load-more can come from different objects.
 */
package com.uber.driver.bj.listener;

import android.content.Context;

import com.uber.driver.bj.view.XListView;

/**
 * Hands the list's refresh and load-more on to the two callbacks.
 */
public class XListListener implements XListView.IXListViewListener {
    private final IRefresh refresh;
    private final ILoadMore loadMore;

    /**
     * Neither callback is checked for null; each list event calls its callback directly.
     */
    public XListListener(Context context, IRefresh refresh, ILoadMore loadMore) {
        this.refresh = refresh;
        this.loadMore = loadMore;
    }

    @Override
    public void onRefresh() {
        refresh.onRefresh();
    }

    @Override
    public void onLoadMore() {
        loadMore.onLoadMore();
    }

    public interface IRefresh {
        void onRefresh();
    }

    public interface ILoadMore {
        void onLoadMore();
    }
}
