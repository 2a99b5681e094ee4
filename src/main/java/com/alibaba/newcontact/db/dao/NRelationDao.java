/*
 * Maps NRelation objects to NRELATION rows for greenDAO's AbstractDao, which calls bindValues to
 * write the thirteen columns and readKey or readEntity to read them from a cursor. The TEXT column
 * ALI_ID is the key, so a row is identified by the caller's aliId and not by a SQLite row id. The
 * Properties ordinals, the CREATE TABLE column order, the 1-based bind indices and the cursor
 * offsets share one order, so adding or moving a column means changing all of them together. A DAO
 * built with a DaoSession passes it to every entity it attaches, which lets that entity's delete,
 * refresh and update run.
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
 * DAO for NRELATION, the relation (friend status, remark, group) to each contact keyed by its aliId.
 */
public class NRelationDao extends AbstractDao<NRelation, String> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "NRELATION";

    /**
     * Properties of entity NRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes ALI_ID the primary key; a property's bind index is
         * its ordinal plus one, so Extra5 at ordinal 12 binds at index 13.
         */
        public final static Property AliId = new Property(0, String.class, "aliId", true, "ALI_ID");
        public final static Property FriendStatus = new Property(1, String.class, "friendStatus", false, "FRIEND_STATUS");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property RemarkInfo = new Property(3, String.class, "remarkInfo", false, "REMARK_INFO");
        public final static Property RemarkName = new Property(4, String.class, "remarkName", false, "REMARK_NAME");
        /**
         * Plain text; the schema below declares no foreign key to NGROUP, so this table itself
         * does nothing to keep the value pointing at an existing group.
         */
        public final static Property GroupId = new Property(5, String.class, "groupId", false, "GROUP_ID");
        /**
         * Stored as INTEGER and read with getLong.
         */
        public final static Property UpdateTime = new Property(6, Long.class, "updateTime", false, "UPDATE_TIME");
        /**
         * Kept as INTEGER 0 or 1, since SQLite has no boolean column type.
         */
        public final static Property IsDelete = new Property(7, Boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property Extra1 = new Property(8, String.class, "extra1", false, "EXTRA1");
        public final static Property Extra2 = new Property(9, String.class, "extra2", false, "EXTRA2");
        public final static Property Extra3 = new Property(10, String.class, "extra3", false, "EXTRA3");
        public final static Property Extra4 = new Property(11, String.class, "extra4", false, "EXTRA4");
        public final static Property Extra5 = new Property(12, String.class, "extra5", false, "EXTRA5");
    }

    /**
     * Null when the one-argument constructor is used; attached entities then get no DAO, and their
     * delete, refresh and update throw DaoException.
     */
    private DaoSession daoSession;

    public NRelationDao(DaoConfig config) {
        super(config);
    }

    public NRelationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only on request; without it, an existing NRELATION table makes
        // execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns appear in ordinal order; the numbers in the trailing line comments are those
        // ordinals, which are also the cursor offsets that readEntity adds to offset.
        db.execSQL("CREATE TABLE " + constraint + "\"NRELATION\" (" + //
                "\"ALI_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: aliId
                "\"FRIEND_STATUS\" TEXT," + // 1: friendStatus
                "\"TYPE\" TEXT," + // 2: type
                "\"REMARK_INFO\" TEXT," + // 3: remarkInfo
                "\"REMARK_NAME\" TEXT," + // 4: remarkName
                "\"GROUP_ID\" TEXT," + // 5: groupId
                "\"UPDATE_TIME\" INTEGER," + // 6: updateTime
                "\"IS_DELETE\" INTEGER," + // 7: isDelete
                "\"EXTRA1\" TEXT," + // 8: extra1
                "\"EXTRA2\" TEXT," + // 9: extra2
                "\"EXTRA3\" TEXT," + // 10: extra3
                "\"EXTRA4\" TEXT," + // 11: extra4
                "\"EXTRA5\" TEXT);"); // 12: extra5
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NRELATION\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NRelation entity) {
        // Clearing resets every parameter to NULL, so a field left unbound below is stored as NULL
        // instead of keeping a value bound for an earlier entity on the same reused statement.
        stmt.clearBindings();

        String aliId = entity.getAliId();
        if (aliId != null) {
            // Index 1, because statement parameters count from one while property ordinals count
            // from zero.
            stmt.bindString(1, aliId);
        }

        String friendStatus = entity.getFriendStatus();
        if (friendStatus != null) {
            stmt.bindString(2, friendStatus);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String remarkInfo = entity.getRemarkInfo();
        if (remarkInfo != null) {
            stmt.bindString(4, remarkInfo);
        }

        String remarkName = entity.getRemarkName();
        if (remarkName != null) {
            stmt.bindString(5, remarkName);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(6, groupId);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }

        // getIsDelete never returns null, so index 8 always gets 1 for true, or 0 for false or an
        // unset flag.
        Boolean isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(8, isDelete ? 1L : 0L);
        }

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(9, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(10, extra2);
        }

        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(11, extra3);
        }

        String extra4 = entity.getExtra4();
        if (extra4 != null) {
            stmt.bindString(12, extra4);
        }

        String extra5 = entity.getExtra5();
        if (extra5 != null) {
            stmt.bindString(13, extra5);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NRelation entity) {
        // Same binding as the DatabaseStatement overload above; both must change together when a
        // column changes.
        stmt.clearBindings();

        String aliId = entity.getAliId();
        if (aliId != null) {
            stmt.bindString(1, aliId);
        }

        String friendStatus = entity.getFriendStatus();
        if (friendStatus != null) {
            stmt.bindString(2, friendStatus);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String remarkInfo = entity.getRemarkInfo();
        if (remarkInfo != null) {
            stmt.bindString(4, remarkInfo);
        }

        String remarkName = entity.getRemarkName();
        if (remarkName != null) {
            stmt.bindString(5, remarkName);
        }

        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(6, groupId);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }

        Boolean isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(8, isDelete ? 1L : 0L);
        }

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(9, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(10, extra2);
        }

        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(11, extra3);
        }

        String extra4 = entity.getExtra4();
        if (extra4 != null) {
            stmt.bindString(12, extra4);
        }

        String extra5 = entity.getExtra5();
        if (extra5 != null) {
            stmt.bindString(13, extra5);
        }
    }

    @Override
    public final void attachEntity(NRelation entity) {
        super.attachEntity(entity);
        // Runs after the base class registers the entity and gives it this DAO's session, or null
        // when none was given.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the key is at offset +
        // 0; with offset 0 it is the first column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NRelation readEntity(Cursor cursor, int offset) {
        // Each column is read null-safe and passed in constructor order; for isDelete, a stored 1
        // gives true, 0 gives false and NULL gives null.
        NRelation entity = new NRelation( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),  // aliId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),  // friendStatus
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),  // type
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),  // remarkInfo
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),  // remarkName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),  // groupId
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6),  // updateTime
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0,  // isDelete
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),  // extra1
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),  // extra2
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10),  // extra3
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11),  // extra4
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // extra5
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NRelation entity, int offset) {
        // Sets all thirteen fields of an existing instance, nulls included, so none of its earlier
        // values is left behind.
        entity.setAliId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFriendStatus(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemarkInfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemarkName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIsDelete(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setExtra1(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExtra2(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExtra3(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtra4(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExtra5(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    public final String updateKeyAfterInsert(NRelation entity, long rowId) {
        // The key is the caller's aliId; the rowId from the insert plays no part.
        return entity.getAliId();
    }

    @Override
    public String getKey(NRelation entity) {
        // A null entity yields a null key here.
        if (entity != null) {
            return entity.getAliId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NRelation entity) {
        // Needs a non-null entity; false means no aliId has been set.
        return entity.getAliId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets update() rewrite rows of this table by their ALI_ID key.
        return true;
    }

}
