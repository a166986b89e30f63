/*
 * Shows a full-screen list of credit packs built from stored product details. Tapping a pack posts
 * a TextStateEvent carrying the pack id and the purchase source given at creation, then dismisses
 * the dialog. The dialog is registered on the event bus only between onResume and onPause. show()
 * prevents a second copy by checking the "buy" tag first.
 */
package com.draverex.lapptimeapp.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.draverex.lapptimeapp.R;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.bus.event.TextStateEvent;
import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.billing.BuyTokensSource;
import com.draverex.lapptimeapp.billing.BoutiqueProduct;
import com.draverex.lapptimeapp.billing.CurrentUserSource;
import com.draverex.lapptimeapp.prefs.BoutiqueRepository;
import com.draverex.lapptimeapp.model.BoutiqueItem;
import com.draverex.lapptimeapp.ui.adapter.BoutiqueAdapter;
import com.draverex.lapptimeapp.ui.adapter.BoutiqueItemClickListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class BoutiqueDialog extends DialogFragment implements BoutiqueItemClickListener {

    /**
     * Cleared and refilled by loadItems each time the view is created.
     */
    private List<BoutiqueItem> items = new ArrayList<>();

    private ListView itemList;
    private ImageView closeButton;
    /**
     * Read back from the arguments in onCreate; it stays null if there are none.
     */
    private BuyTokensSource purchaseType;

    public static BoutiqueDialog newInstance(BuyTokensSource purchaseType) {
        Bundle args = new Bundle();
        // Kept in the arguments bundle, which the fragment manager restores when it re-creates the
        // fragment.
        args.putSerializable("purchase_type", purchaseType);
        BoutiqueDialog fragment = new BoutiqueDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static void show(FragmentActivity activity, BuyTokensSource purchaseType) {
        String FRAGMENT_TAG = "buy";
        // If any fragment already holds the "buy" tag, nothing is shown.
        if (activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            BoutiqueDialog.newInstance(purchaseType).show(
                    activity.getSupportFragmentManager(), FRAGMENT_TAG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen dialog.
        setStyle(0, R.style.AfDialogFullScreen);

        if (getArguments() != null) {
            purchaseType = (BuyTokensSource) getArguments().getSerializable("purchase_type");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus registration is paired with unregister in the matching pause callback so events stop
        // when hidden.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_boutique, container, false);
        itemList = (ListView) view.findViewById(R.id.lv_boutique);
        closeButton = (ImageView) view.findViewById(R.id.im_close);

        // Set listeners
        closeButton.setOnClickListener(new BoutiqueCloseListener(this));

        // This must run before bindAdapter so the adapter receives the filled list.
        loadItems();

        bindAdapter();

        DraverexApp.getInstance().trackScreen("Boutique");
        return view;
    }

    private void loadItems() {
        if (items == null) {
            items = new ArrayList<>();
        }

        // Clearing stops duplicate rows when the view is created again on the same list.
        items.clear();
        List<BoutiqueProduct> products = BoutiqueRepository.getCreditsSkuDetails();
        // A null product list leaves the dialog with no rows.
        if (products != null) {
            for (BoutiqueProduct product : products) {
                // Each item gets the same credit amounts and label string; items differ only in
                // their product.
                items.add(new BoutiqueItem(product, CurrentUserSource.getCreditAmounts(), getString(R.string.all_jetons)));
            }
        }

    }

    private void bindAdapter() {
        // The adapter is given this dialog as its item click listener.
        BoutiqueAdapter adapter = new BoutiqueAdapter(getActivity(), items, this);
        itemList.setAdapter(adapter);
    }

    @Override
    public void onBoutiqueItemClick(View view, int position, BoutiqueItem item) {
        Timber.v("-------------- onBoutiqueAdapterItemClick " + item.id);
        // purchaseType is null if the dialog was built without arguments; the dialog dismisses
        // right after posting.
        BusProvider.getInstance().post(new TextStateEvent(item.id, purchaseType));
        dismiss();
    }
}
