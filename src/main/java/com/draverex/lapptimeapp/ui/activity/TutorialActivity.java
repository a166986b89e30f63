/*
 * Tutorial screen that builds four title and subtitle pages and shows them in a ViewPager with a
 * page indicator. It writes the current page's texts into two text views. onCreate must bind the
 * views before the pager is set up and before showPage(0), since both use the bound fields. A
 * TutorialPageChangeListener is attached to the pager, and an app version check is subscribed
 * through the activity's subscriptions. Tapping the login text opens LoginActivity and finishes
 * this screen.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.model.TutorialPage;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.ui.adapter.TutorialPagerAdapter;
import com.draverex.lapptimeapp.ui.widget.MyPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import rx.android.app.AppObservable;

public class TutorialActivity extends BaseActivity {

    @Bind(R.id.indicator)
    MyPagerIndicator mIndicator;

    @Bind(R.id.pager)
    ViewPager mPager;

    @Bind(R.id.page_title_text_view)
    AppCompatTextView mTitleText;

    @Bind(R.id.page_content_text_view)
    AppCompatTextView mPageText;


    private TutorialPagerAdapter pagerAdapter;

    private List<TutorialPage> pages;

    // activity override methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tutorial_activity_layout);

        // Records a screen view named Tutorial through the app's tracking.
        DraverexApp.getInstance().trackScreen("Tutorial");

        // Binding looks the views up in the layout inflated just above, so it must follow
        // setContentView; before it, the fields are null.
        ButterKnife.bind(this);

        // List order is page order: index 0 is the first slide, and showPage positions index into
        // this same list.
        pages = new ArrayList<>();
        pages.add(new TutorialPage(getString(R.string.screen_tutorial_title1), getString(R.string.screen_tutorial_subtitle1), R.drawable.tutorial_first_slide));
        pages.add(new TutorialPage(getString(R.string.screen_tutorial_title2), getString(R.string.screen_tutorial_subtitle2), R.drawable.tutorial_second_slide));
        pages.add(new TutorialPage(getString(R.string.screen_tutorial_title3), getString(R.string.screen_tutorial_subtitle3), R.drawable.tutorial_third_slide));
        pages.add(new TutorialPage(getString(R.string.screen_tutorial_title4), getString(R.string.screen_tutorial_subtitle4), R.drawable.tutorial_fourth_slide));

        // init view pager
        pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), pages);
        mPager.setAdapter(pagerAdapter);
        mIndicator.setViewPager(mPager);
        mPager.addOnPageChangeListener(new TutorialPageChangeListener(this));

        // show first page
        showPage(0);

        // The server names the app's current version; a newer one shows the update notice.
        subscriptions.add(AppObservable.bindActivity(this, RestClient.getApiService().appVersionGet())
                .subscribe(new AppVersionSubscriber(this)));
    }

    @Override
    protected boolean hasActionBar() {
        // Returning false tells BaseActivity that this screen has no action bar.
        return false;
    }


    // general methods

    void showPage(int position) {
        // position must be 0 to 3 for the four pages; any other index makes the list throw
        // IndexOutOfBoundsException.
        TutorialPage page = pages.get(position);
        mTitleText.setText(page.getTitle());
        mPageText.setText(page.getSubTitle());
    }

    @OnClick(R.id.login_from_tutorial_text_view)
    public void start() {
        openActivity(LoginActivity.class);
        // finish() removes the tutorial from the back stack, so Back from the login screen does
        // not return here.
        finish();
    }

}
