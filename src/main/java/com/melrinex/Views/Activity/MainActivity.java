/*
 * Builds ten dashboard tiles from parallel title and icon arrays and shows them, two per row,
 * through DashboardAdapter, which decides by position what each tile opens. onCreate also lets
 * AppRater count this launch. The back key shows an exit dialog instead of finishing at once.
 */
package com.melrinex.Views.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.ui.adapter.DashboardAdapter;
import app.ui.model.PromoItem;

import com.melrinex.R;
import com.melrinex.Utils.AppRater;
import com.melrinex.Utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard, the app's start. Its entries follow the order DashboardAdapter.openScreen
 * switches on.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // titles and icons are read by the same index, so both arrays must keep the same length
        // and order; a shorter icons array would throw in the loop.
        String[] titles = {"Simple Themes", "My Themes", "Fun Amoled", "Cute Amoled", "Love Amoled",
                "Animated", "Settings", "Bug Report", "Feedback", "Privacy Policy"};
        int[] icons = {R.drawable.dash_simple, R.drawable.dash_mythemes, R.drawable.dash_fun, R.drawable.dash_cute,
                R.drawable.dash_love, R.drawable.dash_animated, R.drawable.dash_settings, R.drawable.dash_bug,
                R.drawable.dash_feedback, R.drawable.dash_privacy};
        List<PromoItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            PromoItem item = new PromoItem();
            item.setTitle(titles[i]);
            item.setIconRes(icons[i]);
            items.add(item);
        }
        RecyclerView recyclerView = findViewById(R.id.rv);
        // With two columns, tiles fill row by row, so positions 0 and 1 share the top row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new DashboardAdapter(this, items));
        AppRater.checkLaunchCount(this);
    }

    @Override
    public void onBackPressed() {
        // The dialog's Exit finishes this activity.
        DialogHelper.showThemeDialog(this);
    }
}
