/*
 * Shows a screen promoting another app. Its install button opens that app's store page, and an
 * interstitial ad is loaded alongside. The ad is created and loaded in onCreate and destroyed in
 * onDestroy. The start helper turns a missing store app into a message dialog rather than letting
 * ActivityNotFoundException escape.
 */
package com.melrinex.Views.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.facebook.ads.InterstitialAd;
import com.melrinex.R;
import com.melrinex.Utils.DialogHelper;
import com.safedk.android.utils.Logger;

public class DreamPhotoLab extends AppCompatActivity {
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_dream_photo_lab);
        AppCompatButton installButton=findViewById(R.id.install);
        installButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 // A market: uri needs an installed store app to
                                                 // handle it; if none does, startActivitySafely shows
                                                 // a dialog instead.
                                                 startActivitySafely(DreamPhotoLab.this, new Intent(Intent.ACTION_VIEW,
                                                         Uri.parse("market://details?id=com.example.pictures")));
                                             }
                                         }
        );

        // The ad placement id comes from the inter2 string resource, and loadAd starts fetching
        // the ad.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.inter2));
        interstitialAd.loadAd();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the ad's resources when the activity is destroyed, if the ad was created.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    // Logs the call and starts the activity only when an intent is given; with no app to open it,
    // a message says so.
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DialogHelper.instance.showMessageDialog(activity, "No app store is installed to open this page");
        }
    }

}
