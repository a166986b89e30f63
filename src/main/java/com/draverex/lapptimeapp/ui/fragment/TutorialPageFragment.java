/*
 * Shows one tutorial page as a single image. newInstance stores a drawable resource id in the
 * arguments, and onCreate reads it back. onViewCreated binds the view and sets the image. The
 * class extends Fragment, not BaseFragment, so it keeps no app reference and no subscriptions, and
 * it does not call ButterKnife.unbind.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;

public class TutorialPageFragment extends Fragment {

    /**
     * Key under which newInstance stores the drawable id and onCreate reads it.
     */
    public static String DRAWABLE_ID_KEY = "drawable_id";

    @Bind(R.id.image)
    ImageView mImage;

    private int drawableId;

    /**
     * Create a new instance of the Tutorial Page fragment
     */
    public static TutorialPageFragment newInstance(int drawableId) {
        Bundle args = new Bundle();
        args.putInt(DRAWABLE_ID_KEY, drawableId);
        TutorialPageFragment fragment = new TutorialPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, drawableId keeps its default of 0.
        if (getArguments() != null) {
            drawableId = getArguments().getInt(DRAWABLE_ID_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DraverexApp.getInstance().trackScreen("Tutorial Page");
        // Only inflation happens here. Binding waits until onViewCreated, when the inflated view
        // is passed back in.
        return inflater.inflate(R.layout.fragment_tutorial_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        // Sets the resource id read in onCreate, so onCreate must have run before this point.
        mImage.setImageResource(drawableId);
    }
}
