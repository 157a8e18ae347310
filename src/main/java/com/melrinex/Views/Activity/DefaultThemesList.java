/*
 * Lists a series of theme preview images and opens the theme editor for the one tapped. onCreate
 * reads several boolean extras from the launching intent to pick which numbered drawable series to
 * load, resolves each name to a resource id, and hands the list to ThemeAdapter. A tap sends that
 * row's drawable id to EditTheme. When simple is off and no purchase is recorded, a dialog offers
 * the FullVersion screen instead. The purchase flag is read from SettingsStore in onCreate and
 * again in onResume, so coming back after buying unlocks taps.
 */
package com.melrinex.Views.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import app.ui.adapter.ThemeAdapter;
import app.ui.data.SettingKeys;
import app.ui.data.SettingsStore;

import com.melrinex.R;
import com.melrinex.Utils.RecyclerTouchListener;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class DefaultThemesList extends BaseActivity {
    /**
     * Series flags read from the intent; the first true one, in the order fun, cute, love,
     * animated, picks the list.
     */
    private boolean funAmoled = false;
    private boolean cuteAmoled = false;
    private boolean loveAmoled = false;
    private boolean animated =false;
    /**
     * When true, every tap opens the editor with no purchase check.
     */
    Boolean simple =false;
    /**
     * Only ever set to true here, from the FULL_VERSION setting; nothing in this class sets it
     * back to false.
     */
    private Boolean purchased =false;
    /**
     * Drawable resource ids in row order; an adapter position indexes straight into this list.
     */
    ArrayList<Integer> drawableIds;
    ThemeAdapter themeAdapter;
    SettingsStore purchaseHelper;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_analog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final RecyclerView recyclerView = findViewById(R.id.analogrv);
        drawableIds = new ArrayList<>();
        purchaseHelper = new SettingsStore(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The divider follows the layout manager's orientation, which is vertical for this
        // constructor.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
        recyclerView.setLayoutManager(layoutManager);
        // Missing extras default to false, so an intent with none of them shows the z series.
        loveAmoled = getIntent().getBooleanExtra("LoveAmoled", false);
        cuteAmoled = getIntent().getBooleanExtra("CuteAmoled", false);
        funAmoled = getIntent().getBooleanExtra("FunAmoled", false);
        simple = getIntent().getBooleanExtra("simple", false);
        animated = getIntent().getBooleanExtra("Animated", false);
        // Calls contains on the value returned by get, so that value must be a non-null string;
        // any value containing "1" counts as bought.
        if (purchaseHelper.get(SettingKeys.FULL_VERSION).contains("1")) {
            purchased = true;
        }
        // The branches load a1 to a16, a17 to a32, a33 to a48, or a49 to a65 (17 images), and
        // otherwise z0 to z19 (20 images).
        if (funAmoled) {
            for (int i = 1; i <= 16; i++) {
                drawableIds.add(getDrawableId("a" + i));
            }
        } else if (cuteAmoled) {
            for (int i = 17; i <= 32; i++) {
                drawableIds.add(getDrawableId("a" + i));
            }
        } else if (loveAmoled) {
            for (int i = 33; i <= 48; i++) {
                drawableIds.add(getDrawableId("a" + i));
            }
        }
        else if (animated) {
            for (int i = 49; i <=65; i++) {
                drawableIds.add(getDrawableId("a" + i));
            }
        }
        else {
            for (int i = 0; i <= 19; i++) {
                drawableIds.add(getDrawableId("z" + i));
            }
        }

        themeAdapter = new ThemeAdapter(DefaultThemesList.this, drawableIds);
        recyclerView.setAdapter(themeAdapter);


        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // In simple mode the purchase check is skipped and the tap goes straight to the
                // editor.
                if (!simple) {
                    if (purchased) {
                        Intent intent = new Intent(DefaultThemesList.this, EditTheme.class);
                        // Passes the drawable resource id, which is 0 if getIdentifier found no
                        // drawable with that name.
                        intent.putExtra("id", drawableIds.get(position));
                        startActivitySafely(DefaultThemesList.this, intent);
                    } else {
                        // The positive button opens FullVersion, and the purchase is picked up
                        // again in onResume on return. The negative button only closes the dialog.
                        final DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case DialogInterface.BUTTON_POSITIVE:
                                        startActivitySafely(DefaultThemesList.this, new Intent(DefaultThemesList.this,FullVersion.class));
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        dialog.dismiss();
                                        //No button clicked
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(DefaultThemesList.this);
                        builder.setMessage("You can use all AMOLED features series for life time after once purchasing!").setPositiveButton("Check Now", dialogClickListener)
                                .setNegativeButton("Cancel", dialogClickListener).show();
                    }
                } else {
                    Intent intent = new Intent(DefaultThemesList.this, EditTheme.class);
                    intent.putExtra("id", drawableIds.get(position));
                    startActivitySafely(DefaultThemesList.this, intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));



    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the setting so a purchase made on FullVersion takes effect without recreating
        // this activity.
        if (purchaseHelper.get(SettingKeys.FULL_VERSION).contains("1")) {
            purchased = true;
        }
    }

    /**
     * Looks up a drawable by name in this app's package; Resources.getIdentifier returns 0 when no
     * resource matches.
     */
    public int getDrawableId(String id) {
        return getResources().getIdentifier(id, "drawable", getPackageName());
    }

    // Logs the call and starts the activity only when an intent is given.
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

}
