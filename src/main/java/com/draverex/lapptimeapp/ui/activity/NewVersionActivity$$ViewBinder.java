package com.draverex.lapptimeapp.ui.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

/**
 * Routes clicks on the download button to onDownloadClick.
 */
public class NewVersionActivity$$ViewBinder<T extends
        NewVersionActivity> implements ViewBinder<T> {


    /**
     * NewVersionActivity binds after setContentView, since findRequiredView throws when the button
     * is not in the layout.
     */
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        // The button is required but not stored, so unbind has no field to clear.
        view = finder.findRequiredView(source, R.id.btn_download, "method 'onDownloadClick'");
        view.setOnClickListener(new NewVersionDownloadClickListener(this, target));
    }


    @Override
    public void unbind(T target) {
    }
}
