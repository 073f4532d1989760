/*
 * Reads the battery temperature once, from the sticky battery broadcast, and shows it in degrees
 * Celsius. OK closes the screen.
 */
package com.garbetor.revivaler.Update_done.forgroundActivites;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.R;

/** Shows the device temperature, as the battery reports it in tenths of a degree. */
public class CpuCooler extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The value is in tenths of a degree: a reported 312 becomes 312 / 10.0 = 31.2 °C.
        // Dividing by a double keeps the decimal, and a missing intent shows 0.0.
        int temperature = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        ((TextView) findViewById(R.id.simple_text)).setText(getString(R.string.cpu_temperature) + temperature / 10.0 + " °C");
        Button button = findViewById(R.id.simple_button);
        button.setText(R.string.ok);
        button.setOnClickListener(v -> finish());
    }
}
