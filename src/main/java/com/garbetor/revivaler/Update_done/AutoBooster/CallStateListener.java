package com.garbetor.revivaler.Update_done.AutoBooster;

import android.telephony.PhoneStateListener;

/** Listens to the call state for the notification service; no call state is acted on yet. */
public class CallStateListener extends PhoneStateListener {
}
