// Stand-in for the OpenIM (mobileim) SDK: ChattingFragmentPointcutManager, written from what the program's callers use.
package com.alibaba.mobileim.aop.internal;

public class ChattingFragmentPointcutManager {
}
