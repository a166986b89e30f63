/*
 * Lets the user type friend names into a growing column of fields. On confirm it writes the
 * non-empty names into the hosting CreateLappActivity's form and hands control back through the
 * activity as an ItemClickListener. A new field is added only when no field is empty, and confirm
 * needs at least one filled field. onResume rebuilds the fields from names already in the form, so
 * returning to this step shows them again. The host must be both a CreateLappActivity and an
 * ItemClickListener: onAttach checks the second, and the later casts assume the first.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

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

/**
 * Step of the create-lapp flow where friend names are typed into dynamic fields. Confirmed names
 * are stored in the activity's DraverexForm.
 */
public class CreateLappFriendsFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.txt_add_friend_names)
    AppCompatTextView mTvFriendNames;

    @Bind(R.id.btn_add)
    AppCompatButton mBtnAdd;

    @Bind(R.id.btn_confirm)
    AppCompatTextView mBtnConfirm;

    @Bind(R.id.container_fields)
    LinearLayout mContainerFields;

    /**
     * The host activity, set in onAttach. Confirm writes nothing unless this and the form are both
     * non-null.
     */
    private ItemClickListener callbacks;

    public static CreateLappFriendsFragment newInstance() {
        Bundle args = new Bundle();
        CreateLappFriendsFragment fragment = new CreateLappFriendsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not an ItemClickListener fails here, at attach time, rather than on
            // the first confirm.
            callbacks = (ItemClickListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement IFragmentCallbacks");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.fragment_create_lapp_friends, container, false);
        initViews(vw);
        DraverexApp.getInstance().trackScreen("Create Lapp Friends");
        return vw;
    }

    private void initViews(View vw) {
        ButterKnife.bind(this, vw);
        hideSoftInput();
        // The subtitle is formatted with the current user's first name.
        mTvFriendNames.setText(String.format(getString(R.string.screen_lapp_crate_friends_subtitle),
                app.getUserProfile().firstname));
        mBtnAdd.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((CreateLappActivity) getActivity())
                .setActionBarTitle(getString(R.string.screen_lapp_crate_friends_title));
    }

    @Override
    public void onResume() {
        super.onResume();
        DraverexForm dto = ((CreateLappActivity) getActivity()).getForm();
        // Only a non-empty saved list replaces the fields; with none saved, the layout's own
        // children stay as they are.
        if (dto != null && dto.friends != null && dto.friends.size() > 0) {
            // Clearing first keeps a second resume from duplicating the rebuilt fields. For
            // example, two saved names give exactly two fields.
            mContainerFields.removeAllViews();
            for (int i = 0; i < dto.friends.size(); i++) {
                addFriendField(dto.friends.get(i));
            }
        }
    }
    
    /**
     * Builds a field limited to 20 characters that capitalizes sentences. A null name leaves it
     * blank, and the field is returned so the caller can focus it.
     */
    private LappEditText addFriendField(String name) {
        LappEditText friendName = new LappEditText(getActivity());
        friendName.getEditTextView().setHint(R.string.screen_lapp_crate_friends_hint_friend);
        friendName.setMaxCharCount(20);
        friendName.getEditTextView().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        if (name != null) {
            friendName.setText(name);
        }
        mContainerFields.addView(friendName);
        return friendName;
    }

    private boolean hasEmptyField() {
        // Stops at the first LappEditText with empty text and skips other child types. An empty
        // container gives false.
        int childCount = mContainerFields.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = mContainerFields.getChildAt(i);
            if (v instanceof LappEditText) {
                LappEditText edit = (LappEditText) v;
                if (TextUtils.isEmpty(edit.getText().toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(final View btn) {
        switch (btn.getId()) {
            case R.id.btn_confirm:
                // validateFields shows its own error when it fails, so nothing more is done here
                // in that case.
                if (validateFields()) {
                    hideSoftInput();
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    DraverexForm dto = ((CreateLappActivity) getActivity()).getForm();
                    if (dto != null && callbacks != null) {
                        // A fresh list replaces the old names, so cleared fields drop out. Empty
                        // fields are skipped: fields holding X, empty and Y give the list X, Y.
                        dto.friends = new ArrayList<String>();
                        int childCount = mContainerFields.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            View v = mContainerFields.getChildAt(i);
                            if (v instanceof LappEditText) {
                                LappEditText edit = (LappEditText) v;
                                if (!TextUtils.isEmpty(edit.getText().toString())) {
                                    dto.friends.add(edit.getText().toString());
                                }
                                IBinder token = edit.getEditTextView().getWindowToken();
                                // The keyboard is hidden against each field's own window token.
                                imm.hideSoftInputFromWindow(token, 0);
                            }
                        }
                        // The host receives the confirm button and this fragment.
                        callbacks.onItemClick(btn, this);
                    }
                }
                break;
            case R.id.btn_add:
                // With one blank field already present, pressing add does nothing. This keeps
                // blank fields from piling up.
                if (!hasEmptyField()) {
                    LappEditText edit = addFriendField(null);
                    edit.getEditTextView().requestFocus();
                }
                break;
        }
    }

    private boolean validateFields() {
        boolean isValid = false;
        int childCount = mContainerFields.getChildCount();
        // Stops at the first LappEditText holding text, so one filled field is enough for the form
        // to be valid.
        for (int i = 0; i < childCount; i++) {
            View v = mContainerFields.getChildAt(i);
            if (v instanceof LappEditText) {
                LappEditText edit = (LappEditText) v;
                if (!TextUtils.isEmpty(edit.getText().toString())) {
                    isValid = true;
                    break;
                }
            }
        }

        // The error is shown only when every field is empty or there are no fields.
        if (!isValid) {
            MessageUtils.showError(getActivity(),
                    getString(R.string.error_please_fill_in_fields));
        }
        return isValid;
    }
}
