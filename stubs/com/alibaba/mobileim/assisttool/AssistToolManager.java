// Stand-in for the OpenIM (mobileim) SDK: AssistToolManager, written from what the program's callers use.
package com.alibaba.mobileim.assisttool;

public class AssistToolManager {
}
