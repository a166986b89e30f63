/*
 * Binds HomeActivity's toolbar title and time text views by id, casting each view to its field's
 * type. unbind clears both fields.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.toolbar_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.toolbar_time, "field 'mTvTime'");
  }

  @Override public void unbind(T target) {
    target.mTvTitle = null;
    target.mTvTime = null;
  }
}
