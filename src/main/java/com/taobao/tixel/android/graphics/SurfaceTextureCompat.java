/*
 * Registers a frame-available listener whose callbacks run on the given handler's thread. From API
 * 23 this uses the platform overload; earlier versions wrap the listener and either call it
 * directly or post it to the handler.
 */
package com.taobao.tixel.android.graphics;

import android.graphics.SurfaceTexture;
import android.os.Handler;

import com.taobao.taopai.util.ThreadCompat;

public class SurfaceTextureCompat {
    static public void setOnFrameAvailableListener(SurfaceTexture surfaceTexture, SurfaceTexture.OnFrameAvailableListener listener, Handler handler) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            surfaceTexture.setOnFrameAvailableListener(listener, handler);
        } else {
            // deliver on the handler's thread before API 23
            surfaceTexture.setOnFrameAvailableListener(st -> {
                // When the frame arrives already on the handler's thread, the listener is called
                // at once instead of through a posted message.
                if (ThreadCompat.isCurrentThread(handler)) {
                    listener.onFrameAvailable(st);
                } else {
                    handler.post(() -> {
                        listener.onFrameAvailable(st);
                    });
                }
            });
        }
    }
}
