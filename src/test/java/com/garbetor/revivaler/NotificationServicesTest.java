/*
 * Checks the notifications kept by three foreground services, foregroundService_s, old.forr
 * ForegroundService and forr.ForegroundService, plus the receivers, worker and alarm that start
 * them again. Each service is built by Robolectric, and the content view of its last foreground
 * notification is inflated so a test can read figures and tap buttons. press delivers the command
 * a tap sends back to the same service controller, then reports the activity that command starts.
 * Static flags on the services and TabsActivity are shared by all tests and reset before each one.
 * Free memory is set to 1024 of 4096 MB, so used memory reads 75 percent.
 */
package com.garbetor.revivaler;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.Service;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.camera2.CameraCharacteristics;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.*;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;

import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;
import com.garbetor.revivaler.Update_done.MySplash;
import com.garbetor.revivaler.Update_done.forgrond.MyWorkManager;
import com.garbetor.revivaler.Update_done.forgrond.MyWorkManager_periodic;
import com.garbetor.revivaler.Update_done.forgrond.foregroundService_s;
import com.garbetor.revivaler.Update_done.forgrond.null_ShortCut;
import com.garbetor.revivaler.Update_done.forgroundActivites.BatterySaver;
import com.garbetor.revivaler.Update_done.forgroundActivites.CpuCooler;
import com.garbetor.revivaler.forr.MyBroadcastReceiver;
import com.garbetor.revivaler.old.forr.ForegroundService;
import com.garbetor.revivaler.old.forr.PreStartACC_Forgrund;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Method;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class NotificationServicesTest extends AppTestBase {
    /**
     * Two classes are named ForegroundService, and the old.forr one is imported, so this constant
     * names the forr one by its full name.
     */
    static final Class<com.garbetor.revivaler.forr.ForegroundService> FORR = com.garbetor.revivaler.forr.ForegroundService.class;

    @Before
    public void resetServices() {
        // Resets the static running and sleeping flags and the TabsActivity switches that other
        // tests change, so the button rules don't depend on test order.
        forrRunning(false);
        ForegroundService.running = false;
        ForegroundService.sleeping = true;
        TabsActivity.antivirusEnabled = TabsActivity.rtlLayout = false;
        setFreeMemory(1024);
    }

    @Test
    public void notificationServiceShowsUsedMemoryEveryTenSeconds() {
        var service = start(foregroundService_s.class);
        // foregroundService_s posts under id 24, and its first figures appear after a second: 3072
        // of 4096 MB used is 75%.
        assertEquals(24, shadowOf(service.get()).getLastForegroundNotificationId());
        idleFor(1);
        View views = views(service.get());
        assertEquals("75%", percent(views));
        assertEquals(View.VISIBLE, views.findViewById(R.id.progress_forwhite).getVisibility());
        assertEquals(75, ((ProgressBar) views.findViewById(R.id.progress_forwhite)).getProgress());

        // 2048 MB free is 50% used, shown after the next ten-second tick. In night mode the night
        // progress bar replaces the white one.
        setFreeMemory(2048);
        night(UiModeManager.MODE_NIGHT_YES);
        idleFor(10);
        views = views(service.get());
        assertEquals("50%", percent(views));
        assertEquals(View.VISIBLE, views.findViewById(R.id.progress_fornight).getVisibility());
        assertEquals(View.INVISIBLE, views.findViewById(R.id.progress_forwhite).getVisibility());

        // The ticks don't pile up actions in the notification, and stop with the service.
        int size = parcelSize(service.get());
        // The serialized content view keeps the same size over three more ticks, so each tick
        // replaces the figures rather than adding to them.
        idleFor(30);
        assertEquals(size, parcelSize(service.get()));
        // After destroy and cancelAll, any later tick would post the notification again, and none
        // appears.
        service.destroy();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        notifications.cancelAll();
        idleFor(30);
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void notificationMenuButtonOpensTheSplash() {
        assertOpens(MySplash.class, press(start(foregroundService_s.class), R.id.MainImageForgrund));
    }

    @Test
    public void notificationButtonRules() {
        var service = start(foregroundService_s.class);
        // The progress bar opens PreStartACC_Forgrund without the cleaner flag, and the Cleaner
        // button opens it with cacheCleanerRunning set.
        assertOpens(PreStartACC_Forgrund.class, press(service, R.id.progress_forwhite));
        assertFalse(TabsActivity.cacheCleanerRunning);
        assertOpens(PreStartACC_Forgrund.class, press(service, R.id.Cleaner_forgrund));
        assertTrue(TabsActivity.cacheCleanerRunning);
        assertOpens(CpuCooler.class, press(service, R.id.Cooler_forgrund));
        assertOpens(BatterySaver.class, press(service, R.id.battery_forground));
        // The torch button opens no screen here. Once antivirusEnabled is set and the service is
        // started again, it opens TabsActivity.
        assertNull(press(service, R.id.Torch_forground));

        TabsActivity.antivirusEnabled = true;
        service = start(foregroundService_s.class);
        assertOpens(TabsActivity.class, press(service, R.id.Torch_forground));
    }

    @Test
    public void oldServiceNotificationFollowsLanguageAndShowsMemoryAfterAMinute() throws Exception {
        prefs("language").putString("language", "fa").commit();
        var service = start(ForegroundService.class);
        // The old service posts under id 2 and, with Farsi stored, uses the Farsi layout.
        assertEquals(2, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals(R.layout.custrom_push_8plus2_fa, layout(service));
        // Its first figures appear only after a minute and are posted from another thread. The
        // loop below therefore waits up to 200 × 50 ms, ten seconds, for the flag.
        idleFor(60);
        // The progress thread sets sleeping false once it has posted the figures.
        for (int i = 0; i < 200 && ForegroundService.sleeping; i++) Thread.sleep(50);
        View views = views(service.get());
        assertEquals("75%", percent(views));
        assertEquals(75, ((ProgressBar) views.findViewById(R.id.progressBarS_fogrund)).getProgress());
        // A second pass leaves the notification no larger than the first.
        int size = parcelSize(service.get());
        // The flag is reset so the wait after the second pass sees that pass finish.
        // startProgressUpdates is private, so it is reached by reflection.
        ForegroundService.sleeping = true;
        Method pass = ForegroundService.class.getDeclaredMethod("startProgressUpdates");
        pass.setAccessible(true);
        pass.invoke(service.get());
        for (int i = 0; i < 200 && ForegroundService.sleeping; i++) Thread.sleep(50);
        assertEquals(size, parcelSize(service.get()));
        service.destroy();

        prefs("language").putString("language", "en").commit();
        // English with night mode gives the night layout. Storing Farsi and posting true to
        // backgroundWorker makes the running service switch to the night Farsi layout.
        night(UiModeManager.MODE_NIGHT_YES);
        service = start(ForegroundService.class);
        assertEquals(R.layout.custrom_push_8plus2_night, layout(service));
        prefs("language").putString("language", "fa").commit();
        ForegroundService.backgroundWorker.setValue(true);
        assertEquals(R.layout.custrom_push_8plus2_night_fa, layout(service));
        service.destroy();
    }

    @Test
    public void oldServiceMenuButtonOpensTheTabs() {
        assertOpens(TabsActivity.class, press(start(ForegroundService.class), R.id.MainImageForgrund));
    }

    @Test
    public void oldServiceButtonRules() {
        var service = start(ForegroundService.class);
        // The old service's buttons follow the same rules as foregroundService_s, except that its
        // menu button opens TabsActivity.
        assertOpens(PreStartACC_Forgrund.class, press(service, R.id.progressBarS_fogrund));
        assertFalse(TabsActivity.cacheCleanerRunning);
        assertOpens(PreStartACC_Forgrund.class, press(service, R.id.Cleaner_forgrund));
        assertTrue(TabsActivity.cacheCleanerRunning);
        assertOpens(CpuCooler.class, press(service, R.id.Cooler_forgrund));
        assertOpens(BatterySaver.class, press(service, R.id.battery_forground));
    }

    @Test
    public void forrMenuButtonOpensMain4() {
        assertOpens(Main4Activity.class, press(start(FORR), R.id.linear_mainMenuActivity_forground));
    }

    @Test
    public void forrButtonRules() {
        var service = start(FORR);
        assertEquals(2, shadowOf(service.get()).getLastForegroundNotificationId());
        // The multi-booster button reads the counter in "file_ADS_conter": with 3 it opens
        // PreStartACC_Forgrund, and with 4 it opens null_ShortCut.
        prefs("file_ADS_conter").putInt("keyADSconter", 3).commit();
        assertOpens(PreStartACC_Forgrund.class, press(service, R.id.linear_multiBooster_forground));
        prefs("file_ADS_conter").putInt("keyADSconter", 4).commit();
        assertOpens(null_ShortCut.class, press(service, R.id.linear_multiBooster_forground));
        assertOpens(CpuCooler.class, press(service, R.id.linear_battery_forground));
    }

    @Test
    public void torchAndWifiButtonsFlipTheDevice() {
        // A camera "0" with a flash gives the torch buttons something to switch. Each of the three
        // services turns the torch on with one tap and off with the next.
        var camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        var cameras = context.getSystemService(android.hardware.camera2.CameraManager.class);
        shadowOf(cameras).addCamera("0", camera);
        var forr = start(FORR);
        ServiceController<?>[] services = {start(foregroundService_s.class), start(ForegroundService.class), forr};
        int[] torches = {R.id.Torch_forground, R.id.Torch_forground, R.id.linear_Torch_forground};
        for (int i = 0; i < 3; i++) {
            press(services[i], torches[i]);
            assertTrue(shadowOf(cameras).getTorchMode("0"));
            press(services[i], torches[i]);
            assertFalse(shadowOf(cameras).getTorchMode("0"));
        }

        var wifi = context.getSystemService(WifiManager.class);
        // Wi-Fi is compared with its starting state, which isn't set here. Two taps flip it and
        // then flip it back.
        boolean wasOn = wifi.isWifiEnabled();
        press(forr, R.id.linear_wifi_forgeound);
        assertEquals(!wasOn, wifi.isWifiEnabled());
        press(forr, R.id.linear_wifi_forgeound);
        assertEquals(wasOn, wifi.isWifiEnabled());
    }

    @Test
    public void bootAndScreenReceiversStartTheirServiceOnlyWhileNotificationsAreOn() {
        var service = start(foregroundService_s.class);
        // Boot starts forr.ForegroundService while notifications are on and it isn't running.
        assertEquals(FORR.getName(), broadcast(Intent.ACTION_BOOT_COMPLETED));
        // A screen-on brings back foregroundService_s alone, which keeps its one notification.
        assertOpens(foregroundService_s.class, broadcast(Intent.ACTION_SCREEN_ON));
        // No second service follows the screen-on start, and running the command again still
        // leaves one notification.
        assertNull(shadowOf(context).getNextStartedService());
        service.startCommand(0, 2);
        assertEquals(1, shadowOf(context.getSystemService(NotificationManager.class)).size());
        // The older boot receiver starts old.forr ForegroundService.
        new com.garbetor.revivaler.old.forr.StartActivityOnBootReceiver().onReceive(context, new Intent());
        assertOpens(ForegroundService.class, name(shadowOf(context).getNextStartedService()));
        forrRunning(true);
        // With forr.ForegroundService already running, boot starts nothing.
        assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED));

        forrRunning(false);
        // With notifications off in "NotificationFile", no receiver starts a service.
        prefs("NotificationFile").putBoolean("key_notification", false).commit();
        assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED));
        assertNull(broadcast(Intent.ACTION_SCREEN_ON));
        new com.garbetor.revivaler.old.forr.StartActivityOnBootReceiver().onReceive(context, new Intent());
        assertNull(shadowOf(context).getNextStartedService());
    }

    @Test
    public void destroyedServiceIsBroughtBackByTheWorker() throws Exception {
        // Destroying the service enqueues one MyWorkManager job, which succeeds in the test
        // WorkManager and starts the service again.
        start(foregroundService_s.class).destroy();
        var work = WorkManager.getInstance(context).getWorkInfosByTag(MyWorkManager.class.getName()).get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
        assertOpens(foregroundService_s.class, name(shadowOf(context).getNextStartedService()));

        // With restartPending set, or with notifications off, a destroy adds no more work, so the
        // tag still holds one job. The periodic worker also starts nothing while notifications are
        // off.
        foregroundService_s.restartPending = true;
        start(foregroundService_s.class).destroy();
        prefs("NotificationFile").putBoolean("key_notification", false).commit();
        start(foregroundService_s.class).destroy();
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosByTag(MyWorkManager.class.getName()).get().size());
        TestWorkerBuilder.from(context, MyWorkManager_periodic.class, Runnable::run).build().doWork();
        assertNull(shadowOf(context).getNextStartedService());
    }

    @Test
    public void repeatAlarmReachesTheReceiverThatOpensTheShortcut() throws Exception {
        long before = System.currentTimeMillis();
        // The trigger must fall 60000 ms after some moment between just before and just after the
        // call.
        foregroundService_s.scheduleRepeatAlarm(60, context);
        var alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
        // The alarm's PendingIntent targets MyBroadcastReceiver, which opens null_ShortCut unless
        // forr.ForegroundService is running.
        assertOpens(MyBroadcastReceiver.class, name(shadowOf(alarm.operation).getSavedIntent()));
        alarm.operation.send();
        idle();
        assertOpens(null_ShortCut.class, name(shadowOf(context).getNextStartedActivity()));

        forrRunning(true);
        alarm.operation.send();
        idle();
        assertNull(shadowOf(context).getNextStartedActivity());
    }

    <T extends Service> ServiceController<T> start(Class<T> type) {
        // Builds the service with an explicit intent, creates it and delivers one start command
        // with no flags and start id 1.
        return Robolectric.buildService(type, new Intent(context, type)).create().startCommand(0, 1);
    }

    View views(Service service) {
        // Inflates the RemoteViews of the last foreground notification into a throwaway parent, so
        // its views and click handlers work like a normal layout.
        return shadowOf(service).getLastForegroundNotification().contentView.apply(context, new FrameLayout(context));
    }

    int parcelSize(Service service) {
        Parcel parcel = Parcel.obtain();
        // Measures the RemoteViews as written to a Parcel. A growing size would mean actions are
        // piling up in the notification.
        shadowOf(service).getLastForegroundNotification().contentView.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    String name(Intent intent) {
        // Maps null to null so callers can assert that nothing started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Taps a notification button and runs the service command it sends; returns the screen it opens. */
    String press(ServiceController<?> service, int button) {
        // Both queues are cleared first, so the intents read afterwards come from this tap alone.
        // The tap's PendingIntent is recorded as a started service, and that intent is then
        // delivered to the same controller as start id 2 so the service acts on it.
        shadowOf(context).clearStartedServices();
        shadowOf(context).clearNextStartedActivities();
        views(service.get()).findViewById(button).performClick();
        service.withIntent(shadowOf(context).getNextStartedService()).startCommand(0, 2);
        return name(shadowOf(context).getNextStartedActivity());
    }

    String broadcast(String action) {
        // Clears old starts, sends the broadcast and idles the main looper so registered receivers
        // run. It then returns the service they started, or null.
        shadowOf(context).clearStartedServices();
        context.sendBroadcast(new Intent(action));
        idle();
        return name(shadowOf(context).getNextStartedService());
    }

    int layout(ServiceController<?> service) {
        // The layout id shows which language and night variant the notification uses.
        return shadowOf(service.get()).getLastForegroundNotification().contentView.getLayoutId();
    }

    String percent(View views) {
        return ((TextView) views.findViewById(R.id.progerssTextFor)).getText().toString();
    }

    void assertOpens(Class<?> screen, String opened) {
        assertEquals(screen.getName(), opened);
    }

    void night(int mode) {
        context.getSystemService(UiModeManager.class).setNightMode(mode);
    }

    SharedPreferences.Editor prefs(String file) {
        return context.getSharedPreferences(file, 0).edit();
    }

    void forrRunning(boolean running) {
        // This static flag is what the boot receiver and the alarm receiver read before deciding
        // to start anything.
        com.garbetor.revivaler.forr.ForegroundService.running = running;
    }

    void setFreeMemory(long megabytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = megabytes * 1048576;
        // Total memory is fixed at 4096 MB, so 1024 MB free reads as 75 percent used and 2048 MB
        // as 50.
        memory.totalMem = 4096L * 1048576;
        shadowOf(context.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    void idle() {
        // Runs everything already queued on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
