/*
 * Drives DraverexApp without any screen and checks through Robolectric's shadows what it schedules
 * and starts. It covers the RTC_WAKEUP alarm set at the stored lapp's expiresTs, what firing that
 * alarm does under different statuses, and the start of RegistrationIntentService after a
 * token-refresh intent.
 */
package com.draverex.lapptimeapp.receiver;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.server.StandInTestRunner;
import com.draverex.lapptimeapp.service.MyInstanceIDListenerService;
import com.draverex.lapptimeapp.service.RegistrationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The work the app does with no screen: the alarm at a lapp's expiry and the push token.
 */
@RunWith(StandInTestRunner.class)
public class BackgroundJobsTest {

    private final DraverexApp app = (DraverexApp) RuntimeEnvironment.getApplication();

    @Test
    public void theLappEndsAtItsExpiryUnlessAMatchIsUnderWay() {
        Draverex lapp = new Draverex();
        app.setDraverexStatus(new DraverexStatus(DraverexStatus.Status.SYNC_FOUND));
        // setDraverex schedules the alarm by itself; the test does nothing else to put it there.
        app.setDraverex(lapp);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm expiry = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, expiry.type);
        assertEquals(lapp.expiresTs, expiry.triggerAtTime);

        // idle lets the main looper handle what the fired alarm delivered. Under SYNC_FOUND the
        // lapp and status survive.
        alarms.fireAlarm(expiry);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DraverexStatus.Status.SYNC_FOUND, app.getDraverexStatus().status);
        assertNotNull(app.getDraverex());

        // Stored again while searching, as each reload of the lapp does.
        app.setDraverexStatus(new DraverexStatus(DraverexStatus.Status.SYNC_PROCESS));
        app.setDraverex(lapp);
        // The same alarm under SYNC_PROCESS ends the lapp: the status becomes OPEN and the stored
        // lapp is cleared.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DraverexStatus.Status.OPEN, app.getDraverexStatus().status);
        assertNull(app.getDraverex());

        // A lapp ended before its expiry takes its alarm along.
        app.setDraverex(lapp);
        // resetDraverex cancels the pending alarm as well as clearing the lapp, so no alarm stays
        // scheduled.
        app.resetDraverex();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void aTokenRefreshStartsTheRegistration() {
        // The listener service answers the refresh by starting RegistrationIntentService, which
        // the shadow records instead of running.
        Robolectric.buildService(MyInstanceIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID"))
                .create().startCommand(0, 1);
        Intent registration = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
    }
}
