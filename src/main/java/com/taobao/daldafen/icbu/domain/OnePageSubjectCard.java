/*
 * Describes one inquiry shown as a card: its sender and receiver, subject, feedback and trade ids,
 * read state, creation timestamp, jump link and an encrypted trade id. It inherits Card's display
 * and permission flags, which start true. The numeric and read-state setters take boxed types,
 * while the fields and getters are primitive.
 */
package com.taobao.daldafen.icbu.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class OnePageSubjectCard extends Card {
    /**
     * Sender and receiver are separate ActorInfo objects, and both are null until set.
     */
    private ActorInfo sender;

    private ActorInfo receiver;

    private String subject;

    private long feedbackId;

    private boolean alreadyRead;

    private long tradeId;

    private long createTimestamp;

    // 跳转链接
    private String link;

    /**
     * 加密的交易ID
     */
    private String encryTradeId;

    static {
        ReportUtil.by(1756523837);
    }

    public ActorInfo getSender() {
        return sender;
    }

    public void setSender(ActorInfo sender) {
        this.sender = sender;
    }

    public ActorInfo getReceiver() {
        return receiver;
    }

    public void setReceiver(ActorInfo receiver) {
        this.receiver = receiver;
    }

    /**
     * Returns false when setAlreadyRead has never been called.
     */
    public boolean getAlreadyRead() {
        return alreadyRead;
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException. The same holds for setFeedbackId, setTradeId and setCreateTimestamp.
     */
    public void setAlreadyRead(Boolean alreadyRead) {
        this.alreadyRead = alreadyRead;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(Long feedbackId) {
        this.feedbackId = feedbackId;
    }

    /**
     * Returns 0 until a trade id is set, because the field is a primitive long.
     */
    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(Long tradeId) {
        this.tradeId = tradeId;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(Long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

	public String getEncryTradeId() {
		return encryTradeId;
	}

	/**
	 * Stored exactly as given, next to the numeric tradeId. This class does not derive one from
	 * the other.
	 */
	public void setEncryTradeId(String encryTradeId) {
		this.encryTradeId = encryTradeId;
	}

}
