/*
 * Maps NBlack entities to the NBLACK table for greenDAO. It creates and drops the table, binds
 * entity fields to statement parameters 1 to 6, and reads cursor columns back into entities, with
 * aliId as both the primary key and the row key. The deep-load methods LEFT JOIN NCONTACT on
 * ALI_ID, so one query yields each NBlack with its contact already set. Entities passing through
 * attachEntity receive the session, which getContact relies on, and getSelectDeep reads the
 * session itself, so the deep methods need the two-argument constructor.
 */
package com.alibaba.newcontact.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

public class NBlackDao extends AbstractDao<NBlack, String> {

    /**
     * The SQL strings below spell the table name out literally, so renaming the table means
     * changing them too.
     */
    public static final String TABLENAME = "NBLACK";

    /**
     * Properties of entity NBlack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 give the column order that readEntity adds to its offset, and bind
         * indexes are one higher; only AliId is marked as the primary key.
         */
        public final static Property AliId = new Property(0, String.class, "aliId", true, "ALI_ID");
        public final static Property IsBlack = new Property(1, Boolean.class, "isBlack", false, "IS_BLACK");
        public final static Property IsBlackedByTarget = new Property(2, Boolean.class, "isBlackedByTarget", false, "IS_BLACKED_BY_TARGET");
        public final static Property UpdateTime = new Property(3, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property IsDelete = new Property(4, Boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property Extra = new Property(5, String.class, "extra", false, "EXTRA");
    }

    ;

    private DaoSession daoSession;

    /**
     * Deep SELECT text, built on first use and reused afterwards.
     */
    private String selectDeep;

    public NBlackDao(DaoConfig config) {
        super(config);
    }

    public NBlackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Booleans are stored as INTEGER 0 or 1, and the TEXT primary key must not be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NBLACK\" (" + //
                "\"ALI_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: aliId
                "\"IS_BLACK\" INTEGER," + // 1: isBlack
                "\"IS_BLACKED_BY_TARGET\" INTEGER," + // 2: isBlackedByTarget
                "\"UPDATE_TIME\" INTEGER," + // 3: updateTime
                "\"IS_DELETE\" INTEGER," + // 4: isDelete
                "\"EXTRA\" TEXT);"); // 5: extra
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NBLACK\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NBlack entity) {
        // Clearing first makes every field skipped below bind as NULL instead of keeping a value
        // from the previous entity when the statement is reused.
        stmt.clearBindings();

        String aliId = entity.getAliId();
        if (aliId != null) {
            // Parameter index equals column ordinal plus one; for example, EXTRA has ordinal 5 and
            // binds at 6.
            stmt.bindString(1, aliId);
        }

        Boolean isBlack = entity.getIsBlack();
        if (isBlack != null) {
            // getIsBlack never returns null, so this column is always bound, as 0 when the flag
            // was never set.
            stmt.bindLong(2, isBlack ? 1L : 0L);
        }

        Boolean isBlackedByTarget = entity.getIsBlackedByTarget();
        if (isBlackedByTarget != null) {
            stmt.bindLong(3, isBlackedByTarget ? 1L : 0L);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(4, updateTime);
        }

        Boolean isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(5, isDelete ? 1L : 0L);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NBlack entity) {
        // Same binding as the DatabaseStatement overload, for the platform statement type, so the
        // two must be changed together.
        stmt.clearBindings();

        String aliId = entity.getAliId();
        if (aliId != null) {
            stmt.bindString(1, aliId);
        }

        Boolean isBlack = entity.getIsBlack();
        if (isBlack != null) {
            stmt.bindLong(2, isBlack ? 1L : 0L);
        }

        Boolean isBlackedByTarget = entity.getIsBlackedByTarget();
        if (isBlackedByTarget != null) {
            stmt.bindLong(3, isBlackedByTarget ? 1L : 0L);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(4, updateTime);
        }

        Boolean isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(5, isDelete ? 1L : 0L);
        }

        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(6, extra);
        }
    }

    @Override
    public final void attachEntity(NBlack entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so that getContact, delete, refresh and update work on
        // it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets the same code read the key from a joined row whose NBLACK columns do not
        // start at 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NBlack readEntity(Cursor cursor, int offset) {
        // A NULL column becomes null and a nonzero INTEGER becomes true; for example, IS_DELETE 1
        // reads as true and 0 as false.
        NBlack entity = new NBlack( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // aliId
                cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // isBlack
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isBlackedByTarget
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // updateTime
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isDelete
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // extra
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NBlack entity, int offset) {
        // Fills an existing entity in place, overwriting all six fields, including with nulls.
        entity.setAliId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setIsBlack(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setIsBlackedByTarget(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setUpdateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setIsDelete(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setExtra(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public final String updateKeyAfterInsert(NBlack entity, long rowId) {
        // The key is the text aliId, so the SQLite row id is not used.
        return entity.getAliId();
    }

    @Override
    public String getKey(NBlack entity) {
        if (entity != null) {
            return entity.getAliId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NBlack entity) {
        // An entity without an aliId has no key, so it cannot be updated or deleted by key.
        return entity.getAliId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public String getSelectDeep() {
        if (selectDeep == null) {
            // The result has the form SELECT T.columns,T0.columns FROM NBLACK T LEFT JOIN NCONTACT
            // T0 ON the ALI_ID match, ending in a space, so callers can append a WHERE clause
            // directly.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getNContactDao().getAllColumns());
            builder.append(" FROM NBLACK T");
            // The LEFT JOIN keeps NBLACK rows that have no matching contact; their T0 columns are
            // NULL.
            builder.append(" LEFT JOIN NCONTACT T0 ON T.\"ALI_ID\"=T0.\"ALI_ID\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    public NBlack loadCurrentDeep(Cursor cursor, boolean lock) {
        // NBLACK columns come first, so NContact's columns start right after them, at offset 6 for
        // the six properties.
        NBlack entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        // The contact is read from the joined columns of the same row, so no second query runs.
        NContact contact = loadCurrentOther(daoSession.getNContactDao(), cursor, offset);
        entity.setContact(contact);

        return entity;
    }

    public NBlack loadDeep(Long key) {
        // assertSinglePk throws unless the table has exactly one primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as a bound argument in its decimal text form; for example, 42 becomes
        // "42".
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null, and more than one row throws, because a key lookup must match a
            // single row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not run inside a loop that already holds
            // the identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of entities. */
    public List<NBlack> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<NBlack> list = new ArrayList<NBlack>(count);

        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop and each row loads with lock false,
            // which avoids one lock per row; reserveRoom prepares the cache for count entries.
            IdentityScope<String, NBlack> identityScope = this.identityScope;
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The lock is released even when loading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }

        return list;
    }

    public List<NBlack> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<NBlack> queryDeep(String where, String... selectionArg) {
        // The where text follows the trailing space of the deep SELECT, so it must start with its
        // own clause keyword and name columns through T or T0; for example, queryDeep("WHERE
        // T.IS_BLACK=?", "1").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
