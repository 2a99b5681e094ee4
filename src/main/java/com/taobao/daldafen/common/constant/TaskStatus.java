package com.taobao.daldafen.common.constant;

/**
 * The state of an upload task that CommonController reports in its events: it starts in STANDBY,
 * is RUNNING while it works, and ends FINISHED, STOPPED or ERROR.
 */
public enum TaskStatus {
    STANDBY,
    RUNNING,
    STOPPED,
    FINISHED,
    ERROR
}
