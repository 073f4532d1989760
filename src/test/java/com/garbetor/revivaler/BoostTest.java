package com.garbetor.revivaler;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garbetor.revivaler.Update_done.BooleanEvent;
import com.garbetor.revivaler.Update_done.MainActivitys.Activity_Force_Update;
import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;
import com.garbetor.revivaler.Update_done.forgrond.null_ShortCut;
import com.garbetor.revivaler.Update_done.puruches.InAppBilling;
import com.garbetor.revivaler.old.CleanMasterAccessbilityService;
import com.garbetor.revivaler.old.forr.PreStartACC_Forgrund;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BoostTest extends AppTestBase {
    private static final int CLICK = AccessibilityNodeInfo.ACTION_CLICK;

    @Test
    public void boostForceStopsEachAppThatIsNotWhitelisted() {
        installApp("com.example.notes", "Notes", false);
        installApp("com.example.chat", "Chat", false);
        context.getSharedPreferences("myPrefsKeys", 0).edit().putString("com.example.chat", "com.example.chat").commit();
        TabsActivity tabs = startApp();
        TabsActivity.accessibilityEnabled = true;
        BooleanEvent removeOverlay = PreStartACC_Forgrund.removeOverlayTask = new BooleanEvent();
        TabsActivity.memoryNotifier.setValue(false);

        tabs.findViewById(R.id.multi_booster).performClick();
        settle();
        CleanMasterAccessbilityService service = startService();
        Intent details = started(false, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:com.example.notes", details.getDataString());
        assertNull(started(false, Settings.ACTION_APPLICATION_DETAILS_SETTINGS));

        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo forceStop = node(root, "Force stop", null);
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(event("com.android.systemui"));
        assertTrue(shadowOf(forceStop).getPerformedActions().isEmpty());
        service.onAccessibilityEvent(event("com.android.settings"));
        assertEquals(List.of(CLICK), shadowOf(forceStop).getPerformedActions());
        AccessibilityNodeInfo ok = node(root, "OK", "android:id/button1");
        service.onAccessibilityEvent(event("com.android.settings"));
        assertEquals(List.of(CLICK), shadowOf(ok).getPerformedActions());
        assertEquals(List.of(CLICK), shadowOf(forceStop).getPerformedActions());

        assertTrue(removeOverlay.getValue());
        assertTrue(TabsActivity.memoryNotifier.getValue());
        assertEquals(0, TabsActivity.runningAppCount);
        assertEquals(List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
        assertNull(started(false, Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
    }

    @Test
    public void serviceOffButtonAsksForAccessibilityAndBoostsOnceItConnects() throws Exception {
        TabsActivity tabs = startApp();

        tabs.findViewById(R.id.multi_booster).performClick();
        settle();
        AlertDialog disclosure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(disclosure.isShowing());
        assertEquals("Cancel", disclosure.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        disclosure.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        settle();
        AlertDialog accessibility = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(disclosure, accessibility);
        assertNull(started(true, "1"));
        accessibility.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertNotNull(started(false, "com.samsung.accessibility.installed_service"));

        CleanMasterAccessbilityService service = Robolectric.buildService(CleanMasterAccessbilityService.class).create().get();
        Method connected = CleanMasterAccessbilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        assertTrue(TabsActivity.accessibilityEnabled);
        assertNotNull(started(true, "1"));
    }

    @Test
    public void shortcutOpensTheLauncherWhoseOverlayRunsTheBoostInTheSavedLanguage() throws Exception {
        context.getSharedPreferences("language", 0).edit().putString("language", "de").commit();
        null_ShortCut shortcut = Robolectric.buildActivity(null_ShortCut.class).setup().get();
        Intent next = started(false, PreStartACC_Forgrund.class.getName());
        ActivityController<PreStartACC_Forgrund> controller = Robolectric.buildActivity(PreStartACC_Forgrund.class, next).setup();
        PreStartACC_Forgrund launcher = controller.get();
        assertTrue(shortcut.isFinishing());
        assertFalse(null_ShortCut.isActive);

        Field field = PreStartACC_Forgrund.class.getDeclaredField("overlayView");
        field.setAccessible(true);
        View overlay = (View) field.get(launcher);
        ShadowWindowManagerImpl windows = Shadow.extract(launcher.getSystemService(WindowManager.class));
        assertTrue(windows.getViews().contains(overlay));
        assertEquals(launcher.getString(R.string.multibooster_is_running_de),
                ((TextView) overlay.findViewById(R.id.isRunningCleanUi)).getText().toString());

        // The service is on: its events let the launcher start the boost directly.
        CleanMasterAccessbilityService running = Robolectric.buildService(CleanMasterAccessbilityService.class).create().get();
        running.onAccessibilityEvent(event("com.android.launcher"));
        idleFor(1);
        Intent boost = started(true, "1");
        Robolectric.buildService(CleanMasterAccessbilityService.class, boost).create().startCommand(0, 1);
        assertFalse(windows.getViews().contains(overlay));
        controller.pause().resume();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void boostRules() {
        installApp("com.example.notes", "Notes", false);
        SharedPreferences settings = context.getSharedPreferences("App_Settings", 0);
        settings.edit().putBoolean("pro_bought", false).putBoolean("old_user", false).commit();
        TabsActivity tabs = startApp();
        TabsActivity.alternativeBoost = true;
        View button = tabs.findViewById(R.id.multi_booster);

        button.performClick();
        settle();
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(tabs.getString(R.string.buy), upgrade.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertNull(started(true, "1"));

        settings.edit().putBoolean("pro_bought", true).commit();
        button.performClick();
        settle();
        startService();
        assertEquals("com.example.notes", shadowOf(context.getSystemService(ActivityManager.class)).getBackgroundPackage());
        assertNull(started(false, Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
        assertEquals(0, TabsActivity.runningAppCount);
        button.performClick();
        settle();
        assertEquals(0, ShadowToast.shownToastCount());

        idleFor(5);
        button.performClick();
        settle();
        assertNull(started(true, "1"));
        assertEquals(tabs.getString(R.string.All_apps_stoped), ShadowToast.getTextOfLatestToast());

        context.getSharedPreferences("MinMinVer", 0).edit().putInt("MinMinVer", 100).commit();
        Robolectric.buildActivity(PreStartACC_Forgrund.class).setup();
        assertNotNull(started(false, Activity_Force_Update.class.getName()));
        settings.edit().putBoolean("pro_bought", false).commit();
        Robolectric.buildActivity(PreStartACC_Forgrund.class).setup();
        assertNotNull(started(false, InAppBilling.class.getName()));
    }

    /** Runs the boost service from the action-"1" intent the app recorded. */
    private CleanMasterAccessbilityService startService() {
        Intent boost = started(true, "1");
        assertNotNull(boost);
        return Robolectric.buildService(CleanMasterAccessbilityService.class, boost).create().startCommand(0, 1).get();
    }

    /** The next recorded start whose action or class is match, skipping the others. */
    private Intent started(boolean service, String match) {
        Intent intent;
        while ((intent = service ? shadowOf(context).getNextStartedService() : shadowOf(context).getNextStartedActivity()) != null) {
            if (match.equals(intent.getAction()) || intent.getComponent() != null && match.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static AccessibilityNodeInfo node(AccessibilityNodeInfo parent, String text, String id) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setText(text);
        node.setViewIdResourceName(id);
        node.setEnabled(true);
        shadowOf(parent).addChild(node);
        return node;
    }

    private static AccessibilityEvent event(String packageName) {
        AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        return event;
    }
}
