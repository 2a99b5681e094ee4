/*
 * Identifies a contact request by an aliId and an optional chatToken, with value equality over
 * both fields so it can serve as a map or set key.
 */
package com.alibaba.im.common.contact.model;

import java.util.Objects;

public class ContactRequestId {
    public String aliId;
    public String chatToken;

    public ContactRequestId(String aliId, String chatToken) {
        this.aliId = aliId;
        this.chatToken = chatToken;
    }

    /**
     * Leaves chatToken null, so this id equals only others whose chatToken is also null.
     */
    public ContactRequestId(String aliId) {
        this.aliId = aliId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ContactRequestId requestId = (ContactRequestId) o;
        return Objects.equals(aliId, requestId.aliId) && Objects.equals(chatToken, requestId.chatToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(aliId, chatToken);
    }
}
