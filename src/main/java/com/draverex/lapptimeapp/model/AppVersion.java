/*
 * Holds one integer app version in a public field.
 */
package com.draverex.lapptimeapp.model;

public class AppVersion {
    public int appVersion;

}
