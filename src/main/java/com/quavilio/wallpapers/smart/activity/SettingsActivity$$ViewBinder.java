/*
 * Looks up the toolbar view, casts it to Toolbar, stores it in SettingsActivity.mToolbar, and
 * nulls the field again on unbind.
 */
package com.quavilio.wallpapers.smart.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.quavilio.wallpapers.smart.R;

public class SettingsActivity$$ViewBinder<T extends com.quavilio.wallpapers.smart.activity.SettingsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // castView throws if the view with this id is not a Toolbar.
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
  }
}
