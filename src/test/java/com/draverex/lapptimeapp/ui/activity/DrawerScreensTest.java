/*
 * Robolectric tests of the screens opened from home's drawer: my information, deactivation, my
 * post and inviting friends. Each test signs in through Jobs, opens its screens with Robolectric,
 * and checks both the profile that DraverexApp holds and the backend's users read from
 * StandIns.state(). fromDrawer() clicks a drawer item, waits out home's delay and builds the
 * screen that home started. fill() focuses each field before typing into it, because the age check
 * runs when focus leaves the age field or when the screen saves. answerDeactivation() opens the
 * "confirm" dialog and presses one of its buttons.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverex.lapptimeapp.Jobs;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.server.Peer;
import com.draverex.lapptimeapp.server.StandInTestRunner;
import com.draverex.lapptimeapp.server.StandIns;
import com.draverex.lapptimeapp.ui.widget.LappEditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens of the home drawer: my information (and deactivation), my post, invite friends.
 */
@RunWith(StandInTestRunner.class)
public class DrawerScreensTest {

    @Test
    public void myInformationSavesTheProfileThenGoesHome() {
        UserProfile me = Jobs.signIn("info-save", "Paul", "male", 30);
        // fromDrawer() returns a screen built from the intent that home fired.
        MyInformationActivity info = (MyInformationActivity) fromDrawer(Jobs.startHome(), R.id.menu_profile, MyInformationActivity.class);
        // The fields start with the signed-in user's name and age.
        assertEquals("Paul", text(info, R.id.sub_title_edit_text));
        assertEquals("30", text(info, R.id.age_edit_text));

        fill(info, "31");
        info.findViewById(R.id.validate_button).performClick();
        // peekNextStartedActivity() leaves the intent in the queue, so assertStarted() can still
        // read it.
        Jobs.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);

        Jobs.assertStarted(info, HomeActivity.class);
        UserProfile saved = DraverexApp.getInstance().getUserProfile();
        // The saved profile keeps the session token and takes on every edited field.
        assertEquals(me.token, saved.token);
        assertEquals(Arrays.asList("Baker", "Sorbonne", "Dune", "Adidas", 31), Arrays.asList(saved.work, saved.education, saved.favoriteBook, saved.brands, saved.age));
        // The backend record also holds the new values.
        JsonObject onServer = user(me.userId);
        assertEquals("Baker", onServer.get("work").getAsString());
        assertEquals(31, onServer.get("age").getAsInt());
    }

    @Test
    public void myInformationSendsNoEmptyFieldNorAnAgeOutside18To70AndA401EndsTheSession() {
        Jobs.signIn("info-rules", "Paul", "male", 30);
        // This screen is built without home; it only needs the signed-in profile.
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
        EditText age = (EditText) info.findViewById(R.id.age_edit_text);
        View progress = info.findViewById(R.id.progress);

        // Typed, then saved with the focus still in the field.
        fill(info, "75");
        info.findViewById(R.id.validate_button).performClick();
        // An age of 75 is cleared and marked with an error, and no request goes out, so the
        // progress view stays hidden.
        assertEquals("", age.getText().toString());
        assertNotNull(age.getError());
        assertEquals(View.GONE, progress.getVisibility());
        // Typed, then the first field taken again.
        EditText job = ((LappEditText) info.findViewById(R.id.job_edit_text)).getEditTextView();
        // 17 and 71 are each cleared with error_age_wrong as soon as focus moves to the job field.
        for (String wrong : new String[]{"17", "71"}) {
            fill(info, wrong);
            job.requestFocus();
            assertEquals("", age.getText().toString());
            assertEquals(info.getString(R.string.error_age_wrong), age.getError().toString());
        }
        // 18 and 70 are kept, so the accepted range includes both ends.
        for (String right : new String[]{"18", "70"}) {
            fill(info, right);
            job.requestFocus();
            assertEquals(right, age.getText().toString());
        }

        job.setText("");
        info.findViewById(R.id.validate_button).performClick();
        // An empty job field blocks the save with error_empty_field, and again no request is sent.
        assertEquals(info.getString(R.string.error_empty_field), job.getError().toString());
        assertEquals(View.GONE, progress.getVisibility());

        // Signed in on another phone since: the server no longer takes this one's token.
        Peer.register("fb", "info-rules", "Paul", "male", 30);
        fill(info, "30");
        info.findViewById(R.id.validate_button).performClick();
        // The progress view shows while the request runs, then hides once the refusal comes back.
        assertEquals(View.VISIBLE, progress.getVisibility());
        Jobs.waitFor(() -> progress.getVisibility() == View.GONE);
        // That refusal clears the profile and sends the user to login.
        assertNull(DraverexApp.getInstance().getUserProfile());
        Jobs.assertStarted(info, LoginActivity.class);
    }

    @Test
    public void deactivationAsksFirstThenLogsOutClearsTheSessionAndOpensLogin() {
        UserProfile me = Jobs.signIn("info-quit", "Paul", "male", 30);
        MyInformationActivity info = Robolectric.buildActivity(MyInformationActivity.class).setup().get();

        // Cancelling leaves the profile and its token as they were, and the screen stays open.
        answerDeactivation(info, R.id.btn_negative);
        assertEquals(me.token, DraverexApp.getInstance().getUserProfile().token);
        assertFalse(info.isFinishing());

        // Confirming clears the profile, finishes the screen and opens login.
        answerDeactivation(info, R.id.btn_positive);
        assertNull(DraverexApp.getInstance().getUserProfile());
        assertTrue(info.isFinishing());
        Intent login = Jobs.assertStarted(info, LoginActivity.class);
        // The login intent carries exactly NEW_TASK and CLEAR_TASK, so login starts a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        // GET /user/logout: the token is revoked.
        Jobs.waitFor(() -> !user(me.userId).has("token"));
    }

    @Test
    public void myPostIsOpenWhileALappRunsAndShowsItBackClosesTheBigPhotoFirst() throws Exception {
        // Another session for the same account fills in the profile fields and uploads a 40x30 PNG
        // before this phone signs in.
        Peer phone = Peer.register("fb", "post-me", "Paul", "male", 30);
        phone.post("/user/update", "{\"work\":\"Baker\",\"education\":\"Sorbonne\",\"favorite_book\":\"Dune\",\"brands\":\"Adidas\"}");
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        phone.upload("/draverex/image", photo.toByteArray(), "image/png", null);
        UserProfile me = Jobs.signIn("post-me", "Paul", "male", 30);
        HomeActivity home = Jobs.startHome();
        View postItem = home.findViewById(R.id.menu_post);
        // With no lapp in the session, the drawer's post item is disabled.
        assertFalse(postItem.isEnabled());

        Draverex lapp = new Draverex();
        // The lapp reuses the profile picture, which is the PNG uploaded above.
        lapp.imgId = me.picture;
        lapp.isGroup = true;
        lapp.friends.addAll(Arrays.asList("Anna", "Marc"));
        lapp.temptedBy = "Dancing";
        lapp.expiresTs = System.currentTimeMillis() - 1000;
        // A lapp that expired a second ago still leaves the item disabled.
        DraverexApp.getInstance().setDraverex(lapp);
        assertFalse(postItem.isEnabled());
        lapp.expiresTs = System.currentTimeMillis() + 3600000;
        // Each setDraverex() call refreshes the item, which is enabled once expiresTs lies ahead.
        DraverexApp.getInstance().setDraverex(lapp);
        assertTrue(postItem.isEnabled());

        MyPostActivity post = (MyPostActivity) fromDrawer(home, R.id.menu_post, MyPostActivity.class);
        // The post shows "name, age", the desire in curly quotes, and the friends joined with ", "
        // after "With ".
        assertEquals("Paul, 30", text(post, R.id.name_age));
        assertEquals("“Dancing”", text(post, R.id.tempted_by));
        assertEquals("With Anna, Marc", text(post, R.id.friends));
        assertEquals(Arrays.asList("Baker", "Sorbonne", "Dune", "Adidas"),
                Arrays.asList(text(post, R.id.position), text(post, R.id.education), text(post, R.id.book), text(post, R.id.favorite_brands)));
        ImageView image = (ImageView) post.findViewById(R.id.image);
        // Picasso hands the photo over after a delay of the main looper's clock.
        Jobs.settle(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40);

        image.performClick();
        View big = post.findViewById(R.id.image_big);
        assertEquals(View.VISIBLE, big.getVisibility());
        // The first back press closes only the big photo; the second one finishes the screen.
        post.onBackPressed();
        assertEquals(View.GONE, big.getVisibility());
        assertFalse(post.isFinishing());
        post.onBackPressed();
        assertTrue(post.isFinishing());
    }

    @Test
    public void inviteFriendsByEmailOrSms() {
        Jobs.signIn("invite-me", "Paul", "male", 30);
        InviteFriendsActivity invite = (InviteFriendsActivity) fromDrawer(Jobs.startHome(), R.id.menu_invite, InviteFriendsActivity.class);
        assertEquals(invite.getString(R.string.screen_invite_friends_subtitle, "Paul"), text(invite, R.id.invite_description));

        invite.findViewById(R.id.email).performClick();
        // The started intent wraps the real one in EXTRA_INTENT, as a chooser does.
        Intent email = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertEquals(invite.getString(R.string.share_invite_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(invite.getString(R.string.share_invite_text), email.getStringExtra(Intent.EXTRA_TEXT));

        invite.findViewById(R.id.sms).performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("smsto:", sms.getDataString());
        // The SMS text travels in the "sms_body" extra.
        assertEquals(invite.getString(R.string.share_invite_text), sms.getStringExtra("sms_body"));
    }

    /**
     * A tap on the drawer's item (home takes it 250 ms later), then the screen that home starts.
     */
    private static Activity fromDrawer(HomeActivity home, int item, Class<? extends Activity> screen) {
        home.findViewById(item).performClick();
        // 300 ms covers home's 250 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // assertStarted() returns the intent that home started for the screen.
        Intent intent = Jobs.assertStarted(home, screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Fills in the four text fields and the age, each taken in turn as a user does.
     */
    private static void fill(MyInformationActivity info, String age) {
        int[] ids = {R.id.job_edit_text, R.id.education_edit_text, R.id.interests_edit_text, R.id.fetish_edit_text};
        String[] texts = {"Baker", "Sorbonne", "Dune", "Adidas"};
        for (int i = 0; i < ids.length; i++) {
            EditText field = ((LappEditText) info.findViewById(ids[i])).getEditTextView();
            // Focusing first means focus leaves the previous field, just as it does when a user
            // moves through the form.
            field.requestFocus();
            field.setText(texts[i]);
        }
        EditText ageField = (EditText) info.findViewById(R.id.age_edit_text);
        ageField.requestFocus();
        // The age is typed last, so focus stays in the age field until the test moves it.
        ageField.setText(age);
    }

    private static void answerDeactivation(MyInformationActivity info, int button) {
        info.findViewById(R.id.deactivation_button).performClick();
        // Idling lets the dialog fragment be added before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("confirm");
        // button is btn_positive or btn_negative from the dialog's own view.
        dialog.getView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The user as the backend holds it.
     */
    private static JsonObject user(String userId) {
        // StandIns.state() is JSON whose "users" array holds one object per user, keyed by
        // "user_id".
        for (JsonElement user : new JsonParser().parse(StandIns.state()).getAsJsonObject().getAsJsonArray("users")) {
            if (userId.equals(user.getAsJsonObject().get("user_id").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        // An unknown id fails the test instead of returning null.
        throw new AssertionError("no user " + userId);
    }
}
