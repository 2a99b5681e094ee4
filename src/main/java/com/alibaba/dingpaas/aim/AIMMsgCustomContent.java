// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

public class AIMMsgCustomContent {
    public int type;
    public String title;
    public byte[] binaryData;
    public String summary;
    public String degrade;

    public int getType() { return type; }
}
