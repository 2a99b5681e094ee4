/*
 * Event carrying the UUID of the meeting that has finished.
 */
package com.alibaba.alimeeting.uisdk.event

class AMUIMeetingFinishEvent (
    val meetingUuid: String
)
