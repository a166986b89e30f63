/*
 * Shows the signed-in user's own post: the post image in a small and a large view, plus lines of
 * profile text. On view creation it binds the views, reads the post and profile from UserSession,
 * fills the views and reports the screen. One click listener serves both images.
 * setBigImageVisible and dismissBigImage switch which image is shown, and each switch leaves
 * exactly one of the two visible.
 */
package com.draverex.lapptimeapp.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.util.AppUtils;
import com.squareup.picasso.Picasso;

/**
 * A {@link Fragment} subclass.
 * Use the {@link MyPostFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyPostFragment extends BaseFragment {
    @Bind(R.id.image)
    ImageView mImage;
    @Bind(R.id.image_big)
    ImageView mImageBig;
    @Bind(R.id.name_age)
    AppCompatTextView mNameAge;
    @Bind(R.id.position)
    AppCompatTextView mPosition;
    @Bind(R.id.tempted_by)
    AppCompatTextView mTemptedBy;
    @Bind(R.id.friends)
    AppCompatTextView mFriends;
    @Bind(R.id.book)
    AppCompatTextView mBook;
    @Bind(R.id.education)
    AppCompatTextView mEducation;
    @Bind(R.id.favorite_brands)
    AppCompatTextView mFavoriteBrands;

    /**
     * Created together with the fragment and attached to both images in populateViews.
     */
    private View.OnClickListener imageClickListener = new PostFragmentClickListener(this);
    private Draverex currentPost;

    public static MyPostFragment newInstance() {
        return new MyPostFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_post, container, false);
        populateViews(rootView);
        DraverexApp.getInstance().trackScreen("My Post");
        return rootView;
    }

    private void populateViews(View rootView) {
        ButterKnife.bind(this, rootView);
        mImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mImage.setOnClickListener(imageClickListener);
        mImageBig.setOnClickListener(imageClickListener);
        currentPost = UserSession.getDraverex();
        UserProfile profile = UserSession.getUserProfile();
        // If either the post or the profile is missing, every view keeps its layout defaults.
        if (currentPost != null && profile != null) {
            // Both image views load the same imgId, so switching between them keeps the same
            // picture.
            Picasso.with(getActivity()).load(currentPost.imgId).noFade().into(mImageBig);
            Picasso.with(getActivity()).load(currentPost.imgId).noFade().into(mImage);
            mTemptedBy.setText(String.format(getString(R.string.screen_my_post_tempted_by_quote), currentPost.temptedBy));
            mNameAge.setText(String.format(getString(R.string.screen_my_post_name_age), profile.getName(), profile.age));
            mPosition.setText(profile.work);
            mBook.setText(profile.favoriteBook);
            mEducation.setText(profile.education);
            mFavoriteBrands.setText(profile.brands);
            // The friends line shows only for a non-empty list; for example friends A and B are
            // joined as "A, B" before being formatted into the string resource.
            if (currentPost.friends != null && currentPost.friends.size() > 0) {
                mFriends.setVisibility(View.VISIBLE);
                mFriends.setText(String.format(getString(R.string.screen_my_post_with_friends), AppUtils.join(currentPost.friends, ", ")));
            } else {
                mFriends.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Visibility is exclusive: one image becomes VISIBLE and the other GONE, so the hidden one
     * takes no layout space.
     */
    public void setBigImageVisible(boolean bigVisible) {
        if (bigVisible) {
            mImageBig.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.GONE);
        } else {
            mImageBig.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when the large image was showing and has now been hidden; it returns false
     * otherwise, including when the views are not bound and mImageBig is null.
     */
    public boolean dismissBigImage() {
        boolean isVisible = false;
        if (mImageBig != null && mImageBig.getVisibility() == View.VISIBLE) {
            setBigImageVisible(false);
            isVisible = true;
        }
        return isVisible;
    }
}
