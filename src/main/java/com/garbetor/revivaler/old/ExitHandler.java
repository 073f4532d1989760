package com.garbetor.revivaler.old;

import android.app.Activity;

public class ExitHandler {
    /** Leaving the main screen leaves the app: the rest of its task goes to the back. */
    public static void onExit(Activity activity) {
        activity.moveTaskToBack(true);
    }
}
