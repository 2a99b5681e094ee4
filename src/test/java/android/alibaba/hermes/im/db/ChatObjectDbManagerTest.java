/*
 * Tests the chat-partner history table behind ChatObjectDbManager: saving contact lists, looking
 * up an aliId by login id, replacing a row when a partner is saved again, and refreshing a row's
 * update time. It first prepares the database the way the boot task does, pointing DatabaseCache
 * at the application and the injected SQLite helper builder and then declaring the IM table
 * classes. The table is then checked directly with SQL through SQLiteOpenManager.
 */
package android.alibaba.hermes.im.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.alibaba.businessfriends.sdk.pojo.ContactSupplementInfoList;
import android.alibaba.businessfriends.sdk.pojo.ContactSupplementInfoList.ContactSupplementInfo;
import android.alibaba.hermes.im.sdk.biz.HermesDBTableCache;
import android.alibaba.support.SupportManager;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat partners' history table in the database that the disk-manager boot task opens, with
 * the IM tables declared (declared here directly, as the boot task declares them once a process).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatObjectDbManagerTest {

    /**
     * Reads its arguments as alternating login id and aliId pairs, so contacts("a", "1", "b", "2")
     * gives two entries; the arguments must come in pairs.
     */
    private static ContactSupplementInfoList contacts(String... loginAndAliIds) {
        ContactSupplementInfoList list = new ContactSupplementInfoList();
        for (int i = 0; i < loginAndAliIds.length; i += 2) {
            ContactSupplementInfo info = new ContactSupplementInfo();
            info.loginId = loginAndAliIds[i];
            info.aliId = loginAndAliIds[i + 1];
            list.lstAccount.add(info);
        }
        return list;
    }

    @Test
    public void savedPartnersResolveTheirAliIdASecondSaveReplacesTheRowAndALookupRefreshesItsTime() {
        DatabaseCache.getInstance().initContext(RuntimeEnvironment.getApplication(),
                SupportManager.getISQLiteInjection().getSQLiteOpenHelperBuilder());
        DatabaseCache.getInstance().declareColumnsClass(HermesDBTableCache.getInstance());
        ChatObjectDbManager history = ChatObjectDbManager.getInstance();

        // The middle pair has a null aliId; the later count of two rows shows it leaves no row,
        // while buyer1 and buyer2 get one row each.
        history.saveChatObjectHistory(contacts("buyer1", "11", "noAli", null, "buyer2", "22"));
        // Saving buyer1 again with 33 replaces its row instead of adding a second one, as both the
        // lookup returning 33 and the row count of two show.
        history.saveChatObjectHistory(contacts("buyer1", "33"));

        assertEquals("33", history.getAliIdByLoginId("buyer1"));
        assertEquals("22", history.getAliIdByLoginId("buyer2"));
        // An empty login id resolves to null instead of matching any row.
        assertNull(history.getAliIdByLoginId(""));
        Cursor rows = SQLiteOpenManager.getInstance().doQueryDataAction(
                "SELECT _login_id FROM _chat_object_history", null);
        assertEquals(2, rows.getCount());
        rows.close();

        // a partner looked up again gets its time refreshed in its own row
        SQLiteOpenManager.getInstance().doExecuteSql(
                "UPDATE _chat_object_history SET _update_time=? WHERE _login_id=?", new Object[]{1L, "buyer1"});
        // The update time was forced to 1 just before this call, so any real timestamp it writes
        // compares greater. The count of one row shows the refresh updates buyer1's row in place
        // instead of inserting a new one.
        history.updateUpdateTimeByLoginId("buyer1");
        rows = SQLiteOpenManager.getInstance().doQueryDataAction(
                "SELECT _update_time FROM _chat_object_history WHERE _login_id=?", new String[]{"buyer1"});
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertTrue(rows.getLong(0) > 1L);
        rows.close();
    }
}
