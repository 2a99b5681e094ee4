/*
 * Card holding the unread inquiry count and the link to open those inquiries, with Card's display
 * and permission flags.
 */
package com.taobao.daldafen.icbu.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class OnePageUnreadCard extends Card {
    /**
     * Null until set, which callers can tell apart from a count of 0.
     */
    private Integer inquiryUnreadCount;

    private String link;

    static {
        ReportUtil.by(180122718);
    }

    public Integer getInquiryUnreadCount() {
        return inquiryUnreadCount;
    }

    public void setInquiryUnreadCount(Integer inquiryUnreadCount) {
        this.inquiryUnreadCount = inquiryUnreadCount;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
