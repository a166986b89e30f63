/*
 * Background task that calls a LinkedIn people endpoint through the SocialAuth adapter, sending
 * the current access grant's key as an OAuth2 token. It maps the JSON reply into a SocialAuth
 * Profile. Besides the standard fields, it stores the headline and the first position title in the
 * profile's contact info map. fetchProfile returns null if reading the grant, the request, the
 * parse or any field mapping throws.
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
import org.json.JSONArray;
import org.json.JSONObject;

public class LinkedInProfileTask extends AsyncTask {

    private SocialAuthAdapter socialAuthAdapter;

    @Override
    protected Object doInBackground(Object[] params) {
        // The converted varargs strings are passed on, but fetchProfile never reads them.
        return fetchProfile(Arrays.copyOf(params, params.length, String[].class));
    }

    public LinkedInProfileTask(SocialAuthAdapter socialAuthAdapter) {
        this.socialAuthAdapter = socialAuthAdapter;
    }

    protected Profile fetchProfile(String... params) {
        Profile linkedinProfile = null;
        try {
            Map<String, String> apiParams = new HashMap<String, String>();
            apiParams.put("format", "json");
            // Any failure while reading the grant key reaches the outer catch and yields null.
            apiParams.put("oauth2_access_token", socialAuthAdapter.getCurrentProvider().getAccessGrant().getKey());
            Map<String, String> headerParams = new HashMap<String, String>();
            // Both the format parameter and this header ask for JSON, which the parser below
            // requires.
            headerParams.put("x-li-format", "json");
            String profileJson = "";
            Response response = null;
            try {
                // The field selector in the path chooses what comes back. The reads below expect
                // those fields under camelCase keys such as firstName and emailAddress.
                response = socialAuthAdapter.getCurrentProvider().api("https://api.linkedin.com/v1/people/~:(id,first-name,last-name,languages,date-of-birth,picture-url,email-address,location:(name),phone-numbers,main-address,headline,positions)", MethodType.GET.toString(), apiParams, headerParams, null);
                profileJson = response.getResponseBodyAsString("UTF-8");
            }
            catch (Exception e) {
                // A failed call leaves profileJson empty, so new JSONObject throws and the outer
                // catch returns null.
                e.printStackTrace();
            }

            JSONObject profile = new JSONObject(profileJson);
            linkedinProfile = new Profile();
            linkedinProfile.setValidatedId(profile.optString("id", null));
            linkedinProfile.setFirstName(profile.optString("firstName", null));
            linkedinProfile.setLastName(profile.optString("lastName", null));
            // Built by string concatenation, so a missing part appears as the word null. A first
            // name with no last name gives "<first> null", and both missing gives "null null".
            linkedinProfile.setFullName(linkedinProfile.getFirstName() + " " + linkedinProfile.getLastName());
            linkedinProfile.setEmail(profile.optString("emailAddress", null));
            if (profile.has("location")) {
                JSONObject location = profile.getJSONObject("location");
                linkedinProfile.setLocation(location.optString("name", null));
            }
            if (profile.has("dateOfBirth")) {
                // dateOfBirth is an object with optional numeric month, day and year, and only the
                // parts present are set.
                JSONObject birthdayDetails = profile.getJSONObject("dateOfBirth");
                BirthDate birthDate = new BirthDate();
                if (birthdayDetails.has("month")) {
                    birthDate.setMonth(birthdayDetails.getInt("month"));
                }
                if (birthdayDetails.has("day")) {
                    birthDate.setDay(birthdayDetails.getInt("day"));
                }
                if (birthdayDetails.has("year")) {
                    birthDate.setYear(birthdayDetails.getInt("year"));
                }
                linkedinProfile.setDob(birthDate);
            }
            linkedinProfile.setGender(profile.optString("gender", null));
            linkedinProfile.setProfileImageURL(profile.optString("pictureUrl", null));
            // gender and locale are not in the requested field list, so they stay null unless the
            // reply includes them. A locale with no underscore throws at index 1 and the profile
            // becomes null.
            String locale = profile.optString("locale", null);
            if (locale != null) {
                String[] localeDetails = locale.split("_");
                linkedinProfile.setLanguage(localeDetails[0]);
                linkedinProfile.setCountry(localeDetails[1]);
            }
            linkedinProfile.setProviderId(socialAuthAdapter.getCurrentProvider().getProviderId());
            Map<String, String> extendedInfo  = new HashMap<String, String>();
            // The headline is put even when it is null, so the map always has at least one entry
            // when it reaches setContactInfo.
            extendedInfo.put("headline", profile.optString("headline", null));
            if (!profile.isNull("positions")) {
                // Takes only the first positions entry. A profile without positions has no values
                // array, or an empty one, and then gives no position.
                JSONArray positions = profile.getJSONObject("positions").optJSONArray("values");
                if (positions != null && positions.length() > 0) {
                    extendedInfo.put("position", positions.getJSONObject(0).optString("title", null));
                }
            }
            if (extendedInfo != null && !extendedInfo.isEmpty()) {
                linkedinProfile.setContactInfo(extendedInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            linkedinProfile = null;
        }
        return linkedinProfile;
    }
}
