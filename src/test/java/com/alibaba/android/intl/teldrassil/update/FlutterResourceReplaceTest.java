/*
 * Calls FlutterResourceReplace.replaceResourceIfNeed on snapshot files written by the snapshots
 * helper and checks that nothing is copied in two cases. In the first the MD5 map holds a wrong
 * hash for the data file: the mark is cleared and the hash of the data file in use is recorded. In
 * the second the hashes are right but the stored version code is one above the running one: the
 * old data stays and the downloaded file is kept on disk.
 */
package com.alibaba.android.intl.teldrassil.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.MD5Utils;
import android.content.Context;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Putting a downloaded update in place at the start: a file that fails its check or an update of another app version leaves the engine's snapshots as they are. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class FlutterResourceReplaceTest {

    @Test
    public void anUpdateThatFailsItsCheckIsDroppedAndTheSnapshotsStay() throws Exception {
        Context context = SourcingBase.getInstance().getApplicationContext();
        // The four files are written first, so the MD5 taken of the instr update below is of real
        // content.
        File data = snapshots(context);
        Map<String, String> md5 = new HashMap<>();
        // This string is no file's hash, so the data update fails its check while the instr update
        // passes.
        md5.put("isolate_snapshot_data_new", "not-the-downloaded-file");
        md5.put("isolate_snapshot_instr_new", MD5Utils.getFileMD5String(FlutterUpdateUtils.getHotUpdateFilePath(context, "isolate_snapshot_instr_new")));
        AppCacheSharedPreferences.putCacheHashMap(context, "flutter_update_md5_map", md5);
        // The mark goes through the class's own setter, unlike the second test, which writes the
        // cache keys and a version code by hand.
        FlutterResourceReplace.setNeedReplaceResource(context, true);

        FlutterResourceReplace.replaceResourceIfNeed(context);

        // The data snapshot still holds "old data", so the update was not copied in.
        assertEquals("old data", new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        // The mark is cleared even though nothing was copied, so a later call finds no pending
        // replace.
        assertFalse(FlutterResourceReplace.isNeedReplaceResource(context));
        // what is in use now is recorded, so the config sees the update is not in use
        assertEquals(MD5Utils.getFileMD5String(data),
                AppCacheSharedPreferences.getCacheHashMap(context, "flutter_update_md5_map").get("isolate_snapshot_data"));
    }

    @Test
    public void anUpdateDownloadedByAnotherAppVersionIsNotPutInPlace() throws Exception {
        Context context = SourcingBase.getInstance().getApplicationContext();
        File data = snapshots(context);
        Map<String, String> md5 = new HashMap<>();
        md5.put("isolate_snapshot_data_new", MD5Utils.getFileMD5String(FlutterUpdateUtils.getHotUpdateFilePath(context, "isolate_snapshot_data_new")));
        md5.put("isolate_snapshot_instr_new", MD5Utils.getFileMD5String(FlutterUpdateUtils.getHotUpdateFilePath(context, "isolate_snapshot_instr_new")));
        AppCacheSharedPreferences.putCacheHashMap(context, "flutter_update_md5_map", md5);
        AppCacheSharedPreferences.putCacheBoolean(context, "flutter_update", "replace_resource", true);
        // One above the running version: with a running version code of 10 the mark says 11, so
        // the update counts as another version's.
        AppCacheSharedPreferences.putCacheInteger(context, "flutter_update", "apk_versionCode",
                SourcingBase.getInstance().getRuntimeContext().getVersionCode() + 1);

        FlutterResourceReplace.replaceResourceIfNeed(context);

        assertEquals("old data", new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        // A version mismatch does not remove the downloaded data file.
        assertTrue(FlutterUpdateUtils.getHotUpdateFilePath(context, "isolate_snapshot_data_new").exists());
    }

    /**
     * Writes the two in-use snapshots and the two downloaded ones with distinct texts, so a copy
     * shows in the content, and returns the in-use data file that both tests read back.
     */
    private static File snapshots(Context context) throws Exception {
        File data = FlutterUpdateUtils.getFlutterRuntimeFilePath(context, "isolate_snapshot_data");
        Files.write(data.toPath(), "old data".getBytes(StandardCharsets.UTF_8));
        Files.write(FlutterUpdateUtils.getFlutterRuntimeFilePath(context, "isolate_snapshot_instr").toPath(), "old instr".getBytes(StandardCharsets.UTF_8));
        Files.write(FlutterUpdateUtils.getHotUpdateFilePath(context, "isolate_snapshot_data_new").toPath(), "new data".getBytes(StandardCharsets.UTF_8));
        Files.write(FlutterUpdateUtils.getHotUpdateFilePath(context, "isolate_snapshot_instr_new").toPath(), "new instr".getBytes(StandardCharsets.UTF_8));
        return data;
    }
}
