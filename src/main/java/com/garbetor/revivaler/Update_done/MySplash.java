package com.garbetor.revivaler.Update_done;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.R;
import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Launcher. Asks for the splash ad and opens the main screen, which shows the ad when it has
 * loaded or else finishes this screen.
 */
public class MySplash extends AppCompatActivity {
    public static Boolean showAdPending = false;
    public static InterstitialAd pendingAd;
    public static Activity splashActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashActivity = this;
        pendingAd = null;
        showAdPending = true;
        if (!getSharedPreferences("kha", MODE_PRIVATE).getBoolean("no_tab", false)) {
            InterstitialAd.load(this, getString(R.string.Ads_end), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    pendingAd = interstitialAd;
                }
            });
        }
        startActivity(new Intent(this, TabsActivity.class));
    }
}
