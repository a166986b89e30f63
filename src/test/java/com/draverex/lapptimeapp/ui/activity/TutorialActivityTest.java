/*
 * Checks the app's start path. It finds the launcher activity through the package manager and
 * builds it through create, start and resume. It then checks that turning the tutorial's pages
 * changes the title and text views, and that its login link opens login and closes the tutorial.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.draverex.lapptimeapp.Jobs;
import com.draverex.lapptimeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    @Test
    public void launcherShowsTheTutorialWhosePagesLeadToLogin() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent instead of being named, so the test follows
        // whichever activity the manifest marks as the entry point.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        TextView title = (TextView) activity.findViewById(R.id.page_title_text_view);
        TextView subTitle = (TextView) activity.findViewById(R.id.page_content_text_view);
        assertEquals(activity.getString(R.string.screen_tutorial_title1), title.getText().toString());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // Index 2 is the third page; the two views found before the swipe now show that page's
        // title and subtitle, so the pages share them.
        assertEquals(activity.getString(R.string.screen_tutorial_title3), title.getText().toString());
        assertEquals(activity.getString(R.string.screen_tutorial_subtitle3), subTitle.getText().toString());

        // performClick returns true only when the link has a click listener, so a link without one
        // fails here.
        assertTrue(activity.findViewById(R.id.login_from_tutorial_text_view).performClick());
        Jobs.assertStarted(activity, LoginActivity.class);
        assertTrue(activity.isFinishing());
    }
}
