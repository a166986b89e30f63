/*
 * Reusable full-screen message dialog with a title, body text, optional postscript and up to two
 * buttons. The factory methods store the texts in the arguments Bundle, onCreate reads them back
 * into fields, and onViewCreated fills or hides each view from those fields. Each button tap, and
 * each tap on the container, is reported to the optional listener as positive or negative and then
 * closes the dialog. A cancel is reported with 0.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;

public class InfoDialog extends DialogFragment implements DialogInterface, View.OnClickListener {

    private String title;
    private CharSequence text;
    private CharSequence textPs;
    private String positiveText;
    private String negativeText;

    /**
     * Receives the outcome; null until setButtonListener is called, and held only here, not in the
     * arguments.
     */
    private DialogInterface.OnClickListener clickListener = null;

    /**
     * Public no-argument constructor so the framework can re-create the fragment; its state
     * returns through getArguments.
     */
    public InfoDialog() {
    }

    /**
     * Any text may be null or empty: onViewCreated then hides that view, except the positive
     * button, which falls back to the OK label.
     */
    public static InfoDialog newInstance(String title,
                                         CharSequence text,
                                         CharSequence textPs,
                                         String positiveButton,
                                         String negativeButton) {

        InfoDialog dialog = new InfoDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putCharSequence("text", text);
        args.putCharSequence("text_ps", textPs);
        args.putString("btn_positive", positiveButton);
        args.putString("btn_negative", negativeButton);
        dialog.setArguments(args);
        return dialog;
    }

    public static InfoDialog createStopLappDialog(Context context) {
        InfoDialog dialog = new InfoDialog();
        Bundle args = new Bundle();
        args.putString("title", context.getString(R.string.dialog_stop_lapp_title));
        args.putCharSequence("text", context.getString(R.string.dialog_stop_lapp_text));
        args.putCharSequence("text_ps", null);
        args.putString("btn_positive", context.getString(R.string.all_stop));
        args.putString("btn_negative", context.getString(R.string.all_cancel));
        dialog.setArguments(args);
        return dialog;
    }

    public static InfoDialog createDeleteLappDialog(Context context) {
        InfoDialog dialog = new InfoDialog();
        Bundle args = new Bundle();
        args.putString("title", context.getString(R.string.dialog_delete_lapp_title));
        args.putCharSequence("text", context.getString(R.string.dialog_delete_lapp_text));
        args.putCharSequence("text_ps", null);
        args.putString("btn_positive", context.getString(R.string.all_confirm));
        args.putString("btn_negative", context.getString(R.string.all_cancel));
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * No negative text is put in the Bundle, so getString returns null and the negative button
     * stays hidden.
     */
    public static InfoDialog createDisconnectedDialog(Context context) {
        InfoDialog dialog = new InfoDialog();
        Bundle args = new Bundle();
        args.putString("title", context.getString(R.string.dialog_disconnected_title));
        args.putCharSequence("text", context.getString(R.string.dialog_disconnected_text));
        args.putCharSequence("text_ps", null);
        args.putString("btn_positive", context.getString(R.string.all_close));
        dialog.setArguments(args);
        return dialog;
    }

    public static InfoDialog createModeratedDialog(Context context) {
        InfoDialog dialog = new InfoDialog();
        Bundle args = new Bundle();
        args.putString("title", context.getString(R.string.dialog_draverex_moderated_title));
        args.putCharSequence("text", context.getString(R.string.dialog_draverex_moderated_text));
        args.putCharSequence("text_ps", null);
        args.putString("btn_positive", context.getString(R.string.all_close));
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * Replaces any earlier listener; while it is null, taps only close the dialog.
     */
    public void setButtonListener(DialogInterface.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AfDialogFullScreen);

        // Without arguments, every text field stays null, so only an OK button is shown.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            text = getArguments().getCharSequence("text");
            textPs = getArguments().getCharSequence("text_ps");
            positiveText = getArguments().getString("btn_positive");
            negativeText = getArguments().getString("btn_negative");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppCompatTextView titleView = ButterKnife.findById(view, R.id.title);
        AppCompatTextView textView = ButterKnife.findById(view, R.id.text);
        AppCompatTextView textPsView = ButterKnife.findById(view, R.id.text_ps);
        AppCompatButton positiveButton = ButterKnife.findById(view, R.id.btn_positive);
        AppCompatButton negativeButton = ButterKnife.findById(view, R.id.btn_negative);

        final View container = ButterKnife.findById(view, R.id.container);
        // Each text view is filled only when its text is non-empty; otherwise it is set to GONE so
        // it takes no space.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(textPs)) {
            textPsView.setText(textPs);
        } else {
            textPsView.setVisibility(View.GONE);
        }

        // The positive button is always shown and reads OK when no label is given.
        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(this);
        } else {
            positiveButton.setText(R.string.all_ok);
            positiveButton.setOnClickListener(this);
        }

        // The negative button appears only with a label.
        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setOnClickListener(this);
        } else {
            negativeButton.setVisibility(View.GONE);
        }

        // A tap on the container counts as a negative answer in onClick.
        container.setOnClickListener(this);

        DraverexApp.getInstance().trackScreen("Info");
    }

    /**
     * Runs when the dialog is cancelled, such as by the back key. The listener then gets the
     * framework's dialog and 0, which differs from the BUTTON_POSITIVE and BUTTON_NEGATIVE codes
     * sent by onClick.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (clickListener != null) {
            clickListener.onClick(dialog, 0);
        }
    }

    /**
     * Required by DialogInterface but left empty, so calling it neither cancels nor dismisses.
     */
    @Override
    public void cancel() {

    }

    /**
     * Routes clicks by view id. The positive button reports BUTTON_POSITIVE, while the negative
     * button and the container report BUTTON_NEGATIVE. In each case the listener runs before
     * dismiss(), and other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive :
                if (clickListener != null)
                    clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                dismiss();
                break;
            case R.id.container :
            case R.id.btn_negative :
                if (clickListener != null)
                    clickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                dismiss();
                break;
            default :
                break;
        }
    }
}
