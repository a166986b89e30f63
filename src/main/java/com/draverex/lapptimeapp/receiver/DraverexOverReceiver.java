/*
 * Handles a broadcast delivered by an alarm. scheduleAlarm registers a wake-up alarm that targets
 * this receiver and cancelAlarm removes it. When the alarm fires, onReceive resets the app's
 * draverex, but only if a current status exists and allows closing.
 */
package com.draverex.lapptimeapp.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.DraverexStatus;

/**
 * Fires when the scheduled end time is reached and resets the current draverex if its status
 * allows closing.
 */
public class DraverexOverReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DraverexStatus status = DraverexApp.getInstance().getDraverexStatus();
        if (status != null && status.canCloseDraverex()) {
            // A partial wake lock keeps the CPU running while resetDraverex works, because the
            // broadcast may arrive while the device sleeps; it does not turn on the screen.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
            wakeLock.acquire();
            DraverexApp.getInstance().resetDraverex();
            wakeLock.release();
        }
    }

    public static void scheduleAlarm(Context context, long triggerAtTimeMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, DraverexOverReceiver.class);
        // Request code 0 and an intent naming only this class make every call build an equal
        // PendingIntent, so a new alarm replaces the previous one and cancelAlarm can match it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // RTC_WAKEUP reads triggerAtTimeMillis as wall-clock epoch time and wakes the device when
        // that time passes.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTimeMillis, pendingIntent);
    }

    public static void cancelAlarm(Context context) {
        Intent intent = new Intent(context, DraverexOverReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
