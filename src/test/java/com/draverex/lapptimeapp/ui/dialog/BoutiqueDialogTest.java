/*
 * Drives the home screen's boutique from start to end. Each test signs in a user, builds the home
 * activity and waits for the credit products, then opens the boutique from a different place. A
 * product tap goes through buy, which plays the billing service's purchase screen and hands its
 * result back to the activity. The user's credits, the lapp's state in the session and the items
 * the billing service still owns show what the app made of each result. The billing instance lives
 * as long as the test object, and the controller is kept so that leave can tear the screen down.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.app.Instrumentation;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.draverex.lapptimeapp.Jobs;
import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.billing.BuyTokensSource;
import com.draverex.lapptimeapp.model.Draverex;
import com.draverex.lapptimeapp.model.DraverexForm;
import com.draverex.lapptimeapp.model.DraverexStatus;
import com.draverex.lapptimeapp.model.OpenHoursForm;
import com.draverex.lapptimeapp.prefs.BoutiqueRepository;
import com.draverex.lapptimeapp.prefs.UserSession;
import com.draverex.lapptimeapp.rest.RestClient;
import com.draverex.lapptimeapp.server.StandInTestRunner;
import com.draverex.lapptimeapp.server.StandIns;
import com.draverex.lapptimeapp.ui.activity.HomeActivity;
import com.draverex.lapptimeapp.ui.fragment.HomeSyncProgressFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boutique: opened from the drawer, from a boost and from a continue with too few credits; a
 * tap on a product starts the purchase through Play's billing service (the stand-in), and only a
 * purchase that Play and the backend both take as paid gives credits.
 */
@RunWith(StandInTestRunner.class)
public class BoutiqueDialogTest {

    /**
     * buy arms this instance and reads its purchase results, and the assertions read what it still
     * owns.
     */
    private final InAppBillingService billing = Jobs.playBilling();
    private ActivityController<HomeActivity> controller;

    /**
     * The bus outlives the test: the screen leaves it as it does when the user leaves.
     */
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    @Test
    public void theDrawerOpensTheBoutiqueWhereAPaidPurchaseGivesCredits() throws Exception {
        Jobs.signIn("boutique-1", "Ann", "female", 30);
        HomeActivity home = home();
        home.findViewById(R.id.menu_buy_tokens).performClick();
        // idleFor runs the main looper's tasks due within the next 250 ms, so the drawer click's
        // delayed work has run before the boutique is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        ListView list = (ListView) boutique(home).getView().findViewById(R.id.lv_boutique);
        // Each row is its title followed by its price; in the billing service credits_N costs N ×
        // 100000 micros, so 30 credits is 3,000,000 micros, shown as €3.00.
        String[] rows = {"10 tokens €1.00", "30 tokens €3.00", "60 tokens €6.00", "120 tokens €12.00"};
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.title)).getText() + " " + ((TextView) row.findViewById(R.id.price)).getText());
        }

        // Row 1 is the 30-token product, paid at the billing service and marked paid at the
        // backend, so the profile should reach 30 credits.
        buy(home, 1, true, true);
        Jobs.waitFor(() -> DraverexApp.getInstance().getUserProfile().credits == 30);
        assertEquals("You have 30 tokens", ((TextView) home.findViewById(R.id.menu_tokens_available)).getText().toString());
        // The owned list empties only once the app has consumed the purchase, which lets the same
        // product be bought again.
        Jobs.waitFor(() -> Jobs.owned(billing).isEmpty());
    }

    @Test
    public void aBoostWithTooFewCreditsGoesOnOnceTheCreditsAreBought() throws Exception {
        Jobs.signIn("boutique-2", "Bea", "female", 30);
        runningLapp();
        HomeActivity home = home();
        // The home fragment fills its container later, so the test waits for the sync progress
        // screen and its view before tapping boost.
        Jobs.waitFor(() -> child(home) instanceof HomeSyncProgressFragment && child(home).getView() != null);
        child(home).getView().findViewById(R.id.btn_boost).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The boost dialog's buy button opens the boutique, whose arguments record where it was
        // opened from.
        click(child(home).getChildFragmentManager().findFragmentByTag("boost"), R.id.bt_buy);
        assertEquals(BuyTokensSource.BOOST, boutique(home).getArguments().getSerializable("purchase_type"));

        // Row 0 buys 10 credits. The boost then goes through and the balance is back at 0, so the
        // boost spent what was bought.
        buy(home, 0, true, true);
        Jobs.waitFor(() -> UserSession.getDraverex().isBoostUsed);
        assertEquals(0, DraverexApp.getInstance().getUserProfile().credits);
    }

    @Test
    public void aContinueWithTooFewCreditsGoesOnOnceTheCreditsAreBought() throws Exception {
        Jobs.signIn("boutique-3", "Cat", "female", 30);
        // A running lapp, a limited sync status and no active session bring up the "pay" dialog
        // that the test waits for.
        UserSession.setDraverex(runningLapp());
        UserSession.setDraverexStatus(new DraverexStatus(DraverexStatus.Status.SYNC_LIMITED));
        DraverexApp.sessionActive = false;
        HomeActivity home = home();
        Jobs.waitFor(() -> child(home) != null && child(home).getChildFragmentManager().findFragmentByTag("pay") != null);
        click(child(home).getChildFragmentManager().findFragmentByTag("pay"), R.id.bt_buy);
        assertEquals(BuyTokensSource.DRAVEREX_UPGRADE, boutique(home).getArguments().getSerializable("purchase_type"));

        buy(home, 0, true, true);
        Jobs.waitFor(() -> UserSession.getDraverex().isUpgraded);
        // 10 credits are bought, the upgrade goes through and 5 remain, so the upgrade took 5 of
        // them.
        assertEquals(5, DraverexApp.getInstance().getUserProfile().credits);
    }

    @Test
    public void onlyAPurchasePaidAtPlayAndAtTheBackendGivesCredits() throws Exception {
        Jobs.signIn("boutique-4", "Dee", "female", 30);
        HomeActivity home = home();

        // Each attempt opens the boutique directly, with no source.
        BoutiqueDialog.show(home, BuyTokensSource.NONE);
        shadowOf(Looper.getMainLooper()).idle();
        // Without payNextPurchase the purchase screen cancels with RESULT_CANCELED and response
        // code 1, so nothing is bought and the app says so.
        buy(home, 0, false, false);
        assertEquals(home.getString(R.string.screen_boutique_nothing_bought), ShadowToast.getTextOfLatestToast());

        BoutiqueDialog.show(home, BuyTokensSource.NONE);
        shadowOf(Looper.getMainLooper()).idle();
        // Paid at the billing service but never marked paid at the backend: the toast reads
        // "unpaid", no credits are added, and credits_10 stays owned instead of being consumed.
        buy(home, 0, true, false);
        Jobs.waitFor(() -> "unpaid".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, DraverexApp.getInstance().getUserProfile().credits);
        assertEquals("[credits_10]", Jobs.owned(billing).toString());
    }

    /**
     * The home screen of the signed-in user, once the credit products are known.
     */
    private HomeActivity home() {
        // setup runs create, start and resume; the controller is kept for leave.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Tests go on only once the credit product details are loaded, so the boutique opens with
        // its products.
        Jobs.waitFor(() -> BoutiqueRepository.getCreditsSkuDetails() != null);
        return home;
    }

    private static BoutiqueDialog boutique(HomeActivity home) {
        return (BoutiqueDialog) home.getSupportFragmentManager().findFragmentByTag("buy");
    }

    /**
     * The screen that the home fragment shows for the lapp's status.
     */
    private static Fragment child(HomeActivity home) {
        Fragment homeFragment = home.getSupportFragmentManager().findFragmentByTag("home_fragment");
        // Null while the home fragment isn't added yet, so the waits can call this before the
        // screen exists.
        return homeFragment == null ? null : homeFragment.getChildFragmentManager().findFragmentById(R.id.container_fragment);
    }

    private static void click(Fragment dialog, int viewId) {
        ((DialogFragment) dialog).getDialog().findViewById(viewId).performClick();
        // Idling runs what the click posted to the main looper, such as opening the boutique,
        // before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A lapp of the signed-in user running at the backend and, with its city's hours, in the
     * session, as after its creation.
     */
    private static Draverex runningLapp() {
        DraverexForm lapp = new DraverexForm();
        lapp.city = "Paris";
        lapp.countryCode = "FR";
        // Each blocking call waits for its answer, so the lapp exists at the backend before its
        // hours and status are read.
        RestClient.getApiService().draverexCreate(lapp).toBlocking().first();
        OpenHoursForm city = new OpenHoursForm();
        city.city = "Paris";
        city.countryCode = "FR";
        // Open hours go into the session before initExpiresTs, which reads them back from there.
        UserSession.setOpenHours(RestClient.getApiService().draverexOpenHours(city).toBlocking().first().data);
        Draverex draverex = RestClient.getApiService().draverexStatus().toBlocking().first().data;
        draverex.initExpiresTs(UserSession.getOpenHours());
        return draverex;
    }

    /**
     * Taps a product of the boutique, and plays Play's purchase screen, whose user pays only when
     * the test says so; the backend takes the order as paid only when the test marks it paid.
     */
    private void buy(HomeActivity home, int row, boolean payAtPlay, boolean markPaid) throws Exception {
        ListView list = (ListView) boutique(home).getView().findViewById(R.id.lv_boutique);
        if (payAtPlay) {
            // The flag must be set before finishPurchase reads it; the first paid purchase clears
            // it again, so it covers one purchase.
            billing.payNextPurchase();
        }
        list.getAdapter().getView(row, null, list).performClick();
        // The request of the purchase screen that the tap just started; its request code sends the
        // result back to the right handler.
        ShadowActivity.IntentSenderRequest request = shadowOf(home).getLastIntentSenderRequest();
        Instrumentation.ActivityResult result = billing.finishPurchase(Jobs.purchaseScreen(home));
        if (markPaid) {
            // The orderId exists only in a paid result's purchase data, so markPaid without
            // payAtPlay would fail here.
            StandIns.markPaid(new JSONObject(result.getResultData().getStringExtra("INAPP_PURCHASE_DATA")).getString("orderId"));
        }
        // Delivers the screen's result to the home activity as if the purchase screen had
        // returned, then idles so the app's handling runs.
        shadowOf(home).callOnActivityResult(request.requestCode, result.getResultCode(), result.getResultData());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
