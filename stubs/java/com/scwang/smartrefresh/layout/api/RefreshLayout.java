// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (com.scwang.smartrefresh.layout.api).
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Declares only four of the many methods of SmartRefreshLayout's RefreshLayout.
 */
public interface RefreshLayout {
    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);

    RefreshLayout setOnRefreshListener(@NonNull OnRefreshListener listener);

    boolean autoRefresh();

    RefreshLayout finishRefresh();
}
