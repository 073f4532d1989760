package com.garbetor.revivaler.Update_done.whitelist.adapter;

import android.graphics.drawable.Drawable;

/** A whitelisted app as the list shows it. */
public class AppItem {
    public final String name;
    public final Drawable icon;
    public final String packageName;

    public AppItem(String name, Drawable icon, String packageName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
    }
}
