package com.draverex.lapptimeapp.rest;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.draverex.lapptimeapp.app.AppConstants;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.UserProfile;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * The one ApiService of the app. JSON goes both ways in snake_case, and every request carries the
 * app's "Authorization" header and the user's "Token" (empty before login).
 */
public class RestClient {

    private static ApiService apiService;

    /**
     * Synchronized so that concurrent first calls build only one adapter. Later calls return the
     * same instance.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            // Field names map both ways, e.g. userRatingsTotal is sent and read as
            // user_ratings_total.
            Gson gson = new GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create();

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AppConstants.apiBaseUrl)
                    .setClient(new OkClient())
                    .setConverter(new GsonConverter(gson))
                    .setRequestInterceptor(authInterceptor)
                    .build();

            apiService = restAdapter.create(ApiService.class);
        }
        return apiService;
    }

    /**
     * The token is read for each request, so a login or logout takes effect at once.
     */
    private static RequestInterceptor authInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            // Before the app instance exists, or without a profile, the Token header is sent
            // empty.
            UserProfile profile = DraverexApp.getInstance() != null ? DraverexApp.getInstance().getUserProfile() : null;
            String token = profile != null ? profile.token : "";
            // Both headers go on every call, the login included.
            request.addHeader("Authorization", AppConstants.getDefaultBasicAuth());
            request.addHeader("Token", token);
        }
    };
}
