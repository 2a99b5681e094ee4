package com.alibaba.alimeeting.uisdk.detail.renders

import com.alibaba.alimeeting.uisdk.detail.utils.isTogetherItem
import com.obravex.meeting.api.member.AMSDKClientType
import com.obravex.meeting.api.member.AMSDKMeetingClient

/**
 * Whether the client gets a tile of the render grid. In MCU mode the server mixes the remote
 * streams, so only the local user, the mixed stream and screen shares are shown; otherwise every
 * client but the mixed stream and together items is shown.
 */
private fun AMSDKMeetingClient.isGridShow(isMcu: Boolean): Boolean {
    val type = clientType
    return if (isMcu) {
        isPublisher || type == AMSDKClientType.TYPE_MCU || type == AMSDKClientType.TYPE_SCREEN_SHARE
    } else {
        type != AMSDKClientType.TYPE_MCU && !isTogetherItem()
    }
}

/**
 * The client itself when it is shown in the grid, else null.
 */
fun filterGridShow(client: AMSDKMeetingClient, isMcu: Boolean): AMSDKMeetingClient? {
    return if (client.isGridShow(isMcu)) client else null
}

fun filterGridShow(clients: List<AMSDKMeetingClient>, isMcu: Boolean): List<AMSDKMeetingClient> {
    return clients.filter { it.isGridShow(isMcu) }
}

@JvmName("filterGridShowOf")
fun List<AMSDKMeetingClient>.filterGridShow(isMcu: Boolean): List<AMSDKMeetingClient> {
    return filterGridShow(this, isMcu)
}
