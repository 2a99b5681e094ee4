package com.alibaba.newcontact.db.dao;

import org.greenrobot.greendao.DaoException;

/**
 * One contact group (table NGROUP).
 */
public class NGroup {

    private String groupId;
    private String groupName;
    private String parentGroupId;
    private String nextGroupId;
    private Long modifyTime;
    private Boolean isDelete;
    private String extra;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NGroupDao myDao;

    public NGroup(String groupId, String groupName, String parentGroupId, String nextGroupId, Long modifyTime, Boolean isDelete, String extra) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.parentGroupId = parentGroupId;
        this.nextGroupId = nextGroupId;
        this.modifyTime = modifyTime;
        this.isDelete = isDelete;
        this.extra = extra;
    }

    public NGroup() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getNGroupDao() : null;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getParentGroupId() {
        return parentGroupId;
    }

    public void setParentGroupId(String parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public String getNextGroupId() {
        return nextGroupId;
    }

    public void setNextGroupId(String nextGroupId) {
        this.nextGroupId = nextGroupId;
    }

    public Long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Never null: an unset flag reads as false.
     */
    public Boolean getIsDelete() {
        return isDelete != null && isDelete;
    }

    public void setIsDelete(Boolean isDelete) {
        this.isDelete = isDelete;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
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
