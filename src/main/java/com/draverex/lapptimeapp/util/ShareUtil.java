/*
 * Builds ACTION_SENDTO intents with mailto: and smsto: URIs, fills them with the invitation
 * strings from resources, and starts each one through a system chooser, so the user picks the app
 * that sends it.
 */
package com.draverex.lapptimeapp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.draverex.lapptimeapp.R;

/**
 * Invitations sent through the user's own email and SMS apps.
 */
public class ShareUtil {

    /**
     * Without a message the standard invitation text is sent.
     */
    public static void shareByEmail(Activity activity, String message) {
        // A mailto: with no address leaves the recipient for the user, and SENDTO offers only apps
        // that handle that scheme.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_invite_subject));
        intent.putExtra(Intent.EXTRA_TEXT, message != null ? message : activity.getString(R.string.share_invite_text));
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareBySms(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        // For smsto: the text travels in the sms_body extra, not EXTRA_TEXT.
        intent.putExtra("sms_body", activity.getString(R.string.share_invite_text));
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
