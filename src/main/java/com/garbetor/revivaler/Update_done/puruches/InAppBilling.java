/*
 * Connects a BillingClient when the screen is created and, once setup succeeds, queries the owned
 * in-app purchases and shows whether vip is bought. The Buy button launches the vip purchase flow.
 * onPurchasesUpdated refreshes the text, or shows a toast on failure. The connection opened in
 * onCreate is closed in onDestroy.
 */
package com.garbetor.revivaler.Update_done.puruches;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.garbetor.revivaler.R;

import java.util.List;

/** The purchase screen: shows whether "vip" is bought and offers to buy it. */
public class InAppBilling extends AppCompatActivity implements PurchasesUpdatedListener {
    BillingClient billingClient;
    TextView stateText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        stateText = findViewById(R.id.simple_text);
        Button button = findViewById(R.id.simple_button);
        button.setText(R.string.buy);
        // The listener reads billingClient only when clicked, which is after onCreate has assigned
        // it a few lines below.
        button.setOnClickListener(v -> billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSku("vip").build()));
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Response code 0 is BillingResponseCode.OK. On any other code, the state text
                // keeps whatever the layout set.
                if (billingResult.getResponseCode() == 0) {
                    // queryPurchases answers synchronously from the Play Store's cached purchases
                    // of type "inapp".
                    showPurchases(billingClient.queryPurchases("inapp").getPurchasesList());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    void showPurchases(List<Purchase> purchases) {
        boolean vip = false;
        for (Purchase purchase : purchases) {
            // OR-accumulating means one vip entry in state PURCHASED is enough. A pending vip
            // purchase still gives false, and an empty list shows inactive.
            vip |= "vip".equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
        }
        stateText.setText(vip ? R.string.vip_active : R.string.vip_inactive);
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Any non-zero code, including a cancelled purchase, or a null purchase list ends in the
        // toast.
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            showPurchases(purchases);
        } else {
            Toast.makeText(this, R.string.billing_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the connection here keeps the client from outliving the activity that opened it.
        billingClient.endConnection();
    }
}
