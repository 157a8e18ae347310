/*
 * Tests the built-in theme editor. It is opened from the first row of the default themes list,
 * recolours time, date and battery, and passes the theme drawable and row position to ShowTheme.
 * Apply stores the resource id, position and applied flag, then starts AmoldDisplayService. The
 * second test applies colours to two drawables in turn and checks that each reopening shows only
 * the newest colours saved for its own id. The tile, tapFirstRow, drawable and idle helpers come
 * from ThemeListsTest.
 */
package com.melrinex;

import static com.melrinex.ThemeListsTest.drawable;
import static com.melrinex.ThemeListsTest.idle;
import static com.melrinex.ThemeListsTest.tapFirstRow;
import static com.melrinex.ThemeListsTest.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrinex.Services.AmoldDisplayService;
import com.melrinex.Views.Activity.DefaultThemesList;
import com.melrinex.Views.Activity.EditTheme;
import com.melrinex.Views.Activity.ShowTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.data.SettingKeys;
import app.ui.data.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class EditThemeTest {

    /**
     * Picker items as the tests assert them: 1 red, 2 green, 3 blue, 4 yellow, 5 cyan. idle() runs
     * posted main-thread work so the recolouring is done before any check.
     */
    private static void pick(Activity editor, int button, int colourIndex) {
        editor.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, colourIndex, colourIndex);
        idle();
    }

    /** time, date, battery text colours and the battery icon's tint. */
    private static void assertColours(Activity a, int time, int date, int battery) {
        assertEquals(time, ((TextView) a.findViewById(R.id.clock)).getCurrentTextColor());
        assertEquals(date, ((TextView) a.findViewById(R.id.date)).getCurrentTextColor());
        assertEquals(battery, ((TextView) a.findViewById(R.id.batrytxt)).getCurrentTextColor());
        ImageView icon = a.findViewById(R.id.batryimg);
        // The battery icon's tint must follow the battery text colour.
        assertEquals(battery, ImageViewCompat.getImageTintList(icon).getDefaultColor());
    }

    private static EditTheme edit(Intent intent) {
        return Robolectric.buildActivity(EditTheme.class, intent).setup().get();
    }

    private static int background(Activity a, int view) {
        // Resource id the background drawable was created from, compared with drawable("z0") to
        // identify the theme.
        return shadowOf(a.findViewById(view).getBackground()).getCreatedFromResId();
    }

    @Test
    public void editPreviewAndApplyABuiltInTheme() throws InterruptedException {
        // Tapping the first row of the list opened by tile 0 yields the editor intent.
        EditTheme editor = edit(tapFirstRow(Robolectric.buildActivity(DefaultThemesList.class, tile(0)).setup().get()));
        int id = drawable("z0");
        assertEquals(id, background(editor, R.id.editthemeview));
        // Picks run in the opposite order to the assertion, showing each picker changes only its
        // own readout.
        pick(editor, R.id.changebatrycolor, 3);
        pick(editor, R.id.changedatecolor, 2);
        pick(editor, R.id.changetimecolor, 1);
        assertColours(editor, Color.RED, Color.GREEN, Color.BLUE);

        editor.findViewById(R.id.viewamoled).performClick();
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShowTheme.class.getName(), preview.getComponent().getClassName());
        // selectheme carries the drawable id, and Selectedposition 0 is the first row.
        assertEquals(id, preview.getIntExtra("selectheme", -1));
        assertEquals(0, preview.getIntExtra("Selectedposition", -1));
        ShowTheme shown = Robolectric.buildActivity(ShowTheme.class, preview).setup().get();
        // ShowTheme receives the colours from the editor and must display them the same way.
        assertColours(shown, Color.RED, Color.GREEN, Color.BLUE);
        assertEquals(id, background(shown, R.id.mainrv));

        editor.findViewById(R.id.apply).performClick();
        assertEquals("Your setting successfully applied", ShadowToast.getTextOfLatestToast());
        SettingsStore settings = new SettingsStore(editor);
        assertEquals(String.valueOf(id), settings.get(SettingKeys.THEME_RES_ID));
        assertEquals("0", settings.get(SettingKeys.SELECTED_POSITION));
        assertEquals("1", settings.get(SettingKeys.THEME_APPLIED));
        // The service starts asynchronously, so this polls up to 300 times with 10 ms sleeps,
        // about three seconds, until a service intent with a component appears.
        Intent service = null;
        for (int i = 0; i < 300 && (service == null || service.getComponent() == null); i++) {
            idle();
            Thread.sleep(10);
            service = shadowOf(getApplication()).getNextStartedService();
        }
        assertEquals(AmoldDisplayService.class.getName(), service.getComponent().getClassName());

        // This intent carries only showamold, yet the screen must show the applied colours and
        // drawable.
        Intent display = new Intent(editor, ShowTheme.class).putExtra("showamold", true);
        ShowTheme amoled = Robolectric.buildActivity(ShowTheme.class, display).setup().get();
        assertColours(amoled, Color.RED, Color.GREEN, Color.BLUE);
        assertEquals(id, background(amoled, R.id.mainrv));
    }

    @Test
    public void reopeningAThemeShowsItsNewestSavedColours() {
        Intent z0 = new Intent(getApplication(), EditTheme.class).putExtra("id", drawable("z0"));
        // A copy of z0 whose id extra is replaced, so only the theme differs.
        Intent z1 = new Intent(z0).putExtra("id", drawable("z1"));
        EditTheme editor = edit(z0);
        pick(editor, R.id.changebatrycolor, 1);
        editor.findViewById(R.id.apply).performClick();
        pick(editor = edit(z1), R.id.changetimecolor, 5);
        editor.findViewById(R.id.apply).performClick();
        // Reopening z0 shows its own red battery and white defaults, and none of z1's cyan.
        assertColours(editor = edit(z0), Color.WHITE, Color.WHITE, Color.RED);
        pick(editor, R.id.changedatecolor, 4);
        editor.findViewById(R.id.apply).performClick();
        // A later apply on z0 adds yellow date and keeps the earlier red battery; z1 keeps its
        // cyan time.
        assertColours(edit(z0), Color.WHITE, Color.YELLOW, Color.RED);
        assertColours(edit(z1), Color.CYAN, Color.WHITE, Color.WHITE);
    }
}
