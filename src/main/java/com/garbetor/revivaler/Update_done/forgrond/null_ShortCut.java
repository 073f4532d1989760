/*
 * Marks itself as running through two static fields, shows the nullactive layout, and at once
 * starts PreStartACC_Forgrund from its own task. Nothing in this class resets either static.
 */
package com.garbetor.revivaler.Update_done.forgrond;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garbetor.revivaler.R;
import com.garbetor.revivaler.old.forr.PreStartACC_Forgrund;

public class null_ShortCut extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nullactive);
        isActive=true;
        activityInstance=this;
        Intent nextIntent=new Intent(this,PreStartACC_Forgrund.class);
        startActivity(nextIntent);
    }

    public static boolean isActive = false;
    public static Activity activityInstance = null;
}
