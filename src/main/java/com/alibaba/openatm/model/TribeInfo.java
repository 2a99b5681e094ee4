/*
 * Holds one stored tribe row; the account and conversation are fixed at construction, while title,
 * icon and modify time can be changed later through setters. Call valid() before storing a row.
 * Equality and hash cover all five fields.
 */
package com.alibaba.openatm.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * One row of the local tribe table: a tribe conversation of the account selfAliId, with its title,
 * icon and last modify time.
 */
public class TribeInfo {
    private final String selfAliId;
    private final String conversationId;
    private String title;
    private String icon;
    private long modifyTime;

    /**
     * Leaves title and icon null and modifyTime 0 until the setters fill them.
     */
    public TribeInfo(String selfAliId, String conversationId) {
        this.selfAliId = selfAliId;
        this.conversationId = conversationId;
    }

    public TribeInfo(String selfAliId, String conversationId, String title, String icon, long modifyTime) {
        this.selfAliId = selfAliId;
        this.conversationId = conversationId;
        this.title = title;
        this.icon = icon;
        this.modifyTime = modifyTime;
    }

    /**
     * A tribe info can be stored when it names its conversation.
     */
    public static boolean valid(@Nullable TribeInfo tribeInfo) {
        // TextUtils.isEmpty rejects both null and an empty id; selfAliId is not checked, so a row
        // with no account still passes.
        return tribeInfo != null && !TextUtils.isEmpty(tribeInfo.conversationId);
    }

    public String getSelfAliId() {
        return selfAliId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TribeInfo)) {
            return false;
        }
        TribeInfo that = (TribeInfo) o;
        // Every field takes part, so two rows of one conversation differ as soon as their title,
        // icon or modify time differ, e.g. the same tribe at times 100 and 200.
        return modifyTime == that.modifyTime
            && Objects.equals(selfAliId, that.selfAliId)
            && Objects.equals(conversationId, that.conversationId)
            && Objects.equals(title, that.title)
            && Objects.equals(icon, that.icon);
    }

    @Override
    public int hashCode() {
        // Built from the same five fields as equals, so equal rows hash alike. A setter changes
        // the hash, so don't mutate a row while it is in a HashSet or is a HashMap key.
        return Objects.hash(selfAliId, conversationId, title, icon, modifyTime);
    }
}
