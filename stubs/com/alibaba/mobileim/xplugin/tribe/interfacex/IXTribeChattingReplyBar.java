// Stand-in for the OpenIM (mobileim) SDK: IXTribeChattingReplyBar, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.tribe.interfacex;

public interface IXTribeChattingReplyBar {
    default boolean checkSelectPeople(String arg0, boolean arg1) { return false; }
    default void clearTribeAtDatas() {}
    default com.alibaba.mobileim.conversation.YWMessage createTribeTextMessage(String arg0) { return null; }
    default void handleAtMembers(Object arg0, java.util.Map<String,String> arg1, boolean arg2) {}
    default void handleAtMsg(Object arg0, String arg1, java.util.HashMap<String,String> arg2) {}
    default void handleMemberSelectRequestCode(Object arg0, android.content.Intent arg1) {}
    default void handleTribeAtSpan(Object arg0, android.text.SpannableStringBuilder arg1, int arg2, int arg3, int arg4) {}
    default void handleTribeDeleteCaseAtText(android.text.Editable arg0, int arg1, String arg2, boolean arg3) {}
    default void init(Object arg0, String arg1, androidx.fragment.app.FragmentActivity arg2, Object arg3) {}
}
