/*
 * Fills MyCameraFragment's eight view fields for ButterKnife. bind finds each required id in the
 * source view and assigns it, casting to ImageButton or FrameLayout where the field needs that
 * type. unbind clears every field, so no view outlives the layout.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

public class MyCameraFragment$$ViewBinder<T extends com.draverex.lapptimeapp.ui.fragment.MyCameraFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    target.mBtnImportPhoto = finder.findRequiredView(source, R.id.btn_import_photo, "field 'mBtnImportPhoto'");
    target.mBtnCapture = finder.findRequiredView(source, R.id.btn_capture, "field 'mBtnCapture'");
    // castView converts the found view to the field's declared type, here ImageButton, and fails
    // with the quoted field name when the view has another type.
    target.mBtnCancel = finder.castView(finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel'"), R.id.btn_cancel, "field 'mBtnCancel'");
    target.mBtnFrontRear = finder.castView(finder.findRequiredView(source, R.id.btn_front_rear, "field 'mBtnFrontRear'"), R.id.btn_front_rear, "field 'mBtnFrontRear'");
    target.mBtnMirror = finder.castView(finder.findRequiredView(source, R.id.btn_mirror, "field 'mBtnMirror'"), R.id.btn_mirror, "field 'mBtnMirror'");
    target.mBtnSmileToggle = finder.findRequiredView(source, R.id.btn_smile_toggle, "field 'mBtnSmileToggle'");
    target.mSelfieHead = finder.findRequiredView(source, R.id.selfie_head, "field 'mSelfieHead'");
    target.mContainerSurfaceView = finder.castView(finder.findRequiredView(source, R.id.container_surface_view, "field 'mContainerSurfaceView'"), R.id.container_surface_view, "field 'mContainerSurfaceView'");
  }

  /**
   * Must stay in step with bind, because a field assigned there but not cleared here would keep
   * the old view referenced after unbinding.
   */
  @Override public void unbind(T target) {
    target.mBtnImportPhoto = null;
    target.mBtnCapture = null;
    target.mBtnCancel = null;
    target.mBtnFrontRear = null;
    target.mBtnMirror = null;
    target.mBtnSmileToggle = null;
    target.mSelfieHead = null;
    target.mContainerSurfaceView = null;
  }
}
