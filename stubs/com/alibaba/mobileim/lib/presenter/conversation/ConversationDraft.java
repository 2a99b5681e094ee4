// Stand-in for the OpenIM (mobileim) SDK: ConversationDraft, written from what the program's callers use.
package com.alibaba.mobileim.lib.presenter.conversation;

public class ConversationDraft {
}
