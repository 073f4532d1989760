/*
 * Shows the activity_main5_end layout and holds no further logic or state.
 */
package com.garbetor.revivaler;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Main5ActivityEnd extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main5_end);
    }
}
