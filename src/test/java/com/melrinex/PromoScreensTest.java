package com.melrinex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.melrinex.Views.Activity.DreamPhotoLab;
import com.melrinex.Views.Activity.StatusDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PromoScreensTest {

    @Test
    public void installOpensTheStoreOrSaysThereIsNoneAndTheInterstitialLoadsWithItsId() throws Exception {
        Class<?>[] screens = {StatusDownloader.class, DreamPhotoLab.class};
        String[] links = {"com.example.videoapp", "com.example.pictures"};
        int[] ids = {R.string.interstitial, R.string.inter2};
        for (int i = 0; i < 2; i++) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
            Activity screen = controller.get();
            screen.findViewById(R.id.install).performClick();
            assertEquals("market://details?id=" + links[i], shadowOf(screen).getNextStartedActivity().getDataString());
            // With activity checking on, an intent nothing resolves makes startActivity throw
            // ActivityNotFoundException, which the screen must turn into the dialog.
            shadowOf(screen.getApplication()).checkActivities(true);
            screen.findViewById(R.id.install).performClick();
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("No app store is installed to open this page", message.getText().toString());
            // Checking is switched off again so the next screen's first click succeeds.
            shadowOf(screen.getApplication()).checkActivities(false);
            Field field = screens[i].getDeclaredField("interstitialAd");
            field.setAccessible(true);
            InterstitialAd ad = (InterstitialAd) field.get(screen);
            assertEquals(screen.getString(ids[i]), ad.getPlacementId());
            // Running queued main-thread work first, so any load callback has had its chance
            // before isAdLoaded is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ad.isAdLoaded());
            // Each screen is destroyed before the loop builds the next.
            controller.destroy();
        }
    }
}
