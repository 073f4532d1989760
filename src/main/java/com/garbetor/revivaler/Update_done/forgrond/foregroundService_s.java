/*
 * Keeps a persistent foreground notification with a custom layout that shows memory use and has
 * buttons for boost, cleaner, cooler, battery saver, and either antivirus or a torch toggle.
 * onCreate builds the views, binds each button to a PendingIntent that sends an action back to
 * this same service, creates the channel, goes foreground, registers a screen receiver and starts
 * a tick on the main looper. Every ten seconds the tick rebuilds the views and bindings, reposts
 * the foreground notification, refreshes the memory percentage and reapplies night styling.
 * onStartCommand turns each button action into an activity launch or a torch toggle. The views,
 * the notification and the night and torch flags are shared between these paths, so the views must
 * be built before they are bound and posted.
 */
package com.garbetor.revivaler.Update_done.forgrond;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.garbetor.revivaler.R;
import com.garbetor.revivaler.Update_done.AutoBooster.BoosterSettings;
import com.garbetor.revivaler.Update_done.AutoBooster.CallStateListener;
import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;
import com.garbetor.revivaler.Update_done.MySplash;
import com.garbetor.revivaler.Update_done.forgroundActivites.BatterySaver;
import com.garbetor.revivaler.Update_done.forgroundActivites.CpuCooler;
import com.garbetor.revivaler.forr.MyBroadcastReceiver;
import com.garbetor.revivaler.old.LaunchHelper;
import com.garbetor.revivaler.old.forr.PreStartACC_Forgrund;

public class foregroundService_s extends Service {

    /**
     * The channel id must match the one given to the builder in startForegroundNotification; the
     * name is what the system settings show for the channel.
     */
    String channelName = "Phone_Booster";
    String channelId = "phone_booster_channel";
    /**
     * Replaced on every tick by initRemoteViews, then changed by updateMemoryProgress,
     * updateDarkMode and the torch action. A change only appears once the notification built
     * around these views is posted again.
     */
    RemoteViews notificationViews;
    public static String lastSaveHoursKey = "LastSaveHoures";
    StartActivityOnBootReceiver screenReceiver;
    NotificationManager notificationManager;
    Notification notification;
    NotificationChannel notificationChannel;
    /**
     * The same id is used for startForeground and for every notify call, so each post replaces the
     * single notification rather than adding one.
     */
    int notificationId = 24;
    /**
     * Set in onCreate; the tick reads it to reach the content resolver.
     */
    public static Context appContext;
    /**
     * nightMode holds the styling last applied to the current views, not the system setting.
     * torchOn holds what this service last asked of the torch, not the flash unit's real state.
     */
    Boolean nightMode = false, torchOn = false;
    CallStateListener phoneListener = new CallStateListener();
    /**
     * startRequested is set by the start and ACleaner actions. restartPending is read by onDestroy
     * and is false again once onDestroy has run.
     */
    public static Boolean startRequested = false, restartPending = false;

    /**
     * Reposts the current notification under the shared id; the day branch of updateDarkMode runs
     * it as a delayed callback.
     */
    private void updateNotification() {
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Sets a one-shot RTC_WAKEUP alarm that broadcasts to MyBroadcastReceiver intervalSeconds from
     * now. The request code and intent stay the same on every call, so the PendingIntent matches
     * the earlier one and AlarmManager replaces any pending alarm rather than adding a second.
     */
    public static void scheduleRepeatAlarm(int intervalSeconds, Context context) {
        Intent intent = new Intent(context, MyBroadcastReceiver.class);

        PendingIntent alarmIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmIntent = PendingIntent.getBroadcast(context, 11111, intent, PendingIntent.FLAG_MUTABLE);
        } else {
            alarmIntent = PendingIntent.getBroadcast(context, 11111, intent, 0);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The product is computed in int before it is widened to long, so intervalSeconds must
        // stay below about 2,147,483 for the offset to stay positive; for example, 60 gives 60,000
        // ms.
        long nextAlarmTime = System.currentTimeMillis() + intervalSeconds * 1000;

        alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, alarmIntent);
    }

    /**
     * Stores the whole hours since the epoch. The millisecond count is divided by 1000 and then by
     * 3600, so 7,200,000 ms is stored as 2. It goes into the same preferences file that holds
     * key_notification.
     */
    public static void saveLastSaveHour(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("NotificationFile", MODE_PRIVATE);
        sharedPreferences.edit().putLong(lastSaveHoursKey, System.currentTimeMillis() / 1000 / 3600).apply();
    }

    /**
     * Enqueues one unconstrained MyWorkManager run. The work has no unique name, so each call adds
     * another request; onDestroy calls this.
     */
    public static void enqueueCleanupWork(Context context) {
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(MyWorkManager.class).build();

        WorkManager.getInstance(context).enqueue(workRequest);

    }

    /**
     * Restyles only when the system night setting differs from the last one applied. Each tick's
     * new views reset that to day, so in night mode every tick restyles them.
     */
    void updateDarkMode() {
        System.out.println("my_Tag ChangeDarkModeIfNeed");
        System.out.println("my_Tag " + nightMode + " " + isNightMode());
        // Restyling happens only when the system state differs from the styling already on the
        // views.
        if (nightMode != isNightMode()) {
            nightMode = isNightMode();
            System.out.println("my_Tag " + nightMode);
            if (nightMode) {
                //layout background.
                notificationViews.setInt(R.id.layout, "setBackgroundResource", R.color.fordarkNotif_background);
                //torch icon.
                if (TabsActivity.antivirusEnabled) {
                    // The slot shows the antivirus icon when antivirus is on; otherwise it shows
                    // the torch in its lit or dark-theme state.
                    notificationViews.setImageViewResource(R.id.Torch_forground, R.drawable.antivirus1_white);
                } else {
                    notificationViews.setImageViewResource(R.id.Torch_forground, torchOn ? R.drawable.torch_icon_on : R.drawable.torch_icon_darkmode);
                }
                notificationViews.setImageViewResource(R.id.Cleaner_forgrund, R.drawable.brooma_fordark);
                notificationViews.setImageViewResource(R.id.Cooler_forgrund, R.drawable.snow_fordark);
                notificationViews.setImageViewResource(R.id.battery_forground, R.drawable.battery_fordark);

                notificationViews.setTextColor(R.id.Cleaner_forgrund_text, getResources().getColor(R.color.fordarkNotif_white));
                notificationViews.setTextColor(R.id.cooler_forgrund_text, getResources().getColor(R.color.fordarkNotif_white));
                notificationViews.setTextColor(R.id.saver_forgrund_text, getResources().getColor(R.color.fordarkNotif_white));
                notificationViews.setTextColor(R.id.torch_forgrund_text, getResources().getColor(R.color.fordarkNotif_white));
                notificationViews.setTextColor(R.id.booster_forgrund_text, getResources().getColor(R.color.fordarkNotif_white));
                notificationViews.setTextColor(R.id.progerssTextFor, getResources().getColor(R.color.fordarkNotif_white));

                // The layout has one progress bar for each theme. Only the one matching the theme
                // is shown; both get the same value and both start a boost.
                notificationViews.setViewVisibility(R.id.progress_fornight, View.VISIBLE);
                notificationViews.setViewVisibility(R.id.progress_forwhite, View.INVISIBLE);

                // The night styling is posted at once; without this notify, the restyled views
                // would not appear until the next post.
                notificationManager.notify(notificationId, notification);

            } else {

                notificationViews.setInt(R.id.layout, "setBackgroundResource", R.color.colorwhite);
                //torch icon.
                if (TabsActivity.antivirusEnabled) {
                    notificationViews.setImageViewResource(R.id.Torch_forground, R.drawable.antivirus1_blue);
                } else {
                    notificationViews.setImageViewResource(R.id.Torch_forground, R.drawable.torch_icon);
                }

                notificationViews.setImageViewResource(R.id.Cleaner_forgrund, R.drawable.brooma_forwhite);
                notificationViews.setImageViewResource(R.id.Cooler_forgrund, R.drawable.snow_forwhait);
                notificationViews.setImageViewResource(R.id.battery_forground, R.drawable.battery_forwhite);
                //text colors.

                notificationViews.setTextColor(R.id.Cleaner_forgrund_text, getResources().getColor(R.color.forwhiteNotif_blue));
                notificationViews.setTextColor(R.id.cooler_forgrund_text, getResources().getColor(R.color.forwhiteNotif_blue));
                notificationViews.setTextColor(R.id.saver_forgrund_text, getResources().getColor(R.color.forwhiteNotif_blue));
                notificationViews.setTextColor(R.id.torch_forgrund_text, getResources().getColor(R.color.forwhiteNotif_blue));
                notificationViews.setTextColor(R.id.booster_forgrund_text, getResources().getColor(R.color.forwhiteNotif_blue));
                notificationViews.setTextColor(R.id.progerssTextFor, getResources().getColor(R.color.forwhiteNotif_blue));

                notificationViews.setViewVisibility(R.id.progress_fornight, View.INVISIBLE);
                notificationViews.setViewVisibility(R.id.progress_forwhite, View.VISIBLE);

                // new Handler() binds to the calling thread's looper, which is the main looper
                // when the tick calls this, so the repost runs one second later on that thread.
                new Handler().postDelayed(this::updateNotification, 1000);

            }
        }
    }

    /**
     * Returns true only for MODE_NIGHT_YES, so MODE_NIGHT_AUTO and any exception both count as
     * day.
     */
    Boolean isNightMode() {
        Boolean nightMode = false;
        try {
            int nightModeFlags = ((UiModeManager) getSystemService(Context.UI_MODE_SERVICE)).getNightMode() ;
            nightMode = (nightModeFlags == UiModeManager.MODE_NIGHT_YES);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return nightMode;
    }

    /**
     * From API 23, switches the torch off on every camera that reports a flash unit. The
     * characteristic is unboxed from a Boolean, so a null value throws, and any exception ends the
     * loop and is only printed. On older versions a toast is built.
     */
    public void turnTorchOff() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager camManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
                for (String cameraId : camManager.getCameraIdList()) {
                    CameraCharacteristics characteristics = camManager.getCameraCharacteristics(cameraId);
                    if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                        camManager.setTorchMode(cameraId, false);
                        camManager.getCameraCharacteristics(cameraId);
                    }
                }
            } else {
                Toast.makeText(this, R.string.NotWorkOnLoli, Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same camera loop as turnTorchOff, but it turns the torch on. Every camera with a flash is
     * switched, not just the first one.
     */
    public void turnTorchOn() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager camManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);
                for (String cameraId : camManager.getCameraIdList()) {
                    CameraCharacteristics characteristics = camManager.getCameraCharacteristics(cameraId);
                    if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                        camManager.setTorchMode(cameraId, true);
                        camManager.getCameraCharacteristics(cameraId);
                    }
                }
            } else {
                Toast.makeText(this, R.string.NotWorkOnLoli, Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers or unregisters phoneListener for call-state changes on the same TelephonyManager
     * service. onCreate and onDestroy both call this only when rtlLayout is set, so registering
     * and unregistering stay paired only if that flag doesn't change in between.
     */
    void setPhoneListening(Boolean on) {
        if (on) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * The result picks the layout in initRemoteViews: "fa" selects the _fa variant.
     */
    String getLanguage() {
        if (TabsActivity.rtlLayout) {
            return "fa";
        } else {
            return "en";
        }
    }

    /**
     * Screen on and off broadcasts reach only receivers registered at runtime, which is why this
     * is registered in code. Each call replaces the field with a new receiver; onCreate calls this
     * once and onDestroy unregisters it.
     */
    void registerScreenReceiver() {

        screenReceiver = new StartActivityOnBootReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);

    }

    void updateMemoryProgress() {
        try {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // Both values are truncated to whole MiB first. Example: 1536 MiB free of 4096 gives
            // 0.375 × 100 = 37.5, cast to 37, so 63% is shown as used. The truncation rounds the
            // used figure up.
            long availableMegs = mi.availMem / 1048576L;
            long totalMem = mi.totalMem / 1048576L;
            int usedPercent = 100 - (int) (((double) availableMegs / (double) totalMem) * 100.0);

            notificationViews.setProgressBar(R.id.progress_fornight, 100, usedPercent, false);
            notificationViews.setProgressBar(R.id.progress_forwhite, 100, usedPercent, false);
            notificationViews.setTextViewText(R.id.progerssTextFor, usedPercent + "%");

            // This is the only place the field is assigned, so updateMemoryProgress must run
            // before updateDarkMode and updateNotification use it.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            try {
                notificationManager.notify(notificationId, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing below API 26. From API 26 the channel must exist before startForeground posts
     * to it; creating a channel id that already exists does not add a second channel.
     */
    void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_LOW;

            notificationChannel = new NotificationChannel(channelId, channelName, importance);

            // Private visibility hides the notification's contents on a secure lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Wraps the current notificationViews in an ongoing notification and makes it the foreground
     * notification. It runs on every tick, so the views it captures must already be built and
     * bound. PRIORITY_MAX matters only below API 26; from API 26 the channel's low importance
     * applies.
     */
    void startForegroundNotification() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

        notificationBuilder.setOngoing(true);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        notificationBuilder.setSmallIcon(R.drawable.logo7);
        notificationBuilder.setCustomContentView(notificationViews);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
        notification = notificationBuilder.build();


        startForeground(notificationId, notification);

    }

    /**
     * Builds fresh views from the layout that matches getLanguage and clears nightMode, so the new
     * views count as not yet restyled.
     */
    void initRemoteViews() {
        nightMode = false;
        if (getLanguage().equals("en")) {
            notificationViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2);
        } else {
            notificationViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2_fa);
        }
        // Below API 23, the cleaner button and its label are hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notificationViews.setViewVisibility(R.id.Cleaner_forgrund, View.GONE);
            notificationViews.setViewVisibility(R.id.Cleaner_forgrund_text, View.GONE);
        }

        //Torch takes the antivirus button's place when the antivirus is off.
        if (!TabsActivity.antivirusEnabled) {
            notificationViews.setImageViewResource(R.id.Torch_forground, torchOn ? R.drawable.torch_icon_on : R.drawable.torch_icon);
            notificationViews.setTextViewText(R.id.torch_forgrund_text, "Torch");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("onCreate forground");
        // Set first because the tick reads appContext.
        appContext = this;

        saveLastSaveHour(this);

        // Must run before bindClickActions and startForegroundNotification, since both use the
        // views built here. createChannel must also run before the foreground post.
        initRemoteViews();

        bindClickActions();

        createChannel();

        startForegroundNotification();

        registerScreenReceiver();

        // The static is assigned before the first message is sent, because the handler reads it
        // while handling messages.
        repeatHandler = new ServiceHandler(Looper.getMainLooper());
        // Message 1 starts the ten-second tick chain, with the first tick about 1 ms later.
        repeatHandler.sendEmptyMessage(1);

        if (TabsActivity.rtlLayout) {
            setPhoneListening(true);
        }

    }

    @Override
    public void onDestroy() {
        // The tick lives on the main looper, so it is stopped here or it goes on for the dead
        // service.
        repeatHandler.removeCallbacksAndMessages(null);

        // Any failure while stopping phone listening is ignored so the rest of teardown still
        // runs.
        try {
            if (TabsActivity.rtlLayout) {
                setPhoneListening(false);
            }
        } catch (Exception e) {
        }

        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = getSharedPreferences("NotificationFile", MODE_PRIVATE);

        // key_notification counts as true when absent. Cleanup work is enqueued only when it is
        // true and no restart is pending. Every branch leaves restartPending false, so a pending
        // flag skips exactly one enqueue.
        if (sharedPreferences.getBoolean("key_notification", true)) {
            if (!restartPending) {
                restartPending = false;

                enqueueCleanupWork(this);
            } else {
                restartPending = false;
            }
        } else {
            restartPending = false;
        }

    
        super.onDestroy();
    }

    /**
     * The action checks are separate ifs, but the actions are distinct strings, so at most one
     * branch runs. START_STICKY lets the system recreate the service, and such a restart can pass
     * a null intent, which the first check handles.
     */
    @Override
    public int onStartCommand(Intent intentMain, int flags, int startId) {
        try {
            if (intentMain != null) {
                if (intentMain.getAction() != null) {
                    if (intentMain.getAction().equals("com.garbetor.revivaler.action.AmainMenuActivty")) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            try {
                                // Runs on API 31 and up before the launch; if it fails, the launch
                                // still goes ahead.
                                LaunchHelper.beforeLaunch(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Intent intent = new Intent(this, MySplash.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            this.startActivity(intent);
                            // Sent after startActivity in the same try, so if this broadcast
                            // throws, the launch has already happened.
                            this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (intentMain.getAction().equals("com.garbetor.revivaler.action.Antivirus")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            try {
                                LaunchHelper.beforeLaunch(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Intent intent = new Intent(this, TabsActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Passes the extra Key with the value Antivirus along with the launch.
                        intent.putExtra("Key", "Antivirus");
                        try {
                            this.startActivity(intent);
                            this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (intentMain.getAction().equals("com.garbetor.revivaler.action.ATorch")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                            // The torch is toggled based on torchOn, not on the flash unit's real
                            // state. The next tick rebuilds the icon from torchOn through
                            // initRemoteViews.
                            if (!torchOn) {

                                torchOn = true;
                                turnTorchOn();
                                notificationViews.setImageViewResource(R.id.Torch_forground, R.drawable.torch_icon_on);

                                // The startforeground action matches no branch here, so this call
                                // only triggers another onStartCommand that returns START_STICKY.
                                Intent refreshIntent = new Intent(this, foregroundService_s.class);
                                refreshIntent.setAction("com.garbetor.revivaler.action.startforeground");
                                startService(refreshIntent);
                            } else {
                                torchOn = false;
                                turnTorchOff();
                                if (nightMode) {
                                    notificationViews.setImageViewResource(R.id.Torch_forground, R.drawable.torch__fordark);
                                } else {
                                    notificationViews.setImageViewResource(R.id.Torch_forground, R.drawable.torch_forwhait);
                                }

                                Intent refreshIntent = new Intent(this, foregroundService_s.class);
                                refreshIntent.setAction("com.garbetor.revivaler.action.startforeground");
                                startService(refreshIntent);

                            }
                        } else {
                            // Below API 23, only this toast is shown and the torch state is
                            // unchanged.
                            Toast.makeText(this, R.string.so_sorry, Toast.LENGTH_LONG).show();
                        }

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                        try {
                            // Reposts so the changed torch icon appears before the next tick
                            // rebuilds the views.
                            notificationManager.notify(notificationId, notification);
                        } catch (Exception e) {
                        }
                    }
                    if (intentMain.getAction().equals("com.garbetor.revivaler.action.start")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            try {
                                LaunchHelper.beforeLaunch(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Clears the auto-boost flags and marks a start. cacheCleanerRunning stays
                        // false here; the ACleaner action opens the same activity with it set to
                        // true.
                        BoosterSettings.autoBoostActive = false;
                        BoosterSettings.autoBoostPending = false;
                        startRequested = true;
                        TabsActivity.cacheCleanerRunning = false;
                        Intent intent;
                        {
                            try {
                                intent = new Intent(this, PreStartACC_Forgrund.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                this.startActivity(intent);
                                this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                            } catch (Exception e) {
                            }
                        }
                    }
                    if (intentMain.getAction().equals("com.garbetor.revivaler.action.ACleaner")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            try {
                                LaunchHelper.beforeLaunch(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The chained assignment sets both flags to true. This is what separates
                        // the cleaner launch from the plain start action, which opens the same
                        // activity.
                        startRequested = TabsActivity.cacheCleanerRunning = true;
                        Intent intent;
                        {
                            try {
                                // Clears both auto-boost flags, just as the start action does.
                                BoosterSettings.autoBoostActive = BoosterSettings.autoBoostPending = false;
                                intent = new Intent(this, PreStartACC_Forgrund.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                this.startActivity(intent);
                                this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                            } catch (Exception e) {
                            }

                        }
                    }
                    if (intentMain.getAction().equals("com.garbetor.revivaler.action.ACooler")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            try {
                                LaunchHelper.beforeLaunch(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Intent intent;
                        {
                            intent = new Intent(this, CpuCooler.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                this.startActivity(intent);
                                this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                            } catch (Exception e) {
                            }
                        }
                    }
                    if (intentMain.getAction().equals("com.garbetor.revivaler.action.ABattery")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            try {
                                LaunchHelper.beforeLaunch(this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Intent intent;
                        {
                            intent = new Intent(this, BatterySaver.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                this.startActivity(intent);
                                this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                            } catch (Exception e) {
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    /**
     * Binds each button to a PendingIntent that returns to this service's onStartCommand. All of
     * them use request code 0 but a different action, so each one is a distinct PendingIntent.
     * From API 31 a mutability flag is required, so FLAG_MUTABLE is used there; older versions use
     * FLAG_UPDATE_CURRENT.
     */
    void bindClickActions() {
        PendingIntent menuAction;
        PendingIntent boostAction;
        PendingIntent cleanerAction;
        PendingIntent torchAction;
        PendingIntent antivirusAction;
        PendingIntent coolerAction;
        PendingIntent batteryAction;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            Intent menuIntent = new Intent(this, foregroundService_s.class);
            menuIntent.setAction("com.garbetor.revivaler.action.AmainMenuActivty");
            menuAction = PendingIntent.getService(this, 0,
                    menuIntent, PendingIntent.FLAG_MUTABLE);

            Intent boostIntent = new Intent(this, foregroundService_s.class);
            boostIntent.setAction("com.garbetor.revivaler.action.start");
            boostAction = PendingIntent.getService(this, 0,
                    boostIntent, PendingIntent.FLAG_MUTABLE);
            Intent cleanerIntent = new Intent(this, foregroundService_s.class);
            cleanerIntent.setAction("com.garbetor.revivaler.action.ACleaner");
            cleanerAction = PendingIntent.getService(this, 0,
                    cleanerIntent, PendingIntent.FLAG_MUTABLE);
            Intent coolerIntent = new Intent(this, foregroundService_s.class);
            coolerIntent.setAction("com.garbetor.revivaler.action.ACooler");
            coolerAction = PendingIntent.getService(this, 0,
                    coolerIntent, PendingIntent.FLAG_MUTABLE);

            Intent batteryIntent = new Intent(this, foregroundService_s.class);
            batteryIntent.setAction("com.garbetor.revivaler.action.ABattery");
            batteryAction = PendingIntent.getService(this, 0,
                    batteryIntent, PendingIntent.FLAG_MUTABLE);
            Intent antivirusIntent = new Intent(this, foregroundService_s.class);
            antivirusIntent.setAction("com.garbetor.revivaler.action.Antivirus");
            antivirusAction = PendingIntent.getService(this, 0,
                    antivirusIntent, PendingIntent.FLAG_MUTABLE);

            Intent torchIntent = new Intent(this, foregroundService_s.class);
            torchIntent.setAction("com.garbetor.revivaler.action.ATorch");
            torchAction = PendingIntent.getService(this, 0,
                    torchIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            Intent menuIntent = new Intent(this, foregroundService_s.class);
            menuIntent.setAction("com.garbetor.revivaler.action.AmainMenuActivty");
            menuAction = PendingIntent.getService(this, 0,
                    menuIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent boostIntent = new Intent(this, foregroundService_s.class);
            boostIntent.setAction("com.garbetor.revivaler.action.start");
            boostAction = PendingIntent.getService(this, 0,
                    boostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent cleanerIntent = new Intent(this, foregroundService_s.class);
            cleanerIntent.setAction("com.garbetor.revivaler.action.ACleaner");
            cleanerAction = PendingIntent.getService(this, 0,
                    cleanerIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            Intent coolerIntent = new Intent(this, foregroundService_s.class);
            coolerIntent.setAction("com.garbetor.revivaler.action.ACooler");
            coolerAction = PendingIntent.getService(this, 0,
                    coolerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent batteryIntent = new Intent(this, foregroundService_s.class);
            batteryIntent.setAction("com.garbetor.revivaler.action.ABattery");
            batteryAction = PendingIntent.getService(this, 0,
                    batteryIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            Intent antivirusIntent = new Intent(this, foregroundService_s.class);
            antivirusIntent.setAction("com.garbetor.revivaler.action.Antivirus");
            antivirusAction = PendingIntent.getService(this, 0,
                    antivirusIntent,  PendingIntent.FLAG_UPDATE_CURRENT);
            Intent torchIntent = new Intent(this, foregroundService_s.class);
            torchIntent.setAction("com.garbetor.revivaler.action.ATorch");
            torchAction = PendingIntent.getService(this, 0,
                    torchIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        }
        // Both progress bars are bound to boost because either one may be the visible bar,
        // depending on the theme.
        notificationViews.setOnClickPendingIntent(R.id.MainImageForgrund, menuAction);
        notificationViews.setOnClickPendingIntent(R.id.progress_fornight, boostAction);
        notificationViews.setOnClickPendingIntent(R.id.progress_forwhite, boostAction);
        notificationViews.setOnClickPendingIntent(R.id.Cleaner_forgrund, cleanerAction);
        notificationViews.setOnClickPendingIntent(R.id.Cooler_forgrund, coolerAction);
        notificationViews.setOnClickPendingIntent(R.id.battery_forground, batteryAction);

        //Antivirus or torchAction, depending on whether the antivirus is on.
        if (TabsActivity.antivirusEnabled) {
            notificationViews.setOnClickPendingIntent(R.id.Torch_forground, antivirusAction);
        } else {
            notificationViews.setOnClickPendingIntent(R.id.Torch_forground, torchAction);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs on the main looper and uses the static repeatHandler for all its scheduling, so only
     * one message-2 chain is pending at a time.
     */
    public class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    System.out.println("My_tag S_START");
                    // Clears any queued start and tick messages, so a repeated message 1 restarts
                    // the chain instead of starting a second one.
                    repeatHandler.removeMessages(1);
                    repeatHandler.removeMessages(2);
                    repeatHandler.sendEmptyMessageDelayed(2, 1);
                    break;
                }
                case 2: {
                    try {
                        System.out.println("Auto_Booster_Manager : TimeOut : " + Settings.System.getInt(appContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
                    } catch (Exception e) {
                        System.out.println("Auto_Booster_Manager : TimeOut : Error");
                        e.printStackTrace();
                    }
                    System.out.println("My_tag S_REPEAT");
                    // Records when this tick ran, for StartActivityOnBootReceiver.
                    StartActivityOnBootReceiver.lastRepeatTime = System.currentTimeMillis();
                    // The next tick is scheduled before the work, and any queued message 2 is
                    // removed first, so exactly one tick stays pending ten seconds ahead.
                    repeatHandler.removeMessages(2);
                    repeatHandler.sendEmptyMessageDelayed(2, 10000);

                    // A RemoteViews keeps every action set on it, so each tick starts from new
                    // views; reusing them would grow the notification until it can't be posted.
                    initRemoteViews();
                    bindClickActions();
                    startForegroundNotification();
                    // updateMemoryProgress runs before updateDarkMode because it sets the
                    // notificationManager field that updateDarkMode posts with.
                    updateMemoryProgress();
                    updateDarkMode();
                    break;
                }
                default: {
                    break;
                }
            }

        }
    }

    /**
     * Assigned in onCreate. onDestroy removes its messages but leaves the reference in place.
     */
    public static ServiceHandler repeatHandler;
}
