package com.melrinex.Views.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import b.b.a.a.a.c_2;
import b.b.a.a.a.h;
import b.b.a.a.a.i;
import app.ui.data.SettingKeys;
import app.ui.data.SettingsStore;

import com.melrinex.R;
import com.melrinex.Utils.DialogHelper;

public class FullVersion extends AppCompatActivity implements c_2.c_3 {
    SettingsStore preferences;
    AppCompatButton priceButton;
    c_2 billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_version);
        preferences = new SettingsStore(this);
        priceButton = findViewById(R.id.finalprice);
        priceButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               billingProcessor.G(FullVersion.this, SettingKeys.FULL_VERSION);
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
            billingProcessor.J();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        billingProcessor = new c_2(this, null, this);
        billingProcessor.x();
    }

    @Override
    public void g(String productId, i details) {
        preferences.putString(SettingKeys.FULL_VERSION, "1");
        DialogHelper.instance.showMessageDialog(FullVersion.this, "Your purchasing successfully completed");
    }

    @Override
    public void d(int errorCode, Throwable error) {

    }

    @Override
    public void e() {
        h newPrice = billingProcessor.p(SettingKeys.FULL_VERSION);
        if (newPrice != null)
            priceButton.setText(newPrice.o);

    }

    @Override
    public void a() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!billingProcessor.w(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
