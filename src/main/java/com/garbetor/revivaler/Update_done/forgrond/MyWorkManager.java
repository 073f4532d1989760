/*
 * Worker that restarts foregroundService_s as a foreground service unless the notification
 * preference is off. A missing key counts as on.
 */
package com.garbetor.revivaler.Update_done.forgrond;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/** Brings the notification service back while notifications are on. */
public class MyWorkManager extends Worker {
    public MyWorkManager(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (context.getSharedPreferences("NotificationFile", Context.MODE_PRIVATE).getBoolean("key_notification", true)) {
            ContextCompat.startForegroundService(context, new Intent(context, foregroundService_s.class));
        }
        // Reports success whether or not the service was started, so WorkManager does not retry
        // this work.
        return Result.success();
    }
}
