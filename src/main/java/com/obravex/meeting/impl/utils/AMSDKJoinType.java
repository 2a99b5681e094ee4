package com.obravex.meeting.impl.utils;

/** How a meeting is joined: through a web-socket channel (cloud or internal) or the free API. */
public enum AMSDKJoinType {
    CLOUD_WSS,
    INTERNAL_WSS,
    FREE_API,
    FREE_API_ROOM
}
