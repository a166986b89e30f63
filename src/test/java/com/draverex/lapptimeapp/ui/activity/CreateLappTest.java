/*
 * Robolectric tests that drive lapp creation through the app's real activities and then check what
 * the backend received. Each test first signs in and sets a location and address in UserSession.
 * It then goes home, to the camera, and into CreateLappActivity, where it clicks, selects spinner
 * items and taps pickers. Each test waits on the draverex status or on the screen finishing, then
 * compares the stored Draverex and the uploaded image with the choices made. open() stacks
 * ActivityControllers in the screens list, so only the newest screen stays resumed, and
 * closeScreens() tears them all down after each test. started() takes screens off the
 * application's queue of started intents, in order.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.draverex.lapptimeapp.Jobs;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexForm;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.GeoAddress;
import com.draverex.lapptimeapp.model.GeoLocation;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.server.StandInTestRunner;
import com.draverex.lapptimeapp.server.StandIns;
import com.draverex.lapptimeapp.ui.widget.HorizontalPicker;
import com.draverex.lapptimeapp.ui.widget.LappEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a lapp: home's start button, the photo picked from the gallery (Robolectric gives the
 * camera and GL no frame), friends, what tempts the user, the parameters, then the submit to the
 * backend stand-in.
 */
@RunWith(StandInTestRunner.class)
public class CreateLappTest {

    /**
     * Its shadow grants the permissions and keeps the queue of started intents that started()
     * reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order they were opened; the last one is the screen in front, and open()
     * and closeScreens() both rely on that order.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void phone() {
        // Fine location is granted before each test, so checks on that permission find it granted
        // on every screen.
        Jobs.playBilling();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void closeScreens() {
        // The bus lives as long as the JVM: the screens leave it (only the last one is in front).
        if (!screens.isEmpty()) {
            // Only the newest screen is still resumed, because open() paused each earlier one when
            // the next one opened.
            screens.get(screens.size() - 1).pause();
        }
        for (ActivityController<?> screen : screens) {
            // Each controller is stopped and then destroyed, oldest first.
            screen.stop().destroy();
        }
    }

    @Test
    public void aSingleLappRunsFromHomesStartButtonWithThePhotoAndChoicesGiven() throws Exception {
        // openCity() gives the city hours that are open now, so the submit is not refused as
        // closed.
        signInAt("create-single", "Bob", "male", openCity("Singleton"));
        // The return value is the create screen that the camera's confirm started, with the form
        // the camera filled in.
        CreateLappActivity create = startFromHome(R.id.btn_single);
        File photo = create.getForm().image;
        // The form carries the camera's own photo file, not the gallery file that was picked.
        assertEquals(MyCameraActivity.PHOTO_FILE_NAME, photo.getName());

        ((Spinner) create.findViewById(R.id.select_suggestions)).setSelection(1);
        // The first confirm accepts suggestion 1 and moves on to the pickers that are tapped next.
        click(create, R.id.btn_confirm);
        // Each tap moves a picker one step left (-1) or right (1); the values this gives are the
        // ones asserted further down.
        tap(create, R.id.picker_gender, -1);
        tap(create, R.id.picker_min_age, 1);
        tap(create, R.id.picker_distance, 1);
        click(create, R.id.btn_confirm);
        // The submit runs off the main thread, so the test waits until the session status reports
        // SYNC_PROCESS.
        Jobs.waitFor(() -> UserSession.getDraverexStatus().status == DraverexStatus.Status.SYNC_PROCESS);
        // The progress dialog, tagged "progress", must be gone by then.
        assertNull(create.getSupportFragmentManager().findFragmentByTag("progress"));

        Draverex lapp = UserSession.getDraverex();
        assertEquals(app.getResources().getStringArray(R.array.arr_tempted_suggestions)[1], lapp.temptedBy);
        // The picker choices come back as lookingFor "male", minAge 25 and range 10; partyType is
        // "single" because of the button pressed on home.
        assertEquals(Arrays.asList("male", "single", 25, 10, false),
                Arrays.asList(lapp.lookingFor, lapp.partyType, lapp.minAge, lapp.range, lapp.isGroup));
        // imgId is a fetchable URL, and its bytes must equal the photo file on the phone.
        try (InputStream uploaded = new URL(lapp.imgId).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), uploaded.readAllBytes());
        }
        // The lapp expires more than an hour (3600000 ms) after now; openCity() leaves at least
        // two hours before closing time.
        assertTrue(lapp.expiresTs > System.currentTimeMillis() + 3600000L);

        // started() takes the home intent that the create screen fired after the submit, and
        // opening it pauses the create screen.
        HomeActivity home = open(HomeActivity.class, started(HomeActivity.class));
        Jobs.waitFor(() -> home.findViewById(R.id.select_distance) != null);
        // The chosen range of 10 shows on home as the spinner item "10 km".
        assertEquals("10 km", ((Spinner) home.findViewById(R.id.select_distance)).getSelectedItem());

        // The next lapp's pickers start from this one's choices.
        create = open(CreateLappActivity.class, new Intent(app, CreateLappActivity.class).putExtra("lapp_create_data", new DraverexForm()));
        ((Spinner) create.findViewById(R.id.select_suggestions)).setSelection(0);
        // A bare form opens on the suggestion step, and this confirm brings up the pickers.
        click(create, R.id.btn_confirm);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(picker(create, R.id.picker_gender), picker(create, R.id.picker_min_age)));
    }

    @Test
    public void aGroupLappIsRefusedWithoutAFriendOrADesireThenSendsTheTypedOnes() {
        signInAt("create-group", "Eve", "female", openCity("Groupton"));
        CreateLappActivity create = startFromHome(R.id.btn_multy);

        // With the only friend field empty, confirm is refused with a toast.
        click(create, R.id.btn_confirm);
        assertEquals(app.getString(R.string.error_please_fill_in_fields), ShadowToast.getTextOfLatestToast());
        LinearLayout fields = (LinearLayout) create.findViewById(R.id.container_fields);
        ((LappEditText) fields.getChildAt(0)).setText("Anna");
        // btn_add appends a second friend field below the filled one.
        click(create, R.id.btn_add);
        assertEquals(2, fields.getChildCount());
        // The added field takes text as the layout's first one does.
        assertEquals(((LappEditText) fields.getChildAt(0)).getEditTextView().getInputType(), ((LappEditText) fields.getChildAt(1)).getEditTextView().getInputType());
        // With one friend named, confirm passes the friends step even though the second field is
        // empty.
        click(create, R.id.btn_confirm);

        click(create, R.id.btn_confirm);
        // With no suggestion chosen yet, the next step is refused with error_select_option.
        assertEquals(app.getString(R.string.error_select_option), ShadowToast.getTextOfLatestToast());
        ((Spinner) create.findViewById(R.id.select_suggestions)).setSelection(2);
        ((LappEditText) create.findViewById(R.id.et_own_desire)).setText("Jazz");
        // Suggestion 2 together with a typed desire sends the typed text, "Jazz", as temptedBy.
        click(create, R.id.btn_confirm);
        // The party-type picker starts at position 1 here, and the submit that follows keeps it.
        assertEquals(1, picker(create, R.id.picker_party_type));
        click(create, R.id.btn_confirm);
        Jobs.waitFor(() -> UserSession.getDraverexStatus().status == DraverexStatus.Status.SYNC_PROCESS);

        Draverex lapp = UserSession.getDraverex();
        // Only the filled friend field is sent, and group party settings are stored with isGroup
        // true.
        assertEquals(Arrays.asList(Arrays.asList("Anna"), "Jazz", "male", "group", 21, 5, true),
                Arrays.asList(lapp.friends, lapp.temptedBy, lapp.lookingFor, lapp.partyType, lapp.minAge, lapp.range, lapp.isGroup));
        assertNotNull(started(HomeActivity.class));
    }

    @Test
    public void aClosedCityOrAModeratedUserTakesTheSubmitBackHome() {
        // Hours from 0:00 to 0:00, with an empty zone, make Shutton closed.
        StandIns.setHours("Shutton", "FR", "0:00", "0:00", "");
        // Here signInAt() is not given openCity(), so the closed hours set above stay in force.
        UserProfile me = signInAt("create-refused", "Max", "male", "Shutton");
        // submit() also checks that the screen closes and opens home.
        submit();
        assertEquals(app.getString(R.string.error_draverex_closed), ShadowToast.getTextOfLatestToast());
        // A refused submit stores no lapp in the session.
        assertNull(UserSession.getDraverex());

        StandIns.moderate(me.userId);
        // The city is still closed, yet the toast shown is the moderation one, and the profile
        // status turns to "moderated".
        submit();
        assertEquals(app.getString(R.string.error_user_moderated), ShadowToast.getTextOfLatestToast());
        assertEquals("moderated", UserSession.getUserProfile().status);
        assertNull(UserSession.getDraverex());
    }

    @Test
    public void theCameraStartsOnTheFrontOneAndSwitchesOnlyOnceSettled() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // 0x20000 is how ConfigurationInfo encodes GL ES 2.0, so the device reports GL ES 2
        // support.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            // Each camera's id equals its facing constant, so the last opened camera id tells
            // which way it faces.
            ShadowCamera.addCameraInfo(facing, info);
        }
        MyCameraActivity camera = open(MyCameraActivity.class, new Intent(app, MyCameraActivity.class));
        // The camera screen opens the front camera first.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());

        click(camera, R.id.btn_front_rear);
        // A second switch right after the first is ignored, so the back camera stays the last one
        // opened.
        click(camera, R.id.btn_front_rear);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_BACK, ShadowCamera.getLastOpenedCameraId());
        // After 300 ms on the main looper clock the camera counts as settled, and the next switch
        // goes through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        click(camera, R.id.btn_front_rear);
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, ShadowCamera.getLastOpenedCameraId());
    }

    /**
     * A single lapp's form as the camera hands it on, sent as it comes; the screen must close and
     * open home.
     */
    private void submit() {
        // The form carries no photo; one confirm accepts suggestion 0 and the next one submits.
        CreateLappActivity create = open(CreateLappActivity.class, new Intent(app, CreateLappActivity.class).putExtra("lapp_create_data", new DraverexForm()));
        ((Spinner) create.findViewById(R.id.select_suggestions)).setSelection(0);
        click(create, R.id.btn_confirm);
        click(create, R.id.btn_confirm);
        // The create screen finishes whether the submit succeeds or is refused, so this wait ends
        // in both cases.
        Jobs.waitFor(create::isFinishing);
        assertNull(create.getSupportFragmentManager().findFragmentByTag("progress"));
        assertNotNull(started(HomeActivity.class));
    }

    /**
     * The city's hours, 0:00 to 23:59, in a zone where it is now between 2 and 22 o'clock: the lapp
     * has hours to run whenever the test runs (the app and the backend read the hours on one date).
     */
    private static String openCity(String city) {
        long now = System.currentTimeMillis();
        // The JVM's default zone offset at this instant, in seconds; getOffset returns
        // milliseconds.
        int offset = TimeZone.getDefault().getOffset(now) / 1000;
        // Local hour of day, 0 to 23: seconds since the epoch shifted by the offset, taken modulo
        // a day (86400), then divided into hours (3600).
        long hour = (now / 1000 + offset) % 86400 / 3600;
        // Moves the city's zone so that its clock reads between 2 and 21 o'clock. For example, at
        // 23:30 local time hour is 23, shift is -3, and the city reads 20:30; at 1:10, shift is 3
        // and the city reads 4:10.
        int shift = hour < 2 ? 3 : hour > 21 ? -3 : 0;
        // The country code "FR" matches the one signInAt() puts in the user's address.
        StandIns.setHours(city, "FR", "0:00", "23:59", TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(offset + shift * 3600)).getID());
        return city;
    }

    /**
     * A signed-in user whose phone knows its place, as home's location and address lookup leave it.
     */
    private static UserProfile signInAt(String socialNetworkId, String firstName, String gender, String city) {
        // The user signs in aged 30, which DrawerScreensTest also relies on when it reads the
        // profile back.
        UserProfile profile = Jobs.signIn(socialNetworkId, firstName, gender, 30);
        Location fix = new Location("test");
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        // A fixed fix at 48.85, 2.35 is stored as the user's location.
        UserSession.setUserLocation(new GeoLocation(fix));
        GeoAddress address = new GeoAddress();
        address.locality = city;
        address.countryCode = "FR";
        // The address's locality and country are what tie the user to the hours set for the city.
        UserSession.setUserAddress(address);
        return profile;
    }

    /**
     * Home's start button, single or group, then a photo from the gallery, confirmed.
     */
    private CreateLappActivity startFromHome(int partyButton) {
        HomeActivity home = open(HomeActivity.class, new Intent(app, HomeActivity.class));
        // Home must have loaded the open hours and shown its start button before a click on it
        // means anything.
        Jobs.waitFor(() -> UserSession.getOpenHours() != null && home.findViewById(R.id.btn_start) != null);
        click(home, R.id.btn_start);
        // partyButton is btn_single or btn_multy, which sets the party type of the lapp.
        click(home, partyButton);
        // The camera screen comes from the intent home started.
        MyCameraActivity camera = open(MyCameraActivity.class, started(MyCameraActivity.class));

        click(camera, R.id.btn_import_photo);
        // The import button starts a picker for a result; the test answers that request itself
        // below.
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(app.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 200x150 JPEG at quality 90 stands in for the chosen picture.
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            // A failed write fails the test at this point rather than later, in the camera.
            throw new AssertionError(e);
        }
        // The result is delivered as the gallery would deliver it, with the file's Uri as data.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The image view appears only after the camera screen has loaded the picked photo.
        Jobs.waitFor(() -> camera.findViewById(R.id.image) != null);
        click(camera, R.id.btn_confirm);
        // The camera's confirm starts CreateLappActivity with the form.
        return open(CreateLappActivity.class, started(CreateLappActivity.class));
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // As on a phone, the screen in front pauses when the next one opens.
        if (!screens.isEmpty()) {
            screens.get(screens.size() - 1).pause();
        }
        // setup() takes the screen through create, start and resume, so it is in front and
        // visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * The next screen of this class that the app started (skipping e.g. permission requests).
     */
    private Intent started(Class<? extends Activity> screen) {
        Intent next;
        do {
            // Each call removes an intent from the queue, so any intents before the match are
            // dropped as well.
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName())));
        // Fails, naming the class, when no queued intent targets the screen.
        assertNotNull(screen.getSimpleName() + " was not started", next);
        return next;
    }

    private static void click(Activity screen, int id) {
        // performClick() returns true only if the view had a click listener, so the assertion
        // catches a dead button.
        assertTrue(screen.findViewById(id).performClick());
        // Idling runs whatever the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A tap on the picker's left (-1) or right (1) third.
     */
    private static void tap(Activity screen, int id, int step) {
        View picker = screen.findViewById(id);
        // x is the middle of the left third (1/6 of the width) or of the right third (5/6); for a
        // width of 600 that is 100 or 500.
        float x = picker.getWidth() * (step < 0 ? 1 : 5) / 6f;
        long time = SystemClock.uptimeMillis();
        // Down and up at the same time and the same point make a tap, not a fling.
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 1, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private static int picker(Activity screen, int id) {
        // getRealPosition() is the index the picker reports as selected.
        return ((HorizontalPicker) screen.findViewById(id)).getRealPosition();
    }
}
