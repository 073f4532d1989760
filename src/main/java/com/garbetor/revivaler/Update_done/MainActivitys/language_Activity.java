/*
 * Language picker. Each of the four buttons stores its tag, which LocaleHelper reads when wrapping
 * contexts, and then restarts the main screen.
 */
package com.garbetor.revivaler.Update_done.MainActivitys;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.R;
import com.garbetor.revivaler.old.forr.ForegroundService;

/** Saves the chosen language under "language" and opens the main screen again in it. */
public class language_Activity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        findViewById(R.id.lang_en).setOnClickListener(v -> choose("en"));
        findViewById(R.id.lang_fa).setOnClickListener(v -> choose("fa"));
        findViewById(R.id.lang_de).setOnClickListener(v -> choose("de"));
        findViewById(R.id.lang_ru).setOnClickListener(v -> choose("ru"));
    }

    void choose(String language) {
        // apply updates the in-memory preferences at once, so the restarted main screen already
        // reads the new tag even before the disk write ends.
        getSharedPreferences("language", MODE_PRIVATE).edit().putString("language", language).apply();
        // The running notification is rebuilt in the new language.
        if (ForegroundService.backgroundWorker != null) ForegroundService.backgroundWorker.setValue(true);
        // NEW_TASK combined with CLEAR_TASK removes the whole task first, so every screen is
        // rebuilt and none keeps the old language.
        startActivity(new Intent(this, TabsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
