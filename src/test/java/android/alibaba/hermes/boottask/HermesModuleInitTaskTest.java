/*
 * Fills the chat partner history table past its limit with old rows plus one current row, then
 * runs the boot task that startup registers under initHermesModule. It then waits until only the
 * current row is left.
 */
package android.alibaba.hermes.boottask;

import static org.junit.Assert.assertEquals;

import android.alibaba.hermes.im.sdk.biz.HermesDBTableCache;
import android.alibaba.support.SupportManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;

import com.alibaba.android.sourcingbase.framework.loader.Task;
import com.alibaba.android.sourcingbase.framework.loader.TaskPool;
import com.alibaba.intl.android.routes.AliSourcingHermesStartupTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The chat module's boot task, as its startup registers it: run, it prunes the chat partners' history of rows older than 45 days once the table holds more than 400. */
@RunWith(RobolectricTestRunner.class)
public class HermesModuleInitTaskTest {

    @Test
    public void theRegisteredTaskPrunesAnOverfullChatPartnerHistory() throws InterruptedException {
        DatabaseCache.getInstance().initContext(RuntimeEnvironment.getApplication(),
                SupportManager.getISQLiteInjection().getSQLiteOpenHelperBuilder());
        DatabaseCache.getInstance().declareColumnsClass(HermesDBTableCache.getInstance());
        SQLiteOpenManager db = SQLiteOpenManager.getInstance();
        // the program reads the time from Robolectric's clock: set it to a date in 2026
        long now = 1_780_000_000_000L;
        android.os.SystemClock.setCurrentTimeMillis(now);
        // Fifty days back, beyond the 45-day cut. The 50L makes the product long, 4,320,000,000
        // ms, which would overflow an int.
        long old = now - 50L * 24 * 3600 * 1000;
        // 401 old rows plus one recent make 402, above the 400 that triggers pruning.
        for (int i = 0; i < 401; i++) {
            db.doInsertDataAction("_chat_object_history", row("old" + i, old));
        }
        db.doInsertDataAction("_chat_object_history", row("recent", now));

        // Constructing the startup task fills TaskPool, which the lookup by name below depends on.
        new AliSourcingHermesStartupTask();
        List<Task> tasks = TaskPool.getInstance().getTasksByNames(new String[]{"initHermesModule"});
        assertEquals(HermesModuleInitTask.class, tasks.get(0).getClass());
        tasks.get(0).run();

        // the pruning runs on the database queue
        long left = count(db);
        // Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each time, and
        // stops as soon as one row is left.
        for (int i = 0; i < 200 && left != 1; i++) {
            Thread.sleep(50);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            left = count(db);
        }
        assertEquals(1, left);
    }

    private static ContentValues row(String loginId, long updateTime) {
        ContentValues values = new ContentValues();
        values.put("_login_id", loginId);
        // Each row gets a non-empty _ali_id built from its login id's length, so "old0" gives
        // "14".
        values.put("_ali_id", "1" + loginId.length());
        values.put("_update_time", updateTime);
        return values;
    }

    private static long count(SQLiteOpenManager db) {
        Cursor rows = db.doQueryDataAction("SELECT _login_id FROM _chat_object_history", null);
        // The cursor is closed after counting, so repeated polling does not leave cursors open.
        int n = rows.getCount();
        rows.close();
        return n;
    }
}
