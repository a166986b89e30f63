/*
 * ButterKnife view binder for FeedbackActivity. bind finds each required view by id in source,
 * casts it to the type of the matching field and assigns it. It then attaches a debouncing click
 * listener to the validate button that calls submit. The description strings name the field or
 * method in the error raised when a view is missing. unbind nulls every bound field.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.draverex.lapptimeapp.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_feedback_title, "field 'mFeedbackTitle'");
    target.mFeedbackTitle = finder.castView(view, R.id.tv_feedback_title, "field 'mFeedbackTitle'");
    view = finder.findRequiredView(source, R.id.tv_feedback_profile_name, "field 'mFeedbackProfileName'");
    target.mFeedbackProfileName = finder.castView(view, R.id.tv_feedback_profile_name, "field 'mFeedbackProfileName'");
    view = finder.findRequiredView(source, R.id.et_comment, "field 'mComment'");
    target.mComment = finder.castView(view, R.id.et_comment, "field 'mComment'");
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'mRatingBar'");
    target.mRatingBar = finder.castView(view, R.id.ratingBar, "field 'mRatingBar'");
    view = finder.findRequiredView(source, R.id.chk_box_first, "field 'mCheckBoxFirst'");
    target.mCheckBoxFirst = finder.castView(view, R.id.chk_box_first, "field 'mCheckBoxFirst'");
    view = finder.findRequiredView(source, R.id.chk_box_second, "field 'mCheckBoxSecond'");
    target.mCheckBoxSecond = finder.castView(view, R.id.chk_box_second, "field 'mCheckBoxSecond'");
    view = finder.findRequiredView(source, R.id.iv_feedback_user_profile, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.iv_feedback_user_profile, "field 'mImageView'");
    // The button is not kept in a field; only its listener is set, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.btn_validate, "method 'submit'");
    // DebouncingOnClickListener ignores clicks that arrive while an earlier one is still being
    // handled. The submitted flag in FeedbackActivity guards against a second send as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clickedView
      ) {
        target.submit(clickedView);
      }
    });
  }

  /**
   * Only the fields are cleared. The listener stays on the button view.
   */
  @Override public void unbind(T target) {
    target.mFeedbackTitle = null;
    target.mFeedbackProfileName = null;
    target.mComment = null;
    target.mRatingBar = null;
    target.mCheckBoxFirst = null;
    target.mCheckBoxSecond = null;
    target.mImageView = null;
  }
}
