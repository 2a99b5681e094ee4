/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.camera): the base of a camera
 * implementation, the operations that each camera api provides; written from what its callers use.
 */
package com.taobao.taopai.camera;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.tixel.android.camera.StreamConfiguration;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.camera.CaptureParameterSet;
import com.taobao.tixel.api.android.camera.PictureStrategy;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.media.ImageCaptureObserver;

public abstract class CameraImpl extends CameraClient {
    public abstract void takePicture();

    public abstract void takePicture(int deviceOrientation);

    public abstract void autoFocus(float x, float y, float touchMajor, CameraClient.AutoFocusCallback cb);

    public abstract boolean isAutoFocusActive();

    public abstract void setBrightness(int brightness);

    public abstract int getBrightness();

    public abstract void removeCameraPreviewReceiver(PreviewReceiver receiver);

    public abstract int getFacing();

    public abstract void setPictureCaptureObserver(ImageCaptureObserver observer);

    public abstract void setPreviewCaptureObserver(PreviewReceiver receiver);

    public abstract boolean getFlashlight();

    public abstract void setFlashlight(int aeMode, int flashMode);

    public abstract StreamConfiguration getActiveStreamConfiguration();

    public abstract CaptureParameterSet getCaptureParameterSetAdapter();

    public abstract ImageDescription getPictureImageDescription();

    public abstract void setDisplayRotation(int displayRotation);

    public abstract void setPictureStrategy(PictureStrategy strategy);

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void zoom(boolean isZoomIn);
}
