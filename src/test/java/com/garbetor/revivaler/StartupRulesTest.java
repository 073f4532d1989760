/*
 * Checks the rules the app applies on start-up, with every rule kept in named shared-preference
 * files. prefs() opens such a file. startedActivities() drains and returns the whole queue of
 * started activities, and forceUpdateIntent() searches that drained list. Because draining
 * consumes intents, each call sees only launches made since the last one. The tests set stored
 * values or static fields before a start, then read back the stored results, dialogs, logs and
 * launches it produces.
 */
package com.garbetor.revivaler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.garbetor.revivaler.Update_done.MainActivitys.Activity_Force_Update;
import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;
import com.garbetor.revivaler.Update_done.MySplash;
import com.garbetor.revivaler.old.RateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartupRulesTest extends AppTestBase {
    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private List<Intent> startedActivities() {
        List<Intent> intents = new ArrayList<>();
        // Empties the queue as it goes; calling it just to discard earlier launches is how tests
        // start from a clean queue.
        for (Intent next; (next = shadowOf(context).getNextStartedActivity()) != null; ) intents.add(next);
        return intents;
    }

    private Intent forceUpdateIntent() {
        for (Intent intent : startedActivities()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(Activity_Force_Update.class.getName())) return intent;
        }
        return null;
    }

    @Test
    public void firstStartKeepsTheDefaultRulesAndBackLeavesTheApp() {
        TabsActivity tabs = startApp();
        // Extra looper time so delayed default writes finish before they are read.
        idleFor(5);

        // The -1 defaults mark a key that was never written, so each check proves the value was
        // stored, not defaulted.
        assertEquals(7, prefs("counterAdsStart").getInt("counterAdsStart", -1));
        assertEquals(6, prefs("ShareRate").getInt("ShareRate", -1));
        assertEquals(5, prefs("MinVer").getInt("MinVer", -1));
        assertEquals(5, prefs("MinMinVer").getInt("MinMinVer", -1));
        assertEquals(5, prefs("MyConsent").getInt("MinConsentInit", -1));
        for (String key : new String[]{"AD_OnOpen_Time", "AD_OnOpen_pro_bought_Time", "AD_OnOpen_old_user_Time"}) {
            assertEquals(key, 3, prefs("App_Settings").getInt(key, -1));
        }
        assertTrue(prefs("App_Settings").getBoolean("pro_bought", false));
        assertTrue(prefs("AdsActive2").getBoolean("AdsActive2", false));
        // Defaulting to true means the check passes only if no_tab was written as false.
        assertFalse(prefs("kha").getBoolean("no_tab", true));
        assertNull(forceUpdateIntent());
        assertTrue(MySplash.splashActivity.isFinishing());

        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
        assertTrue(shadowOf(tabs).isTaskMovedToBack());
    }

    @Test
    public void vipPurchaseSetsNoTabAndTheLabel() {
        // The purchase is registered before start, so the first purchase check already finds it.
        BillingClient.addTestPurchase("vip");
        TabsActivity tabs = startApp();

        assertTrue(prefs("kha").getBoolean("no_tab", false));
        assertEquals("Revivaler (VIP+)", ((TextView) tabs.findViewById(R.id.Text_tester)).getText().toString());
    }

    @Test
    public void rateDialogShowsAtShareRateUntilAnswered() {
        // 6 equals the ShareRate default asserted in the first test, which is what makes the rate
        // dialog appear on this start.
        prefs("sharePreferenceRate").edit().putInt("rateKey", 6).commit();
        TabsActivity tabs = startApp();

        DialogFragment rate = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("asa");
        assertTrue(rate instanceof RateDialog.RateDialogFragment);
        assertFalse(rate.isCancelable());
        ((AlertDialog) rate.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(prefs("newuser").getBoolean("newuser", true));
        assertNull(startApp().getSupportFragmentManager().findFragmentByTag("asa"));
    }

    @Test
    public void oldVersionOpensForceUpdateWhichLeadsToTheStore() throws Exception {
        // Raising MinMinVer to 11 makes the first start route to Activity_Force_Update.
        prefs("MinMinVer").edit().putInt("MinMinVer", 11).commit();
        startApp();

        Intent update = forceUpdateIntent();
        assertNotNull(update);
        Activity_Force_Update screen = Robolectric.buildActivity(Activity_Force_Update.class, update).setup().get();
        screen.findViewById(R.id.simple_button).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.garbetor.revivaler", store.getDataString());

        // MinVer asks again only once the hour since it last asked is over.
        prefs("MinMinVer").edit().putInt("MinMinVer", 5).commit();
        prefs("MinVer").edit().putInt("MinVer", 11).commit();
        // The static timestamp is private, so it is set by reflection to 3,601,000 ms ago, one
        // second past the hour.
        Field lastAsked = TabsActivity.class.getDeclaredField("lastVersionCheckTime");
        lastAsked.setAccessible(true);
        lastAsked.setLong(null, System.currentTimeMillis() - 3601 * 1000L);
        // Discards launches left from the start above, so only the two creates below are checked.
        startedActivities();
        Robolectric.buildActivity(TabsActivity.class).create();
        assertNotNull(forceUpdateIntent());
        // The first create stored a fresh timestamp, so a second create within the hour does not
        // ask again.
        Robolectric.buildActivity(TabsActivity.class).create();
        assertNull(forceUpdateIntent());
        // The static would otherwise keep its fresh time into later tests; settle() lets the
        // pending work of the creates finish.
        lastAsked.setLong(null, 0);
        settle();
    }

    @Test
    public void consentChoiceIsStoredAndCompletesConsent() {
        // 5 equals MinConsentInit's default, so this start shows the consent form.
        prefs("sharePreferenceCounter").edit().putInt("TotalCounter", 5).commit();
        startApp();

        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        assertEquals("Personalised", form.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        boolean[] closed = {false};
        TabsActivity.consentClosedEvent.setListener(() -> closed[0] = true);
        // The negative button is the non-personalised choice, as the positive one is labelled
        // Personalised.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(closed[0]);
        assertFalse(prefs("MyConsent").getBoolean("PERSONALIZED", true));
        assertTrue(prefs("MyConsent").getBoolean("ConsentCompleted", false));

        // The stored choice answers the next start; the drawer's item asks again.
        TabsActivity tabs = startApp();
        // No new dialog was created, so the stored choice answered this start without asking.
        assertSame(form, ShadowDialog.getLatestDialog());
        // The true argument makes the form show even though consent is already stored.
        ConsentAct.showConsent(tabs, tabs, true);
        settle();
        assertNotSame(form, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adsAreAskedForOnlyOnceTheAdRuleHolds() {
        // With default counters, a boost click must not request any booster or splash ad.
        TabsActivity tabs = startApp();
        tabs.findViewById(R.id.multi_booster).performClick();
        settle();
        assertTrue(ShadowLog.getLogsForTag("NormalBooster").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("SplashAd").isEmpty());

        // TotalCounter of 7 matches counterAdsStart's default of 7, and completed consent leaves
        // no form to show first.
        prefs("sharePreferenceCounter").edit().putInt("TotalCounter", 7).commit();
        prefs("MyConsent").edit().putBoolean("ConsentCompleted", true).commit();
        startedActivities();
        MySplash splash = Robolectric.buildActivity(MySplash.class).create().get();
        // The splash starts nothing while its ad request is pending; only after the "No fill."
        // result does it move on to TabsActivity.
        assertTrue(startedActivities().isEmpty());
        settle();
        assertEquals("No fill.", ShadowLog.getLogsForTag("SplashAd").get(0).msg);
        assertEquals(TabsActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editionAndOpenAdCounterRules() {
        SharedPreferences app = prefs("App_Settings");
        // pro_bought outranks old_user, and a user with neither flag is free.
        assertEquals("pro", TabsActivity.getEditionName(context));
        app.edit().putBoolean("pro_bought", false).putBoolean("old_user", true).commit();
        assertEquals("old", TabsActivity.getEditionName(context));
        app.edit().putBoolean("old_user", false).commit();
        assertEquals("free", TabsActivity.getEditionName(context));
        app.edit().putBoolean("pro_bought", true).commit();
        assertEquals("pro", TabsActivity.getEditionName(context));

        app.edit().clear().commit();
        // Each create advances conterAD_Open modulo 3, giving 1, 2, 0, and ADS_AutoLock turns true
        // only when the counter wraps on the third open.
        for (int open = 1; open <= 3; open++) {
            assertFalse(prefs("ADS_AutoLock").getBoolean("ADS_AutoLock", false));
            Robolectric.buildActivity(TabsActivity.class).create();
            settle();
            assertEquals(open % 3, app.getInt("conterAD_Open", -1));
        }
        assertTrue(prefs("ADS_AutoLock").getBoolean("ADS_AutoLock", false));

        // A free user's threshold is AD_OnOpen_Time.
        prefs("ADS_AutoLock").edit().clear().commit();
        // With a threshold of 1, a single open wraps the counter straight to 0 and sets the lock.
        app.edit().putBoolean("pro_bought", false).putInt("AD_OnOpen_Time", 1).commit();
        Robolectric.buildActivity(TabsActivity.class).create();
        settle();
        assertEquals(0, app.getInt("conterAD_Open", -1));
        assertTrue(prefs("ADS_AutoLock").getBoolean("ADS_AutoLock", false));
    }
}
