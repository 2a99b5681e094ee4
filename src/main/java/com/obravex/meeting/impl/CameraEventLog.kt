/*
 * Captures a camera event and formats it into a log line only when invoked.
 */
package com.obravex.meeting.impl

import com.obravex.mediasdk.stream.AMRTCMediaStreamEventCallback

internal class CameraEventLog(private val cameraEvent: AMRTCMediaStreamEventCallback.CameraEvent) :
    () -> String {
    override fun invoke() = "onCameraEvent $cameraEvent"
}
