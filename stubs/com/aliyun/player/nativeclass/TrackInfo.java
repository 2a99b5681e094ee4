/*
 * Stand-in for the Aliyun video player SDK (com.aliyun.player): no decoder or renderer is bundled,
 * so a player keeps its settings and listeners, reports state changes, and plays nothing. Written
 * from what the program's callers use.
 */
package com.aliyun.player.nativeclass;

public class TrackInfo {
    public enum Type {
        TYPE_VIDEO,
        TYPE_AUDIO,
        TYPE_SUBTITLE,
        TYPE_VOD
    }

    public String codecName = "";
    private Type type = Type.TYPE_VIDEO;

    public Type getType() {
        return type;
    }
}
