/*
 * Shows a file that was just captured or imported, with cancel and confirm buttons, and passes
 * either click to the host activity. newInstance packs the file and an is-image flag into the
 * arguments, and onCreate reads them back. onCreateView then inflates the layout, binds the views
 * and loads the image through Picasso, but only when a file is present and the flag is set.
 * onAttach requires the host to implement ItemClickListener.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.ui.listener.ItemClickListener;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MyCameraConfirmFragment extends BaseFragment implements View.OnClickListener {
    private ItemClickListener callbacks;
    private File file;
    private boolean isImage;

    @Bind(R.id.btn_cancel)
    View mBtnCancel;
    @Bind(R.id.btn_confirm)
    View mBtnConfirm;
    @Bind(R.id.image)
    ImageView mImageView;

    /**
     * Both values go in through putSerializable, with the boolean boxed; onCreate reads the flag
     * back with getBoolean.
     */
    public static MyCameraConfirmFragment newInstance(File file, boolean isImage) {
        MyCameraConfirmFragment fragment = new MyCameraConfirmFragment();
        Bundle args = new Bundle();
        args.putSerializable("file", file);
        args.putSerializable("is_image", isImage);
        fragment.setArguments(args);
        return fragment;
    }

    public MyCameraConfirmFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (ItemClickListener) getActivity();
        } catch (ClassCastException e) {
            // Rethrows with the activity's description, so the crash names the host that lacks the
            // listener.
            throw new ClassCastException(getActivity().toString()
                    + " must implement IFragmentCallbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            file = (File) getArguments().getSerializable("file");
            isImage = getArguments().getBoolean("is_image");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_camera_confirm, container, false);
        setupViews(rootView);
        DraverexApp.getInstance().trackScreen("My Camera Confirm");
        return rootView;
    }

    @SuppressLint("NewApi")
    private void setupViews(View rootView) {
        ButterKnife.bind(this, rootView);
        mBtnCancel.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        if (file != null && isImage) {
            // Invalidating first drops any cached copy for this path, so a file rewritten under
            // the same name is decoded again.
            Picasso.with(getActivity()).invalidate(file);
            Picasso.with(getActivity()).load(file).into(mImageView);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler, and the listener tells them apart by the view it
        // receives.
        if (callbacks != null) {
            callbacks.onItemClick(v, this);
        }
    }
}
