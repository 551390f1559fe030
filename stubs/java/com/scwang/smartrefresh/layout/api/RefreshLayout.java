// Stand-in for the SmartRefreshLayout library (1.x names): what listeners and callers may ask of a refresh layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /**
     * Shows the refresh header and calls the refresh listener; false when busy.
     */
    boolean autoRefresh();

    RefreshLayout finishRefresh();

    /**
     * Ends loading and allows loading more again.
     */
    RefreshLayout finishLoadMore();

    /**
     * Ends loading; no further load-more until finishLoadMore is called.
     */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
