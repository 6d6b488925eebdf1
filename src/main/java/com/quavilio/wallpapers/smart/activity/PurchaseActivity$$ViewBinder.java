/*
 * Binds PurchaseActivity's two buttons: buyPremiumBtn calls buyPremium and declinePurchaseBtn
 * calls declineBuy. Each uses a ButterKnife DebouncingOnClickListener, which ignores repeated
 * rapid taps.
 */
package com.quavilio.wallpapers.smart.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quavilio.wallpapers.smart.R;

public class PurchaseActivity$$ViewBinder<T extends PurchaseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent from the layout; the string names the target
        // method in that error.
        view = finder.findRequiredView(source, R.id.buyPremiumBtn, "method 'buyPremium'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.buyPremium();
            }
        });
        view = finder.findRequiredView(source, R.id.declinePurchaseBtn, "method 'declineBuy'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.declineBuy();
            }
        });
    }

    /**
     * Nothing to clear, because bind assigns no fields on the target.
     */
    @Override
    public void unbind(T target) {
    }
}
