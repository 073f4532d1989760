/*
 * Starts the InAppBilling purchase screen from the given activity, so the new screen lands on that
 * activity's task.
 */
package com.garbetor.revivaler;

import android.app.Activity;
import android.content.Intent;

import com.garbetor.revivaler.Update_done.puruches.InAppBilling;

public class ExitHelper {
    /** A refused boost sends the user to the purchase screen. */
    public static void handleAccessDenied(Activity activity) {
        activity.startActivity(new Intent(activity, InAppBilling.class));
    }
}
