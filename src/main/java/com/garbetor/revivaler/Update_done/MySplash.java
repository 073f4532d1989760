/*
 * Runs a race between the timeout, the ad loading and the ad failing. openMain is guarded, so
 * whichever comes first opens TabsActivity exactly once. The loaded ad, the pending flag and this
 * activity are left in static fields for TabsActivity to pick up, and this screen does not finish
 * itself.
 */
package com.garbetor.revivaler.Update_done;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.AdsHelper;
import com.garbetor.revivaler.R;
import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Launcher. When the ad rule holds it asks for the splash ad and opens the main screen once the
 * ad has loaded or failed, or after TimeOut_ADStarter seconds; the main screen shows the ad, or
 * else finishes this screen. Without an ad it opens the main screen at once.
 */
public class MySplash extends AppCompatActivity {
    public static Boolean showAdPending = false;
    public static InterstitialAd pendingAd;
    public static Activity splashActivity;
    boolean mainOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashActivity = this;
        // Cleared on every launch so that a pendingAd left from an earlier launch is not reused.
        pendingAd = null;
        showAdPending = true;
        if (!AdsHelper.adsAllowed(this)) {
            openMain();
            return;
        }
        // The delay is in milliseconds. With the default 5, 5 * 1000L gives 5000 ms, and the long
        // literal makes the multiplication run in long, so large stored values cannot overflow an
        // int.
        new Handler().postDelayed(this::openMain,
                getSharedPreferences("App_Settings", MODE_PRIVATE).getInt("TimeOut_ADStarter", 5) * 1000L);
        InterstitialAd.load(this, getString(R.string.Ads_end), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                pendingAd = interstitialAd;
                // If the timeout has already opened the main screen, openMain returns at once and
                // the ad is only kept in pendingAd.
                openMain();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i("SplashAd", loadAdError.getMessage());
                openMain();
            }
        });
    }

    void openMain() {
        // This guard stops a late load callback that arrives after the timeout from starting a
        // second TabsActivity.
        if (mainOpened) return;
        mainOpened = true;
        startActivity(new Intent(this, TabsActivity.class));
    }
}
