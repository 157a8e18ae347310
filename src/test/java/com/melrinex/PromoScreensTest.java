package com.melrinex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.ads.InterstitialAd;
import com.melrinex.Views.Activity.DreamPhotoLab;
import com.melrinex.Views.Activity.StatusDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PromoScreensTest {

    @Test
    public void installOpensTheStoreAndTheInterstitialLoadsWithItsId() throws Exception {
        Class<?>[] screens = {StatusDownloader.class, DreamPhotoLab.class};
        String[] links = {"com.example.videoapp", "com.example.pictures"};
        int[] ids = {R.string.interstitial, R.string.inter2};
        for (int i = 0; i < 2; i++) {
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup();
            Activity screen = controller.get();
            screen.findViewById(R.id.install).performClick();
            assertEquals("market://details?id=" + links[i], shadowOf(screen).getNextStartedActivity().getDataString());
            Field field = screens[i].getDeclaredField("interstitialAd");
            field.setAccessible(true);
            InterstitialAd ad = (InterstitialAd) field.get(screen);
            assertEquals(screen.getString(ids[i]), ad.getPlacementId());
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ad.isAdLoaded());
            controller.destroy();
        }
    }
}
