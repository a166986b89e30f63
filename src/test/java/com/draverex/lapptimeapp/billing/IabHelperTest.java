/*
 * Tests IabHelper against the billing service that Jobs.playBilling registers for binding, on a
 * plain host activity. setUp starts each helper and waits for its setup result. results and
 * purchases collect the callbacks in order, and each test removes entries as it checks them. The
 * tests cover which activity results count as a purchase, and the rule that one operation runs at
 * a time and only after a successful bind.
 */
package com.draverex.lapptimeapp.billing;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.draverex.lapptimeapp.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the billing helper that the purchases rest on, against Play's billing service (the
 * stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

    /**
     * The bind action of the billing service; declaring it unbindable makes the next setup fail.
     */
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<IabResult> results = new ArrayList<>();
    private final List<Purchase> purchases = new ArrayList<>();

    @Test
    public void onlyAPaidResultOfItsOwnPurchaseScreenIsAPurchase() throws Exception {
        InAppBillingService billing = Jobs.playBilling();
        IabHelper helper = setUp();
        helper.launchPurchaseFlow(host, "credits_10", 7, this::purchaseFinished, "payload");

        // Request code 8 is not the 7 the flow was launched with, so the helper returns false and
        // no callback runs.
        assertFalse(helper.handleActivityResult(8, Activity.RESULT_OK, new Intent()));
        // Each of these four answers for request 7 ends with a failure and a null purchase: no
        // data, response code 6, a cancel, and an unexpected result code.
        helper.handleActivityResult(7, Activity.RESULT_OK, null);
        helper.handleActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 6));
        helper.handleActivityResult(7, Activity.RESULT_CANCELED, new Intent());
        helper.handleActivityResult(7, Activity.RESULT_FIRST_USER, new Intent());
        // Without payNextPurchase the service cancels. finishPurchase turns the saved purchase
        // intent into the result Play would return.
        billing.payNextPurchase();
        Instrumentation.ActivityResult paid = billing.finishPurchase(Jobs.purchaseScreen(host));
        assertTrue(helper.handleActivityResult(7, paid.getResultCode(), paid.getResultData()));

        // There are five callbacks, four failures and the paid one, and none comes from request 8.
        assertEquals(5, results.size());
        for (int i = 0; i < 4; i++) {
            assertTrue(results.get(i).isFailure());
            assertNull(purchases.get(i));
        }
        assertTrue(results.get(4).isSuccess());
        assertEquals("credits_10", purchases.get(4).getSku());
    }

    @Test
    public void operationsRunOneAtATimeAndOnlyOnceTheServiceIsBound() throws Exception {
        Jobs.playBilling();
        IabHelper helper = setUp();
        // An unknown sku fails at once, with no purchase screen, and leaves the helper free.
        helper.launchPurchaseFlow(host, "unknown_product", 7, this::purchaseFinished, "");
        assertTrue(results.remove(0).isFailure());
        helper.launchPurchaseFlow(host, "credits_10", 7, this::purchaseFinished, "");
        try {
            // While the credits_10 flow waits for its activity result, a query throws
            // IllegalStateException and its callback never runs.
            helper.queryInventoryAsync(true, CurrentUserSource.getCreditSkus(), (result, inventory) -> fail());
            fail();
        } catch (IllegalStateException expected) {
        }
        helper.handleActivityResult(7, Activity.RESULT_CANCELED, new Intent());
        assertTrue(results.remove(0).isFailure());
        List<Inventory> inventories = new ArrayList<>();
        helper.queryInventoryAsync(true, CurrentUserSource.getCreditSkus(), (result, inventory) -> inventories.add(inventory));
        Jobs.waitFor(() -> !inventories.isEmpty());

        // From here binding fails, so setup reports failure at once, and a later purchase flow
        // throws instead of reporting.
        shadowOf(app).declareActionUnbindable(BIND);
        IabHelper unavailable = new IabHelper(host, "key");
        unavailable.startSetup(results::add);
        assertTrue(results.remove(0).isFailure());
        try {
            unavailable.launchPurchaseFlow(host, "credits_10", 7, this::purchaseFinished, "");
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    private IabHelper setUp() {
        IabHelper helper = new IabHelper(host, "key");
        helper.startSetup(results::add);
        Jobs.waitFor(() -> !results.isEmpty());
        assertTrue(results.remove(0).isSuccess());
        return helper;
    }

    /**
     * Both arguments are recorded, a null purchase included, so the two lists stay aligned by
     * index.
     */
    private void purchaseFinished(IabResult result, Purchase purchase) {
        results.add(result);
        purchases.add(purchase);
    }
}
