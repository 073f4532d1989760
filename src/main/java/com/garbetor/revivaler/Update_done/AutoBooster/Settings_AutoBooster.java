/*
 * Mirrors the auto booster switch on the Booster tab. It starts from the stored AutoBooster value
 * and forwards every toggle to BoosterFragment.autoBoosterSwitch.
 */
package com.garbetor.revivaler.Update_done.AutoBooster;

import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.R;
import com.garbetor.revivaler.Update_done.MainActivitys.BoosterFragment;

public class Settings_AutoBooster extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Switch autoBooster = findViewById(R.id.settings_switch);
        autoBooster.setText(R.string.auto_booster);
        autoBooster.setChecked(getSharedPreferences("App_Settings", MODE_PRIVATE).getBoolean("AutoBooster", false));
        // The Booster tab's switch makes the checks (trial, accessibility, notification access,
        // lock setting) and stores the result; this one shows where that left it.
        autoBooster.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Uses the static switch without a null check, so the Booster tab's view must already
            // exist when this screen is toggled.
            BoosterFragment.autoBoosterSwitch.setChecked(isChecked);
            // Copying the tab's state back undoes any toggle the tab refused, for example turning
            // on without notification access ends with this switch off. The change re-enters this
            // listener once, and that second pass changes nothing.
            buttonView.setChecked(BoosterFragment.autoBoosterSwitch.isChecked());
        });
    }
}
