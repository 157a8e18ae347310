/*
 * Tests the rating prompt MainActivity shows on launch. start() launches the dashboard and returns
 * the rating dialog only when that launch opened a new one that is showing.
 * assertStartsUntilPrompt requires a given number of launches with no prompt. The tests show that
 * the third launch prompts, later and t restart the count, and a five-star tap opens the store and
 * stops the prompting. Low stars open a feedback dialog that sends mail, and without a store, mail
 * app or network each path ends in a message dialog.
 */
package com.melrinex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import app.ui.data.SettingsStore;

import com.melrinex.Views.Activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {
    private MainActivity main;

    /** Starts the dashboard; returns the rating dialog if this start showed one. */
    private AlertDialog start() {
        // The latest dialog survives across launches, so it is recorded first; only a different
        // one afterwards counts as a prompt from this launch.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        main = Robolectric.setupActivity(MainActivity.class);
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest != before && latest.isShowing() ? latest : null;
    }

    private void assertStartsUntilPrompt(int quiet) {
        for (int i = 0; i < quiet; i++) assertNull(start());
    }

    @Test
    public void thirdStartAsksAndOneStarMailsTheFeedback() {
        assertStartsUntilPrompt(2);
        // One star opens a feedback dialog instead of the store.
        start().findViewById(R.id.one).performClick();
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) feedback.findViewById(R.id.feedback)).setText("too dark");
        feedback.findViewById(R.id.submit).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("too dark", mail.getStringExtra(Intent.EXTRA_TEXT));
        // Submitting closes the feedback dialog once the mail intent is started.
        assertFalse(feedback.isShowing());
    }

    @Test
    public void laterAndTResetTheCountAndRatingEndsThePrompt() {
        assertStartsUntilPrompt(2);
        start().findViewById(R.id.later).performClick();
        assertStartsUntilPrompt(2);
        // The t button restarts the count the same way later does.
        start().findViewById(R.id.t).performClick();
        assertStartsUntilPrompt(2);
        AlertDialog prompt = start();
        prompt.findViewById(R.id.five).performClick();
        assertEquals("market://details?id=com.melrinex", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(prompt.isShowing());
        // After a five-star rating, three launches in a row pass without a prompt, one more than
        // the two that normally precede it.
        assertStartsUntilPrompt(3);
    }

    @Test
    public void withoutAStoreOrMailAppTheStarAndTheFeedbackShowAMessage() {
        // With activity checking on, neither the store nor a mail intent can resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertStartsUntilPrompt(2);
        start().findViewById(R.id.four).performClick();
        assertMessage("No app store is installed to open this page");
        // Even a failed four-star tap stops later prompts.
        assertStartsUntilPrompt(3);
        // Setting alreadyrating back to "0" makes the very next launch prompt again.
        new SettingsStore(main).put("alreadyrating", "0");
        start().findViewById(R.id.two).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.submit).performClick();
        assertMessage("Pleas install Gmail or other Email Apps");
    }

    private static void assertMessage(String text) {
        assertEquals(text, ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void offlineEachStarOnlyShowsTheMessage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertStartsUntilPrompt(2);
        // After the two quiet starts, every start in this loop prompts, so an offline tap never
        // ends the prompting; it only closes the dialog and shows the message.
        for (int star : new int[]{R.id.one, R.id.two, R.id.three, R.id.four, R.id.five}) {
            AlertDialog prompt = start();
            prompt.findViewById(star).performClick();
            assertFalse(prompt.isShowing());
            assertNull(shadowOf(main).getNextStartedActivity());
            assertMessage("Pleas check you have internet connection");
        }
    }
}
