/*
 * Starts the ActiveAndroid database when the application process starts, after super.onCreate.
 * After this, Model subclasses such as ThemeSaved can be loaded and saved.
 */
package com.melrinex.Utils;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/melrinex/Utils/BaseApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
