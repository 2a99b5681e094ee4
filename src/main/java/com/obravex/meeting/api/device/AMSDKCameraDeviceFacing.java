/*
 * Which way a camera faces: front, back, or left unspecified.
 */
package com.obravex.meeting.api.device;

public enum AMSDKCameraDeviceFacing {
    UNSPECIFIED,
    FACING_FRONT,
    FACING_BACK
}
