/*
 * Binding looks up each required view by id, casts the list and progress views into the target's
 * fields, and attaches a PlacePickerBackClickListener to the back button; each description string
 * names the field or method in the error raised when a view is missing.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;

/**
 * Wires the views of MyPlacePickerActivity to its fields and the back button's click to
 * OnBackClick.
 */
public class MyPlacePickerActivity$$ViewBinder<T extends MyPlacePickerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.btn_back, "method 'OnBackClick'");
    view.setOnClickListener(new PlacePickerBackClickListener(this, target));
  }

  /**
   * Only the two stored fields are cleared; the back button keeps its listener.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mProgressBar = null;
  }
}
