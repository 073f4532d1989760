package com.garbetor.revivaler.forr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garbetor.revivaler.Update_done.forgrond.null_ShortCut;

public class MyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts null_ShortCut only while the service is not running in this process. NEW_TASK is
        // needed from a receiver context.
        if (!ForegroundService.running) {
            Intent intent2 = new Intent(context, null_ShortCut.class);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        }
    }
}
