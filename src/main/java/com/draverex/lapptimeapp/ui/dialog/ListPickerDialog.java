/*
 * List picker built as an AlertDialog from its arguments Bundle. It is either single-choice, where
 * a tap reports one option at once, or multi-choice, with check boxes plus confirm and cancel
 * buttons. The listener classes hold this fragment and use its package-visible options,
 * selectedOptions and callback fields directly. MultiChoiceListener edits selectedOptions as boxes
 * are ticked, and ConfirmClickListener hands a copy to the callback.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;

import java.util.ArrayList;

public class ListPickerDialog extends DialogFragment {

    /**
     * Package-visible so the listener classes can read the option at a clicked index; it is
     * replaced from the arguments in onCreateDialog.
     */
    ArrayList<String> options = new ArrayList<>();
    /**
     * Holds the current ticks in multi-choice mode; it starts as the selected_options argument and
     * is then edited by MultiChoiceListener.
     */
    ArrayList<String> selectedOptions = new ArrayList<>();
    ListPickerCallback callback;
    private String title;
    private String positiveText;
    private String negativeText;
    private boolean multiChoice;

    /**
     * Stores every setting in the arguments Bundle; selectedOptions is used only in multi-choice
     * mode, to pre-tick matching entries.
     */
    public static ListPickerDialog newInstance(ArrayList<String> options,
                                               String title,
                                               String positiveText,
                                               String negativeText,
                                               boolean multiChoice,
                                               ArrayList<String> selectedOptions) {
        Bundle args = new Bundle();
        args.putSerializable("options", options);
        args.putString("title", title);
        args.putString("btn_positive", positiveText);
        args.putString("btn_negative", negativeText);
        args.putBoolean("multichoice", multiChoice);
        args.putSerializable("selected_options", selectedOptions);

        ListPickerDialog dlg = new ListPickerDialog();
        dlg.setArguments(args);

        return dlg;
    }

    public void setCallback(ListPickerCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        selectedOptions = new ArrayList<>();

        options = (ArrayList<String>) getArguments().getSerializable("options");
        title = getArguments().getString("title");
        positiveText = getArguments().getString("btn_positive");
        negativeText = getArguments().getString("btn_negative");
        multiChoice = getArguments().getBoolean("multichoice");
        selectedOptions = (ArrayList<String>) getArguments().getSerializable("selected_options");

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        // set title
        if (!TextUtils.isEmpty(title)) {
            b.setTitle(title);
        }

        if (multiChoice) {
            // multi choice
            b.setMultiChoiceItems(toStringArray(options), checkedStates(options, selectedOptions), new MultiChoiceListener(this));
            // Missing button labels fall back to the OK and Cancel strings.
            b.setPositiveButton((!TextUtils.isEmpty(positiveText)) ? positiveText : getString(R.string.all_ok),
                    new ConfirmClickListener(this));
            b.setNegativeButton((!TextUtils.isEmpty(negativeText)) ? negativeText : getString(R.string.all_cancel),
                    new CancelClickListener(this));

        } else {
            // single choice
            b.setItems(toStringArray(options), new SingleChoiceListener(this));
        }

        DraverexApp.getInstance().trackScreen("List Picker");
        return b.create();
    }

    /**
     * A null list gives an empty array, so the dialog shows no items.
     */
    private static String[] toStringArray(ArrayList<String> options) {
        return options != null ? options.toArray(new String[options.size()]) : new String[0];
    }

    /**
     * Marks each option that also appears in selectedOptions, compared by equals. For example,
     * options [A, B, C] with selection [C] give [false, false, true].
     */
    private static boolean[] checkedStates(ArrayList<String> options, ArrayList<String> selectedOptions) {
        boolean[] states = new boolean[options.size()];
        for (int i = 0; i < options.size(); i++) {
            if (selectedOptions.contains(options.get(i)))
                states[i] = true;
        }

        return states;
    }
}
