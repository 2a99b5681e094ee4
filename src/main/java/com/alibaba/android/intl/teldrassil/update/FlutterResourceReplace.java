/*
 * Swaps the Flutter isolate snapshot data and instruction files in the runtime directory for
 * downloaded hot-update copies, or rolls that swap back, using flags and an MD5 map kept in app
 * cache preferences. setNeedReplaceResource arms a replace and records the current APK version
 * code, so isNeedReplaceResource ignores an armed replace once the APK changes.
 * replaceResourceIfNeed checks the stored MD5s against both file pairs, deletes the runtime files
 * and copies the new ones in, then verifies the result. Whether it succeeds or fails, it then
 * disarms and rewrites the map with the runtime files' hashes. revertResourceIfNeed deletes
 * timestamp files, sets has_revert and clears the map.
 */
package com.alibaba.android.intl.teldrassil.update;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.MD5Utils;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

public class FlutterResourceReplace {

    private static final String TAG = "flutter_update";

    private static final String PAGE_NAME = "flutter_update";

    /**
     * 时间戳文件前缀，还原或替换校验失败时需要删除这些文件。
     */
    private static final String TIMESTAMP_PREFIX = "res_timestamp-";

    /**
     * The has_revert flag stops revertResourceIfNeed from running twice; a successful replace
     * clears it so a later revert order runs again.
     */
    static void setRevertResourceSuccess(Context context, boolean isRevert) {
        AppCacheSharedPreferences.putCacheBoolean(context, PAGE_NAME, "has_revert", isRevert);
    }

    static void resetRevertFlag(Context context) {
        setRevertResourceSuccess(context, false);
    }

    /**
     * Arming stores the running version code next to the flag; disarming writes 0, so both the
     * flag and the version record reflect "nothing pending".
     */
    static void setNeedReplaceResource(Context context, boolean needReplaceResource) {
        AppCacheSharedPreferences.putCacheBoolean(context, PAGE_NAME, "replace_resource", needReplaceResource);
        if (needReplaceResource) {
            // 置字段时新建apk版本号记录
            AppCacheSharedPreferences.putCacheInteger(context, PAGE_NAME, "apk_versionCode", SourcingBase.getInstance().getRuntimeContext().getVersionCode());
        } else {
            AppCacheSharedPreferences.putCacheInteger(context, PAGE_NAME, "apk_versionCode", 0);
        }
    }

    /**
     * True only when the flag is set and the stored version code equals the running one; e.g.
     * armed on build 120, after an upgrade to 121 this returns false and the files downloaded for
     * 120 are never copied.
     */
    static boolean isNeedReplaceResource(Context context) {
        int storageInt = AppCacheSharedPreferences.getCacheInteger(context, PAGE_NAME, "apk_versionCode", 0);
        if (storageInt != SourcingBase.getInstance().getRuntimeContext().getVersionCode()) {
            // 如果不一致，说明用户Apk版本有过更新
            return false;
        }
        return AppCacheSharedPreferences.getCacheBoolean(context, PAGE_NAME, "replace_resource", false);
    }


    /**
     * Each failed check throws a FlutterUpdateException whose negative code is reported in the
     * fail event; no runtime file is touched before the new files pass their MD5 check (code -5).
     */
    public static void replaceResourceIfNeed(Context context) {
        if (!isNeedReplaceResource(context)) {
            // 不需要替换
            return;
        }

        Log.v(TAG, "Flutter replace resource begin!");
        MonitorTrackInterface.getInstance().sendCustomEvent(PAGE_NAME + "_replace_start", null);
        // Elapsed-realtime start point used for the costTime value in the success event.
        long beginTime = SystemClock.elapsedRealtime();
        File originDataFile = FlutterUpdateUtils.getFlutterRuntimeFilePath(context, "isolate_snapshot_data");
        File originInstrFile = FlutterUpdateUtils.getFlutterRuntimeFilePath(context, "isolate_snapshot_instr");
        try {

            // This map is the one FlutterUpdateConfig writes with the *_new, *_origin and *_diff
            // MD5s before starting the download.
            Map<String, String> md5Map = AppCacheSharedPreferences.getCacheHashMap(context, "flutter_update_md5_map");
            if (md5Map == null || md5Map.size() == 0) {
                throw new FlutterUpdateException(-1, "MD5 map null");
            }

            File newDataFile = FlutterUpdateUtils.getHotUpdateFilePath(context, "isolate_snapshot_data_new");
            File newInstrFile = FlutterUpdateUtils.getHotUpdateFilePath(context, "isolate_snapshot_instr_new");

            if (!newDataFile.exists() || !newInstrFile.exists()) {
                // 新的更新文件不存在
                throw new FlutterUpdateException(-2, "new file not exist");
            }

            String newDataMd5 = md5Map.get("isolate_snapshot_data_new");
            String newInstrMd5 = md5Map.get("isolate_snapshot_instr_new");

            if (TextUtils.isEmpty(newDataMd5) || TextUtils.isEmpty(newInstrMd5)) {
                // 新的更新文件MD5不存在
                throw new FlutterUpdateException(-3, "new file md5 null");
            }


            // If the runtime files already hash to the expected new values, the update is treated
            // as applied and nothing is copied; the finally block still disarms.
            if (originDataFile.exists() && originInstrFile.exists()) {
                String originDataFileMD5 = MD5Utils.getFileMD5String(originDataFile);
                String originInstrFileMD5 = MD5Utils.getFileMD5String(originInstrFile);
                if (TextUtils.equals(originDataFileMD5, newDataMd5)
                        && TextUtils.equals(originInstrFileMD5, newInstrMd5)) {
                    // 说明原始文件已经更新过了
                    throw new FlutterUpdateException(-4, "origin file already update");
                }
            }


            // The downloaded files are hashed before the originals are deleted, so a corrupt
            // download leaves the runtime files in place.
            String newDataFileMD5 = MD5Utils.getFileMD5String(newDataFile);;
            String newInstrFileMD5 = MD5Utils.getFileMD5String(newInstrFile);
            if (!TextUtils.equals(newDataFileMD5, newDataMd5)
                    || !TextUtils.equals(newInstrFileMD5, newInstrMd5)) {
                // 新的更新文件MD5校验失败
                throw new FlutterUpdateException(-5, "new file md5 check fail");
            }

            // A missing original is accepted and only a failed delete aborts; from here on, a
            // failure can leave the runtime directory without one or both snapshot files.
            if (originDataFile.exists() && !originDataFile.delete()) {
                // 删除原始文件
                throw new FlutterUpdateException(-6, "originDataFile not exist or delete fail");
            }
            if (originInstrFile.exists() && !originInstrFile.delete()) {
                throw new FlutterUpdateException(-7, "originInstrFile not exist or delete fail");
            }

            FileUtil.copyFile(newDataFile.getPath(), originDataFile.getPath());
            FileUtil.copyFile(newInstrFile.getPath(), originInstrFile.getPath());

            // Second verification on the copied files; on failure the timestamp-prefixed files in
            // the runtime directory are removed before the error is reported.
            if (!originDataFile.exists() || !originInstrFile.exists()
                    || !TextUtils.equals(MD5Utils.getFileMD5String(originDataFile), newDataMd5)
                    || !TextUtils.equals(MD5Utils.getFileMD5String(originInstrFile), newInstrMd5)) {
                // 更新源文件后，文件不存在或MD5值校验失败
                deleteTimestampsFile(context);
                throw new FlutterUpdateException(-8, "new file md5 check fail after update");
            }

            // Clearing has_revert here re-enables revertResourceIfNeed for a later revert order.
            setRevertResourceSuccess(context, false);
            Log.v(TAG, "Flutter replace resource Success!");
            MonitorTrackInterface.getInstance().sendCustomEvent(PAGE_NAME + "_replace_success",
                    new TrackMap("costTime", (SystemClock.elapsedRealtime() - beginTime) + ""));
        } catch (FlutterUpdateException exception) {
            MonitorTrackInterface.getInstance().sendCustomEvent(PAGE_NAME + "_replace_fail",
                    new TrackMap("errorCode", exception.getCode() + ""));
            Log.e(TAG, "update error! " + exception.toString());
        } catch (Exception e) {
            MonitorTrackInterface.getInstance().sendCustomEvent(PAGE_NAME + "_replace_fail",
                    new TrackMap("errorCode", "-99999"));
            Log.e(TAG, "update error!", e);
        } finally {
            // Runs on every path, so each arming leads to at most one replace attempt, and the map
            // is replaced by the hashes of whatever runtime files are now present.
            // FlutterUpdateConfig compares these plain-key entries with the served new MD5s to
            // detect that an update is already in use.
            setNeedReplaceResource(context, false);
            {
                /**
                 * 无论成功与否， 都把MD5的map清空， 写入现在的值
                 */
                Map<String, String> md5Map = new HashMap<>();
                md5Map.put("isolate_snapshot_data", MD5Utils.getFileMD5String(originDataFile));
                md5Map.put("isolate_snapshot_instr", MD5Utils.getFileMD5String(originInstrFile));
                AppCacheSharedPreferences.putCacheHashMap(context, "flutter_update_md5_map", md5Map);
            }
        }
    }

    /**
     * File.list returns null when the directory is absent or cannot be read, in which case nothing
     * is deleted.
     */
    private static void deleteTimestampsFile(Context context) {
        String[] fileList = getExistingTimestamps(FlutterUpdateUtils.getFlutterRuntimeFilePath(context));
        if (fileList == null) {
            return;
        }
        for (String filePath : fileList) {
            File file = new File(FlutterUpdateUtils.getFlutterRuntimeFilePath(context), filePath);
            file.delete();
        }
    }

    /**
     * Matches names by the TIMESTAMP_PREFIX prefix only; the rest of the name is not checked.
     */
    private static String[] getExistingTimestamps(File fileDir) {
        return fileDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(TIMESTAMP_PREFIX);
            }
        });

    }

    /**
     * Does not copy any files back; it only deletes the timestamp files, disarms a pending replace
     * and resets the runtime entries of the MD5 map.
     */
    public static void revertResourceIfNeed(Context context) {
        if (AppCacheSharedPreferences.getCacheBoolean(context, PAGE_NAME, "has_revert", false)) {
            return;
        }
        MonitorTrackInterface.getInstance().sendCustomEvent(PAGE_NAME + "_revert_start", null);
        Log.v(TAG, "Flutter revert resource start!");
        deleteTimestampsFile(context);
        // Set before the remaining steps, so a repeated call returns at the first check even if a
        // later step throws.
        AppCacheSharedPreferences.putCacheBoolean(context, PAGE_NAME, "has_revert", true);

        setNeedReplaceResource(context, false);

        {
            Map<String, String> md5Map = new HashMap<>();
            md5Map.put("isolate_snapshot_data", "");
            md5Map.put("isolate_snapshot_instr", "");
            AppCacheSharedPreferences.putCacheHashMap(context, "flutter_update_md5_map", md5Map);
        }
        MonitorTrackInterface.getInstance().sendCustomEvent(PAGE_NAME + "_revert_success", null);
        Log.v(TAG, "Flutter revert resource success!");
    }

}
