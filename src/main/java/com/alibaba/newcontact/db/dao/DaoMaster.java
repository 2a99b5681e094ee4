/*
 * Builds the greenDAO schema for seven contact tables. Static helpers create or drop every table,
 * and the constructor registers each DAO class against the database at schema version 1.
 * newSession hands out DaoSession objects built from that shared config map. The nested OpenHelper
 * creates all tables when the database file is first made, and DevOpenHelper handles any version
 * change by dropping every table and recreating it, so stored rows are lost.
 */
package com.alibaba.newcontact.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /**
     * Creates the seven tables in turn; a table added to the schema must also be added to
     * dropAllTables and registered in the constructor.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        NBlackDao.createTable(db, ifNotExists);
        NContactDao.createTable(db, ifNotExists);
        NGroupDao.createTable(db, ifNotExists);
        NRelationDao.createTable(db, ifNotExists);
        NTableVersionDao.createTable(db, ifNotExists);
        NTagDao.createTable(db, ifNotExists);
        NTagRelationDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        NBlackDao.dropTable(db, ifExists);
        NContactDao.dropTable(db, ifExists);
        NGroupDao.dropTable(db, ifExists);
        NRelationDao.dropTable(db, ifExists);
        NTableVersionDao.dropTable(db, ifExists);
        NTagDao.dropTable(db, ifExists);
        NTagRelationDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // DevOpenHelper opens or creates the named database, running onCreate or onUpgrade as
        // needed, and the returned session uses the Session identity scope.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    /**
     * Wraps the platform SQLiteDatabase in greenDAO's StandardDatabase adapter so both
     * constructors end in the same setup.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass call adds a DaoConfig to daoConfigMap, which DaoSession reads by
        // DAO class, so a DAO left unregistered here makes the session constructor fail on its
        // config lookup.
        super(db, SCHEMA_VERSION);
        registerDaoClass(NBlackDao.class);
        registerDaoClass(NContactDao.class);
        registerDaoClass(NGroupDao.class);
        registerDaoClass(NRelationDao.class);
        registerDaoClass(NTableVersionDao.class);
        registerDaoClass(NTagDao.class);
        registerDaoClass(NTagRelationDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session scope keeps one entity instance per key for as long as the session lives.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Passing false is fine because onCreate runs only for a newly made database, where no
            // table exists yet.
            createAllTables(db, false);
        }
    }

    /**
     * Drops all tables and creates new ones by calling {@link #onCreate(Database)}.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            StringBuilder sb = new StringBuilder();
            sb.append("Upgrading schema from version ");
            sb.append(oldVersion);
            sb.append(" to ");
            sb.append(newVersion);
            sb.append(" by dropping all tables");
            // Drops with IF EXISTS so a missing table does not abort the upgrade, then rebuilds
            // every table through onCreate, starting again from empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }

    }

}
