/*
 * Drives the photo theme editor end to end under Robolectric. A picked image opens the editor, and
 * the three colour pickers restyle the clock, date and battery readouts. The preview button passes
 * those colours and the image to ShowTheme, and Apply stores settings, queues tagged work and
 * saves the theme, so reopening its row brings the colours back. MyThemesTest supplies screen
 * opening, PNG making and chooser answering, while choose, colours and width poke and read the
 * editor's views. A second test checks DisplayHelper.getPath on media and document URIs, and the
 * editor's not-found view for an unreadable image.
 */
package com.melrinex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.*;

import androidx.work.WorkManager;

import app.ui.data.*;

import com.melrinex.Activeandroid.ThemeSaved;
import com.melrinex.Utils.DisplayHelper;
import com.melrinex.Views.Activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditMyThemeTest {
    /**
     * Opaque ARGB values, the form getCurrentTextColor returns, so they compare directly with the
     * readouts.
     */
    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

    /** Picker item 1 is red, 2 green, 3 blue. */
    static void choose(EditMyTheme editor, int button, int item) {
        // The click must come first, because the dialog fetched next is the one it opens; the item
        // index is passed as both position and id.
        editor.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    static int[] colours(EditMyTheme editor) {
        // The id array is reused in place: each slot is overwritten with the text colour of the
        // view it named, so the result is time, date, battery in that order.
        int[] ids = {R.id.clock, R.id.date, R.id.batrytxt};
        for (int i = 0; i < 3; i++) ids[i] = ((TextView) editor.findViewById(ids[i])).getCurrentTextColor();
        return ids;
    }

    static int width(EditMyTheme editor) {
        // The test PNGs differ only in width (16, 24 or 32), so the width of the background bitmap
        // tells which picked image the preview shows.
        return ((BitmapDrawable) editor.findViewById(R.id.editthemeview).getBackground()).getBitmap().getWidth();
    }

    @Test
    public void newPhotoThemeIsStyledPreviewedAppliedThenReopenedAndUpdated() throws Exception {
        ActivityController<MyThemesList> controller = MyThemesTest.openMyThemes();
        MyThemesList list = controller.get();
        MyThemesTest.pick(list, R.id.addtheme, Activity.RESULT_OK, new Intent().setData(MyThemesTest.png(16)));
        // Built from the intent the list actually started, so the editor gets the same extras it
        // would on a device.
        EditMyTheme editor = Robolectric.buildActivity(EditMyTheme.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(16, width(editor));

        // The first fab click opens the menu and the second closes it, hiding the dimming
        // background again.
        editor.findViewById(R.id.fab).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fabLayout1).getVisibility());
        editor.findViewById(R.id.fab).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.fabBGLayout).getVisibility());

        choose(editor, R.id.changetimecolor, 1);
        choose(editor, R.id.changedatecolor, 2);
        choose(editor, R.id.changebatrycolor, 3);
        assertArrayEquals(new int[]{RED, GREEN, BLUE}, colours(editor));
        assertEquals(BLUE, ImageViewCompat.getImageTintList((ImageView) editor.findViewById(R.id.batryimg)).getDefaultColor());

        Uri image = MyThemesTest.png(24);
        // Several images picked: the first one is taken.
        Intent several = new Intent();
        // The intent has no data URI, only the clip, so the 24-pixel width proves the editor reads
        // ClipData.
        several.setClipData(ClipData.newRawUri(null, image));
        MyThemesTest.pick(editor, R.id.changetheme, Activity.RESULT_OK, several);
        assertEquals(24, width(editor));

        editor.findViewById(R.id.themeinfo).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(editor.getString(R.string.themeinfo), message.getText().toString());

        editor.findViewById(R.id.viewamoled).performClick();
        Intent preview = shadowOf(editor).getNextStartedActivity();
        // The preview carries the colours under the keys timecolor, datetextColor and batrycolor,
        // plus the image as a string.
        assertEquals(ShowTheme.class.getName(), preview.getComponent().getClassName());
        assertArrayEquals(new int[]{RED, GREEN, BLUE}, new int[]{preview.getIntExtra("timecolor", 0),
                preview.getIntExtra("datetextColor", 0), preview.getIntExtra("batrycolor", 0)});
        assertEquals(image.toString(), preview.getStringExtra("imageUri"));

        // The list is paused while the editor is in front and resumed afterwards, matching the
        // lifecycle on a device.
        controller.pause();
        editor.findViewById(R.id.apply).performClick();
        assertEquals("Your setting successfully applied", ShadowToast.getTextOfLatestToast());
        SettingsStore settings = new SettingsStore(editor);
        // Apply on a new theme stores position "1", the applied flag "1" and the image URI.
        assertEquals("1", settings.get(SettingKeys.SELECTED_POSITION));
        assertEquals("1", settings.get(SettingKeys.THEME_APPLIED));
        assertEquals(image.toString(), settings.get(SettingKeys.IMAGE_URI));
        // Exactly one work item carries the tag canceltag; get() blocks until WorkManager answers.
        assertEquals(1, WorkManager.getInstance().getWorkInfosByTag("canceltag").get().size());

        controller.resume();
        EditMyTheme reopened = MyThemesTest.openRow(list);
        assertArrayEquals(new int[]{RED, GREEN, BLUE}, colours(reopened));
        // Apply on a listed theme rewrites its row, found by the old image, with the new one.
        Uri other = MyThemesTest.png(32);
        MyThemesTest.pick(reopened, R.id.changetheme, Activity.RESULT_OK, new Intent().setData(other));
        choose(reopened, R.id.changetimecolor, 3);
        reopened.findViewById(R.id.apply).performClick();
        List<ThemeSaved> themes = ThemeRepository.getThemes(1);
        // Still one theme, not two: the update replaced the row instead of adding one.
        assertEquals(1, themes.size());
        assertEquals(other.toString(), themes.get(0).ImgPath);
        // Time became blue from picker item 3, while date and battery kept their earlier green and
        // blue.
        assertArrayEquals(new int[]{BLUE, GREEN, BLUE}, new int[]{themes.get(0).TimeColor, themes.get(0).DateColor, themes.get(0).BattryColor});
    }

    @Test
    public void imagePathsOfPickedUrisAndTheNotFoundImage() {
        Context app = RuntimeEnvironment.getApplication();
        DisplayHelper helper = new DisplayHelper();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "pic.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Inserting a row into the media store gives a real content URI for getPath to resolve.
        Uri content = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path = helper.getPath(content, app), media = "content://com.android.providers.media.documents/document/image%3A";
        assertTrue(path, path.endsWith(".png"));
        // The document URI for image%3A plus the same row id resolves to the same path; the id 99
        // matches no row, so the result is null.
        assertEquals(path, helper.getPath(Uri.parse(media + content.getLastPathSegment()), app));
        assertNull(helper.getPath(Uri.parse(media + "99"), app));
        // A primary storage document URI maps to a path under the external storage directory, with
        // %3A and %2F decoded to ':' and '/'.
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/pic.png",
                helper.getPath(Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fpic.png"), app));

        // No provider answers this URI, so the image cannot load and the not-found view must be
        // shown.
        Intent missing = new Intent(app, EditMyTheme.class).putExtra("imageUri", "content://gone/images/1");
        EditMyTheme editor = Robolectric.buildActivity(EditMyTheme.class, missing).setup().get();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.imagenotfound).getVisibility());
        // Opened without an image.
        Robolectric.buildActivity(EditMyTheme.class).setup();
    }
}
