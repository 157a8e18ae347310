package app.ui.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every setting is a string in one preferences file. A key never written reads "0".
 */
public class SettingsStore {
    private final SharedPreferences prefs;

    public SettingsStore(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String get(String key) {
        // Numbers and flags are strings too, so callers parse them; an unset key reads as "0".
        return prefs.getString(key, "0");
    }

    public void put(String key, String value) {
        // apply() writes to disk later, but a get() right after already returns the new value.
        prefs.edit().putString(key, value).apply();
    }
}
