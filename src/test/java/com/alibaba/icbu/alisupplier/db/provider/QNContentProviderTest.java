/*
 * Checks QNContentProvider through the ContentResolver, with UriHelper building the urls for raw
 * SQL and for table access. Before each test the cached key in DBPwdUtil is set to a fixed value,
 * and it is restored afterwards, so the databases open with a known key. The tests create a table
 * by raw SQL and store and read back a row. They also check which database file the main and
 * enterprise tags create, and that setUpgradeFlag records the current schema version.
 */
package com.alibaba.icbu.alisupplier.db.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.steelorm.dao.utils.UriHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The main database provider, reached through its manifest authority, serves daldafen.db for any tag but the enterprise one, which has tag's daldafen_en.db. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QNContentProviderTest {

    /**
     * JUnit makes a new instance for each test, so these fields always point at that test's
     * Robolectric application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * Holds the key cached before the test so restoreKey can put it back for later tests.
     */
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: the key it would answer is put in DBPwdUtil's cache. */
    @Before
    public void databaseKey() throws Exception {
        savedKey = DBPwdUtilKey.set("t6-key");
    }

    @After
    public void restoreKey() throws Exception {
        DBPwdUtilKey.set(savedKey);
    }

    @Test
    public void storesRowsInTheMainDatabase() {
        // A raw-SQL url sent through delete runs the statement, and the test expects the provider
        // to answer 1 for it.
        assertEquals(1, resolver.delete(UriHelper.makeRowSQLUri(QNContentProvider.AUTHORITY, QNContentProvider.DATABASE_NAME_TAG,
                "CREATE TABLE PROBE (NAME TEXT)"), null, null));
        ContentValues row = new ContentValues();
        row.put("NAME", "kept");
        // The insert result is not checked, because the query below proves that the row was
        // stored.
        resolver.insert(UriHelper.makeTableAccessUri(QNContentProvider.AUTHORITY, QNContentProvider.DATABASE_NAME_TAG, "PROBE"), row);

        try (Cursor cursor = resolver.query(UriHelper.makeTableAccessUri(QNContentProvider.AUTHORITY, QNContentProvider.DATABASE_NAME_TAG, "PROBE"),
                null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // Column 0 is NAME, the only column the table has.
            assertEquals("kept", cursor.getString(0));
        }
        // getDatabasePath only builds the path; exists() proves the provider created its file
        // under DATABASE_NAME.
        assertTrue(app.getDatabasePath(QNContentProvider.DATABASE_NAME).exists());
    }

    @Test
    public void theEnterpriseTagOpensItsOwnDatabase() {
        // Only the enterprise tag is used here, so the DATABASE_NAME_EN file existing shows that
        // this tag selects its own file.
        assertEquals(1, resolver.delete(UriHelper.makeRowSQLUri(QNContentProvider.AUTHORITY,
                QNContentProvider.DATABASE_NAME_TAG_EN, "CREATE TABLE PROBE (NAME TEXT)"), null, null));
        assertTrue(app.getDatabasePath(QNContentProvider.DATABASE_NAME_EN).exists());
    }

    @Test
    public void theUpgradeFlagRecordsTheSchemaVersion() {
        // getLastDBVersion must read back what getDBVersion reports, so the flag is stored in a
        // form the app can read later.
        QNContentProvider.setUpgradeFlag(app);
        assertEquals(QNContentProvider.getDBVersion(), QNContentProvider.getLastDBVersion(app));
    }
}
