/*
 * Presets four horizontal pickers from the stored session and the activity's form, then on confirm
 * maps each picker's position to a value string and writes it into that form. onAttach takes the
 * host activity as the click callback. onCreateView inflates the layout and fills the views, and
 * onActivityCreated sets the toolbar title. setupViews, onActivityCreated and onClick all cast the
 * host to CreateLappActivity, so the fragment only works inside that activity.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.DraverexForm;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.ui.activity.CreateLappActivity;
import com.draverex.lapptimeapp.ui.listener.ItemClickListener;
import com.draverex.lapptimeapp.ui.widget.HorizontalPicker;
import com.draverex.lapptimeapp.util.OpenHoursUtil;

import java.util.Arrays;

/**
 * Second step of the create-lapp flow: collects gender, party type, minimum age and range into the
 * activity's form and hands control back through the attached activity's callback.
 */
public class CreateLappParametersFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.picker_gender)
    HorizontalPicker mPickerGender;
    @Bind(R.id.picker_party_type)
    HorizontalPicker mPickerPartyType;
    @Bind(R.id.picker_min_age)
    HorizontalPicker mPickerMinAge;
    @Bind(R.id.picker_distance)
    HorizontalPicker mPickerDistance;
    @Bind(R.id.text_bottom)
    AppCompatTextView mTvBottom;
    @Bind(R.id.btn_confirm)
    AppCompatTextView mBtnConfirm;

    /**
     * Set in onAttach from the host activity; onClick notifies it once the form has been filled.
     */
    private ItemClickListener mCallbacks;

    /**
     * The arguments bundle is empty, and this class reads nothing back from it.
     */
    public static CreateLappParametersFragment newInstance() {
        final Bundle args = new Bundle();
        final CreateLappParametersFragment fragment = new CreateLappParametersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that doesn't implement ItemClickListener is rejected at attach time with a
            // message naming the host, instead of failing on the first click.
            mCallbacks = (ItemClickListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement IFragmentCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_create_lapp_parameters, container, false);
        setupViews(root);
        DraverexApp.getInstance().trackScreen("Create Lapp Parameters");
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after the host activity's onCreate, so the activity's setup is done before its
        // title is changed.
        super.onActivityCreated(savedInstanceState);
        ((CreateLappActivity)getActivity()).setActionBarTitle(getString(R.string.screen_lapp_crate_parameters_title));
    }

    private void setupViews(View root) {
        // Must run first: every field used below stays null until the views are bound.
        ButterKnife.bind(this, root);

        mBtnConfirm.setOnClickListener(this);
        // The closing time inserted into the bottom text is derived from the open hours stored in
        // the session.
        mTvBottom.setText(getString(R.string.screen_lapp_create_paramters_bottom_description, OpenHoursUtil.getClosingTime(UserSession.getOpenHours())));

        DraverexForm form = ((CreateLappActivity)getActivity()).getForm();
        // The starting positions come from different sources: gender from the user profile and
        // last entry, party type from the current form, min age from the last entry, and distance
        // from a fixed range index.
        mPickerGender.setItems(Arrays.asList(getResources().getStringArray(R.array.arr_genders)), DraverexForm.getGenderIndex(UserSession.getUserProfile(), UserSession.getLastDraverex(), getActivity()));
        mPickerPartyType.setItems(Arrays.asList(getResources().getStringArray(R.array.arr_party_types)), DraverexForm.getPartyTypeIndex(form));
        mPickerMinAge.setItems(Arrays.asList(getResources().getStringArray(R.array.arr_min_ages)), DraverexForm.getMinAgeIndex(UserSession.getLastDraverex(), getActivity()));
        mPickerDistance.setItems(Arrays.asList(getResources().getStringArray(R.array.arr_distances)), DraverexForm.getRangeIndex());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                if (isValid()) {
                    hideSoftInput();
                    DraverexForm form = ((CreateLappActivity) getActivity()).getForm();
                    // If either the form or the callback is null, nothing is written and the
                    // activity is not notified.
                    if (form != null && mCallbacks != null) {
                        // Each picker's real position indexes a parallel values array, not the
                        // display array used in setItems. A position past the end falls back to
                        // the first value: with three values and position 5, vals[0] is written.
                        String[] vals = getResources().getStringArray(R.array.arr_gender_values);
                        String val = vals.length > mPickerGender.getRealPosition() ? vals[mPickerGender.getRealPosition()] : vals[0];
                        form.lookingFor = val;

                        vals = getResources().getStringArray(R.array.arr_party_type_values);
                        val = vals.length > mPickerPartyType.getRealPosition() ? vals[mPickerPartyType.getRealPosition()] : vals[0];
                        form.partyType = val;

                        vals = getResources().getStringArray(R.array.arr_min_age_values);
                        val = vals.length > mPickerMinAge.getRealPosition() ? vals[mPickerMinAge.getRealPosition()] : vals[0];
                        form.minAge = val;

                        vals = getResources().getStringArray(R.array.arr_distance_values);
                        val = vals.length > mPickerDistance.getRealPosition() ? vals[mPickerDistance.getRealPosition()] : vals[0];
                        form.range = val;

                        // Called only after all four form fields are written, so the activity
                        // sees a filled form when it moves on.
                        mCallbacks.onItemClick(view, this);
                    }
                }
        }
    }

    private boolean isValid() {
        return true;
    }
}
