package com.alibaba.openatm.model;

/**
 * A tribe found by a local search: by its title, or (when contactName is set) by the name of one
 * of its members.
 */
public class ImSearchTribeModel {
    public final String selfAliId;
    public final String conversationId;
    public final long modifyTime;
    public final String title;
    public final String icon;
    public final String contactName;
    public final String contactAliId;

    public ImSearchTribeModel(String selfAliId, String conversationId, long modifyTime, String title, String icon) {
        this(selfAliId, conversationId, modifyTime, title, icon, null, null);
    }

    public ImSearchTribeModel(String selfAliId, String conversationId, long modifyTime, String title, String icon,
                              String contactName, String contactAliId) {
        this.selfAliId = selfAliId;
        this.conversationId = conversationId;
        this.modifyTime = modifyTime;
        this.title = title;
        this.icon = icon;
        this.contactName = contactName;
        this.contactAliId = contactAliId;
    }
}
