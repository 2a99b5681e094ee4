/*
 * Plain holder for one reply: its feedback id, content, target, timestamp, sender and receiver.
 */
package android.alibaba.inquiry.sdk.pojo;

import android.alibaba.inquirybase.pojo.Owner;

public class LatestReply {

    public long feedbackId;
    public String content;
    public String targetId;
    public long createTimestamp;
    public Owner sender;
    public Owner receiver;
    public String targetType;
}
