package com.garbetor.revivaler.old;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.garbetor.revivaler.Update_done.MainActivitys.BoosterFragment;
import com.garbetor.revivaler.Update_done.MainActivitys.ServiceState;
import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;
import com.garbetor.revivaler.old.forr.PreStartACC_Forgrund;

import java.util.ArrayList;
import java.util.List;

/**
 * The boost. Started with action "1" it force-stops each target app: it opens the app's details
 * screen in Settings and, from that window's accessibility events, presses Force stop and then the
 * dialog's OK. Without accessibility, in the alternative mode, ActivityManager stops them instead.
 */
public class CleanMasterAccessbilityService extends AccessibilityService {
    public static CleanMasterAccessbilityService instance;
    public static List<String> targetApps = new ArrayList<>();
    public static String mode2Info = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.SDK_INT;
    /** Index of the app being stopped, -1 while idle; step 0 presses Force stop, step 1 OK. */
    int current = -1;
    int step = 0;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        TabsActivity.accessibilityEnabled = true;
        // Whoever sent the user to the accessibility settings starts the boost now.
        if (ServiceState.accessibilityRequested && PreStartACC_Forgrund.accessibilityWaiter != null) {
            PreStartACC_Forgrund.accessibilityWaiter.setValue(true);
        }
        if (BoosterFragment.dialogShown && BoosterFragment.dialogNotifier != null) {
            BoosterFragment.dialogNotifier.setValue(true);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        TabsActivity.accessibilityEnabled = false;
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "1".equals(intent.getAction())) {
            // The booster switches pick the lists; whitelisted apps are already left out of them.
            SharedPreferences switches = getSharedPreferences("SystemApps", MODE_PRIVATE);
            targetApps = new ArrayList<>();
            if (switches.getBoolean("UserApps", true)) targetApps.addAll(TabsActivity.runningUserApps);
            if (switches.getBoolean("SystemApps", false)) targetApps.addAll(TabsActivity.runningSystemApps);
            if (!TabsActivity.accessibilityEnabled && TabsActivity.alternativeBoost) {
                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                for (String packageName : targetApps) {
                    activityManager.killBackgroundProcesses(packageName);
                }
                finishRun();
            } else {
                current = -1;
                openNext();
            }
        }
        return START_NOT_STICKY;
    }

    void openNext() {
        current++;
        step = 0;
        if (current >= targetApps.size()) {
            // Leaves the last details screen, so the boost launcher resumes and closes itself.
            Activity launcher = PreStartACC_Forgrund.currentActivity;
            if (launcher != null && !launcher.isDestroyed()) AppFlags.finishOnResume = true;
            performGlobalAction(GLOBAL_ACTION_BACK);
            finishRun();
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + targetApps.get(current)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    void finishRun() {
        current = -1;
        TabsActivity.runningAppCount = 0;
        try {
            if (PreStartACC_Forgrund.removeOverlayTask != null) PreStartACC_Forgrund.removeOverlayTask.setValue(true);
            TabsActivity.memoryNotifier.setValue(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Events arrive only while the service is on, so the boost launcher may start through it.
        TabsActivity.serviceStartViaAccessibility = true;
        if (current < 0 || !"com.android.settings".equals(String.valueOf(event.getPackageName()))) return;
        AccessibilityNodeInfo button = find(getRootInActiveWindow(), step == 0 ? settingsText("force_stop", "Force stop") : "android:id/button1");
        if (button == null) return;
        // A disabled Force stop means the app is not running: go on with the next one.
        if (step == 0 && !button.isEnabled()) {
            openNext();
            return;
        }
        button.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        if (step++ == 1) openNext();
    }

    /** The node whose text or view id is label, searched depth first. */
    AccessibilityNodeInfo find(AccessibilityNodeInfo node, String label) {
        if (node == null) return null;
        if (label.equalsIgnoreCase(String.valueOf(node.getText())) || label.equals(node.getViewIdResourceName())) return node;
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = find(node.getChild(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** The Settings app's own label, so the button is found in any language. */
    String settingsText(String name, String fallback) {
        try {
            Resources resources = getPackageManager().getResourcesForApplication("com.android.settings");
            int id = resources.getIdentifier(name, "string", "com.android.settings");
            if (id > 0) return resources.getString(id);
        } catch (Exception ignored) {
        }
        return fallback;
    }

    @Override
    public void onInterrupt() {
    }
}
