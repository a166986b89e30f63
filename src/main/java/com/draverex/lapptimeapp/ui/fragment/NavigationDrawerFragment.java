package com.draverex.lapptimeapp.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.DraverexStatusEvent;
import com.draverex.lapptimeapp.bus.event.ProfileChangedEvent;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.UserProfile;
import com.draverex.lapptimeapp.util.LogoHelper;
import com.squareup.otto.Subscribe;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends BaseFragment {

	@Bind(R.id.menu_profile)
	AppCompatCheckedTextView mItemMyProfile;

	@Bind(R.id.menu_post)
	AppCompatCheckedTextView mItemPost;

	@Bind(R.id.menu_chats)
	AppCompatCheckedTextView mItemChats;

	@Bind(R.id.menu_invite)
	AppCompatCheckedTextView mItemInvite;

	@Bind(R.id.menu_faq)
	AppCompatCheckedTextView mItemFaq;

	@Bind(R.id.menu_terms)
	AppCompatCheckedTextView mItemTerms;

	@Bind(R.id.menu_back)
	AppCompatTextView mItemBack;

	@Bind(R.id.menu_buy_tokens)
	AppCompatButton mBtnBuy;

	@Bind(R.id.menu_name)
	AppCompatTextView mName;

	@Bind(R.id.menu_tokens_available)
	AppCompatTextView mAvailableTokens;

	private View mSelectedView;

    DrawerLayout mDrawerLayout;

    View mFragmentContainerView;
    
    ActionBarDrawerToggle mDrawerToggle;

    NavigationDrawerItemListener mCallbacks;

    private AppCompatCheckedTextView mCurrentSelectedItem;
    
	private View.OnClickListener mItemClickListener = new NavigationDrawerClickListener(this);



	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		
		DraverexApp.getInstance().trackScreen("Drawer");

        ButterKnife.bind(this, view);

		mItemPost.setOnClickListener(mItemClickListener);
		mItemChats.setOnClickListener(mItemClickListener);
		mItemMyProfile.setOnClickListener(mItemClickListener);
		mItemInvite.setOnClickListener(mItemClickListener);
		mItemFaq.setOnClickListener(mItemClickListener);
		mItemTerms.setOnClickListener(mItemClickListener);
		mItemBack.setOnClickListener(mItemClickListener);
		mItemBack.setText(LogoHelper.getBackText(getActivity()));

		mBtnBuy.setOnClickListener(mItemClickListener);

		// A failure here is logged and swallowed, so the drawer still inflates when no profile is
		// loaded. mName then keeps its layout text.
		UserProfile userProfile = null;
		try{
			userProfile = DraverexApp.getInstance().getUserProfile();
			mName.setText(userProfile.firstname);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// On first creation this looks up the home item. After a restore it looks up the id saved
		// in onSaveInstanceState(), which is 0 when nothing was checked, so mSelectedView can end
		// up null.
		mSelectedView = view.findViewById(savedInstanceState != null ?
				savedInstanceState.getInt("selected_navigation_drawer_menu_id") : R.id.menu_home);

		// Posting stays disabled until onDraverexStatusEvent reports a draverex that exists and
		// has not expired.
		mItemPost.setEnabled(false);

		// This fills the token count right away instead of waiting for the first bus event. The
		// bus only registers in onResume(), after the view exists.
		onUserProfileUpdatedEvent(new ProfileChangedEvent());
		return view;
	}

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Select the initial item only on first creation.
        setHasOptionsMenu(true);
        // The initial item is only selected when there is no saved state. On a restore, the
        // checked item is not re-selected here, so the activity gets no callback.
        if(savedInstanceState == null && mSelectedView != null && mSelectedView instanceof AppCompatCheckedTextView){
            selectDrawerItem((AppCompatCheckedTextView) mSelectedView);
        }
    }

	@Override
	public void onResume() {
		super.onResume();

		// Registering in onResume() and unregistering in onPause() means bus events reach this
		// fragment only while it is resumed. This keeps events from touching unbound views.
		BusProvider.getInstance().register(this);
	}
	@Override
	public void onPause() {
		BusProvider.getInstance().unregister(this);

		super.onPause();
	}

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The id of the view containing this fragment.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(final int fragmentId, final DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
		mDrawerToggle = new NavigationDrawerToggle(this, getActivity(), mDrawerLayout, 0, 0);

		// The post defers the drawer update until the layout has run its pending work, so the
		// drawer state is read after measurement.
		mDrawerLayout.post(new NavigationDrawerUpdater(this));
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Sets the checked state.
     *
     * @param item new checked item
     * @return true if the item state was changed
     */
    private boolean setCheckedItem(final AppCompatCheckedTextView item) {
        // Selecting the current item again returns false. Because of that, selectDrawerItem fires
        // no duplicate callback but still closes the drawer. Passing null unchecks the current
        // item.
        if (item != mCurrentSelectedItem) {
            if (mCurrentSelectedItem != null) {
                mCurrentSelectedItem.setChecked(false);
            }

            if (item != null) {
                item.setChecked(true);
            }

            mCurrentSelectedItem = item;
            return true;
        }
        return false;
    }

	private void selectDrawerItem(final AppCompatCheckedTextView view) {
        if (setCheckedItem(view) && mCallbacks != null) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mCallbacks.onNavigationDrawerItemClick(view);
        }
        // The drawer closes on every selection, including repeats. It is skipped only before setUp
        // has supplied the layout.
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Any host activity that does not implement NavigationDrawerItemListener fails as soon as
        // it attaches, not later on the first click.
        try {
            mCallbacks = (NavigationDrawerItemListener) activity;
        } catch (final ClassCastException ex) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The callback is dropped on detach so that selections made afterward do not call into a
        // finished activity.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Here 0 stands for no checked item. On restore, findViewById(0) finds nothing, so no item
        // is preselected.
        final int checkedId = mCurrentSelectedItem != null ? mCurrentSelectedItem.getId() : 0;
        savedInstanceState.putInt("selected_navigation_drawer_menu_id", checkedId);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // If the drawer toggle is enabled and the HOME icon is tapped, check for the expand/collapse
        // of the drawer.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        return ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
    }

	@Subscribe
	public void onDraverexStatusEvent(final DraverexStatusEvent event) {
		// The post item is enabled only for a draverex that exists and has not expired. A null or
		// expired one disables it.
		final Draverex draverex = app.getDraverex();
		if (draverex != null && !draverex.isExpired()){
			mItemPost.setEnabled(true);
		}else{
			mItemPost.setEnabled(false);
		}
	}

	@Subscribe
	public void onUserProfileUpdatedEvent(final ProfileChangedEvent event) {
		final UserProfile userProfile = app.getUserProfile();
		// With no profile, the previous token text is left unchanged.
		if (userProfile != null){
			mAvailableTokens.setText(String.format(getString(R.string.menu_txt_you_have_x_tokens), userProfile.credits));
		}
	}


}
