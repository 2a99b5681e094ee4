/*
 * Carries one entry of a knock list: contact details, a summary, a creation time, two ids and read
 * and reply flags. Every field is public and also has a plain get/set pair, so both routes share
 * the same state, and the setters store values without any checks. The class is Serializable so
 * whole entries can go through Java serialization.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

import java.io.Serializable;

public class KnockListBean implements Serializable{

    /**
     * Booleans default to false and the longs to 0 until set; the boolean getters use the is
     * prefix that the JavaBeans convention expects.
     */
    public boolean readStatus;
    public long knockId;
    public String contactCountryAbbr;
    public String contactName;
    public String contactPortrait;
    public String contactLoginId;
    public boolean replyStatus;
    public String knockEncryId;
    public String summary;
    public long createTimestamp;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public boolean isReadStatus() {
        return readStatus;
    }

    public void setReadStatus(boolean readStatus) {
        this.readStatus = readStatus;
    }

    /**
     * knockId and knockEncryId are stored independently; nothing here keeps them consistent.
     */
    public long getKnockId() {
        return knockId;
    }

    public void setKnockId(long knockId) {
        this.knockId = knockId;
    }

    public String getContactCountryAbbr() {
        return contactCountryAbbr;
    }

    public void setContactCountryAbbr(String contactCountryAbbr) {
        this.contactCountryAbbr = contactCountryAbbr;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactLoginId() {
        return contactLoginId;
    }

    public void setContactLoginId(String contactLoginId) {
        this.contactLoginId = contactLoginId;
    }

    public boolean isReplyStatus() {
        return replyStatus;
    }

    public void setReplyStatus(boolean replyStatus) {
        this.replyStatus = replyStatus;
    }

    public String getContactPortrait() {
        return contactPortrait;
    }

    public void setContactPortrait(String contactPortrait) {
        this.contactPortrait = contactPortrait;
    }

    public String getKnockEncryId() {
        return knockEncryId;
    }

    public void setKnockEncryId(String knockEncryId) {
        this.knockEncryId = knockEncryId;
    }
}
