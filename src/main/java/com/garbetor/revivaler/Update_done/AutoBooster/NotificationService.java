package com.garbetor.revivaler.Update_done.AutoBooster;

import android.service.notification.NotificationListenerService;

/**
 * The notification access that the auto booster checks (isOwnServiceEnabled) can only be granted
 * to an app with a listener; this one reads no notifications.
 */
public class NotificationService extends NotificationListenerService {
}
