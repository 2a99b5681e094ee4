/*
 * Maps NTagRelation objects, each holding a contact's aliId and a tag id, to rows of NTAG_RELATION
 * and back; the primary key is the ID text column alone. A field's ordinal is its column position,
 * so bindValues writes field n at index n+1 and readEntity reads it from offset+n, which ties the
 * Properties list, createTable and the bind and read methods together. attachEntity gives each
 * tracked relation the session it needs to load its NTag in getTag and to run its own delete,
 * refresh and update.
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
 * DAO for NTAG_RELATION, the tags put on contacts, keyed by target and tag.
 */
public class NTagRelationDao extends AbstractDao<NTagRelation, String> {

    /**
     * Table name used by the generated code; createTable and dropTable spell NTAG_RELATION out
     * again, so a rename has to touch all three.
     */
    public static final String TABLENAME = "NTAG_RELATION";

    /**
     * Properties of entity NTagRelation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * ID, ordinal 0, is the only key column; ALI_ID and TAG_ID are plain columns, so many rows
         * may share one contact or one tag.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property AliId = new Property(1, String.class, "aliId", false, "ALI_ID");
        /**
         * Holds a tag id with no database constraint behind it; NTagRelation.getTag looks it up in
         * NTAG and yields null when no tag row has that id.
         */
        public final static Property TagId = new Property(2, String.class, "tagId", false, "TAG_ID");
        public final static Property TagTargetType = new Property(3, String.class, "tagTargetType", false, "TAG_TARGET_TYPE");
        public final static Property TagType = new Property(4, String.class, "tagType", false, "TAG_TYPE");
        public final static Property ModifyTime = new Property(5, Long.class, "modifyTime", false, "MODIFY_TIME");
        /**
         * Kept as an INTEGER column holding 0 or 1; bindValues and readEntity convert it to and
         * from the Boolean.
         */
        public final static Property IsDelete = new Property(6, Boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property Extra1 = new Property(7, String.class, "extra1", false, "EXTRA1");
    }

    /**
     * Null with the one-argument constructor; attached relations then have no session, so getTag
     * returns only the tag last given to setTag without loading, and delete, refresh and update
     * throw DaoException.
     */
    private DaoSession daoSession;

    public NTagRelationDao(DaoConfig config) {
        super(config);
    }

    public NTagRelationDao(DaoConfig config, DaoSession daoSession) {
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
        // TAG_ID carries no foreign key, so deleting a tag row leaves relations that still hold
        // its id.
        db.execSQL("CREATE TABLE " + constraint + "\"NTAG_RELATION\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ALI_ID\" TEXT," + // 1: aliId
                "\"TAG_ID\" TEXT," + // 2: tagId
                "\"TAG_TARGET_TYPE\" TEXT," + // 3: tagTargetType
                "\"TAG_TYPE\" TEXT," + // 4: tagType
                "\"MODIFY_TIME\" INTEGER," + // 5: modifyTime
                "\"IS_DELETE\" INTEGER," + // 6: isDelete
                "\"EXTRA1\" TEXT);"); // 7: extra1
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NTAG_RELATION\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NTagRelation entity) {
        // Statements are reused from row to row, so earlier bindings are cleared first; any field
        // left unbound below is written as SQL NULL.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String aliId = entity.getAliId();
        if (aliId != null) {
            stmt.bindString(2, aliId);
        }

        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(3, tagId);
        }

        String tagTargetType = entity.getTagTargetType();
        if (tagTargetType != null) {
            stmt.bindString(4, tagTargetType);
        }

        String tagType = entity.getTagType();
        if (tagType != null) {
            stmt.bindString(5, tagType);
        }

        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(6, modifyTime);
        }

        // NTagRelation.getIsDelete never returns null, so this branch always binds: a relation
        // whose flag was never set is stored as 0, not NULL.
        Boolean isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(7, isDelete ? 1L : 0L);
        }

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(8, extra1);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NTagRelation entity) {
        // The same bindings as the DatabaseStatement form above, for a raw Android statement; the
        // two must be kept in step.
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String aliId = entity.getAliId();
        if (aliId != null) {
            stmt.bindString(2, aliId);
        }

        String tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindString(3, tagId);
        }

        String tagTargetType = entity.getTagTargetType();
        if (tagTargetType != null) {
            stmt.bindString(4, tagTargetType);
        }

        String tagType = entity.getTagType();
        if (tagType != null) {
            stmt.bindString(5, tagType);
        }

        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(6, modifyTime);
        }

        Boolean isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(7, isDelete ? 1L : 0L);
        }

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(8, extra1);
        }
    }

    @Override
    public final void attachEntity(NTagRelation entity) {
        super.attachEntity(entity);
        // Gives the relation this DAO's session; without it getTag cannot load the tag and the
        // entity's own delete, refresh and update throw.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row, read as text; a NULL cell there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NTagRelation readEntity(Cursor cursor, int offset) {
        // A NULL cell becomes null in the matching field; the delete flag is true for any nonzero
        // value, e.g. 1 or 2, and false only for 0.
        NTagRelation entity = new NTagRelation( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),  // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),  // aliId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),  // tagId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),  // tagTargetType
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),  // tagType
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5),  // modifyTime
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0,  // isDelete
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // extra1
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NTagRelation entity, int offset) {
        // Overwrites every field of the given relation from the row, NULL cells included; the
        // cached tag in the entity is not touched here, and getTag reloads it once the tag id
        // differs from the one it last resolved.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAliId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTagId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTagTargetType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTagType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setModifyTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setIsDelete(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setExtra1(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    public final String updateKeyAfterInsert(NTagRelation entity, long rowId) {
        // The key is the id text the caller set before inserting, so the SQLite row id plays no
        // part here.
        return entity.getId();
    }

    @Override
    public String getKey(NTagRelation entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NTagRelation entity) {
        // A relation whose id is null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
