/*
 * Holds a call's status as integer fields, each starting at -1 until assigned, and renders itself
 * as fastjson JSON text.
 */
package com.obravex.meeting.impl.status

import com.alibaba.fastjson.JSON
import com.obravex.meeting.impl.utils.AMSDKProguardKeep

import java.io.Serializable

class AMSDKCallState : AMSDKProguardKeep, Serializable {
    var callType = -1

    var mute = -1

    var vmute = -1

    var hasVideo = -1

    var ringing = -1

    var talking = -1

    var online = -1

    var cellphone = -1

    var extension = -1

    /**
     * The whole object is serialized with fastjson, so the text shows every field, including ones
     * still at -1.
     */
    override fun toString(): String {
        return "AMSDKCallState:${JSON.toJSONString(this)}"
    }
}
