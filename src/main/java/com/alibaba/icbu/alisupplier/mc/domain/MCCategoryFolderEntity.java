/*
 * Maps one row of the MC_CATEGORY_FOLDER table to a plain serializable bean for the steelorm ORM;
 * fields bind through @Column to the names in the nested Columns interface. It holds no logic of
 * its own. MCCategoryFolder subclasses it to add display helpers, and all fields are boxed, so an
 * unset column reads as null.
 */
package com.alibaba.icbu.alisupplier.mc.domain;

import com.taobao.steelorm.dao.annotation.Column;
import com.taobao.steelorm.dao.annotation.Table;

import java.io.Serializable;

@Table(MCCategoryFolderEntity.TABLE_NAME)
public class MCCategoryFolderEntity implements Serializable {
    /**
     * Interface constants are implicitly public, so these names also serve as ContentValues keys;
     * MCCategoryFolder's update builder uses LAST_CONTENT, LAST_TIME and UNREAD.
     */
    public interface Columns {
        static final String _ID = "_ID";
        static final String ACCOUNT_ID = "ACCOUNT_ID";
        static final String CHINESE_NAME = "CHINESE_NAME";
        static final String HIDE = "HIDE";
        static final String LAST_CONTENT = "LAST_CONTENT";
        static final String LAST_TIME = "LAST_TIME";
        static final String NOTICE_SWITCH = "NOTICE_SWITCH";
        static final String OVERHEAD_TIME = "OVERHEAD_TIME";
        static final String PIC_PATH = "PIC_PATH";
        static final String TYPE = "TYPE";
        static final String UNREAD = "UNREAD";
    }

    /**
     * Changing this breaks deserialization of previously serialized folders, including
     * MCCategoryFolder instances, because their superclass state is checked against this value.
     */
    private static final long serialVersionUID = 5462119017988474552L;
    public static final String TABLE_NAME = "MC_CATEGORY_FOLDER";

    /**
     * accountId and type are the only two fields flagged unique = true in this mapping; the key
     * field does not carry that flag.
     */
    @Column(value = Columns.ACCOUNT_ID, primaryKey = false, unique = true)
    private String accountId;
    /**
     * For MCCategoryFolder instances the overriding getChineseName never reads this field, so a
     * value set here is returned only by plain MCCategoryFolderEntity objects.
     */
    @Column(value = Columns.CHINESE_NAME, primaryKey = false, unique = false)
    private String chineseName;
    @Column(value = Columns.HIDE, primaryKey = false, unique = false)
    private Integer hide;
    /**
     * Primary key, bound by the literal "_id" rather than Columns._ID.
     * MCCategoryFolder.genUniqueId turns it into the folder's unique id string.
     */
    @Column(value = "_id", primaryKey = true, unique = false)
    private Integer id;
    @Column(value = Columns.LAST_CONTENT, primaryKey = false, unique = false)
    private String lastContent;
    @Column(value = Columns.LAST_TIME, primaryKey = false, unique = false)
    private Long lastTime;
    /**
     * Boxed flag; MCCategoryFolder.needNotice treats only the value 1 as on, and treats null as
     * off.
     */
    @Column(value = Columns.NOTICE_SWITCH, primaryKey = false, unique = false)
    private Integer noticeSwitch;
    @Column(value = Columns.OVERHEAD_TIME, primaryKey = false, unique = false)
    private Long overheadTime;
    @Column(value = Columns.PIC_PATH, primaryKey = false, unique = false)
    private String picPath;
    /**
     * Holds the folder type code as a String, such as MCCategoryFolder.FOLDER_SYS, which
     * getFolderChineseName matches in its switch.
     */
    @Column(value = Columns.TYPE, primaryKey = false, unique = true)
    private String type;
    @Column(value = Columns.UNREAD, primaryKey = false, unique = false)
    private Integer unread;

    /**
     * Accessors store and return values unchanged, with no validation or defaults.
     */
    public String getAccountId() {
        return accountId;
    }

    public String getChineseName() {
        return chineseName;
    }

    public Integer getHide() {
        return hide;
    }

    public Integer getId() {
        return id;
    }

    public String getLastContent() {
        return lastContent;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public Integer getNoticeSwitch() {
        return noticeSwitch;
    }

    public Long getOverheadTime() {
        return overheadTime;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getType() {
        return type;
    }

    public Integer getUnread() {
        return unread;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public void setHide(Integer hide) {
        this.hide = hide;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public void setNoticeSwitch(Integer noticeSwitch) {
        this.noticeSwitch = noticeSwitch;
    }

    public void setOverheadTime(Long overheadTime) {
        this.overheadTime = overheadTime;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnread(Integer unread) {
        this.unread = unread;
    }
}
