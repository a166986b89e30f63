/*
 * Binds the tutorial layout's views into TutorialActivity's four view fields and wires the login
 * text view to a click listener built with this binder and the target. unbind clears the four
 * fields again.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.ui.widget.MyPagerIndicator;

public class TutorialActivity$$ViewBinder<T extends TutorialActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The last argument describes the field for ButterKnife's error message when the required view
    // is missing from the layout.
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
    view = finder.findRequiredView(source, R.id.page_title_text_view, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.page_title_text_view, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.page_content_text_view, "field 'mPageText'");
    target.mPageText = finder.castView(view, R.id.page_content_text_view, "field 'mPageText'");
    // The description names the start method, the handler this view's click is bound to.
    view = finder.findRequiredView(source, R.id.login_from_tutorial_text_view, "method 'start'");
    view.setOnClickListener(new TutorialStartClickListener(this, target));
  }

  @Override public void unbind(T target) {
    // After unbind the view fields are null, so the activity must not touch them until it is bound
    // again.
    target.mPager = null;
    target.mIndicator = null;
    target.mTitleText = null;
    target.mPageText = null;
  }
}
