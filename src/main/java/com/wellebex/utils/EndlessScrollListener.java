package com.wellebex.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore on each scroll event that leaves the last row in view; the caller decides
 * whether a request is due.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private int page = 1;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int count = layoutManager.getItemCount();
        if (count > 0 && layoutManager.findLastVisibleItemPosition() == count - 1) {
            onLoadMore(++page, count);
        }
    }

    public abstract void onLoadMore(int current_page, int totalItemsCount);
}
