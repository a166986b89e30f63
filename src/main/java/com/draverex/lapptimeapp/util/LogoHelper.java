package com.draverex.lapptimeapp.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.draverex.lapptimeapp.R;

/**
 * The branded name: its first part in bold, the second in plain text.
 */
public class LogoHelper {

    public static CharSequence createLogo(Context context) {
        String first = context.getString(R.string.logo_first_part);
        SpannableStringBuilder logo = new SpannableStringBuilder(first);
        logo.append(context.getString(R.string.logo_second_part));
        // Only the first part is bold. With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at the edges
        // of that part does not take the bold.
        logo.setSpan(new StyleSpan(Typeface.BOLD), 0, first.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return logo;
    }

    /**
     * Each call builds a new spannable, so a caller may change it without affecting other callers.
     */
    public static CharSequence getLogoText(Context context) {
        return createLogo(context);
    }

    /**
     * "Back to" followed by the branded name, for the drawer's back item.
     */
    public static CharSequence getBackText(Context context) {
        SpannableStringBuilder text = new SpannableStringBuilder(context.getString(R.string.menu_back_to));
        text.append(" ");
        // The bold span comes along, because SpannableStringBuilder keeps the spans of text
        // appended to it.
        text.append(createLogo(context));
        return text;
    }
}
