package com.alibaba.information.channel.sdk.pojo.trend;

/**
 * A heading row of the market trends list: at the top of a group or between groups.
 */
public class NoticeInfo extends TrendInfo {

    public static final int NOTICE_TOP_TYPE = 1;
    public static final int NOTICE_MIDDLE_TYPE = 2;

    private String notice;
    private int noticeType = NOTICE_TOP_TYPE;

    public NoticeInfo(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }
}
