/*
 * Connects the name, location-time and countdown text views of the closed home fragment to views
 * in a layout; unbind nulls the same three fields.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

public class HomeClosedFragment$$ViewBinder<T extends com.draverex.lapptimeapp.ui.fragment.HomeClosedFragment> implements ViewBinder<T> {
  /**
   * Each view is required, so a layout missing any of the three ids fails here with the quoted
   * field name.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.location_time, "field 'mLocationTime'");
    target.mLocationTime = finder.castView(view, R.id.location_time, "field 'mLocationTime'");
    view = finder.findRequiredView(source, R.id.countdown, "field 'mCountdown'");
    target.mCountdown = finder.castView(view, R.id.countdown, "field 'mCountdown'");
  }

  /**
   * Clears the fields bind set so the fragment drops its view references.
   */
  @Override public void unbind(T target) {
    target.mName = null;
    target.mLocationTime = null;
    target.mCountdown = null;
  }
}
