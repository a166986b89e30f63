/*
 * Response carrying a single integer credit balance.
 */
package com.draverex.lapptimeapp.model;

public class CreditsResponse {
    public int credits;
}
