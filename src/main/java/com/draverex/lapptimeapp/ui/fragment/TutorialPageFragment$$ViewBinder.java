/*
 * Binds the tutorial page's single image view into its fragment's mImage field and sets it to null
 * on unbind. A missing image id makes the bind fail.
 */
package com.draverex.lapptimeapp.ui.fragment;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;

public class TutorialPageFragment$$ViewBinder<T extends TutorialPageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mImage = finder.castView(finder.findRequiredView(source, R.id.image, "field 'mImage'"), R.id.image, "field 'mImage'");
  }

  @Override public void unbind(T target) {
    target.mImage = null;
  }
}
