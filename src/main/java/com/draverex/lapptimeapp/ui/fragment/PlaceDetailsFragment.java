/*
 * Shows the details of one place fetched by id from the app's REST service. newInstance puts the
 * id in the arguments, onCreate reads it, and onViewCreated binds the views and calls
 * loadPlaceDetails, which shows a spinner and subscribes to the placeDetails request with separate
 * success and error action objects. showPlace and showError are public so those actions can call
 * them, and showPlace swaps the spinner for the content before populateViews fills it. Taps on
 * hours, website, phone, photo and confirm go to listener objects that receive this fragment.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.AppConstants;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.chat.ImageLoader;
import com.draverex.lapptimeapp.model.NearbyPlace;
import com.draverex.lapptimeapp.rest.PlaceDetailParameters;
import com.draverex.lapptimeapp.rest.PlacePhotoParameters;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.rest.UrlHelper;
import com.draverex.lapptimeapp.ui.activity.MyPlacePickerActivity;
import com.draverex.lapptimeapp.util.AppUtils;
import com.draverex.lapptimeapp.util.MessageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import rx.Subscription;
import rx.android.app.AppObservable;

public class PlaceDetailsFragment extends BaseFragment {

	@Bind(R.id.working_hours)
	AppCompatTextView mWorkingHours;

	@Bind(R.id.working_hours_full)
	AppCompatTextView mWorkingHoursFull;

	@Bind(R.id.title)
	AppCompatTextView mTitle;

	@Bind(R.id.category)
	AppCompatTextView mCategory;

	@Bind(R.id.btn_confirm)
	AppCompatTextView mBtnConfirm;

	@Bind(R.id.description)
	AppCompatTextView mDescription;

	@Bind(R.id.address)
	AppCompatTextView mAddress;

	@Bind(R.id.btn_call)
	ImageView mBtnCall;

	@Bind(R.id.image)
	ImageView mImage;

	@Bind(R.id.rating)
	AppCompatTextView mRating;

	@Bind(R.id.ratings_total)
	AppCompatTextView mRatingsTotal;

	@Bind(R.id.progress)
	ProgressBar mProgress;

	@Bind(R.id.btn_confirm_container)
	FrameLayout mConfirmContainer;

	@Bind(R.id.scrollview)
	ScrollView mScrollView;

	@Bind(R.id.ratingbar)
	RatingBar mRatingbar;

	@Bind(R.id.container_working_hours)
	LinearLayout mWorkingHoursContainer;

	private String mPlaceId;
	/**
	 * Set in onActivityCreated by casting the host, so the fragment can only live in a
	 * MyPlacePickerActivity; it stays null until then, which is after onViewCreated has already
	 * started the request.
	 */
	MyPlacePickerActivity mPlacePickerActivity;
	private View.OnClickListener mWorkingHoursClickListener = new PlaceWorkingHoursClickListener(this);

	public static PlaceDetailsFragment newInstance(final String placeId) {
		final Bundle args = new Bundle();
		// The "place_id" key must match the one onCreate reads; a fragment built without
		// newInstance keeps mPlaceId null and requests details for a null id.
		args.putString("place_id", placeId);
		final PlaceDetailsFragment fragment = new PlaceDetailsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DraverexApp.getInstance().trackScreen("Place Details");

		if(getArguments() != null){
			mPlaceId = getArguments().getString("place_id");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_place_details, container, false);
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		// Binding must come first because loadPlaceDetails immediately changes the visibility of
		// bound views.
		ButterKnife.bind(this, view);
		loadPlaceDetails(mPlaceId);
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mPlacePickerActivity = (MyPlacePickerActivity)getActivity();
	}

	private void loadPlaceDetails(final String placeId){
		mProgress.setVisibility(View.VISIBLE);
		mScrollView.setVisibility(View.GONE);
		mConfirmContainer.setVisibility(View.GONE);
		// The request asks for the device's default language, and the parameters are sent
		// Base64-encoded as one string. bindFragment observes the result on the main thread and
		// stops forwarding it once the fragment is detached.
		final PlaceDetailParameters detailParams = new PlaceDetailParameters(placeId, Locale.getDefault().getLanguage());
		final String params = UrlHelper.getBase64Encoded(detailParams.getParameters());
		final Subscription subscription = AppObservable.bindFragment(this,
				RestClient.getApiService().placeDetails(params))
				.subscribe(new PlaceDetailsSuccessAction(this), new PlaceDetailsErrorAction(this));

		// Kept in the inherited subscriptions collection with the fragment's other requests.
		subscriptions.add(subscription);
	}

	public void showPlace(final NearbyPlace place){
		mProgress.setVisibility(View.GONE);
		mScrollView.setVisibility(View.VISIBLE);
		mConfirmContainer.setVisibility(View.VISIBLE);
		populateViews(place);
	}

	public void showError(){
		mProgress.setVisibility(View.GONE);
		// Only the spinner is hidden; the scroll view and confirm container stay gone from
		// loadPlaceDetails, so the screen shows just the message.
		MessageUtils.showMessage(getActivity(), getString(R.string.error_network));
	}

	public void populateViews(final NearbyPlace place){
		mDescription.setVisibility(View.GONE);

		mTitle.setText(place.getNameFormatted());

		// rating is a boxed number, so null means no rating; a rating of 4.5 is shown as the text
		// "4.5" and as 4.5 stars. The three rating views are only hidden here, never made visible
		// again.
		if (place.rating != null){
			mRating.setText(place.rating + "");
			mRatingbar.setRating(place.rating.floatValue());
			mRatingsTotal.setText(getString(R.string.screen_place_details_count_ratings, place.userRatingsTotal));
		}else{
			mRating.setVisibility(View.GONE);
			mRatingbar.setVisibility(View.GONE);
			mRatingsTotal.setVisibility(View.GONE);
		}
		mAddress.setText(place.vicinity);


		if(place.openingHours != null && place.openingHours.weekdayText != null){
			final SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
			final String day = dayFormat.format(new Date());
			// counter counts entries up to and including the one starting with today's name in the
			// device locale, so counter - 1 is its index: for a Monday-first list on a Wednesday
			// the loop stops at 3 and entry 2 is shown. With no match the first entry is shown, so
			// weekdayText needs at least one entry.
			int counter = 0;
			boolean found = false;
			for (String weekDay : place.openingHours.weekdayText) {
				counter++;
				if(weekDay.startsWith(day)){
					found = true;
					break;
				}
			}
			mWorkingHours.setText(place.openingHours.weekdayText.get(found ? counter - 1 : 0));

			StringBuilder sb = new StringBuilder();
			for (String weekDay : place.openingHours.weekdayText) {
				sb.append(weekDay).append("\n");
			}
			mWorkingHoursFull.setText(sb);

			mWorkingHours.setOnClickListener(mWorkingHoursClickListener);
			mWorkingHoursFull.setOnClickListener(mWorkingHoursClickListener);
		}else{
			mWorkingHoursContainer.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(place.website)){
			// The category view is reused to show the website, and a tap goes to a listener that
			// holds the place.
			mCategory.setText(place.website);
			mCategory.setOnClickListener(new PlaceWebsiteClickListener(this, place));
		}else{
			mCategory.setVisibility(View.GONE);
		}


		if (!TextUtils.isEmpty(place.internationalPhoneNumber)){
			mBtnCall.setVisibility(View.VISIBLE);
			mBtnCall.setOnClickListener(new PlaceDialClickListener(this, place));
		}else{
			mBtnCall.setVisibility(View.GONE);
		}

		if (place.photos != null && place.photos.size() > 0){
			final NearbyPlace.Photo photo = place.photos.get(0);
			// Only the first photo is loaded, at the screen width in pixels or 440 when the size
			// is unknown, and that width also goes to the photo click listener. Without photos
			// mImage keeps its layout content and gets no listener.
			final Point size = AppUtils.getScreenSize(getActivity());
			int imageWidth;
			if (size != null){
				imageWidth = size.x;
			}else{
				imageWidth = 440;
			}

			final PlacePhotoParameters photoParams = new PlacePhotoParameters(imageWidth, photo.photoReference);
			String url = String.format(AppConstants.placePhotoUrl, UrlHelper.getBase64Encoded(photoParams.getParameters()));
			ImageLoader.getPicasso(getActivity()).load(url).noFade().into(mImage);
			mImage.setOnClickListener(new PlacePhotoClickListener(this, imageWidth, place));
		}

		mBtnConfirm.setOnClickListener(new PlaceFavoriteClickListener(this, place));
	}

	/**
	 * Builds one URL per photo in list order, formatted exactly like the header image URL in
	 * populateViews; an empty list gives an empty result, and photos must not be null.
	 */
	ArrayList<String> buildPhotoUrls(final int imageWidth, final ArrayList<NearbyPlace.Photo> photos){
		final ArrayList<String> photoUrls = new ArrayList<>();

		for (final NearbyPlace.Photo photo : photos) {
			final PlacePhotoParameters photoParams = new PlacePhotoParameters(imageWidth, photo.photoReference);
			final String url = String.format(AppConstants.placePhotoUrl, UrlHelper.getBase64Encoded(photoParams.getParameters()));
			photoUrls.add(url);
		}
		return photoUrls;
	}
}
