/*
 * Routes the user onward from a launcher screen. On each resume it either carries out a pending
 * exit request, by finishing the tabs screen and sending the task to the back, or reads a
 * persisted ad counter, prepares an interstitial and opens the next screen after a short delay.
 * The static flags exitRequested and shortcutHandled are shared with other screens. The counter
 * decides both whether an ad is requested and which screen follows a shortcut launch. onPause
 * clears every queued post, so routing happens only while this screen stays in front.
 */
package com.garbetor.revivaler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;
import com.garbetor.revivaler.Update_done.forgrond.null_ShortCut;
import com.garbetor.revivaler.old.forr.PreStartACC_Forgrund;

public class Main4Activity extends AppCompatActivity {
    /**
     * Static so other screens can reach the ad object last created here.
     */
    public static com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Set outside this class; a resume consumes it once, because it is reset to false before the
     * exit steps run.
     */
    public static Boolean exitRequested = false;
    /**
     * Only ever set to true here, on the shortcut path; nothing in this class resets it.
     */
    public static Boolean shortcutHandled = false;
    SharedPreferences prefs;
    /**
     * Stays 0 until the first resume copies the stored count into it.
     */
    int adCounter = 0;
    Handler handler = new Handler();

    /**
     * Replaces the static ad object on every call but sets a unit id and requests an ad only when
     * adCounter is above 3. For example, a stored count of 4 sends a request, while a count of 3
     * leaves a fresh object with nothing loaded.
     */
    public void loadInterstitialAd() {
        com.google.android.gms.ads.MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if(adCounter > 3){
            System.out.println("turbo 5 send request");
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4);
        System.out.println("on main");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.out.println("test intent.getAction()");
        System.out.println("test intent.getAction()+"+intent.getAction());
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (exitRequested) {
            // Cleared first so the next resume routes normally instead of exiting again.
            exitRequested = false;
            try {
                // activeInstance may be null or already gone; any exception is swallowed so
                // moveTaskToBack still runs.
                TabsActivity.activeInstance.finish();
            } catch (Exception e) {

            }
            moveTaskToBack(true);
        } else {
            // Same file and key that ForegroundService reads, so both sides agree on the
            // threshold; it defaults to 0 when the key is unset.
            prefs = getSharedPreferences("file_ADS_conter", MODE_PRIVATE);
            adCounter = prefs.getInt("keyADSconter", 0);

            // After 100 ms the ad is prepared and the next screen chosen. onPause cancels these
            // posts, so leaving this screen opens nothing and each resume routes once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadInterstitialAd();
                    // The shortcut activity is finished before the next screen is chosen, so it
                    // does not stay on the back stack.
                    if (null_ShortCut.isActive) {
                        shortcutHandled = true;
                        null_ShortCut.activityInstance.finish();
                        // With a count above 3, TabsActivity opens 1400 ms after resume (100 +
                        // 1300); otherwise PreStartACC_Forgrund opens at 100 ms.
                        if (adCounter > 3) {

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("mygetintent OKED");

                                    Intent nextIntent = new Intent(Main4Activity.this, TabsActivity.class);
                                    startActivity(nextIntent);
                                }
                            }, 1300);

                        } else {
                            Intent nextIntent = new Intent(Main4Activity.this, PreStartACC_Forgrund.class);
                            startActivity(nextIntent);
                        }
                    } else {
                        // An existing tabs screen is brought up at 100 ms; otherwise TabsActivity
                        // is started after a further 1300 ms.
                        if (TabsActivity.activeInstance != null) {
                            System.out.println("onresumee");
                            Intent nextIntent = new Intent(Main4Activity.this, TabsActivity.class);
                            startActivity(nextIntent);
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent nextIntent = new Intent(Main4Activity.this, TabsActivity.class);
                                    startActivity(nextIntent);
                                }
                            }, 1300);
                        }
                    }

                }
            }, 100);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }
}
