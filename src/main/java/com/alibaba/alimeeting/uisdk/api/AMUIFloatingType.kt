package com.alibaba.alimeeting.uisdk.api

/**
 * What a floating window shows: a client's video, or the screen being shared.
 */
enum class AMUIFloatingType {

    Video,

    ScreenShare
}
