/*
 * Fills the four view fields of a CreateLappFriendsFragment from its layout and clears them again.
 * bind finds each id in source, failing with the quoted field name if the id is absent, and casts
 * the view to the field's declared type. unbind sets the same four fields to null.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;

public class CreateLappFriendsFragment$$ViewBinder<T extends com.draverex.lapptimeapp.ui.fragment.CreateLappFriendsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm'");
    target.mBtnConfirm = finder.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'");
    view = finder.findRequiredView(source, R.id.container_fields, "field 'mContainerFields'");
    target.mContainerFields = finder.castView(view, R.id.container_fields, "field 'mContainerFields'");
    view = finder.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd'");
    target.mBtnAdd = finder.castView(view, R.id.btn_add, "field 'mBtnAdd'");
    view = finder.findRequiredView(source, R.id.txt_add_friend_names, "field 'mTvFriendNames'");
    target.mTvFriendNames = finder.castView(view, R.id.txt_add_friend_names, "field 'mTvFriendNames'");
  }

  /**
   * Mirrors bind; a field added there needs its null here.
   */
  @Override public void unbind(T target) {
    target.mBtnConfirm = null;
    target.mContainerFields = null;
    target.mBtnAdd = null;
    target.mTvFriendNames = null;
  }
}
