/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.media): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.media;

public class RecorderCreateInfo {
    public Object audioChannels;
    public Object audioSampleRate;
    public Object path;
    public Object speed;
    public Object videoHeight;
    public Object videoInputHeight;
    public Object videoInputWidth;
    public Object videoTransform;
    public Object videoWidth;
}
