package com.draverex.lapptimeapp.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.draverex.lapptimeapp.model.GeoLocation;

import java.util.Calendar;
import java.util.List;

/**
 * Static helpers; the earth radius is the only state.
 */
public class AppUtils {

    /**
     * Mean earth radius, which is why distances come out in kilometres.
     */
    private static final double EARTH_RADIUS_KM = 6371;

    /**
     * The Android id of the device, sent with the login and registration forms.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * MediaActionSound exists from Jelly Bean on.
     */
    public static boolean canUseMediaSound() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static String join(List<String> list, String separator) {
        // Each element is written with toString; an empty list gives an empty string.
        return TextUtils.join(separator, list);
    }

    /**
     * Rounds to the nearest multiple of step, e.g. 1300 with a step of 500 gives 1500.
     */
    public static int roundTo(int value, int step) {
        // The division is in float, so halves round up toward positive infinity: 1250 with a step
        // of 500 gives 2.5, so 1500, while -1250 gives -1000. A step of 0 gives 0 rather than an
        // exception.
        return Math.round((float) value / step) * step;
    }

    /**
     * The age on a birth date (month 1 to 12): the year difference, less one while this year's
     * birthday is still to come.
     */
    public static int getAge(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. As month * 100 + day, dates compare in
        // calendar order: on 14 March (314) a birthday on 15 March (315) is still to come, while
        // on the birthday itself it is not.
        boolean birthdayToCome = (today.get(Calendar.MONTH) + 1) * 100 + today.get(Calendar.DAY_OF_MONTH) < month * 100 + day;
        // Today is taken in the device's default time zone.
        return today.get(Calendar.YEAR) - year - (birthdayToCome ? 1 : 0);
    }

    /**
     * The part before the first c, or the whole string when it has no c.
     */
    public static String substringBefore(String str, char c) {
        int index = str.indexOf(c);
        // A c at index 0 gives an empty string.
        return index >= 0 ? str.substring(0, index) : str;
    }

    public static boolean isScreenOn(PowerManager powerManager) {
        // isInteractive exists from API 20 (KITKAT_WATCH); older devices only have isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        }
        return powerManager.isScreenOn();
    }

    /**
     * Distance in kilometres.
     */
    public static double getDistance(GeoLocation from, GeoLocation to) {
        return distance(from.latitude, from.longitude, to.latitude, to.longitude);
    }

    /**
     * Great-circle distance in kilometres (haversine formula).
     */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // 2 * atan2(sqrt(a), sqrt(1 - a)) is the central angle in radians. For the same point a is
        // 0, which gives 0 km.
        return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * The size of the default display in pixels, or null when there is no window manager to ask.
     */
    public static Point getScreenSize(Context context) {
        // A null context also gives null, the same as a missing service.
        WindowManager windowManager = context != null ? (WindowManager) context.getSystemService(Context.WINDOW_SERVICE) : null;
        if (windowManager == null) {
            return null;
        }
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
