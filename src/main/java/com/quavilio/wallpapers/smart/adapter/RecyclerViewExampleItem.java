/*
 * Shows one preset in a recycler cell with its picture and two floating buttons: fabBtn marks the
 * preset that ConfigData holds as selected, and useFabBtn asks the listener to select this one.
 * bind follows one of three paths: a built-in preset drawn from a drawable resource, a remote
 * preset that Picasso loads from its small image URL, or the placeholder, which shows a locally
 * stored background file and asks for a photo when tapped. Each path decides "selected" in its own
 * way and then sets the buttons.
 */
package com.quavilio.wallpapers.smart.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.quavilio.wallpapers.smart.R;
import com.quavilio.wallpapers.smart.model.Preset;
import com.quavilio.wallpapers.smart.util.BitmapUtil;
import com.quavilio.wallpapers.smart.util.ConfigData;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class RecyclerViewExampleItem extends FrameLayout {

    private static final String TAG = "RecyclerViewExampleItem";
    private FloatingActionButton fabBtn;
    private FloatingActionButton useFabBtn;
    private ImageView imageViewPreset;
    private ImageView imageViewAddPhoto;
    private PresetCellAdapter.PresetAdapterListener mPresetAdapterListener;

    public RecyclerViewExampleItem(Context context,
                                   PresetCellAdapter.PresetAdapterListener presetAdapterListener) {
        super(context);
        // Inflates cell_item directly into this FrameLayout, so the four views looked up below
        // must exist in that layout.
        inflate(context, R.layout.cell_item, this);
        mPresetAdapterListener = presetAdapterListener;
        imageViewAddPhoto = ButterKnife.findById(this, R.id.imageViewAddPhoto);
        fabBtn = ButterKnife.findById(this, R.id.selectedPresetFab);
        useFabBtn = ButterKnife.findById(this, R.id.usePresetFab);
        imageViewPreset = ButterKnife.findById(this, R.id.imageView);
    }

    public void bind(final Preset preset, final ConfigData configData, List<Preset> presetList, final int position) {
        // Every branch below reads a field of this preset, so getSelectedPreset must not return
        // null.
        final Preset selectedPreset = configData.getSelectedPreset();
        Log.d(TAG, "onBindViewHolder: preset " + preset);
        // Cells are recycled, so the add-photo icon and the image's click are reset here; only the
        // placeholder branch sets them again.
        imageViewAddPhoto.setVisibility(View.INVISIBLE);
        imageViewPreset.setOnClickListener(null);
        if (!preset.placeHolder) {
            //show image
            if (preset.mDefaultPreset) {
                // A default preset matches the selection by its image.
                setFabVisibility(position, preset, configData, selectedPreset.mDefaultPreset && preset.mBgId == selectedPreset.mBgId);
                // The list entry at position is the same object that the adapter passed as preset,
                // so this sets that preset's small drawable.
                imageViewPreset.setImageResource(presetList.get(position).mSmallBgId);
            } else {
                setFabVisibility(position, preset, configData, preset.title.equals(selectedPreset.title));
                // A width of 0 makes Picasso keep the aspect ratio while scaling the image to 350
                // pixels high.
                Picasso.with(imageViewPreset.getContext()).load(preset.imageUrlSmall)
                        .resize(0, 350)
                        .into(imageViewPreset);
            }
        } else {
            //handle placeholder
            Log.d(TAG, "onBindViewHolder: PLACEHOLDER");
            // The placeholder is marked whenever the selected preset is a placeholder; no title or
            // image is compared.
            boolean selected = selectedPreset.placeHolder;
            //display placeholder first then the bitmap
            final File file = BitmapUtil.getBackgroundFile(imageViewPreset.getContext(), false);
            // The blank wallpaper shows while the file decodes; centerCrop fills 250 by 400, and
            // onlyScaleDown keeps a smaller picture from being enlarged.
            Picasso.with(imageViewPreset.getContext()).load(file)
                    .placeholder(R.drawable.blank_wallpaper)
                    .resize(250, 400)
                    .noFade()
                    .centerCrop()
                    .onlyScaleDown()
                    .into(imageViewPreset);
            Log.d(TAG, "onBindViewHolder: PLACEHOLDER selected " + selected);
            imageViewPreset.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresetAdapterListener.checkPermissionOrTakePic();
                }
            });
            // The add-photo icon shows only if the background file exists at bind time; the
            // unselected branch treats useFabBtn the same way.
            imageViewAddPhoto.setVisibility(file.exists() ? View.VISIBLE : View.INVISIBLE);
            if (selected) {
                fabBtn.setVisibility(View.VISIBLE);
                useFabBtn.setVisibility(View.INVISIBLE);
            } else {
                fabBtn.setVisibility(View.INVISIBLE);
                useFabBtn.setVisibility(file.exists() ? View.VISIBLE : View.INVISIBLE);
                useFabBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The file is checked again at tap time because it can appear or vanish
                        // after bind; if it is missing, the tap asks for a picture instead of
                        // selecting.
                        if (file.exists()) {
                            useFabBtn.setVisibility(View.VISIBLE);
                            mPresetAdapterListener.selectPreset(configData, preset, fabBtn, useFabBtn, position);
                        } else {
                            useFabBtn.setVisibility(View.INVISIBLE);
                            mPresetAdapterListener.checkPermissionOrTakePic();
                        }
                    }
                });
            }
        }
    }

    /**
     * selected true shows the selected marker; otherwise shows useFabBtn, which selects this
     * preset at this position.
     */
    private void setFabVisibility(final int position, final Preset preset, final ConfigData configData, boolean selected) {
        if (selected) {
            fabBtn.setVisibility(VISIBLE);
            useFabBtn.setVisibility(INVISIBLE);
        } else {
            fabBtn.setVisibility(INVISIBLE);
            useFabBtn.setVisibility(VISIBLE);
            // Each bind sets a new listener, so it captures the preset, config and position of
            // this recycled cell's current binding.
            useFabBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresetAdapterListener.selectPreset(configData, preset, fabBtn, useFabBtn, position);
                }
            });
        }
    }


}
