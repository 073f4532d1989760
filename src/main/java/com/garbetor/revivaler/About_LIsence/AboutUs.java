/*
 * Shows the app name and the installed version name in the shared simple layout, with an OK button
 * that closes the screen.
 */
package com.garbetor.revivaler.About_LIsence;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.R;

public class AboutUs extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        String version = "";
        try {
            // If the package lookup throws, version stays empty, so the text ends right after the
            // version label.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.simple_text)).setText(getString(R.string.app_name) + "\n" + getString(R.string.version) + version);
        Button button = findViewById(R.id.simple_button);
        button.setText(R.string.ok);
        button.setOnClickListener(v -> finish());
    }
}
