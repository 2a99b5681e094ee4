/*
 * ORM entity for one row of the QN_SESSION table: the steelorm @Table and @Column annotations tie
 * the class and each field to a table and column name, and the nested Columns interface holds
 * those names as constants. No method holds logic; each getter returns the stored value and each
 * setter replaces it. Because the fields are boxed, assigning a null one to a primitive throws a
 * NullPointerException, so callers check for null before unboxing.
 */
package com.taobao.daldafen.module.im.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

/**
 * ORM-mapped row of the QN_SESSION table: one conversation of an account with its last message,
 * unread count and switches. Every mapped field is boxed and may be null.
 */
@Table(value = QnSessionEntity.TABLE_NAME)
public class QnSessionEntity implements Serializable {

    public static final String TABLE_NAME = "QN_SESSION";

    /**
     * Kept at 1 so serialized sessions stay readable after fields are added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The key column is named by the literal "_id" rather than by Columns._ID, whose value differs
     * in case, so editing Columns._ID does not change this mapping.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;

    @Column(value = Columns.USER_ID, primaryKey = false, unique = false)
    private Long userId;

    @Column(value = Columns.LONG_NICK, primaryKey = false, unique = false)
    private String longNick;

    @Column(value = Columns.SESSION_TYPE, primaryKey = false, unique = false)
    private Integer sessionType;

    @Column(value = Columns.SUB_TYPE, primaryKey = false, unique = false)
    private Integer subType;

    @Column(value = Columns.WWTALKER_ID, primaryKey = false, unique = false)
    private String wwTalkerId;

    @Column(value = Columns.NAME, primaryKey = false, unique = false)
    private String name;

    @Column(value = Columns.CONTENT, primaryKey = false, unique = false)
    private String content;

    @Column(value = Columns.LAST_MSG_SENDER_ID, primaryKey = false, unique = false)
    private String lastMsgSenderId;

    @Column(value = Columns.LAST_MSG_TIME, primaryKey = false, unique = false)
    private Long lastMsgTime;

    /**
     * Nothing here defaults unreadNum or the time fields, so a row written without them reads back
     * as null rather than 0.
     */
    @Column(value = Columns.UNREAD_NUM, primaryKey = false, unique = false)
    private Long unreadNum;

    @Column(value = Columns.READ_TIME, primaryKey = false, unique = false)
    private Long readTime;

    @Column(value = Columns.OVERHEAD_TIME, primaryKey = false, unique = false)
    private Long overheadTime;

    /**
     * The switches are stored as Integers, not Booleans, and may be null; compare them with
     * equals, since == on Integer compares references outside the small cached range.
     */
    @Column(value = Columns.NOTIFY_SWITCH, primaryKey = false, unique = false)
    private Integer notifySwitch;

    @Column(value = Columns.RECEIVE_SWITCH, primaryKey = false, unique = false)
    private Integer receiveSwitch;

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

    public Integer getSessionType() {
        return sessionType;
    }

    public void setSessionType(Integer sessionType) {
        this.sessionType = sessionType;
    }

    public Integer getSubType() {
        return subType;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    /**
     * Under JavaBeans naming this getter and setter expose a property called WWTalkerId, because
     * the first two letters after get and set are capitals, so the property name does not match
     * the field name wwTalkerId.
     */
    public String getWWTalkerId() {
        return wwTalkerId;
    }

    public void setWWTalkerId(String wwTalkerId) {
        this.wwTalkerId = wwTalkerId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLastMsgSenderId() {
        return lastMsgSenderId;
    }

    public void setLastMsgSenderId(String lastMsgSenderId) {
        this.lastMsgSenderId = lastMsgSenderId;
    }

    public Long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(Long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public Long getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(Long unreadNum) {
        this.unreadNum = unreadNum;
    }

    public Long getReadTime() {
        return readTime;
    }

    public void setReadTime(Long readTime) {
        this.readTime = readTime;
    }

    public Long getOverheadTime() {
        return overheadTime;
    }

    public void setOverheadTime(Long overheadTime) {
        this.overheadTime = overheadTime;
    }

    public Integer getNotifySwitch() {
        return notifySwitch;
    }

    public void setNotifySwitch(Integer notifySwitch) {
        this.notifySwitch = notifySwitch;
    }

    public Integer getReceiveSwitch() {
        return receiveSwitch;
    }

    public void setReceiveSwitch(Integer receiveSwitch) {
        this.receiveSwitch = receiveSwitch;
    }

    public interface Columns {
        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String LONG_NICK = "LONG_NICK";
        String SESSION_TYPE = "SESSION_TYPE";
        String SUB_TYPE = "SUB_TYPE";
        String WWTALKER_ID = "WWTALKER_ID";
        String NAME = "NAME";
        String CONTENT = "CONTENT";
        String LAST_MSG_SENDER_ID = "LAST_MSG_SENDER_ID";
        String LAST_MSG_TIME = "LAST_MSG_TIME";
        String UNREAD_NUM = "UNREAD_NUM";
        String READ_TIME = "READ_TIME";
        String OVERHEAD_TIME = "OVERHEAD_TIME";
        String NOTIFY_SWITCH = "NOTIFY_SWITCH";
        String RECEIVE_SWITCH = "RECEIVE_SWITCH";
    }
}
