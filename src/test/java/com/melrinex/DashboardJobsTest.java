/*
 * Robolectric tests of what the dashboard tiles and the back key start. Each test gets a freshly
 * set-up MainActivity as a field. tile builds and binds one adapter row, and open clicks that
 * row's card and returns the next activity the shadow recorded, or null when none was started. The
 * tests cover the first seven tiles' screens, extras and pro badges, the mail and web tiles, the
 * message shown when no mail app takes the intent, and the exit dialog's four links, cancel and
 * exit.
 */
package com.melrinex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.melrinex.Utils.GridSpacingItemDecoration;
import com.melrinex.Views.Activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import app.ui.adapter.DashboardAdapter;

@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {
    private final MainActivity main = Robolectric.setupActivity(MainActivity.class);

    private View tile(int position) {
        RecyclerView list = main.findViewById(R.id.rv);
        // The row is created and bound by hand rather than taken from the laid-out list, so any
        // position can be checked without scrolling.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, position);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private Intent open(int position) {
        tile(position).findViewById(R.id.cv).performClick();
        // This takes and removes the oldest recorded start, so each open call sees only the intent
        // from its own click.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void entriesOpenTheirScreensAndTheFirstTwoShowThePro() throws Exception {
        // Extra key expected for each theme tile; index 1 has none, and index 6 lies past the
        // array, so the check below skips both.
        String[] series = {"simple", null, "FunAmoled", "CuteAmoled", "LoveAmoled", "Animated"};
        for (int i = 0; i < 7; i++) {
            Intent intent = open(i);
            // Tile 1 opens MyThemesList, tile 6 SettingScreen, and tiles 0 and 2 to 5 the shared
            // DefaultThemesList, each with its own series flag.
            Class<?> screen = i == 1 ? MyThemesList.class : i == 6 ? SettingScreen.class : DefaultThemesList.class;
            assertEquals(screen.getName(), intent.getComponent().getClassName());
            if (i < 6 && i != 1) assertTrue(intent.getBooleanExtra(series[i], false));
            assertEquals(i < 2, tile(i).findViewById(R.id.proview).getVisibility() == View.VISIBLE);
        }
        // billingClient is private, so reflection reads it to check that no product is owned under
        // test.
        Field field = DashboardAdapter.class.getDeclaredField("billingClient");
        field.setAccessible(true);
        BillingProcessor billing = (BillingProcessor) field.get(((RecyclerView) main.findViewById(R.id.rv)).getAdapter());
        assertTrue(billing.listOwnedProducts().isEmpty());
    }

    @Test
    public void mailAndWebEntries() {
        String[] subjects = {"Fun Amoled Bug Report", "Fun Amoled Feedback"};
        for (int i = 0; i < 2; i++) {
            Intent mail = open(7 + i);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto:", mail.getDataString());
            assertEquals("support@apps.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals(subjects[i], mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
        assertTrue(open(9).getDataString().startsWith("https://www.freeprivacypolicy.com/privacy/"));
    }

    @Test
    public void withoutAMailAppTheMailEntriesShowTheMessage() {
        // With checkActivities on, starting an activity that no app handles fails, as it does on a
        // device without a mail app.
        shadowOf(main.getApplication()).checkActivities(true);
        for (int i = 7; i < 9; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            assertNull(open(i));
            Dialog message = ShadowDialog.getLatestDialog();
            // Each click must show a new dialog, so the latest dialog has to differ from the one
            // seen before.
            assertNotSame(before, message);
            assertEquals("Pleas install Gmail or other Email Apps",
                    ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        }
    }

    @Test
    public void backShowsTheExitDialog() {
        String[] links = {"details?id=com.imageclock", "details?id=com.dreamclock",
                "details?id=com.digitalclockondisplay", "search?q=pub:Example Apps Studio"};
        main.onBackPressed();
        // Runs the queued main-thread work so the dialog is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.rv);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingItemDecoration);
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            grid.getChildAt(i).findViewById(R.id.imgv).performClick();
            assertEquals("market://" + links[i], shadowOf(main).getNextStartedActivity().getDataString());
        }
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog, and the activity stays.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(main.isFinishing());
    }
}
