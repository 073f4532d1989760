/*
 * Runs the app outside the test suite and reports what a user would see. main passes its arguments
 * by a system property and runs run() as a one-method JUnit suite, exiting with 0 or 1. run() sets
 * up WorkManager and the host's real memory figures, then starts MySplash and follows it to its
 * next activity. With arguments, it opens the named activity or starts the named service and
 * follows any activity it launches. Every opened screen goes through open(), whose settle() step
 * lets start-up work finish. The visible texts of the screen and of each posted notification's
 * content view are printed last, and the screen is drawn to a PNG.
 */
package com.garbetor.revivaler;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.garbetor.revivaler.Update_done.MySplash;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): launches the app under Robolectric from MySplash, or the activity or
 * service action given as arguments, lets the startup run, prints the visible screen's texts and
 * the posted notifications, and writes target/screen.png.
 * Usage: mvn -q test-compile exec:java [-Dexec.args="CLASS [ACTION]"]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] arguments) {
        // Robolectric loads this class again in its sandbox, so the arguments go by a property.
        System.setProperty("start.args", String.join(" ", arguments));
        // Failures are printed with their full stack traces, because JUnitCore reports them only
        // in the Result.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // WorkManager needs this test initialisation before any code under test enqueues work in
        // the sandbox.
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
        setDeviceMemory(context);
        Activity screen = null;
        // Arguments are split on single spaces, so an empty or blank property means no arguments
        // and the splash path.
        String[] args = System.getProperty("start.args", "").trim().isEmpty() ? new String[0] : System.getProperty("start.args").trim().split(" ");
        if (args.length == 0) {
            Activity splash = Robolectric.buildActivity(MySplash.class).setup().get();
            // The splash is never shown itself; the screen is the first activity it starts, and a
            // splash that starts nothing fails here on a null intent.
            screen = open(shadowOf(splash).getNextStartedActivity());
        } else {
            Class<?> type = Class.forName(args[0]);
            // With only a class name the action stays null.
            Intent intent = new Intent(context, type).setAction(args.length > 1 ? args[1] : null);
            if (Service.class.isAssignableFrom(type)) {
                // Flags 0 and start id 1 stand for a first, plain start request.
                Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
                settle();
                // A service that starts no activity leaves screen null, so only its notifications
                // are reported.
                Intent started = shadowOf((android.app.Application) context).getNextStartedActivity();
                if (started != null) screen = open(started);
            } else {
                screen = open(intent);
            }
        }
        if (screen != null) {
            System.out.println("== Screen: " + screen.getClass().getName());
            printTexts(screen.getWindow().getDecorView());
            saveScreen(screen.getWindow().getDecorView());
        }
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("== Notification: " + notification.getChannelId());
            // A custom content view is inflated into a throwaway FrameLayout just to read its
            // texts; notifications without one print only their channel.
            if (notification.contentView != null) printTexts(notification.contentView.apply(context, new FrameLayout(context)));
        }
    }

    static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        return activity;
    }

    /** Ten seconds of the app's time, with its background threads let through. */
    static void settle() throws InterruptedException {
        // Ten rounds of 300 ms real sleep let background threads progress between each one-second
        // step of the main looper, about three seconds of wall time in all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The device's memory: this machine's own figures from /proc/meminfo. */
    static void setDeviceMemory(Context context) throws Exception {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Reading the file needs a Linux host, and a missing file throws, so run() fails.
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] parts = line.split("\\s+");
            // Figures are in kB, so a line reading 8000000 kB becomes 8192000000 bytes.
            if (parts[0].equals("MemTotal:")) info.totalMem = Long.parseLong(parts[1]) * 1024;
            if (parts[0].equals("MemAvailable:")) info.availMem = Long.parseLong(parts[1]) * 1024;
        }
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so nothing below it is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    static void saveScreen(View view) {
        try {
            // A view that has not been laid out has zero width or height, and createBitmap then
            // throws; that error, like a missing target directory, lands in the catch below and is
            // only reported.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Picture: target/screen.png");
        } catch (Throwable e) {
            System.out.println("== No picture: " + e);
        }
    }
}
