package com.garbetor.revivaler.Update_done.whitelist.dialog.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garbetor.revivaler.R;
import com.garbetor.revivaler.Update_done.MainActivitys.AppEntry;
import com.garbetor.revivaler.Update_done.MainActivitys.BoosterFragment;
import com.garbetor.revivaler.Update_done.MainActivitys.TabsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the whitelisted apps among the launchable ones. A chosen package is stored in myPrefsKeys
 * under its own name; closing the dialog reloads the whitelist and the running-apps count.
 */
public class WhitelistDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferences prefsKeys = requireContext().getSharedPreferences("myPrefsKeys", Context.MODE_PRIVATE);
        List<AppEntry> apps = new ArrayList<>(TabsActivity.userAppEntries);
        apps.addAll(TabsActivity.systemAppEntries);
        String[] names = new String[apps.size()];
        boolean[] checked = new boolean[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            names[i] = apps.get(i).getName();
            checked[i] = prefsKeys.contains(apps.get(i).packageName);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.whitelist_title)
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> {
                    String packageName = apps.get(which).packageName;
                    if (isChecked) {
                        prefsKeys.edit().putString(packageName, packageName).apply();
                    } else {
                        prefsKeys.edit().remove(packageName).apply();
                    }
                })
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    BoosterFragment.appListNotifier.setValue(true);
                    TabsActivity.appsLoadedEvent.setValue(true);
                })
                .create();
    }
}
