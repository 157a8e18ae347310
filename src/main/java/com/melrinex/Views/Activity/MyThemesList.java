/*
 * Lists the saved image-based themes and starts new ones from a picked photo. The add button
 * checks the storage and camera permissions and then opens a document or content chooser under
 * imageRequestCode. onActivityResult takes the first returned URI, keeps read access to it where
 * the platform allows, and hands it to EditMyTheme as a new theme. onResume reloads the list from
 * ThemeRepository on every return, so themes saved in the editor show up without any other refresh
 * step.
 */
package com.melrinex.Views.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import app.ui.adapter.ThemeListAdapter;

import app.ui.data.ThemeRepository;

import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeBannerAd;
import com.melrinex.Activeandroid.ThemeSaved;
import com.melrinex.R;
import com.melrinex.Utils.PermissionUtils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MyThemesList extends BaseActivity {

    ThemeListAdapter themesAdapter;
    FloatingActionButton addThemeButton;
    RecyclerView recyclerView;
    AppCompatTextView noDataText;

    /**
     * All three must be granted before the picker opens; hasAllPermissions is checked against this
     * whole array, not against any single entry.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Request code of the image chooser launched by openImagePicker; onActivityResult handles
     * only this code.
     */
    private int imageRequestCode = 2;
    List<ThemeSaved> themes;
    private NativeBannerAd nativeBannerAd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_themes;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == imageRequestCode && resultCode == Activity.RESULT_OK) {
            try {
                // With EXTRA_ALLOW_MULTIPLE a multi-pick arrives in ClipData and getData() is
                // null, so only the first picked image is used; the rest are ignored.
                Uri imageUri = data.getData() != null ? data.getData() : data.getClipData().getItemAt(0).getUri();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Masks the result flags down to the read grant alone, since
                    // takePersistableUriPermission accepts only read or write bits that were
                    // actually granted.
                    final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(imageUri, takeFlags);
                }
                Intent intent = new Intent(this, EditMyTheme.class);
                // The URI travels as a string extra; "Newtheme" set to true marks it as a fresh
                // theme.
                intent.putExtra("imageUri", imageUri.toString());
                intent.putExtra("Newtheme", true);
                safedkStartActivity(this, intent);
            } catch (Exception e) {
                // A result with no URI or a refused grant lands here; the pick is dropped and the
                // list stays as it is.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        noDataText = findViewById(R.id.nodata);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.rv);
        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        themes = new ArrayList<>();
        addThemeButton = findViewById(R.id.addtheme);
        addThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any permission is missing, all three are requested under request code 1 and
                // the picker is not opened on this tap.
                if (PermissionUtils.hasAllPermissions(MyThemesList.this, permissions)) {
                    openImagePicker();
                } else {
                    PermissionUtils.requestPermissions(MyThemesList.this, 1, permissions);
                }
            }
        });
        recyclerView.setAdapter(themesAdapter);
    }

    @Override
    public void onDestroy() {
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replaces the list and its adapter on each resume so the screen matches the repository;
        // an empty result shows the no-data text and hides nothing else.
        themes = ThemeRepository.getThemes(1);
        themesAdapter = new ThemeListAdapter(this, themes);
        if (themes.size() == 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
        recyclerView.setAdapter(themesAdapter);
    }

    public void openImagePicker() {
        // Opens the chooser only when external storage reports MEDIA_MOUNTED; any other state
        // shows a toast and returns.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING)) {
            Toast.makeText(this, "Something wrong, Pleas try again later", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent;

        // KitKat and later use the document picker, whose grants can be made persistable; older
        // versions fall back to GET_CONTENT, which returns a one-off grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION); // Lets the granted access be kept across restarts.
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
        }
        // Asks providers for images already on the device, excluding ones that would need
        // downloading.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // The MIME data type filter...
        intent.setType("image/*");


        // Always show the chooser (if there are multiple options available)
        safedkStartActivityForResult(this, Intent.createChooser(intent, "Edit Photo"), imageRequestCode);
    }

    // Logs the call, then starts the activity unless the intent is null.
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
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
