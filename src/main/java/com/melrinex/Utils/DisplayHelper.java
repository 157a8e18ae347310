/*
 * Reads device state on demand: connectivity from ConnectivityManager, battery level and plug
 * state from the sticky battery broadcast, and today's date as text. It also turns picked image
 * URIs into file paths through the storage and media providers, and shows the colour dialog the
 * theme editors use. The methods share no state, and each call queries the system afresh. getPath
 * is the only instance method, so callers need an object; it chooses a provider and hands the
 * query to queryDataColumn, which reads the _data column.
 */
package com.melrinex.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device state (network, battery, date), image paths and the colour picker of the theme editors.
 */
public class DisplayHelper {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which counts as not connected.
        return info != null && info.isConnected();
    }

    private static Intent batteryStatus(Context context) {
        // A null receiver only reads the sticky broadcast; nothing stays registered.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Percent from the sticky battery broadcast; 0 when there is none.
     */
    public static int getBatteryLevel(Context context) {
        Intent battery = batteryStatus(context);
        // A missing broadcast and a missing or zero scale both give 0, which also keeps the
        // division below from dividing by zero.
        int scale = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        if (scale <= 0) {
            return 0;
        }
        // Integer division truncates: level 37 of scale 50 gives 3700 / 50 = 74, and level 1 of
        // scale 3 gives 100 / 3 = 33.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale;
    }

    public static boolean isPlugged(Context context) {
        Intent battery = batteryStatus(context);
        // EXTRA_PLUGGED is 0 on battery and a nonzero plug type otherwise; no broadcast at all
        // counts as unplugged.
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    public static void setDateText(TextView textView) {
        // Gives the short day name, day number and short month in the device's locale.
        textView.setText(new SimpleDateFormat("EEE, d MMM", Locale.getDefault()).format(new Date()));
    }

    /**
     * File path of a picked image, or null when the URI names no file.
     */
    public String getPath(Uri uri, Context context) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // External storage document ids take the form "primary:Pictures/a.jpg"; only the
            // primary volume is mapped, to the storage root plus the part after the colon, and
            // other volumes give null.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            return "primary".equalsIgnoreCase(split[0]) && split.length > 1
                    ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
        }
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // Media document ids take the form "image:42"; the number after the colon is the row
            // id looked up in the external images table.
            return split.length > 1 ? queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]}) : null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Other content URIs are asked for their own _data column.
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column = cursor.getColumnIndex("_data");
            // A missing column or an empty result gives null, and the finally block closes the
            // cursor in every case.
            return column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * A dialog of a few colours; the chosen one goes on text, and on batteryIcon too when
     * tintIcon is true. fromTextView is not read.
     */
    public static void showColorPicker(Activity activity, final TextView text, Boolean fromTextView, final ImageView batteryIcon, final Boolean tintIcon) {
        final String[] names = {"White", "Red", "Green", "Blue", "Yellow", "Cyan", "Magenta"};
        final int[] colors = {Color.WHITE, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
        // The tapped index "which" picks the colour at the same index, so names and colors must
        // keep the same length and order.
        new AlertDialog.Builder(activity)
                .setTitle("Choose a colour")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        text.setTextColor(colors[which]);
                        // tintIcon is unboxed here, so it must not be null; batteryIcon is only
                        // touched when it is true.
                        if (tintIcon) {
                            ImageViewCompat.setImageTintList(batteryIcon, ColorStateList.valueOf(colors[which]));
                        }
                    }
                })
                .show();
    }
}
