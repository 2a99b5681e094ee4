/*
 * Ranks log levels by index: VERBOSE is 0, NONE is 5.
 */
package com.alibaba.alimeeting.uisdk.api

enum class AMUILoggerLevel(val index: Int) {

    NONE(5),

    ERROR(4),

    WARNING(3),

    INFO(2),

    DEBUG(1),

    VERBOSE(0)

}
