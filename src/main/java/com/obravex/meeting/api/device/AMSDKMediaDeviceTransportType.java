/*
 * How a media device is connected: built in, Bluetooth or USB.
 */
package com.obravex.meeting.api.device;

public enum AMSDKMediaDeviceTransportType {
    TRANSPORT_TYPE_BUILT_IN,
    TRANSPORT_TYPE_BLUETOOTH,
    TRANSPORT_TYPE_USB
}
