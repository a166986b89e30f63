/*
 * Computes how long until a venue opens or closes, from a current time and an OpenHours record,
 * with 08:00 to 22:00 used when the record is null. Both calculations place start and stop on the
 * current date in the device calendar. They then shift both by the difference between the device
 * time zone and the venue's time zone. getMillisUntilOpening returns 0 while open, and
 * getMillisUntilClosing returns 0 while closed.
 */
package com.draverex.lapptimeapp.util;

import android.text.TextUtils;

import com.draverex.lapptimeapp.model.OpenHours;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class OpenHoursUtil {

    /**
     * Shared 24-hour hours:minutes format that callers pass to formatTime.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static long getMillisUntilOpening(Date currentDate, OpenHours openHours) {
        long millis = 0;
        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(currentDate.getTime());
        calStart.set(Calendar.HOUR_OF_DAY, openHours != null ? OpenHours.getHour(openHours.start) : 8);
        calStart.set(Calendar.MINUTE, openHours != null ? OpenHours.getMinutes(openHours.start) : 0);
        calStart.set(Calendar.SECOND, 0);
        // Stop is cloned from start so both fall on the same calendar day as currentDate.
        Calendar calStop = (Calendar) calStart.clone();
        calStop.set(Calendar.HOUR_OF_DAY, openHours != null ? OpenHours.getHour(openHours.stop) : 22);
        calStop.set(Calendar.MINUTE, openHours != null ? OpenHours.getMinutes(openHours.stop) : 0);
        long timezoneOffset = 0;
        if (openHours != null && !TextUtils.isEmpty(openHours.timezone)) {
            timezoneOffset = getTimezoneOffset(openHours.timezone);
        }
        // Example: a device at UTC+2 and a venue at UTC+0 give an offset of +7,200,000 ms. A venue
        // opening of 08:00 therefore becomes 10:00 device time.
        long millisStart = calStart.getTimeInMillis() + timezoneOffset;
        long millisStop = calStop.getTimeInMillis() + timezoneOffset;
        if (currentDate.getTime() < millisStart || currentDate.getTime() > millisStop) {
            // before opening, millis until today's opening
            if (currentDate.getTime() < millisStart) {
                long nextMillisStart = millisStart;
                // Example: at 07:30 with opening at 08:00, the result is 1,800,000 ms.
                millis = Math.abs(nextMillisStart - currentDate.getTime());
            }
            // after closing time, millis until tomorrow's opening
            else {
                // After closing, the next opening is taken as exactly 86,400,000 ms, one day,
                // after today's. At 23:00 with opening at 08:00, that is 9 hours.
                long nextMillisStart = (86400000L + millisStart);
                millis = Math.abs(nextMillisStart - currentDate.getTime());
            }
        }
        return millis;
    }

    public static long getMillisUntilClosing(Date currentDate, OpenHours openHours) {
        long millis = 0;
        Calendar calStart = Calendar.getInstance();
        calStart.setTimeInMillis(currentDate.getTime());
        calStart.set(Calendar.HOUR_OF_DAY, openHours != null ? OpenHours.getHour(openHours.start) : 8);
        calStart.set(Calendar.MINUTE, openHours != null ? OpenHours.getMinutes(openHours.start) : 0);
        calStart.set(Calendar.SECOND, 0);
        Calendar calStop = (Calendar) calStart.clone();
        calStop.set(Calendar.HOUR_OF_DAY, openHours != null ? OpenHours.getHour(openHours.stop) : 22);
        calStop.set(Calendar.MINUTE, openHours != null ? OpenHours.getMinutes(openHours.stop) : 0);
        long timezoneOffset = 0;
        if (openHours != null && !TextUtils.isEmpty(openHours.timezone)) {
            timezoneOffset = getTimezoneOffset(openHours.timezone);
        }
        long millisStart = calStart.getTimeInMillis() + timezoneOffset;
        long millisStop = calStop.getTimeInMillis() + timezoneOffset;
        if (currentDate.getTime() >= millisStart && currentDate.getTime() <= millisStop) {
            // within opening hours
            millis = Math.abs(millisStop - currentDate.getTime());
        }
        else if (currentDate.getTime() < millisStart) {
        }
        return millis;
    }

    public static String getClosingTime(OpenHours openHours) {
        // Returns the stored stop text as is, without the time zone shift the methods above apply.
        String closingTime = openHours != null ? openHours.stop : "22:00";
        return closingTime;
    }

    private static long getTimezoneOffset(String countryisoTimezoneName) {
        long offset = 0;
        try {
            long currentTime = System.currentTimeMillis();
            TimeZone localTz = TimeZone.getDefault();
            TimeZone tz = TimeZone.getTimeZone(countryisoTimezoneName);
            // Device offset minus venue offset at the present instant, in milliseconds. An ID that
            // TimeZone does not recognise resolves to GMT.
            offset = localTz.getOffset(currentTime) - tz.getOffset(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offset;
    }

    public static String formatTime(SimpleDateFormat format, long time) {
        // Zero or negative values give an empty string, so a 0 from the methods above prints
        // nothing.
        return (time > 0) ? format.format(time) : "";
    }
}
