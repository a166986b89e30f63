/*
 * Compound input field that inflates an edit text, a description line and a character counter into
 * this vertical LinearLayout, and exposes each of them through a getter. Values from XML for text,
 * hint, input type, maximum length and description are sent on to the inner views. Once a positive
 * maximum is set, the counter reads "current/max". A TextChangeListener built with this view
 * watches the inner edit text, and resetError puts back the stored description, its original
 * colour and a matching background tint.
 */
package com.draverex.lapptimeapp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.draverex.lapptimeapp.R;

public class LappEditText extends LinearLayout {

    /**
     * These fields keep the last values taken from attributes or setters; resetError shows
     * description again.
     */
    private CharSequence text;
    private CharSequence hint;
    private CharSequence description;
    private int maxCharCount;

    private AppCompatEditText editText;
    private AppCompatTextView descriptionView;
    private AppCompatTextView charCountView;

    private int normalColor;
    private int errorColor = Color.RED;

    /**
     * Field initializers run before the constructor body, so the watcher already exists when
     * initViews registers it.
     */
    private TextWatcher textWatcher = new TextChangeListener(this);
    private Validator validator;

    boolean hasError = false;

    public LappEditText(Context context) {
        super(context);
        // This constructor skips applyAttributes, so no XML values reach the inner views.
        initViews();
    }

    public LappEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // initViews must run first, because each attribute case writes into the inner views it
        // finds.
        applyAttributes(attrs);
    }

    public LappEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        applyAttributes(attrs);
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        inflate(getContext(), R.layout.view_lapp_edit_text, this);
        editText = (AppCompatEditText)findViewById(R.id.edit_text);
        descriptionView = (AppCompatTextView)findViewById(R.id.description);
        charCountView = (AppCompatTextView)findViewById(R.id.chars_count);
        // The description's own colour is the one that resetError brings back.
        normalColor = descriptionView.getCurrentTextColor();

        editText.addTextChangedListener(textWatcher);
        // Description and hint start empty, and only attributes or setters fill them.
        descriptionView.setText("");
        editText.setHint("");
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.LappEditText);
        // getIndexCount covers only the attributes actually present, so an unset attribute never
        // reaches the switch.
        int attrCount = styledAttributes.getIndexCount();
        for(int i = 0; i < attrCount; i++) {
            int attrIndex = styledAttributes.getIndex(i);
            switch(attrIndex) {
                // imeOptions is not handled here and falls through to the log.
                case R.styleable.LappEditText_android_maxLength:
                    // A missing or zero maxLength leaves the field without a length filter and
                    // leaves the counter text unchanged.
                    setMaxCharCount(styledAttributes.getInt(attrIndex, 0));
                    break;
                case R.styleable.LappEditText_android_text:
                    text = styledAttributes.getString(attrIndex);
                    editText.setText(text);
                    break;
                case R.styleable.LappEditText_android_inputType:
                    int inputType = styledAttributes.getInt(attrIndex, 0);
                    editText.setInputType(inputType);
                    break;
                case R.styleable.LappEditText_android_hint:
                    hint = styledAttributes.getString(attrIndex);
                    editText.setHint(hint);
                    break;
                case R.styleable.LappEditText_description:
                    description = styledAttributes.getString(attrIndex);
                    descriptionView.setText(description);
                    break;
                default:
                    Log.d("TAG", "Unknown attribute for " + getClass().toString() + ": " + attrIndex);
                    break;
            }
        }
        styledAttributes.recycle();
    }

    public void setMaxCharCount(int maxCharCount) {

        this.maxCharCount = maxCharCount;
        // A value of zero or less is stored but keeps the existing filters and counter text; a
        // positive value replaces every filter on the edit text.
        if(this.maxCharCount > 0) {
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.maxCharCount) });
            updateCharCount();
        }
    }

    final void updateCharCount() {
        // For example, 12 characters with a maximum of 40 shows "12/40".
        charCountView.setText(String.format("%d/%d", editText.getText().length(), maxCharCount));
    }

    public void setText(CharSequence text) {
        // The text goes only to the inner edit text, so the watcher sees it, but the stored text
        // field keeps its earlier value.
        editText.setText(text);
    }

    public String getDescription() {
        // Returns the stored description, not whatever the description view is showing right now.
        return description.toString();
    }

    public void setDescription(String description) {
        this.description = description;
        descriptionView.setText(this.description);
    }

    public Editable getText() {
        return editText.getText();
    }

    public AppCompatEditText getEditTextView() {
        return editText;
    }

    public AppCompatTextView getDescriptionView() {
        return descriptionView;
    }

    public AppCompatTextView getCharCountView() {
        return charCountView;
    }


    public void resetError() {
        hasError = false;

        // This overwrites any message that was put into the description view.
        descriptionView.setText(description);
        descriptionView.setTextColor(normalColor);

        tintBackground(normalColor, editText);
    }

    private static void tintBackground(int color, View view) {
        // Unwrapping first means a background that was already wrapped is wrapped only once, so
        // repeated tints don't nest wrappers.
        Drawable wrappedDrawable = DrawableCompat.unwrap(view.getBackground());
        Drawable newTint = DrawableCompat.wrap(wrappedDrawable);
        DrawableCompat.setTint(newTint, color);
        // SRC_IN replaces the drawable's colours with the tint and keeps its alpha shape.
        DrawableCompat.setTintMode(newTint, PorterDuff.Mode.SRC_IN);
        view.setBackgroundDrawable(newTint);
    }

    public void setValidator(Validator validator) {
        this.validator = validator;
    }
}
