/*
 * Maps NContact entities to and from the NCONTACT table for greenDAO, keyed by the text aliId
 * rather than a row id. The column order is defined in three places that must agree: the
 * Properties ordinals, createTable's column list, and the read and bind positions, where ordinal n
 * is cursor column offset + n and statement parameter n + 1. Writes go through the two bindValues
 * methods and reads through readKey and the two readEntity methods. attachEntity gives each
 * attached entity the session, so its lazy relations and its delete, refresh and update work.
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
 * DAO for NCONTACT, the profile of each contact keyed by its aliId.
 */
public class NContactDao extends AbstractDao<NContact, String> {

    public static final String TABLENAME = "NCONTACT";

    /**
     * Properties of entity NContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, type, field name, primary-key flag and column name, and
         * only AliId is the key. The ordinals must match createTable's column order and the cursor
         * offsets.
         */
        public final static Property AliId = new Property(0, String.class, "aliId", true, "ALI_ID");
        public final static Property LoginId = new Property(1, String.class, "loginId", false, "LOGIN_ID");
        public final static Property AccountId = new Property(2, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property CompactName = new Property(3, String.class, "compactName", false, "COMPACT_NAME");
        public final static Property FirstName = new Property(4, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(5, String.class, "lastName", false, "LAST_NAME");
        public final static Property AvatarUrl = new Property(6, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property CompanyName = new Property(7, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Country = new Property(8, String.class, "country", false, "COUNTRY");
        public final static Property JobTitle = new Property(9, String.class, "jobTitle", false, "JOB_TITLE");
        /**
         * Read through NContact.getUpdateTime, which never returns null, so binding always writes
         * a number, 0 for an unset time.
         */
        public final static Property UpdateTime = new Property(10, Long.class, "updateTime", false, "UPDATE_TIME");
        /**
         * Stored as INTEGER 1 or 0; getIsDelete never returns null, so an unset flag is written as
         * 0.
         */
        public final static Property IsDelete = new Property(11, Boolean.class, "isDelete", false, "IS_DELETE");
        public final static Property Extra1 = new Property(12, String.class, "extra1", false, "EXTRA1");
        public final static Property Extra2 = new Property(13, String.class, "extra2", false, "EXTRA2");
    }

    /**
     * Null when the one-argument constructor is used. attachEntity then hands entities a null
     * session, so their relations do not load and their delete, refresh and update throw
     * DaoException.
     */
    private DaoSession daoSession;

    public NContactDao(DaoConfig config) {
        super(config);
    }

    public NContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; without it, SQLite
        // rejects a create on a table that already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ALI_ID is TEXT PRIMARY KEY NOT NULL, so a contact without aliId, which bindValues leaves
        // unbound, fails to insert.
        db.execSQL("CREATE TABLE " + constraint + "\"NCONTACT\" (" + //
                "\"ALI_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: aliId
                "\"LOGIN_ID\" TEXT," + // 1: loginId
                "\"ACCOUNT_ID\" TEXT," + // 2: accountId
                "\"COMPACT_NAME\" TEXT," + // 3: compactName
                "\"FIRST_NAME\" TEXT," + // 4: firstName
                "\"LAST_NAME\" TEXT," + // 5: lastName
                "\"AVATAR_URL\" TEXT," + // 6: avatarUrl
                "\"COMPANY_NAME\" TEXT," + // 7: companyName
                "\"COUNTRY\" TEXT," + // 8: country
                "\"JOB_TITLE\" TEXT," + // 9: jobTitle
                "\"UPDATE_TIME\" INTEGER," + // 10: updateTime
                "\"IS_DELETE\" INTEGER," + // 11: isDelete
                "\"EXTRA1\" TEXT," + // 12: extra1
                "\"EXTRA2\" TEXT);"); // 13: extra2
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes every stored contact; without ifExists, dropping a missing table is an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NCONTACT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NContact entity) {
        // clearBindings resets every parameter to NULL, so each field skipped below is written as
        // NULL rather than keeping a value from the previous entity bound to this reused
        // statement.
        stmt.clearBindings();

        String aliId = entity.getAliId();
        if (aliId != null) {
            // Parameter n + 1 holds the column with ordinal n, because SQLite parameters count
            // from 1: aliId, ordinal 0, is parameter 1.
            stmt.bindString(1, aliId);
        }

        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(2, loginId);
        }

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(3, accountId);
        }

        String compactName = entity.getCompactName();
        if (compactName != null) {
            stmt.bindString(4, compactName);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(5, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(6, lastName);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(7, avatarUrl);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(8, companyName);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(9, country);
        }

        String jobTitle = entity.getJobTitle();
        if (jobTitle != null) {
            stmt.bindString(10, jobTitle);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // updateTime is never null here, so a contact that was never filled is stored with 0
            // rather than NULL.
            stmt.bindLong(11, updateTime);
        }

        Boolean isDelete = entity.getIsDelete();
        if (isDelete != null) {
            // Booleans become 1 or 0, the values that readEntity turns back into booleans with
            // getShort != 0.
            stmt.bindLong(12, isDelete ? 1L : 0L);
        }

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(13, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(14, extra2);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NContact entity) {
        // Same bindings for the platform statement type; both variants must change together with
        // the column list.
        stmt.clearBindings();

        String aliId = entity.getAliId();
        if (aliId != null) {
            stmt.bindString(1, aliId);
        }

        String loginId = entity.getLoginId();
        if (loginId != null) {
            stmt.bindString(2, loginId);
        }

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(3, accountId);
        }

        String compactName = entity.getCompactName();
        if (compactName != null) {
            stmt.bindString(4, compactName);
        }

        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(5, firstName);
        }

        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(6, lastName);
        }

        String avatarUrl = entity.getAvatarUrl();
        if (avatarUrl != null) {
            stmt.bindString(7, avatarUrl);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(8, companyName);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(9, country);
        }

        String jobTitle = entity.getJobTitle();
        if (jobTitle != null) {
            stmt.bindString(10, jobTitle);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(11, updateTime);
        }

        Boolean isDelete = entity.getIsDelete();
        if (isDelete != null) {
            stmt.bindLong(12, isDelete ? 1L : 0L);
        }

        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(13, extra1);
        }

        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(14, extra2);
        }
    }

    @Override
    public final void attachEntity(NContact entity) {
        // The base call runs first; then the entity receives the session, so NContact can load its
        // relation, black list entry and tags and use its delete, refresh and update.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NContact readEntity(Cursor cursor, int offset) {
        // offset is where this table's 14 columns start in the row, 0 for a plain query. Each NULL
        // column becomes null, though the getters later read a null updateTime as 0 and a null
        // isDelete as false.
        NContact entity = new NContact( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),  // aliId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),  // loginId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),  // accountId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),  // compactName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),  // firstName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),  // lastName
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6),  // avatarUrl
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7),  // companyName
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),  // country
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),  // jobTitle
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10),  // updateTime
                cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0,  // isDelete
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12),  // extra1
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // extra2
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NContact entity, int offset) {
        // Overwrites all 14 fields of an existing entity in place; the cached tags list is kept,
        // so resetTags is needed to get fresh tags.
        entity.setAliId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLoginId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCompactName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFirstName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatarUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCompanyName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCountry(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setJobTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdateTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setIsDelete(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setExtra1(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExtra2(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    public final String updateKeyAfterInsert(NContact entity, long rowId) {
        // The key is the aliId the caller set, so the SQLite row id is ignored and nothing on the
        // entity changes.
        return entity.getAliId();
    }

    @Override
    public String getKey(NContact entity) {
        // A null entity has no key.
        if (entity != null) {
            return entity.getAliId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NContact entity) {
        // An entity without aliId has no key, and such an entity cannot be inserted because of the
        // NOT NULL constraint.
        return entity.getAliId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Marks entities as updatable, so greenDAO may refresh and update them in place.
        return true;
    }

}
