/*
 * Handles the server's version reply by comparing its appVersion with the installed versionCode
 * read from the PackageManager.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.pm.PackageManager;

import com.draverex.lapptimeapp.model.AppVersion;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.model.WsResponse;

import timber.log.Timber;

/**
 * The version check at start: a version on the server newer than the app's own opens the update
 * notice.
 */
class AppVersionSubscriber extends BaseWsHandle<WsResponse<AppVersion>> {

    final BaseActivity activity;

    AppVersionSubscriber(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onNext(WsResponse<AppVersion> response) {
        super.onNext(response);
        try {
            // Only a strictly greater server version opens the notice; equal numbers, e.g. 12 and
            // 12, open nothing.
            if (response.data.appVersion > activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode) {
                activity.openActivity(NewVersionActivity.class);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package info cannot be read, the error is only logged and no update notice is
            // shown.
            Timber.e(e, "No package info");
        }
    }
}
