/*
 * Carries one message row between the steelorm DAO layer and the rest of the program. The @Table
 * annotation binds the class to TABLE_NAME, and each @Column binds a field to a column name taken
 * from the nested Columns interface, so the Java field names are not the stored names. Accessors
 * are plain pass-throughs with no checks, defaults or copying, so a value read back is whatever
 * was last set or loaded, null included. Every column is declared with unique = false, so the
 * annotations add no uniqueness beyond the primary key.
 */
package com.taobao.daldafen.module.im.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * ORM-mapped row of the WW_MESSAGE table: one message of a conversation. Every mapped field is boxed
 * and may be null.
 */
@Table(value = WWMessageEntity.TABLE_NAME)
public class WWMessageEntity implements Serializable {

    public static final String TABLE_NAME = "WW_MESSAGE";

    /**
     * Fixed, so the serialization version check does not depend on the class's computed member
     * layout.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The local primary key is mapped through the literal name "_id" rather than a Columns
     * constant. It is a separate column from messageId below, and as an Integer it is null on an
     * instance where it has not been set.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;

    @Column(value = Columns.USER_ID, primaryKey = false, unique = false)
    private Long userId;

    @Column(value = Columns.LONG_NICK, primaryKey = false, unique = false)
    private String longNick;

    @Column(value = Columns.MESSAGE_ID, primaryKey = false, unique = false)
    private Long messageId;

    /**
     * Kept as a raw Integer code. Nothing in this class ties it to a set of message types, so
     * callers decide which of content, mimeType, duration, the image fields or the coordinates a
     * given type fills.
     */
    @Column(value = Columns.MSG_TYPE, primaryKey = false, unique = false)
    private Integer msgType;

    @Column(value = Columns.CONTENT, primaryKey = false, unique = false)
    private String content;

    @Column(value = Columns.MIME_TYPE, primaryKey = false, unique = false)
    private String mimeType;

    @Column(value = Columns.DURATION, primaryKey = false, unique = false)
    private Integer duration;

    @Column(value = Columns.IMG_PERVIEW_URL, primaryKey = false, unique = false)
    private String imgPerviewUrl;

    /**
     * Longitude and latitude are both Double and are set independently, so a reader must handle
     * either one being null without the other.
     */
    @Column(value = Columns.LONGITUDE, primaryKey = false, unique = false)
    private Double longitude;

    @Column(value = Columns.LATITUDE, primaryKey = false, unique = false)
    private Double latitude;

    @Column(value = Columns.IMG_WIDTH, primaryKey = false, unique = false)
    private Integer imgWidth;

    @Column(value = Columns.IMG_HEIGHT, primaryKey = false, unique = false)
    private Integer imgHeight;

    @Column(value = Columns.FILE_SIZE, primaryKey = false, unique = false)
    private Long fileSize;

    @Column(value = Columns.CELL_HEIGHT, primaryKey = false, unique = false)
    private Integer cellHeight;

    @Column(value = Columns.TIME, primaryKey = false, unique = false)
    private Long time;

    /**
     * Per WWMsgSendStatus, holds its code: 0 UNSEND, 1 SENDED, 2 RECEIVED, 3 SENDING.
     * WWMsgSendStatus.valueOfCode turns it back into a state and gives null both for a null column
     * and for any other number, such as 7.
     */
    @Column(value = Columns.SEND_STATUS, primaryKey = false, unique = false)
    private Integer sendStatus;

    @Column(value = Columns.READ_STATUS, primaryKey = false, unique = false)
    private Integer readStatus;

    /**
     * senderId and receiverId are Strings, unlike the Long userId and messageId, so they are
     * matched as text.
     */
    @Column(value = Columns.SENDER_ID, primaryKey = false, unique = false)
    private String senderId;

    @Column(value = Columns.RECEIVER_ID, primaryKey = false, unique = false)
    private String receiverId;

    @Column(value = Columns.SENDER_NAME, primaryKey = false, unique = false)
    private String senderName;

    /**
     * Every accessor below stores or returns the field as given, with no validation. A boxed
     * getter such as this one can return null, so unboxing its result straight into an int throws
     * NullPointerException.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getLongNick() {
        return longNick;
    }

    public void setLongNick(String longNick) {
        this.longNick = longNick;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getImgPerviewUrl() {
        return imgPerviewUrl;
    }

    public void setImgPerviewUrl(String imgPerviewUrl) {
        this.imgPerviewUrl = imgPerviewUrl;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Integer getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(Integer imgWidth) {
        this.imgWidth = imgWidth;
    }

    public Integer getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(Integer imgHeight) {
        this.imgHeight = imgHeight;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public Integer getCellHeight() {
        return cellHeight;
    }

    public void setCellHeight(Integer cellHeight) {
        this.cellHeight = cellHeight;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(Integer sendStatus) {
        this.sendStatus = sendStatus;
    }

    public Integer getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public interface Columns {
        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String LONG_NICK = "LONG_NICK";
        String MESSAGE_ID = "MESSAGE_ID";
        String MSG_TYPE = "MSG_TYPE";
        String CONTENT = "CONTENT";
        String MIME_TYPE = "MIME_TYPE";
        String DURATION = "DURATION";
        String IMG_PERVIEW_URL = "IMG_PERVIEW_URL";
        String LONGITUDE = "LONGITUDE";
        String LATITUDE = "LATITUDE";
        String IMG_WIDTH = "IMG_WIDTH";
        String IMG_HEIGHT = "IMG_HEIGHT";
        String FILE_SIZE = "FILE_SIZE";
        String CELL_HEIGHT = "CELL_HEIGHT";
        String TIME = "TIME";
        String SEND_STATUS = "SEND_STATUS";
        String READ_STATUS = "READ_STATUS";
        String SENDER_ID = "SENDER_ID";
        String RECEIVER_ID = "RECEIVER_ID";
        String SENDER_NAME = "SENDER_NAME";
    }
}
