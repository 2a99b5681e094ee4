// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

public class AIMMsgImageContent {
    public String originalUrl;
    public String thumbnailUrl;
    public int width;
    public int height;
    public long size;
    public String mimeType;
}
