/*
 * Fills the two image fields and two text fields of a SyncSuccessFragment from its layout, then
 * nulls them on unbind. Each field is looked up with findRequiredView, so a missing image1,
 * image2, text1 or text2 id makes the bind fail.
 */
package com.draverex.lapptimeapp.ui.fragment;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;

public class SyncSuccessFragment$$ViewBinder<T extends SyncSuccessFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    // castView casts to the field's declared type, ImageView here, so a view of another type with
    // that id fails the bind.
    target.mImage1 = finder.castView(finder.findRequiredView(source, R.id.image1, "field 'mImage1'"), R.id.image1, "field 'mImage1'");
    target.mImage2 = finder.castView(finder.findRequiredView(source, R.id.image2, "field 'mImage2'"), R.id.image2, "field 'mImage2'");
    target.mText1 = finder.castView(finder.findRequiredView(source, R.id.text1, "field 'mText1'"), R.id.text1, "field 'mText1'");
    target.mText2 = finder.castView(finder.findRequiredView(source, R.id.text2, "field 'mText2'"), R.id.text2, "field 'mText2'");
  }

  /**
   * After this the fragment's fields are null, so updateViews would fail if called again.
   */
  @Override public void unbind(T target) {
    target.mImage1 = null;
    target.mImage2 = null;
    target.mText1 = null;
    target.mText2 = null;
  }
}
