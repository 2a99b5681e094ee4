/*
 * Bundles the inquiry widget's data: a flag for whether the backing API call succeeded, and three
 * cards for the inquiry subject, the unread count and the unreplied count. Each card extends Card,
 * so it carries its own display and permission flags alongside its data.
 */
package com.taobao.daldafen.icbu.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

/**
 * 询盘实体类
 * 
 */
public class InquiryWidgetEntity implements Serializable {
    /**
     * Primitive, so it reads false until setApiSuccess(true) is called.
     */
    private boolean apiSuccess;// API调用是否成功

    /**
     * The card fields stay null until set, so a getter returns null for any card that was never
     * filled in.
     */
    private OnePageSubjectCard onePageSubjectCard;// 询盘主题

    private OnePageUnreadCard onePageUnreadCard;// 未读询盘

    private OnePageUnReplyCard onePageUnReplyCard;// 未回复询盘

    static {
        ReportUtil.by(-392670920);
        ReportUtil.by(1028243835);
    }

    public boolean isApiSuccess() {
        return apiSuccess;
    }

    public void setApiSuccess(boolean apiSuccess) {
        this.apiSuccess = apiSuccess;
    }

    public OnePageSubjectCard getOnePageSubjectCard() {
        return onePageSubjectCard;
    }

    public void setOnePageSubjectCard(OnePageSubjectCard onePageSubjectCard) {
        this.onePageSubjectCard = onePageSubjectCard;
    }

    public OnePageUnreadCard getOnePageUnreadCard() {
        return onePageUnreadCard;
    }

    public void setOnePageUnreadCard(OnePageUnreadCard onePageUnreadCard) {
        this.onePageUnreadCard = onePageUnreadCard;
    }

    public OnePageUnReplyCard getOnePageUnReplyCard() {
        return onePageUnReplyCard;
    }

    public void setOnePageUnReplyCard(OnePageUnReplyCard onePageUnReplyCard) {
        this.onePageUnReplyCard = onePageUnReplyCard;
    }

}
