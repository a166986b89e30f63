/*
 * Background task that requests the signed-in user's Graph API profile through the SocialAuth
 * adapter's current provider and maps the JSON reply into a SocialAuth Profile. fetchProfile
 * returns the filled Profile, or null when the request, the parse or any field mapping throws.
 */
package com.draverex.lapptimeapp.util;

import android.os.AsyncTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.util.BirthDate;
import org.brickred.socialauth.util.MethodType;
import org.brickred.socialauth.util.Response;
import org.json.JSONObject;

public class FacebookProfileTask extends AsyncTask {

    private SocialAuthAdapter socialAuthAdapter;

    @Override
    protected Object doInBackground(Object[] params) {
        // Converts the Object varargs into a String array so the typed method can be called;
        // fetchProfile never reads them.
        return fetchProfile(Arrays.copyOf(params, params.length, String[].class));
    }

    public FacebookProfileTask(SocialAuthAdapter socialAuthAdapter) {
        this.socialAuthAdapter = socialAuthAdapter;
    }

    protected Profile fetchProfile(String... params) {
        Profile facebookProfile = null;
        try {
            String url = "https://graph.facebook.com/v2.2/me";

            Map<String, String> apiParams = new HashMap<String, String>();
            apiParams.put("fields", "id,name,birthday,email,first_name,last_name,gender,locale");
            String profileJson = "";
            Response response = null;
            try {
                // A failed request is only logged. profileJson stays empty, so the JSONObject
                // constructor below throws and the outer catch returns null.
                response = socialAuthAdapter.getCurrentProvider().api(url, MethodType.GET.toString(), apiParams, null, null);
                profileJson = response.getResponseBodyAsString("UTF-8");
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject profile = new JSONObject(profileJson);
            facebookProfile = new Profile();
            // optString with a null fallback leaves a missing field as null rather than an empty
            // string.
            facebookProfile.setValidatedId(profile.optString("id", null));
            facebookProfile.setFullName(profile.optString("name", null));
            facebookProfile.setFirstName(profile.optString("first_name", null));
            facebookProfile.setLastName(profile.optString("last_name", null));
            facebookProfile.setEmail(profile.optString("email", null));
            if (profile.has("location")) {
                JSONObject location = profile.getJSONObject("location");
                facebookProfile.setLocation(location.optString("name", null));
            }
            if (profile.has("birthday")) {
                String birthday = profile.optString("birthday");
                // Expects month/day/year and sets only the parts present, so "07/15" gives month 7
                // and day 15 with no year. A non-numeric part throws and the whole profile becomes
                // null.
                String[] birthdayDetails = birthday.split("/");
                BirthDate birthDate = new BirthDate();
                if (birthdayDetails.length > 0) {
                    birthDate.setMonth(Integer.parseInt(birthdayDetails[0]));
                }
                if (birthdayDetails.length > 1) {
                    birthDate.setDay(Integer.parseInt(birthdayDetails[1]));
                }
                if (birthdayDetails.length > 2) {
                    birthDate.setYear(Integer.parseInt(birthdayDetails[2]));
                }
                facebookProfile.setDob(birthDate);
            }
            facebookProfile.setGender(profile.optString("gender", null));
            // getString is strict, so a reply without an id throws here and the result is null.
            facebookProfile.setProfileImageURL(String.format("http://graph.facebook.com/%1$s/picture", profile.getString("id")));
            String locale = profile.optString("locale", null);
            if (locale != null) {
                // A locale such as en_US splits into language "en" and country "US". A value with
                // no underscore fails at index 1 and the profile becomes null.
                String[] localeDetails = locale.split("_");
                facebookProfile.setLanguage(localeDetails[0]);
                facebookProfile.setCountry(localeDetails[1]);
            }
            facebookProfile.setProviderId(socialAuthAdapter.getCurrentProvider().getProviderId());
        } catch (Exception e) {
            e.printStackTrace();
            facebookProfile = null;
        }
        return facebookProfile;
    }
}
