/*
 * A single-button tab built on the shared simple layout. Its button raises a static flag on
 * TabsActivity and then opens PreStartACC_Forgrund.
 */
package com.garbetor.revivaler.Update_done.MainActivitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garbetor.revivaler.R;
import com.garbetor.revivaler.old.forr.PreStartACC_Forgrund;

/** Cleaner tab: starts the boost launcher in cache-cleaner mode. */
public class CleanerFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_simple, container, false);
        ((TextView) rootView.findViewById(R.id.simple_text)).setText(R.string.cleaner);
        Button button = rootView.findViewById(R.id.simple_button);
        button.setText(R.string.clean_cache);
        button.setOnClickListener(v -> {
            // The flag is set before the launch so it is already true when the next screen runs;
            // nothing here clears it.
            TabsActivity.cacheCleanerRunning = true;
            startActivity(new Intent(getContext(), PreStartACC_Forgrund.class));
        });
        return rootView;
    }
}
