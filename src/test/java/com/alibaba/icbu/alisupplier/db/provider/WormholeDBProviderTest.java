/*
 * Tests that WormholeDBProvider picks the database file from the name given in the url. With a
 * fixed DBPwdUtil key set before the test and restored after it, the test creates a table in a
 * named account database by raw SQL, bulk-inserts one row and queries it back. It then checks that
 * the named file exists and that the provider's default database was not created.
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

/** The wormhole provider keeps each account's resource tables in that account's own database, as WormholeDao addresses it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class WormholeDBProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    /**
     * The cached key before the test, kept by databaseKey and put back by restoreKey.
     */
    private Object savedKey;

    @Before
    public void databaseKey() throws Exception {
        savedKey = DBPwdUtilKey.set("t6-key");
    }

    @After
    public void restoreKey() throws Exception {
        DBPwdUtilKey.set(savedKey);
    }

    @Test
    public void anAccountsTableLivesInItsOwnDatabase() {
        // This string is the database part of every url below, and it is also the file name that
        // is checked at the end.
        String db = "cnalichnalice.db";
        assertEquals(1, resolver.delete(UriHelper.makeRowSQLUri(WormholeDBProvider.AUTHORITY, db,
                "CREATE TABLE shop_notice (title TEXT)"), null, null));
        ContentValues row = new ContentValues();
        row.put("title", "Open on Sunday");
        // bulkInsert answers the number of rows stored, here 1 for the single ContentValues.
        assertEquals(1, resolver.bulkInsert(UriHelper.makeTableAccessUri(WormholeDBProvider.AUTHORITY, db, "shop_notice"),
                new ContentValues[] {row}));

        try (Cursor cursor = resolver.query(UriHelper.makeTableAccessUri(WormholeDBProvider.AUTHORITY, db, "shop_notice"),
                null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Open on Sunday", cursor.getString(0));
        }
        assertTrue(app.getDatabasePath(db).exists());
        // The default DATABASE_NAME file being absent shows that the table went into the named
        // file, not into a shared database.
        assertTrue(!app.getDatabasePath(WormholeDBProvider.DATABASE_NAME).exists());
    }
}
