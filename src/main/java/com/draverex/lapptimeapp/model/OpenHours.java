/*
 * Holds an opening time range as start and stop strings plus a timezone. Helpers split an "H:MM"
 * string into hour and minutes, and equality is value-based over all three fields.
 */
package com.draverex.lapptimeapp.model;

public class OpenHours {

    public String start;
    public String stop;
    public String timezone;

    public static int getHour(String str) {
        int result = 0;
        if (str != null) {
            try {
                String[] parts = str.split(":");
                // split drops trailing empty strings, so ":" yields an empty array; the whole
                // string is then parsed, which fails and leaves 0, and null or "" also give 0.
                String hourStr = (parts.length > 0)? parts[0] : str;
                result = Integer.parseInt(hourStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static int getMinutes(String str) {
        int result = 0;
        if (str != null) {
            try {
                String[] parts = str.split(":");
                // For "09:30" this gives 30, for "9" with no colon it gives 0, and a non-numeric
                // part also gives 0 after the stack trace is printed.
                result = (parts.length > 1)? Integer.parseInt(parts[1]) : 0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OpenHours openHours = (OpenHours) o;

        if (start != null ? !start.equals(openHours.start) : openHours.start != null) return false;
        if (stop != null ? !stop.equals(openHours.stop) : openHours.stop != null) return false;
        return !(timezone != null ? !timezone.equals(openHours.timezone) : openHours.timezone != null);

    }

    @Override
    public int hashCode() {
        int result = start != null ? start.hashCode() : 0;
        result = 31 * result + (stop != null ? stop.hashCode() : 0);
        result = 31 * result + (timezone != null ? timezone.hashCode() : 0);
        return result;
    }

}
