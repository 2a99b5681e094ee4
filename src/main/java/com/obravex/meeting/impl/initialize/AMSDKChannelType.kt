/*
 * Integer constants for the two channel types, values 1 and 2.
 */
package com.obravex.meeting.impl.initialize

object AMSDKChannelType {
    const val TYPE_FIRST = 1
    const val TYPE_SECOND = 2
}
