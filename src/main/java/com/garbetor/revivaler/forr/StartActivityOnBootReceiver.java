/*
 * On boot completion, starts ForegroundService when it is not already running and the notification
 * preference is enabled. Errors are swallowed.
 */
package com.garbetor.revivaler.forr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class StartActivityOnBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            try {
                SharedPreferences prefs = context.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
                // Defaults to true, so a user who never changed the setting still gets the
                // notification after boot.
                Boolean isChecked = prefs.getBoolean("key_notification", true);
                if ((!ForegroundService.running) && isChecked == true) {
                    Intent serviceIntent = new Intent(context, ForegroundService.class);
                    // This action matches no dispatch branch in the service, so it only posts the
                    // notification.
                    serviceIntent.setAction("com.garbetor.revivaler.action.startforeground");
                    context.startService(serviceIntent);
                }
            } catch (Exception e) {

            }

        }
    }
}
