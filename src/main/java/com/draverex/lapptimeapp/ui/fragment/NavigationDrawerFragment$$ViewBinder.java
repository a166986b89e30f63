/*
 * Generated ButterKnife binder for NavigationDrawerFragment. bind() looks up ten drawer views by
 * resource id in the given source, casts each to its field's type and writes it straight into the
 * fragment, and unbind() clears the same ten fields. ButterKnife.bind(this, view) finds this class
 * by the target's class name plus "$$ViewBinder", so the class name and the non-private fields it
 * writes must stay in step with the fragment.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

/**
 * The type bound lets this binder serve NavigationDrawerFragment and any subclass of it.
 */
public class NavigationDrawerFragment$$ViewBinder<T extends NavigationDrawerFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and castView throws when the
    // view is not of the field's type; the quoted field name only labels those errors.
    view = finder.findRequiredView(source, R.id.menu_post, "field 'mItemPost'");
    target.mItemPost = finder.castView(view, R.id.menu_post, "field 'mItemPost'");
    view = finder.findRequiredView(source, R.id.menu_chats, "field 'mItemChats'");
    target.mItemChats = finder.castView(view, R.id.menu_chats, "field 'mItemChats'");
    view = finder.findRequiredView(source, R.id.menu_profile, "field 'mItemMyProfile'");
    target.mItemMyProfile = finder.castView(view, R.id.menu_profile, "field 'mItemMyProfile'");
    view = finder.findRequiredView(source, R.id.menu_invite, "field 'mItemInvite'");
    target.mItemInvite = finder.castView(view, R.id.menu_invite, "field 'mItemInvite'");
    view = finder.findRequiredView(source, R.id.menu_faq, "field 'mItemFaq'");
    target.mItemFaq = finder.castView(view, R.id.menu_faq, "field 'mItemFaq'");
    view = finder.findRequiredView(source, R.id.menu_terms, "field 'mItemTerms'");
    target.mItemTerms = finder.castView(view, R.id.menu_terms, "field 'mItemTerms'");
    view = finder.findRequiredView(source, R.id.menu_back, "field 'mItemBack'");
    target.mItemBack = finder.castView(view, R.id.menu_back, "field 'mItemBack'");
    view = finder.findRequiredView(source, R.id.menu_buy_tokens, "field 'mBtnBuy'");
    target.mBtnBuy = finder.castView(view, R.id.menu_buy_tokens, "field 'mBtnBuy'");
    view = finder.findRequiredView(source, R.id.menu_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.menu_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.menu_tokens_available, "field 'mAvailableTokens'");
    target.mAvailableTokens = finder.castView(view, R.id.menu_tokens_available, "field 'mAvailableTokens'");
  }

  /**
   * After this every bound field is null, so code that touches them, such as the click and bus
   * handlers, must not run until bind() is called again.
   */
  @Override public void unbind(T target) {
    target.mItemPost = null;
    target.mItemChats = null;
    target.mItemMyProfile = null;
    target.mItemInvite = null;
    target.mItemFaq = null;
    target.mItemTerms = null;
    target.mItemBack = null;
    target.mBtnBuy = null;
    target.mName = null;
    target.mAvailableTokens = null;
  }
}
