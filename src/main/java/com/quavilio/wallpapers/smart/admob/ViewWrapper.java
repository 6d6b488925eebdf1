package com.quavilio.wallpapers.smart.admob;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A view holder that only carries its item view, typed, for RecyclerViewAdapterBase.
 */
public class ViewWrapper<V extends View> extends RecyclerView.ViewHolder {

    private V mView;

    public ViewWrapper(V itemView) {
        super(itemView);
        mView = itemView;
    }

    public V getView() {
        return mView;
    }
}
