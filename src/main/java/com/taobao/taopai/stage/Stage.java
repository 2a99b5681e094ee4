/*
 * Keeps the renderer, callback, scene and time its setters are given, for a stage made from a
 * message queue and an asset manager.
 */
package com.taobao.taopai.stage;

import android.content.res.AssetManager;
import com.taobao.taopai.jni.MessageQueue;

public class Stage {
    private Callback mCallback;
    /**
     * Each setter just overwrites its field, so a later call replaces the earlier value, and null
     * is kept as given.
     */
    private int mRenderer;
    private SceneElement mScene;
    private int mTime;

    public Stage(MessageQueue messageQueue, AssetManager assetManager) {
    }

    public void setRenderer(int renderer) {
        this.mRenderer = renderer;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public void setSize(int width, int height) {
    }

    public void setScene(SceneElement scene) {
        this.mScene = scene;
    }

    public void setTime(int time) {
        this.mTime = time;
    }

    public void release() {
    }

    public void render(int p0) {
    }

    /** Told when the stage is ready to render and after each frame it renders. */
    public interface Callback {
        void onReady(Stage stage);

        void onRendered(Stage stage);
    }
}
