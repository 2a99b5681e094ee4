/*
 * Callbacks about a render view's frames: the first one shown and size changes.
 */
package com.obravex.meeting.api.render;

public interface AMSDKRendererEvents {
    void onFirstFrameRendered();

    void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
}
