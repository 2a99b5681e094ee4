/*
 * Holds one DAO per contact table for a single session. For each table, the shared DaoConfig from
 * DaoMaster is cloned, given an identity scope of the requested type, and used to build the DAO,
 * which is then registered under its entity class. Because the configs are cloned, cached entities
 * belong to this session only, and clear empties those caches without touching the database. The
 * getters return the same DAO instances for the whole life of the session.
 */
package com.alibaba.newcontact.db.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs; their identity scopes are the entity caches that clear
     * empties.
     */
    private final DaoConfig nBlackDaoConfig;
    private final DaoConfig nContactDaoConfig;
    private final DaoConfig nGroupDaoConfig;
    private final DaoConfig nRelationDaoConfig;
    private final DaoConfig nTableVersionDaoConfig;
    private final DaoConfig nTagDaoConfig;
    private final DaoConfig nTagRelationDaoConfig;

    /**
     * Built once in the constructor and returned unchanged by the getters.
     */
    private final NBlackDao nBlackDao;
    private final NContactDao nContactDao;
    private final NGroupDao nGroupDao;
    private final NRelationDao nRelationDao;
    private final NTableVersionDao nTableVersionDao;
    private final NTagDao nTagDao;
    private final NTagRelationDao nTagRelationDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions made by the same
        // DaoMaster; a DAO class missing from the map makes get return null, so the clone call
        // throws NullPointerException here.
        nBlackDaoConfig = daoConfigMap.get(NBlackDao.class).clone();
        // With IdentityScopeType.Session, loading the same key twice returns one object; with
        // None, each load builds a new one.
        nBlackDaoConfig.initIdentityScope(type);

        nContactDaoConfig = daoConfigMap.get(NContactDao.class).clone();
        nContactDaoConfig.initIdentityScope(type);

        nGroupDaoConfig = daoConfigMap.get(NGroupDao.class).clone();
        nGroupDaoConfig.initIdentityScope(type);

        nRelationDaoConfig = daoConfigMap.get(NRelationDao.class).clone();
        nRelationDaoConfig.initIdentityScope(type);

        nTableVersionDaoConfig = daoConfigMap.get(NTableVersionDao.class).clone();
        nTableVersionDaoConfig.initIdentityScope(type);

        nTagDaoConfig = daoConfigMap.get(NTagDao.class).clone();
        nTagDaoConfig.initIdentityScope(type);

        nTagRelationDaoConfig = daoConfigMap.get(NTagRelationDao.class).clone();
        nTagRelationDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config is ready. Each DAO receives this session so
        // that its entities can resolve relations, for example NBlack reaching NContactDao.
        nBlackDao = new NBlackDao(nBlackDaoConfig, this);
        nContactDao = new NContactDao(nContactDaoConfig, this);
        nGroupDao = new NGroupDao(nGroupDaoConfig, this);
        nRelationDao = new NRelationDao(nRelationDaoConfig, this);
        nTableVersionDao = new NTableVersionDao(nTableVersionDaoConfig, this);
        nTagDao = new NTagDao(nTagDaoConfig, this);
        nTagRelationDao = new NTagRelationDao(nTagRelationDaoConfig, this);

        // Registering by entity class lets the base session's generic insert, update and load
        // calls find the DAO for a given entity object.
        registerDao(NBlack.class, nBlackDao);
        registerDao(NContact.class, nContactDao);
        registerDao(NGroup.class, nGroupDao);
        registerDao(NRelation.class, nRelationDao);
        registerDao(NTableVersion.class, nTableVersionDao);
        registerDao(NTag.class, nTagDao);
        registerDao(NTagRelation.class, nTagRelationDao);
    }

    /**
     * Clears the identity scope of all seven session configs; a DAO added to this session must be added here as
     * well.
     */
    public void clear() {
        nBlackDaoConfig.clearIdentityScope();
        nContactDaoConfig.clearIdentityScope();
        nGroupDaoConfig.clearIdentityScope();
        nRelationDaoConfig.clearIdentityScope();
        nTableVersionDaoConfig.clearIdentityScope();
        nTagDaoConfig.clearIdentityScope();
        nTagRelationDaoConfig.clearIdentityScope();
    }

    public NBlackDao getNBlackDao() {
        return nBlackDao;
    }

    public NContactDao getNContactDao() {
        return nContactDao;
    }

    public NGroupDao getNGroupDao() {
        return nGroupDao;
    }

    public NRelationDao getNRelationDao() {
        return nRelationDao;
    }

    public NTableVersionDao getNTableVersionDao() {
        return nTableVersionDao;
    }

    public NTagDao getNTagDao() {
        return nTagDao;
    }

    public NTagRelationDao getNTagRelationDao() {
        return nTagRelationDao;
    }

}
