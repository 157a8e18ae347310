/*
 * Stands in for a direct FileOutputStream constructor call by logging the call, opening a stream
 * on the given file and returning whatever CreativeInfoManager.a yields for it.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ActiveAndroidFilesBridge {

    public static FileOutputStream fileOutputStreamCtor(File file) throws FileNotFoundException {
        // The log entry comes first, so it is written even when opening then throws
        // FileNotFoundException.
        Logger.d("ActiveAndroidFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/ActiveAndroidFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");

        FileOutputStream fileOutputStream = new FileOutputStream(file);

        // Hands the stream to CreativeInfoManager, tagged with the ActiveAndroid package and file path
        return CreativeInfoManager.a("com.activeandroid", file.getPath(), fileOutputStream);
    }
}
