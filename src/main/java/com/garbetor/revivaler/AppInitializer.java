/*
 * Fills static shared state on App and TabsActivity from preferences. App.onCreate calls this with
 * a null activity, which the method does not use.
 */
package com.garbetor.revivaler;

import android.app.Activity;
import android.content.Context;

import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;

public class AppInitializer {
    /** Shared state that any screen may need, also when it opens without the main screen. */
    public static void init(Context context, Activity activity) {
        App.prefs = context.getSharedPreferences("kha", Context.MODE_PRIVATE);
        App.prefsEditor = App.prefs.edit();
        // A missing ForceStop_Mode2 key reads as false, so force-stop mode starts off until the
        // user saves it.
        TabsActivity.alternativeBoost = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE)
                .getBoolean("ForceStop_Mode2", false);
    }
}
