// Stand-in for the OpenIM (mobileim) SDK: YWDegradeStrategy, written from what the program's callers use.
package com.alibaba.mobileim.conversation.custommsg;

public class YWDegradeStrategy {
    private java.util.List<com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategyCommon> mStrategy;

    private String mAlternative;

    /** The text shown instead of the message by a client that can't show it. */
    public void setAlternative(String alternative) { mAlternative = alternative; }

    public void setStrategy(java.util.List<com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategyCommon> arg0) { mStrategy = arg0; }
}
