// Stand-in for the OpenIM (mobileim) SDK: YWDegradeStrategyCommon, written from what the program's callers use.
package com.alibaba.mobileim.conversation.custommsg;

public class YWDegradeStrategyCommon {
    private String mAppKey;
    private int mStrategy;

    public void setAppKey(String arg0) { mAppKey = arg0; }
    public void setStrategy(int arg0) { mStrategy = arg0; }
}
