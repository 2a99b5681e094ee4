/*
 * Builds the registrar, which adds its tasks to the shared TaskPool, then looks the two Flutter
 * tasks up by name and checks their scheduling settings. It then sets up a pending update on disk
 * and in the app cache: old snapshot files, new snapshot files, their MD5 map, and the replace
 * mark with the running version code. Running the update task must copy the new contents over the
 * old, clear the mark and record the MD5 of what is now in use. The config singleton is cleared by
 * reflection before the run and again afterwards, and its listener is removed, so its state does
 * not carry into other tests.
 */
package com.alibaba.android.intl.nordrassil.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.MD5Utils;
import android.content.Context;

import com.alibaba.android.intl.teldrassil.FlutterInitTask;
import com.alibaba.android.intl.teldrassil.update.FlutterUpdateConfig;
import com.alibaba.android.intl.teldrassil.update.FlutterUpdateInitTask;
import com.alibaba.android.intl.teldrassil.update.FlutterUpdateUtils;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.android.sourcingbase.framework.loader.Task;
import com.alibaba.android.sourcingbase.framework.loader.TaskPool;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.orange.OrangeConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Flutter module's start-up tasks as this registrar adds them: its update task puts a downloaded update in place of the engine's snapshots. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AliSourcingNordrassilStartupTaskTest {

    @Test
    public void theRegisteredUpdateTaskPutsAWaitingUpdateInPlace() throws Exception {
        // The instance is not kept; building it is what puts its tasks into TaskPool.
        new AliSourcingNordrassilStartupTask();
        // Index 0 is expected to be the update task and index 1 the init task.
        List<Task> tasks = TaskPool.getInstance().getTasksByNames(new String[]{"FlutterUpdateInitTask", "FlutterInitTask"});
        assertEquals(FlutterUpdateInitTask.class, tasks.get(0).getClass());
        assertEquals(FlutterInitTask.class, tasks.get(1).getClass());
        for (Task task : tasks) {
            assertEquals("BUSINESS_ASYNC", task.getTaskFlowName());
            assertFalse(task.isBlockStartup());
            assertEquals(15, task.getProcessMode());
            assertEquals(10, task.getExecutePriority());
        }

        Context context = SourcingBase.getInstance().getApplicationContext();
        // The runtime paths hold the snapshots in use and the hot-update paths hold the downloaded
        // ones, whose names end in _new.
        File data = write(FlutterUpdateUtils.getFlutterRuntimeFilePath(context, "isolate_snapshot_data"), "old data");
        File instr = write(FlutterUpdateUtils.getFlutterRuntimeFilePath(context, "isolate_snapshot_instr"), "old instr");
        File newData = write(FlutterUpdateUtils.getHotUpdateFilePath(context, "isolate_snapshot_data_new"), "new data");
        File newInstr = write(FlutterUpdateUtils.getHotUpdateFilePath(context, "isolate_snapshot_instr_new"), "new instr");
        Map<String, String> md5 = new HashMap<>();
        // The MD5 map is keyed by the _new file names and holds their real hashes, so the check
        // before the copy passes.
        md5.put("isolate_snapshot_data_new", MD5Utils.getFileMD5String(newData));
        md5.put("isolate_snapshot_instr_new", MD5Utils.getFileMD5String(newInstr));
        AppCacheSharedPreferences.putCacheHashMap(context, "flutter_update_md5_map", md5);
        // a finished download leaves this mark for the version that downloaded it
        AppCacheSharedPreferences.putCacheBoolean(context, "flutter_update", "replace_resource", true);
        // The version code stored with the mark equals the running one; a different one leaves the
        // snapshots alone, as the replace tests show.
        AppCacheSharedPreferences.putCacheInteger(context, "flutter_update", "apk_versionCode",
                SourcingBase.getInstance().getRuntimeContext().getVersionCode());

        // Cleared first so the task makes a new config with this application's context.
        setConfigInstance(null);
        try {
            tasks.get(0).run();

            assertEquals("new data", read(data));
            assertEquals("new instr", read(instr));
            // The read passes true as its default, so false here proves the mark was written back
            // as false, not just left missing.
            assertFalse(AppCacheSharedPreferences.getCacheBoolean(context, "flutter_update", "replace_resource", true));
            // After the copy the map also holds the in-use name without _new, carrying the hash of
            // the new file.
            assertEquals(MD5Utils.getFileMD5String(newData),
                    AppCacheSharedPreferences.getCacheHashMap(context, "flutter_update_md5_map").get("isolate_snapshot_data"));
        } finally {
            // Removes the current config instance's listener for the flutter_update namespace,
            // then clears the field so the next test builds its own.
            OrangeConfig.getInstance().unregisterListener(new String[]{"flutter_update"}, FlutterUpdateConfig.getInstance());
            setConfigInstance(null);
        }
    }

    /** FlutterUpdateConfig keeps the context of the app that made it: each test starts a new one. */
    private static void setConfigInstance(FlutterUpdateConfig config) throws ReflectiveOperationException {
        // sInstance is private and static, so setAccessible is needed, and null is the target
        // passed for a static field.
        Field field = FlutterUpdateConfig.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, config);
    }

    private static File write(File file, String text) throws Exception {
        // The parent folder must already exist; Files.write creates or truncates only the file
        // itself, and returning the same File lets the caller keep it in one line.
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
