/*
 * Shows the home booster introduction in the shared simple layout. The single OK button only
 * finishes the screen, so nothing records that the introduction was seen.
 */
package com.garbetor.revivaler.Update_done.AutoBooster;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.R;

public class Dialog_Introdius_HomeBooster extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        ((TextView) findViewById(R.id.simple_text)).setText(R.string.intro_home_booster);
        Button button = findViewById(R.id.simple_button);
        button.setText(R.string.ok);
        button.setOnClickListener(v -> finish());
    }
}
