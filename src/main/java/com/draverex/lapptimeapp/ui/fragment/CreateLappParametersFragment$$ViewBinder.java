/*
 * Connects the six view fields of the parameters fragment to views in a layout and releases them
 * again. bind finds each view by id in the given source and casts it into the matching target
 * field; unbind nulls those same six fields.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.ui.widget.HorizontalPicker;

public class CreateLappParametersFragment$$ViewBinder<T extends com.draverex.lapptimeapp.ui.fragment.CreateLappParametersFragment> implements ViewBinder<T> {
  /**
   * Each lookup is paired with a cast to the field's declared type, so a view of the wrong class
   * for its id fails at bind time, not later.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent, so a layout missing
    // any of these ids stops binding at that view.
    view = finder.findRequiredView(source, R.id.picker_gender, "field 'mPickerGender'");
    target.mPickerGender = finder.castView(view, R.id.picker_gender, "field 'mPickerGender'");
    view = finder.findRequiredView(source, R.id.picker_party_type, "field 'mPickerPartyType'");
    target.mPickerPartyType = finder.castView(view, R.id.picker_party_type, "field 'mPickerPartyType'");
    view = finder.findRequiredView(source, R.id.picker_min_age, "field 'mPickerMinAge'");
    target.mPickerMinAge = finder.castView(view, R.id.picker_min_age, "field 'mPickerMinAge'");
    view = finder.findRequiredView(source, R.id.picker_distance, "field 'mPickerDistance'");
    target.mPickerDistance = finder.castView(view, R.id.picker_distance, "field 'mPickerDistance'");
    view = finder.findRequiredView(source, R.id.text_bottom, "field 'mTvBottom'");
    target.mTvBottom = finder.castView(view, R.id.text_bottom, "field 'mTvBottom'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm'");
    target.mBtnConfirm = finder.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'");
  }

  /**
   * Must clear the same fields bind sets; any field left out would keep its view referenced after
   * the fragment's view is gone.
   */
  @Override public void unbind(T target) {
    target.mPickerGender = null;
    target.mPickerPartyType = null;
    target.mPickerMinAge = null;
    target.mPickerDistance = null;
    target.mTvBottom = null;
    target.mBtnConfirm = null;
  }
}
