/*
 * Stand-in for the player core of the Aliyun video player SDK (com.cicada.player.utils): one
 * decoded frame as the pre-render callback would see it. No frames are decoded here.
 */
package com.cicada.player.utils;

public class FrameInfo {
    public long pts;
    public int width;
    public int height;
}
