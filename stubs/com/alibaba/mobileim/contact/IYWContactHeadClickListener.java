// Stand-in for the OpenIM (mobileim) SDK: IYWContactHeadClickListener, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public interface IYWContactHeadClickListener {
    default void onCustomHeadClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1) {}
    default void onTribeHeadClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, long arg2) {}
    default void onUserHeadClick(androidx.fragment.app.Fragment arg0, com.alibaba.mobileim.conversation.YWConversation arg1, String arg2, String arg3, boolean arg4) {}
    default void onUserHeadClick(Object arg0, com.alibaba.mobileim.conversation.YWConversation arg1, String arg2, String arg3, boolean arg4) {}
}
