/*
 * Holds one entrance entry: an unread count, a message title, text and send time, the entrance
 * name and type, a schema string and an icon URL. equals and hashCode are value-based over all
 * eight fields. The class is Serializable.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

import java.io.Serializable;

public class PushedMessageTraceEntrance implements Serializable {

    /**
     * Starts at -1, not 0, so a new object differs from one whose count was set to 0 in both
     * equals and hashCode.
     */
    public int unreadMessageCount=-1;
    public String messageTitle;
    public String messageContent;
    public long msgSentTimestamp;
    public String entranceName;
    public String entranceType;
    public String schema;
    public String iconUrl;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Uses instanceof rather than a class check, so a subclass instance can compare equal to a
        // plain one; a null argument fails this test and returns false.
        if (!(o instanceof PushedMessageTraceEntrance)) return false;

        PushedMessageTraceEntrance that = (PushedMessageTraceEntrance) o;

        if (unreadMessageCount != that.unreadMessageCount) return false;
        if (msgSentTimestamp != that.msgSentTimestamp) return false;
        if (messageTitle != null ? !messageTitle.equals(that.messageTitle) : that.messageTitle != null)
            return false;
        if (messageContent != null ? !messageContent.equals(that.messageContent) : that.messageContent != null)
            return false;
        if (entranceName != null ? !entranceName.equals(that.entranceName) : that.entranceName != null)
            return false;
        if (entranceType != null ? !entranceType.equals(that.entranceType) : that.entranceType != null)
            return false;
        if (schema != null ? !schema.equals(that.schema) : that.schema != null) return false;
        return iconUrl != null ? iconUrl.equals(that.iconUrl) : that.iconUrl == null;

    }

    @Override
    public int hashCode() {
        int result = unreadMessageCount;
        result = 31 * result + (messageTitle != null ? messageTitle.hashCode() : 0);
        result = 31 * result + (messageContent != null ? messageContent.hashCode() : 0);
        // Folds the long timestamp's high 32 bits into its low 32 bits, the same scheme
        // Long.hashCode uses.
        result = 31 * result + (int) (msgSentTimestamp ^ (msgSentTimestamp >>> 32));
        result = 31 * result + (entranceName != null ? entranceName.hashCode() : 0);
        result = 31 * result + (entranceType != null ? entranceType.hashCode() : 0);
        result = 31 * result + (schema != null ? schema.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        return result;
    }
}
