/*
 * Login request fields: a social network id, a type, tokens and device data.
 */
package com.draverex.lapptimeapp.model;

public class LoginForm {

    public String socialNetworkId;

    public String type;

    public String token;

    public String tokenSecret;

    public String deviceType;

    public String deviceId;

    public LoginForm() {
    }

    /**
     * Copies the six matching fields from a registration form; reg must be non-null.
     */
    public LoginForm(RegistrationForm reg) {

        socialNetworkId = reg.socialNetworkId;
        type = reg.type;
        token = reg.token;
        tokenSecret = reg.tokenSecret;
        deviceType = reg.deviceType;
        deviceId = reg.deviceId;
    }
}
