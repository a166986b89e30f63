/*
 * Test screen for in-app billing that runs an IabHelper in the "fake" billing mode. onCreate
 * builds the helper and starts its asynchronous setup. The buy button launches a purchase flow,
 * and its result returns through onActivityResult into the helper, which reports to the listener
 * objects held in fields, each built around this activity. updateDetails appends the details of
 * the products from getSkuList to the text view. onDestroy disposes the helper and nulls it, so
 * later results are ignored.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.billing.BoutiqueProduct;
import com.draverex.lapptimeapp.billing.IabHelper;
import com.draverex.lapptimeapp.billing.Inventory;
import com.draverex.lapptimeapp.billing.OnConsumeFinishedListener;
import com.draverex.lapptimeapp.billing.OnIabPurchaseFinishedListener;
import com.draverex.lapptimeapp.billing.OnQueryInventoryFinishedListener;
import com.draverex.lapptimeapp.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class IabTestActivity extends BaseActivity {

    /**
     * Request code passed to launchPurchaseFlow; the helper recognises the returning result in
     * onActivityResult by this value.
     */
    private static final int RC_LOCAL_PURCHASE = 10001;
    private String billingMode = "fake";
    @Bind(R.id.product_details) AppCompatTextView mProductDetails;
    IabHelper iabHelper;
    OnQueryInventoryFinishedListener inventoryListener = new IabTestInventoryListener(this);
    OnConsumeFinishedListener consumeListener = new IabTestConsumeListener(this);
    OnIabPurchaseFinishedListener purchaseListener = new IabTestPurchaseListener(this);
    /**
     * Purchase guard read by onBuyClick: a value of 4 or more blocks the purchase flow.
     */
    int fuelLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iab_test);
        ButterKnife.bind(this);
        setupToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("IAB Test");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The helper must exist before setup starts and before any click reaches onBuyClick, which
        // uses it without a null check.
        iabHelper = new IabHelper(this, billingMode);
        iabHelper.enableDebugLogging(true);
        iabHelper.startSetup(new IabTestSetupListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Timber.d("Destroying helper.");
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // After onDestroy the helper is null, so a late result is dropped instead of being
        // dereferenced.
        if (iabHelper == null) return;
        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Timber.d("onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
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

    @Override
    protected boolean isDrawerEnabled() {
        return false;
    }

    /**
     * Calls consume on the purchase and reports true in every case.
     */
    boolean disposePurchase(Purchase purchase) {
        purchase.consume();
        return true;
    }

    @OnClick(R.id.btn_buy)
    public void onBuyClick(View view) {
        Timber.d("Buy gas button clicked.");
        // For example, fuelLevel 3 continues to the purchase flow, while 4 or 5 only logs and
        // returns.
        if (fuelLevel >= 4) {
            // No need to buy more gas!
            Timber.v("Your tank is full. Drive around a bit!");
            return;
        }

        // launch the gas purchase UI flow.
        // We will be notified of completion via purchaseListener
        Timber.d("Launching purchase flow for gas.");

        // The last argument is an empty payload string; completion is reported to
        // purchaseListener.
        iabHelper.launchPurchaseFlow(this, "test_product_1", RC_LOCAL_PURCHASE, purchaseListener, "");
    }

    /**
     * The products whose details are queried and shown, each once.
     */
    final List<String> getSkuList() {
        // A new list is built on each call, so a caller that changes it does not affect later
        // calls.
        List<String> skuList = new ArrayList<>();
        skuList.add("test_product_1");
        skuList.add("test_product_2");
        return skuList;
    }

    void updateDetails(Inventory inventory) {
        Timber.v("------------------------ updateDetailsUi -------------- " + inventory);
        if (inventory == null)
            return;

        List<String> skuList = getSkuList();
        for (String sku : skuList) {
            BoutiqueProduct skuDetails = inventory.getProduct(sku);
            Timber.v("------------------------ updateDetailsUi -------------- skuDetails " + skuDetails);
            // Products the inventory does not contain are skipped rather than shown empty.
            if (skuDetails == null)
                continue;

            // The text is appended and never cleared, so two calls with the same inventory show
            // each product twice.
            appendSkuDetails(skuDetails);
        }
    }

    private void appendSkuDetails(BoutiqueProduct skuDetails) {
        // Each block starts with a newline and a dashed separator, then puts sku, title, price and
        // description on their own lines.
        StringBuffer sb = new StringBuffer("\n");
        sb.append("----------").append("\n")
                .append(skuDetails.getSku()).append("\n")
                .append(skuDetails.getTitle()).append("\n")
                .append(skuDetails.getPrice()).append("\n")
                .append(skuDetails.getDescription()).append("\n");
        mProductDetails.append(sb);
    }
}
