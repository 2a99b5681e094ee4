/*
 * Card holding how many inquiries await a reply and the link to open them, plus the display and
 * permission flags inherited from Card.
 */
package com.taobao.daldafen.icbu.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class OnePageUnReplyCard extends Card {
    /**
     * Boxed Integer, so it stays null, not 0, when no count was set.
     */
    private Integer inquiryUnReplyCount;

    // 跳转链接
    private String link;

    static {
        ReportUtil.by(-296515230);
    }

    public Integer getInquiryUnReplyCount() {
        return inquiryUnReplyCount;
    }

    public void setInquiryUnReplyCount(Integer inquiryUnReplyCount) {
        this.inquiryUnReplyCount = inquiryUnReplyCount;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
