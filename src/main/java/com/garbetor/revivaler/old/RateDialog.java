package com.garbetor.revivaler.old;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garbetor.revivaler.R;

public class RateDialog {
    /** Asks for a rating; either answer stores newuser false, so it shows no more. */
    public static class RateDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = requireContext();
            return new AlertDialog.Builder(context)
                    .setTitle(R.string.rate_title)
                    .setMessage(R.string.rate_message)
                    .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                        answered(context);
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .setNegativeButton(R.string.later, (dialog, which) -> answered(context))
                    .create();
        }

        void answered(Context context) {
            context.getSharedPreferences("newuser", Context.MODE_PRIVATE).edit().putBoolean("newuser", false).apply();
        }
    }
}
