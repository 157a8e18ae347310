/*
 * Shows a full-screen clock, date and battery display over a theme background, even over the lock
 * screen. The "showamold" extra picks the source. When it is true, the theme is looked up from ids
 * saved in SettingsStore, and notification icons arrive live through NotificationReceiver.
 * Otherwise the colours, background and three sample icons come straight from intent extras, as a
 * preview. A local "com.example.action.close" broadcast finishes the activity at any time.
 */
package com.melrinex.Views.Activity;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.adapter.NotificationAdapter;

import app.ui.data.SettingKeys;
import app.ui.data.SettingsStore;
import app.ui.data.ThemeRepository;
import app.ui.model.NotificationItem;

import com.melrinex.Activeandroid.ThemeSaved;
import com.melrinex.R;
import com.melrinex.Utils.DisplayHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowTheme extends AppCompatActivity {

    TextView dateText;
    TextView clockText;
    TextView batteryText;
    private int themeResId;
    Uri imageUri;
    private int dateColor;
    private int batteryColor;
    private int timeColor;
    private int selectedPosition;
    private View mainLayout;
    private ImageView batteryIcon;
    private View imageNotFoundView;
    RecyclerView recyclerView;
    ArrayList<NotificationItem> notificationItems;
    NotificationAdapter iconAdapter;
    List<ThemeSaved> themes;
    SettingsStore settings;
    DisplayHelper displayHelper;
    protected NotificationReceiver notificationReceiver;
    NotificationItem currentItem;
    /**
     * Scratch flag shared across NotificationReceiver calls; it is set during the duplicate scan
     * and reset to false once a duplicate has been skipped.
     */
    Boolean itemExists = false;
    private boolean fromSavedSettings = false;
    // AmoldDisplayService sends "com.example.action.close" on a ringing call.
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on, lets the window show over the lock screen, wakes the display and
        // dismisses a non-secure keyguard, so it can act as an always-on face.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.single_itemtheme);
        // Registered here on the local broadcast manager and removed in onDestroy, so it covers
        // the whole life of the activity, unlike NotificationReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("com.example.action.close"));

        mainLayout = findViewById(R.id.mainrv);
        dateText = findViewById(R.id.date);

        settings = new SettingsStore(this);

        batteryText = findViewById(R.id.batrytxt);
        batteryIcon = findViewById(R.id.batryimg);
        displayHelper = new DisplayHelper();
        DisplayHelper.setDateText(dateText);
        batteryText.setText(String.valueOf(DisplayHelper.getBatteryLevel(this)) + "%");
        imageNotFoundView = findViewById(R.id.imagenotfound);
        clockText = findViewById(R.id.clock);
        dateText.setTextSize(40);
        batteryText.setTextSize(40);
        clockText.setTextSize(80);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/19.otf");
        clockText.setTypeface(typeface);
        dateText.setTypeface(typeface);
        batteryText.setTypeface(typeface);

        recyclerView = findViewById(R.id.rv);
        notificationItems = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        iconAdapter = new NotificationAdapter(this, notificationItems);
        recyclerView.setAdapter(iconAdapter);

        // On the saved path, the theme id and position must be stored as decimal integers, since
        // parseInt throws otherwise.
        fromSavedSettings = getIntent().getBooleanExtra("showamold", false);

        if (fromSavedSettings) {
            themeResId = Integer.parseInt(settings.get(SettingKeys.THEME_RES_ID));
            selectedPosition = Integer.parseInt(settings.get(SettingKeys.SELECTED_POSITION));
            imageUri = Uri.parse(settings.get(SettingKeys.IMAGE_URI));
            mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            applySavedTheme();
        } else {
            // Missing colour extras default to 0, which as an ARGB int is fully transparent text.
            // Without an imageUri extra, "selectheme" must carry a valid drawable id for the
            // background.
            themeResId = getIntent().getIntExtra("selectheme", 0);
            dateColor = getIntent().getIntExtra("datetextColor", 0);
            batteryColor = getIntent().getIntExtra("batrycolor", 0);
            timeColor = getIntent().getIntExtra("timecolor", 0);
            selectedPosition = getIntent().getIntExtra("Selectedposition", 0);

            if (getIntent().getStringExtra("imageUri") != null) {
                imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
                // A URI that getPath cannot map to a file shows the image-not-found view instead
                // of a background.
                String path = displayHelper.getPath(imageUri, this);
                if (path != null) {
                    File imgFile = new File(path);
                    Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    Drawable d = new BitmapDrawable(getResources(), bitmap);
                    mainLayout.setBackground(d);
                } else {
                    imageNotFoundView.setVisibility(View.VISIBLE);
                }
            } else {
                mainLayout.setBackground(getResources().getDrawable(themeResId));
            }
            clockText.setTextColor(timeColor);
            batteryText.setTextColor(batteryColor);
            dateText.setTextColor(dateColor);
            ImageViewCompat.setImageTintList(batteryIcon, ColorStateList.valueOf(batteryColor));
            addDefaultIcons();
        }

    }

    private void applySavedTheme() {
        themes = new ArrayList<>();
        // Position 0 looks up a built-in drawable theme by resource id, and position 1 looks up a
        // photo theme by its URI string. Any other position leaves the list empty, so the fallback
        // below uses themeResId.
        if (selectedPosition == 0) {
            themes = ThemeRepository.getThemesByResId(0, themeResId);
        } else if (selectedPosition == 1) {
            themes = ThemeRepository.getThemesByImage(1, imageUri.toString());
        }
        // Only the first matching row is used; its colours and ImgPath override the ids read from
        // settings.
        if (themes.size() > 0) {
            clockText.setTextColor(themes.get(0).TimeColor);
            batteryText.setTextColor(themes.get(0).BattryColor);
            dateText.setTextColor(themes.get(0).DateColor);
            ImageViewCompat.setImageTintList(batteryIcon, ColorStateList.valueOf(themes.get(0).BattryColor));
            if (themes.get(0).ImgPath != null) {
                imageUri = Uri.parse(themes.get(0).ImgPath);
                String path = displayHelper.getPath(imageUri, this);
                if (path != null) {
                    File imgFile = new File(path);
                    Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    Drawable d = new BitmapDrawable(getResources(), bitmap);
                    mainLayout.setBackground(d);
                } else {
                    imageNotFoundView.setVisibility(View.VISIBLE);
                }
            } else {
                mainLayout.setBackground(getResources().getDrawable(themeResId));
            }
        } else {
            mainLayout.setBackground(getResources().getDrawable(themeResId));
        }
    }

    public class NotificationReceiver extends BroadcastReceiver {
        public NotificationReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Each broadcast must carry a "package" string, because it is compared with
                    // equals once the list is not empty. The small-icon extra is read as an int
                    // resource id.
                    String packageName = bundle.getString("package");
                    int iconResId = bundle.getInt(Notification.EXTRA_SMALL_ICON);

                    // Adds at most one icon per package. For example, broadcasts from packages A,
                    // A and B leave [A, B]; the second A sets itemExists, adds nothing and then
                    // clears the flag for the next call.
                    if (notificationItems.size() >= 1) {
                        for (int i = 0; i < notificationItems.size(); i++) {
                            if (packageName.equals(notificationItems.get(i).getPackageName())) {
                                itemExists = true;
                            }
                        }

                        if (!itemExists) {
                            currentItem = new NotificationItem();
                            currentItem.setPackageName(packageName);
                            currentItem.setNotificationIcon(iconResId);
                            notificationItems.add(currentItem);
                            iconAdapter.notifyDataSetChanged();
                        } else {
                            itemExists = false;
                        }
                    } else {
                        currentItem = new NotificationItem();
                        currentItem.setPackageName(packageName);
                        currentItem.setNotificationIcon(iconResId);
                        notificationItems.add(currentItem);
                        iconAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void addDefaultIcons() {
        // These items carry only a drawable id and no package name, so a broadcast package never
        // matches them in the duplicate scan.
        currentItem = new NotificationItem();
        currentItem.setIconResId(R.drawable.whatsapp);
        notificationItems.add(currentItem);
        currentItem = new NotificationItem();
        currentItem.setIconResId(R.drawable.fb);
        notificationItems.add(currentItem);
        currentItem = new NotificationItem();
        currentItem.setIconResId(R.drawable.insta);
        notificationItems.add(currentItem);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same two checks as onResume, so the receiver is unregistered only on the path
        // where it was registered.
        if (fromSavedSettings) {
            if (settings.get(SettingKeys.NOTIFICATION).contains("1")) {
                unregisterReceiver(notificationReceiver);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fromSavedSettings) {
            if (settings.get(SettingKeys.NOTIFICATION).contains("1")) {
                if (notificationReceiver == null) {
                    notificationReceiver = new NotificationReceiver();
                }
                // Registered on the context, not the local broadcast manager, so
                // SettingKeys.NOTIFICATION_ACTION must arrive as a normal broadcast. The receiver
                // is listening only while the activity is resumed.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(SettingKeys.NOTIFICATION_ACTION);
                registerReceiver(notificationReceiver, intentFilter);
            }
        }
    }
}
