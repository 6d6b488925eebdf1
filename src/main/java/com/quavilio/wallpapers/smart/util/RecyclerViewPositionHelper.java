package com.quavilio.wallpapers.smart.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Item count and first visible position of a RecyclerView, whatever way its layout manager is
 * oriented.
 */
public class RecyclerViewPositionHelper {

    private final RecyclerView mRecyclerView;

    private RecyclerViewPositionHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        return new RecyclerViewPositionHelper(recyclerView);
    }

    public int getItemCount() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    /**
     * The adapter position of the first item at least partly shown, or RecyclerView.NO_POSITION.
     */
    public int findFirstVisibleItemPosition() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        // Other layout managers: the first child attached (children are laid out in order).
        return mRecyclerView.getChildCount() == 0 ? RecyclerView.NO_POSITION
                : mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(0));
    }
}
