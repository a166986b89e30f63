package com.draverex.lapptimeapp;

import android.os.Looper;

import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.LoginForm;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.server.Peer;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: running the main looper until the answers of the servers (which come
 * on other threads) have been handled, and a user who is signed in on this phone.
 */
public final class Jobs {

    private Jobs() {
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 s of real time.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A user known to the backend (created there), logged in through the app's own
     * POST /user/login and stored in the session as after a login.
     */
    public static UserProfile signIn(String socialNetworkId, String firstName, String gender, int age) {
        Peer.register("fb", socialNetworkId, firstName, gender, age);
        LoginForm form = new LoginForm();
        form.type = "fb";
        form.socialNetworkId = socialNetworkId;
        form.deviceType = "Android";
        UserProfile profile = RestClient.getApiService().userLogin(form).toBlocking().first().data;
        DraverexApp.getInstance().setUserProfile(profile);
        return profile;
    }
}
