package com.alibaba.newcontact.db.dao;

import org.greenrobot.greendao.DaoException;

/**
 * One tag put on a contact (table NTAG_RELATION); aliId is the tagged contact, tagId the tag.
 */
public class NTagRelation {

    private String id;
    private String aliId;
    private String tagId;
    private String tagTargetType;
    private String tagType;
    private Long modifyTime;
    private Boolean isDelete;
    private String extra1;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NTagRelationDao myDao;

    private NTag tag;
    private transient String tag__resolvedKey;

    public NTagRelation(String id, String aliId, String tagId, String tagTargetType, String tagType, Long modifyTime, Boolean isDelete, String extra1) {
        this.id = id;
        this.aliId = aliId;
        this.tagId = tagId;
        this.tagTargetType = tagTargetType;
        this.tagType = tagType;
        this.modifyTime = modifyTime;
        this.isDelete = isDelete;
        this.extra1 = extra1;
    }

    public NTagRelation() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getNTagRelationDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAliId() {
        return aliId;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagTargetType() {
        return tagTargetType;
    }

    public void setTagTargetType(String tagTargetType) {
        this.tagTargetType = tagTargetType;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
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

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    /** To-one relationship to the tag, resolved on first access; null for an unknown tag. */
    public NTag getTag() {
        String __key = this.tagId;
        final DaoSession daoSession = this.daoSession;
        if (daoSession != null && (tag__resolvedKey == null || tag__resolvedKey != __key)) {
            NTag tagNew = __key == null ? null : daoSession.getNTagDao().load(__key);
            synchronized (this) {
                tag = tagNew;
                tag__resolvedKey = __key;
            }
        }
        return tag;
    }

    public void setTag(NTag tag) {
        synchronized (this) {
            this.tag = tag;
            tagId = tag == null ? null : tag.getTagId();
            tag__resolvedKey = tagId;
        }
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
