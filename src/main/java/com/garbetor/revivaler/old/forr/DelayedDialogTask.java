/*
 * Shows a cancellable message dialog from PreStartACC_Forgrund when run, as a Runnable that the
 * activity posts 700 ms after opening usage-access settings. The window type is picked by API
 * level so the dialog can sit above another app. When the dialog is shown, DialogShowListener
 * attaches a click handler that dismisses it.
 */
package com.garbetor.revivaler.old.forr;

import android.os.Build;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.garbetor.revivaler.R;

class DelayedDialogTask implements Runnable {
    final PreStartACC_Forgrund activity;

    DelayedDialogTask(PreStartACC_Forgrund activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity, R.style.CustomDialog);
        builder.setMessage(R.string.dialog);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogShowListener(this, alertDialog));
        // API 25 uses TYPE_PHONE, API 26 to 28 use TYPE_APPLICATION_OVERLAY, and below 25 uses
        // TYPE_TOAST. On Q and later the type is left unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        } else if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT && Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
        }
        // Shown only below Q, so on Q and later the dialog is built but never displayed.
        if (Build.VERSION_CODES.Q > Build.VERSION.SDK_INT) {
            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
