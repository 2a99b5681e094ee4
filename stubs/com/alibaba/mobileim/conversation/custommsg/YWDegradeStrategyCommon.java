// Stand-in for the OpenIM (mobileim) SDK: YWDegradeStrategyCommon, written from what the program's callers use.
package com.alibaba.mobileim.conversation.custommsg;

public class YWDegradeStrategyCommon {
}
