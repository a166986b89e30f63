/*
 * Shows a centered, full-screen-styled dialog that offers a boost purchase and shows the user's
 * credit balance. The parent fragment must implement BoostDialogCallbacks: onAttach casts it into
 * callbacks, the buy listener hands the purchase to it, and the close listener just dismisses. The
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

public class BoostDialog extends DialogFragment {

    /**
     * Package-private so the buy listener in this package can reach it; it stays null when there
     * is no parent fragment.
     */
    BoostDialogCallbacks callbacks;
    private UserProfile profile;
    @Bind( R.id.im_close )
    ImageView mIvClose;
    @Bind( R.id.bt_buy )
    AppCompatButton mBtnBuy;
    @Bind( R.id.available_credits )
    AppCompatTextView mTvAvailableCredits;

    public static BoostDialog newInstance() {
        Bundle args = new Bundle();
        BoostDialog fragment = new BoostDialog();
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
            // When the dialog is not nested in a fragment, getParentFragment returns null; casting
            // null succeeds, which leaves callbacks null, and the buy listener checks for that.
            callbacks = (BoostDialogCallbacks) getParentFragment();
        } catch (ClassCastException ex) {
            // Only a non-null parent of the wrong type reaches this branch; the exception is
            // rethrown with a message naming that parent.
            throw new ClassCastException(getParentFragment().toString() + " must implement BoostDialogCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen view is logged each time the view is created, including when it is created
        // again.
        DraverexApp.getInstance().trackScreen("Boost");

        // Center the dialog window.
        getDialog().getWindow().setGravity(Gravity.CENTER);
        return inflater.inflate(R.layout.dialog_boost, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        // When there is no profile, the credit text shows 0.
        profile = DraverexApp.getInstance().getUserProfile();
        int credits = 0;
        if (profile != null) {
            credits = profile.credits;
        }

        // Set listeners
        mIvClose.setOnClickListener(new BoostCloseListener(this));
        // The button text is formatted with the fixed value 10, not with the user's credits.
        mBtnBuy.setText(String.format(getString(R.string.screen_other_boost_button_text),
                10));
        mBtnBuy.setOnClickListener(new BoostBuyListener(this));

        // The subtitle is formatted with the balance read above.
        mTvAvailableCredits.setText(String.format(getString(R.string.screen_other_boost_button_sub_ext),credits));
    }

}
