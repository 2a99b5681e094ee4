/*
 * Settings row for one account, mapped to table WW_SETTINGS through steelorm @Table and @Column
 * annotations. The Columns interface names each column that a field is bound to. Every field is a
 * boxed type, so an unset column reads back as null and not zero. The class is Serializable, which
 * is why it keeps a fixed serialVersionUID.
 */
package com.alibaba.icbu.alisupplier.api.im;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(WWSettingsEntity.TABLE_NAME)
public class WWSettingsEntity implements Serializable{

    /**
     * Keep this value fixed: changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 5434464503903936009L;

    public static final String TABLE_NAME = "WW_SETTINGS";

    public interface Columns {
        String _ID = "_ID";
        String USER_ID = "USER_ID";
        String LONG_NICK = "LONG_NICK";
        String ONLINE_STATUS = "ONLINE_STATUS";
        String NOTICE_SWITCH = "NOTICE_SWITCH";
        String NOTICE_MODE = "NOTICE_MODE";
        String TRIBE_NOTICE_MODE = "TRIBE_NOTICE_MODE";
        String AMP_TRIBE_NOTICE_MODE = "AMP_TRIBE_NOTICE_MODE";
        String RECEIVE_MSG_WPC_WW = "RECEIVE_MSG_WPC_WW";
        String LOCK_SCREEN_NOTIFY = "LOCK_SCREEN_NOTIFY";
        String MERGE_NOTIFICATION = "MERGE_NOTIFICATION";

        String NOTIFY_USE_HEADS_UP = "NOTIFY_USE_HEADS_UP";
    }

    /**
     * Boxed primary key; it is null on a new instance until set.
     */
    @Column(value = "_id", primaryKey = true)
    private Integer id;

    /**
     * Links the row to an account; a ReadLocalWWDataEvent carries it beside its own userId.
     */
    @Column(value = Columns.USER_ID, primaryKey = false)
    private Long userId;

    @Column(value = Columns.LONG_NICK, primaryKey = false)
    private String longNick;

    /**
     * Like every setting below, this is a boxed Integer: unboxing a null into an int throws
     * NullPointerException, so check for null first.
     */
    @Column(value = Columns.ONLINE_STATUS, primaryKey = false)
    private Integer onlineStatus;

    @Column(value = Columns.NOTICE_SWITCH, primaryKey = false)
    private Integer noticeSwitch;

    /**
     * 0: 震动+声音 1:  仅震动 2:仅声音
     */
    @Column(value = Columns.NOTICE_MODE, primaryKey = false)
    private Integer noticeMode;

    /**
     * Tribe notice mode, stored separately from the one-to-one noticeMode.
     */
    @Column(value = Columns.TRIBE_NOTICE_MODE, primaryKey = false)
    private Integer tribeNoticeMode;

    /**
     * Notice mode for a second kind of tribe, kept apart from tribeNoticeMode.
     */
    @Column(value = Columns.AMP_TRIBE_NOTICE_MODE, primaryKey = false)
    private Integer ampTribeNoticeMode;

    /**
     * Integer column; the meaning of each value is not defined in this class.
     */
    @Column(value = Columns.RECEIVE_MSG_WPC_WW, primaryKey = false)
    private Integer receiveMsgWpcWW;

    @Column(value = Columns.LOCK_SCREEN_NOTIFY, primaryKey = false)
    private Integer lockScreenNotify;

    @Column(value = Columns.MERGE_NOTIFICATION, primaryKey = false)
    private Integer mergeNotification;

    /**
     * Like the other switches, this is stored as an Integer, not a boolean.
     */
    @Column(value = Columns.NOTIFY_USE_HEADS_UP, primaryKey = false)
    private Integer notifyUseHeadsUp;

    /**
     * Leaves every field null; values come only through the setters.
     */
    public WWSettingsEntity() {
        super();
    }

    public Integer getId() {
        return id;
    }

    public Long getUserId() {
        return userId;
    }

    public String getLongNick() {
        return longNick;
    }

    public Integer getOnlineStatus() {
        return onlineStatus;
    }

    public Integer getNoticeSwitch() {
        return noticeSwitch;
    }

    /**
     * Returns the stored value as is; nothing maps it to a mode, and null means unset.
     */
    public Integer getNoticeMode() {
        return noticeMode;
    }

    public Integer getTribeNoticeMode() {
        return tribeNoticeMode;
    }

    public Integer getAmpTribeNoticeMode() {
        return ampTribeNoticeMode;
    }

    public Integer getReceiveMsgWpcWW() {
        return receiveMsgWpcWW;
    }

    public Integer getLockScreenNotify() {
        return lockScreenNotify;
    }

    public Integer getMergeNotification() {
        return mergeNotification;
    }

    public Integer getNotifyUseHeadsUp() {
        return notifyUseHeadsUp;
    }

    /**
     * The setters store the value as given, null included; nothing checks ranges, e.g. a
     * noticeMode outside 0-2.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setLongNick(String longNick) {
        this.longNick = longNick;
    }

    public void setOnlineStatus(Integer onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setNoticeSwitch(Integer noticeSwitch) {
        this.noticeSwitch = noticeSwitch;
    }

    public void setNoticeMode(Integer noticeMode) {
        this.noticeMode = noticeMode;
    }

    public void setTribeNoticeMode(Integer tribeNoticeMode) {
        this.tribeNoticeMode = tribeNoticeMode;
    }

    public void setAmpTribeNoticeMode(Integer ampTribeNoticeMode) {
        this.ampTribeNoticeMode = ampTribeNoticeMode;
    }

    public void setReceiveMsgWpcWW(Integer receiveMsgWpcWW) {
        this.receiveMsgWpcWW = receiveMsgWpcWW;
    }

    public void setLockScreenNotify(Integer lockScreenNotify) {
        this.lockScreenNotify = lockScreenNotify;
    }

    public void setMergeNotification(Integer mergeNotification) {
        this.mergeNotification = mergeNotification;
    }

    /**
     * The last setter, like the rest, touches only its own field and does not write through to the
     * table.
     */
    public void setNotifyUseHeadsUp(Integer notifyUseHeadsUp) {
        this.notifyUseHeadsUp = notifyUseHeadsUp;
    }
}
