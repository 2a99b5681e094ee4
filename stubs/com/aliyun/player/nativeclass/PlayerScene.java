/*
 * Stand-in for the Aliyun video player SDK (com.aliyun.player): no decoder or renderer is bundled,
 * so a player keeps its settings and listeners, reports state changes, and plays nothing. Written
 * from what the program's callers use.
 */
package com.aliyun.player.nativeclass;

public enum PlayerScene {
    NONE,
    LONG,
    MEDIUM,
    SHORT,
    LIVE
}
