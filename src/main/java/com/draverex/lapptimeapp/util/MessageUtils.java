/*
 * Shows text to the user as Android toasts. Every public method ends in the three-argument
 * showMessage, which creates the toast and shows it at once with the chosen display length.
 */
package com.draverex.lapptimeapp.util;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils {

    public static void showMessage(Context context, String message) {
        showMessage(context, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * An error stays on screen longer than a message.
     */
    public static void showError(Context context, String message) {
        // Errors use LENGTH_LONG where plain messages use LENGTH_SHORT.
        showMessage(context, message, Toast.LENGTH_LONG);
    }
}
