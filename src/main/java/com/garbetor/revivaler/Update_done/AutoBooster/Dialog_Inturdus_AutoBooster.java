/*
 * Shows the auto booster introduction with a Buy button that opens the purchase screen through
 * BillingHelper and then closes this dialog.
 */
package com.garbetor.revivaler.Update_done.AutoBooster;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.BillingHelper;
import com.garbetor.revivaler.R;

/** Shown when the auto booster's trial is over: offers the VIP purchase. */
public class Dialog_Inturdus_AutoBooster extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        ((TextView) findViewById(R.id.simple_text)).setText(R.string.intro_auto_booster);
        Button button = findViewById(R.id.simple_button);
        button.setText(R.string.buy);
        button.setOnClickListener(v -> {
            BillingHelper.purchase(this);
            // Because this dialog finishes, leaving the purchase screen returns to whatever was
            // below it, not to this offer again.
            finish();
        });
    }
}
