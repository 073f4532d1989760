// Stand-in for AdMob's FullScreenContentCallback: hooks for when a full-screen ad is shown or dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
