/*
 * Builds two kinds of dialog. showThemeDialog inflates a non-cancelable dialog with a two-column
 * grid of four fixed promo items bound through PromoAdapter, plus cancel and exit buttons. It
 * keeps the grid, the item list and the view in static fields, and each call replaces them.
 * showMessageDialog shows a one-button alert and is called through the shared instance because it
 * is not static.
 */
package com.melrinex.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.model.PromoItem;
import app.ui.adapter.PromoAdapter;

import com.melrinex.R;

import java.util.ArrayList;

public class DialogHelper {

    private static ArrayList<PromoItem> items;
    static RecyclerView recyclerView;
    /**
     * Shared by the GridLayoutManager and the spacing decoration, so the number of columns and the
     * computed gaps agree. spacing is in pixels.
     */
    static int spanCount=2,spacing=10;
    public static DialogHelper instance = new DialogHelper();
    private static View dialogView;

    public static void showThemeDialog(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.addialog, null);
        builder.setView(dialogView);
        recyclerView = dialogView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, true));
        items  = new ArrayList<>();
        PromoItem item1 = new PromoItem();
        item1.setTitle("Digital Clock On Display");
        item1.setIconRes(R.drawable.digital);
        items.add(item1);

        PromoItem item2 = new PromoItem();
        item2.setTitle("Clock On Display");
        item2.setIconRes(R.drawable.analog);
        items.add(item2);

        PromoItem item3 = new PromoItem();
        item3.setTitle("Photo Clock Display");
        item3.setIconRes(R.drawable.photoamoled);
        items.add(item3);

        PromoItem item4 = new PromoItem();
        item4.setTitle("Other Apps");
        item4.setIconRes(R.drawable.moreapp);
        items.add(item4);

        PromoAdapter adapter = new PromoAdapter(context, items);
        recyclerView.setAdapter(adapter);

        final TextView cancel = dialogView.findViewById(R.id.cancel);
        TextView exit = dialogView.findViewById(R.id.exit);
        final AlertDialog dialog = builder.create();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Exit finishes the hosting activity, so context must be an Activity, and the cast throws
        // ClassCastException for any other Context.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        // Not cancelable, so back presses and outside taps do nothing; only cancel or exit close
        // the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Does nothing for a null context. The cast requires an Activity, and the alert is skipped
     * while that activity is finishing, so no window is shown for an activity that is going away.
     */
    public void showMessageDialog(Context context, String message) {
        if (context != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog_Alert);

            alertDialogBuilder
                    .setMessage(message)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    dialog.dismiss();

                                }
                            });

            // Only OK closes the alert.
            alertDialogBuilder.setCancelable(false);
            if (!((Activity) context).isFinishing()) {

                alertDialogBuilder.show();
            }
        }
    }
}
