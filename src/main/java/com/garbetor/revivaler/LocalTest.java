/*
 * Shows every entry of the App_Settings preferences as a single map string, such as
 * {AutoBooster=true, ForceStop_Mode2=false}. The OK button closes the screen.
 */
package com.garbetor.revivaler;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Debug screen: shows the stored app settings. */
public class LocalTest extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        ((TextView) findViewById(R.id.simple_text)).setText(getSharedPreferences("App_Settings", MODE_PRIVATE).getAll().toString());
        Button button = findViewById(R.id.simple_button);
        button.setText(R.string.ok);
        button.setOnClickListener(v -> finish());
    }
}
