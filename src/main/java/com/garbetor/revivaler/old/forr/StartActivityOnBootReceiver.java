/*
 * Starts ForegroundService when its broadcast arrives, unless the key_notification flag in
 * NotificationFile is false; a missing flag counts as enabled. It uses startForegroundService on
 * API 26+ and startService on older versions. Every failure is caught, so the receiver never
 * throws.
 */
package com.garbetor.revivaler.old.forr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class StartActivityOnBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            System.out.println("nora On Starter");
            SharedPreferences notificationPrefs = context.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
            // With no stored value the default is true, so the service starts.
            Boolean notificationEnabled = notificationPrefs.getBoolean("key_notification", true);

            if(!notificationEnabled){
                return;
            }else{
                Intent serviceIntent = new Intent(context,ForegroundService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // This obliges the service to call startForeground soon, which
                        // ForegroundService does in onCreate.
                        context.startForegroundService(serviceIntent);
                    }catch(Exception error){
                        error.printStackTrace();
                    }
                    try {

                        System.out.println("nora try to Starting");
                    }catch(Exception error){
                        error.printStackTrace();
                    }
                } else {
                    try {
                        context.startService(serviceIntent);

                        System.out.println("nora try to Starting");
                    }catch(Exception error){

                    }
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }
}
