/*
 * Background service that shows the theme screen when the screen turns on or off. On its first
 * start command it registers a call-state listener and a screen on/off receiver. The receiver
 * reads the settings store. When a theme is applied and the battery is at or above the stored
 * threshold, it posts a delayed start of ShowTheme according to the chosen mode. A ringing call,
 * or a store with no theme applied, makes the service cancel work tagged canceltag, unregister the
 * receiver and stop itself. Going back to idle enqueues a WorkManagers request, whose worker
 * starts the service again.
 */
package com.melrinex.Services;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.ui.data.SettingKeys;
import app.ui.data.SettingsStore;

import com.melrinex.R;
import com.melrinex.Utils.DisplayHelper;
import com.melrinex.Views.Activity.MainActivity;
import com.melrinex.Views.Activity.ShowTheme;
import com.safedk.android.utils.Logger;

public class AmoldDisplayService extends Service {
    /**
     * Used both by the notification builder and by the channel created in createNotification. The
     * two must match for the notification to be posted on Android 8.0 and later.
     */
    String channelId="com.alwaysondisplay";
    String channelName="Channel One";
    Notification notification;
    /**
     * Recreated on every onStartCommand. The receiver reads it, and the receiver is only
     * registered by the first start command, so it is set before any broadcast arrives.
     */
    SettingsStore prefs;
    /**
     * Holds the Handler from the most recent startThemeActivity call. unregisterScreenReceiver
     * removes that handler's pending posts.
     */
    Handler handler;
    PhoneStateListener phoneListener;


    /**
     * Builds the foreground notification, which opens MainActivity when tapped, and then registers
     * its channel. NotificationChannel exists only from API 26, so this is called only under the
     * Build.VERSION_CODES.O check in onCreate. The channel is in place before startForeground
     * posts the notification.
     */
    private void createNotification(){
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.baseline_notifications_none_black_24)
                .setContentTitle("Fun Amoled")
                .setContentText("Fun Amoled Display")
                .setContentIntent(pendingIntent)
                .build();
        NotificationChannel channel = new NotificationChannel(
                channelId,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("App is running in a background service");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }
    private void registerPhoneListener() {

        phoneListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // On ringing, the restart work is cancelled first, so a pending WorkManagers run
                // cannot start the service again while the phone rings. A local close broadcast is
                // also sent.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    WorkManager.getInstance().cancelAllWorkByTag("canceltag");
                    unregisterScreenReceiver();
                    stopSelf();
                    LocalBroadcastManager.getInstance(AmoldDisplayService.this).sendBroadcast(new Intent("com.example.action.close"));
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    // Back to idle: a one-time request tagged canceltag makes WorkManagers start
                    // this service again. The tag is what the ringing and no-theme paths cancel.
                    OneTimeWorkRequest workRequest= new OneTimeWorkRequest.Builder(WorkManagers.class).addTag("canceltag").build();
                    WorkManager.getInstance().enqueue(workRequest);
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        TelephonyManager telephony = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        // Screen on and off broadcasts reach only receivers registered in code, which is why
        // registration is done here at runtime.
        registerReceiver(screenReceiver, filter);
    }
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Constraints", "[onReceive]" + intent.getAction());
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // The locked-screen check starts the theme by itself and does not return, so the
            // settings checks below still run for the same broadcast.
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                startThemeActivity(context);
            }
            // Settings are stored as strings and tested with contains("1").
            if(prefs.get(SettingKeys.THEME_APPLIED).contains("1")){
                // CHARGING_VALUE must parse as an integer. With a threshold of 20, the theme can
                // show at a reported level of 20 or more and never below it.
                if(Integer.parseInt(prefs.get(SettingKeys.CHARGING_VALUE))<=DisplayHelper.getBatteryLevel(context)){
                    // Checked in this order, so ALWAYS_ACTIVE wins over the plugged and unplugged
                    // options.
                    if(prefs.get(SettingKeys.ALWAYS_ACTIVE).contains("1")){
                        startThemeActivity(context);
                    }else if(prefs.get(SettingKeys.ALWAYS_ON_CHARGING).contains("1")){
                        if (DisplayHelper.isPlugged(context)){
                            startThemeActivity(context);
                        }
                    }else if(prefs.get(SettingKeys.ALWAYS_ON_DISCHARGING).contains("1")){
                        if(!DisplayHelper.isPlugged(context)) {
                            startThemeActivity(context);
                        }
                    }
                }
            }else{
                // With no theme applied, the service cancels any queued restart and shuts itself
                // down.
                WorkManager.getInstance().cancelAllWorkByTag("canceltag");
                unregisterScreenReceiver();
                stopSelf();
            }
        }
    };

    /**
     * Posts the ShowTheme launch 500 ms later on a new Handler for the calling thread. A service
     * context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed for startActivity to work.
     * The showamold extra is set to true for ShowTheme.
     */
    private void startThemeActivity(Context context) {
        handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent themeIntent = new Intent(context, ShowTheme.class);
                themeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                themeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                themeIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                themeIntent.putExtra("showamold",true);
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                context.startActivity(themeIntent);
            }
        },500);
    }

    private void unregisterScreenReceiver() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // That happens on a second call, for example a ring followed by onDestroy. The catch logs
        // the exception and goes on.
        try {
            if (screenReceiver != null) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                unregisterReceiver(screenReceiver);
            }
        } catch (Exception ex) {
            Log.i("Constraints", "unregisterScreenReceiver: error"+ex.toString());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android 8.0 and later, WorkManagers starts this service with startForegroundService,
        // which needs a startForeground call soon after the start. The notification id is 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotification();
            startForeground(1, notification);
        }
    }
    @Override
    public void onDestroy() {
        unregisterScreenReceiver();
        TelephonyManager telephony = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);
        if(telephony!=null){
            // LISTEN_NONE stops call-state callbacks to this listener once the service ends.
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the notification.
            stopForeground(true);
        }
        super.onDestroy();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registration happens here, not in onCreate, and only on the first start command; a
        // later one keeps the listener and receiver that onDestroy removes.
        prefs = new SettingsStore(getApplicationContext());
        if (phoneListener == null) {
            registerPhoneListener();
            registerScreenReceiver();
        }
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service runs only through start
        // commands.
        return null;
    }

}
