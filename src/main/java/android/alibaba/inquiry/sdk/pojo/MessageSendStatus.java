/*
 * Holds two send and reply outcome flags, kept as strings rather than booleans.
 */
package android.alibaba.inquiry.sdk.pojo;

public class MessageSendStatus {

    public String isSendSuccess;//回复是否成功
    public String isReplySuccess;
}
