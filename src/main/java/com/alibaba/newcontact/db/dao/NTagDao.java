/*
 * Maps NTag objects to rows of the NTAG table and back for greenDAO, with the tag id text as the
 * primary key. A property's ordinal is its column position: bindValues writes field n at statement
 * index n+1, and both readEntity forms read field n from cursor column offset+n. The Properties
 * list, createTable and the bind and read methods must therefore change together. attachEntity
 * gives each entity it tracks the DAO session, which lets an NTag's own delete, refresh and update
 * reach this DAO.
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
 * DAO for NTAG, the tags keyed by tag id.
 */
public class NTagDao extends AbstractDao<NTag, String> {

    /**
     * Table name used by the generated code; createTable and dropTable spell NTAG out again
     * literally, so a rename has to touch all three.
     */
    public static final String TABLENAME = "NTAG";

    /**
     * Properties of entity NTag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag makes TAG_ID the primary key; readKey reads it from column
         * 0 and getKey from the tag id field.
         */
        public final static Property TagId = new Property(0, String.class, "tagId", true, "TAG_ID");
        public final static Property TagName = new Property(1, String.class, "tagName", false, "TAG_NAME");
        public final static Property TagType = new Property(2, String.class, "tagType", false, "TAG_TYPE");
        public final static Property TagColor = new Property(3, String.class, "tagColor", false, "TAG_COLOR");
        public final static Property ModifyTime = new Property(4, Long.class, "modifyTime", false, "MODIFY_TIME");
        /**
         * Kept as an INTEGER column holding 0 or 1; bindValues and readEntity convert it to and
         * from the Boolean.
         */
        public final static Property IsDelete = new Property(5, Boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property Extra = new Property(6, String.class, "extra", false, "EXTRA");
    }

    /**
     * Null when built with the one-argument constructor; attachEntity then passes null, so
     * attached tags get no DAO and their delete, refresh and update throw DaoException.
     */
    private DaoSession daoSession;

    public NTagDao(DaoConfig config) {
        super(config);
    }

    public NTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run on every open without failing when the table is already
        // there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NTAG\" (" + //
                "\"TAG_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: tagId
                "\"TAG_NAME\" TEXT," + // 1: tagName
                "\"TAG_TYPE\" TEXT," + // 2: tagType
                "\"TAG_COLOR\" TEXT," + // 3: tagColor
                "\"MODIFY_TIME\" INTEGER," + // 4: modifyTime
                "\"IS_DELETE\" INTEGER," + // 5: isDelete
                "\"EXTRA\" TEXT);"); // 6: extra
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NTAG\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NTag entity) {
        // Statements are reused from row to row, so earlier bindings are cleared first; any field
        // left unbound below is written as SQL NULL.
        stmt.clearBindings();

        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(1, tagId);
        }

        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(2, tagName);
        }

        String tagType = entity.getTagType();
        if (tagType != null) {
            stmt.bindString(3, tagType);
        }

        String tagColor = entity.getTagColor();
        if (tagColor != null) {
            stmt.bindString(4, tagColor);
        }

        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(5, modifyTime);
        }

        // NTag.getIsDelete never returns null, so this branch always binds: a tag whose flag was
        // never set is stored as 0, not NULL.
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
    public final void bindValues(SQLiteStatement stmt, NTag entity) {
        // The same bindings as the DatabaseStatement form above, for a raw Android statement; the
        // two must be kept in step.
        stmt.clearBindings();

        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(1, tagId);
        }

        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(2, tagName);
        }

        String tagType = entity.getTagType();
        if (tagType != null) {
            stmt.bindString(3, tagType);
        }

        String tagColor = entity.getTagColor();
        if (tagColor != null) {
            stmt.bindString(4, tagColor);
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
    public final void attachEntity(NTag entity) {
        super.attachEntity(entity);
        // Hands the session to the entity, which sets its myDao; without this step the entity's
        // own delete, refresh and update throw.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row, read as text; a NULL cell there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NTag readEntity(Cursor cursor, int offset) {
        // A NULL cell becomes null in the matching field; the delete flag is true for any nonzero
        // value, e.g. 1 or 2, and false only for 0.
        NTag entity = new NTag( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),  // tagId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),  // tagName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),  // tagType
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),  // tagColor
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4),  // modifyTime
                cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0,  // isDelete
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // extra
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NTag entity, int offset) {
        // Overwrites every field of the given entity from the row, NULL cells included, so stale
        // values on the object do not survive a reload.
        entity.setTagId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTagName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTagType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTagColor(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModifyTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setIsDelete(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setExtra(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    public final String updateKeyAfterInsert(NTag entity, long rowId) {
        // The key is the tag id text the caller set before inserting, so the SQLite row id plays
        // no part here.
        return entity.getTagId();
    }

    @Override
    public String getKey(NTag entity) {
        if (entity != null) {
            return entity.getTagId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NTag entity) {
        // A tag whose id is null counts as having no key.
        return entity.getTagId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
