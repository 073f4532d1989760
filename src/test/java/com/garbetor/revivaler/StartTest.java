/*
 * Seeds known memory figures and one installed app, starts the app through its splash, and checks
 * the booster tab's tab bar, memory texts, running count and app-type switches.
 */
package com.garbetor.revivaler;

import android.app.ActivityManager;
import android.widget.Switch;
import android.widget.TextView;

import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
    @Test
    public void splashOpensTheTabsWithTheBoosterFigures() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1536 MiB available is expected to read as 1.5 GB.
        memory.availMem = 1536L * 1048576;
        memory.totalMem = 4096L * 1048576;
        shadowOf((ActivityManager) context.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // The single app installed here is the one expected in the running count below.
        installApp("com.example.notes", "Notes", false);

        TabsActivity tabs = startApp();

        TabLayout tabLayout = tabs.findViewById(R.id.tabid);
        assertEquals(3, tabLayout.getTabCount());
        assertEquals("Booster", tabLayout.getTabAt(0).getText().toString());
        // The view with id TotalRam carries the available figure, and AvalibleRam carries the
        // total.
        assertEquals("Available: 1.5 GB", ((TextView) tabs.findViewById(R.id.TotalRam)).getText().toString());
        assertEquals("Total: 4.1 GB", ((TextView) tabs.findViewById(R.id.AvalibleRam)).getText().toString());
        assertEquals("Running apps: 1", ((TextView) tabs.findViewById(R.id.TxtRunning)).getText().toString());
        assertTrue(((Switch) tabs.findViewById(R.id.userAppId)).isChecked());
        assertFalse(((Switch) tabs.findViewById(R.id.systemAppId)).isChecked());
    }
}
