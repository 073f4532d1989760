/*
 * Immutable pair of a package name and a display label. Both fields are final and set only in the
 * constructor.
 */
package com.garbetor.revivaler.Update_done.MainActivitys;

/** A launchable app found by the scan: its package and label. */
public class AppEntry {
    public final String packageName;
    public final String name;

    public AppEntry(String packageName, String name) {
        this.packageName = packageName;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
