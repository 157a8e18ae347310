package com.melrinex.Services;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * Notification listener with empty callbacks. Its enabled state is what
 * PermissionUtils.isNotificationListenerEnabled checks.
 */
public class NLService extends NotificationListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
    }
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
