/*
 * Tests FeedbackActivity under Robolectric against the StandIns server. The first test builds a
 * real chat between this phone's user and a registered partner over the match socket, then sets
 * the FEEDBACK status and lets home open the feedback screen. It then checks the partner's name
 * and photo, that the server ends the chat for the partner, and what the screen sends before it
 * goes back home with SYNC_PROCESS. The second test checks that a click with neither comment nor
 * rating only shows a toast, and that a rating alone is sent. With an expired lapp, the status
 * that follows is OPEN. Both read what was sent from the "feedback" array in StandIns.state(),
 * which setUp empties.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draverex.lapptimeapp.Jobs;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.FeedbackForm;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.server.Peer;
import com.draverex.lapptimeapp.server.StandInTestRunner;
import com.draverex.lapptimeapp.server.StandIns;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandInTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Decodes the server's snake_case JSON into the model's camelCase fields, so a "no_show" key
     * fills FeedbackForm.noShow.
     */
    private static final Gson WIRE = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Only this test's users may meet on the match socket.
        StandIns.reset();
        // A city where it is about noon now: its lapps run for hours, whatever the time here.
        Jobs.openAllDayWhereItIsNoon("Feedbackville", "FV");
    }

    @Test
    public void feedbackEndsTheChatRatesThePartnerAndGoesHome() throws Exception {
        // Registered through the same "fb" route as the user that chatWith makes, so both can be
        // matched in Feedbackville.
        Peer partner = Peer.register("fb", "feedback-partner", "Anna", "female", 27);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // An all-black 40×30 PNG; its width of 40 is what later identifies this upload in the
        // partner's picture view.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        partner.upload("/draverex/image", photo.toByteArray(), "image/png", null);
        UserProfile other = chatWith(partner, "feedback-me");
        // Read back with the token that chatWith left signed in, so this is the lapp the user
        // created in chatWith.
        Draverex lapp = RestClient.getApiService().draverexStatus().toBlocking().first().data;
        String chatState = "/user/matchStatus/" + DraverexApp.getInstance().getUserProfile().userId;
        // Checked first, so that the later wait for "ended" can only pass because the feedback
        // screen ended the chat.
        assertFalse(partner.get(chatState).contains("ended"));

        // The chat has ended while the lapp runs: the status is FEEDBACK, and home shows it.
        DraverexApp.getInstance().setDraverex(lapp);
        DraverexApp.getInstance().setMatchProfile(other);
        DraverexApp.getInstance().setDraverexStatus(new DraverexStatus(DraverexStatus.Status.FEEDBACK));
        // The intent home started is reused to build the activity, so the feedback screen gets
        // exactly the extras home gave it.
        Intent opened = Jobs.assertStarted(Jobs.startHome(), FeedbackActivity.class);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();

        assertEquals("Anna", ((TextView) feedback.findViewById(R.id.tv_feedback_profile_name)).getText().toString());
        ImageView picture = (ImageView) feedback.findViewById(R.id.iv_feedback_user_profile);
        // Picasso hands the photo over after a delay of the main looper's clock.
        Jobs.settle(() -> ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 40);
        // GET /draverex/endChat/{other}: the partner sees the chat over.
        Jobs.waitFor(() -> partner.get(chatState).contains("ended"));

        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) feedback.findViewById(R.id.et_comment)).setText(" Lovely evening ");
        // Per the assertions below, this box sets inappropriate and leaves noShow false.
        feedback.findViewById(R.id.chk_box_first).performClick();
        // performClick returns true only when a click listener handled the tap.
        assertTrue(feedback.findViewById(R.id.btn_validate).performClick());
        Jobs.waitFor(feedback::isFinishing);

        // Element 0 is this test's form, because setUp reset StandIns and nothing else sends
        // feedback here.
        JsonElement sent = new JsonParser().parse(StandIns.state()).getAsJsonObject().getAsJsonArray("feedback").get(0);
        FeedbackForm form = WIRE.fromJson(sent, FeedbackForm.class);
        assertEquals(4f, form.rating, 0);
        // The comment was entered as " Lovely evening ", so the surrounding spaces must be trimmed
        // before sending.
        assertEquals("Lovely evening", form.comment);
        assertTrue(form.inappropriate);
        assertFalse(form.noShow);
        // The partner's id is read straight from the JSON key "about_user_id" rather than through
        // the decoded form.
        assertEquals(partner.userId, sent.getAsJsonObject().get("about_user_id").getAsString());
        partner.stop();
        // The lapp still runs: back to searching, at home.
        assertEquals(DraverexStatus.Status.SYNC_PROCESS, DraverexApp.getInstance().getDraverexStatus().status);
        Jobs.assertStarted(feedback, HomeActivity.class);
    }

    @Test
    public void feedbackNeedsACommentOrARatingAndWithoutARunningLappGoesHomeOpen() {
        // Signs in without chatWith, so no match profile is set and the screen is built without
        // extras.
        Jobs.signIn("feedback-rating", "Paul", "male", 30);
        Draverex expired = new Draverex();
        // One second in the past, so the lapp no longer runs and the status after feedback must be
        // OPEN rather than SYNC_PROCESS.
        expired.expiresTs = System.currentTimeMillis() - 1000;
        DraverexApp.getInstance().setDraverex(expired);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText comment = (EditText) feedback.findViewById(R.id.et_comment);

        // Both the empty text and spaces alone count as no comment while the rating is still
        // unset.
        for (String nothing : new String[]{"", "   "}) {
            comment.setText(nothing);
            // Counted before each click, so each pass must add exactly one toast.
            int toasts = ShadowToast.shownToastCount();
            feedback.findViewById(R.id.btn_validate).performClick();
            // The button takes clicks again once the main looper has run.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(feedback.getString(R.string.error_feedback_enter_feedback_or_rate), ShadowToast.getTextOfLatestToast());
            // The form must not have been sent for either blank comment.
            assertFalse(feedback.submitted);
        }

        // A rating alone is enough.
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(2);
        feedback.findViewById(R.id.btn_validate).performClick();
        Jobs.waitFor(feedback::isFinishing);
        // The rating of 2 arrives as 2.0 in the first sent form.
        assertEquals(2f, WIRE.fromJson(new JsonParser().parse(StandIns.state()).getAsJsonObject().getAsJsonArray("feedback").get(0), FeedbackForm.class).rating, 0);
        assertEquals(DraverexStatus.Status.OPEN, DraverexApp.getInstance().getDraverexStatus().status);
        Jobs.assertStarted(feedback, HomeActivity.class);
    }

    /**
     * The user on this phone (its lapp, signed in) and the partner come to a chat over the match
     * socket, as their apps would; returns the partner's profile as the socket sent it.
     */
    private UserProfile chatWith(Peer partner, String myId) {
        // Registers the user of this phone with myId. Both users create lapps in Feedbackville,
        // each looking for the other's gender.
        Peer me = Peer.register("fb", myId, "Paul", "male", 30);
        me.post("/draverex/create", "{\"looking_for\":\"female\",\"city\":\"Feedbackville\",\"country\":\"FV\"}");
        partner.post("/draverex/create", "{\"looking_for\":\"male\",\"city\":\"Feedbackville\",\"country\":\"FV\"}");
        // The messages follow the order the socket needs for a match: an empty message from each,
        // then a confirm from each, then confirm_profile naming the other's userId.
        me.send("{}");
        partner.send("{}");
        for (Peer p : new Peer[]{me, partner}) {
            p.send("{\"response\":{\"confirm\":true}}");
        }
        me.send("{\"response\":{\"confirm_profile\":true,\"user_id\":\"" + partner.userId + "\"}}");
        partner.send("{\"response\":{\"confirm_profile\":true,\"user_id\":\"" + me.userId + "\"}}");
        // My last empty message returns the open chat, whose data carries the matched profile.
        String chat = me.send("{}");
        assertEquals("chat_open", me.status());
        // The socket for me is closed, and the app signs in with the same id, so the app's
        // session, not this socket, owns the chat from here on.
        me.stop();
        Jobs.signIn(myId, "Paul", "male", 30);
        // Decodes data.matched_profile from that reply, which is the partner's profile as the app
        // would receive it.
        return WIRE.fromJson(new JsonParser().parse(chat).getAsJsonObject().getAsJsonObject("data").get("matched_profile"), UserProfile.class);
    }
}
