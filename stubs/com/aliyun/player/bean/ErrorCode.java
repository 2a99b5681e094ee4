/*
 * Stand-in for the Aliyun video player SDK (com.aliyun.player): no decoder or renderer is bundled,
 * so a player keeps its settings and listeners, reports state changes, and plays nothing. Written
 * from what the program's callers use.
 */
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN(-1),
    ERROR_GENERAL_UNKNOWN(0x20000001);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
