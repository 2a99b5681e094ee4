/*
 * Carries one status event: an event id, member UUIDs, a call state, and member and room lists
 * given both as strings and as AMSDKUserState items.
 */
package com.obravex.meeting.impl.status

import com.obravex.meeting.impl.utils.AMSDKProguardKeep

import java.io.Serializable

class AMSDKStateResponse : AMSDKProguardKeep, Serializable {

    /**
     * Stays 0 until an event id is set.
     */
    var eventId = 0

    var fsEventName: String? = null

    var memberUUID: String? = null

    var callState: AMSDKCallState? = null

    var newUUID: String? = null

    var callNumber: String? = null

    var memberSource: String? = null

    var memberList: List<String>? = null

    var memberListItems: List<AMSDKUserState>? = null

    var roomList: List<String>? = null

    var roomListItems: List<AMSDKUserState>? = null

    /**
     * Prints the string lists but leaves out memberListItems and roomListItems, so log lines do
     * not show the parsed user states.
     */
    override fun toString(): String {
        return "AMSDKStateResponse(eventId=$eventId, fsEventName=$fsEventName, memberUUID=$memberUUID, " +
                "callState=$callState, newUUID=$newUUID, callNumber=$callNumber, memberSource=$memberSource, " +
                "memberList=$memberList, roomList=$roomList)"
    }
}
