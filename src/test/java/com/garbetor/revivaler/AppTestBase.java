package com.garbetor.revivaler;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.billingclient.api.BillingClient;
import com.garbetor.revivaler.Update_done.MainActivitys.BoosterFragment;
import com.garbetor.revivaler.Update_done.MainActivitys.ServiceState;
import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;
import com.garbetor.revivaler.Update_done.MySplash;
import com.garbetor.revivaler.Update_done.forgrond.foregroundService_s;
import com.garbetor.revivaler.Update_done.forgrond.null_ShortCut;
import com.garbetor.revivaler.old.AppFlags;
import com.garbetor.revivaler.old.CleanMasterAccessbilityService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: a fresh device state, and the app started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application context;

    @Before
    public void resetDevice() {
        context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        FirebaseRemoteConfig.resetForTest();
        BillingClient.clearTestPurchases();
        // The app's static state outlives a test in Robolectric's class loader.
        TabsActivity.appsLoadedFlag = TabsActivity.accessibilityEnabled = TabsActivity.alternativeBoost = false;
        TabsActivity.cacheCleanerRunning = TabsActivity.serviceStartViaAccessibility = TabsActivity.mode2Enabled = false;
        TabsActivity.runningUserApps.clear();
        TabsActivity.runningSystemApps.clear();
        CleanMasterAccessbilityService.instance = null;
        AppFlags.finishOnResume = ServiceState.accessibilityRequested = false;
        BoosterFragment.dialogShown = BoosterFragment.accessibilityFlag = false;
        // A fresh process has no Booster views yet; stale ones would take the first running-apps count.
        BoosterFragment.userAppsSwitch = BoosterFragment.systemAppsSwitch = null;
        BoosterFragment.runningText = null;
        null_ShortCut.isActive = MySplash.showAdPending = foregroundService_s.restartPending = false;
        Main4Activity.exitRequested = false;
    }

    /** MySplash, then the TabsActivity it opens, with the startup's posts and app scan done. */
    protected TabsActivity startApp() {
        MySplash splash = Robolectric.buildActivity(MySplash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, next).setup().get();
        settle();
        // The first count can come before the Booster views exist; TabsActivity retries it 2.5 s later.
        idleFor(3);
        return tabs;
    }

    /** Lets background threads post back and runs what is due on the main looper. */
    protected void settle() {
        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Installs a launchable app, as the scan finds it. */
    protected void installApp(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
