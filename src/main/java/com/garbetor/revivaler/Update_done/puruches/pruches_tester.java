package com.garbetor.revivaler.Update_done.puruches;

import com.android.billingclient.api.Purchase;
import com.garbetor.revivaler.R;

import java.util.List;

/** Test screen: lists every purchase that billing reports, with its state. */
public class pruches_tester extends InAppBilling {
    @Override
    void showPurchases(List<Purchase> purchases) {
        StringBuilder text = new StringBuilder();
        for (Purchase purchase : purchases) {
            text.append(purchase.getSku()).append(": ").append(purchase.getPurchaseState()).append('\n');
        }
        stateText.setText(purchases.isEmpty() ? getString(R.string.vip_inactive) : text.toString());
    }
}
