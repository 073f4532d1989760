/*
 * Keeps boost counters in three separate preference files and adds one to each of them on every
 * boost.
 */
package com.garbetor.revivaler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ActivityHelper {
    /** Each boost counts towards the ads start (TotalCounter), the rate dialog and the ad counter. */
    public static void onBoostStarted(Context context, Activity activity) {
        increment(context, "sharePreferenceCounter", "TotalCounter");
        increment(context, "sharePreferenceRate", "rateKey");
        increment(context, "file_ADS_conter", "keyADSconter");
    }

    static void increment(Context context, String file, String key) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first boost stores 1. apply writes to disk
        // asynchronously after the in-memory value changes.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
