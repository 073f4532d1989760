/*
 * Reopens the consent form through TabsActivity.loadConsentForm. With any other activity, or with
 * a null one, instanceof is false and the call does nothing.
 */
package com.garbetor.revivaler;

import android.app.Activity;
import android.content.Context;

import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;

public class ConsentAct {
    public static String logTag = "Consent ";

    /** Opens the consent form again from the drawer; the main screen stores the choice. */
    public static void showConsent(Context context, Activity activity, Boolean fromMenu) {
        if (activity instanceof TabsActivity) {
            ((TabsActivity) activity).loadConsentForm();
        }
    }
}
