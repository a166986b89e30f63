/*
 * Copies the views of the chat layout into the matching fields of a ChatFragment, and clears those
 * fields again. bind looks up each id in source through the Finder, then casts the view to the
 * field's declared type. findRequiredView fails with the quoted field name when the layout lacks
 * that id. unbind sets the same nine fields to null, so the fragment keeps no view references
 * after its layout is gone.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;

public class ChatFragment$$ViewBinder<T extends com.draverex.lapptimeapp.ui.fragment.ChatFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text is only a label for the error message. It does not affect which view is
    // found.
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.btn_send, "field 'mBtnSend'");
    target.mBtnSend = finder.castView(view, R.id.btn_send, "field 'mBtnSend'");
    view = finder.findRequiredView(source, R.id.btn_attach, "field 'mBtnAttach'");
    target.mBtnAttach = finder.castView(view, R.id.btn_attach, "field 'mBtnAttach'");
    view = finder.findRequiredView(source, R.id.image, "field 'mIvPicture'");
    target.mIvPicture = finder.castView(view, R.id.image, "field 'mIvPicture'");
    view = finder.findRequiredView(source, R.id.et_message, "field 'mEtMessage'");
    target.mEtMessage = finder.castView(view, R.id.et_message, "field 'mEtMessage'");
    view = finder.findRequiredView(source, R.id.status_connection, "field 'mTvStatusConnection'");
    target.mTvStatusConnection = finder.castView(view, R.id.status_connection, "field 'mTvStatusConnection'");
    view = finder.findRequiredView(source, R.id.status_chat, "field 'mTvStatusChat'");
    target.mTvStatusChat = finder.castView(view, R.id.status_chat, "field 'mTvStatusChat'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mPbLoading'");
    target.mPbLoading = finder.castView(view, R.id.progress, "field 'mPbLoading'");
  }

  /**
   * Clears exactly the fields set in bind. A field added to bind needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mBtnSend = null;
    target.mBtnAttach = null;
    target.mIvPicture = null;
    target.mEtMessage = null;
    target.mTvStatusConnection = null;
    target.mTvStatusChat = null;
    target.mPbLoading = null;
  }
}
