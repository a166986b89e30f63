/*
 * Sets up the terms layout, records the screen view, and gives the toolbar a title and an up arrow
 * that closes the screen.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;

/**
 * Shows the terms of use. The text is fixed in the layout.
 */
public class TermsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        DraverexApp.getInstance().trackScreen("Terms");
        setupToolbar();
        // There may be no action bar, so the title and up arrow are set only when one exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.screen_terms_title));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The up arrow finishes the activity and reports the item as handled; any other item
            // goes to the base class.
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }
}
