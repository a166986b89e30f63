package com.draverex.lapptimeapp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.AppConstants;
import com.draverex.lapptimeapp.model.MessagePlace;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.service.SmackService;
import com.draverex.lapptimeapp.ui.dialog.InfoDialog;
import com.draverex.lapptimeapp.ui.fragment.ChatFragment;

/**
 * Hosts the chat with the match. It starts the XMPP service with the user's chat account; the
 * partner is the match profile that ChatFragment reads from the session.
 */
public class ChatActivity extends BaseActivity {

    /**
     * Static, so the chat service can tell without an instance whether the chat is in front; it
     * stays true between onResume and onPause.
     */
    private static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // The chat account is the user id, with the REST token as its password. A repeated start
        // does not open a second connection.
        UserProfile profile = sessionManager.getUserProfile();
        // A stored profile is required here, and a null one throws.
        SmackService.start(this, profile.userId, profile.token, AppConstants.xmppServiceName, AppConstants.xmppHost);

        // After recreation the fragment manager restores the chat fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ChatFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause so the chat counts as gone as soon as pausing starts.
        active = false;
        super.onPause();
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Opens the shared place in a maps application, with a marker labelled by its name.
     */
    public void showPlace(MessagePlace place) {
        String position = place.latitude + "," + place.longitude;
        // e.g. 48.85, 2.35 named "Café" gives geo:48.85,2.35?q=48.85,2.35(Caf%C3%A9).
        Uri uri = Uri.parse("geo:" + position + "?q=" + position + "(" + Uri.encode(place.name) + ")");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Tells the user that the service is closed. While one warning is showing, further sends add
     * no second one.
     */
    public void showOpenHoursWarning() {
        // The tag lookup also finds a warning that was restored after recreation.
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("open_hours");
        if (dialog == null) {
            InfoDialog infoDialog = InfoDialog.newInstance(getString(R.string.dialog_open_hours_title),
                    getString(R.string.dialog_open_hours_text),
                    null,
                    getString(R.string.all_ok),
                    null);
            infoDialog.show(getSupportFragmentManager(), "open_hours");
        }
    }
}
