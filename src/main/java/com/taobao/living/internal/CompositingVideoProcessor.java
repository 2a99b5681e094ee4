/*
 * Watches the active compositor on each output video frame; when the reference changes, the switch
 * is posted to a handler that stores it, runs the change callback and reapplies the beautifier
 * setting. The beautifier flag can be set at any time and takes effect once a compositor has been
 * applied.
 */
package com.taobao.living.internal;

import android.content.Context;
import android.os.Handler;

import com.taobao.artc.api.ArtcExternalVideoProcess;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tixel.api.stage.compat.Compositors;
import com.taobao.tixel.api.stage.compat.ConfiguredCompositor;
import com.taobao.tixel.api.stage.compat.SkinBeautifierLayer;

public class CompositingVideoProcessor extends ArtcExternalVideoProcess {
    private ConfiguredCompositor compositor;
    /**
     * Written only on the frame thread and used only to detect changes; compositor itself is
     * written on the handler's thread.
     */
    private ConfiguredCompositor lastCompositor;
    private boolean beautifierEnabled = false;

    private Runnable compositorChangedCallback;

    /**
     * Handler() binds to the Looper of the constructing thread, so the constructor must run on a
     * looper thread, and callbacks run there.
     */
    private final Handler callbackHandler = new Handler();

    static {
        ReportUtil.by(1720534108);
    }

    public CompositingVideoProcessor(Context context) {
        super(context);
    }

    public ConfiguredCompositor getCompositor() {
        return compositor;
    }

    public void setCompositorChangedCallback(Runnable compositorChangedCallback) {
        this.compositorChangedCallback = compositorChangedCallback;
    }

    /**
     * Applied at once if a compositor is known; otherwise kept until applyCompositor runs.
     */
    public void setBeautifierEnabled(boolean enabled) {
        beautifierEnabled = enabled;
        applyBeautifier();
    }

    @Override
    public int onOutputVideoFrame(ArtcExternalVideoProcess.VideoFrame videoFrame) {
        final ConfiguredCompositor current = Compositors.a();
        // Compared by identity; the first non-null value differs from the initial null, so it
        // triggers a post.
        if (lastCompositor != current) {
            lastCompositor = current;

            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    applyCompositor(current);
                }
            });
        }

        return super.onOutputVideoFrame(videoFrame);
    }

    private void applyCompositor(ConfiguredCompositor compositor) {
        this.compositor = compositor;
        if (null != compositorChangedCallback) {
            compositorChangedCallback.run();
        }

        applyBeautifier();
    }

    private void applyBeautifier() {
        // With no compositor yet, or no SkinBeautifierLayer in its composition, the flag is only
        // stored.
        if (null != compositor) {
            final boolean enabled = beautifierEnabled;

            final SkinBeautifierLayer skinBeautifierLayer = compositor.getComposition()
                    .getLayer(SkinBeautifierLayer.class);

            if (null != skinBeautifierLayer) {
                skinBeautifierLayer.setEnabled(enabled);

                // Parameters are set only when enabling; disabling leaves the previous set in
                // place.
                if (enabled) {
                    skinBeautifierLayer.setBeautifierParameterSet(new float[] {
                            0.8f,
                            0.9f,
                    });
                }
            }
        }
    }
}
