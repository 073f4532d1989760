/*
 * Shows one of two guide texts, picked by the static accessibilityGuide flag that callers set
 * before starting this screen. OK closes the screen.
 */
package com.garbetor.revivaler;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The accessibility guide, or the home booster guide when accessibilityGuide is false. */
public class TutorialS extends AppCompatActivity {
    /**
     * Read only in onCreate, so changing the flag after the screen opens does not switch the text;
     * the value stays as last set for later launches.
     */
    public static Boolean accessibilityGuide = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        ((TextView) findViewById(R.id.simple_text)).setText(accessibilityGuide ? R.string.tutorial_accessibility : R.string.tutorial_home_booster);
        Button button = findViewById(R.id.simple_button);
        button.setText(R.string.ok);
        button.setOnClickListener(v -> finish());
    }
}
