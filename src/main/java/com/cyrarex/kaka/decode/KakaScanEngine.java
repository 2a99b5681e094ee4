/*
 * Computes feature codes for poster images and for logo regions through the native PosterScanning
 * library, and returns them as Base64 strings. Each call gives the native method a 9 KB output
 * buffer and gets back the number of feature bytes written. That prefix is copied out and encoded.
 * Null or empty input returns "" without calling native code, and a link error is logged and also
 * yields "".
 */
package com.cyrarex.kaka.decode;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Base64;

import com.cyrarex.kakalib.util.KakaLibLog;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class KakaScanEngine {

    public static final String TAG = "KakaScanEngine";

    static {
        ReportUtil.by(1615331021);
        try {
            System.loadLibrary("PosterScanning");

        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            KakaLibLog.Logd("cm_", "failed to load static lib poster scanning");
        }
    }

    /**
     * Writes feature bytes into featureBuffer and returns how many it wrote.
     */
    private native static int imgTest(byte[] byte_buffer,int image_width, int image_height, byte[] featureBuffer);
    //调用海报库根据logo图获得特征码
    private native static int GetLogoFeature(byte[] byte_buffer, int image_width, int image_height,
                                             int left, int top, int width, int height,byte[] featureBuffer);
    private native static int initAr();
    private native static int destroyAr();

    //根据海报图获得海报特征码
    public static String getPosterFeature(byte[] posterBuffer, int image_width, int image_height) {
        if (posterBuffer == null || posterBuffer.length < 1) {
            return "";
        }
        long start = System.currentTimeMillis();

        // Capacity of 9 * 1024 = 9216 bytes for the native output.
        byte[] featureBuffer = new byte[9 * 1024];
        String feature = "";

        try {

            int length = imgTest(posterBuffer, image_width, image_height, featureBuffer);

            // A negative length gives an empty array. Its Base64 form is "", which takes the
            // failure branch below.
            byte[] posterfeature = new byte[Math.max(length, 0)];

            for (int i = 0; i < length; i++) {
                posterfeature[i] = featureBuffer[i];
            }

            // Base64.DEFAULT adds line breaks every 76 characters and a trailing newline, so the
            // string is not a single line.
            feature = Base64.encodeToString(posterfeature, Base64.DEFAULT);
            long time = System.currentTimeMillis() - start;

            if (TextUtils.isEmpty(feature) || feature.length() <= 0) {
                KakaLibLog.Logi(TAG, "getPosterFeature解析海报特征码失败，time" + time);
                return feature;
            } else {
                KakaLibLog.Logi(TAG, "getPosterFeature解析海报特征码成功time=" + time + "----" + feature);
            }

        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            KakaLibLog.Logd("cm_", "failed to load static lib poster scanning");
        }

        return feature;

    }

    //根据logo的rect获得logo特征码
    public static String getLogoFeature(byte[] logoBuffer, int image_width, int image_height, Rect rect) {
        if (logoBuffer == null || logoBuffer.length < 1) {
            return "";
        }
        String logoFeature = "";
        long start = System.currentTimeMillis();
        int buff_max_len = 9*1024;
        byte[] featureBuffer = new byte[buff_max_len];
        
        try{

        // The Rect is turned into left, top, width, height. For example, Rect(10, 20, 110, 70)
        // gives 10, 20, 100, 50.
        int length = GetLogoFeature(logoBuffer,image_width, image_height,
                rect.left, rect.top, rect.right-rect.left, rect.bottom-rect.top, featureBuffer);

        // A zero or negative length leaves logoFeature as "".
        if(length > 0){
        	byte[] feature = new byte[length];
        	System.arraycopy(featureBuffer, 0, feature, 0, length);
        	logoFeature = Base64.encodeToString(feature, Base64.DEFAULT);
        }
                
        long time = System.currentTimeMillis() - start;

        if (TextUtils.isEmpty(logoFeature) || logoFeature.length() <= 0) {
            KakaLibLog.Logi(TAG, "getPosterFeature解析海报特征码失败，time" + time);
        } else {
            KakaLibLog.Logi(TAG, "getPosterFeature解析海报特征码成功time=" + time + "----" + logoFeature);
        }
        }catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            KakaLibLog.Logd("cm_", "failed to load static lib poster scanning");
        }
        return logoFeature;
    }

}
