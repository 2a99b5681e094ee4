// Stand-in for the OpenIM (mobileim) SDK: AssistToolManager, written from what the program's callers use.
package com.alibaba.mobileim.assisttool;

public class AssistToolManager {
    public static com.alibaba.mobileim.assisttool.AssistToolManager getInstance(String arg0) { return null; }
    public void reInit(com.alibaba.mobileim.conversation.YWConversation arg0) {}
    public void registerDevOperationHandler(com.alibaba.mobileim.assisttool.handlers.developer.DeveloperOperation arg0) {}
    public void registerUserOperationHandler(com.alibaba.mobileim.assisttool.handlers.user.UserOperation arg0) {}
}
