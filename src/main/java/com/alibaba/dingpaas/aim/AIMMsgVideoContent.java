// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

public class AIMMsgVideoContent {
    public String url;
    public String coverUrl;
    public int duration;
    public int width;
    public int height;
    public long size;
}
