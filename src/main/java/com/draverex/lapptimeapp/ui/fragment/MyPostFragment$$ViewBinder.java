/*
 * Fills MyPostFragment's nine view fields for ButterKnife. bind looks up each required id in the
 * source view and casts it to ImageView or AppCompatTextView to match the field; a missing id or a
 * wrong view type fails with the quoted field name. unbind sets all nine back to null.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

public class MyPostFragment$$ViewBinder<T extends com.draverex.lapptimeapp.ui.fragment.MyPostFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    // The small and large images come from separate ids, and the fragment switches between them by
    // visibility.
    target.mImage = finder.castView(finder.findRequiredView(source, R.id.image, "field 'mImage'"), R.id.image, "field 'mImage'");
    target.mImageBig = finder.castView(finder.findRequiredView(source, R.id.image_big, "field 'mImageBig'"), R.id.image_big, "field 'mImageBig'");
    target.mNameAge = finder.castView(finder.findRequiredView(source, R.id.name_age, "field 'mNameAge'"), R.id.name_age, "field 'mNameAge'");
    target.mPosition = finder.castView(finder.findRequiredView(source, R.id.position, "field 'mPosition'"), R.id.position, "field 'mPosition'");
    target.mTemptedBy = finder.castView(finder.findRequiredView(source, R.id.tempted_by, "field 'mTemptedBy'"), R.id.tempted_by, "field 'mTemptedBy'");
    target.mFriends = finder.castView(finder.findRequiredView(source, R.id.friends, "field 'mFriends'"), R.id.friends, "field 'mFriends'");
    target.mBook = finder.castView(finder.findRequiredView(source, R.id.book, "field 'mBook'"), R.id.book, "field 'mBook'");
    target.mEducation = finder.castView(finder.findRequiredView(source, R.id.education, "field 'mEducation'"), R.id.education, "field 'mEducation'");
    target.mFavoriteBrands = finder.castView(finder.findRequiredView(source, R.id.favorite_brands, "field 'mFavoriteBrands'"), R.id.favorite_brands, "field 'mFavoriteBrands'");
  }

  /**
   * Once the fields are cleared, dismissBigImage's null check sees that the view is no longer
   * bound.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mImageBig = null;
    target.mNameAge = null;
    target.mPosition = null;
    target.mTemptedBy = null;
    target.mFriends = null;
    target.mBook = null;
    target.mEducation = null;
    target.mFavoriteBrands = null;
  }
}
