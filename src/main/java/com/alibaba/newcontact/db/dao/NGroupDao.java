/*
 * Maps NGroup objects to NGROUP rows for greenDAO's AbstractDao, which calls bindValues to write a
 * row and readKey or readEntity to read one from a cursor. The Properties ordinals, the CREATE
 * TABLE column order, the 1-based bind indices and the cursor offsets all share one order, so
 * adding or moving a column means changing all four together. The TEXT column GROUP_ID is the key,
 * so a row is identified by the caller's groupId and not by a SQLite row id. A DAO built with a
 * DaoSession hands that session to each entity it attaches.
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
 * DAO for NGROUP, the contact groups keyed by group id.
 */
public class NGroupDao extends AbstractDao<NGroup, String> {

    /**
     * Must match the table name quoted in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "NGROUP";

    /**
     * Properties of entity NGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make GROUP_ID the primary key; a property's bind index is
         * its ordinal plus one, so Extra at ordinal 6 binds at index 7.
         */
        public final static Property GroupId = new Property(0, String.class, "groupId", true, "GROUP_ID");
        public final static Property GroupName = new Property(1, String.class, "groupName", false, "GROUP_NAME");
        public final static Property ParentGroupId = new Property(2, String.class, "parentGroupId", false, "PARENT_GROUP_ID");
        public final static Property NextGroupId = new Property(3, String.class, "nextGroupId", false, "NEXT_GROUP_ID");
        public final static Property ModifyTime = new Property(4, Long.class, "modifyTime", false, "MODIFY_TIME");
        /**
         * SQLite has no boolean column type, so IS_DELETE is stored as INTEGER 0 or 1 and read
         * back by comparing it to zero.
         */
        public final static Property IsDelete = new Property(5, Boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property Extra = new Property(6, String.class, "extra", false, "EXTRA");
    }

    /**
     * Stays null when the one-argument constructor is used; attached entities then get no DAO, and
     * their delete, refresh and update throw DaoException.
     */
    private DaoSession daoSession;

    public NGroupDao(DaoConfig config) {
        super(config);
    }

    public NGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has NGROUP does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // GROUP_ID is NOT NULL, so inserting an entity whose groupId is null fails rather than
        // getting a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"NGROUP\" (" + //
                "\"GROUP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: groupId
                "\"GROUP_NAME\" TEXT," + // 1: groupName
                "\"PARENT_GROUP_ID\" TEXT," + // 2: parentGroupId
                "\"NEXT_GROUP_ID\" TEXT," + // 3: nextGroupId
                "\"MODIFY_TIME\" INTEGER," + // 4: modifyTime
                "\"IS_DELETE\" INTEGER," + // 5: isDelete
                "\"EXTRA\" TEXT);"); // 6: extra
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NGROUP\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NGroup entity) {
        // A statement can be reused for several entities; clearing resets every parameter to NULL,
        // so a field skipped below is written as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }

        String parentGroupId = entity.getParentGroupId();
        if (parentGroupId != null) {
            stmt.bindString(3, parentGroupId);
        }

        String nextGroupId = entity.getNextGroupId();
        if (nextGroupId != null) {
            stmt.bindString(4, nextGroupId);
        }

        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(5, modifyTime);
        }

        // getIsDelete never returns null, so this always binds: 1 for true, and 0 for both false
        // and an unset flag.
        Boolean isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(6, isDelete ? 1L : 0L);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(7, extra);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NGroup entity) {
        // Same binding as the DatabaseStatement overload above; the two must change together.
        stmt.clearBindings();

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(1, groupId);
        }

        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(2, groupName);
        }

        String parentGroupId = entity.getParentGroupId();
        if (parentGroupId != null) {
            stmt.bindString(3, parentGroupId);
        }

        String nextGroupId = entity.getNextGroupId();
        if (nextGroupId != null) {
            stmt.bindString(4, nextGroupId);
        }

        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(5, modifyTime);
        }

        Boolean isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(6, isDelete ? 1L : 0L);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(7, extra);
        }
    }

    @Override
    public final void attachEntity(NGroup entity) {
        super.attachEntity(entity);
        // Runs after the base class registers the entity and gives it this DAO's session, or null
        // when none was given.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NGroup readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor order, which is the column order; for isDelete, a
        // stored 1 gives true, 0 gives false and NULL gives null.
        NGroup entity = new NGroup( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),  // groupId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),  // groupName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),  // parentGroupId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),  // nextGroupId
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),  // modifyTime
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0,  // isDelete
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // extra
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NGroup entity, int offset) {
        entity.setGroupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setGroupName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentGroupId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNextGroupId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModifyTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIsDelete(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setExtra(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    public final String updateKeyAfterInsert(NGroup entity, long rowId) {
        // The key is the caller's groupId, so the rowId from the insert is ignored.
        return entity.getGroupId();
    }

    @Override
    public String getKey(NGroup entity) {
        if (entity != null) {
            return entity.getGroupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NGroup entity) {
        // Needs a non-null entity; false means no groupId has been set yet.
        return entity.getGroupId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets update() rewrite NGROUP rows by their GROUP_ID key.
        return true;
    }

}
