/*
 * Stand-in for the audio/video SDK (com.taobao.taobaoavsdk.cache.library): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taobaoavsdk.cache.library;

import android.content.Context;
import java.io.File;

public class StorageUtils {
    public static File getIndividualCacheDirectory(Context p0) {
        return null;
    }
}
