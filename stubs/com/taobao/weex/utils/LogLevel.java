/*
 * Stand-in for the Weex script engine (com.taobao.weex.utils): the levels of the engine's log, from
 * everything to nothing.
 */
package com.taobao.weex.utils;

public enum LogLevel {
    ALL,
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
    OFF
}
