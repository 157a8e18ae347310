/*
 * Tests the list of user photo themes and provides helpers reused by EditMyThemeTest. openMyThemes
 * reaches the list through dashboard tile 1, png writes a blank PNG of a chosen width, and pick
 * grants permissions, clicks a button and answers the chooser started for request 2. row and
 * openRow bind and tap the first list row. The tests check that a picked image opens the editor as
 * a new theme, that applying it lists one row with date, battery, font and thumbnail, and that
 * tapping the row reopens the editor in update mode. They also check that a missing permission
 * triggers request 1 and that cancelled or empty picks start nothing.
 */
package com.melrinex;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.melrinex.Views.Activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;

@RunWith(RobolectricTestRunner.class)
public class MyThemesTest {
    /**
     * The order matters: the permission test compares this array with the requested permissions
     * element by element.
     */
    static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, CAMERA, READ_EXTERNAL_STORAGE};

    /** Dashboard tile 1; storage mounted as on a phone. */
    static ActivityController<MyThemesList> openMyThemes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView tiles = main.findViewById(R.id.rv);
        // The holder for position 1 is created and bound directly, so no RecyclerView layout pass
        // is needed before clicking its card.
        RecyclerView.ViewHolder tile = tiles.getAdapter().createViewHolder(tiles, 1);
        tiles.getAdapter().bindViewHolder(tile, 1);
        tile.itemView.findViewById(R.id.cv).performClick();
        return Robolectric.buildActivity(MyThemesList.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    static Uri png(int width) throws IOException {
        File file = File.createTempFile("theme", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Every image is 8 pixels tall and only the width varies, so tests can tell pictures
            // apart; PNG is lossless, so the quality argument has no effect.
            Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** The image chooser (request 2), opened by the button, answers. */
    static void pick(Activity activity, int button, int resultCode, Intent result) {
        // All three permissions are granted first, so the button goes straight to the chooser
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity.findViewById(button).performClick();
        // Both started-activity records are consumed here, the for-result one and the plain one,
        // so later checks see only activities the result starts.
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Delivers the answer to onActivityResult as if the chooser had returned it.
        shadowOf(activity).receiveResult(chooser, resultCode, result);
    }

    static View row(MyThemesList list) {
        RecyclerView rows = list.findViewById(R.id.rv);
        // Position 0 is the first saved theme.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);
        return row.itemView;
    }

    static EditMyTheme openRow(MyThemesList list) {
        row(list).findViewById(R.id.themeimg).performClick();
        return Robolectric.buildActivity(EditMyTheme.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pickedImageBecomesAListedThemeThatOpensItsEditor() throws IOException {
        // A sticky battery broadcast of 57 out of 100 is what the row later shows as "57%".
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ActivityController<MyThemesList> controller = openMyThemes();
        MyThemesList list = controller.get();
        // With no saved themes the empty-state view is shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.nodata).getVisibility());

        Uri image = png(16);
        pick(list, R.id.addtheme, Activity.RESULT_OK, new Intent().setData(image));
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(EditMyTheme.class.getName(), editor.getComponent().getClassName());
        assertEquals(image.toString(), editor.getStringExtra("imageUri"));
        // Newtheme marks a fresh theme, unlike the updatetheme flag sent when a row is reopened.
        assertTrue(editor.getBooleanExtra("Newtheme", false));

        // Pausing and resuming around Apply matches the list's lifecycle while the editor is in
        // front.
        controller.pause();
        Robolectric.buildActivity(EditMyTheme.class, editor).setup().get().findViewById(R.id.apply).performClick();
        controller.resume();

        assertEquals(View.GONE, list.findViewById(R.id.nodata).getVisibility());
        // One apply adds exactly one row and hides the empty-state view.
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rv)).getAdapter().getItemCount());
        View row = row(list);
        TextView date = row.findViewById(R.id.date);
        assertTrue(date.length() > 0);
        assertEquals("57%", ((TextView) row.findViewById(R.id.batrytxt)).getText().toString());
        // The date uses the font asset fonts/19.otf.
        assertEquals("fonts/19.otf", shadowOf(date.getTypeface()).getFontDescription().getFamilyName());
        ImageView thumbnail = row.findViewById(R.id.themeimg);
        // The thumbnail is the imagedel drawable resource, not the picked image.
        assertEquals(R.drawable.imagedel, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

        thumbnail.performClick();
        Intent reopen = shadowOf(list).getNextStartedActivity();
        assertEquals(image.toString(), reopen.getStringExtra("imageUri"));
        assertTrue(reopen.getBooleanExtra("updatetheme", false));
    }

    @Test
    public void addAsksForAnyMissingPermissionAndDropsCancelledOrEmptyPicks() {
        MyThemesList list = openMyThemes().get();
        // CAMERA is left out, and that single missing permission is enough to request all three.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        list.findViewById(R.id.addtheme).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // The permission request also shows up as a started system activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(list).getNextStartedActivity().getAction());

        // pick grants every permission again, so these clicks reach the chooser; a cancel and an
        // empty result both start no editor.
        pick(list, R.id.addtheme, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(list).getNextStartedActivity());
        pick(list, R.id.addtheme, Activity.RESULT_OK, new Intent());
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
