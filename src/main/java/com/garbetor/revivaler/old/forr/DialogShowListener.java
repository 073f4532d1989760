/*
 * Waits until the dialog is on screen, then hooks its positive button to a handler that dismisses
 * that same dialog.
 */
package com.garbetor.revivaler.old.forr;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

class DialogShowListener implements DialogInterface.OnShowListener {
    final AlertDialog dialog;

    DialogShowListener(DelayedDialogTask outer, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface di) {
        // getButton only returns buttons once the dialog has been shown, so this runs in onShow.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DismissButtonListener(this));
    }
}
