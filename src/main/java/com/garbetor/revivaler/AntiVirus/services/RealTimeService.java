// Stand-in: the antivirus engine behind the real-time scan is not part of this tree, so this service only runs.
package com.garbetor.revivaler.AntiVirus.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RealTimeService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started, not bound.
        return null;
    }
}
