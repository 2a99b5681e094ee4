/*
 * Owns a native Stage and a LiveConfiguredComposition that share a Handler created on the
 * constructing thread. initialize creates the stage and its message queue once, then sizes the
 * stage and attaches the composition's scene. renderTo draws that scene into a texture or the
 * default framebuffer. release detaches the scene, then releases the composition, the stage and
 * the queue, in that order.
 */
package com.taobao.tixel.stage.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.os.Handler;

import com.taobao.taopai.jni.MessageQueue;
import com.taobao.taopai.stage.Stage;
import com.taobao.tixel.api.stage.compat.ConfiguredCompositor;
import com.taobao.tixel.api.stage.compat.FaceShaperLayer;
import com.taobao.tixel.api.stage.compat.SkinBeautifierLayer;
import com.taobao.tixel.logging.Log;

public class LiveConfiguredCompositor implements ConfiguredCompositor, Stage.Callback {
    private static final String TAG = "LiveConfiguredCompositor";

    private final Context context;
    private final Handler handler;
    private final LiveConfiguredComposition composition;
    private Stage stage;
    private MessageQueue messageQueue;

    public LiveConfiguredCompositor(Context context) {
        this.context = context;
        // A no-argument Handler binds to the constructing thread's Looper, so snapshot updates
        // posted by the composition client run on that thread.
        this.handler = new Handler();
        this.composition = new LiveConfiguredComposition(handler);
        // Both effects start disabled until a caller enables them through the layers.
        this.composition.getLayer(SkinBeautifierLayer.class).setEnabled(false);
        this.composition.getLayer(FaceShaperLayer.class).setEnabled(false);
    }

    @Override
    public void initialize(int lensWidth, int lensHeight) {
        if (stage == null) {
            messageQueue = new MessageQueue();
            stage = new Stage(messageQueue, context.getAssets());
            stage.setRenderer(1);
            stage.setCallback(this);
        }

        AssetManager assets = context.getAssets();
        // The stage size follows the lens here, though renderTo later resets it to the
        // composition's width and height.
        stage.setSize(lensWidth, lensHeight);

        // populates nodes into the tree
        composition.initialize(assets, lensWidth, lensHeight);

        stage.setScene(composition.getScene());

        stage.setTime(0);
    }

    @Override
    public void onReady(Stage stage) {

    }

    @Override
    public void onRendered(Stage stage) {

    }

    @Override
    public void release() {
        if (stage != null) {
            stage.setScene(null);
        }

        composition.release();

        // Repeated calls find the stage null and skip this block.
        if (stage != null) {
            stage.release();
            stage = null;

            messageQueue.release();
            messageQueue = null;
        }
    }

    /**
     * Requires initialize to have created the stage. Example: after the texture layer receives
     * 1080 by 1920, each render sizes the stage to 1080 by 1920 at time 0, whatever lens size
     * initialize used.
     */
    @Override
    public void renderTo(int id, int target) {
        stage.setSize(composition.getWidth(), composition.getHeight());
        stage.setTime(0);
        switch (target) {
            case GLES20.GL_TEXTURE_2D:
                stage.render(id);
                break;
            case GLES20.GL_FRAMEBUFFER:
                // Only framebuffer 0 is rendered; other ids and other targets are logged and
                // nothing is drawn.
                if (id == 0) {
                    stage.render(0);
                } else {
                    // FBO
                    Log.fe(TAG, "non-default framebuffer not supported");
                }
                break;
            default:
                Log.fe(TAG, "unsupported output target: %d", target);
        }
    }

    @Override
    public LiveConfiguredComposition getComposition() {
        return composition;
    }
}
