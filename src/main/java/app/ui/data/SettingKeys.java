package app.ui.data;

/**
 * Names of the settings kept in SettingsStore, one name per setting.
 */
public final class SettingKeys {
    /** "1" once the full version is bought; also the billing product id. */
    public static final String FULL_VERSION = "full_version";
    /** Broadcast action of a posted notification, sent by NLService to ShowTheme. */
    public static final String NOTIFICATION_ACTION = "com.melrinex.NOTIFICATION_ACTION";
    /**
     * Drawable id of the applied built-in theme, stored as its decimal string.
     */
    public static final String THEME_RES_ID = "theme_res_id";
    /** "0" for a built-in theme, "1" for a photo theme. */
    public static final String SELECTED_POSITION = "selected_position";
    public static final String IMAGE_URI = "image_uri";
    /**
     * "1" once a theme is applied from an editor; DisplayServiceTest shows that "0" makes the
     * display service stop itself.
     */
    public static final String THEME_APPLIED = "theme_applied";
    /** Battery level from which the theme is shown. */
    public static final String CHARGING_VALUE = "charging_value";
    /**
     * The three mode flags are each "1" or "0"; the tests turn on exactly one at a time.
     */
    public static final String ALWAYS_ACTIVE = "always_active";
    public static final String ALWAYS_ON_CHARGING = "always_on_charging";
    public static final String ALWAYS_ON_DISCHARGING = "always_on_discharging";
    public static final String NOTIFICATION = "notification";
    public static final String SINGLE_TAP = "single_tap";
    public static final String DOUBLE_TAP = "double_tap";
    public static final String BRIGHTNESS = "brightness";

    /**
     * Holds only constants, so it has no instances.
     */
    private SettingKeys() {
    }
}
