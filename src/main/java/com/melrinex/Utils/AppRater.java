/*
 * Shows a star-rating prompt after a number of app launches and routes the choice.
 * checkLaunchCount counts calls under lanuchcount until the count reaches 2. From then on it shows
 * the rating dialog on every call while alreadyrating contains "0". Three to five stars open the
 * store page, and one or two open a feedback mail form. With a network connection, either path
 * sets alreadyrating to "1", which ends the prompts. The later and dismiss buttons reset the count
 * to "0", so the prompt comes back after more launches.
 */
package com.melrinex.Utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.ui.data.SettingsStore;

import com.melrinex.R;
import com.safedk.android.utils.Logger;

public class AppRater {
    /**
     * Set by showRatingDialog and used by every button listener, the feedback submit included.
     * showFeedbackDialog therefore relies on a rating dialog having been shown earlier in the
     * process.
     */
    private static SettingsStore prefs;

    public static void checkLaunchCount(final Context context) {
        SettingsStore settingsStore = new SettingsStore(context);
        // The stored value must parse as an integer (a key never written reads "0"); a
        // non-numeric value throws NumberFormatException.
        int launchCount=Integer.parseInt(settingsStore.get("lanuchcount"));

        // Worked case from a fresh install: call one stores 1, call two stores 2, and call three
        // reads 2 and shows the dialog. The count does not rise past that, so every later call
        // shows the dialog again until a rating is stored.
        if (settingsStore.get("alreadyrating").contains("0")) {
            if (launchCount >= 2) {
                showRatingDialog(context, settingsStore);
            } else {
                launchCount++;
                settingsStore.put("lanuchcount", String.valueOf(launchCount));
            }
        }
    }


    /**
     * Opens a feedback form whose submit needs a network connection, marks the app as rated and
     * then tries to send. Without a connection the form closes, a message shows and the flag stays
     * as it was. The dialog stays cancelable, so closing it with back writes nothing.
     */
    public static void showFeedbackDialog(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.feedback_layout, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        final AppCompatEditText editText = dialogView.findViewById(R.id.feedback);
        AppCompatButton submit = dialogView.findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DisplayHelper.isNetworkConnected(context)) {
                    prefs.put("alreadyrating", "1");
                    dialog.dismiss();
                    // ACTION_SENDTO with mailto: data matches only email apps, and the typed text
                    // goes in as the body. If no such app exists, startActivity throws and a
                    // message is shown, but alreadyrating is already "1".
                    Intent i = new Intent(Intent.ACTION_SENDTO);
                    i.setData(Uri.parse("mailto:"));
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "Fun Amoled Rating");
                    i.putExtra(Intent.EXTRA_TEXT, editText.getText().toString());
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                    try {
                        context.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        DialogHelper.instance.showMessageDialog(context, "Pleas install Gmail or other Email Apps");
                    }
                } else {
                    dialog.dismiss();
                    DialogHelper.instance.showMessageDialog(context, "Pleas check you have internet connection");
                }
            }});
        dialog.show();


    }

    /**
     * With no app to open the market: URI, a message says so.
     */
    private static void openStorePage(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melrinex")));
        } catch (ActivityNotFoundException e) {
            DialogHelper.instance.showMessageDialog(context, "No app store is installed to open this page");
        }
    }

    /**
     * Binds the five star images and the two close buttons of the rating layout. The store is put
     * in the static prefs first, because every listener writes through it.
     */
    public static void  showRatingDialog(final Context context, SettingsStore settingsStore){
        prefs = settingsStore;

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.apprating, null);
        builder.setView(dialogView);

        AppCompatButton dismissButton = dialogView.findViewById(R.id.t);
        View laterButton = dialogView.findViewById(R.id.later);
        ImageView one = dialogView.findViewById(R.id.one);
        ImageView two= dialogView.findViewById(R.id.two);
        ImageView three= dialogView.findViewById(R.id.three);
        ImageView four= dialogView.findViewById(R.id.four);
        ImageView five= dialogView.findViewById(R.id.five);
        final AlertDialog dialog = builder.create();

        five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DisplayHelper.isNetworkConnected(context)) {
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                    // The prompt is marked done even when no store app opens the page.
                    openStorePage(context);
                    prefs.put("alreadyrating", "1");
                    dialog.dismiss();
                } else {
                    // Without a connection the dialog closes and alreadyrating is not written, so
                    // the next checkLaunchCount shows the prompt again.
                    dialog.dismiss();
                    DialogHelper.instance.showMessageDialog(context, "Pleas check you have internet connection");
                }
            }
        });
        four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DisplayHelper.isNetworkConnected(context)) {
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                    openStorePage(context);
                    prefs.put("alreadyrating", "1");
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    DialogHelper.instance.showMessageDialog(context, "Pleas check you have internet connection");
                }
            }
        });
        three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DisplayHelper.isNetworkConnected(context)) {
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                    openStorePage(context);
                    prefs.put("alreadyrating", "1");
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    DialogHelper.instance.showMessageDialog(context, "Pleas check you have internet connection");
                }
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DisplayHelper.isNetworkConnected(context)) {
                    // Low ratings go to the feedback form instead of the store. The form is shown
                    // before this dialog is dismissed.
                    showFeedbackDialog(context);
                    prefs.put("alreadyrating", "1");
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    DialogHelper.instance.showMessageDialog(context, "Pleas check you have internet connection");
                }
            }
        });
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DisplayHelper.isNetworkConnected(context)) {
                    showFeedbackDialog(context);
                    prefs.put("alreadyrating", "1");
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    DialogHelper.instance.showMessageDialog(context, "Pleas check you have internet connection");
                }
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting to "0" means the next two checkLaunchCount calls raise the count and
                // the third shows the dialog again.
                prefs.put("lanuchcount", "0");
                dialog.dismiss();
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same effect as the later button.
                prefs.put("lanuchcount", "0");
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
