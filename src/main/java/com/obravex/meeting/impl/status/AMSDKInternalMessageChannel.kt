package com.obravex.meeting.impl.status

/** The signalling channel of a joined meeting. */
internal interface AMSDKInternalMessageChannel : AMSDKMessageChannel
