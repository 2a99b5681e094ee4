/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.android.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.android.media;

import android.media.MediaFormat;

public interface AudioCaptureDevice {
    Object getAudioSource();
    void setPermissionGranted(boolean p0);
    void isConfigured();
    void configure(int p0, MediaFormat p1);
    void unrealize();
    void realize();
    void close();
    MediaFormat getActiveFormat();
    void setOnConfigureFailed(Object p0);
    default void setOnConfigured(Object p0) {
    }
}
