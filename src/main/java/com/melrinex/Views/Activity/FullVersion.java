/*
 * Offers a one-time purchase of the full version through BillingProcessor and records success in
 * SettingsStore as "1" under FULL_VERSION, the value DefaultThemesList checks. A processor is
 * created and initialized in onStart. Once it is ready, the price button shows the store's price
 * text, and tapping that button starts the purchase. Purchase results come back through
 * onActivityResult, where the processor handles them before the default handling.
 */
package com.melrinex.Views.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import app.ui.data.SettingKeys;
import app.ui.data.SettingsStore;

import com.melrinex.R;
import com.melrinex.Utils.DialogHelper;

public class FullVersion extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    SettingsStore preferences;
    AppCompatButton priceButton;
    /**
     * Assigned in onStart, so it is null before then; it is released in onDestroy.
     */
    BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_version);
        preferences = new SettingsStore(this);
        priceButton = findViewById(R.id.finalprice);
        priceButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               // FULL_VERSION serves as both the product id here
                                               // and the settings key on success.
                                               billingProcessor.purchase(FullVersion.this, SettingKeys.FULL_VERSION);
                                           }
                                       }
        );
        AppCompatButton dismissDialogButton = findViewById(R.id.dismiss);
        dismissDialogButton.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       finish();
                                                   }
                                               }
        );
    }


    @Override
    public void onDestroy() {
        if (billingProcessor != null)
            billingProcessor.release();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Builds a new processor each time the activity starts, with this activity as its handler.
        billingProcessor = new BillingProcessor(this, null, this);
        billingProcessor.initialize();
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // Stores "1", the value DefaultThemesList looks for with contains.
        preferences.put(SettingKeys.FULL_VERSION, "1");
        DialogHelper.instance.showMessageDialog(FullVersion.this, "Your purchasing successfully completed");
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {
        // If no listing details come back, the button keeps the text from its layout.
        SkuDetails newPrice = billingProcessor.getPurchaseListingDetails(SettingKeys.FULL_VERSION);
        if (newPrice != null)
            priceButton.setText(newPrice.priceText);

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The processor claims billing results it recognises; anything else goes to the default
        // handling.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
