package com.garbetor.revivaler.Update_done.MainActivitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.garbetor.revivaler.LocaleHelper;
import com.garbetor.revivaler.R;
import com.garbetor.revivaler.Update_done.BooleanEvent;
import com.garbetor.revivaler.Update_done.MySplash;
import com.garbetor.revivaler.Update_done.forgrond.MyWorkManager_periodic;
import com.garbetor.revivaler.Update_done.forgrond.StartActivityOnBootReceiver;
import com.garbetor.revivaler.libs.ConsentForm;
import com.garbetor.revivaler.libs.ConsentFormListener;
import com.garbetor.revivaler.libs.ConsentInfoUpdateListener;
import com.garbetor.revivaler.libs.ConsentInformation;
import com.garbetor.revivaler.libs.ConsentStatus;
import com.garbetor.revivaler.old.CleanMasterAccessbilityService;
import com.garbetor.revivaler.old.ExitHandler;
import com.garbetor.revivaler.old.RateDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.lkhgaakajshshjkkhgk;

/**
 * This is the main tabbed screen. Its onCreate drives startup: work scheduling, consent, ads,
 * language, billing, remote config and the app scan. Much of its state is static and read by other
 * screens.
 */
public class TabsActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, PurchasesUpdatedListener {


    //Firebase and Analytics
    private FirebaseAnalytics analytics;
    FirebaseRemoteConfig remoteConfig;
    FirebaseRemoteConfig adsRemoteConfig;

    //Consent
    SharedPreferences consentPrefs;
    SharedPreferences.Editor consentEditor;
    ConsentInformation consentInfo;
    ConsentForm consentForm;

    //Ads
    public InterstitialAd interstitialAd;

    public static Boolean proFlag;
    public static final Boolean cafeEdition = false;
    /**
     * freeEdition equals cafeEdition, so every flag initialised from it starts false.
     */
    public static final Boolean freeEdition = cafeEdition;
    public static final Boolean proEdition = true;
    public static Boolean adsEnabledFlag;
    public static Boolean adsFlag1 = freeEdition;
    public static Boolean rtlLayout = freeEdition;
    public static Activity activeInstance;
    public static Boolean adsOnEndPending = freeEdition;

    public static Boolean adsShownFlag = freeEdition;
    public static Boolean menuFlag = freeEdition;
    private static long lastVersionCheckTime;
    public static BooleanEvent pageSelectedEvent;
    public static BooleanEvent consentClosedEvent;
    public static Boolean toolsPageSelected = freeEdition;
    public static Boolean onPauseFlag = freeEdition;
    public static Boolean appsLoadedFlag = freeEdition;
    public static Boolean appsRefreshFlag = freeEdition;
    public static Boolean runningAppsPending = freeEdition;

    /**
     * These static lists are shared with the fragments. They are cleared and refilled by the
     * background scan in loadInstalledPackages.
     */
    public static List<String> userPackages = new ArrayList<>();
    public static List<String> runningUserApps = new ArrayList<>();
    public static List<String> runningSystemApps = new ArrayList<>();
    public static List<String> filteredSystemPackages = new ArrayList<>();
    public static List<String> nonSystemPackages = new ArrayList<>();
    public static List<String> systemPackages = new ArrayList<>();

    public static List<AppEntry> userAppEntries = new ArrayList<>();
    public static List<AppEntry> systemAppEntries = new ArrayList<>();


    public static TabLayout tabLayout;
    ViewPager viewPager;
    public static DrawerLayout drawerLayout;
    public static NavigationView navigationView;
    public static Activity mainActivity;
    public static BooleanEvent layoutReadyEvent;
    public static BooleanEvent adLoadedEvent;
    public static BooleanEvent runningAppsEvent;

    public static BooleanEvent appsListEvent;
    public static BooleanEvent runningCountEvent;
    public static BooleanEvent appsLoadedEvent;
    public static BooleanEvent finishEvent;
    public static BooleanEvent consentEvent;
    public static BooleanEvent memoryNotifier = new BooleanEvent();
    public static BooleanEvent consentNotifier = new BooleanEvent();
    public static Boolean accessibilityEnabled = false, accessibilityPending = false, alternativeBoost = false;
    public static Boolean boostPending = false, boostActive = false, serviceStartViaAccessibility = false;
    public static Boolean cacheCleanerRunning = false, antivirusEnabled = false;
    BillingClient billingClient;

    public static int runningAppCount = 2;
    public static Boolean mode2Enabled = freeEdition;
    TabsPagerAdapter pagerAdapter;
    public static final Boolean initFlag = freeEdition;


    String languageCode;
    /**
     * devMode is fixed false, so adsInited and onResumeBusy start false.
     */
    final Boolean devMode = false;
    Boolean adsInited = devMode;
    Boolean onResumeBusy = devMode;
    String appLabel = "";
    Boolean firstResume = true;
    /**
     * Set by each app scan as it ends; the first resume leaves the gate to onCreate's scan until
     * then.
     */
    Boolean scanDone = false;
    Boolean runningAppsBusy = true;
    String adsState = "B1_False";

    public static String getEditionName(Context _context) {
        SharedPreferences settings = _context.getSharedPreferences("App_Settings", MODE_PRIVATE);
        // Because proEdition is always true, only the stored flags decide the result. A missing
        // pro_bought key counts as "pro", so every install reports "pro" until
        // onOtherRemoteConfigsFetched first writes that key.
        if ((proEdition && settings.getBoolean("pro_bought", false)
        ) || (proEdition
                && !settings.contains("pro_bought")
        )) {
            return "pro";
        } else if ((proEdition
                && settings.getBoolean("old_user", false
        ))) {
            return "old";
        } else {
            return "free";
        }
    }

    /**
     * A boost needs the pro or old edition, or the "vip" purchase; a free-edition user is asked to
     * upgrade.
     */
    public static boolean canStartBoost(Context _context, boolean manual) {
        return !getEditionName(_context).equals("free")
                || _context.getSharedPreferences("kha", MODE_PRIVATE).getBoolean("no_tab", false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.d("tabACT", "attachBaseContext: ");
        super.attachBaseContext(LocaleHelper.onAttach(base));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ExitHandler.onExit(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initFlag.booleanValue();
        scheduleWorker(this);
        // initEvents has to run first. loadInterstitialAd, posted from initMobileAds, sets a
        // listener on adLoadedEvent, and the consent form fires consentClosedEvent.
        initEvents();
        applyCheshmakState();
        initConsent();
        initMobileAds();

        Log.d("tabACT", "onCreate: ");

        // The language is saved and rtlLayout is set before super.onCreate and setupViews, which
        // read them.
        setupLanguage();


        super.onCreate(savedInstanceState);


        saveDailyUsage();


        FirebaseMessaging.getInstance().subscribeToTopic("allDevices");


        checkForceUpdate();


        startBillingThread();

        finishEvent = new BooleanEvent();
        finishEvent.setListener(() -> {
            closeActivity();
        });

        activeInstance = this;
        System.out.println("delay1");

        analytics = FirebaseAnalytics.getInstance(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();


        if (devMode) {

            if (getSharedPreferences("AdsActive", Context.MODE_PRIVATE).getBoolean("AdsActive3", true)) {

                fetchRemoteConfig();
            }
        } else {

            // AdsActive1 is forced on at each launch. initMobileAds and loadInterstitialAd both
            // require it.
            SharedPreferences.Editor adsActive1 = getSharedPreferences("AdsActive1", MODE_PRIVATE).edit();
            adsActive1.putBoolean("AdsActive1", true);
            adsActive1.apply();
        }
        // This event must exist before loadAppsInBackground starts. The scan thread fires it when
        // the package lists are ready.
        appsLoadedEvent = new BooleanEvent();
        appsLoadedEvent.setListener(() -> {
            updateRunningAppCount();
        });


        showRateDialog();

        adsShownFlag = false;
        // mainActivity has to be set before the scan thread starts, because that thread posts back
        // through mainActivity.runOnUiThread.
        mainActivity = this;

        loadAppsInBackground();


        setupViews();


        delayedConfigFetch();
        showSplashAd();


        updateOpenAdCounter();

    }


    private void closeActivity() {
        this.finish();
    }

    void checkForceUpdate() {
        int currentVer = 1000;
        long mk = System.currentTimeMillis();

        try {
            currentVer = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        SharedPreferences s = getSharedPreferences("MinVer", MODE_PRIVATE);
        SharedPreferences s2 = getSharedPreferences("MinMinVer", MODE_PRIVATE);

        if (
                currentVer < s.getInt("MinVer", 5) && (mk - lastVersionCheckTime > 1000 * 60 * 60)) {
            lastVersionCheckTime = mk;
            Intent AppVersionChecker = new Intent(this, Activity_Force_Update.class);
            startActivity(AppVersionChecker);
        }
        if (currentVer < s2.getInt("MinMinVer", 5)) {
            Intent AppVersionChecker = new Intent(this, Activity_Force_Update.class);
            startActivity(AppVersionChecker);
        }
    }

    void scheduleWorker(Context _context) {
        StartActivityOnBootReceiver.lastScheduleTime = System.currentTimeMillis();
        // The interval is 16 * 60 = 960 minutes, which is 16 hours, above WorkManager's 15-minute
        // minimum for periodic work.
        PeriodicWorkRequest myTask = new PeriodicWorkRequest.Builder(MyWorkManager_periodic.class, 16 * 60, TimeUnit.MINUTES).build();
        WorkManager workManager = WorkManager.getInstance(_context);
        workManager.cancelAllWork();
        workManager.enqueue(myTask);
    }

    void updateOpenAdCounter() {
        int openThreshold = 3;
        SharedPreferences settings = getSharedPreferences("App_Settings", MODE_PRIVATE);
        if ((proEdition && settings.getBoolean("pro_bought", false)
        ) || (proEdition
                && !settings.contains("pro_bought")
        )) {
            // The three thresholds are chosen by the same rules as getEditionName, and each
            // defaults to 3 opens.
            openThreshold = settings.getInt("AD_OnOpen_pro_bought_Time", 3);
        } else if ((proEdition
                && settings.getBoolean("old_user", false
        ))) {
            openThreshold = settings.getInt("AD_OnOpen_old_user_Time", 3);
        } else {
            openThreshold = settings.getInt("AD_OnOpen_Time", 3);
        }

        SharedPreferences.Editor editor = settings.edit();
        // The counter goes up once per onCreate. With a threshold of 3, the third open resets it
        // to 0 and sets ADS_AutoLock, and the next cycle starts from there.
        int openCount = settings.getInt("conterAD_Open", 0) + 1;
        editor.putInt("conterAD_Open", openCount).apply();

        if (settings.getInt("conterAD_Open", 0) >= openThreshold) {
            editor.putInt("conterAD_Open", 0).apply();
            SharedPreferences.Editor editor2 = getSharedPreferences("ADS_AutoLock", MODE_PRIVATE).edit();
            editor2.putBoolean("ADS_AutoLock", true).apply();

        }
    }

    void initMobileAds() {

        SharedPreferences sharedPreferences = getSharedPreferences("AdsActive1", MODE_PRIVATE);
        SharedPreferences sharedPreferences2 = getSharedPreferences("AdsActive2", MODE_PRIVATE);
        SharedPreferences counter = getSharedPreferences("sharePreferenceCounter", MODE_PRIVATE);
        SharedPreferences counter_ads = getSharedPreferences("counterAdsStart", MODE_PRIVATE);
        SharedPreferences consent = getSharedPreferences("MyConsent", MODE_PRIVATE);

        // Ads start only when all of these hold: the user has no "no_tab" flag, AdsActive1 and
        // AdsActive2 are on, TotalCounter has reached counterAdsStart (7 by default), consent is
        // completed, and ads are not initialised yet.
        if (!getSharedPreferences("kha", MODE_PRIVATE).getBoolean("no_tab", false)
                && sharedPreferences2.getBoolean("AdsActive2", true) &&
                sharedPreferences.getBoolean("AdsActive1", true) &&
                counter.getInt("TotalCounter", 0) >= counter_ads.getInt("counterAdsStart", 7) &&
                consent.getBoolean("ConsentCompleted", false) &&
                !adsInited) {
            System.out.println("MobileAdsInited");

            MobileAds.initialize(this);

            // Set after initialize, so the consent callbacks that call this method again do not
            // initialise twice.
            adsInited = true;
            applyLocale();
            Handler handler = new Handler();
            // The first interstitial is requested 500 ms after initialisation, on the main looper.
            handler.postDelayed(this::retryLoadInterstitial, 500);
        }

    }

    void loadInterstitialAd() {

        SharedPreferences settings = getSharedPreferences("kha", MODE_PRIVATE);

        SharedPreferences sharedPreferences = getSharedPreferences("AdsActive1", MODE_PRIVATE);
        SharedPreferences sharedPreferences2 = getSharedPreferences("AdsActive2", MODE_PRIVATE);
        SharedPreferences counter = getSharedPreferences("sharePreferenceCounter", MODE_PRIVATE);
        SharedPreferences counter_ads = getSharedPreferences("counterAdsStart", MODE_PRIVATE);


        if
        (!settings.getBoolean("no_tab", false) &&
                sharedPreferences2.getBoolean("AdsActive2", true) &&
                sharedPreferences.getBoolean("AdsActive1", true) &&
                counter.getInt("TotalCounter", 0) >= counter_ads.getInt("counterAdsStart", 7) &&
                adsInited
        ) {
            AdRequest adRequest;
            SharedPreferences consent = getSharedPreferences("MyConsent", MODE_PRIVATE);
            // Requests are personalised unless the user chose otherwise. A missing PERSONALIZED
            // key, as left by the non-EEA consent branch, counts as personalised.
            if (consent.getBoolean("PERSONALIZED", true)) {
                adRequest = new AdRequest.Builder().build();
                System.out.println("PersonalRuest true");

            } else {
                System.out.println("PersonalRuest false");

                Bundle extras = new Bundle();
                // "npa" = "1" is the AdMob network extra that asks for non-personalised ads.
                extras.putString("npa", "1");
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }


            InterstitialAd.load(this, getString(R.string.Ads_end), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd _interstitialAd) {
                            interstitialAd = _interstitialAd;
                            Log.i("OnLoaded", "onAdLoaded");
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // An ad can be shown only once. Clearing it lets
                                    // reloadAdIfMissing and the onResume check see that no ad is
                                    // ready.
                                    interstitialAd = null;
                                    Log.d("TAG", "The ad was shown.");
                                }
                            });


                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i("Loaded error", loadAdError.getMessage());
                            interstitialAd = null;
                        }
                    });
            // Firing adLoadedEvent from onResume is what actually shows the loaded ad.
            adLoadedEvent.setListener(() -> {
                showInterstitial(settings);
            });


        }

    }

    void applyCheshmakState() {

        if (devMode) {
            SharedPreferences sharedPreferences = getSharedPreferences("AfterCheshmakCompleted", MODE_PRIVATE);

            if (!sharedPreferences.getBoolean("AfterCheshmakCompleted", false)) {

                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("AfterCheshmakCompleted", true);
                editor.apply();

                SharedPreferences sharedPreferences2 = getSharedPreferences("AdsActive1", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                editor2.putBoolean("AdsActive1", false);
                editor2.apply();
                if (getSharedPreferences("sharePreferenceCounter", MODE_PRIVATE).getInt("TotalCounter", 0) == 0) {
                    SharedPreferences sharedPreferences3 = getSharedPreferences("AdsActive", MODE_PRIVATE);
                    SharedPreferences.Editor editor4 = sharedPreferences3.edit();
                    editor4.putBoolean("AdsActive3", false);
                    editor4.apply();
                }


            }
        }
    }

    void saveDailyUsage() {
        try {
            String Date = new SimpleDateFormat("dd").format(new Date());
            String Month = new SimpleDateFormat("MM").format(new Date());
            int y = 2021;

            int Year = 0;
            try {
                Year = Integer.parseInt(new SimpleDateFormat("yy").format(new Date()));
            } catch (Exception e) {
                e.printStackTrace();
                Year = y;
            }
            int d = Integer.parseInt(Date);
            int m = Integer.parseInt(Month);
            // Day number with 1 January 2000 as day 1: 365 a year, one more for each leap year
            // before this one, then the day of the year.
            int dayNumber = Year * 365 + (Year + 3) / 4 + Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            System.out.println("turbo10 last usage Day: " + d + " Month :" + m + "current_day_of_Milad" + dayNumber);
            SharedPreferences sharedPreferences2 = getSharedPreferences("current_day_of_Milad", MODE_PRIVATE);
            SharedPreferences.Editor editor2 = sharedPreferences2.edit();
            editor2.putInt("current_day_of_Milad", dayNumber);
            editor2.apply();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initConsent() {
        SharedPreferences sharedPreferences = getSharedPreferences("sharePreferenceCounter", MODE_PRIVATE);
        SharedPreferences consent = getSharedPreferences("MyConsent", MODE_PRIVATE);
        boolean no_ad = getSharedPreferences("kha", MODE_PRIVATE).getBoolean("no_tab", false);
        // The consent flow starts only after TotalCounter reaches MinConsentInit (5 by default),
        // and never for users with "no_tab".
        if (!no_ad
                && sharedPreferences.getInt("TotalCounter", 0) >= consent.getInt("MinConsentInit", 5)) {
            System.out.println("Consent Init");
            consentInfo = ConsentInformation.getInstance(this);
            consentPrefs = getSharedPreferences("MyConsent", MODE_PRIVATE);
            consentEditor = consentPrefs.edit();
            // Stored consent is reset once per install. FirstRestDone then keeps the reset from
            // repeating.
            if (!consentPrefs.getBoolean("FirstRestDone", false)) {


                System.out.println("Consent Rest");

                consentInfo.reset();
                consentEditor.putBoolean("FirstRestDone", true);
                consentEditor.apply();

            }


            requestConsentUpdate();

            // consentPrefs and consentEditor are assigned above. The consent form, reached through
            // this event, writes through them.
            consentEvent = new BooleanEvent();
            consentEvent.setListener(() -> {
                showConsentForm();
            });

        }
    }

    void initEvents() {
        consentClosedEvent = new BooleanEvent();
        adLoadedEvent = new BooleanEvent();
    }

    void setupLanguage() {

        try {
            String deviceLang = Locale.getDefault().getLanguage();
            SharedPreferences settings = getSharedPreferences("language", MODE_PRIVATE);
            // On first launch with one of these device languages, a default is saved and the
            // language picker opens. Devices in other languages keep "en" without the picker.
            if ((deviceLang.equals("ru") || deviceLang.equals("en") || deviceLang.equals("fa") || deviceLang.equals("de")) &&
                    !settings.contains("language")
            ) {
                SharedPreferences.Editor editor = settings.edit();
                if (cafeEdition) {
                    editor.putString("language", "fa");
                } else {
                    editor.putString("language", "en");
                }

                editor.apply();
                Intent intent = new Intent(TabsActivity.this, language_Activity.class);
                startActivity(intent);
            }

            languageCode = settings.getString("language", "en");

            // Farsi and Arabic switch the tabs to right-to-left order.
            if (languageCode.equals("fa") || languageCode.equals("ar")) {
                rtlLayout = true;
            } else {
                rtlLayout = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void fetchRemoteConfig() {
        SharedPreferences counter = getSharedPreferences("sharePreferenceCounter", MODE_PRIVATE);
        SharedPreferences sharedPreferences = getSharedPreferences("AdsActive1", MODE_PRIVATE);
        SharedPreferences counter_ads = getSharedPreferences("counterAdsStart", MODE_PRIVATE);
        if (!sharedPreferences.getBoolean("AdsActive1", false)
                && counter.getInt("TotalCounter", 0) >= counter_ads.getInt("counterAdsStart", 7)
        ) {

            adsRemoteConfig = FirebaseRemoteConfig.getInstance();


            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600 * 24)
                    .build();
            adsRemoteConfig.setConfigSettingsAsync(configSettings);
            // The edition constants are fixed, so exactly one defaults file is applied.
            if (cafeEdition) {
                remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_cafe);
            }
            if (freeEdition) {
                remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_free);
            }
            if (proEdition) {
                remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_pro);
            }


            adsRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, this::onRemoteAdsFetched);
        }
    }

    void loadAppsInBackground() {
        Thread scanThread = new Thread(() -> {
            loadInstalledApps();
        });

        scanThread.start();
    }

    void showRateDialog() {
        SharedPreferences newuser = getSharedPreferences("newuser", MODE_PRIVATE);
        SharedPreferences sharePreferenceRate = getSharedPreferences("sharePreferenceRate", MODE_PRIVATE);
        SharedPreferences shareRateRemote = getSharedPreferences("ShareRate", MODE_PRIVATE);
        int rateP = sharePreferenceRate.getInt("rateKey", 0);

        System.out.println("rate " + rateP);

        // The rate dialog appears once rateKey reaches ShareRate (6 by default), and only while
        // newuser is still true. It cannot be cancelled.
        if (rateP >= shareRateRemote.getInt("ShareRate", 6) &&
                newuser.getBoolean("newuser", true)) {
            DialogFragment newFragment = new RateDialog.RateDialogFragment();
            newFragment.setCancelable(false);

            newFragment.show(getSupportFragmentManager(), "asa");
        }
    }

    void delayedConfigFetch() {

        // The general config fetch waits 4 seconds so it does not compete with the startup work.
        new Handler().postDelayed(

                this::fetchOtherRemoteConfigs,

                4000);
    }

    void startBillingThread() {
        Thread billingThread = new Thread(() -> {
            setupBillingClient();
        });
        billingThread.start();
    }

    public void loadConsentForm() {

        SharedPreferences.Editor editor = getSharedPreferences("MyConsent", MODE_PRIVATE).edit();
        // Loading the form marks the user as in the EEA.
        editor.putBoolean("InEu", true);
        editor.apply();
        consentNotifier.setValue(true);

        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privce));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {

                        try {
                            // The form is shown as soon as it loads. A failure to show, for
                            // example when the activity is already gone, is caught.
                            consentForm.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                        try {
                            // consentClosedEvent fires before the choice is stored, whatever the
                            // status.
                            TabsActivity.consentClosedEvent.setValue(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        switch (consentStatus) {

                            case PERSONALIZED: {
                                try {
                                    consentEditor.putBoolean("PERSONALIZED", true);
                                    consentEditor.apply();

                                    // Only the first completed choice initialises ads. Later
                                    // choices just update PERSONALIZED.
                                    if (!consentPrefs.getBoolean("ConsentCompleted", false)) {
                                        consentEditor.putBoolean("ConsentCompleted", true);
                                        consentEditor.apply();
                                        initMobileAds();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            break;
                            case NON_PERSONALIZED: {
                                try {
                                    System.out.println("NON_PERSONALIZED selected");
                                    consentEditor.putBoolean("PERSONALIZED", false);
                                    consentEditor.apply();

                                    System.out.println("NON_PERSONALIZED selected " + !consentPrefs.getBoolean("ConsentCompleted", false));

                                    if (!consentPrefs.getBoolean("ConsentCompleted", false)) {
                                        consentEditor.putBoolean("ConsentCompleted", true);
                                        consentEditor.apply();
                                        initMobileAds();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            break;

                            case UNKNOWN:
                                break;
                        }

                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()

                .build();
        consentForm.load();
    }

    void requestConsentUpdate() {
        String[] publisherIds = {getString(R.string.Publisher_id)};
        consentInfo.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());
                // For EEA or unknown locations, an UNKNOWN status opens the form. Statuses already
                // decided only mark consent as completed.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {

                    switch (consentStatus) {
                        case UNKNOWN:

                            System.out.println("onConsentInfoUpdated UNKNOWN ");

                            loadConsentForm();
                            break;
                        case NON_PERSONALIZED:
                            try {
                                if (!consentPrefs.getBoolean("ConsentCompleted", false)) {
                                    consentEditor.putBoolean("ConsentCompleted", true);
                                    consentEditor.apply();
                                }
                            } catch (Exception e) {
                            }
                            System.out.println("onConsentInfoUpdated NON_PERSONALIZED");

                            break;
                        case PERSONALIZED:

                            System.out.println("onConsentInfoUpdated PERSONALIZED");
                            try {
                                if (!consentPrefs.getBoolean("ConsentCompleted", false)) {
                                    consentEditor.putBoolean("ConsentCompleted", true);
                                    consentEditor.apply();
                                }
                            } catch (Exception e) {
                            }

                            break;
                    }
                } else {
                    try {
                        if (!consentPrefs.getBoolean("ConsentCompleted", false)) {
                            consentEditor.putBoolean("ConsentCompleted", true);
                            consentEditor.apply();
                            initMobileAds();
                            // Outside the EEA the stored choice is removed, so loadInterstitialAd
                            // falls back to personalised requests. That request runs 500 ms after
                            // initMobileAds, after this removal.
                            consentEditor.remove("PERSONALIZED");
                            consentEditor.apply();
                        }
                    } catch (Exception e) {
                    }

                    System.out.println("onConsentInfoUpdated NOT Eu ");
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                System.out.println("onConsentInfoUpdated Failed " + errorDescription);
            }
        });
    }

    void setupViews() {
        // The chosen locale has to be applied before the layout inflates, or the views get
        // device-language strings.
        applyLocale();
        setContentView(R.layout.tabs_layout);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        tabLayout = findViewById(R.id.tabid);
        viewPager = findViewById(R.id.ViewPagerId);
        tabLayout.setupWithViewPager(viewPager);
        layoutReadyEvent = new BooleanEvent();
        pageSelectedEvent = new BooleanEvent();
        runningAppsEvent = new BooleanEvent();

        appsListEvent = new BooleanEvent();
        runningCountEvent = new BooleanEvent();

        System.out.println("t8 delay 1");


        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        // Applied again right before the tab titles are read with getString.
        applyLocale();
        // right-to-left languages get the tabs in reverse order
        if (rtlLayout) {
            pagerAdapter.addFragment(new ToolsFragment(), getString(R.string.ToolsLable));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pagerAdapter.addFragment(new CleanerFragment(), getString(R.string.cleaner));
            }
            pagerAdapter.addFragment(new BoosterFragment(), getString(R.string.BoosterLable));
        } else {
            pagerAdapter.addFragment(new BoosterFragment(), getString(R.string.BoosterLable));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pagerAdapter.addFragment(new CleanerFragment(), getString(R.string.cleaner));
            }
            pagerAdapter.addFragment(new ToolsFragment(), getString(R.string.ToolsLable));
        }
        // A limit of 2 keeps all three pages created, so the static BoosterFragment views stay
        // alive while another tab is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);


        if (rtlLayout) {
            // Right-to-left layouts place Booster last, so the pager opens there. With only two
            // pages, ViewPager clamps index 2 to the last page, which is still Booster.
            viewPager.setCurrentItem(2);

        }

        viewPager.addOnPageChangeListener(this);
        runningAppsEvent.setListener(() -> {

            startRunningAppsCheck();
        });

        // Once the layout reports ready, an ad is requested if none is loaded yet, for example
        // after the last one was shown.
        layoutReadyEvent.setListener(() -> {
            reloadAdIfMissing();
        });
    }

    //Listener
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // map the page index back to the left-to-right order
            if (rtlLayout) {
                if (position == 2) {
                    position = 0;
                } else if (position == 0) {
                    position = 2;
                }
            }
            // The drawer can only be opened on the Booster page. Other pages keep it locked
            // closed.
            if (position == 0) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            if (position == 2) {
                toolsPageSelected = true;
                pageSelectedEvent.setValue(true);
            } else {
                toolsPageSelected = false;
            }
        } else {
            // Below API 23 there is no Cleaner tab, so only indexes 0 and 1 swap, and Tools is 1.
            if (rtlLayout) {
                if (position == 1) {
                    position = 0;
                } else if (position == 0) {
                    position = 1;
                }
            }
            if (position == 0) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            if (position == 1) {
                toolsPageSelected = true;
                pageSelectedEvent.setValue(true);
            } else {
                toolsPageSelected = false;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    @Override
    public void onResume() {

        lkhgaakajshshjkkhgk.a(TabsActivity.this);
        super.onResume();


        // onResumeBusy stops a second refresh from starting while one is running. It is cleared at
        // the end of loadInstalledPackages, or by the catch blocks in loadInstalledApps,
        // startRunningAppsCheck, setupBillingClient and here.
        if (!onResumeBusy) {
            Log.d("tabACT", "onresumeafter filter");
            applyLocale();
            onResumeBusy = true;


            if (mode2Enabled) {
                try {
                    SharedPreferences mode2reportPreferences = getSharedPreferences("Mode2report", MODE_PRIVATE);
                    if (mode2reportPreferences.getBoolean("Mode2report", true)) {
                        SharedPreferences.Editor editor = mode2reportPreferences.edit();
                        editor.putBoolean("Mode2report", false);
                        editor.apply();
                        Bundle params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Mode2Need");
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, CleanMasterAccessbilityService.mode2Info);
                        params.putString(FirebaseAnalytics.Param.ITEM_NAME, CleanMasterAccessbilityService.mode2Info);
                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            onPauseFlag = false;
            if (toolsPageSelected) {

                pageSelectedEvent.setValue(true);
            }

            Log.d("tabACT", "onresumeafter filter2");

            // The first resume follows onCreate, which already started an app scan, so it starts
            // none; it releases the gate only if that scan has ended, else the scan releases it.
            if (firstResume) {
                firstResume = false;
                onResumeBusy = !scanDone;

            } else {
                Log.d("tabACT", "onresumeafter filter3");
                try {

                    System.out.println("turbo10 adsOnEnd " + adsOnEndPending + " " + (interstitialAd != null));
                    // A later resume either shows the loaded end-of-session ad or starts a new
                    // running-apps refresh, never both. The ad path clears onResumeBusy itself.
                    // The refresh path leaves the clearing to the background scan.
                    if (adsOnEndPending &&
                            interstitialAd != null) {

                        System.out.println("Ads Time to show..." + (interstitialAd != null));
                        if (interstitialAd != null) {
                            System.out.println("Ads show AdMob...");
                            try {
                                adLoadedEvent.setValue(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        adsOnEndPending = false;
                        onResumeBusy = false;
                    } else {
                        adsOnEndPending = false;

                        adsShownFlag = false;
                        appsRefreshFlag = false;
                        runningAppsEvent.setValue(true);

                        if (runningAppsPending) {
                            runningCountEvent.setValue(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onResumeBusy = false;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        onPauseFlag = true;
        System.out.println("onpuse");
        super.onPause();
    }

    @Override
    public void onStop() {
        System.out.println("OnStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    public void loadInstalledPackages() {
        List<String> system_UnImportant = new ArrayList<>();
        system_UnImportant.clear();
        system_UnImportant.add("input");
        system_UnImportant.add("time");
        system_UnImportant.add("clock");
        system_UnImportant.add("provider");
        system_UnImportant.add("system");
        system_UnImportant.add("launcher");
        system_UnImportant.add("package");

        userPackages.clear();
        filteredSystemPackages.clear();
        nonSystemPackages.clear();
        systemPackages.clear();
        userAppEntries.clear();
        systemAppEntries.clear();


        System.out.println("list app delay 1");
        PackageManager packageManager = getPackageManager();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
        System.out.println("list app delay 2");
        for (ApplicationInfo packageInfo : packages) {
            // Only packages with a launcher entry are considered. Background-only packages appear
            // in none of the lists.
            if (packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                // FLAG_SYSTEM is bit 0, so the masked value is either 0 or 1 and comparing with 1
                // tests the bit.
                if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {


                    systemPackages.add(packageInfo.packageName);

                    // FLAG_STOPPED is a single positive bit, so "<= 0" means the package is not in
                    // the stopped state. Stopped packages still go into systemPackages but never
                    // into the running candidates.
                    if ((packageInfo.flags & ApplicationInfo.FLAG_STOPPED) <= 0) {
                        filteredSystemPackages.add(packageInfo.packageName);

                        // A match is by substring. For example, "com.android.systemui" contains
                        // "system" and is dropped from the candidates.
                        for (String item : system_UnImportant) {
                            if (packageInfo.packageName.contains(item)) {
                                filteredSystemPackages.remove(packageInfo.packageName);
                                break;
                            }
                        }
                    }


                } else {

                    nonSystemPackages.add(packageInfo.packageName);

                    if ((packageInfo.flags & ApplicationInfo.FLAG_STOPPED) <= 0) {
                        userPackages.add(packageInfo.packageName);
                    }

                }
            }
        }

        // This app is never offered as a user app to close.
        userPackages.remove(getPackageName());
        nonSystemPackages.remove(getPackageName());
        String defaultSmsAppPackageName = Telephony.Sms.getDefaultSmsPackage(this);

        // getDefaultSmsPackage may return null. ArrayList.remove(null) then removes nothing,
        // because the list holds no nulls.
        filteredSystemPackages.remove(defaultSmsAppPackageName);
        filteredSystemPackages.remove("com.android.chrome");
        filteredSystemPackages.remove("com.android.settings");
        filteredSystemPackages.remove("com.samsung.android.calendar");
        filteredSystemPackages.remove("com.samsung.android.app.reminder");
        filteredSystemPackages.remove("com.samsung.android.email.provider");
        filteredSystemPackages.remove("com.samsung.android.messaging");
        filteredSystemPackages.remove("com.google.android.gm");
        filteredSystemPackages.remove("com.google.android.calendar");
        filteredSystemPackages.remove("com.google.android.apps.messaging");
        filteredSystemPackages.remove("com.google.android.deskclock");
        filteredSystemPackages.remove("com.samsung.android.gearoplugin");
        filteredSystemPackages.remove("com.samsung.accessory");

        filteredSystemPackages.remove("com.samsung.accessibility");
        filteredSystemPackages.remove("com.google.android.googlequicksearchbox");
        appsRefreshFlag = true;
        // appsLoadedEvent fires as soon as the package lists are complete. The labelled entry
        // lists below are still being filled at that point, so the running count never waits for
        // label lookups.
        mainActivity.runOnUiThread(() -> {
            try {
                mainActivity.runOnUiThread(() -> {
                    try {
                        appsLoadedEvent.setValue(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {

            }

        });

        int i = 0;

        for (i = 0; i < nonSystemPackages.size(); i++) {
            try {

                // A failed lookup or label cast skips only that package. The loop goes on with the
                // next one.
                ApplicationInfo ai = packageManager.getApplicationInfo(nonSystemPackages.get(i), PackageManager.GET_META_DATA);
                appLabel = (String) packageManager.getApplicationLabel(ai);

                userAppEntries.add(new AppEntry(nonSystemPackages.get(i), appLabel));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Entries are ordered by label, ignoring case, for display. A sort failure leaves the
            // list in scan order.
            Collections.sort(userAppEntries, new Comparator<AppEntry>() {
                @Override
                public int compare(AppEntry o1, AppEntry o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (i = 0; i < systemPackages.size(); i++) {
            try {

                ApplicationInfo ai = packageManager.getApplicationInfo(systemPackages.get(i), PackageManager.GET_META_DATA);
                appLabel = (String) packageManager.getApplicationLabel(ai);

                systemAppEntries.add(new AppEntry(systemPackages.get(i), appLabel));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            Collections.sort(systemAppEntries, new Comparator<AppEntry>() {
                @Override
                public int compare(AppEntry o1, AppEntry o2) {
                    return o1.getName().compareToIgnoreCase(o2.getName());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        appsLoadedFlag = true;
        scanDone = true;

        onResumeBusy = false;

    }

    public List<String> getSavedPackageKeys() {
        SharedPreferences sharedPrefs = getSharedPreferences("myPrefsKeys", Context.MODE_PRIVATE);
        List<String> savedKeys = new ArrayList<>();

        // The stored values, not the key names, are the package names to exclude.
        Map<String, ?> keys = sharedPrefs.getAll();

        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            savedKeys.add(entry.getValue().toString());
        }
        return savedKeys;
    }

    private void updateRunningAppCount() {
        // runningAppsBusy true means a count may start. It is set false during the pass so a
        // re-entrant call does nothing.
        if (runningAppsBusy) {
            runningAppsBusy = false;
            try {
                runningUserApps.clear();
                runningSystemApps.clear();
                runningUserApps.addAll(userPackages);
                runningSystemApps.addAll(filteredSystemPackages);
                runningUserApps.removeAll(getSavedPackageKeys());
                runningSystemApps.removeAll(getSavedPackageKeys());

                System.out.println("debug running apps size txt running " + BoosterFragment.runningText + "swich " + BoosterFragment.userAppsSwitch + "switch user " + BoosterFragment.userAppsSwitch.isChecked() + "switch sys " + BoosterFragment.systemAppsSwitch.isChecked());
                // The count depends on the two booster switches. For example, 10 user apps and 4
                // system apps left after exclusions give 14 with both on, 10 with only the user
                // switch on, and 0 with both off.
                if (BoosterFragment.userAppsSwitch.isChecked() && BoosterFragment.systemAppsSwitch.isChecked()) {
                    runningAppCount = (runningUserApps.size() + runningSystemApps.size());
                    BoosterFragment.runningText.setText(getString(R.string.running_apps) + (runningUserApps.size() + runningSystemApps.size()));
                } else if (BoosterFragment.userAppsSwitch.isChecked()) {
                    runningAppCount = (runningUserApps.size());
                    BoosterFragment.runningText.setText(getString(R.string.running_apps) + runningUserApps.size());
                } else if (BoosterFragment.systemAppsSwitch.isChecked()) {
                    runningAppCount = (runningSystemApps.size());
                    BoosterFragment.runningText.setText(getString(R.string.running_apps) + runningSystemApps.size());
                } else if (!BoosterFragment.systemAppsSwitch.isChecked() && !BoosterFragment.userAppsSwitch.isChecked()) {
                    BoosterFragment.runningText.setText(getString(R.string.running_apps) + 0);
                    runningAppCount = (0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // the booster views may not exist yet, so retry later
                Handler handler = new Handler();
                // This first retry runs 2500 ms later. If it also fails, a second retry follows
                // 3500 ms after that, so the last attempt is about 6 seconds after the first.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            System.out.println("debug running apps size txt running " + BoosterFragment.runningText + "swich " + BoosterFragment.userAppsSwitch);
                            if (BoosterFragment.userAppsSwitch.isChecked() && BoosterFragment.systemAppsSwitch.isChecked()) {
                                runningAppCount = (runningUserApps.size() + runningSystemApps.size());
                                BoosterFragment.runningText.setText(getString(R.string.running_apps) + (runningUserApps.size() + runningSystemApps.size()));
                            } else if (BoosterFragment.userAppsSwitch.isChecked()) {
                                runningAppCount = (runningUserApps.size());
                                BoosterFragment.runningText.setText(getString(R.string.running_apps) + runningUserApps.size());
                            } else if (BoosterFragment.systemAppsSwitch.isChecked()) {
                                runningAppCount = (runningSystemApps.size());
                                BoosterFragment.runningText.setText(getString(R.string.running_apps) + runningSystemApps.size());
                            } else if (!BoosterFragment.systemAppsSwitch.isChecked() && !BoosterFragment.userAppsSwitch.isChecked()) {
                                BoosterFragment.runningText.setText(getString(R.string.running_apps) + 0);
                                runningAppCount = (0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            Handler handler2 = new Handler();
                            handler2.postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        if (BoosterFragment.userAppsSwitch.isChecked() && BoosterFragment.systemAppsSwitch.isChecked()) {
                                            runningAppCount = (runningUserApps.size() + runningSystemApps.size());
                                            BoosterFragment.runningText.setText(getString(R.string.running_apps) + (runningUserApps.size() + runningSystemApps.size()));
                                        } else if (BoosterFragment.userAppsSwitch.isChecked()) {
                                            runningAppCount = (runningUserApps.size());
                                            BoosterFragment.runningText.setText(getString(R.string.running_apps) + runningUserApps.size());
                                        } else if (BoosterFragment.systemAppsSwitch.isChecked()) {
                                            runningAppCount = (runningSystemApps.size());
                                            BoosterFragment.runningText.setText(getString(R.string.running_apps) + runningSystemApps.size());
                                        } else if (!BoosterFragment.systemAppsSwitch.isChecked() && !BoosterFragment.userAppsSwitch.isChecked()) {
                                            BoosterFragment.runningText.setText(getString(R.string.running_apps) + 0);
                                            runningAppCount = (0);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, 3500);

                        }
                    }
                }, 2500);
            }
            // The guard is released right after the retries are scheduled, not after they run.
            runningAppsBusy = true;
        }
    }

    void logCurrentTime() {
        try {
            long currentTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This reloads the saved language each time it is called, so a change made on another screen
     * applies on the next call.
     */
    void applyLocale() {
        languageCode = getSharedPreferences("language", MODE_PRIVATE).getString("language", "en");


        try {
            Resources res = getResources();


            Configuration conf = res.getConfiguration();
            DisplayMetrics dm = res.getDisplayMetrics();


            Locale locale = Locale.forLanguageTag(languageCode);

            conf.setLocale(locale);


            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showSplashAd() {

        // The splash ad is consumed once. If no ad is pending, or the user has "no_tab", the
        // splash activity is finished instead.
        if (MySplash.showAdPending) {
            try {

                MySplash.showAdPending = false;
                SharedPreferences settings = getSharedPreferences("kha", MODE_PRIVATE);

                if (MySplash.pendingAd != null && !settings.getBoolean("no_tab", false)) {
                    MySplash.pendingAd.show(TabsActivity.this);
                } else {

                    MySplash.splashActivity.finish();
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    private void retryLoadInterstitial() {
        loadInterstitialAd();
    }

    private void showInterstitial(SharedPreferences settings) {

        try {
            boolean no_ad = settings.getBoolean("no_tab", false);
            // Purchasers with "no_tab" never see the interstitial, even if one is loaded.
            if (!no_ad) {
                interstitialAd.show(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showConsentForm() {
        loadConsentForm();
    }

    private void onRemoteAdsFetched(Task<Boolean> task) {
        if (task.isSuccessful()) {
            boolean myBoolean = adsRemoteConfig.getBoolean("AdsActive1");
            Log.d("TAGMy", "myBoolean Is " + myBoolean);
            if (myBoolean) {


                SharedPreferences sharedPreferences2 = getSharedPreferences("AdsActive1", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                editor2.putBoolean("AdsActive1", true);
                editor2.apply();
                adsState = "B1_True";
            }

            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, adsState);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, adsState);
            analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        }

    }

    private void loadInstalledApps() {
        try {
            loadInstalledPackages();
            System.out.println("List Ready");
        } catch (Exception e) {
            e.printStackTrace();
            onResumeBusy = false;
        }
    }

    private void startRunningAppsCheck() {
        try {
            // The label is reset before a new background scan refills the lists and updates the
            // count.
            BoosterFragment.runningText.setText(getString(R.string.running_apps));
            appsListEvent.setValue(true);
            loadAppsInBackground();

        } catch (Exception e) {
            e.printStackTrace();
            onResumeBusy = false;
        }
    }

    private void reloadAdIfMissing() {
        // A new ad is requested only when none is loaded, so an ad that is waiting is kept.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void onOtherRemoteConfigsFetched(Task<Boolean> task) {
        System.out.println("turbo10 OtherRemoteConfings taskisSuccessful? " + task.isSuccessful());
        if (task.isSuccessful()) {
            boolean updated = task.getResult();
            System.out.println("turbo10 OtherRemoteConfings updated? " + updated);

            SharedPreferences.Editor adsActive2 = getSharedPreferences("AdsActive2", MODE_PRIVATE).edit();
            // AdsActive2 is copied on every successful fetch. Everything below is written only
            // when the fetch activated changed values.
            adsActive2.putBoolean("AdsActive2", remoteConfig.getBoolean("AdsActive2"));
            adsActive2.apply();

            if (updated) {

                Log.d("TAGs", "Config params updated: " + updated);
                if (remoteConfig.getBoolean("AdsActive3")) {
                    SharedPreferences sharedPreferences2 = getSharedPreferences("AdsActive", MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                    editor2.putBoolean("AdsActive3", true);
                    editor2.apply();
                }
                SharedPreferences r = getSharedPreferences("App_Settings", MODE_PRIVATE);
                SharedPreferences.Editor Er = r.edit();

                SharedPreferences sharedPreferencesD = getSharedPreferences("sharePreferenceCounter", MODE_PRIVATE);

                // pro_bought and old_user are decided only once, the first time an updated config
                // arrives. Users with TotalCounter above 5 become old_user. For everyone else
                // pro_bought is copied from remote config.
                if (!r.contains("pro_bought")) {
                    if (sharedPreferencesD.getInt("TotalCounter", 0) > 5) {
                        Er.putBoolean("old_user", true).apply();
                        Er.putBoolean("pro_bought", false).apply();
                    } else {
                        Er.putBoolean("pro_bought", remoteConfig.getBoolean("pro_bought")).apply();
                        Er.putBoolean("old_user", false).apply();
                    }
                }
                // Numbers are truncated by the int cast. For example, 3.9 is stored as 3.
                Er.putInt("AD_OnOpen_pro_bought_Time", (int) remoteConfig.getDouble("AD_OnOpen_pro_bought_Time")).apply();
                Er.putInt("AD_OnOpen_Time", (int) remoteConfig.getDouble("AD_OnOpen_Time")).apply();
                Er.putInt("AD_OnOpen_old_user_Time", (int) remoteConfig.getDouble("AD_OnOpen_old_user_Time")).apply();

                System.out.println("AD_OnOpen " + remoteConfig.getDouble("AD_OnOpen_Time"));

                Er.putBoolean("no_ad_icon_pro_invisible", remoteConfig.getBoolean("no_ad_icon_pro_invisible")).apply();
                Er.putBoolean("no_ad_icon_free_invisible", remoteConfig.getBoolean("no_ad_icon_free_invisible")).apply();
                Er.putBoolean("no_ad_icon_old_invisible", remoteConfig.getBoolean("no_ad_icon_old_invisible")).apply();
                Er.putBoolean("no_ad_donate_icon_pro_invisible", remoteConfig.getBoolean("no_ad_donate_icon_pro_invisible")).apply();
                Er.putBoolean("no_ad_donate_icon_free_invisible", remoteConfig.getBoolean("no_ad_donate_icon_free_invisible")).apply();
                Er.putBoolean("no_ad_donate_icon_old_invisible", remoteConfig.getBoolean("no_ad_donate_icon_old_invisible")).apply();

                Er.putInt("TimeOut_ADStarter", (int) remoteConfig.getDouble("TimeOut_ADStarter")).apply();

                SharedPreferences.Editor counterAdsStart = getSharedPreferences("counterAdsStart", MODE_PRIVATE).edit();
                counterAdsStart.putInt("counterAdsStart", (int) remoteConfig.getDouble("counterAdsStart"));
                counterAdsStart.apply();

                SharedPreferences.Editor shareRate = getSharedPreferences("ShareRate", MODE_PRIVATE).edit();
                shareRate.putInt("ShareRate", (int) remoteConfig.getDouble("ShareRate"));
                shareRate.apply();
                Log.d("OtherRemoteConfings", "OtherRemoteConfings:  " + (int) remoteConfig.getDouble("ShareRate"));


                SharedPreferences.Editor autoLock = getSharedPreferences("ADS_AutoLock_Remote", MODE_PRIVATE).edit();
                autoLock.putBoolean("ADS_AutoLock_Remote", remoteConfig.getBoolean("ADS_AutoLock_Remote"));
                autoLock.apply();

                SharedPreferences.Editor messaging = getSharedPreferences("firebaseMessaging", MODE_PRIVATE).edit();
                messaging.putBoolean("firebaseMessaging", remoteConfig.getBoolean("firebaseMessaging"));
                messaging.apply();


                SharedPreferences.Editor appKey = getSharedPreferences("AppKey", MODE_PRIVATE).edit();
                appKey.putString("AppKey", remoteConfig.getString("AppKay"));
                appKey.apply();

                SharedPreferences.Editor Cheshmak = getSharedPreferences("EnableCheshmak", MODE_PRIVATE).edit();
                Cheshmak.putBoolean("EnableCheshmak", remoteConfig.getBoolean("EnableCheshmak"));
                Cheshmak.apply();
                Cheshmak.putInt("CheshmakFirstInitOn", (int) remoteConfig.getDouble("CheshmakFirstInitOn"));
                Cheshmak.apply();


                SharedPreferences.Editor adsCube = getSharedPreferences("AdsCube", MODE_PRIVATE).edit();
                adsCube.putBoolean("AdsCube_MultiBooster", remoteConfig.getBoolean("AdsCube_MultiBooster"));
                adsCube.apply();
                adsCube.putInt("AdsCube_MultiBooster_AdsStarter", (int) remoteConfig.getDouble("AdsCube_MultiBooster_AdsStarter"));
                adsCube.apply();
                adsCube.putBoolean("AdsCube_Other", remoteConfig.getBoolean("AdsCube_Other"));
                adsCube.apply();
                adsCube.putInt("AdsCube_Other_AdsStarter", (int) remoteConfig.getDouble("AdsCube_Other_AdsStarter"));
                adsCube.apply();


                System.out.println("turbo10 OtherRemoteConfings updated3? " + updated);
                SharedPreferences.Editor Ver = getSharedPreferences("MinVer", MODE_PRIVATE).edit();
                SharedPreferences.Editor V2 = getSharedPreferences("MinMinVer", MODE_PRIVATE).edit();
                V2.putInt("MinMinVer", (int) remoteConfig.getDouble("MinMinVer"));
                V2.apply();
                Ver.putInt("MinVer", (int) remoteConfig.getDouble("MinVer"));
                Ver.apply();

                SharedPreferences.Editor CheshmakOn = getSharedPreferences("CheshmakRemote_On", MODE_PRIVATE).edit();
                CheshmakOn.putBoolean("CheshmakRemote_On", remoteConfig.getBoolean("CheshmakRemote_On"));
                CheshmakOn.apply();

                SharedPreferences.Editor myConsent = getSharedPreferences("MyConsent", MODE_PRIVATE).edit();
                myConsent.putInt("MinConsentInit", (int) remoteConfig.getDouble("MinConsentInit"));
                myConsent.apply();

            }
        } else {
            System.out.println("turbo10 OtherRemoteConfings Fetch failed");
        }
    }

    private void fetchOtherRemoteConfigs() {

        try {
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(1)
                    .build();

            remoteConfig.setConfigSettingsAsync(configSettings);

            if (cafeEdition) {
                remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_cafe);

            }

            if (freeEdition) {
                remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_free);

            }

            if (proEdition) {
                remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults_pro);

            }
            System.out.println("turbo10 OtherRemoteConfings1");

            remoteConfig.fetchAndActivate()
                    .addOnCompleteListener(this, this::onOtherRemoteConfigsFetched);
            System.out.println("turbo10 OtherRemoteConfing 2");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("turbo10 OtherRemoteConfing Error1");
        }
        if (cafeEdition) {
            logCurrentTime();
        }

    }

    private void setupBillingClient() {

        try {


            // AdsActive2 comes back in two launches. While AdsActive2Actviter is set, the first
            // pass only sets AdsActive2Actviter2. The next pass sees both flags, writes AdsActive2
            // true and clears AdsActive2Actviter, so later launches skip this block.
            SharedPreferences s = getSharedPreferences("AdsActive2", MODE_PRIVATE);
            if (s.getBoolean("AdsActive2Actviter", false)) {
                SharedPreferences.Editor n2 = s.edit();
                if (s.getBoolean("AdsActive2Actviter2", false)) {
                    n2.putBoolean("AdsActive2", true).apply();
                    n2.putBoolean("AdsActive2Actviter", false).apply();
                }
                n2.putBoolean("AdsActive2Actviter2", true).apply();
            }
            BillingClient.Builder builder = BillingClient.newBuilder(this);
            builder.enablePendingPurchases();
            builder.setListener(this);
            billingClient = builder.build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    // Response code 0 is BillingResponseCode.OK. Other results leave "no_tab" as
                    // it was.
                    if (billingResult.getResponseCode() == 0) {
                        List<Purchase> purchasesList = billingClient.queryPurchases("inapp").getPurchasesList();
                        SharedPreferences.Editor Ad = getSharedPreferences("kha", MODE_PRIVATE).edit();

                        // When purchases exist but none match "vip" in the purchased state,
                        // "no_tab" is left unchanged.
                        if (purchasesList != null && purchasesList.size() > 0) {

                            for (Purchase purch : purchasesList) {

                                if ("vip".equals(purch.getSku()) && purch.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    try {
                                        Thread.sleep(800);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mainActivity.runOnUiThread(() -> {
                                        try {
                                            if (proEdition) {
                                                BoosterFragment.testerLabel.setText(getString(R.string.app_name2) + " (VIP+)");
                                            } else {
                                                BoosterFragment.testerLabel.setText(getString(R.string.app_name2) + " (VIP)");
                                            }
                                            BoosterFragment.noAdIcon.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                    // "no_tab" turns off ads, consent, the splash ad and
                                    // interstitials on later checks.
                                    Ad.putBoolean("no_tab", true).apply();
                                }
                            }
                        } else {
                            // No purchases at all clears "no_tab", so ads can return.
                            Ad.putBoolean("no_tab", false).apply();
                            mainActivity.runOnUiThread(() -> {

                            });
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            onResumeBusy = false;
        }

    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

    }
}
