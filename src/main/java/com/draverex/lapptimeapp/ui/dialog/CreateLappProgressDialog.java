/*
 * Displays a fixed layout in a full-screen-styled dialog and records an analytics screen view each
 * time that view is created. It takes no arguments and offers no listeners or callbacks, so any
 * dismissal has to come from outside.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;

public class CreateLappProgressDialog extends DialogFragment {

    /**
     * The arguments bundle is empty, since the dialog reads no parameters.
     */
    public static CreateLappProgressDialog newInstance() {
        Bundle args = new Bundle();
        CreateLappProgressDialog fragment = new CreateLappProgressDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen dialog.
        setStyle(STYLE_NORMAL, R.style.AfDialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_create_lapp_progress, container, false);

        // The screen view is logged on each view creation, including when the view is created
        // again.
        DraverexApp.getInstance().trackScreen("Create Lapp Progress");
        return view;
    }
}
