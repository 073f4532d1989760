package com.garbetor.revivaler.forr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts nullactivity only while the service is not running in this process. NEW_TASK is
        // needed from a receiver context.
        if (!ForegroundService.running) {
            Intent intent2 = new Intent(context, nullactivity.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        }
    }
}
