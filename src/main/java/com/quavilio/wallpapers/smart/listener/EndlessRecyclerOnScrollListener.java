package com.quavilio.wallpapers.smart.listener;

import android.support.v7.widget.RecyclerView;

import com.quavilio.wallpapers.smart.util.RecyclerViewPositionHelper;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private static final String TAG = "EROnScrollListener";
    /**
     * A page request is outstanding until the item count grows past previousTotal.
     */
    private boolean mLoading = false; // True if we are still waiting for the last set of data to load.
    private int previousTotal = 0; // Counter to hold the amount of data that has been loaded. Needed to know when the loading has finished.
    private int currentPage = 0; // The current page we have loaded to.
    /**
     * Example: with 20 items, 6 visible and the first visible at position 12, 20 - 6 = 14 <= 12 +
     * 2, so the next page loads.
     */
    private int visibleThreshold = 2; // Number of remaining items below the visible ones at which the next page is loaded

    RecyclerViewPositionHelper mRecyclerViewHelper;

    private int mTotalEntries;

    public EndlessRecyclerOnScrollListener() {
    }

    public void setTotalEntries(int total) {
        mTotalEntries = total;
    }

    /**
     * Resets the counters only, and leaves mLoading as it is.
     */
    public void refresh() {
        previousTotal = 0;
        currentPage = 0;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mRecyclerViewHelper.getItemCount();
        int firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();

        // A page counts as arrived once the adapter holds more items than at the last arrival.
        if(mLoading)
        {
            if( totalItemCount > previousTotal )
            {
                mLoading = false;
                previousTotal = totalItemCount;
            }
        }
        if (!mLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) ) {
            // The current page is passed before it is incremented, so the first call receives 0.
            onLoadMore(currentPage);
            currentPage++;
            mLoading = true;
        }
    }

    public abstract void onLoadMore(int page);

    /**
     * Loading is set first, so no page is requested until the item count rises above zero.
     */
    public void fullReset() {
        mLoading = true;
        refresh();
    }
}
