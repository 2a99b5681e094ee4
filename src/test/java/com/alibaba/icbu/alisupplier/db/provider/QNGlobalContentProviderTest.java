package com.alibaba.icbu.alisupplier.db.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.steelorm.dao.utils.UriHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The global database provider, reached through the authority the program's global DB helpers use, keeps its rows in daldafen_global.db whatever tag is asked for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class QNGlobalContentProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private Object savedKey;

    /** The security store, a stand-in here, knows no database key: the key it would answer is put in DBPwdUtil's cache. */
    @Before
    public void databaseKey() throws Exception {
        savedKey = DBPwdUtilKey.set("t6-key");
        // DBManager and AccountManager reach it under this authority, which the manifest does not
        // yet give it (it declares "...db.provider.qnglobalcontentprovider"): it is put there as they name it.
        Robolectric.setupContentProvider(QNGlobalContentProvider.class, QNGlobalContentProvider.AUTHORITY);
    }

    @After
    public void restoreKey() throws Exception {
        DBPwdUtilKey.set(savedKey);
    }

    @Test
    public void storesRowsInTheGlobalDatabaseForAnyTag() {
        assertEquals(1, resolver.delete(UriHelper.makeRowSQLUri(QNGlobalContentProvider.AUTHORITY, "other_tag",
                "CREATE TABLE GPROBE (NAME TEXT)"), null, null));
        ContentValues row = new ContentValues();
        row.put("NAME", "kept");
        Uri table = UriHelper.makeTableAccessUri(QNGlobalContentProvider.AUTHORITY, "another_tag", "GPROBE");
        resolver.insert(table, row);

        try (Cursor cursor = resolver.query(table, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("kept", cursor.getString(0));
        }
        assertTrue(app.getDatabasePath(QNGlobalContentProvider.DATABASE_NAME).exists());
    }

    @Test
    public void theUpgradeFlagKeepsApartFromTheMainDatabasesFlag() {
        QNContentProvider.setUpgradeFlag(app);
        QNGlobalContentProvider.setUpgradeFlag(app);
        assertEquals(QNGlobalContentProvider.getDBVersion(), QNGlobalContentProvider.getLastDBVersion(app));
        assertEquals(QNContentProvider.getDBVersion(), QNContentProvider.getLastDBVersion(app));
    }
}
