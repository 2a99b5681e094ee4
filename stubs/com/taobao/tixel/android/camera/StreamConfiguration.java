/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.android.camera): the stream settings of a
 * camera, set one by one and applied by commit; written from what its callers use.
 */
package com.taobao.tixel.android.camera;

public interface StreamConfiguration {
    void setPreviewSize(int[] wh);

    void setPreviewFormat(int format);

    void setRecordingHint(boolean enabled);

    void setPictureSize(int[] wh);

    void setPictureFormat(int format);

    int[] getPictureSize();

    void commit();
}
