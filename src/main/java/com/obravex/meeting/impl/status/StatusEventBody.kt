/*
 * Wraps a single AMSDKStateResponse in a nullable body field.
 */
package com.obravex.meeting.impl.status

import com.obravex.meeting.impl.utils.AMSDKProguardKeep

import java.io.Serializable

class StatusEventBody : AMSDKProguardKeep, Serializable {
    var body: AMSDKStateResponse? = null
}
