package com.garbetor.revivaler.old;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Build;

public class LaunchHelper {
    /**
     * From Android 12 apps may no longer close the notification shade by broadcast; the
     * accessibility service, while on, closes it before a notification button opens a screen.
     */
    public static void beforeLaunch(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && CleanMasterAccessbilityService.instance != null) {
            CleanMasterAccessbilityService.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_DISMISS_NOTIFICATION_SHADE);
        }
    }
}
