/*
 * Builds a full-screen preview of one built-in background with time, date and battery text,
 * restores the colours last saved for that background, and lets the user recolour each text from a
 * floating menu. onClick reads the current text colours as the values to save or preview, so it
 * relies on onCreate having set up every view. Apply inserts a saved row, records the background
 * in SettingsStore as the applied built-in theme and enqueues a tagged one-time work request. The
 * preview button passes the same colours to ShowTheme as extras.
 */
package com.melrinex.Views.Activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.ui.data.SettingKeys;
import app.ui.data.SettingsStore;
import app.ui.data.ThemeRepository;

import com.melrinex.Activeandroid.ThemeSaved;
import com.melrinex.R;
import com.melrinex.Services.WorkManagers;
import com.melrinex.Utils.DisplayHelper;

import java.util.List;

/**
 * Editor of a built-in theme (the drawable in the "id" extra): colours of time, date and battery,
 * preview in ShowTheme, and apply. Same layout as EditMyTheme, without an image to change.
 */
public class EditTheme extends AppCompatActivity implements View.OnClickListener {

    /**
     * Drawable id from the "id" extra; it is 0 when the extra is absent, and that 0 is then also
     * what gets saved and applied.
     */
    private int themeResId;
    /**
     * Whether the three menu entries show, so the fab can toggle them; setFabMenu is the only
     * writer.
     */
    private boolean fabMenuOpen = false;
    private View fabLayout1, fabLayout2, fabLayout3, fabBackgroundLayout;
    private TextView dateText, batteryText, timeText;
    private ImageView batteryIcon;
    private SettingsStore preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_theme);
        themeResId = getIntent().getIntExtra("id", 0);
        preferences = new SettingsStore(this);

        View themeView = findViewById(R.id.editthemeview);
        themeView.setBackgroundResource(themeResId);
        timeText = themeView.findViewById(R.id.clock);
        dateText = themeView.findViewById(R.id.date);
        batteryText = themeView.findViewById(R.id.batrytxt);
        batteryIcon = themeView.findViewById(R.id.batryimg);
        fabLayout1 = findViewById(R.id.fabLayout1);
        fabLayout2 = findViewById(R.id.fabLayout2);
        fabLayout3 = findViewById(R.id.fabLayout3);
        fabBackgroundLayout = findViewById(R.id.fabBGLayout);
        // Hides the background-change entry, since a built-in theme's background is fixed by the
        // extra.
        findViewById(R.id.changetheme).setVisibility(View.GONE);
        // One listener serves all these views, and onClick tells them apart by id.
        int[] clickable = {R.id.apply, R.id.fab, R.id.changetimecolor, R.id.changedatecolor,
                R.id.changebatrycolor, R.id.viewamoled, R.id.fabBGLayout};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }

        dateText.setTextSize(40);
        batteryText.setTextSize(40);
        timeText.setTextSize(80);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/19.otf");
        timeText.setTypeface(face);
        dateText.setTypeface(face);
        batteryText.setTypeface(face);
        DisplayHelper.setDateText(dateText);
        // The level is read once when the screen opens and is not updated afterwards.
        batteryText.setText(String.valueOf(DisplayHelper.getBatteryLevel(this)) + "%");

        // The newest saved row of this theme gives back its colours.
        List<ThemeSaved> saved = ThemeRepository.getThemesByResId(0, themeResId);
        // With no saved row, the layout's own colours stay, and those are what Apply saves.
        if (saved.size() > 0) {
            timeText.setTextColor(saved.get(0).TimeColor);
            dateText.setTextColor(saved.get(0).DateColor);
            batteryText.setTextColor(saved.get(0).BattryColor);
            // The icon tint follows the battery text colour, as the picker does for the battery
            // entry.
            ImageViewCompat.setImageTintList(batteryIcon, ColorStateList.valueOf(saved.get(0).BattryColor));
        }
    }

    private void setFabMenu(boolean open) {
        fabMenuOpen = open;
        // One visibility value for the three entries and the dimmed background keeps them showing
        // or hidden together.
        int visibility = open ? View.VISIBLE : View.GONE;
        fabLayout1.setVisibility(visibility);
        fabLayout2.setVisibility(visibility);
        fabLayout3.setVisibility(visibility);
        fabBackgroundLayout.setVisibility(visibility);
        // Same places as EditMyTheme's menu, without the animation.
        fabLayout1.setTranslationY(open ? -getResources().getDimension(R.dimen.standard_55) : 0);
        fabLayout2.setTranslationY(open ? -getResources().getDimension(R.dimen.standard_100) : 0);
        fabLayout3.setTranslationY(open ? -getResources().getDimension(R.dimen.standard_145) : 0);
    }

    @Override
    public void onClick(View view) {
        // Colours are read from the views on every click, so whatever the pickers last set is what
        // Apply saves and the preview shows.
        int timeColor = timeText.getCurrentTextColor();
        int dateColor = dateText.getCurrentTextColor();
        int batteryColor = batteryText.getCurrentTextColor();
        switch (view.getId()) {
            case R.id.apply:
                // saveNewTheme always inserts, so each Apply adds one more row; onCreate reads
                // back only the newest.
                ThemeRepository.saveNewTheme(0, themeResId, timeColor, dateColor, batteryColor, "", null);
                // Values are stored as strings because SettingsStore keeps only strings; "0" in
                // SELECTED_POSITION marks a built-in theme.
                preferences.put(SettingKeys.THEME_RES_ID, String.valueOf(themeResId));
                preferences.put(SettingKeys.SELECTED_POSITION, "0");
                preferences.put(SettingKeys.THEME_APPLIED, "1");
                // The request carries the tag "canceltag", so the work can be looked up or
                // cancelled by tag.
                WorkManager.getInstance().enqueue(new OneTimeWorkRequest.Builder(WorkManagers.class)
                        .addTag("canceltag")
                        .build());
                Toast.makeText(this, "Your setting successfully applied", Toast.LENGTH_LONG).show();
                break;
            case R.id.viewamoled:
                Intent intent = new Intent(this, ShowTheme.class);
                intent.putExtra("selectheme", themeResId);
                intent.putExtra("Selectedposition", 0);
                intent.putExtra("timecolor", timeColor);
                intent.putExtra("datetextColor", dateColor);
                intent.putExtra("batrycolor", batteryColor);
                EditMyTheme.startActivitySafely(this, intent);
                break;
            case R.id.fab:
                setFabMenu(!fabMenuOpen);
                break;
            case R.id.changetimecolor:
                // A false last argument leaves the battery icon untinted; the menu closes at once
                // while the dialog stays open.
                DisplayHelper.showColorPicker(this, timeText, true, batteryIcon, false);
                setFabMenu(false);
                break;
            case R.id.changedatecolor:
                DisplayHelper.showColorPicker(this, dateText, true, batteryIcon, false);
                setFabMenu(false);
                break;
            case R.id.changebatrycolor:
                // A true last argument tints batteryIcon along with the battery text, keeping them
                // matched.
                DisplayHelper.showColorPicker(this, batteryText, false, batteryIcon, true);
                setFabMenu(false);
                break;
            // A tap on the dimmed background behind the menu only closes the menu.
            case R.id.fabBGLayout:
                setFabMenu(false);
                break;
        }
    }
}
