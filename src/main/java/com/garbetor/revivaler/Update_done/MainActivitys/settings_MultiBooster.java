/*
 * A single switch for force-stop mode. It starts from TabsActivity.alternativeBoost, which
 * AppInitializer loads at startup.
 */
package com.garbetor.revivaler.Update_done.MainActivitys;

import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.R;

/** The force-stop mode: with it on, the boost stops apps without the accessibility service. */
public class settings_MultiBooster extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Switch mode2 = findViewById(R.id.settings_switch);
        mode2.setText(R.string.force_stop_mode);
        mode2.setChecked(TabsActivity.alternativeBoost);
        mode2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Saved to ForceStop_Mode2 so AppInitializer restores it on the next start. Both
            // static flags are set together so running screens see the change without a restart.
            getSharedPreferences("App_Settings", MODE_PRIVATE).edit().putBoolean("ForceStop_Mode2", isChecked).apply();
            TabsActivity.alternativeBoost = TabsActivity.mode2Enabled = isChecked;
        });
    }
}
