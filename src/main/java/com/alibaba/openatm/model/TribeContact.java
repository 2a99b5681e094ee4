package com.alibaba.openatm.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * One row of the local tribe member table: member contactAliId of the tribe conversationId, as seen
 * by the account selfAliId, with the name it is searched by.
 */
public class TribeContact {
    private final String selfAliId;
    private final String conversationId;
    private final String contactAliId;
    private final String contactName;

    public TribeContact(String selfAliId, String conversationId, String contactAliId) {
        this(selfAliId, conversationId, contactAliId, null);
    }

    public TribeContact(String selfAliId, String conversationId, String contactAliId, String contactName) {
        this.selfAliId = selfAliId;
        this.conversationId = conversationId;
        this.contactAliId = contactAliId;
        this.contactName = contactName;
    }

    /**
     * A member row can be stored or deleted when it names both its tribe and the member.
     */
    public static boolean valid(@Nullable TribeContact contact) {
        return contact != null && !TextUtils.isEmpty(contact.conversationId)
            && !TextUtils.isEmpty(contact.contactAliId);
    }

    public String getSelfAliId() {
        return selfAliId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getContactAliId() {
        return contactAliId;
    }

    public String getContactName() {
        return contactName;
    }
}
