/*
 * Exercises the navigation drawer opened from the booster tab, the AutoBooster and Home Booster
 * switches, and the language screen, all against Robolectric shadows of system services. A drawer
 * choice is made by opening the drawer with its icon and calling BoosterFragment's
 * onNavigationItemSelected. The test then steps the close animation and reads the started activity
 * from the shadow's queue. That queue is drained before each action, so the next intent read
 * belongs to that action alone. The switch tests show which screen or dialog each missing
 * condition leads to, and the order in which the permission conditions are asked for.
 */
package com.garbetor.revivaler;

import android.app.KeyguardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garbetor.revivaler.About_LIsence.AboutUs;
import com.garbetor.revivaler.About_LIsence.Dialog_Primiseions_AutoLock;
import com.garbetor.revivaler.Update_done.AutoBooster.*;
import com.garbetor.revivaler.Update_done.MainActivitys.*;
import com.garbetor.revivaler.Update_done.forgrond.foregroundService_s;
import com.garbetor.revivaler.Update_done.forgrond.null_ShortCut;
import com.garbetor.revivaler.Update_done.puruches.*;
import com.garbetor.revivaler.old.CleanMasterAccessbilityService;
import com.garbetor.revivaler.old.forr.PreStartACC_Forgrund;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static android.view.Gravity.START;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestBase {
    /**
     * Switch states, the trial start, the lock-setting flag and the debug flag all live in the
     * "App_Settings" file returned here.
     */
    private SharedPreferences settings() {
        return context.getSharedPreferences("App_Settings", 0);
    }

    @After
    public void leftToRight() {
        TabsActivity.rtlLayout = false;
    }

    /**
     * Finds the booster tab's fragment among those attached to the activity. It returns null if
     * none is attached, and select would then fail with a NullPointerException.
     */
    private BoosterFragment booster(TabsActivity tabs) {
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments())
            if (fragment instanceof BoosterFragment) return (BoosterFragment) fragment;
        return null;
    }

    private Intent nextActivity() {
        return shadowOf(context).getNextStartedActivity();
    }

    /**
     * Pops started intents until the queue is empty.
     */
    private void drain() {
        while (nextActivity() != null) ;
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped as drawing would. */
    private void slide() {
        // Ten steps of 100 ms give the drawer one second of simulated time, and computeScroll
        // moves it at each step as a drawn frame would.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            TabsActivity.drawerLayout.computeScroll();
        }
    }

    /** Opens the drawer with its icon, picks the item and returns the activity it started. */
    private Intent select(TabsActivity tabs, int id) {
        drain();
        tabs.findViewById(R.id.Navigation_icon).performClick();
        slide();
        assertTrue(TabsActivity.drawerLayout.isDrawerOpen(START));
        // Calls the fragment's handler directly, so an item can be chosen even while it is hidden,
        // as No_ads is below.
        booster(tabs).onNavigationItemSelected(TabsActivity.navigationView.getMenu().findItem(id));
        slide();
        assertFalse(TabsActivity.drawerLayout.isDrawerOpen(START));
        // Returns null when the item starts no activity.
        return nextActivity();
    }

    private void assertOpens(Class<?> screen, Intent intent) {
        // Compares class names of the explicit component; an intent without a component throws
        // here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private void assertMail(Intent chooser, String subject) {
        // The feedback items wrap a SENDTO mail intent in a chooser, so the mail itself is read
        // from EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", Uri.decode(mail.getDataString()));
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void eachDrawerItemDoesItsActionAndClosesTheDrawer() {
        // The debug flag has to be stored before start, because it decides whether the debug item
        // is shown.
        settings().edit().putBoolean("debug", true).commit();
        TabsActivity tabs = startApp();
        Menu menu = TabsActivity.navigationView.getMenu();
        assertTrue(menu.findItem(R.id.debug).isVisible());
        assertFalse(menu.findItem(R.id.instagram).isVisible());
        assertFalse(menu.findItem(R.id.No_ads).isVisible());
        ViewPager pager = tabs.findViewById(R.id.ViewPagerId);
        // The drawer is locked closed on page 1 and unlocked again on page 0, which is where
        // select opens it from.
        pager.setCurrentItem(1);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, TabsActivity.drawerLayout.getDrawerLockMode(START));
        pager.setCurrentItem(0);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, TabsActivity.drawerLayout.getDrawerLockMode(START));

        // Consent starts no activity. Instead it marks the user as in the EU and leaves its own
        // item visible.
        assertNull(select(tabs, R.id.ConsentItem));
        assertTrue(context.getSharedPreferences("MyConsent", 0).getBoolean("InEu", false));
        assertTrue(menu.findItem(R.id.ConsentItem).isVisible());

        Intent privacy = select(tabs, R.id.privery);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(tabs.getString(R.string.privce), privacy.getDataString());
        assertOpens(pruches_tester.class, select(tabs, R.id.ADSTester));
        assertOpens(InAppBilling.class, select(tabs, R.id.No_ads));
        assertMail(select(tabs, R.id.Feedback), "Feedback");
        assertMail(select(tabs, R.id.Language_problem), "Translation problems");
        assertMail(select(tabs, R.id.Booster_problem), "Booster problems");
        assertOpens(settings_MultiBooster.class, select(tabs, R.id.ForceStop_Mode));
        assertOpens(language_Activity.class, select(tabs, R.id.Language));
        assertOpens(LocalTest.class, select(tabs, R.id.debug));
        assertOpens(AboutUs.class, select(tabs, R.id.AboutUs));

        Intent share = select(tabs, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(context.getPackageName()));

        // The shortcut item pins a launcher shortcut rather than starting a screen. The pinned
        // intent carries the action "ShortCutAction" and targets null_ShortCut.
        assertNull(select(tabs, R.id.ShortCut));
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("ShortCutAction", pinned.get(0).getIntent().getAction());
        assertEquals(null_ShortCut.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());

        SharedPreferences notification = context.getSharedPreferences("NotificationFile", 0);
        // The first pick turns notifications off, stops foregroundService_s and shows a toast.
        select(tabs, R.id.Notification);
        assertFalse(notification.getBoolean("key_notification", true));
        assertEquals("Notification disabled", ShadowToast.getTextOfLatestToast());
        // Started services are drained so that the second pick, which turns notifications back on,
        // can be read by its start action.
        assertEquals(foregroundService_s.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
        while (shadowOf(context).getNextStartedService() != null) ;
        select(tabs, R.id.Notification);
        assertTrue(notification.getBoolean("key_notification", false));
        assertEquals("Notification enabled", ShadowToast.getTextOfLatestToast());
        assertEquals("com.garbetor.revivaler.action.startforeground", shadowOf(context).getNextStartedService().getAction());
    }

    private String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Writes the secure setting that lists enabled notification listeners, naming one component of
     * the given package. The app sees listener access as granted only when its own package is
     * passed.
     */
    private void listeners(String packageName) {
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners", packageName + "/.Listener");
    }

    @Test
    public void autoBoosterSwitchWorksInsideTheTrialOnly() {
        // A trial starting now and a lock setting already accepted leave accessibility as the only
        // condition, and it is met right after start.
        settings().edit().putLong("Start_Test_Time", System.currentTimeMillis()).putBoolean("Lock_Setting_Ok", true).commit();
        listeners(context.getPackageName());
        TabsActivity tabs = startApp();
        TabsActivity.accessibilityEnabled = true;
        Switch auto = tabs.findViewById(R.id.AutoBooster_Switch);
        View autoSettings = tabs.findViewById(R.id.setting_AutoBooster);

        // Inside the trial, the switch saves AutoBooster, shows the settings row and hides the
        // drawer's Notification item.
        auto.setChecked(true);
        assertTrue(settings().getBoolean("AutoBooster", false));
        assertEquals(View.VISIBLE, autoSettings.getVisibility());
        assertFalse(TabsActivity.navigationView.getMenu().findItem(R.id.Notification).isVisible());
        drain();
        autoSettings.performClick();
        assertOpens(Settings_AutoBooster.class, nextActivity());

        auto.setChecked(false);
        // Moving the trial start 49 hours back puts it outside the trial. Switching on again then
        // opens the introduction screen, and the switch, preference and settings row all return to
        // off.
        settings().edit().putLong("Start_Test_Time", System.currentTimeMillis() - 49 * 3600 * 1000L).commit();
        auto.setChecked(true);
        assertOpens(Dialog_Inturdus_AutoBooster.class, nextActivity());
        assertFalse(auto.isChecked());
        assertFalse(settings().getBoolean("AutoBooster", true));
        assertEquals(View.GONE, autoSettings.getVisibility());

        // The settings screen's switch goes through the same checks.
        Switch fromSettings = Robolectric.buildActivity(Settings_AutoBooster.class).setup().get().findViewById(R.id.settings_switch);
        // This screen is built after the trial start was moved back, so it sees the expired trial
        // too.
        fromSettings.performClick();
        assertOpens(Dialog_Inturdus_AutoBooster.class, nextActivity());
        assertFalse(fromSettings.isChecked());
        assertFalse(settings().getBoolean("AutoBooster", true));
    }

    @Test
    public void autoBoosterAsksForEachMissingPermission() {
        // The trial is running, but listener access names another package, the keyguard is secure
        // and Lock_Setting_Ok isn't stored, so three conditions are missing.
        settings().edit().putLong("Start_Test_Time", System.currentTimeMillis()).commit();
        listeners("com.other.app");
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        TabsActivity tabs = startApp();
        Switch auto = tabs.findViewById(R.id.AutoBooster_Switch);
        drain();

        // With accessibility off, the first attempt shows the accessibility dialog and the switch
        // springs back.
        auto.setChecked(true);
        assertEquals(tabs.getString(R.string.Agree_Accessibility_Service), message((AlertDialog) ShadowDialog.getLatestDialog()));
        assertFalse(auto.isChecked());

        TabsActivity.accessibilityEnabled = true;
        // With accessibility on, the next missing condition is listener access, asked for through
        // Dialog_Primiseions_AutoLock with the "Notification_Service" action.
        auto.setChecked(true);
        Intent ask = nextActivity();
        assertOpens(Dialog_Primiseions_AutoLock.class, ask);
        assertEquals("Notification_Service", ask.getAction());
        assertFalse(auto.isChecked());

        listeners(context.getPackageName());
        // With listener access granted, the lock setting is asked for last, with the
        // "Lock_Setting" action. AutoBooster is never saved along the way.
        auto.setChecked(true);
        ask = nextActivity();
        assertOpens(Dialog_Primiseions_AutoLock.class, ask);
        assertEquals("Lock_Setting", ask.getAction());
        assertFalse(auto.isChecked());
        assertFalse(settings().getBoolean("AutoBooster", true));
    }

    @Test
    public void homeBoosterSwitchNeedsThisAppAsTheAssistant() {
        // With this app as the default assistant, the switch turns on at once and opens its
        // introduction.
        Settings.Secure.putString(context.getContentResolver(), "assistant", context.getPackageName() + "/.Assist");
        TabsActivity tabs = startApp();
        Switch home = tabs.findViewById(R.id.HomePress_Switch);
        drain();

        home.performClick();
        assertTrue(settings().getBoolean("Home_Booster", false));
        assertOpens(Dialog_Introdius_HomeBooster.class, nextActivity());
        home.performClick();
        assertFalse(settings().getBoolean("Home_Booster", true));

        // With another app as assistant, and with the accessibility service instance and flag set,
        // turning the switch on opens the voice input settings and leaves it off. A second later,
        // a dialog appears whose message names the app in quotes.
        Settings.Secure.putString(context.getContentResolver(), "assistant", "com.other.app/.Assist");
        CleanMasterAccessbilityService.instance = Robolectric.buildService(CleanMasterAccessbilityService.class).create().get();
        TabsActivity.accessibilityEnabled = true;
        home.performClick();
        assertEquals(Settings.ACTION_VOICE_INPUT_SETTINGS, nextActivity().getAction());
        assertFalse(home.isChecked());
        assertFalse(settings().getBoolean("Home_Booster", true));
        idleFor(1);
        assertTrue(message((AlertDialog) ShadowDialog.getLatestDialog()).contains("\"" + tabs.getString(R.string.app_name) + "\""));

        // Chosen as the assistant, the app takes the home button's ASSIST to the boost launcher.
        Intent assist = new Intent(Intent.ACTION_ASSIST);
        // null_ShortCut is the activity that resolves ACTION_ASSIST.
        assertEquals(null_ShortCut.class.getName(), context.getPackageManager().resolveActivity(assist, 0).activityInfo.name);
        assist.setClassName(context, null_ShortCut.class.getName());
        assertOpens(PreStartACC_Forgrund.class, shadowOf(Robolectric.buildActivity(null_ShortCut.class, assist).setup().get()).getNextStartedActivity());
    }

    @Test
    public void choosingFarsiGivesTheTabsTheRtlOrder() {
        // Picking Farsi stores "fa", finishes the language screen and starts TabsActivity.
        language_Activity screen = Robolectric.buildActivity(language_Activity.class).setup().get();
        screen.findViewById(R.id.lang_fa).performClick();
        assertEquals("fa", context.getSharedPreferences("language", 0).getString("language", null));
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertOpens(TabsActivity.class, next);

        // TabsActivity is built from the very intent the language screen sent.
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class, next).setup().get();
        settle();
        // In right-to-left order the tabs are reversed: tools sit at 0 and the booster at 2, which
        // is also the page shown first. Menu and switch labels come from the Farsi resources.
        assertTrue(TabsActivity.rtlLayout);
        assertEquals("fa", tabs.getResources().getConfiguration().getLocales().get(0).getLanguage());
        TabLayout tabLayout = tabs.findViewById(R.id.tabid);
        assertEquals("ابزارها", tabLayout.getTabAt(0).getText().toString());
        assertEquals("بوستر", tabLayout.getTabAt(2).getText().toString());
        assertEquals(2, ((ViewPager) tabs.findViewById(R.id.ViewPagerId)).getCurrentItem());
        assertNotNull(tabs.findViewById(R.id.valueProgeres));
        assertEquals("زبان", TabsActivity.navigationView.getMenu().findItem(R.id.Language).getTitle().toString());
        assertEquals("برنامه‌های کاربر", ((Switch) tabs.findViewById(R.id.userAppId)).getText().toString());
    }
}
