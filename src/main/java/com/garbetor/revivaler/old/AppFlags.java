package com.garbetor.revivaler.old;

public class AppFlags {
    /** Set when a boost ends while the boost launcher waits behind Settings; it then closes. */
    public static Boolean finishOnResume = false;
}
