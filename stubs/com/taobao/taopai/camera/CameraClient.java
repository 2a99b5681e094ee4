/*
 * Stand-in for the Taopai camera client (com.taobao.taopai.camera): the camera engine is not part of
 * this build, so this client keeps its settings and opens no device; it reports a failure to open
 * through the callback when started.
 */
package com.taobao.taopai.camera;

import android.content.Context;
import android.os.Handler;

import com.taobao.tixel.api.function.Consumer;

public class CameraClient extends com.taobao.tixel.api.android.camera.CameraClient {
    private final Context context;
    private final Handler handler;
    private final int policySet;
    private final Consumer<com.taobao.tixel.api.android.camera.CameraClient> statisticsCallback;
    private Callback callback;

    public CameraClient(Context context, Handler handler, int policySet,
                        Consumer<com.taobao.tixel.api.android.camera.CameraClient> statisticsCallback) {
        this.context = context;
        this.handler = handler;
        this.policySet = policySet;
        this.statisticsCallback = statisticsCallback;
    }

    public int getPolicySet() {
        return policySet;
    }

    @Override
    public void setCallback(Callback callback) {
        super.setCallback(callback);
        this.callback = callback;
    }

    @Override
    public void start() {
        final Callback cb = callback;
        if (null != cb) {
            handler.post(() -> cb.onError(this, 0, new UnsupportedOperationException("no camera engine")));
        }
    }
}
