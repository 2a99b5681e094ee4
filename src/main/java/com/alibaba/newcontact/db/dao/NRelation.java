/*
 * Holds one NRELATION row in memory: NRelationDao builds it from a cursor through the
 * thirteen-argument constructor or the setters, and reads its fields back through the getters when
 * binding statements. Once the DAO attaches the instance, __setDaoSession stores the session and
 * its NRelationDao, which delete, refresh and update need; on a detached instance each of them
 * throws DaoException.
 */
package com.alibaba.newcontact.db.dao;

import org.greenrobot.greendao.DaoException;

/**
 * Relation to one contact (table NRELATION): friend status ("1" friend, "-1" not), remark name
 * and info, group, and the chat token in extra1.
 */
public class NRelation {

    /**
     * Primary key; the ALI_ID column is NOT NULL, so this must be set before the row is inserted.
     */
    private String aliId;
    private String friendStatus;
    private String type;
    private String remarkInfo;
    private String remarkName;
    private String groupId;
    /**
     * Stored as a long in the INTEGER column UPDATE_TIME.
     */
    private Long updateTime;
    /**
     * Raw flag, which may be null; only the getter maps null to false.
     */
    private Boolean isDelete;
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;
    private String extra5;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NRelationDao myDao;

    /**
     * Parameter order is the NRELATION column order, which NRelationDao.readEntity relies on when
     * it passes columns 0 to 12 by position; reordering the parameters would put values into the
     * wrong fields.
     */
    public NRelation(String aliId, String friendStatus, String type, String remarkInfo, String remarkName, String groupId, Long updateTime, Boolean isDelete, String extra1, String extra2, String extra3, String extra4, String extra5) {
        this.aliId = aliId;
        this.friendStatus = friendStatus;
        this.type = type;
        this.remarkInfo = remarkInfo;
        this.remarkName = remarkName;
        this.groupId = groupId;
        this.updateTime = updateTime;
        this.isDelete = isDelete;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
        this.extra4 = extra4;
        this.extra5 = extra5;
    }

    public NRelation() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, returning the instance to the detached state in which
        // delete, refresh and update throw.
        myDao = daoSession != null ? daoSession.getNRelationDao() : null;
    }

    public String getAliId() {
        return aliId;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemarkInfo() {
        return remarkInfo;
    }

    public void setRemarkInfo(String remarkInfo) {
        this.remarkInfo = remarkInfo;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Never null: an unset flag reads as false.
     */
    public Boolean getIsDelete() {
        // Because of this mapping, NRelationDao writes IS_DELETE as 0, not NULL, for an instance
        // whose flag was never set.
        return isDelete != null && isDelete;
    }

    /**
     * Stores null as given; getIsDelete still reads it as false.
     */
    public void setIsDelete(Boolean isDelete) {
        this.isDelete = isDelete;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    public String getExtra4() {
        return extra4;
    }

    public void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    public String getExtra5() {
        return extra5;
    }

    public void setExtra5(String extra5) {
        this.extra5 = extra5;
    }


    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Checked first so a detached instance fails with a DaoException that names the cause
        // rather than a NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
