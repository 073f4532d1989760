/*
 * Decides whether ads may run and shows interstitials. adsAllowed reads five flags from separate
 * preference files. showInterstitial checks adsAllowed, builds a request, loads the ad and shows
 * it once it has loaded. The caller's Runnable runs when the ad is dismissed or when loading
 * fails.
 */
package com.garbetor.revivaler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdsHelper {
    public static final Boolean defaultAdsActive = true;

    /**
     * Reads App.prefs, which AppInitializer points at the "kha" file, so this needs App.onCreate
     * to have run; adsAllowed reads the same flag directly from that file.
     */
    public static boolean isAdFree() {
        return App.prefs.getBoolean("no_tab", false);
    }

    /**
     * The app's ad rule, as TabsActivity starts its ads: no no_tab, AdsActive1 and AdsActive2 on,
     * TotalCounter at counterAdsStart (7 by default) and the consent completed.
     */
    public static boolean adsAllowed(Context context) {
        // Every condition must hold. For example, with TotalCounter at 6 and no counterAdsStart
        // stored, 6 >= 7 fails, so no ad is allowed until the seventh counted boost.
        return !context.getSharedPreferences("kha", Context.MODE_PRIVATE).getBoolean("no_tab", false)
                && context.getSharedPreferences("AdsActive2", Context.MODE_PRIVATE).getBoolean("AdsActive2", true)
                && context.getSharedPreferences("AdsActive1", Context.MODE_PRIVATE).getBoolean("AdsActive1", true)
                && context.getSharedPreferences("sharePreferenceCounter", Context.MODE_PRIVATE).getInt("TotalCounter", 0)
                >= context.getSharedPreferences("counterAdsStart", Context.MODE_PRIVATE).getInt("counterAdsStart", 7)
                && context.getSharedPreferences("MyConsent", Context.MODE_PRIVATE).getBoolean("ConsentCompleted", false);
    }

    /**
     * Loads an interstitial and shows it on the given screen, when adsAllowed. personalized "No"
     * asks for non-personalised ads; onClosed runs once the ad is closed or none could be loaded.
     */
    public static void showInterstitial(Context context, String adUnit, String tag, Runnable onClosed, String personalized) {
        // Returns without running onClosed, so a caller waiting on that callback gets none when
        // ads are not allowed.
        if (!adsAllowed(context)) return;
        AdRequest.Builder request = new AdRequest.Builder();
        if ("No".equals(personalized)) {
            Bundle extras = new Bundle();
            // An npa value of "1" is the AdMob network extra that requests non-personalised ads.
            extras.putString("npa", "1");
            request.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        InterstitialAd.load(context, adUnit, request.build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // With a null onClosed, no content callback is attached and the ad only shows.
                if (onClosed != null) {
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            onClosed.run();
                        }
                    });
                }
                // Showing needs an Activity; with any other context the loaded ad is dropped and
                // onClosed does not run.
                if (context instanceof Activity) interstitialAd.show((Activity) context);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(tag, loadAdError.getMessage());
                if (onClosed != null) onClosed.run();
            }
        });
    }
}
