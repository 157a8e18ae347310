/*
 * Robolectric tests for the theme lists reached from the dashboard. tile() clicks a dashboard tile
 * and returns the intent it starts. That intent opens DefaultThemesList, where tapFirstRow() sends
 * a real touch to the first row. The paid-series test goes through the buy dialog and FullVersion,
 * writes FULL_VERSION through a purchase callback, and then pauses and resumes the same list
 * before tapping again. The last test checks that each series' extra gives a run of consecutively
 * numbered drawables.
 */
package com.melrinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrinex.Views.Activity.DefaultThemesList;
import com.melrinex.Views.Activity.EditTheme;
import com.melrinex.Views.Activity.FullVersion;
import com.melrinex.Views.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ui.data.SettingKeys;
import app.ui.data.SettingsStore;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ThemeListsTest {

    /** Clicks a dashboard tile and returns the intent it starts. */
    static Intent tile(int position) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView rv = main.findViewById(R.id.rv);
        // The position is also passed as the view type. Creating and binding a holder by hand
        // reaches any tile without scrolling or layout.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, position);
        rv.getAdapter().bindViewHolder(holder, position);
        holder.itemView.findViewById(R.id.cv).performClick();
        // Returns null when the click started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /** A real tap on the first row, a second after anything else; returns the intent it starts. */
    static Intent tapFirstRow(Activity list) {
        RecyclerView rv = list.findViewById(R.id.analogrv);
        // Running whatever is posted during that second lets earlier work finish before the touch
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        // A down and an up at (20,20), 50 ms apart, in list coordinates go through RecyclerView's
        // own touch handling, unlike performClick.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        return shadowOf(list).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getIdentifier gives 0 for an unknown name, so a wrong name fails as a 0 in the asserts.
     */
    static int drawable(String name) {
        return getApplication().getResources()
                .getIdentifier(name, "drawable", getApplication().getPackageName());
    }

    @Test
    public void simpleListTapOpensEditTheme() {
        // Tile 0 opens the series whose first row is z0, which is "simple" in the table below.
        DefaultThemesList list = Robolectric.buildActivity(DefaultThemesList.class, tile(0)).setup().get();
        Intent edit = tapFirstRow(list);
        assertEquals(EditTheme.class.getName(), edit.getComponent().getClassName());
        assertEquals(drawable("z0"), edit.getIntExtra("id", 0));
    }

    @Test
    public void paidSeriesAskToBuyUntilTheFullVersionIsPurchased() {
        SettingsStore settings = new SettingsStore(getApplication());
        ActivityController<DefaultThemesList> controller = Robolectric.buildActivity(DefaultThemesList.class, tile(2)).setup();
        DefaultThemesList list = controller.get();
        // A null intent means the tap on a paid row started nothing, and a dialog is expected
        // instead.
        assertNull(tapFirstRow(list));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal run before isShowing is checked.
        idle();
        assertFalse(dialog.isShowing());

        assertNull(tapFirstRow(list));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent buy = shadowOf(list).getNextStartedActivity();
        assertEquals(FullVersion.class.getName(), buy.getComponent().getClassName());

        // Billing here answers unpaid: no price, and the buy button sets nothing.
        FullVersion full = Robolectric.buildActivity(FullVersion.class, buy).setup().get();
        assertEquals("Buy", ((TextView) full.findViewById(R.id.finalprice)).getText().toString());
        full.findViewById(R.id.finalprice).performClick();
        // FULL_VERSION is stored as the text "0" or "1".
        assertEquals("0", settings.get(SettingKeys.FULL_VERSION));

        // Calls the purchase callback directly with null details, as billing would on success.
        full.onProductPurchased(SettingKeys.FULL_VERSION, null);
        assertEquals("1", settings.get(SettingKeys.FULL_VERSION));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Your purchasing successfully completed", message.getText().toString());
        full.findViewById(R.id.dismiss).performClick();
        assertTrue(full.isFinishing());

        // The unlock is expected to take effect when the list resumes, so the same tap now opens
        // EditTheme with a1.
        controller.pause().resume();
        Intent edit = tapFirstRow(list);
        assertEquals(EditTheme.class.getName(), edit.getComponent().getClassName());
        assertEquals(drawable("a1"), edit.getIntExtra("id", 0));
    }

    @Test
    public void eachSeriesListsItsOwnDrawables() {
        // Each row holds the extra name, the drawable prefix, and the first and last number, both
        // inclusive. For example, Animated spans 49 to 65, which is 17 rows.
        Object[][] series = {{"FunAmoled", "a", 1, 16}, {"CuteAmoled", "a", 17, 32},
                {"LoveAmoled", "a", 33, 48}, {"Animated", "a", 49, 65}, {"simple", "z", 0, 19}};
        for (Object[] s : series) {
            Intent intent = new Intent(getApplication(), DefaultThemesList.class).putExtra((String) s[0], true);
            RecyclerView rv = Robolectric.buildActivity(DefaultThemesList.class, intent).setup().get().findViewById(R.id.analogrv);
            RecyclerView.Adapter adapter = rv.getAdapter();
            int first = (Integer) s[2];
            assertEquals((Integer) s[3] - first + 1, adapter.getItemCount());
            for (int position = 0; position < adapter.getItemCount(); position++) {
                // Every row uses view type 0, unlike tile(), which passes the position.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
                adapter.bindViewHolder(holder, position);
                ImageView image = holder.itemView.findViewById(R.id.themeimg);
                // The expected name is prefix plus number. For example, CuteAmoled at position 3
                // gives "a20". The leading "" makes + concatenate strings.
                assertEquals(drawable("" + s[1] + (first + position)), shadowOf(image.getDrawable()).getCreatedFromResId());
            }
        }
    }
}
