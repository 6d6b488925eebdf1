/*
 * Looks up DetailActivity's toolbar, backdrop image, collapsing toolbar and share button in the
 * inflated layout and assigns them to its fields; unbind clears all four.
 */
package com.quavilio.wallpapers.smart.activity;

import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.quavilio.wallpapers.smart.R;

public class DetailActivity$$ViewBinder<T extends DetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView must find its id, and castView checks that the view fits the field
    // type; the quoted text names the field in either error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.backdrop, "field 'mBackdropImageView'");
    target.mBackdropImageView = finder.castView(view, R.id.backdrop, "field 'mBackdropImageView'");
    view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    target.collapsingToolbar = finder.castView(view, R.id.collapsing_toolbar, "field 'collapsingToolbar'");
    view = finder.findRequiredView(source, R.id.shareFab, "field 'mShareFab'");
    target.mShareFab = finder.castView(view, R.id.shareFab, "field 'mShareFab'");
  }

  /**
   * Nulls the view references so they are no longer held after unbinding.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mBackdropImageView = null;
    target.collapsingToolbar = null;
    target.mShareFab = null;
  }
}
