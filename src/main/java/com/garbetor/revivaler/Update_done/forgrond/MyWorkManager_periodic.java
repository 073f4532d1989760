/*
 * Inherits doWork unchanged, which gives the periodic schedule its own worker class, separate from
 * the one-off MyWorkManager.
 */
package com.garbetor.revivaler.Update_done.forgrond;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

/** The same work, run every 16 hours as TabsActivity schedules it. */
public class MyWorkManager_periodic extends MyWorkManager {
    public MyWorkManager_periodic(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
}
