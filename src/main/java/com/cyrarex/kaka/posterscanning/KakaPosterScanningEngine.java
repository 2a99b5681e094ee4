/*
 * Runs a native image-feature routine. The static initializer loads the native library.
 * getPosterFeature passes the raw image bytes, width and height to that routine, copies the bytes
 * it produced out of a fixed-size buffer, and returns them Base64-encoded, logging the elapsed
 * time.
 */
package com.cyrarex.kaka.posterscanning;

import android.text.TextUtils;
import android.util.Base64;

import com.cyrarex.kakalib.util.KakaLibLog;
import com.taobao.codetrack.sdk.util.ReportUtil;

public final class KakaPosterScanningEngine {
    private static final String TAG = "KakaPosterScanningEngine";

    static {
        ReportUtil.by(-1838583522);
        try {
            // A load failure is only logged, so the class still initializes. Later native calls
            // then throw UnsatisfiedLinkError, which getPosterFeature catches.
            System.loadLibrary("PosterScanning");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            KakaLibLog.Logd("cm_", "failed to load static lib poster scanning");
        }
    }

    private static native int initAr();

    private static native int imgTest(byte[] imgdata, int w, int h, byte[] feature);

    private static native int destroyAr();

    public static String getPosterFeature(byte[] imgdata, int w, int h) {
        // Null or empty image data returns an empty string without calling native code.
        if (imgdata == null || imgdata.length < 1) {
            return "";
        }

        long diff1 = System.currentTimeMillis();
        byte[] tmpFeature = new byte[9216];
        int datalen = 0;
        String strfeature = "";
        try {
            // The native call fills tmpFeature and returns how many leading bytes are valid. A
            // negative count becomes an empty array through Math.max, so the encoded result is an
            // empty string.
            datalen = imgTest(imgdata, w, h, tmpFeature);
            byte[] feature = new byte[Math.max(datalen, 0)];
            for (int i = 0; i < datalen; i++) {
                feature[i] = tmpFeature[i];
            }
            strfeature = Base64.encodeToString(feature, Base64.DEFAULT);

            long diff2 = System.currentTimeMillis();
            long duration = diff2 - diff1;
            if (!TextUtils.isEmpty(strfeature) && strfeature.length() > 0) {
                KakaLibLog.Logi(TAG, "getPosterFeature解析海报特征码成功time=" + duration + "----" + strfeature);
            } else {
                KakaLibLog.Logi(TAG, "getPosterFeature解析海报特征码失败，time" + duration);
            }

        } catch (UnsatisfiedLinkError e) {
            // When the native code is unavailable, the method returns the empty string assigned
            // before the try.
            e.printStackTrace();
            KakaLibLog.Logd("cm_", "failed to load static lib poster scanning");
        }
        return strfeature;
    }
}
