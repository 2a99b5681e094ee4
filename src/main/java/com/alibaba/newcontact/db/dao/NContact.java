package com.alibaba.newcontact.db.dao;

import androidx.annotation.Nullable;

import android.text.TextUtils;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * Profile of one contact (table NCONTACT). The relation, black list entry and tags of the contact
 * live in their own tables under the same aliId and are read through this entity's session.
 */
public class NContact {

    private String aliId;
    private String loginId;
    private String accountId;
    private String compactName;
    private String firstName;
    private String lastName;
    private String avatarUrl;
    private String companyName;
    private String country;
    private String jobTitle;
    private Long updateTime;
    private Boolean isDelete;
    private String extra1;
    private String extra2;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NContactDao myDao;

    @Nullable
    private NRelation relation;
    private transient String relation__resolvedKey;

    @Nullable
    private NBlack black;
    private transient String black__resolvedKey;

    private List<NTagRelation> tags;

    public NContact(String aliId, String loginId, String accountId, String compactName, String firstName, String lastName, String avatarUrl, String companyName, String country, String jobTitle, Long updateTime, Boolean isDelete, String extra1, String extra2) {
        this.aliId = aliId;
        this.loginId = loginId;
        this.accountId = accountId;
        this.compactName = compactName;
        this.firstName = firstName;
        this.lastName = lastName;
        this.avatarUrl = avatarUrl;
        this.companyName = companyName;
        this.country = country;
        this.jobTitle = jobTitle;
        this.updateTime = updateTime;
        this.isDelete = isDelete;
        this.extra1 = extra1;
        this.extra2 = extra2;
    }

    public NContact() {
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getNContactDao() : null;
    }

    public String getAliId() {
        return aliId;
    }

    public void setAliId(String aliId) {
        this.aliId = aliId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCompactName() {
        return compactName;
    }

    public void setCompactName(String compactName) {
        this.compactName = compactName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    /**
     * Never null: a contact that was never filled reads as updated at 0.
     */
    public Long getUpdateTime() {
        return updateTime == null ? 0L : updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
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

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    /**
     * Friend status "1" in the relation table marks a friend.
     */
    public boolean isFriend() {
        NRelation r = getRelation();
        return r != null && TextUtils.equals(r.getFriendStatus(), "1");
    }

    /**
     * To-one relationship, resolved on first access. A contact not attached to a session keeps
     * whatever relation was set on it.
     */
    @Nullable
    public NRelation getRelation() {
        String __key = this.aliId;
        final DaoSession daoSession = this.daoSession;
        if (daoSession != null && (relation__resolvedKey == null || relation__resolvedKey != __key)) {
            NRelation relationNew = __key == null ? null : daoSession.getNRelationDao().load(__key);
            synchronized (this) {
                relation = relationNew;
                relation__resolvedKey = __key;
            }
        }
        return relation;
    }

    public void setRelation(@Nullable NRelation relation) {
        synchronized (this) {
            this.relation = relation;
            relation__resolvedKey = aliId;
        }
    }

    /**
     * To-one relationship to the black list entry, resolved on first access; null when the contact
     * was never put on the black list.
     */
    @Nullable
    public NBlack getBlack() {
        String __key = this.aliId;
        final DaoSession daoSession = this.daoSession;
        if (daoSession != null && (black__resolvedKey == null || black__resolvedKey != __key)) {
            NBlack blackNew = __key == null ? null : daoSession.getNBlackDao().load(__key);
            synchronized (this) {
                black = blackNew;
                black__resolvedKey = __key;
            }
        }
        return black;
    }

    public void setBlack(@Nullable NBlack black) {
        synchronized (this) {
            this.black = black;
            black__resolvedKey = aliId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after calling resetTags). A contact not
     * attached to a session has no tags.
     */
    @Nullable
    public List<NTagRelation> getTags() {
        if (tags == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null || aliId == null) {
                return null;
            }
            List<NTagRelation> tagsNew = daoSession.getNTagRelationDao().queryBuilder()
                    .where(NTagRelationDao.Properties.AliId.eq(aliId))
                    .list();
            synchronized (this) {
                if (tags == null) {
                    tags = tagsNew;
                }
            }
        }
        return tags;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTags() {
        tags = null;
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
