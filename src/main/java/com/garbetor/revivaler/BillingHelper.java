/*
 * Sends every purchase path to the InAppBilling screen, either directly or through an upgrade
 * dialog whose Buy button does the same thing.
 */
package com.garbetor.revivaler;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.garbetor.revivaler.Update_done.puruches.InAppBilling;

public class BillingHelper {
    public static void purchase(Context context) {
        context.startActivity(new Intent(context, InAppBilling.class));
    }

    public static void showUpgradeDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.upgrade_title)
                .setMessage(R.string.upgrade_message)
                .setPositiveButton(R.string.buy, (dialog, which) -> purchase(context))
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
