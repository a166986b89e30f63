/*
 * Tests LoginActivity under the StandIns runner. Facebook sign-in goes through the SDK, with its
 * domain pointed at StandIns.FACEBOOK_DOMAIN. Twitter and LinkedIn go through SocialAuthAdapter,
 * whose static setters choose how its dialog ends and which profile or API response it returns.
 * Each user id ends in System.nanoTime(), so users never clash with earlier runs on the same
 * server. After sign-in, the tests check the screen that follows, the profile, lapp and status
 * stored on DraverexApp, and the toasts and progress bar on failure.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.draverex.lapptimeapp.Jobs;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.RegistrationForm;
import com.draverex.lapptimeapp.model.UserStatus;
import com.draverex.lapptimeapp.rest.model.WsResponse;
import com.draverex.lapptimeapp.server.Peer;
import com.draverex.lapptimeapp.server.StandInTestRunner;
import com.draverex.lapptimeapp.server.StandIns;
import com.draverex.lapptimeapp.util.LinkedInProfileTask;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

import static android.os.Looper.getMainLooper;
import static com.draverex.lapptimeapp.Jobs.assertStarted;
import static com.draverex.lapptimeapp.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in with Facebook (the real SDK, its Graph request answered by the stand-in), Twitter
 * and LinkedIn (the SocialAuth stand-in), then the status, login and lapp chain to the next
 * screen.
 */
@RunWith(StandInTestRunner.class)
public class LoginActivityTest {

    @Before
    public void pointFacebookAtTheStandIn() {
        // Set before each test, so the SDK's Graph requests go to the StandIns host.
        FacebookSdk.setFacebookDomain(StandIns.FACEBOOK_DOMAIN);
        // This host has no Play services advertising id, which the SDK's own event logging binds to
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @Test
    public void facebookLoginOfAKnownUserOpensHome() {
        String id = "ann-" + System.nanoTime();
        Peer ann = Peer.register("fb", id, "Ann", "female", 30);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // StandIns.facebookLogin returns the access token whose Graph profile is the given JSON.
        facebookSignIn(activity, StandIns.facebookLogin("{\"id\":\"" + id + "\",\"name\":\"Ann Lee\",\"birthday\":\"05/12/1990\"}"), id);
        waitFor(activity::isFinishing);
        assertStarted(activity, HomeActivity.class);
        assertEquals(ann.userId, DraverexApp.getInstance().getUserProfile().userId);
        // A signed-in known user must come back with a session token.
        assertNotNull(DraverexApp.getInstance().getUserProfile().token);
    }

    @Test
    public void twitterLoginOfAKnownUserWithARunningLappOpensHomeSearching() {
        String id = "bob-" + System.nanoTime();
        Peer bob = Peer.register("twitter", id, "Bob", "male", 33);
        // open all day in a zone where it is now about noon, so that the lapp is made at any hour
        Jobs.openAllDayWhereItIsNoon("Noonville", "XX");
        // Bob's lapp exists on the server before he logs in, so login must find it running and
        // store it.
        bob.post("/draverex/create", "{\"city\":\"Noonville\",\"country\":\"XX\",\"looking_for\":\"female\"}");

        twitterLoginOpensHome(id, "Bob Stone");
        assertEquals(bob.userId, DraverexApp.getInstance().getUserProfile().userId);
        // The stored lapp's creator, in the field cratingUserId, is Bob.
        assertEquals(bob.userId, String.valueOf(DraverexApp.getInstance().getDraverex().cratingUserId));
        assertEquals(DraverexStatus.Status.SYNC_PROCESS, DraverexApp.getInstance().getDraverexStatus().status);
    }

    @Test
    public void aModeratedUserLogsInAndAStatusWithoutDataAsksForTheProfile() {
        String id = "dan-" + System.nanoTime();
        Peer dan = Peer.register("twitter", id, "Dan", "male", 40);
        StandIns.moderate(dan.userId);
        twitterLoginOpensHome(id, "Dan Moss");
        // Moderation does not block login; it shows only in the profile's status.
        assertEquals("moderated", DraverexApp.getInstance().getUserProfile().status);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.registrationForm = new RegistrationForm();
        again.registrationForm.socialNetworkId = id;
        // A response with no data, passed straight to the subscriber, must send the user to
        // StartInformationActivity with the same form.
        new UserStatusSubscriber(again, again, again.registrationForm).onNext(new WsResponse<UserStatus>());
        Intent next = assertStarted(again, StartInformationActivity.class);
        assertEquals(id, next.<RegistrationForm>getParcelableExtra("reg_data").socialNetworkId);
    }

    @Test
    public void aCancelledOrFailedFacebookLoginStaysOnLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.button_fb).performClick();
        // The click started FacebookActivity; cancelling it must start nothing and show no toast.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());

        facebookCallback(activity).onError(new FacebookException("Connection failure"));
        // An SDK error is shown as its own message.
        assertEquals("Connection failure", ShadowToast.getTextOfLatestToast());

        // a token that Facebook doesn't know: its Graph API answers an error
        facebookSignIn(activity, "EAAunknown", "1000");
        waitFor(() -> activity.getString(R.string.error_getting_social_profile).equals(ShadowToast.getTextOfLatestToast()));
        // After the Graph error, the progress bar is hidden and the login screen stays open.
        assertEquals(View.GONE, activity.mPbLoading.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aLeftSignInDialogOrAnUnreadProfileShowsItsMessageAndHidesTheProgress() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A dialog left by cancel or back shows no toast, but the progress shown by the tap must
        // be hidden once the looper has run.
        for (String end : new String[] {"cancel", "back"}) {
            SocialAuthAdapter.setDialogEnd(end);
            activity.findViewById(R.id.button_tw).performClick();
            assertEquals(View.VISIBLE, activity.mPbLoading.getVisibility());
            shadowOf(getMainLooper()).idle();
            assertEquals(View.GONE, activity.mPbLoading.getVisibility());
        }
        assertEquals(0, ShadowToast.shownToastCount());

        // The next three cases each fail and each add one toast.
        SocialAuthAdapter.setDialogEnd("Login failed");
        assertLoginFailsWith(activity, R.id.button_ln, R.string.error_social_auth);
        SocialAuthAdapter.setProfile(null);
        assertLoginFailsWith(activity, R.id.button_tw, R.string.error_getting_social_profile);
        SocialAuthAdapter.setApiResponse(null);
        assertLoginFailsWith(activity, R.id.button_ln, R.string.error_getting_social_profile);

        // a page of the dialog that doesn't load: no message, and the dialog stays
        SocialAuthAdapter.setDialogEnd("net::ERR_NAME_NOT_RESOLVED");
        activity.findViewById(R.id.button_tw).performClick();
        shadowOf(getMainLooper()).idle();
        // Three toasts come from the three failures above; the page that did not load adds none.
        assertEquals(3, ShadowToast.shownToastCount());
        // The progress stays visible, since the dialog is still open.
        assertEquals(View.VISIBLE, activity.mPbLoading.getVisibility());
    }

    @Test
    public void aNewLinkedInUserWithoutPositionsRegistersWithTheDateOfBirth() throws Exception {
        String id = "eve-" + System.nanoTime();
        // A LinkedIn profile with a date of birth and zero positions, for a user the server does
        // not know yet.
        SocialAuthAdapter.setApiResponse("{\"id\":\"" + id + "\",\"firstName\":\"Eve\",\"lastName\":\"Hart\","
                + "\"dateOfBirth\":{\"day\":1,\"month\":1,\"year\":1990},\"positions\":{\"_total\":0}}");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.button_ln).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        RegistrationForm form = assertStarted(activity, StartInformationActivity.class).getParcelableExtra("reg_data");
        assertEquals(id, form.socialNetworkId);
        // Age is the current year minus the birth year, so the day and month play no part.
        assertEquals(Integer.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990), form.age);
        // With no positions, no work is filled in.
        assertNull(form.work);

        // the task started with no arguments
        assertEquals(id, ((Profile) new LinkedInProfileTask(activity.socialAuthAdapter).execute().get()).getValidatedId());
    }

    @Test
    public void theStoredStatusOpensItsScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // CHAT and FEEDBACK open their own screens; SYNC_PROFILE, and also null, lead to home.
        activity.showDraverexStatus(new DraverexStatus(DraverexStatus.Status.CHAT));
        assertStarted(activity, ChatActivity.class);
        activity.showDraverexStatus(new DraverexStatus(DraverexStatus.Status.FEEDBACK));
        assertStarted(activity, FeedbackActivity.class);
        activity.showDraverexStatus(new DraverexStatus(DraverexStatus.Status.SYNC_PROFILE));
        assertStarted(activity, HomeActivity.class);
        activity.showDraverexStatus(null);
        assertStarted(activity, HomeActivity.class);
    }

    /**
     * The user taps Facebook and the SDK opens Facebook's login screen; where that screen would,
     * the test makes the access token current and hands the app's callback the result.
     */
    private static void facebookSignIn(LoginActivity activity, String accessToken, String userId) {
        activity.findViewById(R.id.button_fb).performClick();
        // The tap must start the SDK's own login activity before the test acts in its place.
        assertEquals("com.facebook.FacebookActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The token carries exactly the permissions the app asks for.
        AccessToken token = new AccessToken(accessToken, FacebookSdk.getApplicationId(), userId,
                LoginActivity.FACEBOOK_PERMISSIONS, null, AccessTokenSource.WEB_VIEW, null, null);
        // Made current so the SDK's following Graph request uses this token.
        AccessToken.setCurrentAccessToken(token);
        // Every permission asked for is granted, and none is declined.
        facebookCallback(activity).onSuccess(new LoginResult(token, new HashSet<>(LoginActivity.FACEBOOK_PERMISSIONS), Collections.<String>emptySet()));
    }

    private static FacebookCallback<LoginResult> facebookCallback(LoginActivity activity) {
        // The callback is a private field, so it is read by reflection.
        return ReflectionHelpers.getField(activity, "facebookLoginCallback");
    }

    /**
     * A tap on Twitter, whose profile is the one given, ends at home.
     */
    private static void twitterLoginOpensHome(String id, String fullName) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        SocialAuthAdapter.setProfile(profile(id, fullName));
        activity.findViewById(R.id.button_tw).performClick();
        // Login ends by finishing itself after starting home.
        waitFor(activity::isFinishing);
        assertStarted(activity, HomeActivity.class);
    }

    private static Profile profile(String id, String fullName) {
        Profile profile = new Profile();
        // Only the id and full name are set; the rest of the profile stays empty.
        profile.setValidatedId(id);
        profile.setFullName(fullName);
        return profile;
    }

    private static void assertLoginFailsWith(LoginActivity activity, int button, int message) {
        // Counted before the tap, because the error toast may come after background work; the wait
        // ends at the first new toast.
        int shown = ShadowToast.shownToastCount();
        activity.findViewById(button).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.mPbLoading.getVisibility());
    }
}
