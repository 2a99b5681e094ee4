/*
 * Both tests wait for the start tasks, put a database key into the cache through DBPwdUtilKey, run
 * the task through BootTasks and read the HealthDataEntity table. The first compares row counts
 * before and after and checks the newest record's JSON args, and the second checks its data type.
 * Each restores the value that set returned in its finally block.
 */
package com.alibaba.icbu.app.boot.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.alisupplier.bizbase.base.healthkit.HealthDataEntity;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.db.provider.DBPwdUtilKey;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The health-data boot task: it stores one process-start record with its data type, the process name and the start time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AsyncHealthDataTaskTest {

    private static List<HealthDataEntity> records() {
        // Null selection, arguments and order return every row of the table.
        return DBManager.getDBProvider().queryForList(HealthDataEntity.class, null, null, null);
    }

    /** The security store, a stand-in here, knows no database key: one is put in DBPwdUtil's cache. */
    @Test
    public void storesAProcessStart() throws Exception {
        // Waiting for the start keeps rows written by its tasks from landing between the two
        // counts.
        BootTasks.awaitStart();
        Object savedKey = DBPwdUtilKey.set("p7-key");
        try {
            int before = records().size();

            BootTasks.run(new AsyncHealthDataTask());

            List<HealthDataEntity> after = records();
            // Exactly one new row shows that a single run writes a single record.
            assertEquals(before + 1, after.size());
            // The last row in query order is taken as the one just written.
            String args = after.get(after.size() - 1).getArgs();
            // args is JSON text, so the check matches the literal quoted key and value; passing
            // args as the message prints it on failure.
            assertTrue(args, args.contains("\"progress_name\":\"" + AppContext.getInstance().getProcessSimpleName() + "\""));
            // Only the key's presence is checked, because the time value differs on every run.
            assertTrue(args, args.contains("\"start_time\""));
        } finally {
            DBPwdUtilKey.set(savedKey);
        }
    }

    @Test
    public void storesTheRecordsDataType() throws Exception {
        BootTasks.awaitStart();
        Object savedKey = DBPwdUtilKey.set("p7-key");
        try {
            BootTasks.run(new AsyncHealthDataTask());

            List<HealthDataEntity> after = records();
            // The same last-row reading as above, this time checking the record's type.
            assertEquals("ProgressStart", after.get(after.size() - 1).getDataType());
        } finally {
            DBPwdUtilKey.set(savedKey);
        }
    }
}
