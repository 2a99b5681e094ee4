/*
 * Describes a mute request between two members, identified by UUID; mute defaults to false.
 */
package com.obravex.meeting.impl.status

import com.obravex.meeting.impl.utils.AMSDKProguardKeep

import java.io.Serializable

class AMSDKMuteRequest : AMSDKProguardKeep, Serializable{
    var originMemberUUID: String? = null
    var targetMemberUUID: String? = null
    var mute: Boolean = false
}
