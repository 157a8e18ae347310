/*
 * Tests the settings screen reached from dashboard tile 6. stored reads keys through SettingsStore
 * and joins their values with spaces, so one string compares several settings at once. The first
 * test checks that radio and switch clicks are stored immediately, while charging value and
 * brightness are stored only by their save buttons, and that a new screen shows all of them. The
 * second checks the expand arrows, and that releasing the brightness bar sets only this window's
 * brightness. The third checks that the notification switch follows the system's enabled-listener
 * list once the settings page returns.
 */
package com.melrinex;

import static app.ui.data.SettingKeys.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import app.ui.data.SettingsStore;

import com.melrinex.Services.NLService;
import com.melrinex.Views.Activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static String stored(String... keys) {
        String values = "";
        // Values are joined with a trailing space each, and trim drops the last one, so three keys
        // give "a b c".
        for (String key : keys) values += new SettingsStore(RuntimeEnvironment.getApplication()).get(key) + " ";
        return values.trim();
    }

    @Test
    public void tileSixStoresEachSettingAndReopeningShowsIt() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = main.findViewById(R.id.rv);
        RecyclerView.ViewHolder tile = list.getAdapter().createViewHolder(list, 6);
        list.getAdapter().bindViewHolder(tile, 6);
        tile.itemView.findViewById(R.id.cv).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(SettingScreen.class, intent).setup().get();

        // Always-on discharging is clicked before charging, and the stored result leaves only
        // charging on.
        for (int id : new int[]{R.id.singletaptrue, R.id.doubletaptrue, R.id.alwaysondischarging, R.id.alwaysoncharging}) {
            screen.findViewById(id).performClick();
        }
        ((EditText) screen.findViewById(R.id.chargingvalue)).setText("30");
        ((SeekBar) screen.findViewById(R.id.brightbar)).setProgress(128);
        // Charging value and brightness still read "0": typing and dragging alone store nothing.
        assertEquals("1 1 0 1 0 0 0", stored(SINGLE_TAP, DOUBLE_TAP, ALWAYS_ACTIVE, ALWAYS_ON_CHARGING,
                ALWAYS_ON_DISCHARGING, CHARGING_VALUE, BRIGHTNESS));
        screen.findViewById(R.id.savecharging).performClick();
        screen.findViewById(R.id.savebrightness).performClick();
        // Only the save buttons store the typed value and the bar position.
        assertEquals("30 128", stored(CHARGING_VALUE, BRIGHTNESS));

        Activity again = Robolectric.buildActivity(SettingScreen.class, intent).setup().get();
        String checked = "";
        for (int id : new int[]{R.id.singletaptrue, R.id.doubletaptrue, R.id.alwaysactive, R.id.alwaysoncharging}) {
            checked += ((CompoundButton) again.findViewById(id)).isChecked() ? 1 : 0;
        }
        assertEquals("1101", checked);
        // A stored brightness of 128 is shown as 50 %, matching 128 out of 255 as a whole percent.
        assertEquals("30 50 %", ((TextView) again.findViewById(R.id.chargingvalue)).getText() + " "
                + ((TextView) again.findViewById(R.id.brighttxt)).getText());
    }

    @Test
    public void arrowsTogglePanelsAndReleasingTheBarDimsOnlyThisWindow() {
        SettingScreen screen = Robolectric.setupActivity(SettingScreen.class);
        int[] arrowAndPanel = {R.id.controldisplay, R.id.radiogroup, R.id.controllbright, R.id.controlbr,
                R.id.controllcharging, R.id.savelv};
        // Steps of two pair each arrow with the panel it opens and closes.
        for (int i = 0; i < 6; i += 2) {
            screen.findViewById(arrowAndPanel[i]).performClick();
            assertTrue(screen.findViewById(arrowAndPanel[i + 1]).isShown());
            screen.findViewById(arrowAndPanel[i]).performClick();
            assertFalse(screen.findViewById(arrowAndPanel[i + 1]).isShown());
        }
        SeekBar bar = screen.findViewById(R.id.brightbar);
        bar.setProgress(5);
        screen.onStopTrackingTouch(bar);
        // Progress 5 must give a window brightness of 10/255 within 1e-4, while the stored
        // brightness stays "0" because nothing was saved.
        assertEquals(10 / 255f, screen.getWindow().getAttributes().screenBrightness, 1e-4);
        assertEquals("0", stored(BRIGHTNESS));
    }

    @Test
    public void notificationSwitchFollowsWhetherTheListenerIsReallyEnabled() {
        SettingScreen screen = Robolectric.setupActivity(SettingScreen.class);
        CompoundButton toggle = screen.findViewById(R.id.turnonnoti);
        String listener = new ComponentName(screen, NLService.class).flattenToString();
        // On return: switched on and enabled; switched off, still enabled; withdrawn; switched on, not granted.
        for (String enabled : new String[]{listener, listener, "", ""}) {
            toggle.performClick();
            Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
            assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, opened.getAction());
            // The system setting is written before the result is delivered, so the screen sees the
            // new value when it handles the return.
            Settings.Secure.putString(screen.getContentResolver(), "enabled_notification_listeners", enabled);
            shadowOf(screen).receiveResult(opened, Activity.RESULT_CANCELED, null);
            // The switch and the stored NOTIFICATION flag follow whether the listener is enabled,
            // whatever the switch was set to before.
            assertEquals(!enabled.isEmpty(), toggle.isChecked());
            assertEquals(enabled.isEmpty() ? "0" : "1", stored(NOTIFICATION));
            // Handling the result must not open the settings page a second time.
            assertNull(shadowOf(screen).getNextStartedActivityForResult());
        }
    }
}
