/*
 * How a video frame is fitted into a render view's bounds.
 */
package com.obravex.meeting.api.render;

public enum AMSDKScalingType {
    SCALE_ASPECT_FIT,
    SCALE_ASPECT_FILL,
    SCALE_ASPECT_BALANCED
}
