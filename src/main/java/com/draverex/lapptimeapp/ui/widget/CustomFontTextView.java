/*
 * Text view whose typeface can be replaced by one looked up by name through FontUtils, either from
 * the fontName XML attribute during inflation or later through setFont. Every constructor passes
 * its attribute set, or null, to applyAttributes, which does nothing when given null.
 */
package com.draverex.lapptimeapp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.util.FontUtils;

public class CustomFontTextView extends AppCompatTextView {

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public CustomFontTextView(Context context) {
        super(context);
        applyAttributes(null);
    }

    private void applyAttributes(AttributeSet attrs) {
        if(attrs != null) {
            final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
            // A missing font name yields null and keeps the default typeface.
            String font = styledAttributes.getString(R.styleable.CustomFontTextView_fontName);
            if(font != null) {
                setFont(font);
            }
            // The TypedArray is released only after the font name has been read from it.
            styledAttributes.recycle();
        }
    }

    public void setFont(String fontName) {
        Typeface typeface = FontUtils.getTypeface(getContext(), fontName);
        // If FontUtils gives back null for the name, the current typeface stays in place.
        if(typeface != null) {
            setTypeface(typeface);
        }
    }
}
