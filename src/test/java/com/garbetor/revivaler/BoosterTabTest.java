/*
 * Drives the booster tab of TabsActivity through AppTestBase's startApp, idleFor and settle
 * helpers. Memory figures are put into the shadowed ActivityManager before the activity reads
 * them. The tests check the RAM gauge and its texts, the running-app count as the system and user
 * switches change, and the whitelist dialog. That dialog adds packages to the "myPrefsKeys"
 * preferences and so takes them out of the count. TabsActivity keeps rtlLayout as static state, so
 * it is cleared after each test to stop a Farsi run from reaching the next one.
 */
package com.garbetor.revivaler;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;
import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BoosterTabTest extends AppTestBase {
    /**
     * The static flag survives between tests in one process, so clearing it here lets each test
     * start left to right whatever order they run in.
     */
    @After
    public void leftToRight() {
        TabsActivity.rtlLayout = false;
    }

    /**
     * Takes megabytes and stores bytes, because MemoryInfo holds byte counts: 1536 becomes 1536 ×
     * 1048576 bytes. The shadow keeps returning these figures until the next call replaces them.
     */
    private void setMemory(long availMb, long totalMb) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = availMb * 1048576;
        memory.totalMem = totalMb * 1048576;
        shadowOf((ActivityManager) context.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    /**
     * Reads the current text of a TextView in the given activity, and throws ClassCastException if
     * the id names another kind of view.
     */
    private String text(TabsActivity tabs, int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }

    @Test
    public void gaugeShowsTheMemoryAndAnimatesTheUsedPercent() {
        // 1536 MB free of 4096 MB leaves 2560 MB used, which is 62.5 percent, and the gauge shows
        // 63. The expected strings match megabytes divided by 1000 with one decimal, so 1536 shows
        // as 1.5 and 4096 as 4.1.
        setMemory(1536, 4096);
        TabsActivity tabs = startApp();
        ArcProgress arc = tabs.findViewById(R.id.arc_progress);
        // The arc climbs to its value by animation, so four seconds of idling are needed before
        // its progress is read.
        idleFor(4);
        // As these expectations show, R.id.TotalRam carries the available figure and
        // R.id.AvalibleRam carries the total.
        assertEquals("Available: 1.5 GB", text(tabs, R.id.TotalRam));
        assertEquals("Total: 4.1 GB", text(tabs, R.id.AvalibleRam));
        assertEquals(63, arc.getProgress());

        setMemory(1024, 4096);
        // Posting to memoryNotifier makes the tab read memory again. The text updates at once,
        // while the arc drops to zero and then climbs back to 75 for 3072 of 4096 MB used.
        TabsActivity.memoryNotifier.setValue(true);
        assertEquals("Available: 1.0 GB", text(tabs, R.id.TotalRam));
        assertEquals(0, arc.getProgress());
        idleFor(4);
        assertEquals(75, arc.getProgress());
    }

    @Test
    public void rtlGaugeShowsTheMirroredArcWithItsValueTexts() {
        // Farsi stored in the "language" preferences gives the right-to-left layout when the app
        // starts.
        context.getSharedPreferences("language", 0).edit().putString("language", "fa").commit();
        setMemory(3840, 4096);
        TabsActivity tabs = startApp();
        idleFor(4);
        ArcProgress arc = tabs.findViewById(R.id.arc_progress);
        // A scaleX of -1 mirrors the same arc horizontally.
        assertEquals(-1f, arc.getScaleX(), 0f);
        // 3840 of 4096 MB free leaves 256 MB used, which is 6.25 percent, and the gauge shows 7.
        // Together with 62.5 showing as 63, this fits rounding up. The value text pads the figure
        // to two digits, as "07".
        assertEquals(7, arc.getProgress());
        assertEquals("07", text(tabs, R.id.valueProgeres));
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.valueProgeres2).getVisibility());
        assertEquals("حافظه آزاد: 3.8", text(tabs, R.id.TotalRam));
        assertEquals("کل حافظه: 4.1", text(tabs, R.id.AvalibleRam));
    }

    @Test
    public void runningCountFollowsTheSwitchesWithoutWhitelistedApps() {
        // Three user apps are installed, plus Gallery passed true, which is the one counted only
        // once system apps are switched on.
        installApp("com.example.notes", "Notes", false);
        installApp("com.example.maps", "Maps", false);
        installApp("com.example.chat", "Chat", false);
        installApp("com.vendor.gallery", "Gallery", true);
        // The whitelist stores each package with itself as both key and value. Chat is therefore
        // left out, and the first count is Notes and Maps, 2.
        context.getSharedPreferences("myPrefsKeys", 0).edit().putString("com.example.chat", "com.example.chat").commit();
        TabsActivity tabs = startApp();
        assertEquals("Running apps: 2", text(tabs, R.id.TxtRunning));

        // Turning system apps on stores SystemApps true and adds Gallery, giving 3.
        tabs.findViewById(R.id.systemAppId).performClick();
        settle();
        assertTrue(context.getSharedPreferences("SystemApps", 0).getBoolean("SystemApps", false));
        assertEquals("Running apps: 3", text(tabs, R.id.TxtRunning));

        // Turning user apps off stores UserApps false and leaves Gallery alone, giving 1. The
        // static runningAppCount follows the shown text.
        tabs.findViewById(R.id.userAppId).performClick();
        settle();
        assertFalse(context.getSharedPreferences("SystemApps", 0).getBoolean("UserApps", true));
        assertEquals("Running apps: 1", text(tabs, R.id.TxtRunning));
        assertEquals(1, TabsActivity.runningAppCount);
    }

    /**
     * Taps the view with the given id and waits for the dialog. It also checks that the dialog
     * can't be cancelled, so the test has to close it with its button.
     */
    private AlertDialog openWhitelist(TabsActivity tabs, int from) {
        tabs.findViewById(from).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    /**
     * Confirms the choice, and settle lets the list, hint and count refresh before the test reads
     * them.
     */
    private void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void appChosenInTheWhitelistDialogIsListedAndLeftOutOfTheCount() {
        installApp("com.example.notes", "Notes", false);
        installApp("com.example.maps", "Maps", false);
        Drawable icon = new ColorDrawable(Color.RED);
        // A known icon lets the test check that the whitelist row shows the app's own icon.
        shadowOf(context.getPackageManager()).setApplicationIcon("com.example.notes", icon);
        TabsActivity tabs = startApp();
        RecyclerView list = tabs.findViewById(R.id.recycleView);
        View hint = tabs.findViewById(R.id.cons_text_hint_recycle);
        // The hint is shown while the whitelist is empty, and tapping it opens the dialog.
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("Running apps: 2", text(tabs, R.id.TxtRunning));

        AlertDialog dialog = openWhitelist(tabs, R.id.cons_text_hint_recycle);
        // Checks Notes in the multi-choice list. Saving writes its package under its own name,
        // fills one row, hides the hint and drops the count to 1.
        shadowOf(dialog.getListView()).clickFirstItemContainingText("Notes");
        press(dialog);
        assertEquals("com.example.notes", context.getSharedPreferences("myPrefsKeys", 0).getString("com.example.notes", null));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Notes", ((TextView) list.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals(icon, ((ImageView) list.getChildAt(0).findViewById(R.id.app_icon)).getDrawable());
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals("Running apps: 1", text(tabs, R.id.TxtRunning));

        // Opened from the second entry point, the dialog shows Notes already checked. Unchecking
        // it and saving removes the key, empties the list, and brings back the hint and the count
        // of 2.
        dialog = openWhitelist(tabs, R.id.textView7_Whitedialog);
        ListView items = dialog.getListView();
        assertTrue(items.isItemChecked(shadowOf(items).findIndexOfItemContainingText("Notes")));
        shadowOf(items).clickFirstItemContainingText("Notes");
        press(dialog);
        assertFalse(context.getSharedPreferences("myPrefsKeys", 0).contains("com.example.notes"));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("Running apps: 2", text(tabs, R.id.TxtRunning));

        TextView description = tabs.findViewById(R.id.text_descripton_whitelist);
        // A tap shows the full description, which goes back to the short one after more than 13
        // and at most 14 seconds of idling.
        description.performClick();
        assertEquals(tabs.getString(R.string.text_descripton_whitelistfull), description.getText().toString());
        idleFor(13);
        assertEquals(tabs.getString(R.string.text_descripton_whitelistfull), description.getText().toString());
        idleFor(1);
        assertEquals(tabs.getString(R.string.description_whitelist), description.getText().toString());
    }
}
