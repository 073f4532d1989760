/*
 * Drives the app's screens under Robolectric and checks where each one leads and what it shows.
 * The helpers work on the application-wide queue of started activities. next() pops one intent,
 * drain() empties the queue, and open() builds and settles the activity an intent names.
 * main4ActivityRoutes walks Main4Activity's start-up routes through static flags and stored
 * counters. The second test reaches each screen the way its caller would, checks one expected text
 * in its layout, and optionally runs a click check. Each step reads only intents queued after the
 * previous drain or next, so the order of clicks and next() calls matters.
 */
package com.garbetor.revivaler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garbetor.revivaler.About_LIsence.AboutUs;
import com.garbetor.revivaler.Update_done.AutoBooster.Dialog_Introdius_HomeBooster;
import com.garbetor.revivaler.Update_done.AutoBooster.Dialog_Inturdus_AutoBooster;
import com.garbetor.revivaler.Update_done.AutoBooster.Settings_AutoBooster;
import com.garbetor.revivaler.Update_done.MainActivitys.BoosterFragment;
import com.garbetor.revivaler.Update_done.MainActivitys.CleanerFragment;
import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;
import com.garbetor.revivaler.Update_done.MainActivitys.ToolsFragment;
import com.garbetor.revivaler.Update_done.MainActivitys.settings_MultiBooster;
import com.garbetor.revivaler.Update_done.forgrond.null_ShortCut;
import com.garbetor.revivaler.Update_done.puruches.InAppBilling;
import com.garbetor.revivaler.Update_done.puruches.pruches_tester;
import com.garbetor.revivaler.old.forr.PreStartACC_Forgrund;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestBase {
    /**
     * Only advances the main looper's clock, so delayed posts within the window run; background
     * threads are not waited for.
     */
    private void idleMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns null once nothing more was started, and each call consumes the intent it returns.
     */
    private Intent next() {
        return shadowOf(context).getNextStartedActivity();
    }

    /**
     * Discards everything queued so far, so the next assertion sees only activities started after
     * this point.
     */
    private void drain() {
        while (next() != null) ;
    }

    /**
     * A null intent fails here with a NullPointerException rather than an assertion message.
     */
    private void assertOpened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * setup() runs the activity through create, start and resume, and settle() then lets its
     * posted and background start-up work finish before the caller inspects it.
     */
    private Activity open(Intent intent) throws ClassNotFoundException {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Depth-first walk that collects every TextView's text, buttons included, in layout order, and
     * returns the same list it was given.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /**
     * The fragment's view is null if the fragment was added but its view is not created yet; a tab
     * type that is not attached at all fails the test.
     */
    private View tab(TabsActivity tabs, Class<? extends Fragment> type) {
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(type.getSimpleName() + " is not a tab");
    }

    @Test
    public void main4ActivityRoutes() {
        // Clearing the running tabs instance makes Main4Activity take its delayed route, which
        // fires somewhere between 100 ms and 1400 ms after setup.
        TabsActivity.activeInstance = null;
        Robolectric.buildActivity(Main4Activity.class).setup();
        idleMillis(100);
        assertNull(next());
        idleMillis(1300);
        assertOpened(TabsActivity.class, next());

        // With keyADSconter at 3 and a null_ShortCut on screen, Main4Activity finishes the
        // shortcut and opens PreStartACC_Forgrund within 100 ms.
        context.getSharedPreferences("file_ADS_conter", Context.MODE_PRIVATE).edit().putInt("keyADSconter", 3).commit();
        Activity shortcut = Robolectric.buildActivity(null_ShortCut.class).setup().get();
        drain();
        Robolectric.buildActivity(Main4Activity.class).setup();
        idleMillis(100);
        assertTrue(shortcut.isFinishing());
        assertOpened(PreStartACC_Forgrund.class, next());

        // At 4 the shortcut is still finished, but the route falls back to the same delayed
        // TabsActivity start as with no shortcut.
        context.getSharedPreferences("file_ADS_conter", Context.MODE_PRIVATE).edit().putInt("keyADSconter", 4).commit();
        shortcut = Robolectric.buildActivity(null_ShortCut.class).setup().get();
        drain();
        Robolectric.buildActivity(Main4Activity.class).setup();
        idleMillis(100);
        assertTrue(shortcut.isFinishing());
        assertNull(next());
        idleMillis(1300);
        assertOpened(TabsActivity.class, next());
        // Reset by hand because the flag is static and would otherwise carry into the next steps.
        null_ShortCut.isActive = false;

        // Once a TabsActivity is running, Main4Activity routes to it within 100 ms instead of
        // waiting.
        TabsActivity tabs = startApp();
        drain();
        Robolectric.buildActivity(Main4Activity.class).setup();
        idleMillis(100);
        assertOpened(TabsActivity.class, next());

        // A pending exit request is consumed on creation: the flag is cleared, the running tabs
        // are finished and the task moves to the back.
        Main4Activity.exitRequested = true;
        Main4Activity menu = Robolectric.buildActivity(Main4Activity.class).setup().get();
        assertFalse(Main4Activity.exitRequested);
        assertTrue(tabs.isFinishing());
        assertTrue(shadowOf(menu).isTaskMovedToBack());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachScreenOpensFromItsCallerWithItsLayout() throws Exception {
        // Sticky, so any later receiver registration gets it at once; the temperature is in tenths
        // of a degree, so 315 is shown as 31.5 °C.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        TabsActivity tabs = startApp();
        drain();
        // Both tab views are fetched before any click, while the tabs activity is still the
        // current screen.
        View tools = tab(tabs, ToolsFragment.class);
        View cleaner = tab(tabs, CleanerFragment.class);
        assertTrue(texts(cleaner, new ArrayList<>()).contains("Cleaner"));
        cleaner.findViewById(R.id.simple_button).performClick();
        assertTrue(TabsActivity.cacheCleanerRunning);
        assertOpened(PreStartACC_Forgrund.class, next());

        // Each click is followed by its own next(), so every captured intent is paired with the
        // action that started it.
        tools.findViewById(R.id.tool_cpu_cooler).performClick();
        Intent cooler = next();
        tools.findViewById(R.id.tool_battery_saver).performClick();
        Intent battery = next();
        BoosterFragment.openPermissionDialog("Lock_Setting", tabs, tabs);
        Intent lockSetting = next();
        BoosterFragment.openPermissionDialog("Notification_Service", tabs, tabs);
        Intent notificationAccess = next();

        // Each row holds the intent to open, one text its layout must contain, and an optional
        // check run on the opened activity.
        Object[][] screens = {
                {cooler, "Battery temperature: 31.5 °C", null},
                {battery, "Battery level: 80%", (Consumer<Activity>) a -> {
                    a.findViewById(R.id.simple_button).performClick();
                    assertEquals(Settings.ACTION_BATTERY_SAVER_SETTINGS, next().getAction());
                }},
                {new Intent(context, AboutUs.class), "Revivaler\nVersion 1.0", null},
                {new Intent(context, InAppBilling.class), "No purchase", (Consumer<Activity>) a -> {
                    a.findViewById(R.id.simple_button).performClick();
                    assertEquals("Purchases are not available here", ShadowToast.getTextOfLatestToast());
                }},
                {new Intent(context, pruches_tester.class), "No purchase", null},
                {new Intent(context, LocalTest.class), context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE).getAll().toString(), null},
                {new Intent(context, Settings_AutoBooster.class), "Auto booster", null},
                {new Intent(context, Dialog_Inturdus_AutoBooster.class), context.getString(R.string.intro_auto_booster), (Consumer<Activity>) a -> {
                    a.findViewById(R.id.simple_button).performClick();
                    assertOpened(InAppBilling.class, next());
                }},
                {new Intent(context, Dialog_Introdius_HomeBooster.class), context.getString(R.string.intro_home_booster), null},
                {lockSetting, context.getString(R.string.permission_lock_setting), (Consumer<Activity>) a -> {
                    a.findViewById(R.id.simple_button).performClick();
                    assertTrue(context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE).getBoolean("Lock_Setting_Ok", false));
                    assertEquals(Settings.ACTION_SECURITY_SETTINGS, next().getAction());
                }},
                {notificationAccess, context.getString(R.string.permission_notification_service), (Consumer<Activity>) a -> {
                    a.findViewById(R.id.simple_button).performClick();
                    assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, next().getAction());
                }},
                {new Intent(context, settings_MultiBooster.class), "Force stop without accessibility", (Consumer<Activity>) a -> {
                    a.findViewById(R.id.settings_switch).performClick();
                    assertTrue(context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE).getBoolean("ForceStop_Mode2", false));
                    assertTrue(TabsActivity.alternativeBoost);
                }},
                {new Intent(context, Main5ActivityEnd.class), "Revivaler", null},
        };
        for (Object[] screen : screens) {
            Activity activity = open((Intent) screen[0]);
            // The activity's simple name is the failure message, so a failing row names its
            // screen.
            assertTrue(activity.getClass().getSimpleName(), texts(activity.findViewById(android.R.id.content), new ArrayList<>()).contains(screen[1]));
            if (screen[2] != null) ((Consumer<Activity>) screen[2]).accept(activity);
        }
        // The static flag picks which guide TutorialS shows, so both values are set and opened in
        // turn.
        for (boolean accessibilityGuide : new boolean[]{true, false}) {
            TutorialS.accessibilityGuide = accessibilityGuide;
            Activity guide = open(new Intent(context, TutorialS.class));
            assertTrue(texts(guide.findViewById(android.R.id.content), new ArrayList<>())
                    .contains(context.getString(accessibilityGuide ? R.string.tutorial_accessibility : R.string.tutorial_home_booster)));
        }
    }
}
