package com.taobao.taopai.stage;

import android.content.res.AssetManager;
import com.taobao.taopai.jni.MessageQueue;

public class Stage {
    private Callback mCallback;
    private int mRenderer;
    private SceneElement mScene;
    private int mTime;

    public Stage(MessageQueue p0, AssetManager p1) {
    }

    public void setRenderer(int p0) {
        this.mRenderer = p0;
    }

    public void setCallback(Callback p0) {
        this.mCallback = p0;
    }

    public void setSize(int p0, int p1) {
    }

    public void setScene(SceneElement p0) {
        this.mScene = p0;
    }

    public void setTime(int p0) {
        this.mTime = p0;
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
