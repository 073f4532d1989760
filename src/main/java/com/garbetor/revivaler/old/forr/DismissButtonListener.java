/*
 * Click handler that dismisses the dialog held by the DialogShowListener that created it.
 */
package com.garbetor.revivaler.old.forr;

import android.view.View;

class DismissButtonListener implements View.OnClickListener {
    final DialogShowListener listener;

    DismissButtonListener(DialogShowListener dialogShowListener) {
        this.listener = dialogShowListener;
    }

    @Override
    public void onClick(View v) {
        this.listener.dialog.dismiss();
    }
}
