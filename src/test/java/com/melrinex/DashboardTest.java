/*
 * Checks that the dashboard lists its ten titles in order and that only the first two rows show
 * any pro badge. Each row adds two digits to badges, one for each badge view, with 1 meaning
 * visible.
 */
package com.melrinex;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melrinex.Views.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherShowsTheTenEntriesInOrderAndBadgesTheFirstTwo() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.rv);
        List<String> titles = new ArrayList<>();
        List<RecyclerView.ViewHolder> rows = new ArrayList<>();
        // All rows are made before any is bound, as when the list lays out again.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) rows.add(list.getAdapter().createViewHolder(list, i));
        String badges = "";
        for (int i = 0; i < rows.size(); i++) {
            View row = rows.get(i).itemView;
            list.getAdapter().bindViewHolder(rows.get(i), i);
            titles.add(((TextView) row.findViewById(R.id.txt)).getText().toString());
            for (int id : new int[]{R.id.proview, R.id.protext}) badges += row.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        // Twenty digits, two per row: row 0 shows both views (11), row 1 only proview (10), and
        // rows 2 to 9 neither (00 each).
        assertEquals("11100000000000000000", badges);
        assertEquals(Arrays.asList("Simple Themes", "My Themes", "Fun Amoled", "Cute Amoled", "Love Amoled",
                "Animated", "Settings", "Bug Report", "Feedback", "Privacy Policy"), titles);
    }
}
