/*
 * Group conversation operations: create, dismiss, leave, add or remove members, list members, and
 * update the title or icon. Each takes a request object and a result listener. There is also
 * registration of group change listeners. In the bodies shown, no method calls the listener it is
 * given, and every Object-returning method returns null. A caller waiting on onSuccess or
 * onFailure therefore gets neither, and a registered change listener is not kept.
 */
package com.alibaba.dingpaas.aim;

public class AIMGroupService {
    public void addGroupChangeListener(com.alibaba.dingpaas.aim.AIMGroupChangeListener arg0) {}
    public Object addMembers(com.alibaba.dingpaas.aim.AIMGroupJoin arg0, com.alibaba.dingpaas.aim.AIMGroupAddMembersListener arg1) { return null; }
    public Object createGroupConversation(com.alibaba.dingpaas.aim.AIMGroupCreateGroupConvParam arg0, com.alibaba.dingpaas.aim.AIMGroupCreateGroupConvListener arg1) { return null; }
    public Object dismiss(String arg0, com.alibaba.dingpaas.aim.AIMGroupUpdateListener arg1) { return null; }
    public Object getMembers(String arg0, java.util.ArrayList<com.alibaba.dingpaas.base.DPSUserId> arg1, com.alibaba.dingpaas.aim.AIMGroupGetMembersListener arg2) { return null; }
    public Object leave(com.alibaba.dingpaas.aim.AIMGroupLeave arg0, com.alibaba.dingpaas.aim.AIMGroupUpdateListener arg1) { return null; }
    public Object listAllMembers(String arg0, com.alibaba.dingpaas.aim.AIMGroupListAllMemberListener arg1) { return null; }
    public void removeGroupChangeListener(com.alibaba.dingpaas.aim.AIMGroupChangeListener arg0) {}
    public Object removeMembers(com.alibaba.dingpaas.aim.AIMGroupKick arg0, com.alibaba.dingpaas.aim.AIMGroupUpdateListener arg1) { return null; }
    public Object updateDefaultTitle(com.alibaba.dingpaas.aim.AIMGroupUpdateTitle arg0, com.alibaba.dingpaas.aim.AIMGroupUpdateListener arg1) { return null; }
    public Object updateIcon(com.alibaba.dingpaas.aim.AIMGroupUpdateIcon arg0, com.alibaba.dingpaas.aim.AIMGroupUpdateListener arg1) { return null; }
}
