/*
 * Generated ButterKnife binder for PlaceDetailsFragment, run from the ButterKnife.bind(this, view)
 * call in onViewCreated. bind() resolves sixteen views of the details layout by id, casts each to
 * the type of the matching fragment field and assigns it, and unbind() sets those sixteen fields
 * back to null. Because loadPlaceDetails and populateViews write to these fields directly, bind()
 * has to complete before either runs.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

/**
 * The binder assigns package-private fields of the target, so the fields in PlaceDetailsFragment
 * cannot become private without breaking this class.
 */
public class PlaceDetailsFragment$$ViewBinder<T extends PlaceDetailsFragment> implements ViewBinder<T> {
  /**
   * source is the view passed to ButterKnife.bind; every lookup is required, so a layout missing
   * any of these ids fails the whole bind with an exception and leaves the later fields unset.
   */
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // castView checks the runtime type: btn_confirm is stored as a text view and btn_call and
    // image as ImageView, so changing a view's class in the layout must be matched in the field
    // type.
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm'");
    target.mBtnConfirm = finder.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'");
    view = finder.findRequiredView(source, R.id.btn_call, "field 'mBtnCall'");
    target.mBtnCall = finder.castView(view, R.id.btn_call, "field 'mBtnCall'");
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = finder.castView(view, R.id.image, "field 'mImage'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.rating, "field 'mRating'");
    target.mRating = finder.castView(view, R.id.rating, "field 'mRating'");
    view = finder.findRequiredView(source, R.id.ratings_total, "field 'mRatingsTotal'");
    target.mRatingsTotal = finder.castView(view, R.id.ratings_total, "field 'mRatingsTotal'");
    view = finder.findRequiredView(source, R.id.category, "field 'mCategory'");
    target.mCategory = finder.castView(view, R.id.category, "field 'mCategory'");
    view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
    target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.working_hours, "field 'mWorkingHours'");
    target.mWorkingHours = finder.castView(view, R.id.working_hours, "field 'mWorkingHours'");
    view = finder.findRequiredView(source, R.id.working_hours_full, "field 'mWorkingHoursFull'");
    target.mWorkingHoursFull = finder.castView(view, R.id.working_hours_full, "field 'mWorkingHoursFull'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.btn_confirm_container, "field 'mConfirmContainer'");
    target.mConfirmContainer = finder.castView(view, R.id.btn_confirm_container, "field 'mConfirmContainer'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scrollview, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.ratingbar, "field 'mRatingbar'");
    target.mRatingbar = finder.castView(view, R.id.ratingbar, "field 'mRatingbar'");
    view = finder.findRequiredView(source, R.id.container_working_hours, "field 'mWorkingHoursContainer'");
    target.mWorkingHoursContainer = finder.castView(view, R.id.container_working_hours, "field 'mWorkingHoursContainer'");
  }

  /**
   * Clears all sixteen fields assigned in bind(), dropping the fragment's references to the view
   * hierarchy; a later showPlace or populateViews call would then hit null views.
   */
  @Override public void unbind(T target) {
    target.mBtnConfirm = null;
    target.mBtnCall = null;
    target.mImage = null;
    target.mTitle = null;
    target.mRating = null;
    target.mRatingsTotal = null;
    target.mCategory = null;
    target.mDescription = null;
    target.mAddress = null;
    target.mWorkingHours = null;
    target.mWorkingHoursFull = null;
    target.mProgress = null;
    target.mConfirmContainer = null;
    target.mScrollView = null;
    target.mRatingbar = null;
    target.mWorkingHoursContainer = null;
  }
}
