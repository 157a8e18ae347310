/*
 * Offers a single button that opens a store listing through a market: URI and loads an
 * interstitial ad when created. The static starter logs each launch and, when no app can handle
 * the URI, shows a message dialog instead of letting the ActivityNotFoundException escape. The ad
 * object is kept in a field so onDestroy can release it.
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

public class StatusDownloader extends AppCompatActivity {

    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaderg);
        AppCompatButton installButton = findViewById(R.id.install);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A market: URI resolves only when a store app is installed; otherwise a message
                // says so.
                safedkStartActivity(StatusDownloader.this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.videoapp")));
            }
        });
        // The ad placement id comes from the interstitial string resource; loading starts at once
        // and the ad is released in onDestroy.
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.interstitial));
        interstitialAd.loadAd();

    }

    // Logs the call, then starts the activity unless the intent is null; with no app to open it,
    // a message says so.
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Catches only ActivityNotFoundException; the dialog replaces the crash that an
            // unresolvable intent would otherwise cause.
            DialogHelper.instance.showMessageDialog(activity, "No app store is installed to open this page");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before onCreate finished creating the ad.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
