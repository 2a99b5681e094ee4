/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.media;

/**
 * What a recording is made with: output path, audio format, video sizes, transform and speed.
 */
public class RecorderCreateInfo {
    public int audioChannels;
    public int audioSampleRate;
    public String path;
    public float speed = 1f;
    public int videoHeight;
    public int videoInputHeight;
    public int videoInputWidth;
    public final float[] videoTransform = new float[16];
    public int videoWidth;
}
