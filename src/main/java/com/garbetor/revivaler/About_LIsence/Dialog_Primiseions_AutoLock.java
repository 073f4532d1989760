/*
 * Explains one permission and opens its system settings page, choosing between the security
 * settings and notification listener access. Any action other than "Lock_Setting", including no
 * action at all, gives the notification variant. Both the text and the button's target come from
 * the same lockSetting flag, so they always match.
 */
package com.garbetor.revivaler.About_LIsence;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.R;

/**
 * Asks for the permission named by the intent action, "Lock_Setting" or "Notification_Service",
 * and opens its settings screen.
 */
public class Dialog_Primiseions_AutoLock extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        // Comparing from the literal side makes a null action count as the notification case
        // instead of throwing.
        boolean lockSetting = "Lock_Setting".equals(getIntent().getAction());
        ((TextView) findViewById(R.id.simple_text)).setText(lockSetting ? R.string.permission_lock_setting : R.string.permission_notification_service);
        Button button = findViewById(R.id.simple_button);
        button.setText(R.string.open_settings);
        button.setOnClickListener(v -> {
            if (lockSetting) {
                // The auto booster's lock-setting requirement counts as met once the user went there.
                getSharedPreferences("App_Settings", MODE_PRIVATE).edit().putBoolean("Lock_Setting_Ok", true).apply();
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
            } else {
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
            }
            // Finishing right after the launch means coming back from settings returns to the
            // screen below, not to this dialog.
            finish();
        });
    }
}
