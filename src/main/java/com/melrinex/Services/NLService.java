package com.melrinex.Services;

import android.app.Notification;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import app.ui.data.SettingKeys;

/**
 * Notification listener that hands each posted notification (its package and small icon) to
 * ShowTheme as a NOTIFICATION_ACTION broadcast. Its enabled state is what
 * PermissionUtils.isNotificationListenerEnabled checks.
 */
public class NLService extends NotificationListenerService {

    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        Icon icon = notification.getSmallIcon();
        Intent intent = new Intent(SettingKeys.NOTIFICATION_ACTION).setPackage(getPackageName());
        intent.putExtra("package", sbn.getPackageName());
        intent.putExtra(Notification.EXTRA_SMALL_ICON, icon != null && icon.getType() == Icon.TYPE_RESOURCE ? icon.getResId() : notification.icon);
        sendBroadcast(intent);
    }
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
