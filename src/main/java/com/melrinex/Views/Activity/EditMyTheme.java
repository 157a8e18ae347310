/*
 * Edits a theme made of a background image with time, date and battery text drawn over it, plus a
 * floating button menu to recolor those texts and pick a new image. onCreate calls initViews,
 * which wires the buttons to onClick. When the intent carries an imageUri, initViews also loads
 * that image and any colors saved for it through ThemeRepository. A newly picked image arrives in
 * onActivityResult and is held in selectedUri, while imageUri keeps the intent's value. Apply
 * saves or updates the theme record, writes settings and enqueues a one-time WorkManager job; the
 * preview button sends the current colors and image to ShowTheme.
 */
package com.melrinex.Views.Activity;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.ui.adapter.NotificationAdapter;
import app.ui.data.SettingKeys;
import app.ui.data.SettingsStore;
import app.ui.data.ThemeRepository;
import app.ui.model.NotificationItem;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeBannerAd;
import com.melrinex.Activeandroid.ThemeSaved;
import com.melrinex.R;
import com.melrinex.Services.WorkManagers;
import com.melrinex.Utils.DialogHelper;
import com.melrinex.Utils.DisplayHelper;
import com.melrinex.Utils.PermissionUtils;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditMyTheme extends AppCompatActivity implements View.OnClickListener {

    /**
     * fabMain opens and closes the menu; each of the other buttons triggers one action in onClick.
     */
    FloatingActionButton fabMain, fabChangeTheme, fabBatteryColor, fabDateColor, fabTimeColor,fabViewAmoled;
    LinearLayout fabLayout1, fabLayout2, fabLayout3;
    View fabBackgroundLayout, appBar;
    private View imageNotFoundView;
    AppCompatButton applyButton;
    DisplayHelper displayHelper;
    /**
     * True while the menu is shown; the hide animation checks it when it ends, so reopening the
     * menu mid-animation keeps the rows visible.
     */
    boolean fabMenuOpen = false;
    TextView dateText, batteryText, timeText;
    /**
     * Image uri from the launching intent; it is passed as the original uri when updating a saved
     * theme.
     */
    Uri imageUri;
    /**
     * Current background image; it starts equal to imageUri and is replaced by each successful
     * picker result.
     */
    Uri selectedUri;
    SettingsStore preferences;
    ArrayList<NotificationItem> notificationItems;
    NotificationAdapter iconAdapter;
    NotificationItem currentItem;
    RecyclerView recyclerView;
    private NativeBannerAd nativeBannerAd;
    private InterstitialAd interstitialAd;
    /**
     * Colors copied from the text views by saveTextColors just before they are saved or passed on.
     */
    private int dateColor, timeColor, batteryColor;
    private ImageView batteryIcon, themeInfoIcon;
    private ThemeRepository themeDatabase;
    private View themeView;
    /**
     * newTheme and updateTheme are read from the intent only when it carries an imageUri extra.
     */
    public Boolean newTheme;
    /**
     * Matched in onActivityResult to recognise the image picker's result.
     */
    private int imageRequestCode = 2;
    /**
     * All three must be granted before the picker opens; otherwise onClick requests them with
     * request code 1.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public Boolean updateTheme;
    List<ThemeSaved> savedThemes;


    /**
     * Appends three sample icons, in order, to the list behind iconAdapter; afterwards currentItem
     * points at the last one added.
     */
    private void addDefaultIcons() {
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


    /**
     * Resolves selectedUri to a file path through DisplayHelper and sets the decoded file as the
     * preview background; if no path comes back, the not-found view is shown instead.
     */
    private void loadBackgroundImage() {
        String path = displayHelper.getPath(selectedUri, this);
        if (path != null) {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded.
            Bitmap bitmap = BitmapFactory.decodeFile(new File(path).getAbsolutePath());
            BitmapDrawable bg = new BitmapDrawable(getResources(), bitmap);
            themeView.setBackground(bg);
        } else {
            imageNotFoundView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads back the colors the pickers left on the text views, so apply and preview use what is
     * on screen.
     */
    private void saveTextColors() {
        dateColor = dateText.getCurrentTextColor();
        batteryColor = batteryText.getCurrentTextColor();
        timeColor = timeText.getCurrentTextColor();
    }

    /**
     * Enqueues one WorkManager job running WorkManagers, tagged "canceltag" so WorkManager can
     * find it under that tag.
     */
    private void scheduleDisplayService() {
        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(WorkManagers.class)
                .addTag("canceltag")
                .build();
        WorkManager.getInstance().enqueue(workRequest);
    }

    /**
     * Clears the flag first, then rotates the main button back 180 degrees and slides the three
     * rows back to zero offset. The rows are hidden only when the animation ends.
     */
    private void hideFabMenu() {
        fabMenuOpen = false;
        fabBackgroundLayout.setVisibility(View.GONE);
        fabMain.animate().rotationBy(-180);
        fabLayout2.animate().translationY(0);
        fabLayout1.animate().translationY(0);
        // The listener is attached only to fabLayout3's animation; when that animation ends, all
        // three rows are hidden.
        fabLayout3.animate().translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Skips hiding if showFabMenu ran again before this animation finished.
                if (!fabMenuOpen) {
                    fabLayout2.setVisibility(View.GONE);
                    fabLayout3.setVisibility(View.GONE);
                    fabLayout1.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Finds and wires the views, sets text sizes and one bundled typeface, builds the horizontal
     * icon list, and fills in the date and battery level. If the intent carries imageUri, it also
     * loads that image and its saved colors.
     */
    @SuppressLint("RestrictedApi")
    private void initViews() {

        themeView = findViewById(R.id.editthemeview);
        fabLayout2 = findViewById(R.id.fabLayout2);
        fabLayout3 = findViewById(R.id.fabLayout3);
        fabLayout1 = findViewById(R.id.fabLayout1);
        appBar = findViewById(R.id.appbar);
        applyButton = appBar.findViewById(R.id.apply);
        applyButton.setOnClickListener(this);
        timeText = themeView.findViewById(R.id.clock);
        preferences = new SettingsStore(this);

        fabMain = findViewById(R.id.fab);
        fabMain.setOnClickListener(this);
        fabDateColor = findViewById(R.id.changedatecolor);
        fabDateColor.setOnClickListener(this);
        fabBatteryColor = findViewById(R.id.changebatrycolor);
        fabBatteryColor.setOnClickListener(this);
        fabTimeColor = findViewById(R.id.changetimecolor);
        fabTimeColor.setOnClickListener(this);
        fabChangeTheme = findViewById(R.id.changetheme);
        fabChangeTheme.setOnClickListener(this);
        fabBackgroundLayout = findViewById(R.id.fabBGLayout);
        fabBackgroundLayout.setOnClickListener(this);
        imageNotFoundView = themeView.findViewById(R.id.imagenotfound);
        fabViewAmoled = findViewById(R.id.viewamoled);
        fabViewAmoled.setOnClickListener(this);

        dateText = themeView.findViewById(R.id.date);
        themeInfoIcon = themeView.findViewById(R.id.themeinfo);
        themeInfoIcon.setOnClickListener(this);

        batteryText = themeView.findViewById(R.id.batrytxt);
        batteryIcon = themeView.findViewById(R.id.batryimg);
        displayHelper = new DisplayHelper();
        // These sizes are in sp, the unit setTextSize(float) uses.
        dateText.setTextSize(40);
        batteryText.setTextSize(40);
        timeText.setTextSize(80);

        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/19.otf");
        timeText.setTypeface(face);
        dateText.setTypeface(face);
        batteryText.setTypeface(face);

        recyclerView = themeView.findViewById(R.id.rv);
        notificationItems = new ArrayList<>();
        themeDatabase = new ThemeRepository();

        LinearLayoutManager pageLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        recyclerView.setLayoutManager(pageLayoutManager);

        iconAdapter = new NotificationAdapter(this, notificationItems);
        recyclerView.setAdapter(iconAdapter);

        DisplayHelper.setDateText(dateText);
        // The battery level is shown as a number followed by %, for example 73%.
        batteryText.setText(String.valueOf(DisplayHelper.getBatteryLevel(this)) + "%");
        // Only an intent with imageUri sets the theme flags and shows the change-image button.
        if (getIntent().getStringExtra("imageUri") != null) {
            imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
            newTheme = getIntent().getBooleanExtra("Newtheme", false);
            updateTheme = getIntent().getBooleanExtra("updatetheme", false);

            // Both uris start equal and differ only after the user picks another image.
            selectedUri = imageUri;
            fabChangeTheme.setVisibility(View.VISIBLE);
            loadBackgroundImage();
            // Relies on selectedUri being set just above, because it is the lookup key.
            loadSavedTheme();
        }

        addDefaultIcons();
        themeInfoIcon.setVisibility(View.VISIBLE);

    }

    /**
     * Passes 6 and the image uri string to ThemeRepository.findThemes. The first match supplies
     * the time, battery and date colors, and the battery color also tints the battery icon. With
     * no match, the layout's colors stay.
     */
    private void loadSavedTheme() {
        savedThemes = ThemeRepository.findThemes(6, selectedUri.toString());
        if (savedThemes.size() > 0) {
            timeText.setTextColor(savedThemes.get(0).TimeColor);
            batteryText.setTextColor(savedThemes.get(0).BattryColor);
            dateText.setTextColor(savedThemes.get(0).DateColor);
            ImageViewCompat.setImageTintList(batteryIcon, ColorStateList.valueOf(savedThemes.get(0).BattryColor));
        }

    }

    /**
     * Makes the rows and backdrop visible before animating, then rotates the main button 180
     * degrees and moves each row upward by its own dimension resource.
     */
    private void showFabMenu() {
        fabMenuOpen = true;
        fabLayout2.setVisibility(View.VISIBLE);
        fabLayout3.setVisibility(View.VISIBLE);
        fabLayout1.setVisibility(View.VISIBLE);
        fabBackgroundLayout.setVisibility(View.VISIBLE);
        fabMain.animate().rotationBy(180);
        fabLayout2.animate().translationY(-getResources().getDimension(R.dimen.standard_100));
        fabLayout3.animate().translationY(-getResources().getDimension(R.dimen.standard_145));
        fabLayout1.animate().translationY(-getResources().getDimension(R.dimen.standard_55));

    }

    /**
     * Acts only on the picker's request code with RESULT_OK; any other result leaves the preview
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == imageRequestCode && resultCode == RESULT_OK) {
            imageNotFoundView.setVisibility(View.GONE);
            try {
                // With multiple selection allowed, the picks can arrive in ClipData instead of
                // getData, so the first clip item is used. A null result or clip throws and is
                // caught below, which shows the not-found view.
                selectedUri = result.getData() != null ? result.getData() : result.getClipData().getItemAt(0).getUri();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Keeps only the read grant from the result flags and persists it, so the uri
                    // stays readable later. takePersistableUriPermission throws SecurityException
                    // if the grant is not persistable, and the catch below handles that.
                    final int takeFlags = result.getFlags()
                            & (Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(selectedUri, takeFlags);
                }
                loadBackgroundImage();


            } catch (Exception error) {
                error.printStackTrace();
                imageNotFoundView.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.apply:
                // Colors are captured first so the stored record matches what is on screen.
                saveTextColors();
                if (newTheme) {
                    // A new theme is stored with an empty string argument and the picked uri. An
                    // update passes both the picked uri string and the original one from the
                    // intent.
                    ThemeRepository.saveNewTheme(1, 0, timeColor, dateColor, batteryColor, "", selectedUri);
                } else if (updateTheme) {
                    ThemeRepository.updateSavedTheme(1, 0, timeColor, dateColor, batteryColor, selectedUri.toString(), imageUri.toString());
                }
                // Marks position 1 and the applied flag in settings, starts the background job,
                // and records the picked image's uri.
                preferences.put(SettingKeys.SELECTED_POSITION, "1");
                preferences.put(SettingKeys.THEME_APPLIED, "1");
                scheduleDisplayService();
                preferences.put(SettingKeys.IMAGE_URI, selectedUri.toString());
                Toast.makeText(this, "Your setting successfully applied", Toast.LENGTH_LONG).show();
                break;
            case R.id.viewamoled:
                Intent intent = new Intent(EditMyTheme.this, ShowTheme.class);
                saveTextColors();
                intent.putExtra("datetextColor", dateColor);
                intent.putExtra("batrycolor", batteryColor);
                intent.putExtra("timecolor", timeColor);
                // selectedUri is null when the activity opened without an imageUri and nothing was
                // picked; the extra is then left out.
                if (selectedUri != null) {
                    intent.putExtra("imageUri", selectedUri.toString());
                }
                startActivitySafely(EditMyTheme.this, intent);
                break;
            case R.id.fab:
                if (!fabMenuOpen)
                    showFabMenu();
                else
                    hideFabMenu();
                break;
            case R.id.changetimecolor:
                // The three color cases differ only in the target view and the two boolean
                // arguments; only the battery case passes true for the last one.
                DisplayHelper.showColorPicker(this, timeText, true, batteryIcon, false);
                hideFabMenu();
                break;
            case R.id.changedatecolor:
                DisplayHelper.showColorPicker(this, dateText, true, batteryIcon, false);
                hideFabMenu();
                break;
            case R.id.changebatrycolor:
                DisplayHelper.showColorPicker(this, batteryText, false, batteryIcon, true);
                hideFabMenu();
                break;
            case R.id.changetheme:
                // Opens the picker only when every permission is held; otherwise it asks for them
                // instead.
                if (PermissionUtils.hasAllPermissions(this, permissions)) {
                    openImagePicker();
                } else {
                    PermissionUtils.requestPermissions(this, 1, permissions);
                }
                break;
            case R.id.fabBGLayout:
                hideFabMenu();
                break;
            case R.id.themeinfo:
                DialogHelper.instance.showMessageDialog(this, getResources().getString(R.string.themeinfo));
                break;

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView, and initViews needs the layout inflated
        // above it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit_theme);
        initViews();

    }


    @Override
    public void onDestroy() {

        // Each ad is released only if it exists, before the superclass teardown.
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Opens the system image chooser only when external storage is mounted; otherwise a toast is
     * shown.
     */
    public void openImagePicker() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
                !Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING)) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and newer, ACTION_OPEN_DOCUMENT with a persistable grant lets
                // onActivityResult keep access to the uri. Multiple selection is allowed, but only
                // the first item is used.
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            }
            // Both paths ask for local content, read access and any image type.
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("image/*");
            // The chooser wraps the intent, and its result returns to onActivityResult under
            // imageRequestCode.
            startActivityForResultSafely(EditMyTheme.this, Intent.createChooser(intent, "Edit Photo"), imageRequestCode);
        } else
            Toast.makeText(EditMyTheme.this, "Something wrong, Pleas try again later", Toast.LENGTH_LONG).show();
    }

    // Logs the call and starts the activity only when an intent is given.
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Logs the call and starts the activity for a result only when an intent is given.
    public static void startActivityForResultSafely(FragmentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/support/v4/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
