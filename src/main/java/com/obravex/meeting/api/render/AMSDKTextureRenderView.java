/*
 * A render view that stores its mirror and scaling settings and its life state but draws nothing
 * itself. init links a drawing context and an optional event listener. release drops both and
 * marks the view released. A later init clears that mark again.
 */
package com.obravex.meeting.api.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.obravex.mediasdk.render.AMRTCRenderView;

/**
 * A TextureView that a client's video stream is played on. It keeps its settings (mirror, scaling)
 * and its life state; the frames come from the media stream it is handed to, so it stays blank while
 * no stream delivers any.
 */
public class AMSDKTextureRenderView extends TextureView implements AMSDKVideoCanvas, AMRTCRenderView {

    /**
     * Used only by toString; it is empty for the XML and the one-argument constructors.
     */
    private final String name;
    private AMSDKEglBase eglBase;
    private AMSDKRendererEvents rendererEvents;
    private boolean mirror;
    /**
     * Scaling kept for frames whose orientation matches the view; it starts as
     * SCALE_ASPECT_BALANCED.
     */
    private AMSDKScalingType scalingTypeMatchOrientation = AMSDKScalingType.SCALE_ASPECT_BALANCED;
    /**
     * Scaling kept for frames whose orientation differs from the view; it starts balanced as well.
     */
    private AMSDKScalingType scalingTypeMismatchOrientation = AMSDKScalingType.SCALE_ASPECT_BALANCED;
    private boolean released;

    public AMSDKTextureRenderView(Context context) {
        this(context, "");
    }

    public AMSDKTextureRenderView(Context context, String name) {
        super(context);
        this.name = name;
    }

    public AMSDKTextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.name = "";
    }

    public void init(AMSDKEglBase eglBase) {
        init(eglBase, null);
    }

    /**
     * rendererEvents may be null. Resetting released lets a view that was already released be
     * initialised again.
     */
    public void init(AMSDKEglBase eglBase, AMSDKRendererEvents rendererEvents) {
        this.eglBase = eglBase;
        this.rendererEvents = rendererEvents;
        this.released = false;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public boolean isMirror() {
        return mirror;
    }

    /**
     * Uses the same scaling whether or not the frame's orientation matches the view.
     */
    public void setScalingType(AMSDKScalingType scalingType) {
        setScalingType(scalingType, scalingType);
    }

    public void setScalingType(AMSDKScalingType matchOrientation, AMSDKScalingType mismatchOrientation) {
        this.scalingTypeMatchOrientation = matchOrientation;
        this.scalingTypeMismatchOrientation = mismatchOrientation;
        requestLayout();
    }

    public AMSDKRendererEvents getRendererEvents() {
        return rendererEvents;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * Keeps the mirror and scaling settings, so a later init brings the view back with them
     * unchanged.
     */
    public void release() {
        released = true;
        eglBase = null;
        rendererEvents = null;
    }

    @Override
    public String toString() {
        return "AMSDKTextureRenderView(" + name + ", released=" + released + ")";
    }
}
