/*
 * Abstract base for a camera backend marked for API level 21; it only forwards its constructor
 * arguments to CameraImpl.
 */
package com.taobao.gpuview.support.media.camera.camera2Impl;

import android.annotation.TargetApi;
import android.content.Context;

import com.taobao.gpuview.support.media.camera.Camera;

@TargetApi(21)
public abstract class Camera2Impl extends Camera.CameraImpl {
    public Camera2Impl(Camera camera, Context context) {
        super(camera, context);
    }
}
