/*
 * Runs a step-by-step creation flow for a DraverexForm passed in the launching intent. It first
 * fills the form's coordinates, city and country code from the user session, then shows the
 * friends step for group forms or the tempted step otherwise. Each hosted fragment reports its
 * confirm click through onItemClick, which moves to the next step. The last step shows a progress
 * dialog and posts the form. CreateLappSubscriber receives the response along with this activity.
 * Fragments reach the shared form through getForm, and Up navigation pops one step at a time
 * before closing.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.JsonObject;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.model.DraverexEvelope;
import com.draverex.lapptimeapp.model.DraverexForm;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.BaseWsHandle;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.rest.model.WsResponse;
import com.draverex.lapptimeapp.ui.dialog.CreateLappProgressDialog;
import com.draverex.lapptimeapp.ui.fragment.BaseFragment;
import com.draverex.lapptimeapp.ui.fragment.CreateLappFriendsFragment;
import com.draverex.lapptimeapp.ui.fragment.CreateLappParametersFragment;
import com.draverex.lapptimeapp.ui.fragment.CreateLappTemptedFragment;
import com.draverex.lapptimeapp.ui.listener.ItemClickListener;
import com.draverex.lapptimeapp.util.MessageUtils;

import retrofit.mime.TypedFile;

import rx.Observable;
import rx.android.app.AppObservable;

import timber.log.Timber;

public class CreateLappActivity extends BaseActivity implements ItemClickListener {

    /**
     * getForm hands out this same instance, so whatever the steps hold in it is what
     * createDraverex and uploadImage send.
     */
    private DraverexForm form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_toolbar_content);

        setupToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        form = getIntent().getParcelableExtra("lapp_create_data");

        // Without the extra there is nothing to create. finish() does not end onCreate, but the
        // else branch keeps the rest from running on a null form.
        if (form == null) {
            finish();
        } else {
            // Session values overwrite the intent's values. Each pair is copied only when the
            // session has it, so a missing location or address leaves the intent's values in
            // place.
            if (UserSession.getUserLocation() != null) {
                form.lat = UserSession.getUserLocation().latitude;
                form.lng = UserSession.getUserLocation().longitude;
            }
            if (UserSession.getUserAddress() != null) {
                form.city = UserSession.getUserAddress().locality;
                form.countryCode = UserSession.getUserAddress().countryCode;
            }

            // Only on a fresh start. After recreation the fragment manager restores the current
            // step and its back stack, and replacing again would restart the flow.
            if (savedInstanceState == null) {
                if(form.isGroup){
                    // The first step is not put on the back stack, so Up from it finishes the
                    // activity.
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, CreateLappFriendsFragment.newInstance()).commit();
                }else{
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, CreateLappTemptedFragment.newInstance()).commit();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed;
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fm = getSupportFragmentManager();
                // Each later step was added with addToBackStack. For example, on the parameters
                // step of a group form there are two entries, and Up returns to the tempted step.
                if (fm.getBackStackEntryCount() > 0) {
                    fm.popBackStack();
                } else {
                    finish();
                }
                processed = true;
                break;
            default:
                processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

    @Override
    protected boolean usesNavigationDrawer() {
        return false;
    }

    public DraverexForm getForm() {
        return form;
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onItemClick(View v, BaseFragment host) {
        // Dispatch goes by the host fragment's type, and only btn_confirm is handled. The order is
        // friends, then tempted, then parameters, then the create request, so non-group forms skip
        // the first step.
        if (host instanceof CreateLappFriendsFragment) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, CreateLappTemptedFragment.newInstance()).addToBackStack(null).commit();
                    break;
            }
        } else if (host instanceof CreateLappTemptedFragment) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, CreateLappParametersFragment.newInstance()).addToBackStack(null).commit();
                    break;
            }
        } else if (host instanceof CreateLappParametersFragment) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    // The dialog goes up before the request starts, so it is present when
                    // dismissProgressDialog looks it up by its "progress" tag.
                    showProgressDialog();
                    createDraverex();
                    break;
            }
        }
    }

    private void createDraverex() {
        // bindActivity ties delivery of the response to this activity. Keeping the subscription in
        // subscriptions lets the base activity manage it.
        Observable<WsResponse<DraverexEvelope>> observable = RestClient.getApiService().draverexCreate(form);
        subscriptions.add(AppObservable.bindActivity(this, observable).subscribe(new CreateLappSubscriber(this, this)));
    }

    final void uploadImage() {
        // form.image is sent as a typed file with the JPEG MIME type, and ImageUploadSubscriber
        // takes the result.
        TypedFile typedFile = new TypedFile("image/jpeg", form.image);
        subscriptions.add(AppObservable.bindActivity(this, RestClient.getApiService().draverexImageUpload(typedFile)).subscribe(new ImageUploadSubscriber(this, this)));
    }

    /**
     * A closed service or a moderated user ends the flow by returning home; when errorReported
     * is true (the base handler already dealt with the error) the generic message is suppressed.
     */
    void handleError(Throwable e, boolean errorReported) {
        Timber.v("error: " + e.getMessage());
        dismissProgressDialog();
        // The closed-service check comes first. A closed service sends the user home even if the
        // error data also carries the moderated key.
        if (BaseWsHandle.hasError("Service closed", e)) {
            MessageUtils.showMessage(this, getString(R.string.error_draverex_closed));
            openActivity(HomeActivity.class);
            finish();
        } else {
            JsonObject data = BaseWsHandle.getJsonObjectData(e);
            if (data != null && data.has("moderated")) {
                // The stored profile is marked "moderated", which HomeActivity.onCreate turns into
                // a USER_SUSPENDED status.
                UserProfile.setStatus(sessionManager.getUserProfile(), "moderated", sessionManager);
                MessageUtils.showMessage(this, getString(R.string.error_user_moderated));
                openActivity(HomeActivity.class);
                finish();
            } else {
                if (!errorReported) {
                    MessageUtils.showMessage(this, getString(R.string.error_web_service));
                }
            }
        }
    }

    void onCreateSuccess(WsResponse<DraverexEvelope> data) {
        // Matched profiles from the envelope are attached to the draverex before it is stored in
        // the session.
        data.data.draverex.matchedProfiles = data.data.matchedProfiles;
        // The expiry is computed from the open hours stored in the session before the draverex is
        // saved.
        data.data.draverex.initExpiresTs(UserSession.getOpenHours());
        sessionManager.setDraverex(data.data.draverex);
        // SYNC_PROCESS is stored before HomeActivity opens, so its onResume rebuilds the status
        // from this value.
        sessionManager.setDraverexStatus(new DraverexStatus(DraverexStatus.Status.SYNC_PROCESS));

        openActivity(HomeActivity.class);
    }

    private void showProgressDialog() {
        CreateLappProgressDialog dialog = CreateLappProgressDialog.newInstance();
        // The user cannot close the dialog while the request runs. Only dismissProgressDialog
        // removes it.
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "progress");
    }

    /**
     * Dismisses only when the tagged fragment exists and the check on isAdded() passes; if neither
     * holds, nothing happens.
     */
    final void dismissProgressDialog() {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("progress");
        if (dialog != null && dialog instanceof DialogFragment && dialog.isAdded()) {
            ((DialogFragment) dialog).dismiss();
        }
    }
}
