/*
 * Adapts an IM contact to the contact search feed interface. Avatar, display name and account id
 * come from the wrapped contact and are null when it is null. Fields the contact does not carry
 * return fixed values: -1 for the employee id, null for the post description and 1 for the status.
 */
package com.taobao.daldafen.module.search.old.view;

import com.alibaba.icbu.alisupplier.bizbase.base.search.AbsContactSearchFeed;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class RecordContactFeed extends AbsContactSearchFeed {

    private IYWContact contact;

    static {
        ReportUtil.by(-878860324);
    }

    public RecordContactFeed(IYWContact contact) {
        this.contact = contact;
    }

    @Override
    public String getAvatarUrl() {
        return contact == null ? null : contact.getAvatarPath();
    }

    @Override
    public long getEmployeeId() {
        // Every contact gets -1 here, because no employee id is read from the contact.
        return -1;
    }

    @Override
    public String getContent() {
        return contact == null ? null : contact.getShowName();
    }

    @Override
    public String getPostDes() {
        return null;
    }

    @Override
    public String getAccountId() {
        return contact == null ? null : contact.getUserId();
    }

    @Override
    public long getOpenAccountId() {
        try {
            // The user id is parsed only when it is non-blank. A null contact, a blank id or a
            // non-numeric id such as "abc" all yield -1.
            return contact != null && StringUtils.isNotBlank(contact.getUserId()) ? Long.parseLong(contact.getUserId()) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public Object getFeed() {
        // Returns the wrapped contact itself, which may be null.
        return contact;
    }

    @Override
    public int getStatus() {
        return 1;
    }
}
