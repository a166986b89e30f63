/*
 * Copies the txt_sync_found view into the fragment's text field, and clears that field on unbind.
 * findRequiredView fails the bind if the layout lacks that id.
 */
package com.draverex.lapptimeapp.ui.fragment;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;

public class SyncFoundFragment$$ViewBinder<T extends SyncFoundFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mTvSyncFoundBottom = finder.castView(finder.findRequiredView(source, R.id.txt_sync_found, "field 'mTvSyncFoundBottom'"), R.id.txt_sync_found, "field 'mTvSyncFoundBottom'");
  }

  @Override public void unbind(T target) {
    target.mTvSyncFoundBottom = null;
  }
}
