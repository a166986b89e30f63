/*
 * Lets the user either pick a suggestion from a spinner or type a wish of their own, then confirm
 * through a listener that is handed this fragment. setupViews binds the views, fills the spinner
 * from a string array and starts it with no suggestion chosen. onResume posts a runnable with the
 * activity's form to the spinner, so it runs on the main thread after onResume returns.
 * validateSelection blocks confirming when neither a suggestion nor text is given.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.DraverexForm;
import com.draverex.lapptimeapp.ui.activity.CreateLappActivity;
import com.draverex.lapptimeapp.ui.listener.ItemClickListener;
import com.draverex.lapptimeapp.ui.widget.LappEditText;
import com.draverex.lapptimeapp.util.MessageUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class CreateLappTemptedFragment extends BaseFragment {

    @Bind(R.id.select_suggestions)
    AppCompatSpinner mSelectSuggestions;
    @Bind(R.id.et_own_desire)
    LappEditText mEtDesire;
    @Bind(R.id.btn_confirm)
    AppCompatTextView mBtnConfirm;

    /**
     * Package-private and set in onAttach from the host activity, so helpers in this package that
     * receive the fragment can reach it.
     */
    ItemClickListener mCallbacks;

    public static CreateLappTemptedFragment newInstance() {
        final Bundle args = new Bundle();
        final CreateLappTemptedFragment fragment = new CreateLappTemptedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (ItemClickListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement IFragmentCallbacks");
        }
    }

    @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_lapp_tempted, container, false);
        setupViews(root);
        DraverexApp.getInstance().trackScreen("Create Lapp Tempted");
        return root;
    }

    private void setupViews(View root) {
        ButterKnife.bind(this, root);
        // Closes the soft keyboard each time the views are set up.
        hideSoftInput();

        ArrayList<String> suggestionList = new ArrayList<String>(Arrays.asList(getActivity().getResources().getStringArray(R.array.arr_tempted_suggestions)));
        // The adapter is given the layout for the closed spinner, and the next line sets a
        // separate layout for the dropdown rows.
        ArrayAdapter<String> adapter = new TemptedSuggestionAdapter(this, getActivity(), R.layout.dropdown_spinner_tempted, suggestionList);
        adapter.setDropDownViewResource(R.layout.dropdown_item_tempted);
        mSelectSuggestions.setAdapter(adapter);

        mSelectSuggestions.getViewTreeObserver().addOnGlobalLayoutListener(new SuggestionWidthListener(this));
        // select the position past the last suggestion, i.e. nothing chosen yet
        mSelectSuggestions.setSelection(mSelectSuggestions.getAdapter().getCount());

        mEtDesire.getEditTextView().addTextChangedListener(new TemptedDesireWatcher(this));
        mBtnConfirm.setOnClickListener(new TemptedSubmitClickListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((CreateLappActivity)getActivity()).setActionBarTitle(getString(R.string.screen_lapp_crate_tempted_title));
    }



    @Override
    public void onResume() {
        super.onResume();
        // The form is read again on every resume, so the posted runnable gets the activity's
        // current form.
        DraverexForm form = ((CreateLappActivity)getActivity()).getForm();
        mSelectSuggestions.post(new TemptedSelectionRunnable(this, form));
    }

    /**
     * Fails only when both conditions hold: the spinner sits at the past-the-end position chosen
     * in setupViews (with 5 suggestions, position 5) and the wish text is empty. Either a chosen
     * suggestion or any typed text lets it pass.
     */
    final boolean validateSelection() {
        if (mSelectSuggestions.getSelectedItemPosition() == mSelectSuggestions.getAdapter().getCount() &&
                TextUtils.isEmpty(mEtDesire.getText())) {
            // The user sees a message and false is returned.
            MessageUtils.showMessage(getActivity(), getString(R.string.error_select_option));
            return false;
        }
        return true;
    }

}
