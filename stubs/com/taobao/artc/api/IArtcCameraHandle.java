/*
 * Stand-in for the ARTC real-time engine (com.taobao.artc.api): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.artc.api;

/** Hears what the engine's camera supports. */
public interface IArtcCameraHandle {
    void onAdjustBrightnessSupport(int status);
}
