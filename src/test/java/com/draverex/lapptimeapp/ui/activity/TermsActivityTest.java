package com.draverex.lapptimeapp.ui.activity;

import com.draverex.lapptimeapp.Jobs;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.server.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.draverex.lapptimeapp.ui.activity.LoginActivityTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The terms, from the login screen's disclaimer and from the home screen's drawer.
 */
@RunWith(StandInTestRunner.class)
public class TermsActivityTest {

    @Test
    public void theTermsOpenFromTheLoginDisclaimerAndTheDrawer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_disclaimer).performClick();
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, assertStarted(login, TermsActivity.class)).setup().get();
        assertEquals(terms.getString(R.string.screen_terms_title), terms.getSupportActionBar().getTitle());
        shadowOf(terms).clickMenuItem(android.R.id.home);
        assertTrue(terms.isFinishing());

        Jobs.signIn("gus-" + System.nanoTime(), "Gus", "male", 35);
        Jobs.playBilling();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.menu_terms).performClick();
        // the home item was selected at start, and the drawer takes a later item after 250 ms
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        assertStarted(home, TermsActivity.class);
        controller.pause().stop().destroy();
    }
}
