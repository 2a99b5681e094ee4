/*
 * String tags naming where a jump to IM chat starts from: a detail reply, a session reply or
 * chatting.
 */
package android.alibaba.inquiry;

public class InquiryConstants {
    /**
     * 即将转去IM聊天的链接，从详情页的Reply按钮过去
     */
    public static final String DETAIL_REPLY = "replay-detail";

    /**
     * 即将转去IM聊天的链接，从Session的回复进去
     */
    public static final String SESSION_REPLY = "replay-session";

    public static final String CHATTING = "chat-glp";
}
