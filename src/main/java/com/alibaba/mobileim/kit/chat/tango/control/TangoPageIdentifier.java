/*
 * Identifies a page by a user id and a conversation id, given directly or read from the "userId"
 * and "cid" query parameters of a bundle URL. Equality and hash code use both fields, so two
 * identifiers built either way match when both values agree, which lets the class serve as a map
 * or set key. Missing parameters leave fields null, and two nulls compare equal.
 */
package com.alibaba.mobileim.kit.chat.tango.control;

import android.net.Uri;

import java.util.Objects;

public class TangoPageIdentifier {

    private String longUserId;
    private String conversationId;

    public static TangoPageIdentifier fromBundleUrl(String bundleUrl) {
        return new TangoPageIdentifier(bundleUrl);
    }

    public static TangoPageIdentifier from(String longUserId, String cid) {
        return new TangoPageIdentifier(longUserId, cid);
    }

    public TangoPageIdentifier(String longUserId, String cid) {
        this.longUserId = longUserId;
        this.conversationId = cid;
    }

    /**
     * Example: a URL ending "?userId=u1&cid=c9" gives user id "u1" and conversation id "c9"; a URL
     * with neither parameter gives null for both.
     */
    public TangoPageIdentifier(String bundleUrl) {
        Uri uri = Uri.parse(bundleUrl);
        longUserId = uri.getQueryParameter("userId");
        conversationId = uri.getQueryParameter("cid");
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TangoPageIdentifier that = (TangoPageIdentifier) o;
        return Objects.equals(longUserId, that.longUserId) && Objects.equals(conversationId, that.conversationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(longUserId, conversationId);
    }

    @Override
    public String toString() {
        return "userId:" + longUserId + " cid:" + conversationId;
    }
}
