package com.taobao.taopai.opengl;

/**
 * The window-system binding a graphics device renders through.
 */
public abstract class Driver {
    /** Releases the binding; called on the device thread when the device closes. */
    public abstract void close();
}
