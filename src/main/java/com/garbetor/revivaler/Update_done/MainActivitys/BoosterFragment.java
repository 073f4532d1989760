/*
 * Shows device RAM use, a whitelist of apps, and switches for several boosting modes, and handles
 * the navigation drawer menu of the tabbed main screen. onCreateView inflates one of two layouts
 * and binds views into fields, many of them static so other classes can reach them. It then wires
 * listeners, loads the whitelist from preferences and animates the memory gauge. The boost button
 * hands the work to an accessibility service once the overlay and accessibility checks pass. The
 * auto and home booster switches store their state in "App_Settings" only after their permissions
 * are confirmed, and uncheck themselves otherwise. State is shared through static fields of
 * TabsActivity and this class and through several SharedPreferences files, so the order of calls
 * in onCreateView matters.
 */
package com.garbetor.revivaler.Update_done.MainActivitys;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.material.navigation.NavigationView;
import com.garbetor.revivaler.R;
import com.garbetor.revivaler.About_LIsence.AboutUs;
import com.garbetor.revivaler.About_LIsence.Dialog_Primiseions_AutoLock;
import com.garbetor.revivaler.AntiVirus.services.RealTimeService;
import com.garbetor.revivaler.App;
import com.garbetor.revivaler.ConsentAct;
import com.garbetor.revivaler.LocalTest;
import com.garbetor.revivaler.TutorialS;
import com.garbetor.revivaler.Update_done.AutoBooster.Dialog_Introdius_HomeBooster;
import com.garbetor.revivaler.Update_done.AutoBooster.Dialog_Inturdus_AutoBooster;
import com.garbetor.revivaler.Update_done.AutoBooster.Settings_AutoBooster;
import com.garbetor.revivaler.Update_done.AutoBooster.BoosterSettings;
import com.garbetor.revivaler.Update_done.forgrond.foregroundService_s;
import com.garbetor.revivaler.Update_done.forgrond.null_ShortCut;
import com.garbetor.revivaler.Update_done.puruches.InAppBilling;
import com.garbetor.revivaler.Update_done.puruches.pruches_tester;
import com.garbetor.revivaler.Update_done.whitelist.adapter.AppListAdapter;
import com.garbetor.revivaler.Update_done.whitelist.adapter.AppItem;
import com.garbetor.revivaler.Update_done.whitelist.dialog.picker.WhitelistDialog;
import com.garbetor.revivaler.Update_done.BooleanEvent;
import com.garbetor.revivaler.AdsHelper;
import com.garbetor.revivaler.ActivityHelper;
import com.garbetor.revivaler.BillingHelper;
import com.garbetor.revivaler.old.CleanMasterAccessbilityService;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BoosterFragment extends Fragment implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Replaced on every OK tap in either accessibility dialog. When its listener fires, it clears
     * the pending flags and starts the accessibility service with action "1". Until the first tap
     * it stays null.
     */
    public static BooleanEvent dialogNotifier;
    /**
     * These four switches are assigned in findViews on each onCreateView. Being static, they keep
     * pointing at the latest inflated layout.
     */
    public static Switch homeBoosterSwitch;
    public static Switch autoBoosterSwitch;
    public static Switch systemAppsSwitch;
    public static Switch userAppsSwitch;
    public static TextView testerLabel;
    public static ImageView noAdIcon;
    public static TextView whitelistDescription;
    /**
     * Set true when the plain accessibility dialog sends the user to settings. Set false by the
     * flag variant and whenever dialogNotifier fires.
     */
    public static Boolean dialogShown = false;
    /**
     * Set true only by showAccessibilityDialogWithFlag, just before it opens accessibility
     * settings. Nothing in this class resets it.
     */
    public static Boolean accessibilityFlag = false;
    /**
     * Backs appAdapter directly, so it must be refilled in place rather than replaced;
     * loadSelectedApps clears and rebuilds it.
     */
    public static List<AppItem> appList = new ArrayList<>();
    public static TextView runningText;
    public static LinearLayout emptyHint;
    /**
     * Recreated in setupAppListNotifier on each onCreateView. Firing it makes loadSelectedApps
     * reread the whitelist.
     */
    public static BooleanEvent appListNotifier;
    private RecyclerView appRecyclerView;
    public static ImageView navigationIcon;
    SharedPreferences.Editor notificationEditor;
    /**
     * Free RAM in thousands of MiB, rounded to one decimal by updateMemoryInfo. It is snapshotted
     * into targetMemory when a boost starts.
     */
    double availableMemory;
    /**
     * Share of RAM in use as a whole percent, 0 to 100, which drives the arc gauge.
     */
    int memoryPercent;
    AppListAdapter appAdapter;
    RelativeLayout whitelistDialogLayout;
    CardView cardPrimary;
    CardView cardSecondary;
    View rootView;
    Drawable appIcon;
    ArcProgress memoryProgress;
    TextView availableRamText;
    TextView totalRamText;
    SharedPreferences systemAppsPrefs;
    SharedPreferences appSettingsPrefs;
    SharedPreferences prefsKeys;
    SharedPreferences notificationPrefs;
    Button multiBoosterButton;
    Button autoBoosterSettingsButton;
    /**
     * Set after the voice input settings screen is opened, so that onResume checks whether this
     * app became the assistant.
     */
    Boolean resumeCheckPending = false;
    /**
     * Overwritten with the Settings app's own title for the assistant page when that string
     * resource is found. Otherwise the initial value is what the guide dialog quotes.
     */
    String assistantLabel = "ss";
    Boolean systemAppsEnabled = false;
    Boolean userAppsEnabled = false;
    /**
     * Guards the boost button against repeated taps. It is false while a boost runs, set true
     * again about five seconds later, and reset in every onResume.
     */
    Boolean canBoost = true;
    /**
     * targetPercent and targetMemory hold the gauge values captured when the last boost began.
     * Because targetMemory starts at 0.0, no override applies until the first boost.
     */
    int targetPercent = 100;
    Double targetMemory = 0.0;

    public BoosterFragment()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        // The layout is chosen from TabsActivity.rtlLayout. Both layouts must provide every id used in
        // findViews and updateMemoryInfo.
        if (TabsActivity.rtlLayout)
            rootView = inflater.inflate(R.layout.fragment_booster_rtl, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_booster, container, false);
        // findViews must run first, because every later setup step reads the view fields it
        // assigns.
        findViews();
        // setupViews also creates prefsKeys and notificationPrefs, which setupAppList and the
        // drawer's Notification item read, so it must run before them. It also replaces the
        // placeholder drawer listener that findViews installed.
        setupViews();
        setupClickListeners();
        // setupAppList creates the adapter before the notifier below is created. A reload
        // triggered through appListNotifier therefore always finds appAdapter set.
        setupAppList();
        setupMultiBoosterButton();
        updateMemoryInfo();
        setupAppListNotifier();
        // Restores switch states before attaching listeners, so that setting the saved values does
        // not run the toggle handlers.
        setupSwitches();
        updateMenuVisibility();
        return rootView;
    }

    /**
     * Called from the dialog's OnShowListener, because AlertDialog buttons exist only once the
     * dialog is shown. Agree (the neutral button) stores the consent key, so
     * checkAccessibilityPermission skips this dialog from then on. It then opens whichever
     * accessibility dialogs the two flags ask for. Cancel only dismisses.
     */
    private void setupAccessibilityDialog(
            AlertDialog dialog,
            Boolean withFlag,
            Boolean withDialog,
            DialogInterface dialogInterface)
    {
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        neutralButton.setOnClickListener(v ->
        {
            App.prefsEditor.putBoolean("Agree_Accessibility_Service", true).apply();
            dialog.dismiss();
            if (withFlag) showAccessibilityDialogWithFlag();
            if (withDialog) showAccessibilityDialog();
        });
        positiveButton.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * The cafe edition goes through BillingHelper. Every other edition opens the InAppBilling
     * screen.
     */
    private void openPurchase(View view)
    {
        if (TabsActivity.cafeEdition)
            BillingHelper.purchase(getContext());
        else
            startActivity(new Intent(getContext(), InAppBilling.class));
    }

    private void onAutoBoosterToggled(
            CompoundButton buttonView,
            boolean isChecked)
    {
        setAutoBoosterEnabled(isChecked);
    }

    private void onHomeBoosterToggled(
            CompoundButton buttonView,
            boolean isChecked)
    {
        setHomeBoosterEnabled(isChecked);
    }

    private void openBoosterSettings(View view)
    {
        startActivity(new Intent(getContext(), Settings_AutoBooster.class));
    }

    /**
     * Saves the system-apps choice, then rereads both flags from storage so the fields match what
     * was written. If TabsActivity reports its app list loaded, it sets appsLoadedEvent to true on
     * the main activity's UI thread. Any exception, for example when mainActivity is not set, is
     * swallowed.
     */
    private void onSystemAppsToggled(
            CompoundButton buttonView,
            boolean isChecked)
    {
        SharedPreferences.Editor editor = systemAppsPrefs.edit();
        editor.putBoolean("SystemApps", isChecked);
        editor.apply();
        systemAppsEnabled = systemAppsPrefs.getBoolean("SystemApps", false);
        userAppsEnabled = systemAppsPrefs.getBoolean("UserApps", true);
        if (TabsActivity.appsLoadedFlag)
            try
            {
                TabsActivity.mainActivity.runOnUiThread(() ->
                {
                    try
                    {
                        TabsActivity.appsLoadedEvent.setValue(true);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                });
            }
            catch (Exception ignored)
            {
            }
    }

    /**
     * Same flow as onSystemAppsToggled for the "UserApps" key. The loaded check returns early
     * instead of wrapping the notification.
     */
    private void onUserAppsToggled(
            CompoundButton buttonView,
            boolean isChecked)
    {
        SharedPreferences.Editor editor = systemAppsPrefs.edit();
        editor.putBoolean("UserApps", isChecked);
        editor.apply();
        systemAppsEnabled = systemAppsPrefs.getBoolean("SystemApps", false);
        userAppsEnabled = systemAppsPrefs.getBoolean("UserApps", true);
        try
        {
            if (!TabsActivity.appsLoadedFlag) return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        try
        {
            TabsActivity.mainActivity.runOnUiThread(() ->
            {
                try
                {
                    TabsActivity.appsLoadedEvent.setValue(true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            });
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Reads the "language" preference, with "en" as default, and applies it to this fragment's
     * Resources. It runs just before each accessibility dialog is shown, so the strings the dialog
     * pulls at show time use the saved language. Failures, such as a detached fragment with no
     * context, are only printed.
     */
    void applySavedLocale()
    {
        try
        {
            String lang = getContext()
                    .getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", "en");
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            configuration.setLocale(Locale.forLanguageTag(lang));
            resources.updateConfiguration(configuration, displayMetrics);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void setupClickListeners()
    {
        // Tapping either the whitelist header or the empty-list hint opens the same non-cancelable
        // WhitelistDialog.
        whitelistDialogLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showInfoDialog();
            }
        });
        emptyHint.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showInfoDialog();
            }
        });
        // Lets other code refresh the gauge and RAM texts by firing TabsActivity.memoryNotifier.
        TabsActivity.memoryNotifier.setListener(new BooleanEvent.Listener()
        {
            @Override
            public void onChanged()
            {
                updateMemoryInfo();
            }
        });
        noAdIcon.setOnClickListener(v -> openPurchase(v));
    }

    /**
     * Adjusts drawer items and the no-ad icon from stored flags and the app edition. Items are
     * only ever shown or hidden here, so anything not matched keeps the visibility from the menu
     * resource.
     */
    void updateMenuVisibility()
    {
        SharedPreferences settings =
                getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        Menu menu = TabsActivity.navigationView.getMenu();
        MenuItem adsItem = menu.findItem(R.id.No_ads);
        if (settings.getBoolean("debug", false))
            menu.findItem(R.id.debug).setVisible(true);
        // With auto booster on, the notification toggle is hidden. setAutoBoosterEnabled forces
        // the notification preference on, so the item would contradict it.
        if (settings.getBoolean("AutoBooster", false))
            menu.findItem(R.id.Notification).setVisible(false);
        if (TabsActivity.cafeEdition)
        {
            // Each link item is shown when its stored URL is non-empty. Because the defaults are
            // non-empty, the items appear unless a blank string was saved.
            if (!settings.getString("instagram", "https://instagram.com/example_profile")
                         .equals(""))
                menu.findItem(R.id.instagram).setVisible(true);
            if (!settings.getString(
                    "HD_Image_Sendr",
                    "https://cafebazaar.ir/app/com.whatsapptools.HQ").equals(""))
                menu.findItem(R.id.HD_Image_Sendr).setVisible(true);
            if (settings.getBoolean("cafe_vip", false))
            {
                adsItem.setVisible(false);
                noAdIcon.setVisibility(View.INVISIBLE);
                testerLabel.setText(
                        getString(R.string.app_name2)
                                + " (VIP)");
            }
            menu.findItem(R.id.privery).setVisible(false);
            menu.findItem(R.id.ConsentItem).setVisible(false);
        }
        // In the pro build, the ad-removal icon and menu item are hidden when any of these holds:
        // no_tab is set, either ads flag is off, or the launch counter is still below the
        // threshold. With the default start of 7, TotalCounter must reach 8 before they can show.
        if (TabsActivity.proEdition)
        {
            SharedPreferences ads1 =
                    getContext().getSharedPreferences("AdsActive1", Context.MODE_PRIVATE);
            SharedPreferences ads2 =
                    getContext().getSharedPreferences("AdsActive2", Context.MODE_PRIVATE);
            SharedPreferences counter =
                    getContext().getSharedPreferences("sharePreferenceCounter", Context.MODE_PRIVATE);
            SharedPreferences start =
                    getContext().getSharedPreferences("counterAdsStart", Context.MODE_PRIVATE);
            SharedPreferences kha = getContext().getSharedPreferences("kha", Context.MODE_PRIVATE);
            if (kha.getBoolean("no_tab", false)
                    || !ads2.getBoolean("AdsActive2", AdsHelper.defaultAdsActive)
                    || !ads1.getBoolean("AdsActive1", true)
                    || counter.getInt("TotalCounter", 0)
                    < start.getInt("counterAdsStart", 7) + 1)
            {
                noAdIcon.setVisibility(View.INVISIBLE);
                adsItem.setVisible(false);
            }
            else
                switch (TabsActivity.getEditionName(getContext()))
                {
                    case "pro":
                        if (settings.getBoolean("no_ad_icon_pro_invisible", false))
                            noAdIcon.setVisibility(View.INVISIBLE);
                        if (settings.getBoolean("no_ad_donate_icon_pro_invisible", false))
                            adsItem.setVisible(false);
                        break;
                    case "old":
                        if (settings.getBoolean("no_ad_icon_old_invisible", false))
                            noAdIcon.setVisibility(View.INVISIBLE);
                        if (settings.getBoolean("no_ad_donate_icon_old_invisible", false))
                            adsItem.setVisible(false);
                        break;
                    case "free":
                        if (settings.getBoolean("no_ad_icon_free_invisible", false))
                            noAdIcon.setVisibility(View.INVISIBLE);
                        if (settings.getBoolean("no_ad_donate_icon_free_invisible", false))
                            adsItem.setVisible(false);
                        break;
                }
        }
        // Outside the cafe edition, the consent item appears either right away, for EU users
        // without no_tab, or later when consentNotifier fires. The later path does not check
        // no_tab.
        if (!TabsActivity.cafeEdition)
        {
            SharedPreferences kha = getContext().getSharedPreferences("kha", Context.MODE_PRIVATE);
            if (kha.getBoolean("no_tab", false))
            {
                adsItem.setVisible(false);
                noAdIcon.setVisibility(View.INVISIBLE);
            }
            MenuItem consentItem = menu.findItem(R.id.ConsentItem);
            TabsActivity.consentNotifier.setListener(() ->
            {
                try
                {
                    consentItem.setVisible(true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            });
            if (getContext().getSharedPreferences("MyConsent", Context.MODE_PRIVATE).getBoolean("InEu", false)
                    && !kha.getBoolean("no_tab", false))
                consentItem.setVisible(true);
        }
    }

    /**
     * Reads free and total RAM from ActivityManager, derives the used percentage and the texts,
     * then animates the arc. Example: availMem 3,145,728,000 and totalMem 8,000,000,000 give 3000
     * and 7629 MiB, so 3000/7629 is about 0.393, used = 100 - 39 = 61%, and free shows 3.0 and
     * total 7.6.
     */
    void updateMemoryInfo()
    {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getContext().getSystemService(
                Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // The long division by 1048576 truncates to whole MiB before the result is widened to
        // double.
        double availableRam = (memoryInfo.availMem / 1048576L);
        double totalRam = (memoryInfo.totalMem / 1048576L);
        // The int cast drops the fraction before subtracting from 100, so the used percent is
        // rounded up. For example, 39.32% free gives 61% used.
        memoryPercent = (100 - (int) ((availableRam / totalRam) * 100));
        // Dividing by 1000 rather than 1024 and rounding half up to one decimal yields the "GB"
        // figure. For example, 3000 MiB gives round(30.0)/10 = 3.0.
        availableMemory =
                Math.round((availableRam / 1000) * Math.pow(
                        10,
                        1)) / Math.pow(10, 1);
        try
        {
            // Debug output only. It throws and is caught when targetApps has not been created yet.
            System.out.println(
                    "my test : " + CleanMasterAccessbilityService.targetApps.size());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Keep showing the values captured at the last boost while they are still higher
        if (targetMemory > availableMemory)
        {
            // Example: a boost started at 2.1 free and 70% used, and now 1.8 is free. The texts
            // keep 2.1 and 70% until the real free value rises above 2.1.
            availableMemory = targetMemory;
            memoryPercent = targetPercent;
        }
        // The right-to-left layout shows the numbers without the " GB" suffix. The left-to-right
        // branch appends it.
        if (TabsActivity.rtlLayout)
        {
            availableRamText.setText(getString(R.string.Avalible_memory)
                                             + availableMemory);
            totalRamText.setText(getString(R.string.TotalMemory)
                                         + Math.round((totalRam / 1000) * Math.pow(
                    10,
                    1)) / Math.pow(10, 1));
        }
        else
        {
            availableRamText.setText(getString(R.string.Avalible_memory)
                                             + availableMemory + " GB");
            totalRamText.setText(getString(R.string.TotalMemory)
                                         + Math.round((totalRam / 1000) * Math.pow(
                    10,
                    1)) / Math.pow(10, 1) + " GB");
        }
        memoryProgress.setBottomText(getString(R.string.Ram));
        // Each call restarts the arc from 0 and animates to the current percent over four seconds.
        ObjectAnimator animation =
                ObjectAnimator.ofInt(memoryProgress, "progress", 0, memoryPercent);
        animation.setDuration(4000);
        // The right-to-left layout mirrors the arc horizontally. Because mirroring would flip its
        // built-in text, a separate text view shows the value instead.
        if (TabsActivity.rtlLayout)
        {
            TextView valueText =
                    rootView.findViewById(R.id.valueProgeres);
            TextView valueText2 = rootView.findViewById(R.id.valueProgeres2);
            TextView ramText = rootView.findViewById(R.id.ramid);
            valueText.setVisibility(View.VISIBLE);
            valueText2.setVisibility(View.VISIBLE);
            ramText.setVisibility(View.VISIBLE);
            memoryProgress.setScaleX(-1);
            memoryProgress.setTextColor(Color.parseColor("#fafafa"));
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    int val = (Integer) animation.getAnimatedValue();
                    // Pads single digits to two characters. For example, 5 shows "05" and 42 shows
                    // "42".
                    String s = (val < 10 ? "0" + val : "" + val);
                    valueText.setText(s);
                }
            });
        }
        animation.start();
    }

    /**
     * Rebuilds appList from every value in "myPrefsKeys"; keys are ignored and each value is
     * treated as a package name. Packages that are not installed throw and are skipped silently,
     * so the list can be shorter than the stored entries.
     */
    void loadSelectedApps()
    {
        appList.clear();
        for (Map.Entry<String, ?> entry : prefsKeys.getAll().entrySet())
        {
            System.out.println(
                    "turbo 7 selected apps: " + entry.getValue().toString());
            String packageName = entry.getValue().toString();
            PackageManager packageManager = getContext().getPackageManager();
            try
            {
                ApplicationInfo info = packageManager.getApplicationInfo(
                        packageName,
                        PackageManager.GET_META_DATA);
                String applicationName = (String) packageManager.getApplicationLabel(info);
                appIcon = packageManager.getApplicationIcon(packageName);
                appList.add(new AppItem(applicationName, appIcon, packageName));
            }
            catch (Exception ignored)
            {
            }
        }
        // Visibility of the empty hint is decided from the adapter's count after the refresh, so
        // an all-uninstalled whitelist also shows the hint.
        appAdapter.notifyDataSetChanged();
        if (appAdapter.getItemCount() == 0)
            emptyHint.setVisibility(View.VISIBLE);
        else
            emptyHint.setVisibility(View.GONE);
    }

    void showInfoDialog()
    {
        DialogFragment dialog = new WhitelistDialog();
        dialog.show(getFragmentManager(), "Tag");
        // setCancelable is applied after show, so the dialog ignores back presses and outside
        // taps.
        dialog.setCancelable(false);
    }

    void setupViews()
    {
        SharedPreferences kha = getContext().getSharedPreferences("kha", Context.MODE_PRIVATE);
        // The no_tab flag marks a paid state. The label gains " (VIP+)" in the pro build and "
        // (VIP)" otherwise, and the no-ad icon is removed from layout.
        if (kha.getBoolean("no_tab", false))
        {
            if (TabsActivity.proEdition)
                testerLabel.setText(
                        getString(R.string.app_name2)
                                + " (VIP+)");
            else
                testerLabel.setText(
                        getString(R.string.app_name2) + " (VIP)");
            noAdIcon.setVisibility(View.GONE);
        }
        prefsKeys = getContext().getSharedPreferences("myPrefsKeys", Context.MODE_PRIVATE);
        notificationPrefs = getContext().getSharedPreferences("NotificationFile", Context.MODE_PRIVATE);
        // Replaces the no-op drawer listener set in findViews, so drawer taps reach
        // onNavigationItemSelected.
        TabsActivity.navigationView.setNavigationItemSelectedListener(this);
        // The notification service starts on every view creation unless the user turned it off.
        // The preference defaults to on.
        if (notificationPrefs.getBoolean("key_notification", true))
            try
            {
                Intent intent =
                        new Intent(getContext(), foregroundService_s.class);
                getContext().startService(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        // A tap shows the full whitelist description for 14 seconds, then restores the short text.
        // The try guards against the view being gone by then.
        whitelistDescription.setOnClickListener(v ->
        {
            whitelistDescription.setText(R.string.text_descripton_whitelistfull);
            new Handler().postDelayed(() ->
            {
                try
                {
                    whitelistDescription.setText(R.string.description_whitelist);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }, 14000);
        });
        // The real-time service is started only when its default-preference flag is on and the
        // device runs Android O or newer.
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(
                "realTime",
                false))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                try
                {
                    getContext().startService(
                            new Intent(getContext(), RealTimeService.class));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
        // The feature card stays hidden until the launch counter is at least 1.
        if (getContext().getSharedPreferences("sharePreferenceCounter", Context.MODE_PRIVATE)
                    .getInt("TotalCounter", 0)
                < 1)
        {
            CardView cardAutoLock =
                    rootView.findViewById(R.id.New_Fueture);
            cardAutoLock.setVisibility(View.GONE);
        }
        // Outside the cafe edition, the auto booster switch and its settings button are always
        // hidden. The later checks only hide them in more cases.
        if (!TabsActivity.cafeEdition)
        {
            autoBoosterSwitch.setVisibility(View.GONE);
            autoBoosterSettingsButton.setVisibility(View.GONE);
        }
        // Matches Build.MANUFACTURER exactly, including case. The next check hides the auto
        // booster controls for two other exact manufacturer strings.
        if (getManufacturer().equals("Xiaomi"))
        {
            CardView cardAutoLock =
                    rootView.findViewById(R.id.New_Fueture);
            cardAutoLock.setVisibility(View.GONE);
        }
        if (getManufacturer().equals("HUAWEI")
                || getManufacturer().equals("realme"))
        {
            autoBoosterSwitch.setVisibility(View.GONE);
            autoBoosterSettingsButton.setVisibility(View.GONE);
        }
        // Home booster relies on assistant settings and is hidden below Android M.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) homeBoosterSwitch.setVisibility(View.GONE);
        // From Android P on, the write-settings check is skipped and earlier visibility decisions
        // stand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return;
        // Below P, the auto booster controls are hidden when the app cannot write system settings.
        // M and later ask Settings.System.canWrite, and older versions check the manifest
        // permission.
        Boolean writeSettingsGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            writeSettingsGranted = Settings.System.canWrite(getContext());
        else
            writeSettingsGranted = (ContextCompat.checkSelfPermission(
                    getContext(),
                    Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED);
        if (!writeSettingsGranted)
        {
            autoBoosterSwitch.setVisibility(View.GONE);
            autoBoosterSettingsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Enabling runs four gates in order: trial expiry, accessibility, notification listener
     * access, then the lock-screen check. The setting is stored as on only if all pass. Unchecking
     * the switch inside a gate fires its change listener, which calls this method again with
     * false.
     */
    void setAutoBoosterEnabled(Boolean enabled)
    {
        SharedPreferences settings =
                getContext().getSharedPreferences("App_Settings", 0);
        SharedPreferences.Editor appSettingsEditor = settings.edit();
        if (enabled)
        {
            // A device without a secure lock screen is marked as already satisfying the lock
            // requirement checked further down.
            if (!isKeyguardSecure())
                appSettingsEditor.putBoolean("Lock_Setting_Ok", true).apply();
            // Trial of 48 hours for non-VIP users
            if (!settings.getBoolean("cafe_vip", false))
                if (settings.getLong("Start_Test_Time", 0)
                                + (48 * 60 * 60 * 1000L)
                        <= System.currentTimeMillis())
                {
                    startActivity(
                            new Intent(getContext(), Dialog_Inturdus_AutoBooster.class));
                    autoBoosterSwitch.setChecked(false);
                    return;
                }
            // Without the accessibility service, the cafe edition shows its dialog directly and
            // other editions first ask for consent. Either way, the switch is turned back off.
            if (!TabsActivity.accessibilityEnabled)
            {
                if (TabsActivity.cafeEdition)
                    showAccessibilityDialogWithFlag();
                else
                    checkAccessibilityPermission(true, false);
                autoBoosterSwitch.setChecked(false);
                return;
            }
            // Needs this package among the enabled notification listeners, then the stored lock
            // setting flag. Passing both turns auto booster on and forces the notification
            // preference and service on.
            if (isOwnServiceEnabled(getContext()))
            {
                if (settings.getBoolean("Lock_Setting_Ok", false))
                {
                    appSettingsEditor.putBoolean("AutoBooster", true).apply();
                    autoBoosterSettingsButton.setVisibility(View.VISIBLE);
                    SharedPreferences.Editor editor =
                            getContext().getSharedPreferences("NotificationFile", Context.MODE_PRIVATE).edit();
                    try
                    {
                        editor.putBoolean("key_notification", true).apply();
                        Intent intent =
                                new Intent(getContext(), foregroundService_s.class);
                        getContext().startService(intent);
                        System.out.println("MyDebug Before ");
                        // Hides the notification toggle in the drawer, matching
                        // updateMenuVisibility's rule while auto booster is on.
                        TabsActivity.navigationView.getMenu().findItem(R.id.Notification).setVisible(
                                false);
                        System.out.println("MyDebug After ");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Runs the disable branch first, which stores false, unchecks the switch and
                    // hides the settings button. Then it opens the permission screen, whose intent
                    // action names the missing requirement.
                    setAutoBoosterEnabled(false);
                    openPermissionDialog(
                            "Lock_Setting",
                            getContext(),
                            getActivity());
                }
            }
            else
            {
                setAutoBoosterEnabled(false);
                openPermissionDialog(
                        "Notification_Service",
                        getContext(),
                        getActivity());
            }
        }
        else
        {
            appSettingsEditor.putBoolean("AutoBooster", false).apply();
            autoBoosterSwitch.setChecked(false);
            autoBoosterSettingsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Home booster counts as active only when this package appears in either the secure
     * "assistant" setting or the AssistUtils component. A null component throws inside the try,
     * which counts as not matching.
     */
    void setHomeBoosterEnabled(Boolean enabled)
    {
        SharedPreferences sharedPreferences =
                getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (enabled)
        {
            Boolean assistantIsThisApp = false;
            Boolean assistIsThisApp = false;
            try
            {
                assistantIsThisApp = getAssistantComponent(getContext()).toString().contains(
                        getContext().getPackageName());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                assistIsThisApp = getAssistComponent(getContext()).toString().contains(
                        getContext().getPackageName());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (assistantIsThisApp || assistIsThisApp)
            {
                // Stores the flag and shows the intro screen only after the assistant role was
                // confirmed.
                editor.putBoolean("Home_Booster", true).apply();
                startActivity(
                        new Intent(getContext(), Dialog_Introdius_HomeBooster.class));
            }
            else
            {
                // Sends the user to pick the assistant and unchecks the switch. Unchecking stores
                // false through the listener, and onResume later rechecks and re-checks the switch
                // if the role was granted.
                openVoiceInputSettings();
                homeBoosterSwitch.setChecked(false);
            }
        }
        else
            editor.putBoolean("Home_Booster", false).apply();
    }

    /**
     * The two flags choose which accessibility dialog follows: withFlag opens the flag variant and
     * withDialog the plain one. Both may be true. The first time, the consent dialog sits in
     * front, and the chain continues only through its Agree button.
     */
    public void checkAccessibilityPermission(
            Boolean withFlag,
            Boolean withDialog)
    {
        if (!App.prefs.contains("Agree_Accessibility_Service"))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.AccSubject);
            builder.setMessage(R.string.Agree_Accessibility_Service);
            builder.setNeutralButton("Agree", null);
            builder.setPositiveButton("Cancel", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.setOnShowListener(dialog1 ->
            {
                setupAccessibilityDialog(dialog, withFlag, withDialog, dialog1);
            });
            dialog.show();
        }
        else
        {
            if (withFlag) showAccessibilityDialogWithFlag();
            if (withDialog) showAccessibilityDialog();
        }
    }

    /**
     * Requires the accessibility service, because the guide dialog posted below is built on the
     * service instance and shown as an accessibility overlay above the Settings screen.
     */
    void openVoiceInputSettings()
    {
        if (!TabsActivity.accessibilityEnabled)
        {
            if (TabsActivity.cafeEdition)
                showAccessibilityDialogWithFlag();
            else
                checkAccessibilityPermission(true, false);
            homeBoosterSwitch.setChecked(false);
            return;
        }
        try
        {
            startActivityForResult(
                    new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS),
                    0);
            // Set only when the settings screen actually opened, so onResume does not recheck
            // after a failed launch.
            resumeCheckPending = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Read the localized title of the assistant setting from the Settings app
        try
        {
            Resources resources =
                    getContext().getApplicationContext().getPackageManager()
                            .getResourcesForApplication("com.android.settings");
            int id = 0;
            // From Android R on, the newer title resource is tried first and the older name is the
            // fallback. An id of 0 means not found and leaves assistantLabel unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            {
                id = resources.getIdentifier(
                        "default_digital_assistant_title",
                        "string",
                        "com.android.settings");
                if (id <= 0)
                    id = resources.getIdentifier(
                            "assist_and_voice_input_title",
                            "string",
                            "com.android.settings");
            }
            else
                id = resources.getIdentifier(
                        "assist_and_voice_input_title",
                        "string",
                        "com.android.settings");
            if (id > 0) assistantLabel = resources.getString(id);
        }
        catch (Exception e)
        {
            System.out.println("MyDebug ERORR " + e.getMessage());
        }
        // The 700 ms delay lets the Settings screen come up before the overlay guide appears on
        // top of it.
        new Handler().postDelayed(new Runnable()
        {
            private void openTutorial(
                    AlertDialog dialog,
                    View v)
            {
                dialog.dismiss();
                TutorialS.accessibilityGuide = Boolean.FALSE;
                Intent intent = new Intent(getContext(), TutorialS.class);
                startActivity(intent);
            }

            @Override
            public void run()
            {
                AlertDialog.Builder builder =
                        new AlertDialog.Builder(
                                CleanMasterAccessbilityService.instance,
                                R.style.CustomDialog);
                // The guide text quotes the Settings page title and this app's name, so the user
                // knows which entry to choose.
                builder
                        .setMessage(
                                getString(R.string.giude_home_booster1)
                                        + "\"" + assistantLabel + "\""
                                        + "\n"
                                        + getString(R.string.giude_home_booster2)
                                        + "\""
                                        + getContext().getString(R.string.app_name)
                                        + "\"\n" + getString(
                                        R.string.giude_home_booster3));
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, null);
                builder.setNeutralButton(R.string.more_help, null);
                AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener()
                {
                    @Override
                    public void onShow(DialogInterface dialogInterface)
                    {
                        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        Button helpButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                        okButton.setOnClickListener(v -> dialog.dismiss());
                        helpButton.setOnClickListener(v ->
                                                           openTutorial(
                                                                   dialog,
                                                                   v));
                        // The help button is wired to the tutorial but hidden, so only OK is
                        // visible.
                        helpButton.setVisibility(View.GONE);
                    }
                });
                // Shown from the accessibility service over the Settings screen
                dialog.getWindow().setType(
                        WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
                dialog.show();
            }
        }, 700);
    }

    /**
     * Returns Build.MANUFACTURER unchanged. Comparisons against it in setupViews are exact and
     * case-sensitive.
     */
    String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    void setupMultiBoosterButton()
    {
        multiBoosterButton.setOnClickListener(new View.OnClickListener()
        {
            // Picks the button that the builder used for OK, which is positive in the
            // right-to-left layout and neutral otherwise. That button opens the overlay permission
            // page for this package with request code 1001.
            private void showOverlayPermission(
                    AlertDialog dialog,
                    DialogInterface dialogInterface)
            {
                Button yesButton;
                if (TabsActivity.rtlLayout)
                    yesButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                else
                    yesButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                yesButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View p1)
                    {
                        Intent intent = new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:"
                                                  + getContext().getPackageName()));
                        startActivityForResult(
                                intent,
                                1001);
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onClick(View v)
            {
                // Clears both trigger flags, so this boost counts as started by hand rather than
                // by the auto or home booster.
                BoosterSettings.autoTriggered = false;
                BoosterSettings.homeTriggered = false;
                ActivityHelper.onBoostStarted(getContext(), getActivity());
                // When the boost allowance is used up, an upgrade dialog is shown instead and
                // nothing else runs, not even the canBoost guard.
                if (!TabsActivity.canStartBoost(getContext(), true))
                {
                    BillingHelper.showUpgradeDialog(getContext());
                    return;
                }
                try
                {
                    // Repeated taps while a boost is in progress do nothing until canBoost is
                    // restored.
                    if (canBoost)
                    {
                        if (!AdsHelper.isAdFree())
                            AdsHelper.showInterstitial(
                                    getContext(),
                                    App.prefs.getString(
                                            "InterstitialEnd",
                                            getString(R.string.Ads_end)),
                                    "NormalBooster",
                                    null,
                                    "No");
                        TabsActivity.boostPending = false;
                        canBoost = false;
                        foregroundService_s.startRequested = false;
                        TabsActivity.boostActive = false;
                        // Snapshots the pre-boost free memory and percent. updateMemoryInfo keeps
                        // showing these while they are higher than fresh readings.
                        targetMemory = availableMemory;
                        targetPercent = memoryPercent;
                        TabsActivity.boostActive = false;
                        // Greys the button and flattens the cards for about two seconds as visual
                        // feedback.
                        multiBoosterButton
                                .setBackgroundColor(Color.parseColor("#c8c8c8"));
                        cardPrimary.setCardBackgroundColor(Color.TRANSPARENT);
                        cardSecondary.setCardBackgroundColor(Color.TRANSPARENT);
                        cardPrimary.setCardElevation(0);
                        cardSecondary.setCardElevation(0);
                        // The overlay permission is demanded only on Android M through P, that is
                        // API levels below Q.
                        if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT
                                && Build.VERSION.SDK_INT
                                >= Build.VERSION_CODES.M
                                && !Settings.canDrawOverlays(getContext()))
                        {
                            AlertDialog.Builder builder =
                                    new AlertDialog.Builder(getContext());
                            builder.setTitle(
                                    R.string.premition_settings_change_title);
                            builder.setMessage(
                                    R.string.premition_settings_change_description);
                            if (TabsActivity.rtlLayout)
                                builder.setPositiveButton(R.string.ok, null);
                            else
                                builder.setNeutralButton(R.string.ok, null);
                            builder.setCancelable(false);
                            AlertDialog dialog = builder.create();
                            dialog.setOnShowListener(dialog1 ->
                            {
                                showOverlayPermission(dialog, dialog1);
                            });
                            dialog.show();
                        }
                        else if (!TabsActivity.accessibilityEnabled
                                && !TabsActivity.alternativeBoost)
                        {
                            if (TabsActivity.cafeEdition)
                                showAccessibilityDialog();
                            else
                                checkAccessibilityPermission(
                                        false,
                                        true);
                        }
                        else
                            new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        // Give the app list up to two chances to finish loading
                                        if (!TabsActivity.appsLoadedFlag)
                                            Thread.sleep(2000);
                                        if (!TabsActivity.appsLoadedFlag)
                                            Thread.sleep(2000);
                                        TabsActivity.mainActivity.runOnUiThread(
                                                new Runnable()
                                                {
                                                    @Override
                                                    public void run()
                                                    {
                                                        try
                                                        {
                                                            // With no running apps counted, only a toast is
                                                            // shown. Otherwise the accessibility service starts
                                                            // with action "1".
                                                            if (TabsActivity.runningAppCount
                                                                    > 0)
                                                            {
                                                                Intent intent =
                                                                        new Intent(
                                                                                getContext(),
                                                                                CleanMasterAccessbilityService.class);
                                                                intent.setAction(
                                                                        "1");
                                                                getContext().startService(
                                                                        intent);
                                                            }
                                                            else
                                                                Toast.makeText(
                                                                             getContext(),
                                                                             R.string.All_apps_stoped,
                                                                             Toast.LENGTH_LONG)
                                                                     .show();
                                                        }
                                                        catch (Exception e)
                                                        {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        // After two seconds the button colors and card elevations come back. Three
                        // seconds later canBoost is set true, so a new boost is possible about
                        // five seconds after the tap.
                        new Handler().postDelayed(new Runnable()
                        {
                            private void restoreButton()
                            {
                                canBoost = true;
                            }

                            @Override
                            public void run()
                            {
                                multiBoosterButton
                                        .setBackgroundColor(Color.parseColor("#214291"));
                                cardPrimary.setCardBackgroundColor(Color.parseColor("#fafafa"));
                                cardSecondary.setCardBackgroundColor(Color.parseColor("#00FF1616"));
                                cardPrimary.setCardElevation(1);
                                cardSecondary.setCardElevation(1);
                                new Handler().postDelayed(() ->
                                {
                                    restoreButton();
                                }, 3000);
                            }
                        }, 2000);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A fresh notifier is created per view, so it is null until the first onCreateView.
     */
    void setupAppListNotifier()
    {
        appListNotifier = new BooleanEvent();
        appListNotifier.setListener(new BooleanEvent.Listener()
        {
            @Override
            public void onChanged()
            {
                loadSelectedApps();
            }
        });
    }

    /**
     * The adapter wraps the shared static appList, so loadSelectedApps changes it in place and
     * only needs notifyDataSetChanged.
     */
    void setupAppList()
    {
        appAdapter = new AppListAdapter(appList, getContext());
        appRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        appRecyclerView.setAdapter(appAdapter);
        loadSelectedApps();
    }

    void setupSwitches()
    {
        appSettingsPrefs = getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        // Both the "SystemApps" and "UserApps" flags live in the "SystemApps" preference file.
        // User apps default to on and system apps to off.
        systemAppsPrefs = getContext().getSharedPreferences("SystemApps", Context.MODE_PRIVATE);
        systemAppsEnabled = systemAppsPrefs.getBoolean("SystemApps", false);
        userAppsEnabled = systemAppsPrefs.getBoolean("UserApps", true);
        systemAppsSwitch.setChecked(systemAppsEnabled);
        userAppsSwitch.setChecked(userAppsEnabled);
        // Auto booster's saved state also decides whether its settings button is visible.
        autoBoosterSwitch.setChecked(appSettingsPrefs.getBoolean("AutoBooster", false));
        if (appSettingsPrefs.getBoolean("AutoBooster", false))
            autoBoosterSettingsButton.setVisibility(View.VISIBLE);
        homeBoosterSwitch.setChecked(appSettingsPrefs.getBoolean("Home_Booster", false));
        systemAppsSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            onSystemAppsToggled(buttonView, isChecked);
        });
        autoBoosterSettingsButton.setOnClickListener(v -> openBoosterSettings(v));
        homeBoosterSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            onHomeBoosterToggled(buttonView, isChecked);
        });
        autoBoosterSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            onAutoBoosterToggled(buttonView, isChecked);
        });
        userAppsSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            onUserAppsToggled(buttonView, isChecked);
        });
        // Debug output only.
        System.out.println(
                "switch user "
                        + userAppsSwitch.isChecked()
                        + " sys "
                        + userAppsSwitch);
    }

    /**
     * The right-to-left layout swaps which dialog buttons act as OK and as help, and the
     * OnShowListener reads them back with the same mapping. OK arms dialogNotifier, marks
     * dialogShown, and opens the accessibility settings. Help opens the tutorial in
     * accessibility-guide mode.
     */
    public void showAccessibilityDialog()
    {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.AccDialogTitel2);
        builder.setMessage(R.string.AccDialog_message);
        if (TabsActivity.rtlLayout)
        {
            builder.setPositiveButton(R.string.ok, null);
            builder.setNeutralButton(R.string.more_help, null);
        }
        else
        {
            builder.setNeutralButton(R.string.ok, null);
            builder.setPositiveButton(R.string.more_help, null);
        }
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                Button okButton;
                Button helpButton;
                if (TabsActivity.rtlLayout)
                {
                    okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    helpButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                }
                else
                {
                    okButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    helpButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                }
                helpButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        TutorialS.accessibilityGuide = Boolean.TRUE;
                        Intent intent =
                                new Intent(getContext(), TutorialS.class);
                        startActivity(intent);
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialogNotifier = new BooleanEvent();
                        dialogNotifier.setListener(new BooleanEvent.Listener()
                        {
                            @Override
                            public void onChanged()
                            {
                                TabsActivity.accessibilityPending = dialogShown = false;
                                Intent intent =
                                        new Intent(
                                                getContext(),
                                                CleanMasterAccessbilityService.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.setAction("1");
                                getContext().startService(intent);
                                System.out.println(
                                        "bv2Test :"
                                                + dialogNotifier.getValue());
                            }
                        });
                        dialog.dismiss();
                        dialogShown = true;
                        // A vendor-specific installed-services screen is tried first. If no
                        // activity handles that action, startActivity throws and the standard
                        // accessibility settings page opens instead.
                        try
                        {
                            Intent intent = new Intent(
                                    "com.samsung.accessibility.installed_service");
                            intent.addFlags(
                                    Intent.FLAG_ACTIVITY_NO_HISTORY
                                            | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            Intent intent =
                                    new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            intent.addFlags(
                                    Intent.FLAG_ACTIVITY_NO_HISTORY
                                            | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                    }
                });
            }
        });
        applySavedLocale();
        dialog.show();
    }

    /**
     * Same as showAccessibilityDialog except three things: the help button is invisible,
     * dialogShown is set false, and accessibilityFlag is set true before leaving for settings.
     */
    public void showAccessibilityDialogWithFlag()
    {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.AccDialogTitel2);
        builder.setMessage(R.string.AccDialog_message);
        if (TabsActivity.rtlLayout)
        {
            builder.setPositiveButton(R.string.ok, null);
            builder.setNeutralButton(R.string.more_help, null);
        }
        else
        {
            builder.setNeutralButton(R.string.ok, null);
            builder.setPositiveButton(R.string.more_help, null);
        }
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialogInterface)
            {
                Button okButton;
                Button helpButton;
                if (TabsActivity.rtlLayout)
                {
                    okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    helpButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                }
                else
                {
                    okButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    helpButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                }
                helpButton.setVisibility(View.INVISIBLE);
                helpButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        TutorialS.accessibilityGuide = Boolean.TRUE;
                        Intent intent =
                                new Intent(getContext(), TutorialS.class);
                        startActivity(intent);
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialogNotifier = new BooleanEvent();
                        dialogNotifier.setListener(new BooleanEvent.Listener()
                        {
                            @Override
                            public void onChanged()
                            {
                                TabsActivity.accessibilityPending = dialogShown = false;
                                Intent intent =
                                        new Intent(
                                                getContext(),
                                                CleanMasterAccessbilityService.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                intent.setAction("1");
                                getContext().startService(intent);
                                System.out.println(
                                        "bv2Test :"
                                                + dialogNotifier.getValue());
                            }
                        });
                        dialog.dismiss();
                        dialogShown = false;
                        try
                        {
                            accessibilityFlag = true;
                            Intent intent = new Intent(
                                    "com.samsung.accessibility.installed_service");
                            intent.addFlags(
                                    Intent.FLAG_ACTIVITY_NO_HISTORY
                                            | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            Intent intent =
                                    new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                            intent.addFlags(
                                    Intent.FLAG_ACTIVITY_NO_HISTORY
                                            | Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                        }
                    }
                });
            }
        });
        applySavedLocale();
        dialog.show();
    }

    void findViews()
    {
        testerLabel = rootView.findViewById(R.id.Text_tester);
        noAdIcon = rootView.findViewById(R.id.NoADIcon);
        whitelistDescription =
                rootView.findViewById(R.id.text_descripton_whitelist);
        systemAppsSwitch = rootView.findViewById(R.id.systemAppId);
        userAppsSwitch = rootView.findViewById(R.id.userAppId);
        homeBoosterSwitch = rootView.findViewById(R.id.HomePress_Switch);
        autoBoosterSwitch = rootView.findViewById(R.id.AutoBooster_Switch);
        whitelistDialogLayout =
                rootView.findViewById(R.id.textView7_Whitedialog);
        appRecyclerView = rootView.findViewById(R.id.recycleView);
        availableRamText = rootView.findViewById(R.id.TotalRam);
        totalRamText = rootView.findViewById(R.id.AvalibleRam);
        runningText = rootView.findViewById(R.id.TxtRunning);
        multiBoosterButton = rootView.findViewById(R.id.multi_booster);
        cardPrimary = rootView.findViewById(R.id.cardView5);
        cardSecondary = rootView.findViewById(R.id.cardView6);
        memoryProgress = rootView.findViewById(R.id.arc_progress);
        navigationIcon = rootView.findViewById(R.id.Navigation_icon);
        emptyHint = rootView.findViewById(R.id.cons_text_hint_recycle);
        // The navigation icon opens the shared drawer from the start edge.
        navigationIcon.setOnClickListener(v -> TabsActivity.drawerLayout.openDrawer(Gravity.START));
        // Placeholder that returns false for every item. setupViews replaces it with this fragment
        // right after findViews.
        TabsActivity.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(
                    MenuItem menuItem)
            {
                return false;
            }
        });
        TabsActivity.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener()
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
            }
        });
        autoBoosterSettingsButton = rootView.findViewById(R.id.setting_AutoBooster);
    }

    /**
     * Runs a chain of independent id checks, so a single item id triggers only its own branch. The
     * drawer is always closed afterwards, and true is returned to mark the item handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.ConsentItem)
            ConsentAct.showConsent(getContext(), getActivity(), true);
        if (id == R.id.privery)
            try
            {
                startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.privce))));
            }
            catch (ActivityNotFoundException e)
            {
                e.printStackTrace();
            }
        if (id == R.id.ADSTester)
            startActivity(new Intent(getContext(), pruches_tester.class));
        if (id == R.id.No_ads)
            if (TabsActivity.cafeEdition)
                BillingHelper.purchase(getContext());
            else
                startActivity(new Intent(getContext(), InAppBilling.class));
        // The cafe edition mails a fixed address and other editions use the address from
        // resources. The subject is set again after the branch for both, with the same value.
        if (id == R.id.Feedback)
        {
            Intent intent;
            if (TabsActivity.cafeEdition)
            {
                intent =
                        new Intent(
                                Intent.ACTION_SENDTO,
                                Uri.fromParts(
                                        "mailto",
                                        "feedback@mail.example",
                                        null));
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        getString(R.string.feedback));
            }
            else
            {
                intent =
                        new Intent(
                                Intent.ACTION_SENDTO,
                                Uri.fromParts(
                                        "mailto",
                                        getString(R.string.gmail),
                                        null));
            }
            intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.feedback));
            startActivity(Intent.createChooser(intent, ""));
        }
        if (id == R.id.Language_problem)
        {
            Intent intent;
            if (TabsActivity.cafeEdition)
            {
                intent =
                        new Intent(
                                Intent.ACTION_SENDTO,
                                Uri.fromParts(
                                        "mailto",
                                        "feedback@mail.example",
                                        null));
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        getString(R.string.translation_problems));
            }
            else
            {
                intent =
                        new Intent(
                                Intent.ACTION_SENDTO,
                                Uri.fromParts(
                                        "mailto",
                                        getString(R.string.gmail),
                                        null));
            }
            intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.translation_problems));
            startActivity(Intent.createChooser(intent, ""));
        }
        if (id == R.id.Booster_problem)
        {
            Intent intent;
            if (TabsActivity.cafeEdition)
            {
                intent =
                        new Intent(
                                Intent.ACTION_SENDTO,
                                Uri.fromParts(
                                        "mailto",
                                        "feedback@mail.example",
                                        null));
                intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        getString(R.string.booster_problems));
            }
            else
            {
                intent =
                        new Intent(
                                Intent.ACTION_SENDTO,
                                Uri.fromParts(
                                        "mailto",
                                        getString(R.string.gmail),
                                        null));
            }
            intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.booster_problems));
            startActivity(Intent.createChooser(intent, ""));
        }
        if (id == R.id.ForceStop_Mode)
            startActivity(new Intent(getContext(), settings_MultiBooster.class));
        if (id == R.id.Language)
            startActivity(new Intent(getContext(), language_Activity.class));
        if (id == R.id.debug)
            startActivity(new Intent(getContext(), LocalTest.class));
        // Tries to open the stored profile link in its dedicated app first. If that app is
        // missing, the link opens with any handler.
        if (id == R.id.instagram)
            try
            {
                SharedPreferences sharedPreferences =
                        getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
                Intent intent =
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                        sharedPreferences.getString(
                                                "instagram",
                                                "https://instagram.com/example_profile")));
                intent.setPackage("com.instagram.android");
                startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                SharedPreferences sharedPreferences =
                        getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
                startActivity(
                        new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                        sharedPreferences.getString(
                                                "instagram",
                                                "https://instagram.com/example_profile"))));
            }
        if (id == R.id.HD_Image_Sendr)
        {
            SharedPreferences sharedPreferences =
                    getContext().getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
            // When HD_Image_Sendr_Bazar is true, which is the default, the stored link is aimed at
            // one app-store package first and falls back to any handler. When it is false, the
            // item does nothing.
            if (sharedPreferences.getBoolean("HD_Image_Sendr_Bazar", true))
                try
                {
                    Intent intent =
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                            sharedPreferences.getString(
                                                    "HD_Image_Sendr",
                                                    "https://cafebazaar.ir/app/com.whatsapptools.HQ")));
                    intent.setPackage("com.farsitel.bazaar");
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    startActivity(
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                            sharedPreferences.getString(
                                                    "HD_Image_Sendr",
                                                    "https://cafebazaar.ir/app/com.whatsapptools.HQ"))));
                }
        }
        // Android O and newer pin a shortcut through ShortcutManager when the launcher supports
        // it. Older versions use the legacy install-shortcut broadcast, with duplicates turned
        // off.
        if (id == R.id.ShortCut)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                ShortcutManager shortcutManager =
                        getContext().getSystemService(ShortcutManager.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && shortcutManager.isRequestPinShortcutSupported())
                {
                    Intent intent =
                            new Intent(
                                    getContext().getApplicationContext(),
                                    null_ShortCut.class);
                    intent.setAction("ShortCutAction");
                    ShortcutInfo pinShortcutInfo =
                            new ShortcutInfo.Builder(getContext(), "pinned-shortcut2")
                                    .setIcon(
                                            Icon.createWithResource(
                                                    getContext(),
                                                    R.mipmap.ic_launcher))
                                    .setIntent(intent)
                                    .setShortLabel(getString(R.string.shortcut_name))
                                    .build();
                    Intent pinnedShortcutCallbackIntent =
                            shortcutManager.createShortcutResultIntent(
                                    pinShortcutInfo);
                    PendingIntent successCallback = null;
                    // Android S and newer require every PendingIntent to state its mutability, so
                    // FLAG_MUTABLE is given there and 0 on older versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        successCallback =
                                PendingIntent.getBroadcast(
                                        getContext(),
                                        0,
                                        pinnedShortcutCallbackIntent,
                                        PendingIntent.FLAG_MUTABLE);
                    else
                        successCallback =
                                PendingIntent.getBroadcast(
                                        getContext(),
                                        0,
                                        pinnedShortcutCallbackIntent,
                                        0);
                    shortcutManager.requestPinShortcut(
                            pinShortcutInfo,
                            successCallback.getIntentSender());
                }
            }
            else
            {
                Intent shortcutIntent = new Intent(getContext(), null_ShortCut.class);
                shortcutIntent.setAction(
                        Intent.ACTION_MAIN);
                Intent addIntent = new Intent();
                addIntent
                        .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                addIntent.putExtra(
                        Intent.EXTRA_SHORTCUT_NAME,
                        getString(R.string.shortcut_name));
                addIntent
                        .putExtra(
                                Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                Intent.ShortcutIconResource.fromContext(
                                        getContext(),
                                        R.mipmap.ic_launcher));
                addIntent.putExtra("duplicate", false);
                addIntent
                        .setAction(
                                "com.android.launcher.action.INSTALL_SHORTCUT");
                getContext().sendBroadcast(addIntent);
            }
        if (id == R.id.nav_share)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            String shareMessage;
            if (TabsActivity.cafeEdition)
                shareMessage =
                        "\u0633\u0644\u0627\u0645 \u0634\u0645\u0627 \u0645\u06cc\u062a\u0648\u0646\u06cc\u062f \u06af\u0648\u0634\u06cc\u062a\u0648 \u0633\u0631\u06cc\u0639 \u06a9\u0646 \u0631\u0627 \u0627\u0632 \u0644\u06cc\u0646\u06a9 \u0632\u06cc\u0631 \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f \n"
                                + "https://cafebazaar.ir/app/com.booster.ram";
            else
            {
                shareMessage =
                        getString(R.string.shareText)
                                + getContext().getPackageName();
                intent
                        .putExtra(
                                Intent.EXTRA_SUBJECT,
                                getString(R.string.share_subject));
            }
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(intent, "Share via"));
        }
        // Toggles the persistent notification. Turning it off first removes messages 1 and 2 from
        // the service's repeat handler and then stops the service. Turning it on starts the
        // service with the start-foreground action.
        if (id == R.id.Notification)
        {
            notificationEditor = notificationPrefs.edit();
            if (notificationPrefs.getBoolean("key_notification", true))
            {
                try
                {
                    foregroundService_s.repeatHandler.removeMessages(2);
                    foregroundService_s.repeatHandler.removeMessages(1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                try
                {
                    Intent intent2 =
                            new Intent(getContext(), foregroundService_s.class);
                    getContext().stopService(intent2);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                Toast.makeText(
                             getContext(),
                             R.string.Notification_Disabled,
                             Toast.LENGTH_SHORT)
                     .show();
                notificationEditor.putBoolean("key_notification", false);
                notificationEditor.apply();
            }
            else
            {
                Toast.makeText(
                             getContext(),
                             R.string.Notification_Enabled,
                             Toast.LENGTH_SHORT)
                     .show();
                try
                {
                    Intent intent2 =
                            new Intent(getContext(), foregroundService_s.class);
                    intent2.setAction(
                            "com.garbetor.revivaler.action.startforeground");
                    getContext().startService(intent2);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                notificationEditor.putBoolean("key_notification", true);
                notificationEditor.apply();
            }
        }
        if (id == R.id.AboutUs)
            startActivity(new Intent(getContext(), AboutUs.class));
        TabsActivity.drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Reads the flattened component from the secure "assistant" setting. Returns null when the
     * setting is unset, and the unflatten call also returns null for a malformed value.
     */
    public ComponentName getAssistantComponent(Context context)
    {
        String assistantSetting =
                Settings.Secure.getString(
                        context.getContentResolver(),
                        "assistant");
        if (assistantSetting != null)
            return ComponentName.unflattenFromString(assistantSetting);
        return null;
    }

    @Override
    public void onResume()
    {
        // Any returning visit re-enables the boost button, even if its five-second timer has not
        // finished.
        canBoost = true;
        if (resumeCheckPending)
        {
            resumeCheckPending = false;
            Boolean assistantIsThisApp = false;
            Boolean assistIsThisApp = false;
            try
            {
                assistantIsThisApp = getAssistantComponent(getContext()).toString().contains(
                        getContext().getPackageName());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                assistIsThisApp = getAssistComponent(getContext()).toString().contains(
                        getContext().getPackageName());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Checking the switch fires its listener, so setHomeBoosterEnabled(true) runs, stores
            // the flag and shows the intro screen.
            if (assistantIsThisApp || assistIsThisApp) homeBoosterSwitch.setChecked(true);
        }
        super.onResume();
    }

    /**
     * True when the device lock uses a PIN, pattern or password, or the SIM is locked.
     */
    Boolean isKeyguardSecure()
    {
        KeyguardManager keyguardManager =
                (KeyguardManager) getContext()
                        .getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

    // Queries the current assistant through the hidden AssistUtils API via reflection
    public ComponentName getAssistComponent(Context context)
    {
        try
        {
            // Gets the current user id through reflection on UserHandle. Any failure in the
            // reflective chain is printed and ends with null.
            Method myUserId = UserHandle.class.getDeclaredMethod("myUserId");
            myUserId.setAccessible(true);
            Integer userId = (Integer) myUserId.invoke(null);
            if (userId != null)
            {
                // Builds an AssistUtils instance for this context and asks it for the assistant
                // component of that user.
                Class<?> assistUtilsCls =
                        Class.forName("com.android.internal.app.AssistUtils");
                Object assistUtils =
                        assistUtilsCls.getConstructor(Context.class).newInstance(
                                context);
                Method getComponent =
                        assistUtils.getClass().getDeclaredMethod(
                                "getAssistComponentForUser",
                                int.class);
                getComponent.setAccessible(true);
                return (ComponentName) getComponent.invoke(
                        assistUtils,
                        userId);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static void openPermissionDialog(
            String permission,
            Context context,
            Activity activity)
    {
        // The permission name travels as the intent action, so the permission screen can tell
        // which requirement to explain.
        Intent intent =
                new Intent(context, Dialog_Primiseions_AutoLock.class);
        intent.setAction(permission);
        context.startActivity(intent);
    }

    /**
     * Returns true when this app's package is among the packages with notification listener
     * access. An empty set gives false.
     */
    private Boolean isOwnServiceEnabled(Context cn)
    {
        Boolean enabled = false;
        Set<String> enabledServices =
                NotificationManagerCompat
                        .getEnabledListenerPackages(cn);
        for (String enabledService : enabledServices)
        {
            if (enabledService.equals(cn.getPackageName()))
            {
                enabled = true;
                continue;
            }
        }
        return enabled;
    }
}
