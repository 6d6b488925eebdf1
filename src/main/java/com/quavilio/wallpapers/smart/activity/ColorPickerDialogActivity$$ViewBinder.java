/*
 * Binds ColorPickerDialogActivity's picker and shade slider fields and wires its accept and
 * decline buttons to the matching methods, through ButterKnife's view binder.
 */
package com.quavilio.wallpapers.smart.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavilio.wallpapers.smart.R;
import com.larswerkman.lobsterpicker.LobsterPicker;
import com.larswerkman.lobsterpicker.sliders.LobsterShadeSlider;

public class ColorPickerDialogActivity$$ViewBinder<T extends ColorPickerDialogActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is missing from the layout, and the description string names
   * the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lobsterpicker, "field 'lobsterPicker'");
    target.lobsterPicker = finder.castView(view, R.id.lobsterpicker, "field 'lobsterPicker'");
    view = finder.findRequiredView(source, R.id.shadeslider, "field 'mShadeSlider'");
    target.mShadeSlider = finder.castView(view, R.id.shadeslider, "field 'mShadeSlider'");
    view = finder.findRequiredView(source, R.id.acceptColorBtn, "method 'acceptColor'");
    // Debouncing listeners drop rapid repeat clicks, so a quick double tap does not run the target
    // method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.acceptColor();
      }
    });
    view = finder.findRequiredView(source, R.id.declineColorBtn, "method 'declineColor'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.declineColor();
      }
    });
  }

  /**
   * Only the two fields are cleared; the button listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.lobsterPicker = null;
    target.mShadeSlider = null;
  }
}
