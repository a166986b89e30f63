/*
 * Background task that makes a blocking Facebook SDK "me" request with the given access token and
 * turns the reply into a RegistrationForm. Names, email and gender are copied directly, and the
 * birthday becomes an age. The education and work arrays are each reduced to one display string.
 * Any exception while reading the reply discards the form and returns null.
 */
package com.draverex.lapptimeapp.util;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.draverex.lapptimeapp.model.RegistrationForm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookRegistrationTask extends AsyncTask {

    private AccessToken accessToken;

    @Override
    protected Object doInBackground(Object[] params) {
        // Converts the Object varargs into a String array for the typed method;
        // fetchRegistrationForm never reads them.
        return fetchRegistrationForm(Arrays.copyOf(params, params.length, String[].class));
    }

    public FacebookRegistrationTask(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    protected RegistrationForm fetchRegistrationForm(String... params) {
        RegistrationForm preRegistrationForm = null;
        try {
            GraphRequest request = GraphRequest.newMeRequest(accessToken, null);
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,birthday,email,first_name,last_name,gender,locale,books{name},work,education");
            request.setParameters(parameters);

            // executeAndWait blocks until the reply arrives, so this call has to stay on the
            // background thread.
            JSONObject profile = request.executeAndWait().getJSONObject();
            preRegistrationForm = new RegistrationForm();
            preRegistrationForm.socialNetworkId = profile.optString("id", null);
            preRegistrationForm.fullName = profile.optString("name", null);
            preRegistrationForm.firstName = profile.optString("first_name", null);
            preRegistrationForm.lastName = profile.optString("last_name", null);
            preRegistrationForm.email = profile.optString("email", null);
            preRegistrationForm.gender = profile.optString("gender", null);
            if (profile.has("birthday")) {
                String birthday = profile.optString("birthday");
                // Expects month/day/year, and a bad value aborts the form. The age needs the year.
                String[] birthdayDetails = birthday.split("/");
                int month = 0;
                int day = 0;
                if (birthdayDetails.length > 0) {
                    month = Integer.parseInt(birthdayDetails[0]);
                }
                if (birthdayDetails.length > 1) {
                    day = Integer.parseInt(birthdayDetails[1]);
                }
                if (birthdayDetails.length > 2) {
                    int year = Integer.parseInt(birthdayDetails[2]);
                    // Example: "07/15/1990" passes year 1990, month 7 and day 15 to
                    // AppUtils.getAge. When the year is present, month and day are always parsed
                    // as well.
                    preRegistrationForm.age = AppUtils.getAge(year, month, day);
                }
            }
            if (!profile.isNull("education")) {
                JSONArray educations = profile.getJSONArray("education");
                // Collects the indexes of entries whose type equals College, ignoring case.
                List<Integer> indexes = new ArrayList<Integer>();
                for (int i = 0 ; i < educations.length(); i++) {
                    if (educations.getJSONObject(i).has("type") && educations.getJSONObject(i).getString("type").equalsIgnoreCase("College")) {
                        indexes.add(i);
                    }
                }
                int educationIndex = -1;
                if (indexes.size() > 0) {
                    // Keeps the last College entry; for types [High School, College, Graduate
                    // School] the index is 1.
                    educationIndex = indexes.get(indexes.size() - 1);
                }
                else {
                    // With no College entry, the last entry of the array is used, so [High School]
                    // gives 0.
                    educationIndex = educations.length() - 1;
                }
                // An empty education array gives index -1 and leaves education unset.
                if (educationIndex >= 0) {
                    // An entry without a school object or school name throws here, which discards
                    // the whole form.
                    preRegistrationForm.education = educations.getJSONObject(educationIndex).getJSONObject("school").getString("name");
                }
            }
            if (!profile.isNull("work")) {
                JSONArray works = profile.getJSONArray("work");
                int workIndex = -1;
                String currentDate = "";
                // Only entries that have a position are considered. The latest end_date wins,
                // compared as yyyy-mm-dd strings. Because of >=, a tie goes to the later index.
                for (int i = 0; i < works.length(); i++) {
                    if (works.getJSONObject(i).has("position")) {
                        // An entry without end_date gets 2100-10-10, which sorts after any earlier
                        // date. So an entry with no end date beats one ending 2014-05-01.
                        String endDate = "2100-10-10";
                        if (works.getJSONObject(i).has("end_date")) {
                            endDate = works.getJSONObject(i).getString("end_date");
                        }
                        if (endDate.compareTo(currentDate) >= 0) {
                            currentDate = endDate;
                            workIndex = i;
                        }
                    }
                }
                if (workIndex >= 0) {
                    String employerName = "";
                    if (works.getJSONObject(workIndex).has("employer")) {
                        employerName = works.getJSONObject(workIndex).getJSONObject("employer").getString("name");
                    }
                    String positionName = "";
                    if (works.getJSONObject(workIndex).has("position")) {
                        positionName = works.getJSONObject(workIndex).getJSONObject("position").getString("name");
                    }
                    // Produces "position @ employer" when both names are present and just the
                    // position when the employer is missing. Work stays unset when the position
                    // name is empty.
                    if (!TextUtils.isEmpty(employerName) && !TextUtils.isEmpty(positionName)) {
                        preRegistrationForm.work = positionName + " @ " + employerName;
                    }
                    else if (!TextUtils.isEmpty(positionName)) {
                        preRegistrationForm.work = positionName;
                    }
                }
            }
            preRegistrationForm.type = RegistrationForm.getSocNetworkType("facebook");
        } catch (Exception e) {
            e.printStackTrace();
            preRegistrationForm = null;
        }
        return preRegistrationForm;
    }
}
