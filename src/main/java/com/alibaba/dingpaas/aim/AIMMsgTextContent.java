// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.aim;

public class AIMMsgTextContent {
    public String text;

    public String getText() { return text; }
}
