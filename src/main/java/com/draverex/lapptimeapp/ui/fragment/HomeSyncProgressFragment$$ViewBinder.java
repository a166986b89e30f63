/*
 * Connects a HomeSyncProgressFragment to five required views: the stop text, the boost and
 * boost-activated buttons, the distance spinner and the bottom text. Each one is found by id in
 * source and cast into its field. The description string names the field when a lookup or cast
 * fails.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

public class HomeSyncProgressFragment$$ViewBinder<T extends com.draverex.lapptimeapp.ui.fragment.HomeSyncProgressFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_stop, "field 'mBtnStop'");
    target.mBtnStop = finder.castView(view, R.id.btn_stop, "field 'mBtnStop'");
    view = finder.findRequiredView(source, R.id.btn_boost, "field 'mBtnBoost'");
    target.mBtnBoost = finder.castView(view, R.id.btn_boost, "field 'mBtnBoost'");
    view = finder.findRequiredView(source, R.id.btn_boost_activated, "field 'mBtnBoostActivated'");
    target.mBtnBoostActivated = finder.castView(view, R.id.btn_boost_activated, "field 'mBtnBoostActivated'");
    view = finder.findRequiredView(source, R.id.select_distance, "field 'mDistance'");
    target.mDistance = finder.castView(view, R.id.select_distance, "field 'mDistance'");
    view = finder.findRequiredView(source, R.id.txt_sync_process_bottom, "field 'mTxtSyncProcessBottom'");
    target.mTxtSyncProcessBottom = finder.castView(view, R.id.txt_sync_process_bottom, "field 'mTxtSyncProcessBottom'");
  }

  /**
   * Releases all five view references that bind filled.
   */
  @Override public void unbind(T target) {
    target.mBtnStop = null;
    target.mBtnBoost = null;
    target.mBtnBoostActivated = null;
    target.mDistance = null;
    target.mTxtSyncProcessBottom = null;
  }
}
