// Stand-in for the OpenIM (mobileim) SDK: AssistActionActivity, written from what the program's callers use.
package com.alibaba.mobileim.assisttool.ui;

public class AssistActionActivity extends androidx.appcompat.app.AppCompatActivity {
    public static void start(androidx.fragment.app.FragmentActivity arg0, Object arg1, com.alibaba.mobileim.conversation.YWConversation arg2) {}
}
