/*
 * Connects the name text, the single, multi and cancel buttons and the location-time text of the
 * single/multi home fragment to views in a layout. bind finds each view by id and casts it into
 * the target's field. unbind nulls all five fields.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

public class HomeSingleMultiFragment$$ViewBinder<T extends com.draverex.lapptimeapp.ui.fragment.HomeSingleMultiFragment> implements ViewBinder<T> {
  /**
   * Views are bound in field order. A missing id stops binding there with the quoted field name,
   * leaving the later fields unset.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.btn_single, "field 'mBtnSingle'");
    target.mBtnSingle = finder.castView(view, R.id.btn_single, "field 'mBtnSingle'");
    // The cast follows the field's declared type, ImageButton here, so the layout's view must be
    // that class.
    view = finder.findRequiredView(source, R.id.btn_multy, "field 'mBtnMulty'");
    target.mBtnMulty = finder.castView(view, R.id.btn_multy, "field 'mBtnMulty'");
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'");
    target.mBtnCancel = finder.castView(view, R.id.btn_cancel, "field 'mBtnCancel'");
    view = finder.findRequiredView(source, R.id.location_time, "field 'mLocationTime'");
    target.mLocationTime = finder.castView(view, R.id.location_time, "field 'mLocationTime'");
  }

  /**
   * Mirrors bind field for field.
   */
  @Override public void unbind(T target) {
    target.mName = null;
    target.mBtnSingle = null;
    target.mBtnMulty = null;
    target.mBtnCancel = null;
    target.mLocationTime = null;
  }
}
