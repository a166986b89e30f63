package com.draverex.lapptimeapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.InAppBillingService;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.LoginForm;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.server.Peer;
import com.draverex.lapptimeapp.server.StandIns;
import com.draverex.lapptimeapp.ui.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: running the main looper until the answers of the servers (which come
 * on other threads) have been handled, a user who is signed in on this phone, Play's billing
 * service and the home screen.
 */
public final class Jobs {

    /**
     * Helpers only; no instances.
     */
    private Jobs() {
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 s of real time.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is in real time, because the looper's clock only moves when a test moves
        // it.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Runs what other threads have posted to the main looper so far, so the condition sees
            // their results.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that is already met passes even past the
            // deadline.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            try {
                // Gives the server and network threads time to post more before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The next screen that the app started is the one given; returns its intent.
     */
    public static Intent assertStarted(Activity activity, Class<? extends Activity> screen) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // screen in start order.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Waits for what Picasso loads: it hands its results on in batches, 200 ms of the looper's
     * clock apart.
     */
    public static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            // Each round moves the looper's clock on by 200 ms so that the next batch is
            // delivered. The real-time limit is still that of waitFor.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /**
     * A user known to the backend (created there), logged in through the app's own
     * POST /user/login and stored in the session as after a login.
     */
    public static UserProfile signIn(String socialNetworkId, String firstName, String gender, int age) {
        // The user has to exist at the backend first, or the login below has no one to find.
        Peer.register("fb", socialNetworkId, firstName, gender, age);
        LoginForm form = new LoginForm();
        form.type = "fb";
        form.socialNetworkId = socialNetworkId;
        form.deviceType = "Android";
        // Blocks on the first answer of the REST call, so the profile is there when signIn
        // returns.
        UserProfile profile = RestClient.getApiService().userLogin(form).toBlocking().first().data;
        // Set on the app as a login would set it, so screens started afterwards see a signed-in
        // user.
        DraverexApp.getInstance().setUserProfile(profile);
        return profile;
    }

    /**
     * A city that the backend has open all day, in a zone where it is now about noon: a lapp made
     * there runs for hours, whatever the time here.
     */
    public static void openAllDayWhereItIsNoon(String city, String countryCode) {
        // The offset is 12 minus the UTC hour: at 15:00 UTC it is "GMT-03:00", and at 02:00 UTC it
        // is "GMT+10:00". %+03d always writes the sign and two digits.
        StandIns.setHours(city, countryCode, "0:00", "23:59", String.format("GMT%+03d:00", 12 - ZonedDateTime.now(ZoneOffset.UTC).getHour()));
    }

    /**
     * Play's billing service (the stand-in), registered where the app binds to it. A purchase there
     * is cancelled unless the test calls payNextPurchase() first.
     */
    public static InAppBillingService playBilling() {
        Application app = RuntimeEnvironment.getApplication();
        InAppBillingService billing = new InAppBillingService(app);
        // The action and package the app binds with, so its bindService reaches this service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric answers a bind to that intent with this component and service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing);
        return billing;
    }

    /**
     * Play's purchase screen, as the intent that the screen given last started for it.
     */
    public static Intent purchaseScreen(Activity host) {
        ShadowActivity.IntentSenderRequest request = shadowOf(host).getLastIntentSenderRequest();
        // The intent carried by the purchase screen's pending intent, as the billing service built
        // it.
        return shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
    }

    /**
     * The products that the user owns at Play: bought and not consumed.
     */
    public static List<String> owned(InAppBillingService billing) {
        try {
            // 3 is the billing API version and null the continuation token, so this reads the
            // first page of owned items.
            return billing.getPurchases(3, RuntimeEnvironment.getApplication().getPackageName(), "inapp", null)
                    .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        } catch (RemoteException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Home, with the billing stand-in that it binds to and the location already allowed.
     */
    public static HomeActivity startHome() {
        // Registered before home is built, since home binds to billing while it starts.
        playBilling();
        // Granted beforehand, so home finds location already allowed and asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // setup() runs create, start and resume.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }
}
