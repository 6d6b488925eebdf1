/*
 * Binds PresetViewHolder's four views by resource id from the given source and clears them again
 * on unbind. findRequiredView fails when a view is missing from the layout, and castView casts the
 * found view to the field's type. ButterKnife.bind in PresetViewHolder finds this binder by its
 * class name.
 */
package com.quavilio.wallpapers.smart.holder;

import android.view.View;

import butterknife.ButterKnife;

import com.quavilio.wallpapers.smart.R;

public class PresetViewHolder$$ViewBinder<T extends com.quavilio.wallpapers.smart.holder.PresetViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.imageViewAddPhoto, "field 'imageViewAddPhoto'");
    target.imageViewAddPhoto = finder.castView(view, R.id.imageViewAddPhoto, "field 'imageViewAddPhoto'");
    view = finder.findRequiredView(source, R.id.selectedPresetFab, "field 'selectedPresetFab'");
    target.selectedPresetFab = finder.castView(view, R.id.selectedPresetFab, "field 'selectedPresetFab'");
    view = finder.findRequiredView(source, R.id.usePresetFab, "field 'usePresetFab'");
    target.usePresetFab = finder.castView(view, R.id.usePresetFab, "field 'usePresetFab'");
  }

  @Override public void unbind(T target) {
    // Clearing every field lets the holder drop its references to the views.
    target.imageView = null;
    target.imageViewAddPhoto = null;
    target.selectedPresetFab = null;
    target.usePresetFab = null;
  }
}
