/*
 * Connects a HomeSuspendedFragment to its one required view, casting the view found under
 * R.id.name into mName; unbind clears that field again.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

public class HomeSuspendedFragment$$ViewBinder<T extends com.draverex.lapptimeapp.ui.fragment.HomeSuspendedFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
  }

  @Override public void unbind(T target) {
    target.mName = null;
  }
}
