package com.taobao.taopai.stage;

/**
 * A part added to a compositor; the compositor calls it on its command queue as it is created,
 * around every frame, and as it is destroyed.
 */
public abstract class AbstractExtension {
    public void onCreate() {
    }

    public void onFrameEnter() {
    }

    public void onFrameExit() {
    }

    public void onDestroy() {
    }

    public void release() {
    }
}
