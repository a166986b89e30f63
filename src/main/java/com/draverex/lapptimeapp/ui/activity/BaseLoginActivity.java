package com.draverex.lapptimeapp.ui.activity;

import android.widget.ProgressBar;

import butterknife.Bind;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.rest.RestClient;

import rx.android.app.AppObservable;

/**
 * Base of the screens that end in a login (the login screen, and the start information screen
 * that creates a new user): their progress bar, and the draverex status fetched once the profile
 * is stored (LoginUserProfileSubscriber, then DraverexSyncSubscriber).
 */
public abstract class BaseLoginActivity extends BaseActivity {

    @Bind(R.id.progress) ProgressBar mPbLoading;

    final void fetchDraverexStatus() {
        // bindActivity delivers results on the main thread and drops them once the activity is
        // finishing. The subscription ends in onDestroy.
        subscriptions.add(AppObservable.bindActivity(this, RestClient.getApiService().draverexStatus())
                .subscribe(new DraverexSyncSubscriber(this, this)));
    }
}
