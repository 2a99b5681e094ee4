// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

/**
 * What the program keeps on a message for itself: a tag and a text.
 */
public class AIMMsgBizInfo {
    public String bizTag;
    public String bizText;

    public AIMMsgBizInfo() {}

    public AIMMsgBizInfo(String bizTag, String bizText) {
        this.bizTag = bizTag;
        this.bizText = bizText;
    }

    public String getBizTag() { return bizTag; }
    public String getBizText() { return bizText; }
}
