/*
 * Caches one contact row for an owner. Most column setters store their value and also record it
 * under their column in BaseModel's change record, so an update can write only the columns set
 * since asParam(). toContentValues() instead writes every column, for an insert or a replace. The
 * extra info is recorded as an object and turned into JSON only on the way to col1, and the row
 * counts as valid for a day after its cache time.
 */
package com.taobao.tao.amp.db.model;

import com.taobao.tao.amp.db.model.changesenseable.ChangeSenseableKey;
import com.taobao.tao.amp.db.orm.field.DataType;
import com.taobao.tao.amp.db.orm.field.DatabaseField;
import com.taobao.tao.amp.db.orm.table.DatabaseTable;
import com.taobao.tao.amp.utils.AmpTimeStampManager;

import java.util.List;

/**
 * An account the owner talks to, cached per owner and channel; owner, user id and channel form the
 * unique key. The extra info is stored as JSON in col1 (see ContactDao); ext and the linked groups
 * come from the server and are not stored.
 */
@DatabaseTable(tableName = "contact")
public class Contact extends ExpireableAmpDBModel implements IIMAmpDBModel {

    /**
     * Serialization keeps the column fields only: BaseModel's change record and param flag are
     * transient, so a deserialized contact starts with an empty record.
     */
    protected static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "c_code", dataType = DataType.STRING, width = 128)
    private String ccode;

    /**
     * Part of the unique key, with owner_id from BaseModel and channal_id. It is a Long, so it may
     * be null, and toContentValues then puts a null into the column.
     */
    @DatabaseField(columnName = "user_id", dataType = DataType.INTEGER, index = true, uniqueCombo = true)
    private Long userId;

    /**
     * The column is spelled channal_id, and the annotation, the setter's key and toContentValues
     * all use that spelling; they must agree, or the change record and the row will not match.
     */
    @DatabaseField(columnName = "channal_id", dataType = DataType.INTEGER, uniqueCombo = true)
    private int channelID;

    @DatabaseField(columnName = "account", dataType = DataType.STRING, width = 128)
    private String account;

    @DatabaseField(columnName = "account_type", dataType = DataType.INTEGER)
    private Integer accountType;

    @DatabaseField(columnName = "display_name", dataType = DataType.STRING, width = 128)
    private String displayName;

    @DatabaseField(columnName = "spells", dataType = DataType.STRING, width = 256)
    private String spells;

    @DatabaseField(columnName = "head_img", dataType = DataType.STRING, width = 256)
    private String headImg;

    @DatabaseField(columnName = "friend", dataType = DataType.INTEGER)
    private int friend;

    @DatabaseField(columnName = "phone_num", dataType = DataType.STRING, width = 64)
    private String phoneNum;

    /**
     * Has no column of its own: it lives in BaseModel's col1, and toContentValues prefers it over
     * the col1 text.
     */
    private ContactExtra contactExtra;

    /**
     * Neither field below has a column, and their setters record no change, so toContentValues and
     * an update never write them.
     */
    private String ext;

    private List<String> linkGroup;

    @Override
    public String getCcode() {
        return ccode;
    }

    @Override
    @ChangeSenseableKey(storeKey = "c_code")
    public void setCcode(String ccode) {
        this.ccode = ccode;
        // The empty anonymous class lets recordChange find this enclosing method and read its
        // annotation, and the value is recorded under c_code.
        recordChange(new Object() {}, ccode);
    }

    public Long getUserId() {
        return userId;
    }

    @ChangeSenseableKey(storeKey = "user_id")
    public void setUserId(Long userId) {
        this.userId = userId;
        recordChange(new Object() {}, userId);
    }

    public int getChannelID() {
        return channelID;
    }

    @ChangeSenseableKey(storeKey = "channal_id")
    public void setChannelID(int channelID) {
        this.channelID = channelID;
        recordChange(new Object() {}, channelID);
    }

    public String getAccount() {
        return account;
    }

    @ChangeSenseableKey(storeKey = "account")
    public void setAccount(String account) {
        this.account = account;
        recordChange(new Object() {}, account);
    }

    public Integer getAccountType() {
        return accountType;
    }

    @ChangeSenseableKey(storeKey = "account_type")
    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
        recordChange(new Object() {}, accountType);
    }

    public String getDisplayName() {
        return displayName;
    }

    @ChangeSenseableKey(storeKey = "display_name")
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
        recordChange(new Object() {}, displayName);
    }

    public String getSpells() {
        return spells;
    }

    /**
     * Unlike the other column setters, this records no change, so an update built from the change
     * record leaves spells untouched; only toContentValues writes it.
     */
    public void setSpells(String spells) {
        this.spells = spells;
    }

    public String getHeadImg() {
        return headImg;
    }

    @ChangeSenseableKey(storeKey = "head_img")
    public void setHeadImg(String headImg) {
        this.headImg = headImg;
        recordChange(new Object() {}, headImg);
    }

    public int getFriend() {
        return friend;
    }

    @ChangeSenseableKey(storeKey = "friend")
    public void setFriend(int friend) {
        this.friend = friend;
        recordChange(new Object() {}, friend);
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    @ChangeSenseableKey(storeKey = "phone_num")
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        recordChange(new Object() {}, phoneNum);
    }

    public ContactExtra getContactExtra() {
        return contactExtra;
    }

    /** The extra info goes to col1, as JSON when written. */
    public void setContactExtra(ContactExtra contactExtra) {
        this.contactExtra = contactExtra;
        // Records the ContactExtra object itself, not JSON, and skips the annotation lookup.
        // Through putContentValuesForUpdate without a convertor it would fall through to
        // String.valueOf, so a convertor must turn it into JSON. The col1 field itself is not
        // changed.
        recordStoreChange("col1", contactExtra);
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public List<String> getLinkGroup() {
        return linkGroup;
    }

    public void setLinkGroup(List<String> linkGroup) {
        this.linkGroup = linkGroup;
    }

    /** Every column of the row, for an insert or replace; the extra info as JSON in col1. */
    public android.content.ContentValues toContentValues() {
        // Writes every column whatever the change record holds, and leaves id out.
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("owner_id", getOwnerId());
        cv.put("create_time", getCreateTime());
        cv.put("modify_time", getModifyTime());
        cv.put("server_version", getServerVersion());
        cv.put("cache_time", getCacheTime());
        // When contactExtra is set, its JSON replaces col1; when it is null, the col1 text is
        // written unchanged.
        cv.put("col1", contactExtra != null ? com.alibaba.fastjson.JSON.toJSONString(contactExtra) : getCol1());
        cv.put("col2", getCol2());
        cv.put("c_code", ccode);
        cv.put("user_id", userId);
        cv.put("channal_id", channelID);
        cv.put("account", account);
        cv.put("account_type", accountType);
        cv.put("display_name", displayName);
        cv.put("spells", spells);
        cv.put("head_img", headImg);
        cv.put("friend", friend);
        cv.put("phone_num", phoneNum);
        return cv;
    }

    /** A cached contact stays valid for one day (86400000 ms) after its cache time. */
    public boolean isValidate() {
        // Example: cache time 1000 and now 86401000 give 86400000, which is still valid, and one
        // ms later the contact is stale. A cache time of 0 makes it stale once the clock passes
        // one day after the epoch.
        return AmpTimeStampManager.getInstance().getCurrentTimeStamp() - getCacheTime() <= 86400000L;
    }

    @Override
    public String toString() {
        // Lists only the identifying fields and the display name, leaving out details such as the
        // phone number and head image.
        return "Contact [id=" + id + ", ownerId=" + ownerId + ", userId=" + userId + ", account=" + account
                + ", channelID=" + channelID + ", ccode=" + ccode + ", displayName=" + displayName + "]";
    }
}
