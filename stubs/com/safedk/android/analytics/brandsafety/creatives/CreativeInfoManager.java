// Stand-in for SafeDK's CreativeInfoManager (the SafeDK SDK is not available): hands the stream back unchanged.
package com.safedk.android.analytics.brandsafety.creatives;

import java.io.FileOutputStream;

public class CreativeInfoManager {

    /** Returns the stream it is given; the SDK package name and file path are ignored. */
    public static FileOutputStream a(String sdkPackage, String path, FileOutputStream stream) {
        return stream;
    }
}
