/*
 * Runs AppInitializer before any activity is created, so the static preferences are ready for
 * every screen.
 */
package com.garbetor.revivaler;

import android.app.Application;
import android.content.SharedPreferences;

public class App extends Application {
    /** The "kha" preferences, where the purchase flag no_tab lives. */
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this, null);
    }
}
