// Stand-in for the OpenIM (mobileim) SDK: YWDegradeStrategy, written from what the program's callers use.
package com.alibaba.mobileim.conversation.custommsg;

public class YWDegradeStrategy {
}
