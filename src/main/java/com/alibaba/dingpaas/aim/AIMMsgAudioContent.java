// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

public class AIMMsgAudioContent {
    /** Where the audio stands on this device. */
    public String localPath;
    public String url;
    public long duration;
    public long size;
}
