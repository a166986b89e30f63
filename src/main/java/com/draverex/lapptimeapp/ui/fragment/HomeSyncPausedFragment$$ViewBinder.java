/*
 * Connects a HomeSyncPausedFragment to its name text and its resume and delete buttons. bind finds
 * each required view by id in source and casts it into the matching field. unbind clears all three
 * fields so the fragment drops its references to them.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

public class HomeSyncPausedFragment$$ViewBinder<T extends com.draverex.lapptimeapp.ui.fragment.HomeSyncPausedFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.btn_resume, "field 'mBtnResume'");
    target.mBtnResume = finder.castView(view, R.id.btn_resume, "field 'mBtnResume'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete'");
    target.mBtnDelete = finder.castView(view, R.id.btn_delete, "field 'mBtnDelete'");
  }

  @Override public void unbind(T target) {
    target.mName = null;
    target.mBtnResume = null;
    target.mBtnDelete = null;
  }
}
