package com.draverex.lapptimeapp.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;

/**
 * Tells the user that a newer version of the app is out and leads to its store page.
 */
public class NewVersionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_version);

        DraverexApp.getInstance().trackScreen("New Version");

        // Bound after setContentView, since the binder looks the button up in this layout.
        ButterKnife.bind(this);
    }

    /**
     * Opens the app's page in the store app, or in the browser when no store app is installed.
     */
    @OnClick(R.id.btn_download)
    public void onDownloadClick(View v) {
        try {
            // getPackageName makes the link point to this app's own listing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            // Reached when no app on the device handles market: links; the web page of the same
            // listing is opened instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
