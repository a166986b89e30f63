/*
 * Fills the 16 view fields of a SyncProfileFragment from its layout and sets them back to null on
 * unbind. Each field is found with findRequiredView by its id, so a layout missing any one of
 * those ids makes the whole bind fail. castView then casts the found view to the field's declared
 * type. ButterKnife.bind in the fragment's onCreateView reaches bind, and ButterKnife.unbind in
 * BaseFragment.onDestroy reaches unbind.
 */
package com.draverex.lapptimeapp.ui.fragment;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;

public class SyncProfileFragment$$ViewBinder<T extends SyncProfileFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The description strings name the field, so a failure message points to the field whose view
    // is missing or has the wrong type.
    target.mImage = finder.castView(finder.findRequiredView(source, R.id.image, "field 'mImage'"), R.id.image, "field 'mImage'");
    target.mImageBig = finder.castView(finder.findRequiredView(source, R.id.image_big, "field 'mImageBig'"), R.id.image_big, "field 'mImageBig'");
    target.mNameAge = finder.castView(finder.findRequiredView(source, R.id.name_age, "field 'mNameAge'"), R.id.name_age, "field 'mNameAge'");
    target.mDistance = finder.castView(finder.findRequiredView(source, R.id.distance, "field 'mDistance'"), R.id.distance, "field 'mDistance'");
    target.mDetailsFor = finder.castView(finder.findRequiredView(source, R.id.details_for, "field 'mDetailsFor'"), R.id.details_for, "field 'mDetailsFor'");
    target.mFriends = finder.castView(finder.findRequiredView(source, R.id.friends, "field 'mFriends'"), R.id.friends, "field 'mFriends'");
    target.mPosition = finder.castView(finder.findRequiredView(source, R.id.position, "field 'mPosition'"), R.id.position, "field 'mPosition'");
    target.mTemptedBy = finder.castView(finder.findRequiredView(source, R.id.tempted_by, "field 'mTemptedBy'"), R.id.tempted_by, "field 'mTemptedBy'");
    target.mEducation = finder.castView(finder.findRequiredView(source, R.id.education, "field 'mEducation'"), R.id.education, "field 'mEducation'");
    target.mBook = finder.castView(finder.findRequiredView(source, R.id.book, "field 'mBook'"), R.id.book, "field 'mBook'");
    target.mFavoriteBrands = finder.castView(finder.findRequiredView(source, R.id.favorite_brands, "field 'mFavoriteBrands'"), R.id.favorite_brands, "field 'mFavoriteBrands'");
    // Fields are matched by id, not by name: container_picture goes to mContainerImage.
    target.mContainerImage = finder.castView(finder.findRequiredView(source, R.id.container_picture, "field 'mContainerImage'"), R.id.container_picture, "field 'mContainerImage'");
    target.mProgressTimer = finder.castView(finder.findRequiredView(source, R.id.timer_progress, "field 'mProgressTimer'"), R.id.timer_progress, "field 'mProgressTimer'");
    target.mBtnStart = finder.castView(finder.findRequiredView(source, R.id.btn_start, "field 'mBtnStart'"), R.id.btn_start, "field 'mBtnStart'");
    // meet_person goes to mPeopleList and progress goes to mProgressLoading on the next line, so
    // renaming an id means changing it both here and in the fragment's @Bind annotation.
    target.mPeopleList = finder.castView(finder.findRequiredView(source, R.id.meet_person, "field 'mPeopleList'"), R.id.meet_person, "field 'mPeopleList'");
    target.mProgressLoading = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'mProgressLoading'"), R.id.progress, "field 'mProgressLoading'");
  }

  /**
   * After this runs, dismissBigImage sees a null mImageBig and returns false instead of touching
   * the view.
   */
  @Override public void unbind(T target) {
    target.mImage = null;
    target.mImageBig = null;
    target.mNameAge = null;
    target.mDistance = null;
    target.mDetailsFor = null;
    target.mFriends = null;
    target.mPosition = null;
    target.mTemptedBy = null;
    target.mEducation = null;
    target.mBook = null;
    target.mFavoriteBrands = null;
    target.mContainerImage = null;
    target.mProgressTimer = null;
    target.mBtnStart = null;
    target.mPeopleList = null;
    target.mProgressLoading = null;
  }
}
