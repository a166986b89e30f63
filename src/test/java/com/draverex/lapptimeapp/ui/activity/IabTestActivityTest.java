/*
 * Tests IabTestActivity with the plain Robolectric runner against the billing service that
 * Jobs.playBilling returns. JUnit builds a new test instance, and so a new billing field, for each
 * test. The first test checks the product list, shows that an unpaid purchase leaves fuelLevel at
 * 0, and that a paid one raises it to 1 and is consumed. The second test pays for a purchase but
 * destroys the screen before the result reaches it. It then checks that the binding was released,
 * and that the next screen consumes the purchase as it starts.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.app.Instrumentation;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.draverex.lapptimeapp.Jobs;
import com.draverex.lapptimeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The billing test screen against Play's billing service (the stand-in): set up, the products'
 * details, a purchase, its consumption, and the helper disposed with the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IabTestActivityTest {

    private final InAppBillingService billing = Jobs.playBilling();

    @Test
    public void theScreenShowsTheProductsAndBuysAndConsumesTheFirst() throws Exception {
        IabTestActivity screen = Robolectric.buildActivity(IabTestActivity.class).setup().get();
        // The product details fill in after the helper's setup and queries, so the test waits for
        // text.
        Jobs.waitFor(() -> screen.mProductDetails.length() > 0);
        String product1 = "\n----------\ntest_product_1\nTest product 1\n€0.99\nA product of the billing test screen\n";
        // The second product's block is the first with every '1' replaced by '2', which gives
        // "test_product_2" and "Test product 2" at the same "€0.99".
        assertEquals(product1 + product1.replace('1', '2'), screen.mProductDetails.getText().toString());

        buy(screen, false);
        // The unpaid purchase leaves fuelLevel at 0.
        assertEquals(0, screen.fuelLevel);
        buy(screen, true);
        Jobs.waitFor(() -> screen.fuelLevel == 1);
        // After consumption, the billing service lists no owned purchases.
        assertTrue(Jobs.owned(billing).isEmpty());
    }

    @Test
    public void aPurchaseLeftOwnedIsConsumedWhenTheScreenStarts() throws Exception {
        ActivityController<IabTestActivity> first = Robolectric.buildActivity(IabTestActivity.class).setup();
        Jobs.waitFor(() -> first.get().mProductDetails.length() > 0);
        billing.payNextPurchase();
        first.get().findViewById(R.id.btn_buy).performClick();
        // Paid, but the result is never passed to the screen, so the purchase stays owned.
        billing.finishPurchase(Jobs.purchaseScreen(first.get()));
        first.pause().stop().destroy();
        // One released binding shows that destroying the screen disposed of the helper.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());

        IabTestActivity screen = Robolectric.buildActivity(IabTestActivity.class).setup().get();
        Jobs.waitFor(() -> screen.fuelLevel == 1);
        assertTrue(Jobs.owned(billing).isEmpty());
    }

    /**
     * Taps buy, and the user of Play's purchase screen pays only when the test says so.
     */
    private void buy(IabTestActivity screen, boolean pay) {
        if (pay) {
            billing.payNextPurchase();
        }
        screen.findViewById(R.id.btn_buy).performClick();
        // Taken before the purchase ends, so its request code can be handed back with the result.
        ShadowActivity.IntentSenderRequest request = shadowOf(screen).getLastIntentSenderRequest();
        Instrumentation.ActivityResult result = billing.finishPurchase(Jobs.purchaseScreen(screen));
        // Hands the purchase screen's result to the activity, then idles so its handling
        // completes.
        shadowOf(screen).callOnActivityResult(request.requestCode, result.getResultCode(), result.getResultData());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
