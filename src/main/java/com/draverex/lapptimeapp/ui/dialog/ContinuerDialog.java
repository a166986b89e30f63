/*
 * Shows a centered, full-screen-styled dialog that offers to buy a continuation and shows the
 * user's credit balance. The parent fragment must implement ContinuerDialogCallbacks: onAttach
 * casts it, the buy listener passes the tap to it, and the close listener only dismisses. The
 * views are bound in onViewCreated, after onCreateView has inflated the layout.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.UserProfile;

public class ContinuerDialog extends DialogFragment {

    /**
     * Package-private so the buy listener can reach it; it stays null when there is no parent
     * fragment.
     */
    ContinuerDialogCallbacks  callbacks;
    private UserProfile profile;
    @Bind( R.id.im_close )
    ImageView mIvClose;
    @Bind( R.id.bt_buy )
    AppCompatButton mBtnBuy;
    @Bind( R.id.available_credits )
    AppCompatTextView mTvAvailableCredits;

    public static ContinuerDialog newInstance() {
        Bundle args = new Bundle();
        ContinuerDialog fragment = new ContinuerDialog();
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A null parent casts without error and leaves callbacks null, which the buy listener
            // checks for.
            callbacks = (ContinuerDialogCallbacks) getParentFragment();
        } catch (ClassCastException ex) {
            // Reached only when a non-null parent does not implement the interface; the message
            // names that parent.
            throw new ClassCastException(getParentFragment().toString() + " must implement ContinuerDialogCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen view is logged on each view creation.
        DraverexApp.getInstance().trackScreen("Continue");

        // Center the dialog window.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.dialog_continuer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        // Without a profile the credit text shows 0.
        profile = DraverexApp.getInstance().getUserProfile();
        int credits = 0;
        if (profile != null) {
            credits = profile.credits;
        }

        // Set listeners
        mIvClose.setOnClickListener(new ContinuerCloseListener(this));

        // The button text uses the fixed value 5, not the user's credits.
        mBtnBuy.setText(String.format(getString(R.string.screen_other_continuer_button_text),5));
        mBtnBuy.setOnClickListener(new ContinuerBuyListener(this));

        // The subtitle is formatted with the balance read above.
        mTvAvailableCredits.setText(String.format(getString(R.string.screen_other_continuer_button_sub_ext),credits));
    }

}
