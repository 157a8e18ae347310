/*
 * Robolectric tests of the display service: applying a theme enqueues tagged work that starts
 * AmoldDisplayService, and on screen events the service opens ShowTheme depending on the mode,
 * plug state and battery threshold saved in SettingsStore. battery sends a sticky battery
 * broadcast. runWork turns the main looper until all "canceltag" work has finished and returns the
 * started service intent. screenEventOpensTheme requires the theme to open at 500 ms after the
 * event and not before. Call-state tests cover ringing, idle and destroy.
 */
package com.melrinex;

import static app.ui.data.SettingKeys.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.*;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.ui.data.SettingsStore;

import com.melrinex.Services.AmoldDisplayService;
import com.melrinex.Views.Activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DisplayServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes the preferences file SettingsStore opens, so settings put here are the ones the app
     * reads back.
     */
    private final SettingsStore store = new SettingsStore(app);

    private void battery(int level, int plugged) {
        // Scale 100 makes the level equal to the percent; plugged 0 means on battery, and any
        // other value means plugged in.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    private static boolean workFinished() throws Exception {
        for (WorkInfo info : WorkManager.getInstance().getWorkInfosByTag("canceltag").get()) {
            // Any unfinished work with the tag means not finished; no work at all counts as
            // finished.
            if (!info.getState().isFinished()) return false;
        }
        return true;
    }

    private Intent runWork() throws Exception {
        // Capped at 500 rounds of 10 ms, about five seconds, so stuck work fails below instead of
        // hanging the test.
        for (int i = 0; i < 500 && !workFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AmoldDisplayService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static AmoldDisplayService start(Intent intent) {
        return Robolectric.buildService(AmoldDisplayService.class, intent).create().startCommand(0, 1).get();
    }

    private boolean screenEventOpensTheme(String action) {
        app.sendBroadcast(new Intent(action));
        // Nothing may start before 500 ms; one more millisecond must open ShowTheme with showamold
        // set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent shown = shadowOf(app).getNextStartedActivity();
        return shown != null && shown.getComponent().getClassName().equals(ShowTheme.class.getName())
                && shown.getBooleanExtra("showamold", false);
    }

    @Test
    public void applyStartsTheServiceWhichShowsTheThemeWhenTheScreenGoesOff() throws Exception {
        SettingScreen settings = Robolectric.setupActivity(SettingScreen.class);
        settings.findViewById(R.id.alwaysactive).performClick();
        ((EditText) settings.findViewById(R.id.chargingvalue)).setText("50");
        settings.findViewById(R.id.savecharging).performClick();
        // Level 60 against the saved threshold of 50, with always-active on and unplugged, is a
        // case in which the theme opens.
        battery(60, 0);
        Intent edit = new Intent(app, EditTheme.class).putExtra("id", R.drawable.z3);
        ActivityController<EditTheme> editor = Robolectric.buildActivity(EditTheme.class, edit).setup();
        editor.get().findViewById(R.id.apply).performClick();
        // Leaving the editor stops its ticking clock, whose redraws would move the host's clock.
        editor.pause().stop().destroy();

        AmoldDisplayService service = start(runWork());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(screenEventOpensTheme(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void modePowerAndThresholdDecideIfTheThemeOpensAndDisablingStops() {
        store.put(THEME_APPLIED, "1");
        store.put(CHARGING_VALUE, "50");
        AmoldDisplayService service = start(null);
        String[] modes = {ALWAYS_ACTIVE, ALWAYS_ON_CHARGING, ALWAYS_ON_DISCHARGING};
        // {mode, plugged, battery level, opens}
        int[][] cases = {{0, 1, 50, 1}, {0, 0, 50, 1}, {0, 0, 49, 0}, {1, 1, 80, 1}, {1, 0, 80, 0},
                {2, 1, 80, 0}, {2, 0, 80, 1}};
        // Each case turns on exactly one mode. Always-active opens from level 50 up whether
        // plugged or not, and 49 does not; on-charging opens only when plugged, and on-discharging
        // only when unplugged, both at level 80.
        for (int[] c : cases) {
            for (int m = 0; m < 3; m++) store.put(modes[m], m == c[0] ? "1" : "0");
            battery(c[2], c[1]);
            assertEquals(java.util.Arrays.toString(c), c[3] == 1, screenEventOpensTheme(Intent.ACTION_SCREEN_ON));
        }
        assertFalse(shadowOf(service).isStoppedBySelf());
        store.put(THEME_APPLIED, "0");
        // Once the theme is no longer applied, the next screen-off opens nothing and the service
        // stops itself.
        assertFalse(screenEventOpensTheme(Intent.ACTION_SCREEN_OFF));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void afterASecondStartDestroyLeavesNoCallListener() throws Exception {
        ServiceController<AmoldDisplayService> service = Robolectric.buildService(AmoldDisplayService.class)
                .create().startCommand(0, 1).startCommand(0, 2);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) service.get().getSystemService(Context.TELEPHONY_SERVICE));
        // An idle call state after destroy must leave the tagged work count unchanged, so no call
        // listener from either start is still active.
        int enqueued = WorkManager.getInstance().getWorkInfosByTag("canceltag").get().size();
        service.destroy();
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(enqueued, WorkManager.getInstance().getWorkInfosByTag("canceltag").get().size());
    }

    @Test
    public void ringingTearsDownAndClosesTheThemeAndIdleStartsItAgain() throws Exception {
        store.put(THEME_APPLIED, "1");
        store.put(ALWAYS_ACTIVE, "1");
        store.put(THEME_RES_ID, String.valueOf(R.drawable.z3));
        battery(100, 1);
        ShowTheme theme = Robolectric.buildActivity(ShowTheme.class, new Intent().putExtra("showamold", true)).setup().get();
        AmoldDisplayService service = start(null);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE));

        phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
        // On ringing, all tagged work is finished, the service stops itself, screen events open
        // nothing and the open ShowTheme finishes.
        assertTrue(workFinished());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(screenEventOpensTheme(Intent.ACTION_SCREEN_OFF));
        assertTrue(theme.isFinishing());

        while (shadowOf(app).getNextStartedService() != null) ;
        // The earlier recorded service starts were drained just before this, so runWork sees only
        // the start that the idle state causes.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        runWork();
    }
}
