/*
 * Connects the suggestion spinner, the own-wish text field and the confirm button of the tempted
 * fragment to views in a layout. bind finds each view by id and casts it into its field; unbind
 * nulls the same three fields.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.ui.widget.LappEditText;

public class CreateLappTemptedFragment$$ViewBinder<T extends com.draverex.lapptimeapp.ui.fragment.CreateLappTemptedFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // A missing id fails here with the quoted field name, and the later fields are not bound.
    view = finder.findRequiredView(source, R.id.select_suggestions, "field 'mSelectSuggestions'");
    target.mSelectSuggestions = finder.castView(view, R.id.select_suggestions, "field 'mSelectSuggestions'");
    view = finder.findRequiredView(source, R.id.et_own_desire, "field 'mEtDesire'");
    target.mEtDesire = finder.castView(view, R.id.et_own_desire, "field 'mEtDesire'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm'");
    target.mBtnConfirm = finder.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'");
  }

  /**
   * Clears exactly the fields bind filled.
   */
  @Override public void unbind(T target) {
    target.mSelectSuggestions = null;
    target.mEtDesire = null;
    target.mBtnConfirm = null;
  }
}
