// Stand-in for the OpenIM (mobileim) SDK: AssistActionActivity, written from what the program's callers use.
package com.alibaba.mobileim.assisttool.ui;

public class AssistActionActivity {
}
