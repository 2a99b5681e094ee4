/*
 * Holds a shared list of IBitmapHelper decoders that any thread can register into.
 * decodeWithHelpers hands the bytes to the first registered helper whose isSupport accepts them
 * and otherwise falls back to the platform decoder. The list is guarded by its own monitor, and
 * decoding works on a snapshot so helper calls run outside the lock.
 */
package com.taobao.tao.imagepool.utility;

import android.graphics.Bitmap;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;

public class BitmapHelperFactory {
    static ArrayList<IBitmapHelper> helpers = new ArrayList<IBitmapHelper>();

    static {
        ReportUtil.by(398928818);
    }

    public static void registerHelper(IBitmapHelper helper) {
        synchronized (helpers) {
            // Helpers equal to one already registered are ignored, so registration order decides
            // priority.
            if (!helpers.contains(helper)) {
                helpers.add(helper);
            }
        }
    }

    public Bitmap decode(byte[] bytes, String url) {
        return decodeWithHelpers(bytes, url);
    }

    public static Bitmap decodeWithHelpers(byte[] bytes, String url) {
        Object[] heps;
        synchronized (helpers) {
            // The array snapshot lets helpers be registered while a decode is running.
            heps = helpers.toArray();
        }
        int helpCount = heps.length;
        for (int i = 0; i < helpCount; i++) {
            IBitmapHelper help = (IBitmapHelper) heps[i];
            if (help.isSupport(bytes, url)) {
                long startTime = System.currentTimeMillis();
                // The first matching helper's result is returned even if it is null; the platform
                // decoder is not tried after a match.
                Bitmap bitmap = help.Bytes2Bimap(bytes, url);
                return bitmap;
            }
        }

        long startTime = System.currentTimeMillis();
        Bitmap bitmap = BitmapHelper.decodeBytes(bytes);
        return bitmap;
    }

    public static boolean isSupported(byte[] bytes, String url) {
        synchronized (helpers) {
            // Unlike decoding, this check runs each isSupport call while holding the lock.
            for (int i = 0; i < helpers.size(); i++) {
                IBitmapHelper help = helpers.get(i);
                if (help.isSupport(bytes, url)) {
                    return true;
                }
            }
        }
        return false;
    }
}
