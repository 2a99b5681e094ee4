package com.obravex.meeting.api.render;

/**
 * The drawing context shared by the render views of one meeting screen. It holds no GL context of
 * its own: frames come only from a media engine, and none is linked in.
 */
public class AMSDKEglBase {

    private boolean released;

    /** The context handed to the media engine's connection config. */
    public Object getRtcEglBase() {
        return this;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
