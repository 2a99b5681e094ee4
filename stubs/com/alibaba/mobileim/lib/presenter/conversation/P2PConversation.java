// Stand-in for the OpenIM (mobileim) SDK: P2PConversation, written from what the program's callers use.
package com.alibaba.mobileim.lib.presenter.conversation;

public class P2PConversation {
}
