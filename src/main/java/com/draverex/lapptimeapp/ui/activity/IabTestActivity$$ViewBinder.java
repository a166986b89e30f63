/*
 * Connects IabTestActivity to its layout. bind looks up the product details text view and stores
 * it on the target. It also attaches a click listener, built from this binder and the target, to
 * the buy button. unbind clears the stored field.
 */
package com.draverex.lapptimeapp.ui.activity;

import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.draverex.lapptimeapp.R;

public class IabTestActivity$$ViewBinder<T extends
        IabTestActivity> implements ViewBinder<T> {


    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.product_details, "field 'mProductDetails'");
        target.mProductDetails = finder.castView(view, R.id.product_details, "field 'mProductDetails'");
        view = finder.findRequiredView(source, R.id.btn_buy, "method 'onBuyClick'");
        view.setOnClickListener(new IabTestBuyClickListener(this, target));
    }


    @Override
    public void unbind(T target) {

        target.mProductDetails = null;
    }
}
