package com.taobao.tao.amp.db.model;

import com.taobao.tao.amp.db.orm.field.DataType;
import com.taobao.tao.amp.db.orm.field.DatabaseField;
import com.taobao.tao.amp.db.orm.table.DatabaseTable;
import com.taobao.tao.amp.utils.AmpTimeStampManager;

/**
 * A stored notice of one owner (table amp_notify), unique by code. Its kind is the class type;
 * the display fields of a push notice are kept in additionalInfo.
 */
@DatabaseTable(tableName = "amp_notify")
public class AmpNotifyDBModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "code", dataType = DataType.STRING, uniqueCombo = true, width = 128)
    private String code;
    @DatabaseField(columnName = "biz_id", dataType = DataType.INTEGER)
    private Long bizId;
    @DatabaseField(columnName = "biz_sub_type", dataType = DataType.STRING)
    private String bizSubType;
    @DatabaseField(columnName = "class_type", dataType = DataType.STRING, index = true)
    private String classType;
    @DatabaseField(columnName = "offline", dataType = DataType.INTEGER)
    private boolean offline;
    @DatabaseField(columnName = "priority", dataType = DataType.INTEGER)
    private int priority;
    @DatabaseField(columnName = "send_time", dataType = DataType.INTEGER)
    private long sendTime;
    @DatabaseField(columnName = "exp_time", dataType = DataType.INTEGER)
    private long expTime;
    @DatabaseField(columnName = "additional_info", dataType = DataType.STRING)
    private AmpPushNotifyModel additionalInfo;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public Long getBizId() { return bizId; }
    public void setBizId(Long bizId) { this.bizId = bizId; }
    public String getBizSubType() { return bizSubType; }
    public void setBizSubType(String bizSubType) { this.bizSubType = bizSubType; }

    /** NONE when no (or an unknown) type is stored. */
    public NotifyClassType getClassType() {
        if (classType == null) {
            return NotifyClassType.NONE;
        }
        try {
            return NotifyClassType.valueOf(classType);
        } catch (IllegalArgumentException e) {
            return NotifyClassType.NONE;
        }
    }

    public void setClassType(NotifyClassType classType) { this.classType = classType == null ? null : classType.name(); }
    public boolean isOffline() { return offline; }
    public void setOffline(boolean offline) { this.offline = offline; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public long getSendTime() { return sendTime; }
    public void setSendTime(long sendTime) { this.sendTime = sendTime; }
    public long getExpTime() { return expTime; }
    public void setExpTime(long expTime) { this.expTime = expTime; }
    public AmpPushNotifyModel getAdditionalInfo() { return additionalInfo; }
    public void setAdditionalInfo(AmpPushNotifyModel additionalInfo) { this.additionalInfo = additionalInfo; }

    /**
     * Valid until its expiry time; a notice without one (0 or less) never expires.
     */
    public boolean isValid() {
        return expTime <= 0 || expTime > AmpTimeStampManager.getInstance().getCurrentTimeStamp();
    }

    /** The display fields of a push notice. */
    public static class AmpPushNotifyModel implements java.io.Serializable {
        public String actionText;
        public String actionUrl;
        public String content;
        public String picUrl;
        public String tag;
        public String title;
    }

    /** The kinds of stored notice; NONE matches every kind in a delete. */
    public enum NotifyClassType {
        NONE,
        AmpPushNotify
    }
}
