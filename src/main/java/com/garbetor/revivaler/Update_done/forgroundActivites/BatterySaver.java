/*
 * Reads the battery level once, from the sticky battery broadcast, and offers a button to the
 * system's battery saver settings.
 */
package com.garbetor.revivaler.Update_done.forgroundActivites;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.R;

/** Shows the battery level and opens the system's battery saver settings. */
public class BatterySaver extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        // A null receiver only returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything, so there is nothing to unregister later.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing intent or a missing level extra shows as 0%.
        int level = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        ((TextView) findViewById(R.id.simple_text)).setText(getString(R.string.battery_level) + level + "%");
        Button button = findViewById(R.id.simple_button);
        button.setText(R.string.battery_saver);
        button.setOnClickListener(v -> startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)));
    }
}
