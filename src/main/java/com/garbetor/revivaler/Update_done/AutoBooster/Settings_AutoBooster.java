package com.garbetor.revivaler.Update_done.AutoBooster;

import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.R;

public class Settings_AutoBooster extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Switch autoBooster = findViewById(R.id.settings_switch);
        autoBooster.setText(R.string.auto_booster);
        autoBooster.setChecked(getSharedPreferences("App_Settings", MODE_PRIVATE).getBoolean("AutoBooster", false));
        autoBooster.setOnCheckedChangeListener((buttonView, isChecked) ->
                getSharedPreferences("App_Settings", MODE_PRIVATE).edit().putBoolean("AutoBooster", isChecked).apply());
    }
}
