/*
 * ButterKnife binder for AudioPlayActivity. bind looks up each required view by id in the source
 * and casts it into the matching field, failing with the quoted field name when a view is absent
 * or of the wrong type; unbind nulls the same four fields.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.ui.widget.VisualizerView;

public class AudioPlayActivity$$ViewBinder<T extends AudioPlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_back, "field 'mBtnCancel'");
    target.mBtnCancel = finder.castView(view, R.id.btn_back, "field 'mBtnCancel'");
    view = finder.findRequiredView(source, R.id.btn_play_stop, "field 'mBtnPlayStop'");
    target.mBtnPlayStop = finder.castView(view, R.id.btn_play_stop, "field 'mBtnPlayStop'");
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'mTvDuration'");
    target.mTvDuration = finder.castView(view, R.id.tv_duration, "field 'mTvDuration'");
    view = finder.findRequiredView(source, R.id.visualizer_view, "field 'mVisualizerView'");
    target.mVisualizerView = finder.castView(view, R.id.visualizer_view, "field 'mVisualizerView'");
  }

  /**
   * Nulls exactly the fields bind set, so after unbind the target holds no views.
   */
  @Override public void unbind(T target) {
    target.mBtnCancel = null;
    target.mBtnPlayStop = null;
    target.mTvDuration = null;
    target.mVisualizerView = null;
  }
}
