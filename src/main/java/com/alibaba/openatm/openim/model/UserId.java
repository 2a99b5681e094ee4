/*
 * Identifies an IM user by login id and ali id, with an optional conversation id; equality and
 * hashing ignore cId.
 */
package com.alibaba.openatm.openim.model;

import android.text.TextUtils;

import com.alibaba.openatm.util.ImUtils;

import java.util.Objects;

public class UserId {
    public String loginId;
    public String aliId;
    public String cId;

    public boolean isInvalid() {
        // Invalid only when the login id is empty and ImUtils also flags the ali id; a non-empty
        // login id alone keeps the value valid.
        return TextUtils.isEmpty(loginId) &&
                ImUtils.isAliIdError(aliId, "UserIdInvalid");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserId userId = (UserId) o;
        // Two ids are equal only if both loginId and aliId match, consistent with hashCode.
        return Objects.equals(loginId, userId.loginId) && Objects.equals(aliId, userId.aliId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(loginId, aliId);
    }

    public UserId() {
    }

    public UserId(String aliId) {
        this.aliId = aliId;
    }

    public UserId(String loginId, String aliId) {
        this.loginId = loginId;
        this.aliId = aliId;
    }
}
