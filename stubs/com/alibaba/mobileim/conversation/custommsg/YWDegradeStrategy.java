// Stand-in for the OpenIM (mobileim) SDK: YWDegradeStrategy, written from what the program's callers use.
package com.alibaba.mobileim.conversation.custommsg;

public class YWDegradeStrategy {
    private java.util.List<com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategyCommon> mStrategy;

    public void setStrategy(java.util.List<com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategyCommon> arg0) { mStrategy = arg0; }
}
