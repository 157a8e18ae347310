package com.melrinex.Utils;

import android.content.Intent;
import android.content.ServiceConnection;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/**
 * Robolectric's stand-in for BaseApplication in every test and in the start: it does the part of
 * a phone that the host doesn't, and nothing of the app's.
 */
public class TestBaseApplication extends BaseApplication {

    /**
     * A phone without Play Services refuses the ad SDK's bind to the advertising-id service. The
     * SDK binds through this application from its own threads, which may outlive their test, so
     * the refusal is kept here and not in the host's per-test state.
     */
    @Override
    public boolean bindService(Intent service, ServiceConnection connection, int flags) {
        // Only this one action is refused, and every other bind goes through. A null action never
        // matches.
        return !"com.google.android.gms.ads.identifier.service.START".equals(service.getAction())
                && super.bindService(service, connection, flags);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // WorkManager's singletons outlive one test in the sandbox; a phone starts with none.
        try {
            // Both are cleared before the initializer below runs, since WorkManager will not
            // initialize twice in one process.
            for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
                Field field = WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the application's start instead of leaving an old instance in
            // place.
            throw new IllegalStateException(e);
        }
        // A phone creates the manifest's providers at start; Robolectric doesn't.
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.melrinex.workmanager-init");
    }
}
