/*
 * Static helpers that check and request runtime permissions and test whether NLService is an
 * enabled notification listener.
 */
package com.melrinex.Utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.melrinex.Services.NLService;

public final class PermissionUtils {

    public static boolean isNotificationListenerEnabled(Context context) {
        ComponentName cn = new ComponentName(context, NLService.class);
        // The secure setting lists the enabled listeners as flattened component names. A substring
        // match against NLService's flattened name decides the result, and a missing setting gives
        // false.
        String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        return flat != null && flat.contains(cn.flattenToString());
    }

    public static boolean hasPermission(Context context,String permission) {
        return ContextCompat.checkSelfPermission(context,
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first permission that is not granted. With no permissions given, it returns
     * true.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * obj must be an AppCompatActivity, or the cast throws ClassCastException. The result arrives
     * in that activity's permission-result callback with requestCode.
     */
    public static void requestPermissions(Object obj, int requestCode, String... permissions) {
            ActivityCompat.requestPermissions((AppCompatActivity) obj, permissions, requestCode);
    }

}
