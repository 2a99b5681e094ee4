package com.obravex.meeting.impl.member

/**
 * One device through which a member takes part: the app (deviceType 3), a phone line (phoneNum) or
 * a room system. Its flags follow the member's device messages.
 */
class AMSDKMeetingDevice(
    var deviceType: Int,
    var hasVideo: Boolean,
    var phoneNum: String?
) {
    var mute: Boolean = false
    var vmute: Boolean = false
    var isTalking: Boolean = false
    var isOnline: Boolean = false
    var streamReady: Boolean = false

    override fun toString(): String {
        return "Device(type=$deviceType, phone=$phoneNum, video=$hasVideo, mute=$mute, vmute=$vmute, " +
            "talking=$isTalking, online=$isOnline, streamReady=$streamReady)"
    }

    companion object {
        /*
         * Stream ids of the mixed (MCU) feed and of screen shares carry a prefix; every other
         * stream id is a member's uuid. The prefixes are this SDK's naming of those streams.
         */
        private const val MCU_STREAM_PREFIX = "mcu"
        private const val SCREEN_STREAM_PREFIX = "screen"

        @JvmStatic
        fun isMcuStream(streamId: String?): Boolean =
            streamId != null && streamId.startsWith(MCU_STREAM_PREFIX, ignoreCase = true)

        @JvmStatic
        fun isSharingScreen(streamId: String?): Boolean =
            streamId != null && streamId.startsWith(SCREEN_STREAM_PREFIX, ignoreCase = true)

        /** True when the stream id names no member: empty, the MCU feed or a screen share. */
        @JvmStatic
        fun isNotValidateUser(streamId: String?): Boolean =
            streamId.isNullOrEmpty() || isMcuStream(streamId) || isSharingScreen(streamId)
    }
}
