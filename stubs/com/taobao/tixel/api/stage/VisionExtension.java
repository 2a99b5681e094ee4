/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.stage): the face detection part of a
 * compositor, fed with the camera preview.
 */
package com.taobao.tixel.api.stage;

import com.taobao.tixel.api.android.camera.PreviewReceiver;

public interface VisionExtension {
    PreviewReceiver getBufferConsumer();

    void setDeviceOrientation(int orientation);

    void close();
}
