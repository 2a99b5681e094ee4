/*
 * Maps one chat message onto the im_message columns named in its DatabaseField annotations, and
 * GroupMessage reuses the same fields for its own table. Every setter first stores the value, then
 * calls the inherited recordChange with a fresh anonymous object and the new value. The anonymous
 * class is declared inside the setter that creates it, which ties each call to that setter and its
 * ChangeSenseableKey annotation. The primitive and Object overloads near the end all pass through
 * the annotated setters, so they reach recordChange the same way a direct call does.
 */
package com.taobao.tao.amp.db.model;

import com.taobao.tao.amp.db.model.changesenseable.ChangeSenseableKey;
import com.taobao.tao.amp.db.orm.field.DataType;
import com.taobao.tao.amp.db.orm.field.DatabaseField;
import com.taobao.tao.amp.db.orm.table.DatabaseTable;

/**
 * One stored chat message of the private table (group messages: {@link GroupMessage}). Its code
 * is unique per owner. Fields set after asParam() act as the filter or the update of a dao call;
 * queryTime and queryId are paging cursors (send time and row id of the anchor message), not
 * columns.
 */
@DatabaseTable(tableName = "im_message")
public class ImMessage extends BaseModel implements IIMAmpDBModel {
    private static final long serialVersionUID = 1L;
    /**
     * The code column is both indexed and marked uniqueCombo, with width 128; ccode below shares
     * the width and the index but not the uniqueness, so many rows can share one conversation.
     */
    @DatabaseField(columnName = "code", dataType = DataType.STRING, uniqueCombo = true, index = true, width = 128)
    private String code;
    @DatabaseField(columnName = "c_code", dataType = DataType.STRING, index = true, width = 128)
    private String ccode;
    @DatabaseField(columnName = "type", dataType = DataType.STRING)
    private String type;
    @DatabaseField(columnName = "content_type", dataType = DataType.STRING)
    private String contentType;
    @DatabaseField(columnName = "sub_content_type", dataType = DataType.STRING)
    private String subContentType;
    @DatabaseField(columnName = "content", dataType = DataType.STRING)
    private String content;
    @DatabaseField(columnName = "direction", dataType = DataType.STRING)
    private String direction;
    @DatabaseField(columnName = "status", dataType = DataType.STRING)
    private String status;
    @DatabaseField(columnName = "is_deleted", dataType = DataType.STRING)
    private String isDeleted;
    /**
     * send_time is the only INTEGER column that is indexed; it is a boxed Long, so an unset time
     * stays null in the field rather than 0.
     */
    @DatabaseField(columnName = "send_time", dataType = DataType.INTEGER, index = true)
    private Long sendTime;
    @DatabaseField(columnName = "sender_id", dataType = DataType.INTEGER)
    private Long senderId;
    @DatabaseField(columnName = "sender_name", dataType = DataType.STRING)
    private String senderName;
    @DatabaseField(columnName = "sender_head_url", dataType = DataType.STRING)
    private String senderHeadUrl;
    @DatabaseField(columnName = "sender_group_user_identity", dataType = DataType.STRING)
    private String senderGroupUserIdentity;
    @DatabaseField(columnName = "remind_type", dataType = DataType.STRING)
    private String remindType;
    @DatabaseField(columnName = "call_user_list", dataType = DataType.STRING)
    private String callUserList;
    @DatabaseField(columnName = "sync_id", dataType = DataType.INTEGER)
    private Long syncId;
    @DatabaseField(columnName = "message_id", dataType = DataType.INTEGER)
    private Long messageId;
    @DatabaseField(columnName = "duration", dataType = DataType.INTEGER)
    private Long duration;
    @DatabaseField(columnName = "audio_path", dataType = DataType.STRING)
    private String audioPath;
    @DatabaseField(columnName = "avatar_path", dataType = DataType.STRING)
    private String avatarPath;
    @DatabaseField(columnName = "col3", dataType = DataType.STRING)
    private String col3;
    @DatabaseField(columnName = "col4", dataType = DataType.STRING)
    private String col4;
    /**
     * queryId and queryTime carry no DatabaseField annotation and are transient, so they are
     * neither table columns nor written by Java serialization.
     */
    private transient Long queryId;
    private transient Long queryTime;
    public String getCode() { return code; }

    /**
     * Each setter below has these same two steps, and its storeKey repeats the columnName of the
     * field it writes, for example c_code for ccode and send_time for sendTime.
     */
    @ChangeSenseableKey(storeKey = "code")
    public void setCode(String code) {
        this.code = code;
        // The class of new Object() {} is declared inside setCode, so its enclosing method is this
        // setter; a new instance is made on each call and passed along with the value just stored.
        recordChange(new Object() {}, code);
    }

    public String getCcode() { return ccode; }

    @ChangeSenseableKey(storeKey = "c_code")
    public void setCcode(String ccode) {
        this.ccode = ccode;
        recordChange(new Object() {}, ccode);
    }

    public String getType() { return type; }

    @ChangeSenseableKey(storeKey = "type")
    public void setType(String type) {
        this.type = type;
        recordChange(new Object() {}, type);
    }

    public String getContentType() { return contentType; }

    @ChangeSenseableKey(storeKey = "content_type")
    public void setContentType(String contentType) {
        this.contentType = contentType;
        recordChange(new Object() {}, contentType);
    }

    public String getSubContentType() { return subContentType; }

    @ChangeSenseableKey(storeKey = "sub_content_type")
    public void setSubContentType(String subContentType) {
        this.subContentType = subContentType;
        recordChange(new Object() {}, subContentType);
    }

    public String getContent() { return content; }

    @ChangeSenseableKey(storeKey = "content")
    public void setContent(String content) {
        this.content = content;
        recordChange(new Object() {}, content);
    }

    public String getDirection() { return direction; }

    @ChangeSenseableKey(storeKey = "direction")
    public void setDirection(String direction) {
        this.direction = direction;
        recordChange(new Object() {}, direction);
    }

    public String getStatus() { return status; }

    @ChangeSenseableKey(storeKey = "status")
    public void setStatus(String status) {
        this.status = status;
        recordChange(new Object() {}, status);
    }

    public String getIsDeleted() { return isDeleted; }

    @ChangeSenseableKey(storeKey = "is_deleted")
    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
        recordChange(new Object() {}, isDeleted);
    }

    /**
     * Unlike the other Long getters, which return null when unset, this one turns a null sendTime
     * into 0, so callers never hit an unboxing error; a null send time and a time of 0 read the
     * same here.
     */
    public long getSendTime() { return sendTime == null ? 0L : sendTime; }

    @ChangeSenseableKey(storeKey = "send_time")
    public void setSendTime(Long sendTime) {
        this.sendTime = sendTime;
        recordChange(new Object() {}, sendTime);
    }

    public Long getSenderId() { return senderId; }

    @ChangeSenseableKey(storeKey = "sender_id")
    public void setSenderId(Long senderId) {
        this.senderId = senderId;
        recordChange(new Object() {}, senderId);
    }

    public String getSenderName() { return senderName; }

    @ChangeSenseableKey(storeKey = "sender_name")
    public void setSenderName(String senderName) {
        this.senderName = senderName;
        recordChange(new Object() {}, senderName);
    }

    public String getSenderHeadUrl() { return senderHeadUrl; }

    @ChangeSenseableKey(storeKey = "sender_head_url")
    public void setSenderHeadUrl(String senderHeadUrl) {
        this.senderHeadUrl = senderHeadUrl;
        recordChange(new Object() {}, senderHeadUrl);
    }

    public String getSenderGroupUserIdentity() { return senderGroupUserIdentity; }

    @ChangeSenseableKey(storeKey = "sender_group_user_identity")
    public void setSenderGroupUserIdentity(String senderGroupUserIdentity) {
        this.senderGroupUserIdentity = senderGroupUserIdentity;
        recordChange(new Object() {}, senderGroupUserIdentity);
    }

    public String getRemindType() { return remindType; }

    @ChangeSenseableKey(storeKey = "remind_type")
    public void setRemindType(String remindType) {
        this.remindType = remindType;
        recordChange(new Object() {}, remindType);
    }

    public String getCallUserList() { return callUserList; }

    @ChangeSenseableKey(storeKey = "call_user_list")
    public void setCallUserList(String callUserList) {
        this.callUserList = callUserList;
        recordChange(new Object() {}, callUserList);
    }

    public Long getSyncId() { return syncId; }

    @ChangeSenseableKey(storeKey = "sync_id")
    public void setSyncId(Long syncId) {
        this.syncId = syncId;
        recordChange(new Object() {}, syncId);
    }

    public Long getMessageId() { return messageId; }

    @ChangeSenseableKey(storeKey = "message_id")
    public void setMessageId(Long messageId) {
        this.messageId = messageId;
        recordChange(new Object() {}, messageId);
    }

    public Long getDuration() { return duration; }

    @ChangeSenseableKey(storeKey = "duration")
    public void setDuration(Long duration) {
        this.duration = duration;
        recordChange(new Object() {}, duration);
    }

    public String getAudioPath() { return audioPath; }

    @ChangeSenseableKey(storeKey = "audio_path")
    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
        recordChange(new Object() {}, audioPath);
    }

    public String getAvatarPath() { return avatarPath; }

    @ChangeSenseableKey(storeKey = "avatar_path")
    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
        recordChange(new Object() {}, avatarPath);
    }

    public String getCol3() { return col3; }

    @ChangeSenseableKey(storeKey = "col3")
    public void setCol3(String col3) {
        this.col3 = col3;
        recordChange(new Object() {}, col3);
    }

    public String getCol4() { return col4; }

    @ChangeSenseableKey(storeKey = "col4")
    public void setCol4(String col4) {
        this.col4 = col4;
        recordChange(new Object() {}, col4);
    }

    /** Overloads of the setters above for primitive and untyped values. */
    public void setSendTime(long sendTime) { setSendTime(Long.valueOf(sendTime)); }
    /**
     * Each primitive overload boxes with Long.valueOf and calls the Long setter, so senderId 42L
     * is stored as Long 42 and passes through recordChange exactly as setSenderId(Long) would.
     */
    public void setSenderId(long senderId) { setSenderId(Long.valueOf(senderId)); }
    public void setSyncId(long syncId) { setSyncId(Long.valueOf(syncId)); }
    public void setMessageId(long messageId) { setMessageId(Long.valueOf(messageId)); }
    /**
     * A null status stays null rather than going through String.valueOf, which would store the
     * text null; any other object is stored by its toString, so Integer 2 becomes "2".
     */
    public void setStatus(Object status) { setStatus(status == null ? null : String.valueOf(status)); }
    /**
     * Only a Number sets the id, passed as a long from longValue, so Integer 7 gives 7 and Double
     * 7.9 gives 7; null or any other type, such as the String "7", is ignored and the id stays as
     * it was.
     */
    public void setId(Object id) { if (id instanceof Number) setId(((Number) id).longValue()); }

    public Long getQueryId() { return queryId; }
    /**
     * A Number is narrowed with longValue, so Integer 12 becomes 12L; anything else, including
     * null or the String "12", sets the cursor to null instead of throwing.
     */
    public void setQueryId(Object queryId) { this.queryId = queryId instanceof Number ? ((Number) queryId).longValue() : null; }
    public Long getQueryTime() { return queryTime; }
    public void setQueryTime(Long queryTime) { this.queryTime = queryTime; }
}
