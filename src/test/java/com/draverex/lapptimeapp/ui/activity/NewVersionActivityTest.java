/*
 * Tests the update notice. A newer version reported at start leads from the launcher to
 * NewVersionActivity, and its download button leads to the store. noticeAtStart sets the reported
 * version to 2 and builds TutorialActivity from the package's launch intent. It then waits for the
 * asynchronous check to start another activity, asserts that it is NewVersionActivity, and builds
 * that activity from the started intent. Each test then clicks the download button and inspects
 * the intent that comes next.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.server.StandInTestRunner;
import com.draverex.lapptimeapp.server.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static com.draverex.lapptimeapp.Jobs.assertStarted;
import static com.draverex.lapptimeapp.Jobs.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update notice: the check at start (GET /user/version) and the way to the store.
 */
@RunWith(StandInTestRunner.class)
public class NewVersionActivityTest {

    @After
    public void backToTheAppsVersion() {
        // Puts back the version that noticeAtStart raised to 2. Without this, a later test that
        // opens the launcher would also be sent to the notice.
        StandIns.setAppVersion(1);
    }

    @Test
    public void aNewerVersionAtStartShowsTheNoticeWhoseButtonOpensTheStore() {
        NewVersionActivity notice = noticeAtStart();
        notice.findViewById(R.id.btn_download).performClick();
        // The click's work may be posted to the main looper, so the queue runs before the started
        // intent is read.
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(notice).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the market: scheme with the app's own package as the id.
        assertEquals("market://details?id=com.draverex.lapptimeapp", store.getDataString());
    }

    @Test
    public void withoutAStoreAppTheWebPageOpens() {
        NewVersionActivity notice = noticeAtStart();
        String web = "https://play.google.com/store/apps/details?id=com.draverex.lapptimeapp";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "BrowserActivity";
        // Only the browser resolves the https store page, so nothing on the phone handles the
        // market: intent.
        shadowOf(notice.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves. The market intent therefore fails, and the web address is what gets
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        notice.findViewById(R.id.btn_download).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(web, shadowOf(notice).getNextStartedActivity().getDataString());
    }

    /**
     * The launcher, started while the server names a newer version, opens the notice.
     */
    private static NewVersionActivity noticeAtStart() {
        StandIns.setAppVersion(2);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        TutorialActivity start = Robolectric.buildActivity(TutorialActivity.class, launch).setup().get();
        // The version request answers asynchronously, so this polls until the tutorial has started
        // something.
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(NewVersionActivity.class, assertStarted(start, NewVersionActivity.class)).setup().get();
    }
}
