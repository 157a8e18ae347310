package app.ui.data;

import android.net.Uri;

import com.activeandroid.query.Select;
import com.melrinex.Activeandroid.ThemeSaved;

import java.util.List;

/**
 * Saved themes in the ThemeSaved table. SelectedPos 0 is a built-in theme (BackgroundColor holds
 * its drawable id), 1 a photo theme (ImgPath holds the image URI, BackgroundColor is 0).
 */
public class ThemeRepository {

    /** All themes of one kind, oldest first. */
    public static List<ThemeSaved> getThemes(int selectedPos) {
        // Ids grow with each insert, so ascending Id puts the oldest saved row first.
        return new Select().from(ThemeSaved.class)
                .where("SelectedPos = ?", selectedPos)
                .orderBy("Id ASC")
                .execute();
    }

    /**
     * Themes saved for this image, newest first. The editor passes its screen number, which is
     * never stored, so only the image path is matched.
     */
    public static List<ThemeSaved> findThemes(int unusedEditorScreen, String imgPath) {
        return new Select().from(ThemeSaved.class)
                .where("ImgPath = ?", imgPath)
                .orderBy("Id DESC")
                .execute();
    }

    /** Always inserts a new row; a null imgPath stores a NULL ImgPath. */
    public static void saveNewTheme(int selectedPos, int backgroundRes, int timeColor, int dateColor, int batteryColor, String memoText, Uri imgPath) {
        // Each call adds a row, so applying the same theme again adds another. Readers take the
        // newest one through Id DESC.
        ThemeSaved theme = new ThemeSaved();
        theme.SelectedPos = selectedPos;
        theme.BackgroundColor = backgroundRes;
        theme.TimeColor = timeColor;
        theme.DateColor = dateColor;
        theme.BattryColor = batteryColor;
        theme.MemoText = memoText;
        theme.ImgPath = imgPath != null ? imgPath.toString() : null;
        theme.save();
    }

    /** Rewrites every row saved under oldImgPath; does nothing when there is none. */
    public static void updateSavedTheme(int selectedPos, int backgroundRes, int timeColor, int dateColor, int batteryColor, String newImgPath, String oldImgPath) {
        // Only rows of the given kind match, and each keeps its Id, so its place in Id order is
        // unchanged.
        List<ThemeSaved> themes = new Select().from(ThemeSaved.class)
                .where("SelectedPos = ? AND ImgPath = ?", selectedPos, oldImgPath)
                .execute();
        for (ThemeSaved theme : themes) {
            theme.BackgroundColor = backgroundRes;
            theme.TimeColor = timeColor;
            theme.DateColor = dateColor;
            theme.BattryColor = batteryColor;
            // After this, lookups by oldImgPath find nothing; callers must switch to newImgPath.
            theme.ImgPath = newImgPath;
            theme.save();
        }
    }

    /** Built-in themes saved with this background, newest first. */
    public static List<ThemeSaved> getThemesByResId(int selectedPos, int resId) {
        // EditTheme reads index 0 of this list, so the newest row's colours win.
        return new Select().from(ThemeSaved.class)
                .where("SelectedPos = ? AND BackgroundColor = ?", selectedPos, resId)
                .orderBy("Id DESC")
                .execute();
    }

    /** Photo themes saved with this image, newest first. */
    public static List<ThemeSaved> getThemesByImage(int selectedPos, String imgPath) {
        return new Select().from(ThemeSaved.class)
                .where("SelectedPos = ? AND ImgPath = ?", selectedPos, imgPath)
                .orderBy("Id DESC")
                .execute();
    }
}
