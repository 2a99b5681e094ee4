/*
 * Log severity levels in declared order: DEBUG, INFO, WARN, then ERROR.
 */
package com.obravex.meeting.api.logger

enum class AMSDKLoggerLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR
}
