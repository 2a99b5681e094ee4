/*
 * Maps NTableVersion objects to two-column NTABLE_VERSION rows for greenDAO's AbstractDao, which
 * calls bindValues to write and readKey or readEntity to read. The TEXT column TYPE is the key and
 * VERSION holds a nullable long, so there is at most one row for each type string. A DAO built
 * with a DaoSession hands it to each entity it attaches, which lets that entity's delete, refresh
 * and update run.
 */
package com.alibaba.newcontact.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for NTABLE_VERSION, the sync version reached for each contact table, keyed by the table type name.
 */
public class NTableVersionDao extends AbstractDao<NTableVersion, String> {

    public static final String TABLENAME = "NTABLE_VERSION";

    /**
     * Properties of entity NTableVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes TYPE the primary key; it binds at index 1, and
         * Version, ordinal 1, binds at index 2.
         */
        public final static Property Type = new Property(0, String.class, "type", true, "TYPE");
        public final static Property Version = new Property(1, Long.class, "version", false, "VERSION");
    }

    /**
     * Null with the one-argument constructor, which leaves attached entities unable to use their
     * delete, refresh and update.
     */
    private DaoSession daoSession;

    public NTableVersionDao(DaoConfig config) {
        super(config);
    }

    public NTableVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked, so repeated setup does not fail on an existing
        // table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NTABLE_VERSION\" (" + //
                "\"TYPE\" TEXT PRIMARY KEY NOT NULL ," + // 0: type
                "\"VERSION\" INTEGER);"); // 1: version
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NTABLE_VERSION\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NTableVersion entity) {
        // Resets both parameters to NULL first, so a null version is written as NULL instead of a
        // value left over from the previous entity.
        stmt.clearBindings();

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(1, type);
        }

        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(2, version);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NTableVersion entity) {
        stmt.clearBindings();

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(1, type);
        }

        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(2, version);
        }
    }

    @Override
    public final void attachEntity(NTableVersion entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, which begin at offset in the
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NTableVersion readEntity(Cursor cursor, int offset) {
        // A NULL VERSION column gives a null version, not 0.
        NTableVersion entity = new NTableVersion( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),  // type
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // version
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NTableVersion entity, int offset) {
        entity.setType(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    @Override
    public final String updateKeyAfterInsert(NTableVersion entity, long rowId) {
        // The key is the type string the caller set; the rowId from the insert is not used.
        return entity.getType();
    }

    @Override
    public String getKey(NTableVersion entity) {
        if (entity != null) {
            return entity.getType();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NTableVersion entity) {
        // Needs a non-null entity; false means no type has been set.
        return entity.getType() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
