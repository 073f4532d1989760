/*
 * Restarts foregroundService_s whenever a broadcast arrives. It uses the foreground start on
 * Android 8.0 and later, where apps in the background may not start ordinary services.
 */
package com.garbetor.revivaler.Update_done.forgrond;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * foregroundService_s's screen receiver: starts that service again when a screen event arrives,
 * unless the user turned the notification off. TabsActivity and the service's tick record their
 * times here.
 */
public class StartActivityOnBootReceiver extends BroadcastReceiver {
    /**
     * These are static, so the times live only as long as the process and read 0 after it
     * restarts.
     */
    public static long lastScheduleTime, lastRepeatTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            SharedPreferences notificationPrefs = context.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
            // A missing key counts as enabled.
            if (!notificationPrefs.getBoolean("key_notification", true)) {
                return;
            }
            Intent serviceIntent = new Intent(context, foregroundService_s.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}
