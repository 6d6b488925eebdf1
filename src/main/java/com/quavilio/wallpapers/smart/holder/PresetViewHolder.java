/*
 * RecyclerView row holder for a preset, with two image views and two floating action buttons that
 * ButterKnife fills from the row's item view.
 */
package com.quavilio.wallpapers.smart.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.quavilio.wallpapers.smart.R;

public class PresetViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.imageView)
    public ImageView imageView;

    @Bind(R.id.imageViewAddPhoto)
    public ImageView imageViewAddPhoto;

    @Bind(R.id.selectedPresetFab)
    public FloatingActionButton selectedPresetFab;

    @Bind(R.id.usePresetFab)
    public FloatingActionButton usePresetFab;

    public PresetViewHolder(View itemView) {
        super(itemView);

        // The public fields are bound here, right after super, so they are set before an adapter
        // reads them.
        ButterKnife.bind(this, itemView);
    }
}
