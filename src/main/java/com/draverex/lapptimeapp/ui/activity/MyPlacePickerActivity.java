package com.draverex.lapptimeapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.AppConstants;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.chat.ImageLoader;
import com.draverex.lapptimeapp.model.GeoLocation;
import com.draverex.lapptimeapp.model.MessagePlace;
import com.draverex.lapptimeapp.model.NearbyPlace;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.rest.NearbyParameters;
import com.draverex.lapptimeapp.rest.PlacePhotoParameters;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.rest.UrlHelper;
import com.draverex.lapptimeapp.ui.adapter.PlacePickerAdapter;
import com.draverex.lapptimeapp.ui.fragment.PlaceDetailsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.android.app.AppObservable;

/**
 * Lets the user pick a place to meet: a map, and under it the places nearest to the map's centre.
 * The first place opens its details, where it can be chosen; the chosen place goes back to the
 * caller as a MessagePlace in the extra "place". The search starts at the GeoLocation given in the
 * extra "location_data", or else at the stored location of the user.
 */
public class MyPlacePickerActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnCameraChangeListener {

    /**
     * How long the camera must rest before its new position is searched.
     */
    private static final long SEARCH_DELAY = 1000;
    /**
     * Size in pixels of the place photo that marks a place on the map.
     */
    private static final int MARKER_ICON_SIZE = 96;

    @Bind(R.id.recycler_view) RecyclerView mRecyclerView;
    @Bind(R.id.progress) ProgressBar mProgressBar;

    GoogleMap map;
    List<Marker> markers = new ArrayList<>();
    ArrayList<NearbyPlace> nearbyPlaces = new ArrayList<>();
    PlacePickerAdapter placesAdapter;
    CameraPosition cameraPosition;
    boolean initialCameraSet;
    GeoLocation initialPlace;

    /**
     * Picasso keeps only weak references to its targets, so the pending marker icons are held here.
     */
    private List<MarkerIconTarget> markerTargets = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * One instance for the activity's lifetime, so removeCallbacks can cancel the search that is
     * waiting.
     */
    private Runnable cameraChangeRunnable = new CameraChangeRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_place_picker);
        ButterKnife.bind(this);

        DraverexApp.getInstance().trackScreen("Place Picker");

        initialPlace = getIntent().getParcelableExtra("location_data");
        if (initialPlace == null) {
            initialPlace = UserSession.getUserLocation();
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        placesAdapter = new PlacePickerAdapter(this, nearbyPlaces, new PlacePickerItemClickListener(this));
        mRecyclerView.setAdapter(placesAdapter);

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    protected void onDestroy() {
        // A search still waiting on the handler would otherwise run after the activity is gone.
        handler.removeCallbacks(cameraChangeRunnable);
        // Marker icons that load later find no map and are dropped.
        map = null;
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.setOnCameraChangeListener(this);
        // Posted rather than run at once, so the first camera move happens after onMapReady has
        // returned.
        handler.post(new CameraMoveRunnable(this));
    }

    /**
     * The first change is the camera's placement on the initial place, which is searched at once;
     * after that a search runs once the camera has rested.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        // Stored on every change, also those that only restart the wait, so it holds the latest
        // position.
        cameraPosition = position;
        if (!initialCameraSet) {
            initialCameraSet = true;
            searchNearby(position.target);
        } else {
            // Each change cancels the waiting search and restarts the wait: a camera that keeps
            // moving for 3 s triggers one search, 1 s after it stops.
            handler.removeCallbacks(cameraChangeRunnable);
            handler.postDelayed(cameraChangeRunnable, SEARCH_DELAY);
        }
    }

    /**
     * Searches the bars, cafés, restaurants and subway stations nearest to the position; the
     * result goes to NearbyPlacesAction, a failure to PlacesErrorAction.
     */
    void searchNearby(LatLng latLng) {
        mProgressBar.setVisibility(View.VISIBLE);
        NearbyParameters params = new NearbyParameters(latLng.latitude, latLng.longitude);
        // Ranking by distance puts the place nearest the centre first, which selectMarker and the
        // first item of the list rely on.
        params.putParameter(NearbyParameters.PARAM_RANKBY, NearbyParameters.VALUE_RANKBY_DISTANCE);
        params.putParameter(NearbyParameters.PARAM_TYPE, NearbyParameters.VALUE_TYPE_ALL);
        // Place names and details come in the device's language.
        params.putParameter(NearbyParameters.PARAM_LANGUAGE, Locale.getDefault().getLanguage());
        subscriptions.add(AppObservable.bindActivity(this, RestClient.getApiService()
                .nearbySearch(UrlHelper.getBase64Encoded(params.getParameters())))
                .subscribe(new NearbyPlacesAction(this), new PlacesErrorAction(this)));
    }

    /**
     * Replaces the markers with one per place, shown with the place's first photo. A marker is
     * added once its photo has loaded (MarkerIconTarget), so a place without a photo has none.
     */
    void showNearbyPlaces(ArrayList<NearbyPlace> places) {
        // Old markers go with map.clear. Dropping the old targets lets photo loads of the previous
        // search be collected, since Picasso holds them only weakly.
        map.clear();
        markers.clear();
        markerTargets.clear();
        for (NearbyPlace place : places) {
            if (place.photos != null && !place.photos.isEmpty()) {
                MarkerOptions markerOptions = new MarkerOptions().position(place.getLatLng());
                MarkerIconTarget target = new MarkerIconTarget(this, markerOptions, markerOptions);
                markerTargets.add(target);
                PlacePhotoParameters photoParams = new PlacePhotoParameters(MARKER_ICON_SIZE, place.photos.get(0).photoReference);
                // The photo parameters go base64-encoded into the placePhotoUrl format.
                String url = String.format(AppConstants.placePhotoUrl, UrlHelper.getBase64Encoded(photoParams.getParameters()));
                // Resized to 96 by 96 and centre-cropped, so every marker is a square of the same
                // size whatever the photo's shape.
                ImageLoader.getPicasso(this).load(url).resize(MARKER_ICON_SIZE, MARKER_ICON_SIZE).centerCrop().into(target);
            }
        }
    }

    /**
     * Centres the map on the marker. The search that follows the move lists that place first.
     */
    void selectMarker(Marker marker) {
        // The move fires onCameraChange, and the search starts 1 s after the camera comes to rest.
        map.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    /**
     * Shows the place's details over the list; back returns to the list.
     */
    void showDetails(String placeId) {
        // Added to the back stack, so back removes the details and shows the list again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, PlaceDetailsFragment.newInstance(placeId))
                .addToBackStack(null)
                .commit();
    }

    /**
     * Called from the details with the place the user chose.
     */
    public void onPlaceSelected(NearbyPlace place) {
        Intent data = new Intent();
        data.putExtra("place", new MessagePlace(place));
        // RESULT_OK with a "place" is the only result set; leaving by back returns RESULT_CANCELED
        // with no data.
        setResult(RESULT_OK, data);
        finish();
    }

    @OnClick(R.id.btn_back)
    void onBackClick(View view) {
        // With the details showing, this pops them; otherwise the picker closes with no place.
        onBackPressed();
    }
}
