/*
 * Static flags for the boost's source and the auto booster's state, shared across the whole app
 * and all starting false.
 */
package com.garbetor.revivaler.Update_done.AutoBooster;

/** What started the current boost: the auto booster, the home button, or neither (manual). */
public class BoosterSettings {
    public static Boolean autoTriggered = false, homeTriggered = false;
    public static Boolean autoBoostActive = false, autoBoostPending = false;
}
