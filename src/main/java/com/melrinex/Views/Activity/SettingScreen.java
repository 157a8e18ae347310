/*
 * Edits the display preferences kept in SettingsStore as "1"/"0" strings or plain text:
 * notification access, single and double tap, display mode, brightness and a charging value.
 * onCreate binds every view to this one class as listener, then copies the stored values back into
 * the controls. Tap switches and the display-mode radios write through as soon as they change.
 * Brightness and the charging value are written only by their save buttons. The notification flag
 * is written only after returning from the system listener settings, so the stored value follows
 * the real grant rather than the switch position.
 */
package com.melrinex.Views.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import app.ui.data.SettingKeys;
import app.ui.data.SettingsStore;

import com.facebook.ads.NativeBannerAd;
import com.melrinex.R;
import com.melrinex.Utils.PermissionUtils;
import com.safedk.android.utils.Logger;

public class SettingScreen extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    private Window window;
    /**
     * Last brightness chosen on the bar, on the 0–255 scale and held at 10 or more by
     * onProgressChanged; it stays 0 until the bar moves or a stored value is loaded.
     */
    private int brightness;

    ImageView displayToggleArrow, chargingToggleArrow, brightnessToggleArrow;
    View brightnessPanel, chargingPanel;
    AppCompatButton saveBrightnessButton, saveChargingButton;
    AppCompatTextView brightnessText;
    private AppCompatSeekBar brightnessBar;
    AppCompatEditText chargingValueInput;
    SwitchCompat notificationSwitch, singleTapSwitch, doubleTapSwitch;
    private RadioGroup displayModeGroup;
    RadioButton alwaysActiveRadio, alwaysOnChargingRadio, alwaysOnDischargingRadio;
    SettingsStore settings;
    private NativeBannerAd adBanner;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_screen;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on return from the listener settings and stores the actual access state. If access
        // was granted, the switch is turned on, and onCheckedChanged sees access already enabled,
        // so it opens nothing. If access was refused, the switch is turned off, and
        // onCheckedChanged sees access disabled, so again nothing opens.
        if (PermissionUtils.isNotificationListenerEnabled(this)) {
            settings.put(SettingKeys.NOTIFICATION, "1");
            notificationSwitch.setChecked(true);
        } else {
            settings.put(SettingKeys.NOTIFICATION, "0");
            notificationSwitch.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            // Turning on opens the system listener settings only if access is not yet granted.
            // Turning off opens them only if access is granted, so the user can withdraw it there.
            // The flag itself is written in onActivityResult.
            case R.id.turnonnoti:
                if (b) {
                    if (!PermissionUtils.isNotificationListenerEnabled(this)) {
                        safedkStartActivityForResult(this, new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 2);
                    }
                } else if (PermissionUtils.isNotificationListenerEnabled(this)) {
                    safedkStartActivityForResult(this, new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), 2);
                }
                break;

            case R.id.singletaptrue:
                if (b) {
                    settings.put(SettingKeys.SINGLE_TAP, "1");
                } else {
                    settings.put(SettingKeys.SINGLE_TAP, "0");
                }
                break;

            case R.id.doubletaptrue:
                if (b) {
                    settings.put(SettingKeys.DOUBLE_TAP, "1");
                } else {
                    settings.put(SettingKeys.DOUBLE_TAP, "0");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.controldisplay:
                // Each header toggles its panel between GONE and VISIBLE and flips the arrow to
                // match; a panel in any other state is left unchanged.
                if (displayModeGroup.getVisibility() == View.GONE) {
                    displayModeGroup.setVisibility(View.VISIBLE);
                    displayToggleArrow.setImageDrawable(getResources().getDrawable(R.drawable.baseline_keyboard_arrow_up_black_24));
                } else if (displayModeGroup.getVisibility() == View.VISIBLE) {
                    displayModeGroup.setVisibility(View.GONE);
                    displayToggleArrow.setImageDrawable(getResources().getDrawable(R.drawable.baseline_keyboard_arrow_down_black_24));
                }
                break;

            case R.id.controllbright:
                if (brightnessPanel.getVisibility() == View.GONE) {
                    brightnessToggleArrow.setImageDrawable(getResources().getDrawable(R.drawable.baseline_keyboard_arrow_up_black_24));
                    brightnessPanel.setVisibility(View.VISIBLE);
                } else if (brightnessPanel.getVisibility() == View.VISIBLE) {
                    brightnessToggleArrow.setImageDrawable(getResources().getDrawable(R.drawable.baseline_keyboard_arrow_down_black_24));
                    brightnessPanel.setVisibility(View.GONE);
                }
                break;

            case R.id.controllcharging:
                if (chargingPanel.getVisibility() == View.GONE) {
                    chargingToggleArrow.setImageDrawable(getResources().getDrawable(R.drawable.baseline_keyboard_arrow_up_black_24));
                    chargingPanel.setVisibility(View.VISIBLE);
                } else if (chargingPanel.getVisibility() == View.VISIBLE) {
                    chargingToggleArrow.setImageDrawable(getResources().getDrawable(R.drawable.baseline_keyboard_arrow_down_black_24));
                    chargingPanel.setVisibility(View.GONE);
                }
                break;

            case R.id.savebrightness:
                // Persists the value from the last bar movement. If the bar has not moved and
                // nothing was loaded, this stores "0".
                settings.put(SettingKeys.BRIGHTNESS, String.valueOf(brightness));
                Toast.makeText(this, "Your setting successfully applied", Toast.LENGTH_LONG).show();
                break;

            case R.id.savecharging:
                // Stores the field text exactly as typed, with no parsing.
                settings.put(SettingKeys.CHARGING_VALUE, chargingValueInput.getText().toString());
                Toast.makeText(this, "Your setting successfully applied", Toast.LENGTH_LONG).show();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationSwitch = findViewById(R.id.turnonnoti);
        brightnessBar = findViewById(R.id.brightbar);
        brightnessBar.setOnSeekBarChangeListener(this);
        brightnessText = findViewById(R.id.brighttxt);
        notificationSwitch.setOnCheckedChangeListener(this);
        displayToggleArrow = findViewById(R.id.controldisplay);
        window = getWindow();


        displayToggleArrow.setOnClickListener(this);
        singleTapSwitch = findViewById(R.id.singletaptrue);
        chargingPanel = findViewById(R.id.savelv);
        settings = new SettingsStore(this);

        chargingValueInput = findViewById(R.id.chargingvalue);
        singleTapSwitch.setOnCheckedChangeListener(this);
        brightnessToggleArrow = findViewById(R.id.controllbright);
        saveBrightnessButton = findViewById(R.id.savebrightness);
        brightnessPanel = findViewById(R.id.controlbr);
        saveBrightnessButton.setOnClickListener(this);
        brightnessToggleArrow.setOnClickListener(this);
        chargingToggleArrow = findViewById(R.id.controllcharging);
        chargingToggleArrow.setOnClickListener(this);
        displayModeGroup = findViewById(R.id.radiogroup);
        displayModeGroup.setOnCheckedChangeListener(this);
        saveChargingButton = findViewById(R.id.savecharging);
        alwaysActiveRadio = findViewById(R.id.alwaysactive);
        alwaysOnChargingRadio = findViewById(R.id.alwaysoncharging);
        alwaysOnDischargingRadio = findViewById(R.id.alwaysondischarging);
        saveChargingButton.setOnClickListener(this);
        doubleTapSwitch = findViewById(R.id.doubletaptrue);
        doubleTapSwitch.setOnCheckedChangeListener(this);

        // Listeners are attached above, so the setChecked calls below also run onCheckedChanged.
        // Checking the notification switch therefore opens the listener settings if access is no
        // longer granted. The tap switches write back the same "1".
        chargingValueInput.setText(settings.get(SettingKeys.CHARGING_VALUE));

        if (settings.get(SettingKeys.NOTIFICATION).contains("1")) {
            notificationSwitch.setChecked(true);
        }

        if (settings.get(SettingKeys.DOUBLE_TAP).contains("1")) {
            doubleTapSwitch.setChecked(true);
        }

        if (settings.get(SettingKeys.SINGLE_TAP).contains("1")) {
            singleTapSwitch.setChecked(true);
        }

        // The stored brightness must be a decimal integer, since parseInt throws otherwise. For
        // example, "128" gives 128/255*100 = 50.19, shown as "50 %", and sets the bar to 128.
        if (!settings.get(SettingKeys.BRIGHTNESS).isEmpty()) {
            brightness = Integer.parseInt(settings.get(SettingKeys.BRIGHTNESS));
            float percent = (float) brightness / 255 * 100;
            brightnessText.setText((int) percent + " %");
            brightnessBar.setProgress(brightness);
        }

        // The first key holding "1" wins, in this order. Checking a radio inside the group fires
        // the group listener, which rewrites all three keys to the same values. If no key holds
        // "1", no radio is checked.
        if (settings.get(SettingKeys.ALWAYS_ACTIVE).contains("1")) {
            alwaysActiveRadio.setChecked(true);
        } else if (settings.get(SettingKeys.ALWAYS_ON_CHARGING).contains("1")) {
            alwaysOnChargingRadio.setChecked(true);
        } else if (settings.get(SettingKeys.ALWAYS_ON_DISCHARGING).contains("1")) {
            alwaysOnDischargingRadio.setChecked(true);
        }
    }

    @Override
    public void onDestroy() {
        if (adBanner != null) {
            adBanner.unregisterView();
            adBanner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress of 10 or less is held at 10, so the window is never set fully dark. For
        // example, progress 5 gives brightness 10 and shows 10/255*100 = 3.9, or "3 %"; progress
        // 255 shows "100 %".
        if (progress <= 10) {
            brightness = 10;
        } else {
            brightness = progress;
        }
        float percent = (float) brightness / 255 * 100;
        brightnessText.setText((int) percent + " %");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applies the chosen level to this window only, as a preview, once the drag ends;
        // screenBrightness is on a 0–1 scale, so 255 maps to 1.0 and 10 to about 0.04.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = brightness / (float) 255;
        window.setAttributes(layoutParams);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Keeps the three mode keys exclusive: exactly one of them holds "1" after any change. Any
        // id other than the first two, including the discharging radio, falls into the last
        // branch.
        if (checkedId == R.id.alwaysactive) {
            settings.put(SettingKeys.ALWAYS_ACTIVE, "1");
            settings.put(SettingKeys.ALWAYS_ON_CHARGING, "0");
            settings.put(SettingKeys.ALWAYS_ON_DISCHARGING, "0");
        } else if (checkedId == R.id.alwaysoncharging) {
            settings.put(SettingKeys.ALWAYS_ACTIVE, "0");
            settings.put(SettingKeys.ALWAYS_ON_CHARGING, "1");
            settings.put(SettingKeys.ALWAYS_ON_DISCHARGING, "0");
        } else {
            settings.put(SettingKeys.ALWAYS_ACTIVE, "0");
            settings.put(SettingKeys.ALWAYS_ON_CHARGING, "0");
            settings.put(SettingKeys.ALWAYS_ON_DISCHARGING, "1");
        }

    }

    // Logs the call, then starts the activity for a result unless the intent is null.
    public static void safedkStartActivityForResult(FragmentActivity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/support/v4/app/FragmentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
