/*
 * Reverse-geocodes a GeoLocation passed in an intent into a postal address on the IntentService
 * worker thread. The platform Geocoder is tried first; when it fails or returns nothing,
 * geocodeWithGoogle queries the app's REST API instead. A found address is kept in the static
 * lastAddress and handed to the main thread through AddressPostRunnable. That runnable stores the
 * address, posts a GeoAddressEvent built by produceAddressEvent and calls sendAddressToServer to
 * push city and country to the user profile.
 */
package com.draverex.lapptimeapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.GeoAddressEvent;
import com.draverex.lapptimeapp.model.GeoAddress;
import com.draverex.lapptimeapp.model.GeoLocation;
import com.draverex.lapptimeapp.model.GoogleGeocodeAddressEnvelope;
import com.draverex.lapptimeapp.model.RegistrationForm;
import com.draverex.lapptimeapp.rest.GoogleGeocodeAddressParameters;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.rest.UrlHelper;
import com.squareup.otto.Produce;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class FetchAddressIntentService extends IntentService {
    /**
     * Process-wide flag, so only the first instance constructed registers itself on the bus and
     * serves as the producer.
     */
    private static boolean initialized = false;
    /**
     * Latest geocoded address, written on the worker thread and read on the main thread by
     * AddressPostRunnable and produceAddressEvent; it stays null until a lookup succeeds.
     */
    static Address lastAddress;

    public FetchAddressIntentService() {
        super("fetch-address-intent-service");
        if (!initialized) {
            BusProvider.getInstance().register(this);
            initialized = true;
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeoLocation coordinates = intent.getParcelableExtra("location_data");
        // Without a location extra the intent is ignored and nothing is posted.
        if (coordinates != null) {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addressList = null;
            try {
                // Asks for at most one result; both caught exceptions leave addressList null,
                // which triggers the fallback below.
                addressList = geocoder.getFromLocation(coordinates.latitude, coordinates.longitude, 1);
            } catch (IOException e) {
                Timber.v(e.getMessage());
            } catch (IllegalArgumentException e) {
                String errorMessage = "Latitude = " + coordinates.latitude + ", Longitude = " + coordinates.longitude;
                Timber.v(errorMessage, e);
            }

            // Null and empty results are treated alike: either one sends the lookup to
            // geocodeWithGoogle with the device language code, e.g. "en".
            if (addressList == null || addressList.size() == 0) {
                String language = Locale.getDefault().getLanguage();
                addressList = geocodeWithGoogle(coordinates, language);
            }

            if (addressList != null && addressList.size() > 0) {
                // Only the first result is used, and the main-thread hand-off reads it back from
                // the static field, not from the runnable.
                lastAddress = addressList.get(0);
                new Handler(Looper.getMainLooper()).post(new AddressPostRunnable(this));
            }
        }
    }

    final void sendAddressToServer(GeoAddress geoAddress) {
        RegistrationForm rForm = new RegistrationForm();
        // Only locality and country code are copied into the form; the update's response goes to
        // ProfileResponseAction.
        rForm.city = geoAddress.locality;
        rForm.country = geoAddress.countryCode;
        RestClient.getApiService().userUpdate(rForm).subscribe(new ProfileResponseAction(this));
    }

    @Produce
    public GeoAddressEvent produceAddressEvent() {
        if (lastAddress != null) {
            GeoAddress address = new GeoAddress(lastAddress);
            return new GeoAddressEvent(address);
        }
        return null;
    }

    private List<Address> geocodeWithGoogle(GeoLocation coordinates, String language) {
        List<Address> addressList = null;
        try {
            GoogleGeocodeAddressParameters params = new GoogleGeocodeAddressParameters(coordinates.latitude, coordinates.longitude, language);
            // The geocode parameters travel Base64-encoded as one value, and the geocode call
            // returns its envelope directly on the worker thread.
            String encoded = UrlHelper.getBase64Encoded(params.getParameters());
            GoogleGeocodeAddressEnvelope envelope = RestClient.getApiService().geocode(encoded);
            if (envelope != null && envelope.results != null && !envelope.results.isEmpty()) {
                addressList = new ArrayList<>();
                addressList.add(envelope.results.get(0).toAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addressList;
    }
}
