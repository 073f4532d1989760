/*
 * Blocks the app behind an update message. The button opens this package's store listing, and back
 * closes every activity in the task.
 */
package com.garbetor.revivaler.Update_done.MainActivitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.R;

/** The installed version is too old: the only way on is the store page; back closes the app. */
public class Activity_Force_Update extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        ((TextView) findViewById(R.id.simple_text)).setText(R.string.force_update_message);
        Button button = findViewById(R.id.simple_button);
        button.setText(R.string.update);
        button.setOnClickListener(v -> {
            try {
                // The market scheme needs a store app to handle it. If no activity handles it,
                // startActivity throws and the web listing opens instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity, called after super, also finishes the activities below this one, so back
        // cannot return to the main screen.
        finishAffinity();
    }
}
