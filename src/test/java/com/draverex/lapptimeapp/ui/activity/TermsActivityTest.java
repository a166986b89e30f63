/*
 * Tests the terms screen from the login disclaimer: the tap starts TermsActivity, which is built
 * from that intent and shows the terms title.
 */
package com.draverex.lapptimeapp.ui.activity;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.server.StandInTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static com.draverex.lapptimeapp.Jobs.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The terms, from the login screen's disclaimer (HomeActivityTest opens them from the home
 * screen's drawer).
 */
@RunWith(StandInTestRunner.class)
public class TermsActivityTest {

    @Test
    public void theTermsOpenFromTheLoginDisclaimer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_disclaimer).performClick();
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, assertStarted(login, TermsActivity.class)).setup().get();
        assertEquals(terms.getString(R.string.screen_terms_title), terms.getSupportActionBar().getTitle());
        // The action bar's up button is the home menu item, and it finishes the terms screen.
        shadowOf(terms).clickMenuItem(android.R.id.home);
        assertTrue(terms.isFinishing());
    }
}
