/*
 * Wraps a single AMSDKMuteRequest in a nullable body field.
 */
package com.obravex.meeting.impl.status

import com.obravex.meeting.impl.utils.AMSDKProguardKeep

import java.io.Serializable

class AMSDKMuteRequestEventBody : AMSDKProguardKeep, Serializable {
    var body: AMSDKMuteRequest? = null
}
