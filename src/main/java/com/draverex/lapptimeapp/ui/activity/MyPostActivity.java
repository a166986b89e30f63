package com.draverex.lapptimeapp.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.ui.fragment.MyPostFragment;

/**
 * Shows the user's current post through MyPostFragment.
 */
public class MyPostActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);

        setupToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.screen_my_post_title));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // After recreation the fragment manager restores the post fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, MyPostFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the screen and goes back to whatever opened it.
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * Back first closes the big photo; only when none is showing does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        // The cast holds only while MyPostFragment is the one fragment placed in the container.
        MyPostFragment fragment = (MyPostFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        // With no fragment yet, or no big photo open, back leaves the screen.
        if (fragment == null || !fragment.dismissBigImage()) {
            super.onBackPressed();
        }
    }
}
