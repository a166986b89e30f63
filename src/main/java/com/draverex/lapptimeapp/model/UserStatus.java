/*
 * Holds a single status string for a user.
 */
package com.draverex.lapptimeapp.model;

public class UserStatus {

    public String status;
}
