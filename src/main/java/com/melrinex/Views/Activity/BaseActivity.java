package com.melrinex.Views.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sets the content view from the subclass's layout before the subclass's onCreate goes on.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so a subclass can find its views right after calling
        // super.
        setContentView(getLayoutId());
    }
}
