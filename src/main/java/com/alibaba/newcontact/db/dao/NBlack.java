/*
 * Entity for one row of the NBLACK table, keyed by aliId, holding block flags, an update time, a
 * delete flag and extra text. Once the DAO attaches it to a DaoSession, getContact lazily loads
 * the NContact whose key equals aliId and caches it. setContact moves aliId to the new contact's
 * key. delete, refresh and update forward to the session's NBlackDao, and a detached entity throws
 * DaoException from them.
 */
package com.alibaba.newcontact.db.dao;

import androidx.annotation.Nullable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

/**
 * 联系人黑名单仓储领域模型
 */
public class NBlack {

    private String aliId;
    private Boolean isBlack;
    private Boolean isBlackedByTarget;
    private Long updateTime;
    /**
     * Starts as false only with the no-argument constructor; the full constructor overwrites it,
     * with null when readEntity meets a NULL column.
     */
    private Boolean isDelete = false;
    private String extra;

    /**
     * Cached result of getContact; it is null when no NContact row has this aliId or when it was
     * set to null.
     */
    @Nullable
    private NContact contact;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NBlackDao myDao;
    /**
     * The aliId reference the cached contact was loaded for; getContact loads again when this is
     * null or a different reference.
     */
    private transient String contact__resolvedKey;

    public NBlack(String aliId, Boolean isBlack, Boolean isBlackedByTarget, Long updateTime, Boolean isDelete, String extra) {
        this.aliId = aliId;
        this.isBlack = isBlack;
        this.isBlackedByTarget = isBlackedByTarget;
        this.updateTime = updateTime;
        this.isDelete = isDelete;
        this.extra = extra;
    }

    public NBlack() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes delete, refresh and update throw.
        myDao = daoSession != null ? daoSession.getNBlackDao() : null;
    }

    public String getAliId() {
        return aliId;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public Boolean getIsBlack() {
        // Maps null to false, so callers and bindValues never see null here; for example, a NULL
        // IS_BLACK column reads as false and is written back as 0.
        return isBlack != null && isBlack;
    }

    public void setIsBlack(Boolean isBlack) {
        this.isBlack = isBlack;
    }

    public Boolean getIsBlackedByTarget() {
        return isBlackedByTarget;
    }

    public void setIsBlackedByTarget(Boolean isBlackedByTarget) {
        this.isBlackedByTarget = isBlackedByTarget;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Boolean getIsDelete() {
        return this.isDelete;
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

    /** To-one relationship, resolved on first access. */
    public NContact getContact() {
        String __key = this.aliId;
        // Reuses the cache only when the stored key is the same String reference as aliId;
        // setContact stores that very reference, so a getContact right after it skips the load.
        if (contact__resolvedKey == null || contact__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            // The session is needed to reach NContactDao; entities built by hand and never
            // attached have none.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NContactDao targetDao = daoSession.getNContactDao();
            // The load returns null when no contact row has this key, and that null is cached like
            // a found contact.
            NContact contactNew = targetDao.load(__key);
            // The lock covers only the two writes so the cached contact and its key change
            // together; the database load runs outside it.
            synchronized (this) {
                contact = contactNew;
                contact__resolvedKey = __key;
            }
        }
        return contact;
    }

    public void setContact(NContact contact) {
        synchronized (this) {
            this.contact = contact;
            // Keeps the key in step with the contact: a null contact also clears aliId, which is
            // this entity's own primary key.
            aliId = contact == null ? null : contact.getAliId();
            contact__resolvedKey = aliId;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
