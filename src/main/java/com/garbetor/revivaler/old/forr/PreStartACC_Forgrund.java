/*
 * Activity that covers the screen with a full-screen "running" overlay and takes the user through
 * the permissions that must be granted before CleanMasterAccessbilityService is started. onCreate
 * checks access, decides whether to load an interstitial ad, inflates the overlay and adds it as a
 * window. Each onResume enforces a stored minimum version, then posts a one-second check. The
 * check goes through overlay permission, usage access (only while cacheCleanerRunning) and either
 * a direct service start or an accessibility prompt. Static fields share state with other classes:
 * currentActivity, fullScreenAd, and the BooleanEvents whose listeners remove the overlay or start
 * the service.
 */
package com.garbetor.revivaler.old.forr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garbetor.revivaler.AppInitializer;
import com.garbetor.revivaler.ConsentAct;
import com.garbetor.revivaler.ExitHelper;
import com.garbetor.revivaler.R;
import com.garbetor.revivaler.Update_done.MainActivitys.Activity_Force_Update;
import com.garbetor.revivaler.Update_done.MainActivitys.ServiceState;
import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;
import com.garbetor.revivaler.Update_done.BooleanEvent;
import com.garbetor.revivaler.Update_done.forgrond.foregroundService_s;
import com.garbetor.revivaler.Update_done.forgrond.null_ShortCut;
import com.garbetor.revivaler.old.AppFlags;
import com.garbetor.revivaler.old.CleanMasterAccessbilityService;

import java.util.Locale;

public class PreStartACC_Forgrund extends AppCompatActivity {
    /**
     * Only read by removeOverlay, which checks it for null and whether it is showing before
     * dismissing it.
     */
    AlertDialog dialog;
    private WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;
    View overlayView;
    public static Activity currentActivity;
    /**
     * Starts at 1000 and is replaced in onResume by the installed versionCode. If the package
     * lookup fails, the old value stays and is what gets compared with MinMinVer.
     */
    int versionCode = 1000;
    /**
     * Set when an interstitial loads and cleared when it is shown or fails to load, so a non-null
     * value means a loaded ad that has not been shown yet.
     */
    public static InterstitialAd fullScreenAd;
    public static BooleanEvent removeOverlayTask;
    public static BooleanEvent accessibilityWaiter;
    public static BooleanEvent adDismissAction;
    LinearLayout mainLinear;
    /**
     * Static flag: when true at onResume, the activity finishes instead of running the version and
     * permission checks.
     */
    public static Boolean finishPending = false;
    /**
     * Created while the activity is constructed on the main thread, so its posts run there. It
     * only carries the delayed permission check, which lets onPause clear it wholesale.
     */
    Handler checkHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.out.println("Debug2 prestart on create ");

        AppInitializer.init(this, PreStartACC_Forgrund.this);
        adDismissAction = new BooleanEvent();
        // The saved locale is applied before setupCleanerUi inflates the overlay, so the inflated
        // text uses it.
        applySavedLanguage();
        super.onCreate(savedInstanceState);
        // If access is refused, finish() only schedules the close; the rest of onCreate still runs
        // and the overlay is still added, until onDestroy removes it.
        if (!TabsActivity.canStartBoost(this,true)) {
            ExitHelper.handleAccessDenied(this);
            finish();
        }


        // Cleared on every create, because a true value left behind from earlier would make this
        // instance's first onResume call finish().
        finishPending = false;
        initAds();

        // Static, so a new instance replaces the previous instance's task. The overlay added below
        // is removed through this callback, or in onDestroy.
        removeOverlayTask = new BooleanEvent();
        removeOverlayTask.setListener(this::removeOverlay);
        // Static pointer to the latest instance; each onCreate overwrites it.
        PreStartACC_Forgrund.currentActivity = this;


        // With this false, startCleanerService shows the accessibility dialog rather than starting
        // the service directly, unless the flag is set true before the delayed check runs.
        TabsActivity.serviceStartViaAccessibility = false;
        // Must run before addOverlayView, which adds overlayView; that field is null until it is
        // inflated here.
        setupCleanerUi();

        addOverlayView();
        // Launched while a shortcut flow is pending: clear its flags and close that activity. If
        // activityInstance is null, the NullPointerException is caught and printed.
        if(null_ShortCut.isActive)
        {
            try {
                TabsActivity.cacheCleanerRunning = false;
                null_ShortCut.isActive=false;
                foregroundService_s.restartPending=true;
                null_ShortCut.activityInstance.finish();
            }
            catch (Exception e) {e.printStackTrace();}
        }

    }

    void initAds() {
        initMobileAdsIfEligible();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. If the overlay was already removed through
        // removeOverlayTask, removeView throws and removeOverlay catches it.
        removeOverlay();
        System.out.println("Debug2 prestart onDestroy ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending one-second permission check so it cannot open settings or dialogs
        // while the activity is not in front.
        checkHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-shot flag: it is cleared before finishing, so only one resume consumes it.
        if (AppFlags.finishOnResume) {
            AppFlags.finishOnResume = false;
            finish();
        }else {
            if (!finishPending) {
                System.out.println("Debug2 prestart onResume ");
                Log.d("lang_delay", "delay1");
                applySavedLanguage();
                try {
                    PackageManager manager = this.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(
                            this.getPackageName(), 0);
                    // The installed versionCode is compared below with the minimum stored in the
                    // MinMinVer preferences.
                    versionCode = info.versionCode;
                    System.out.println("versionCode " + versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                SharedPreferences MinMinVer = getSharedPreferences("MinMinVer", Activity.MODE_PRIVATE);
                System.out.println("MinMinVer " + "" + MinMinVer.getInt("MinMinVer", 5) + (versionCode < MinMinVer.getInt("MinMinVer", 5)));

                // The minimum defaults to 5 when none is stored. For example, an installed
                // versionCode of 4 is below 5 and opens Activity_Force_Update, while 1000 (the
                // field default after a failed lookup) passes.
                if (versionCode < MinMinVer.getInt("MinMinVer", 5)) {
                    startActivity(new Intent(this, Activity_Force_Update.class));
                } else {
                    Log.d("lang_delay", "delay2");
                    // Runs one second later on the main thread, unless onPause cancels it first;
                    // the next resume posts it again.
                    checkHandler.postDelayed(() -> {
                        checkPermissionsAndStart();
                    }, 1000L);
                }
            }else {finish();}
        }
    }

    private void setupCleanerUi() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the layout's root parameters are ignored; addOverlayView
        // supplies the window LayoutParams.
        overlayView = inflater.inflate(R.layout.activity_clean_ui_tester_orginal, null);
        int insets[] = new int[2];
        // getIdentifier returns 0 when the system dimension does not exist, so the pixel size is
        // only looked up for a positive id.
        insets[0] = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (insets[0] > 0) insets[0] = getResources().getDimensionPixelSize(insets[0]);
        insets[1] = getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        if (insets[1] > 0) insets[1] = getResources().getDimensionPixelSize(insets[1]);
        mainLinear = overlayView.findViewById(R.id.MainMainLinear_cleanerUi);
        mainLinear.setPadding(0, 0, 0, 0);
        // The autoLock switch is hidden on devices below API 28.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Switch autoLock = overlayView.findViewById(R.id.autoLock);
            autoLock.setVisibility(View.GONE);
        }

        TextView isRunningCleanUi;
        isRunningCleanUi = overlayView.findViewById(R.id.isRunningCleanUi);
        // The text depends on which mode is running and on the saved language, which defaults to
        // "en". Only "fa", "de" and "ru" have their own strings; any other value, such as "en" or
        // "fr", gets the default string.
        if (TabsActivity.cacheCleanerRunning) {
            SharedPreferences settings = getSharedPreferences("language", Activity.MODE_PRIVATE);
            String data = settings.getString("language", "en");
            if (data.equals("fa")) {
                isRunningCleanUi.setText(R.string.cache_cleaner_is_runing_fa);
            } else if (data.equals("de")) {
                isRunningCleanUi.setText(R.string.cache_cleaner_is_runing_de);

            } else if (data.equals("ru")) {
                isRunningCleanUi.setText(R.string.cache_cleaner_is_runing_ru);
            } else {
                isRunningCleanUi.setText(R.string.cache_cleaner_is_runing);
            }

        } else {
            SharedPreferences settings = getSharedPreferences("language", Activity.MODE_PRIVATE);
            String data = settings.getString("language", "en");
            if (data.equals("fa")) {
                isRunningCleanUi.setText(R.string.multibooster_is_running_fa);
            } else if (data.equals("de")) {
                isRunningCleanUi.setText(R.string.multibooster_is_running_de);

            } else if (data.equals("ru")) {
                isRunningCleanUi.setText(R.string.multibooster_is_running_ru);
            } else {
                isRunningCleanUi.setText(R.string.multibooster_is_running);
            }

        }
    }

    /**
     * On API 23 to 28 without overlay permission, the settings screen is opened with request code
     * 1001. When the user comes back, onResume posts this check again, so the flow restarts from
     * the top.
     */
    private void checkPermissionsAndStart() {
        if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Settings.canDrawOverlays(this)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1001);
        } else {
            // Usage access is required only in cache-cleaner mode; the other mode goes straight to
            // startCleanerService.
            if (TabsActivity.cacheCleanerRunning) {
                if (hasUsageStatsPermission()) {
                    startCleanerService();

                } else {
                    showUsageAccessDialog();
                }
            } else {
                startCleanerService();
            }
        }

    }

    /**
     * Below API 26 this returns true without checking. From API 26 on, only MODE_ALLOWED counts as
     * granted, so MODE_DEFAULT or MODE_IGNORED return false. An unknown package name also returns
     * false.
     */
    private boolean hasUsageStatsPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(this.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                int mode = 0;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            applicationInfo.uid, applicationInfo.packageName);
                }
                return (mode == AppOpsManager.MODE_ALLOWED);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Loads the interstitial ad; posted with a delay after MobileAds.initialize.
     */
    private void loadAdAfterInit() {
        loadInterstitialAd();
    }

    /**
     * Initializes the ads SDK only if all four gates pass: no_tab is false, AdsActive2 and
     * AdsActive1 are true, and TotalCounter is at least counterAdsStart (default 7). For example,
     * TotalCounter 6 with the default threshold returns early. With no stored values, ads are
     * switched on but the counter of 0 stays below 7.
     */
    void initMobileAdsIfEligible() {
        SharedPreferences AdsActive1 = getSharedPreferences("AdsActive1", Activity.MODE_PRIVATE);
        SharedPreferences AdsActive2 = getSharedPreferences("AdsActive2", Activity.MODE_PRIVATE);
        SharedPreferences sharePreferenceCounter = getSharedPreferences("sharePreferenceCounter", Activity.MODE_PRIVATE);
        SharedPreferences counterAdsStart = getSharedPreferences("counterAdsStart", Activity.MODE_PRIVATE);
        SharedPreferences kha = getSharedPreferences("kha", Activity.MODE_PRIVATE);
        Boolean no_tab = kha.getBoolean("no_tab", false);
        // Check all eligibility conditions
        if (no_tab) {
            return;
        }
        if (!AdsActive2.getBoolean("AdsActive2", true)) {
            return;
        }
        if (!AdsActive1.getBoolean("AdsActive1", true)) {
            return;
        }
        if (sharePreferenceCounter.getInt("TotalCounter", 0) < counterAdsStart.getInt("counterAdsStart", 7)) {
            return;
        }

        // All conditions met — initialize SDK
        MobileAds.initialize(this);
        applySavedLanguage();

        // Load the interstitial after a short delay
        new Handler().postDelayed(() -> {
            loadAdAfterInit();
        }, 500);
    }

    void loadInterstitialAd() {
        // The same four gates are checked again, because the load runs 500 ms after
        // initMobileAdsIfEligible and the preferences may have changed in between.
        SharedPreferences AdsActive1 = getSharedPreferences("AdsActive1", Activity.MODE_PRIVATE);
        SharedPreferences AdsActive2 = getSharedPreferences("AdsActive2", Activity.MODE_PRIVATE);
        SharedPreferences sharePreferenceCounter = getSharedPreferences("sharePreferenceCounter", Activity.MODE_PRIVATE);
        SharedPreferences counterAdsStart = getSharedPreferences("counterAdsStart", Activity.MODE_PRIVATE);
        SharedPreferences kha = getSharedPreferences("kha", Activity.MODE_PRIVATE);
        Boolean no_tab = kha.getBoolean("no_tab", false);

        if (!no_tab) {
            if (AdsActive2.getBoolean("AdsActive2", true)) {
                if (AdsActive1.getBoolean("AdsActive1", true)) {
                    if (sharePreferenceCounter.getInt("TotalCounter", 0) >= counterAdsStart.getInt("counterAdsStart", 7)) {
                        AdRequest adRequest;
                        SharedPreferences App_Settings = getSharedPreferences("App_Settings", Activity.MODE_PRIVATE);
                        // REQUIRED defaults to true, which sends a non-personalized request with
                        // the npa=1 extra. Only an explicit false sends a plain request.
                        boolean state = App_Settings.getBoolean("REQUIRED", true);
                        if (state) {

                            System.out.println(ConsentAct.logTag + "Ad Not Personal request");
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                        } else {

                            adRequest = new AdRequest.Builder().build();
                            System.out.println(ConsentAct.logTag + "Ad Personal request");
                        }


                        // The ad unit id comes from the Ads_end string resource. The callbacks
                        // only record the result in static fields; this class never shows the ad.
                        InterstitialAd.load(this, getString(R.string.Ads_end), adRequest, new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                fullScreenAd = interstitialAd;
                                Log.i("OnLoaded", "onAdLoaded");
                                fullScreenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        adDismissAction.setValue(true);
                                        Log.d("TAG", "The ad was dismissed.");

                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        fullScreenAd = null;
                                        Log.d("TAG", "The ad was shown.");
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                                // Handle the error
                                Log.i("Loaded error", adError.getMessage());
                                fullScreenAd = null;
                            }
                        });

                    }

                }
            }
        }
    }

    void startCleanerService() {
        // On API 23 to 28 overlay permission is checked again here, since this is also reached
        // after usage access is granted. Both branches then do the same thing: start the service
        // with action "1" if serviceStartViaAccessibility is set, otherwise ask the user to enable
        // accessibility.
        if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1001);
            } else {

                if (TabsActivity.serviceStartViaAccessibility) {
                    Intent intent = new Intent(this, CleanMasterAccessbilityService.class);
                    intent.setAction("1");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startService(intent);
                } else {
                    showAccessibilityDialog();
                }
            }
        } else {
            if (TabsActivity.serviceStartViaAccessibility) {
                Intent intent = new Intent(this, CleanMasterAccessbilityService.class);
                intent.setAction("1");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startService(intent);
            } else {
                showAccessibilityDialog();
            }
        }
    }

    public void showAccessibilityDialog() {
        // The waiter's listener clears accessibilityRequested and starts the service with action
        // "1" when the event fires. It is installed before any UI, so the listener is in place
        // even if the dialog fails.
        accessibilityWaiter = new BooleanEvent();
        accessibilityWaiter.setListener(new BooleanEvent.Listener() {
            @Override
            public void onChanged() {
                ServiceState.accessibilityRequested = false;
                Intent intent = new Intent(PreStartACC_Forgrund.this, CleanMasterAccessbilityService.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.setAction("1");
                startService(intent);
            }
        });
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.AccDialogTitel2);
            dialog.setMessage(R.string.AccDialog_message);

            // The OK button is added with no listener and is replaced in onShow. Because the
            // replacement handler skips the default auto-dismiss, it calls dismiss() itself.
            dialog.setPositiveButton(R.string.ok, null);
            // Not cancelable, so the user can leave it only through OK.
            dialog.setCancelable(false);
            AlertDialog alertDialog = dialog.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInter) {

                    Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TabsActivity.accessibilityPending = false;

                            // Reinstalls the waiter with the same listener at the moment the user
                            // accepts, replacing any waiter set since the dialog opened.
                            accessibilityWaiter = new BooleanEvent();
                            accessibilityWaiter.setListener(new BooleanEvent.Listener() {
                                @Override
                                public void onChanged() {
                                    ServiceState.accessibilityRequested = false;
                                    Intent intent = new Intent(PreStartACC_Forgrund.this, CleanMasterAccessbilityService.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                    intent.setAction("1");
                                    startService(intent);
                                }
                            });
                            // Set before leaving for settings, so the flag already reads true when
                            // the user returns.
                            ServiceState.accessibilityRequested = true;
                            try {
                                // Tries a vendor-specific accessibility screen first. If no
                                // activity handles that action, startActivity throws
                                // ActivityNotFoundException and the standard accessibility
                                // settings are opened instead.
                                Intent intent = new Intent("com.samsung.accessibility.installed_service");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(intent);
                            } catch (Exception exception) {
                                Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                startActivity(settingsIntent);
                            }
                            alertDialog.dismiss();

                        }


                    });
                }
            });
            applySavedLanguage();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            accessibilityWaiter = new BooleanEvent();
            accessibilityWaiter.setListener(new BooleanEvent.Listener() {
                @Override
                public void onChanged() {
                    ServiceState.accessibilityRequested = false;
                    Intent intent = new Intent(PreStartACC_Forgrund.this, CleanMasterAccessbilityService.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setAction("1");
                    startService(intent);
                }
            });
            ServiceState.accessibilityRequested = true;
            try {
                Intent intent = new Intent("com.samsung.accessibility.installed_service");
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } catch (Exception exception) {
                Intent settingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(settingsIntent);
            }


        }
    }

    void showUsageAccessDialog() {
        System.out.println("turbo10 CacheCleanner=false");
        // cacheCleanerRunning is cleared before anything is shown, so the next permission check
        // takes the direct startCleanerService path.
        TabsActivity.cacheCleanerRunning = false;
        // Checking for necessary permission(s)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.need_permsion);
            dialog.setMessage(R.string.message_permission_overlay);
            if (TabsActivity.rtlLayout) {
                dialog.setPositiveButton(R.string.ok, null);
            } else {
                dialog.setNeutralButton(R.string.ok, null);
            }
            dialog.setCancelable(false);
            final AlertDialog alertDialog = dialog.create();
            alertDialog.setOnShowListener(dialogInterface -> {
                setupUsageAccessButton(alertDialog, dialogInterface);
            });
            alertDialog.show();
        } else {
            Intent settingsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(settingsIntent);

            Handler handler = new Handler();
            handler.postDelayed(new DelayedDialogTask(this), 700);
        }
    }

    private void setupUsageAccessButton(final AlertDialog alertDialog, DialogInterface dialogInterface) {
        // Must pick the same button the builder added. If rtlLayout changes between create
        // and show, getButton returns null.
        Button button = TabsActivity.rtlLayout ? alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) : alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent settingsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // The first attempt targets this package's entry. If no settings activity
                    // accepts the package URI, the exception falls back to the general
                    // usage-access list.
                    Uri uri = Uri.fromParts("package", PreStartACC_Forgrund.this.getPackageName(), null);
                    settingsIntent.setData(uri);
                    PreStartACC_Forgrund.this.startActivity(settingsIntent);
                } catch (Exception e) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    PreStartACC_Forgrund.this.startActivity(intent);
                }

                // Runs after either settings intent has been started, so the dialog closes
                // whichever screen opened.
                alertDialog.dismiss();
            }
        });
    }

    void applySavedLanguage() {
        try {
            SharedPreferences settings = getSharedPreferences("language", Activity.MODE_PRIVATE);
            // The saved language tag defaults to "en" and is turned into a Locale with
            // forLanguageTag. updateConfiguration changes this activity's Resources in place, so
            // strings loaded after this call use that locale.
            String data = settings.getString("language", "en");
            Resources res = this.getResources();
            Configuration conf = res.getConfiguration();
            DisplayMetrics dm = res.getDisplayMetrics();
            conf.setLocale(Locale.forLanguageTag(data));
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            // A failure is only printed, and the current locale stays as it was.
            e.printStackTrace();
        }
    }
    @SuppressLint({"ResourceType", "SetTextI18n", "InvalidWakeLockTag", "NewApi"})
    public void addOverlayView() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // The overlay cannot take focus, keeps the screen on, and is laid out across the whole
        // screen including the system bar areas.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        try {
            // If adding fails, the error is printed and the overlay is never attached; a later
            // removeOverlay then throws inside its try and only prints.
            windowManager.addView(overlayView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can run twice, once through removeOverlayTask and again in onDestroy. The second removeView
     * throws and is caught, and that throw also skips the dialog dismissal in the same try.
     */
    private void removeOverlay() {
        try {
            windowManager.removeView(overlayView);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
