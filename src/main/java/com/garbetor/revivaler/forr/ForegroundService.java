/*
 * Keeps an ongoing foreground notification whose custom layout has five buttons, and each button
 * sends an action back to this same service. Every start rebuilds and re-posts the notification
 * under the same id, then dispatches on the intent action to open a screen or toggle the torch or
 * Wi-Fi. The static running flag spans onCreate to onDestroy, so receivers can avoid a second
 * start. Torch state lives only in torchOn and in the shared RemoteViews, so the icon survives
 * rebuilds only while this instance is alive.
 */
package com.garbetor.revivaler.forr;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.garbetor.revivaler.Main4Activity;
import com.garbetor.revivaler.R;
import com.garbetor.revivaler.Update_done.forgroundActivites.CpuCooler;
import com.garbetor.revivaler.Update_done.forgrond.null_ShortCut;
import com.garbetor.revivaler.old.forr.PreStartACC_Forgrund;

public class ForegroundService extends Service {
    /**
     * True from onCreate until onDestroy; the receivers in this package read it to skip starting
     * the service or the shortcut screen while it runs.
     */
    public static Boolean running = false;
    String channelId = "com.garbetor.revivaler";
    RemoteViews remoteViews;
    /**
     * Assumed torch state, never read back from the camera; it starts as off whenever the service
     * instance is created.
     */
    Boolean torchOn = false;
    WifiManager wifiManager;

    SharedPreferences sizePrefs;
    SharedPreferences adPrefs;

    /**
     * On API 23 and above, turns the torch off on every camera id whose characteristics report a
     * flash. Any exception, such as a camera in use or a null flash flag failing to unbox, is
     * caught and ignored.
     */
    public void turnTorchOff() {

        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                CameraManager camManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);

                for (String cameraId : camManager.getCameraIdList()) {
                    CameraCharacteristics characteristics = camManager.getCameraCharacteristics(cameraId);
                    boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (flashAvailable) {
                        camManager.setTorchMode(cameraId, false);
                        camManager.getCameraCharacteristics(cameraId);
                    }
                }
            }
            else
            {
                Toast.makeText(this, "Not work on lolipop", Toast.LENGTH_LONG);
            }
        }
        catch (Exception e)
        {

        }
    }
    /**
     * Same loop as turnTorchOff but sets torch mode on for each camera with a flash; errors are
     * likewise swallowed.
     */
    public void turnTorchOn() {
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                CameraManager camManager = (CameraManager) getApplicationContext().getSystemService(Context.CAMERA_SERVICE);

                for (String cameraId : camManager.getCameraIdList()) {
                    CameraCharacteristics characteristics = camManager.getCameraCharacteristics(cameraId);
                    boolean flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    if (flashAvailable) {
                        camManager.setTorchMode(cameraId, true);
                        camManager.getCameraCharacteristics(cameraId);
                    }
                }
            }
            else
            {
                Toast.makeText(this, "Not work on lolipop", Toast.LENGTH_LONG);
            }
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Builds one service PendingIntent per button. All use request code 0, so they are told apart
     * only by their action strings. FLAG_CANCEL_CURRENT replaces an earlier PendingIntent for the
     * same action. This must run before the notification is built, or the layout's click targets
     * have no intents.
     */
    void bindButtons() {
        Intent startIntent = new Intent(this, ForegroundService.class);
        startIntent.setAction("com.garbetor.revivaler.action.start");
        PendingIntent pendingStart = PendingIntent.getService(this, 0, startIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent menuIntent = new Intent(this, ForegroundService.class);
        menuIntent.setAction("com.garbetor.revivaler.action.AmainMenuActivty");
        PendingIntent pendingMenu = PendingIntent.getService(this, 0, menuIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent batteryIntent = new Intent(this, ForegroundService.class);
        batteryIntent.setAction("com.garbetor.revivaler.action.ABattery");
        PendingIntent pendingBattery = PendingIntent.getService(this, 0, batteryIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent wifiIntent = new Intent(this, ForegroundService.class);
        wifiIntent.setAction("com.garbetor.revivaler.action.AWifi");
        PendingIntent pendingWifi = PendingIntent.getService(this, 0, wifiIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Intent torchIntent = new Intent(this, ForegroundService.class);
        torchIntent.setAction("com.garbetor.revivaler.action.ATorch");
        PendingIntent pendingTorch = PendingIntent.getService(this, 0, torchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.linear_mainMenuActivity_forground, pendingMenu);
        remoteViews.setOnClickPendingIntent(R.id.linear_multiBooster_forground, pendingStart);
        remoteViews.setOnClickPendingIntent(R.id.linear_battery_forground, pendingBattery);
        remoteViews.setOnClickPendingIntent(R.id.linear_wifi_forgeound, pendingWifi);
        remoteViews.setOnClickPendingIntent(R.id.linear_Torch_forground, pendingTorch);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The stored screen value (default 10) is truncated to an int and only printed; 10.7
        // prints as 10.
        sizePrefs = getSharedPreferences("mysizefile2", MODE_PRIVATE);
        float screen = sizePrefs.getFloat("screenkey2", 10);
        int dip = (int) screen;
        System.out.println(dip + " Dpi");
        // Set here rather than in onStartCommand, so the flag is true as soon as the instance
        // exists.
        running = true;
        // API 26 and above gets the custrom_push_8plus layout; older versions get the lower8
        // variant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus);
        } else {
            remoteViews = new RemoteViews(getPackageName(), R.layout.custrom_push_lower8);
        }
        System.out.println("on create");
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // On API 26 and above, the channel must exist before a notification can use channelId;
            // calling this again with the same id on each start keeps that one channel.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Phone Booster", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }

        // Re-binding on each start means the rebuilt notification carries current intents along
        // with any icon change made to remoteViews.
        bindButtons();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        builder.setOngoing(true).setPriority(NotificationCompat.PRIORITY_LOW).setSmallIcon(R.drawable.logo7).setCustomContentView(remoteViews).setOnlyAlertOnce(true).setDefaults(Notification.DEFAULT_LIGHTS).setCategory(Notification.CATEGORY_SERVICE);

        Notification notification = builder.build();

        try {
            // Reusing id 2 replaces the same notification on every start instead of adding
            // another; a failure here is ignored and dispatch still runs.
            startForeground(2, notification);
        } catch (Exception e) {

        }
        System.out.println("on start");
        try {
            // After a sticky restart the intent can be null; the resulting exception lands in the
            // outer catch, so only the notification is refreshed. The action "startforeground"
            // matches no branch and has the same effect.
            if (intent.getAction().equals("com.garbetor.revivaler.action.start")) {


                System.out.println("cleanner starter");

                adPrefs = getSharedPreferences("file_ADS_conter", MODE_PRIVATE);
                // Same counter file and key as Main4Activity, default 0.
                int adCount = adPrefs.getInt("keyADSconter", 0);
                System.out.println(adCount);
                // Above 3 the cleaner is reached through null_ShortCut, matching Main4Activity's
                // shortcut path; otherwise PreStartACC_Forgrund opens directly.
                if (adCount > 3) {
                    Intent activityIntent = new Intent(this, null_ShortCut.class);
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {

                        startActivity(activityIntent);
                        // ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade so the
                        // opened screen is visible.
                        this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    } catch (Exception e) {
                        System.out.println("crash");
                    }
                } else {
                    Intent activityIntent = new Intent(this, PreStartACC_Forgrund.class);
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {

                        startActivity(activityIntent);
                        this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    } catch (Exception e) {

                    }
                }
            }


            // The menu button reopens Main4Activity, whose onResume then picks the final screen.
            if (intent.getAction().equals("com.garbetor.revivaler.action.AmainMenuActivty")) {
                Intent activityIntent = new Intent(this, Main4Activity.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try
                {
                    startActivity(activityIntent);
                    this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } catch (Exception e) {

                }
            }


            // The battery button opens CpuCooler.
            if (intent.getAction().equals("com.garbetor.revivaler.action.ABattery")) {
                Intent activityIntent = new Intent(this, CpuCooler.class);
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(activityIntent);
                    this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                } catch (Exception e) {

                }
            }


            // Below API 23 the torch is never touched; a toast is shown instead.
            if (intent.getAction().equals("com.garbetor.revivaler.action.ATorch")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // Restarting the service rebuilds the notification with the new torch icon
                    if (torchOn == false) {
                        torchOn = true;
                        turnTorchOn();
                        remoteViews.setImageViewResource(R.id.image_torch, R.drawable.torch_icon_on);
                        Intent refreshIntent = new Intent(this, ForegroundService.class);
                        refreshIntent.setAction("com.garbetor.revivaler.action.startforeground");
                        startService(refreshIntent);
                    } else {
                        torchOn = false;
                        turnTorchOff();
                        remoteViews.setImageViewResource(R.id.image_torch, R.drawable.torch_icon);
                        Intent refreshIntent = new Intent(this, ForegroundService.class);
                        refreshIntent.setAction("com.garbetor.revivaler.action.startforeground");
                        startService(refreshIntent);
                    }
                }
                else
                {
                    Toast.makeText(this, "so sorry this feature is not available on your phone :(", Toast.LENGTH_LONG).show();
                }
            }


            // Flips Wi-Fi to the opposite of its current state on each press.
            if (intent.getAction().equals("com.garbetor.revivaler.action.AWifi")) {
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                else {
                    wifiManager.setWifiEnabled(false);
                }
            }


        } catch (Exception e) {

        }

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which the catch above absorbs.
        return START_STICKY;
    }


}
