/*
 * Keeps an ongoing custom notification that shows memory use and shortcut buttons, and runs it as
 * a foreground service under notification id 2. onCreate picks a layout for night mode and the
 * saved language, creates the low-importance channel on API 26+, wires the buttons through
 * setupNotificationButtons and calls startForeground. A minute later it starts a thread that
 * rebuilds the notification through showForegroundNotification every 20 seconds and writes the
 * memory percentage into it. Each button sends a start command back to this same service, and
 * onStartCommand opens an activity or toggles the torch. The static flags running, sleeping and
 * progressDisabled gate that thread, and the instance monitor is shared by the thread's update
 * block, showForegroundNotification and onStartCommand.
 */
package com.garbetor.revivaler.old.forr;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.garbetor.revivaler.R;
import com.garbetor.revivaler.LocaleHelper;
import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;
import com.garbetor.revivaler.Update_done.BooleanEvent;
import com.garbetor.revivaler.Update_done.forgroundActivites.BatterySaver;
import com.garbetor.revivaler.Update_done.forgroundActivites.CpuCooler;

import java.util.Locale;

public class ForegroundService extends Service {
    /**
     * Layout of the current notification. onCreate and every showForegroundNotification replace it
     * with a new instance; the progress loop and the torch branch change it in place.
     */
    RemoteViews remoteViews;
    /**
     * Last built notification. The progress loop and the torch branch post this object again with
     * notify(2, ...), which is the same id startForeground uses.
     */
    Notification notification;
    /**
     * Set to the package name, and used both as the channel id and as the builder's channel.
     */
    String channelId;
    /**
     * Replaced on every onCreate. The listener set there rebuilds the notification; when it fires
     * is up to BooleanEvent and its callers.
     */
    public static BooleanEvent backgroundWorker;


    /**
     * onCreate and every showForegroundNotification set this true, and onDestroy sets it false.
     * The progress loop stops once it reads false.
     */
    public static Boolean running = false;
    /**
     * Set true only by the start and cleaner buttons, just before PreStartACC_Forgrund is opened.
     */
    public static Boolean startRequested = false;
    /**
     * Starts true so the first pass runs. The loop sets it false for the 20 s pause and sets it
     * back only when the sleep ends normally.
     */
    public static Boolean sleeping = true;
    /**
     * Holds the progress loop back until the 60 s delay set in onCreate has passed.
     */
    public static Boolean progressDisabled = true;



    /**
     * True only when UiModeManager reports MODE_NIGHT_YES, so auto and "no" both pick the day
     * layouts. It is read in onCreate and once per loop pass.
     */
    Boolean nightMode = false;
    /**
     * Records which layout family is on screen, so turning the torch off can restore the matching
     * icon.
     */
    Boolean nightModeShown = false;



    /**
     * The torch state as this service last set it. Only the torch button flips it, and it is never
     * read back from the camera.
     */
    Boolean torchOn = false;



    /**
     * On API 23+ walks every camera id and turns the torch off on each one whose characteristics
     * report a flash. Any exception ends the walk through the catch, so cameras later in the list
     * are skipped.
     */
    public void turnTorchOff() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager cameraManager = (CameraManager) getApplicationContext().getSystemService(CAMERA_SERVICE);
                for (String cameId : cameraManager.getCameraIdList()) {
                    CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameId);
                    if (cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                        cameraManager.setTorchMode(cameId, false);
                        cameraManager.getCameraCharacteristics(cameId);
                    }
                }
            }else{
                Toast.makeText(this, R.string.NotWorkOnLoli, Toast.LENGTH_LONG);
            }
        }catch(Exception error){
            error.printStackTrace();
        }
    }

    /**
     * The context returned by LocaleHelper.onAttach becomes the base context, so this service's
     * resources and strings resolve through it.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
    /**
     * Same walk as turnTorchOff, but with the torch turned on. The torch branch sets torchOn
     * before calling this.
     */
    public void turnTorchOn() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager cameraManager = (CameraManager) getApplicationContext().getSystemService(CAMERA_SERVICE);
                for (String cameId : cameraManager.getCameraIdList()) {
                    CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameId);
                    if (cameraCharacteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)) {
                        cameraManager.setTorchMode(cameId, true);
                        cameraManager.getCameraCharacteristics(cameId);
                    }
                }
            }else{
                Toast.makeText(this, R.string.NotWorkOnLoli, Toast.LENGTH_LONG);
            }
        }catch(Exception error){
            error.printStackTrace();
        }
    }




    /**
     * Starts one plain thread per call. onCreate calls it once, through the delayed handler. Each
     * pass re-reads night mode, rebuilds the notification, writes memory use under the lock, posts
     * it and then waits 20 s.
     */
    void startProgressUpdates(){
        try {
            new Thread(() -> {
            try {
                    // The three flags are checked only at the top of each pass. For example,
                    // running going false in onDestroy ends the thread only after the current 20 s
                    // wait.
                    while (!progressDisabled && sleeping && running) {
                        try {
                            UiModeManager uiManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
                            nightMode = uiManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
                            // The layout is rebuilt on every pass for the current night mode: a
                            // RemoteViews keeps every action set on it, so reusing one would grow
                            // the notification until it can't be posted.
                            showForegroundNotification();
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                        // The buttons change remoteViews on the main thread, so both hold this lock.
                        synchronized (this) {
                            try {

                                // getMemoryInfo fills availMem and totalMem in bytes.
                                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                                ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                activityManager.getMemoryInfo(mi);
                                // whole megabytes, as in the integer division
                                double availableMegabytes = mi.availMem / 0x100000L;
                                double totalMegabytes = mi.totalMem / 0x100000L;
                                // Example: 1536 available of 4096 gives 37.5; the int cast
                                // truncates it to 37, so percentReal is 63, the bar shows 63 of
                                // 100 and the text reads "63%".
                                double percentAvail = availableMegabytes / totalMegabytes * 100.0;
                                int percentReal = 100 - (int) percentAvail;
                                remoteViews.setProgressBar(R.id.progressBarS_fogrund, 100, percentReal, false);
                                remoteViews.setTextViewText(R.id.progerssTextFor,percentReal+"%");
                                NotificationManager myManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                try {
                                    // Posting under id 2 replaces the foreground notification
                                    // instead of adding a second one.
                                    myManager.notify(2, notification);
                                } catch (Exception error) {
                                    error.printStackTrace();
                                }
                            } catch (Exception error) {
                                error.printStackTrace();
                            }
                        }
                        // If the sleep is interrupted, sleeping stays false, so the while
                        // condition fails and the thread ends.
                        sleeping = false;
                        try {
                            Thread.sleep(20000);
                            sleeping = true;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }catch(Exception error){
                    error.printStackTrace();
                }
        }).start();
        }catch (Exception error){
            error.printStackTrace();
        }
    }
    /**
     * Binding is not supported; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Every button is a PendingIntent back to this service with request code 0. The intents differ
     * only by action, so each one stays a separate PendingIntent. FLAG_CANCEL_CURRENT cancels the
     * previous one with the same action before a new one is made. remoteViews must already hold
     * the new layout when this runs.
     */
    void setupNotificationButtons(){
        Intent intent_home = new Intent(this,ForegroundService.class);
        intent_home.setAction("com.garbetor.revivaler.action.AmainMenuActivty");
        PendingIntent pendingIntent_home = PendingIntent.getService(this,0,intent_home,PendingIntent.FLAG_CANCEL_CURRENT); 

        Intent intent_start = new Intent(this,ForegroundService.class);
        intent_start.setAction("com.garbetor.revivaler.action.start");
        PendingIntent pendingIntent_start = PendingIntent.getService(this,0,intent_start,PendingIntent.FLAG_CANCEL_CURRENT); 
 
        Intent intent_clean = new Intent(this,ForegroundService.class);
        intent_clean.setAction("com.garbetor.revivaler.action.ACleaner");
        PendingIntent pendingIntent_clean = PendingIntent.getService(this,0,intent_clean,PendingIntent.FLAG_CANCEL_CURRENT); 

        Intent intent_cooler = new Intent(this,ForegroundService.class);
        intent_cooler.setAction("com.garbetor.revivaler.action.ACooler");
        PendingIntent pendingIntent_cooler = PendingIntent.getService(this,0,intent_cooler,PendingIntent.FLAG_CANCEL_CURRENT); 

        Intent intent_battery = new Intent(this,ForegroundService.class);
        intent_battery.setAction("com.garbetor.revivaler.action.ABattery");
        PendingIntent pendingIntent_battery = PendingIntent.getService(this,0,intent_battery,PendingIntent.FLAG_CANCEL_CURRENT); 

        Intent intent_torch = new Intent(this,ForegroundService.class);
        intent_torch.setAction("com.garbetor.revivaler.action.ATorch");
        PendingIntent pendingIntent_torch = PendingIntent.getService(this,0,intent_torch,PendingIntent.FLAG_CANCEL_CURRENT); 



        remoteViews.setOnClickPendingIntent(R.id.MainImageForgrund,pendingIntent_home);
        // The progress bar itself acts as the start button.
        remoteViews.setOnClickPendingIntent(R.id.progressBarS_fogrund,pendingIntent_start);
        remoteViews.setOnClickPendingIntent(R.id.Cleaner_forgrund,pendingIntent_clean);
        remoteViews.setOnClickPendingIntent(R.id.Cooler_forgrund,pendingIntent_cooler);
        remoteViews.setOnClickPendingIntent(R.id.battery_forground,pendingIntent_battery);
        remoteViews.setOnClickPendingIntent(R.id.Torch_forground,pendingIntent_torch);

    }

    /**
     * Uses the nightMode value last stored and does not read it again here. The try covers only
     * the layout and the channel. If either step throws, the buttons and the builder still run,
     * using whatever remoteViews held before.
     */
    synchronized void showForegroundNotification(){
        NotificationCompat.Builder builder;
         try{
            channelId = getPackageName();
             System.out.println("on change_layOut");
            // Every rebuild marks the service as running again.
            running = true;

             // When no language is saved, the default is "fa" if TabsActivity.cafeEdition is
             // set, otherwise "en". "fa" selects the _fa layout without changing the locale. Any
             // other value applies the saved locale first, then uses the default layout.
             if(nightMode){
                 SharedPreferences prefs = getSharedPreferences("language", Context.MODE_PRIVATE);
                 String language;
                 if(TabsActivity.cafeEdition){
                     language = prefs.getString("language", "fa");
                 }else{
                     language = prefs.getString("language", "en");
                 }
                 if(language.equals("fa")){
                     remoteViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2_night_fa);
                 }else if(language.equals("en")){
                     // The "en" branch and the fallback branch are identical: both apply the saved
                     // locale and use the default layout.
                     applyLanguageLocale();
                     remoteViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2_night);
                 }else{
                     applyLanguageLocale();
                     remoteViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2_night);
                 }
                 // The torch branch reads this to choose the dark-mode off icon.
                 nightModeShown = true;
             }else{
                 SharedPreferences prefs = getSharedPreferences("language", Context.MODE_PRIVATE);
                 String language;
                 if(TabsActivity.cafeEdition){
                     language = prefs.getString("language", "fa");
                 }else{
                     language = prefs.getString("language", "en");
                 }
                 if(language.equals("fa")){

                     remoteViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2_fa);
                 }else if(language.equals("en")){
                     applyLanguageLocale();
                     remoteViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2);
                 }else{
                     applyLanguageLocale();
                     remoteViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2);
                 }
                 nightModeShown = false;
             }
             // A new layout shows the torch as off, so a torch left on is shown again.
             if (torchOn) {
                 remoteViews.setImageViewResource(R.id.Torch_forground, R.drawable.torch_icon_on);
             }
            // Below API 26 the cleaner button and its label are hidden.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                remoteViews.setViewVisibility(R.id.Cleaner_forgrund,View.GONE);
                remoteViews.setViewVisibility(R.id.Cleaner_forgrund_text,View.GONE);
            }
            
            




         // The channel id equals the package name, so creating it again on every rebuild reuses
         // that one channel. Low importance and no sound keep the updates quiet.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                NotificationChannel mChannel = new NotificationChannel(channelId, "Phone Booster",NotificationManager.IMPORTANCE_LOW);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                try {
                    mChannel.setSound(null, null);
                }catch(Exception error){
                    error.printStackTrace();
                }
                
                notificationManager.createNotificationChannel(mChannel);
            }
        }catch(Exception error){
            error.printStackTrace();
         }

         
        
        // Each new RemoteViews starts with no click intents, so the buttons must be wired again
        // after every layout swap.
        setupNotificationButtons();
        builder = new NotificationCompat.Builder(this,channelId);
        builder.setOngoing(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        builder.setSmallIcon(R.drawable.logo7);
        builder.setCustomContentView(remoteViews);
        // Repeated posts under id 2 do not sound or vibrate again.
        builder.setOnlyAlertOnce(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        notification = builder.build(); 
        // Reusing id 2 swaps the shown foreground notification in place.
        startForeground(2,notification);
    }
    /**
     * Reads the same saved language as the layout choice and writes it into the Configuration
     * object held by the service's resources. updateConfiguration then makes later resource
     * lookups in this service use that locale.
     */
    void applyLanguageLocale(){

        SharedPreferences prefs = getSharedPreferences("language", Context.MODE_PRIVATE);
        String language;
        if(TabsActivity.cafeEdition){
            language = prefs.getString("language", "fa");
        }else{
            language = prefs.getString("language", "en");
        }
        
        try {
            Resources resources = getResources();

            Configuration configuration = resources.getConfiguration();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();

            configuration.setLocale(Locale.forLanguageTag(language));
            resources.updateConfiguration(configuration, displayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    } 
    /**
     * Left empty, so removing the app's task does nothing here.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {

    }

    /**
     * Builds the first layout the same way as showForegroundNotification but skips the torch icon,
     * which is fine because torchOn is still false on creation. It then goes foreground and
     * schedules the progress loop.
     */
    @Override 
    public void onCreate() { 
        super.onCreate();
        channelId = getPackageName();
        
        System.out.println("on create");
        running = true;
        UiModeManager uiManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        nightMode = uiManager.getNightMode() == UiModeManager.MODE_NIGHT_YES;
        if(nightMode){
            SharedPreferences prefs = getSharedPreferences("language", Context.MODE_PRIVATE);
            String language;
            if(TabsActivity.cafeEdition){
                language = prefs.getString("language", "fa");
            }else{
                language = prefs.getString("language", "en");
            }
            if(language.equals("fa")){
                remoteViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2_night_fa);
            }else if(language.equals("en")){
                applyLanguageLocale();
                remoteViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2_night);
            }else{
                applyLanguageLocale();
                remoteViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2_night);
            }
            System.out.println("my test is "+language.equals("fa")+" "+language);
            nightModeShown = true;
        } else{

            SharedPreferences prefs = getSharedPreferences("language", Context.MODE_PRIVATE);
            String language;
            if(TabsActivity.cafeEdition){
                language = prefs.getString("language", "fa");
            }else{
                language = prefs.getString("language", "en");
            }
            if(language.equals("fa")){
                remoteViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2_fa);
            }else if(language.equals("en")){
                applyLanguageLocale();
                remoteViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2);
            }else{
                applyLanguageLocale();
                remoteViews = new RemoteViews(getPackageName(), R.layout.custrom_push_8plus2);
            }
            nightModeShown = false;
        }
        // Below API 26 the cleaner button and its label are hidden, the same as in each rebuild.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            remoteViews.setViewVisibility(R.id.Cleaner_forgrund,View.GONE);
            remoteViews.setViewVisibility(R.id.Cleaner_forgrund_text,View.GONE);
        }
        
        
        
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel mChannel = new NotificationChannel(channelId, "Phone Booster",NotificationManager.IMPORTANCE_LOW);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            try {
                mChannel.setSound(null, null);
            }catch(Exception error){
                error.printStackTrace();
            }

            notificationManager.createNotificationChannel(mChannel);
        }

        setupNotificationButtons();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,channelId);
        builder.setOngoing(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        builder.setSmallIcon(R.drawable.logo7);
        builder.setCustomContentView(remoteViews);
        builder.setOnlyAlertOnce(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setCategory(Notification.CATEGORY_SERVICE);
        notification = builder.build();
        // After startForegroundService on API 26+, the service has to call startForeground soon,
        // and doing it in onCreate meets that.
        startForeground(2,notification);


        progressDisabled = true;
        // A no-argument Handler uses the looper of the thread that creates it. onCreate runs on
        // the main thread, so the delayed runnable runs there too.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.out.println("Now setup progerss");
                progressDisabled = false;
                // Clearing the flag before the thread starts lets the first loop check pass.
                startProgressUpdates();
            }
        }, 60000);
        // The listener goes through the synchronized rebuild, so it waits while a loop update or a
        // start command holds the lock.
        backgroundWorker = new BooleanEvent();
        backgroundWorker.setListener(()->{
            try {
                showForegroundNotification();
            }catch (Exception error){
                error.printStackTrace();
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the flag is cleared; the progress thread notices it at its next check.
        running = false;
    }
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Each action is tested with a separate if, but at most one can match a given intent.
            if (intent.getAction() != null) {
                if (intent.getAction().equals("com.garbetor.revivaler.action.AmainMenuActivty")) {
                    Intent activityIntent = new Intent(this, TabsActivity.class);
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(activityIntent);
                        // Closing system dialogs collapses the notification shade so the opened
                        // activity is visible.
                        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }
                 if (intent.getAction().equals("com.garbetor.revivaler.action.start")) {
                    startRequested = true;
                    // The start and cleaner buttons open the same activity and differ only in this
                    // flag: false here, true for the cleaner.
                    TabsActivity.cacheCleanerRunning = false;
                    try {
                        Intent activityIntent = new Intent(this, PreStartACC_Forgrund.class);
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(activityIntent);
                         sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    } catch (Exception error) {

                    }
                }
                if (intent.getAction().equals("com.garbetor.revivaler.action.ACleaner")) {
                    System.out.println("cleaner starter");
                    startRequested = true;
                    TabsActivity.cacheCleanerRunning = true;
                    try {
                        Intent activityIntent = new Intent(this, PreStartACC_Forgrund.class);
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(activityIntent);
                        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    } catch (Exception error) {

                    }
                }
                if (intent.getAction().equals("com.garbetor.revivaler.action.ACooler")) {

                    // The cooler and battery buttons only open their activities; errors are
                    // ignored.
                    Intent activityIntent = new Intent(this, CpuCooler.class);
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(activityIntent);
                        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    } catch (Exception error) {

                    }
                }
                 if (intent.getAction().equals("com.garbetor.revivaler.action.ABattery")) {

                    Intent activityIntent = new Intent(this, BatterySaver.class);
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(activityIntent);
                        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                    } catch (Exception error) {

                    }
                }
                if (intent.getAction().equals("com.garbetor.revivaler.action.ATorch")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Order in each branch: flip torchOn, switch the camera, change the icon
                        // on the current layout, then send a start command with the
                        // startforeground action. That action matches none of the branches above,
                        // so it only runs the locale step at the end.
                        if (!torchOn) {
                            torchOn = true;
                            turnTorchOn();
                            remoteViews.setImageViewResource(R.id.Torch_forground,R.drawable.torch_icon_on);
                            Intent refreshIntent = new Intent(this, ForegroundService.class);
                            refreshIntent.setAction("com.garbetor.revivaler.action.startforeground");
                            startService(refreshIntent);
                        } else {
                            torchOn = false;
                            turnTorchOff();
                            // The off icon has to match the layout family on screen, so the
                            // dark-mode variant is used when the night layout is shown.
                            if(nightModeShown) {
                                remoteViews.setImageViewResource(R.id.Torch_forground, R.drawable.torch_icon_darkmode);
                            }else{
                                remoteViews.setImageViewResource(R.id.Torch_forground, R.drawable.torch_icon);
                            }
                            Intent refreshIntent = new Intent(this, ForegroundService.class);
                            refreshIntent.setAction("com.garbetor.revivaler.action.startforeground");
                            startService(refreshIntent);
                        }
                    } else {
                        // Below API 23 only the Toast runs, and the notification is posted again
                        // unchanged.
                        Toast.makeText(this, R.string.so_sorry, Toast.LENGTH_LONG).show();
                    }
                    // Posts the notification built before this tap. The icon change was made on
                    // remoteViews after that build.
                    NotificationManager myManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    try {
                        myManager.notify(2, notification);
                    } catch (Exception error) {

                    }
                }
            }
        }catch(Exception error){
            error.printStackTrace();
        }
        // This runs for every start command, whatever the action, and sets the default locale to
        // the saved language, with the same default as the layout choice.
        Configuration config = new Configuration();
        Locale locale = Locale.forLanguageTag(getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", TabsActivity.cafeEdition ? "fa" : "en"));
        // Locale.setDefault changes the default locale for the whole process, not just this
        // service.
        Locale.setDefault(locale);
        config.locale = locale;
        onConfigurationChanged(config);
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
