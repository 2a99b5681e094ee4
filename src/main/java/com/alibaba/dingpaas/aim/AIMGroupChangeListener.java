/*
 * A callback for changes to group conversations. Every method has an empty default, so an
 * implementer overrides only the events it needs. Most events carry the changed conversations as a
 * list. Dismissal and kick carry a list of strings instead, the announcement change a string and
 * an AIMGroupAnnouncement, and the role change an AIMGroupRoleChangedNotify.
 */
package com.alibaba.dingpaas.aim;

public interface AIMGroupChangeListener {
    default void onGroupAdminChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMConversation> arg0) {}
    default void onGroupAnnouncementChanged(String arg0, com.alibaba.dingpaas.aim.AIMGroupAnnouncement arg1) {}
    default void onGroupDismissed(java.util.ArrayList<String> arg0) {}
    default void onGroupIconChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMConversation> arg0) {}
    default void onGroupKicked(java.util.ArrayList<String> arg0) {}
    default void onGroupMemberCountChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMConversation> arg0) {}
    default void onGroupMemberLimitChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMConversation> arg0) {}
    default void onGroupMemberPermissionsChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMConversation> arg0) {}
    default void onGroupMemberRoleChanged(com.alibaba.dingpaas.aim.AIMGroupRoleChangedNotify arg0) {}
    default void onGroupOwnerChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMConversation> arg0) {}
    default void onGroupSilenceAllChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMConversation> arg0) {}
    default void onGroupSilencedEndtimeChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMConversation> arg0) {}
    default void onGroupSilencedStatusChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMConversation> arg0) {}
    default void onGroupTitleChanged(java.util.ArrayList<com.alibaba.dingpaas.aim.AIMConversation> arg0) {}
}
