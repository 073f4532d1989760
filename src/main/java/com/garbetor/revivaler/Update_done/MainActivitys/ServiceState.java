/*
 * Static holder for one app-wide flag, which starts false in every new process.
 */
package com.garbetor.revivaler.Update_done.MainActivitys;

public class ServiceState {
    /** True while the user was sent to the accessibility settings to turn the boost service on. */
    public static Boolean accessibilityRequested = false;
}
