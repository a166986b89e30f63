/*
 * Connects a HomeStartFragment to three views of its inflated layout. bind looks up each id in
 * source through the Finder and casts the view into the matching field. unbind clears those same
 * fields so the fragment keeps no reference to the old views.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

public class HomeStartFragment$$ViewBinder<T extends com.draverex.lapptimeapp.ui.fragment.HomeStartFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.btn_start, "field 'mBtnStart'");
    target.mBtnStart = finder.castView(view, R.id.btn_start, "field 'mBtnStart'");
    view = finder.findRequiredView(source, R.id.location_time, "field 'mLocationTime'");
    target.mLocationTime = finder.castView(view, R.id.location_time, "field 'mLocationTime'");
  }

  @Override public void unbind(T target) {
    target.mName = null;
    target.mBtnStart = null;
    target.mLocationTime = null;
  }
}
