/*
 * Tests sharing places in the chat, end to end. The flow goes from the chat's attach dialog
 * through MyPlacePickerActivity's nearby list, map markers and details panel, and back to the chat
 * as a sent message. The chat is also tested showing a received place. open() builds every
 * activity through Robolectric and records its controller so closeScreens can tear it down. Tests
 * that expect a sent message register this class on the Otto bus only while the picker's result is
 * handed to the chat, and onSent collects what is posted. The phone's position comes from
 * UserSession.setUserLocation, and a location_data extra on the picker intent overrides it.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverex.lapptimeapp.Jobs;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.AppConstants;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.MessageEntryEvent;
import com.draverex.lapptimeapp.db.mapper.ChatHistoryMapper;
import com.draverex.lapptimeapp.model.GeoLocation;
import com.draverex.lapptimeapp.model.MessageBodyContainer;
import com.draverex.lapptimeapp.model.MessageEntry;
import com.draverex.lapptimeapp.model.MessagePlace;
import com.draverex.lapptimeapp.model.NearbyPlace;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.rest.NearbyParameters;
import com.draverex.lapptimeapp.rest.UrlHelper;
import com.draverex.lapptimeapp.server.StandInTestRunner;
import com.draverex.lapptimeapp.ui.dialog.ListPickerDialog;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Places in the chat: a place nearby picked on the map and sent, its details, and a shared place
 * opened from its bubble. The places come from the backend stand-in's data (Paris; none at
 * Reykjavik).
 */
@RunWith(StandInTestRunner.class)
public class PlacesTest {

    /**
     * Filled by open(), one controller per activity built, so each one is paused, stopped and
     * destroyed after the test.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Messages posted on the bus while this test object is registered; it stays empty outside a
     * register/unregister pair.
     */
    private final List<MessageEntry> sent = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Otto calls this for each MessageEntryEvent posted while the test is registered.
     */
    @Subscribe
    public void onSent(MessageEntryEvent event) {
        sent.add(event.entry);
    }

    @Test
    public void aPlaceNearbyIsPickedOnTheMapAndSentInTheChat() {
        ChatActivity chat = openChat(48.8530, 2.3690);
        ShadowActivity.IntentForResult pick = attachPlace(chat);
        MyPlacePickerActivity picker = open(MyPlacePickerActivity.class, pick.intent);
        // The nearby search answers asynchronously; the list fills once it has.
        Jobs.waitFor(() -> !picker.nearbyPlaces.isEmpty());
        // Nearest first; the museum is not of the types searched. Places with a photo get a marker.
        assertEquals(Arrays.asList("Bastille", "Chez Marcel", "Le Comptoir Rouge", "Le Toit", "Café des Arts"), names(picker));
        // Markers appear after the places load, once their photos are handled, so this settles
        // rather than checking at once.
        Jobs.settle(() -> picker.markers.size() == 4);

        // Another row centres the map on its marker, and the search there lists that place first.
        row(picker, 2).performClick();
        // Runs tasks due within the next second on the main looper, so the camera move and the new
        // search that the row click causes take place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Jobs.waitFor(() -> picker.nearbyPlaces.get(0).name.equals("Le Comptoir Rouge"));
        // The data and the bound row lag each other, so both the list and row 0's title must show
        // the new first place.
        Jobs.waitFor(() -> row(picker, 0) != null && "Le Comptoir Rouge".equals(((TextView) row(picker, 0).findViewById(R.id.title)).getText().toString()));
        View details = firstDetails(picker);
        details.findViewById(R.id.btn_confirm).performClick();
        // Confirming the place sets RESULT_OK on the picker; its result intent carries the place.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        BusProvider.getBus().register(this);
        // Hands the picker's result back to the chat for the original request, which makes the
        // chat post the message that onSent records.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        BusProvider.getBus().unregister(this);
        MessagePlace place = (MessagePlace) sent.get(0).messageBodyContainer.value;
        // The message goes to the partner's jid and is marked as the user's own. It carries Le
        // Comptoir Rouge's name, address and coordinates.
        assertEquals(Arrays.asList(DraverexApp.getInstance().getMatchProfile().getJid(), true, "Le Comptoir Rouge", "12 Rue des Vignes, Paris", 48.8493, 2.3785),
                Arrays.asList(sent.get(0).to, sent.get(0).isSelf, place.name, place.address, place.latitude, place.longitude));
    }

    @Test
    public void thePlaceDetailsCallOpenTheWebsiteShowTheHoursAndThePhotos() throws Exception {
        // The phone sits at Le Comptoir Rouge's coordinates, so that place is nearest and becomes
        // the first row.
        MyPlacePickerActivity picker = openPicker(48.8493, 2.3785);
        View details = firstDetails(picker);
        assertEquals(Arrays.asList("Le Comptoir Rouge", "4.4", "(1520 ratings)", "12 Rue des Vignes, Paris", "http://lecomptoirrouge.test"),
                Arrays.asList(text(details, R.id.title), text(details, R.id.rating), text(details, R.id.ratings_total), text(details, R.id.address), text(details, R.id.category)));
        // Today's hours, and all of them on a tap.
        assertTrue(text(details, R.id.working_hours).startsWith(new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date()) + ":"));
        details.findViewById(R.id.working_hours).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.working_hours_full).getVisibility());
        // One line per weekday, seven in all, once blank lines at the ends are trimmed.
        assertEquals(7, text(details, R.id.working_hours_full).trim().split("\n").length);

        // Without a dialer nothing opens; with one, the place's number.
        details.findViewById(R.id.btn_call).performClick();
        // No activity handles ACTION_DIAL yet, so the click starts nothing.
        assertNull(shadowOf(picker).getNextStartedActivity());
        handled(Intent.ACTION_DIAL, "tel");
        handled(Intent.ACTION_VIEW, "http");
        details.findViewById(R.id.btn_call).performClick();
        // The tel: URI keeps the number as the place gives it, spaces included.
        assertEquals("tel:+33 1 99 00 12 34", shadowOf(picker).getNextStartedActivity().getDataString());
        details.findViewById(R.id.category).performClick();
        assertEquals("http://lecomptoirrouge.test", shadowOf(picker).getNextStartedActivity().getDataString());

        // The first photo shows; a tap opens all of them.
        ImageView photo = (ImageView) details.findViewById(R.id.image);
        // The photo loads asynchronously.
        Jobs.settle(() -> photo.getDrawable() != null);
        photo.performClick();
        Intent pictures = Jobs.assertStarted(picker, BigPictureActivity.class);
        List<String> references = new ArrayList<>();
        for (String url : pictures.getStringArrayListExtra("picture_urls")) {
            // Each photo URL is placePhotoUrl followed by a Base64 segment. Formatting the pattern
            // with an empty string gives the prefix length, and the rest is decoded to the query.
            String query = new String(Base64.decode(url.substring(String.format(AppConstants.placePhotoUrl, "").length()), Base64.DEFAULT));
            // Keeps only the photoreference value from the decoded query, up to the next '&'.
            references.add(query.replaceFirst(".*photoreference=([^&]*).*", "$1"));
        }
        assertEquals(Arrays.asList("photo-comptoir-rouge-1", "photo-comptoir-rouge-2"), references);

        // A place the backend doesn't know: only the error.
        picker.showDetails("place-unknown");
        View unknown = details(picker);
        // The spinner is hidden once the request has answered, even when it fails.
        Jobs.waitFor(() -> unknown.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(picker.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        // No confirm button appears when the details did not load, so the failed place cannot be
        // sent.
        assertEquals(View.GONE, unknown.findViewById(R.id.btn_confirm_container).getVisibility());
    }

    @Test
    public void aPlaceWithoutRatingWebsiteOrPhoneShowsNoneAndBackLeavesItsDetails() {
        // The phone is next to Bastille, which comes first and has no rating, website or phone.
        MyPlacePickerActivity picker = openPicker(48.8532, 2.3691);
        View details = firstDetails(picker);
        assertEquals("Bastille", text(details, R.id.title));
        for (int id : new int[]{R.id.rating, R.id.ratingbar, R.id.ratings_total, R.id.category, R.id.btn_call}) {
            assertEquals(View.GONE, details.findViewById(id).getVisibility());
        }

        // Back leaves the details for the list.
        picker.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back removes the details fragment from its container, while the picker itself keeps
        // running.
        assertNull(picker.getSupportFragmentManager().findFragmentById(R.id.container));
        assertFalse(picker.isFinishing());
    }

    @Test
    public void whereNothingIsAroundTheListStaysEmptyAndBackSendsNothing() {
        ChatActivity chat = openChat(48.8530, 2.3690);
        ShadowActivity.IntentForResult pick = attachPlace(chat);
        // The extra places the picker at Reykjavik instead of the chat's Paris position, and
        // nothing is around there.
        MyPlacePickerActivity picker = open(MyPlacePickerActivity.class, pick.intent.putExtra("location_data", at(64.1, -21.9)));
        // The search starts with the camera's first position and hides the spinner when answered.
        Jobs.waitFor(() -> picker.cameraPosition != null && picker.mProgressBar.getVisibility() == View.GONE);
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(picker.markers.isEmpty());

        // The back button is debounced until the looper runs (ButterKnife keeps that in a static).
        picker.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        BusProvider.getBus().register(this);
        // Passes back whatever code and intent the picker set when it finished by back, with no
        // place chosen.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        BusProvider.getBus().unregister(this);
        assertTrue(sent.isEmpty());
    }

    @Test
    public void aSharedPlaceShowsItsMapInTheChatAndOpensInAMapsApp() {
        ChatActivity chat = openChat(48.8530, 2.3690);
        UserProfile partner = DraverexApp.getInstance().getMatchProfile();
        MessagePlace place = new MessagePlace("Chez Marcel", "2 Rue du Pas-de-la-Mule, Paris", 48.8563, 2.3668);
        // As the chat service keeps a message it receives.
        ChatHistoryMapper.saveMessage(DraverexApp.getInstance().getDatabase(), new MessageEntry(partner.getJid(),
                DraverexApp.getInstance().getUserProfile().getJid(), MessageBodyContainer.toString(new MessageBodyContainer(place)), System.currentTimeMillis(), false));
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.recycler_view);
        // The list updates asynchronously after the insert, so this waits for the single bubble.
        Jobs.waitFor(() -> list.getChildCount() == 1);
        View bubble = list.getChildAt(0);
        assertEquals("Chez Marcel\n2 Rue du Pas-de-la-Mule, Paris", ((TextView) bubble.findViewById(R.id.tv_message)).getText().toString());
        Jobs.settle(() -> ((ImageView) bubble.findViewById(R.id.attach_image)).getDrawable() != null);

        bubble.findViewById(R.id.container_message).performClick();
        Intent maps = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // A geo: URI centred on the place, with a query of the same coordinates and the name as
        // label; the space is encoded as %20.
        assertEquals("geo:48.8563,2.3668?q=48.8563,2.3668(Chez%20Marcel)", maps.getDataString());
    }

    @Test
    public void theSearchParametersGoAsOneBase64SegmentOfTheEncodedQuery() {
        NearbyParameters params = new NearbyParameters(48.853, 2.369);
        params.putParameter(NearbyParameters.PARAM_TYPE, NearbyParameters.VALUE_TYPE_ALL);
        params.putParameter(NearbyParameters.PARAM_LANGUAGE, "fr");
        String segment = UrlHelper.getBase64Encoded(params.getParameters());
        // Android's Base64.DEFAULT breaks lines every 76 characters. A segment longer than that
        // with no newline shows that getBase64Encoded yields one unbroken segment.
        assertTrue(segment.length() > 76 && !segment.contains("\n"));
        // Compared as sets, so the order of the parameters in the query is not checked.
        assertEquals(new HashSet<>(Arrays.asList("location=48.853%2C2.369", "type=types%3Dbar%7Ccafe%7Crestaurant%7Csubway_station", "language=fr")),
                new HashSet<>(Arrays.asList(new String(Base64.decode(segment, Base64.DEFAULT)).split("&"))));

        MessagePlace place = new MessagePlace("Bastille", "Paris", 48.8532, 2.3691);
        String map = place.getPlaceMapImageUrl();
        // The static map URL is staticMapUrl followed by a Base64 query: a 200x200 image at scale
        // 2 with a red marker at the place.
        assertEquals("size=200x200&scale=2&markers=color:red%7C48.8532,2.3691",
                new String(Base64.decode(map.substring(String.format(AppConstants.staticMapUrl, "").length()), Base64.DEFAULT)));
    }

    /**
     * A signed-in user in a chat with Anna, whose phone is at the position given.
     */
    private ChatActivity openChat(double lat, double lng) {
        // nanoTime makes the user and partner ids new for each call, so one test's accounts and
        // chat history never meet another's.
        long n = System.nanoTime();
        Jobs.signIn("place-me-" + n, "Max", "male", 30);
        UserProfile partner = new UserProfile();
        partner.userId = "place-partner-" + n;
        partner.firstname = "Anna";
        DraverexApp.getInstance().setMatchProfile(partner);
        // The picker started from this chat searches around this position unless its intent
        // carries location_data.
        UserSession.setUserLocation(at(lat, lng));
        return open(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class));
    }

    /**
     * The picker as the chat starts it, on a phone at the position given.
     */
    private MyPlacePickerActivity openPicker(double lat, double lng) {
        UserSession.setUserLocation(at(lat, lng));
        return open(MyPlacePickerActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyPlacePickerActivity.class));
    }

    private static GeoLocation at(double lat, double lng) {
        Location fix = new Location("test");
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        return new GeoLocation(fix);
    }

    /**
     * The chat's attach button, then "Share a place": the picker the chat starts for a result.
     */
    private static ShadowActivity.IntentForResult attachPlace(ChatActivity chat) {
        chat.findViewById(R.id.btn_attach).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListPickerDialog dialog = (ListPickerDialog) chat.getSupportFragmentManager().findFragmentByTag("attach");
        ((AlertDialog) dialog.getDialog()).getListView().performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // The chat starts the picker for a result; the request is returned so that result can be
        // fed back later.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MyPlacePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        return pick;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are ready on
        // return.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static List<String> names(MyPlacePickerActivity picker) {
        List<String> names = new ArrayList<>();
        for (NearbyPlace place : picker.nearbyPlaces) {
            names.add(place.name);
        }
        return names;
    }

    private static View row(MyPlacePickerActivity picker, int position) {
        // Null when the row at that position is not laid out yet; callers poll on it.
        RecyclerView.ViewHolder holder = ((RecyclerView) picker.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position);
        return holder != null ? holder.itemView : null;
    }

    /**
     * A tap on the first place of the list, then its details once they are loaded.
     */
    private static View firstDetails(MyPlacePickerActivity picker) {
        Jobs.waitFor(() -> row(picker, 0) != null);
        row(picker, 0).performClick();
        View details = details(picker);
        // The confirm button's container only becomes visible once the place's details have
        // loaded.
        Jobs.waitFor(() -> details.findViewById(R.id.btn_confirm_container).getVisibility() == View.VISIBLE);
        return details;
    }

    private static View details(MyPlacePickerActivity picker) {
        // Runs the pending fragment transaction so the details fragment is in the container.
        shadowOf(Looper.getMainLooper()).idle();
        return picker.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * An app on the phone that takes the action for URIs of the scheme.
     */
    private static void handled(String action, String scheme) throws Exception {
        // The component name includes the scheme, so the tel and http handlers are separate
        // activities.
        ComponentName handler = new ComponentName("com.example.handler", "Handler" + scheme);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity must be known to the package manager before a filter can be attached to it.
        pm.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so a filter without it would
        // not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(handler, filter);
    }
}
