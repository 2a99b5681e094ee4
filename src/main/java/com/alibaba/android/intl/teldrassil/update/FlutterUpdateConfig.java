/*
 * Listens to the "flutter_update" namespace of Orange remote config and acts on the entry keyed by
 * the running APK version code: "update" may start a download of new snapshot files and "revert"
 * rolls back. MD5 entries are keyed by the version code followed by a file-kind suffix. For an
 * update it skips work when the served new MD5s match the runtime hashes already stored, or a
 * download already done and armed for replace. Otherwise it stores all six MD5s in the shared map
 * read by FlutterResourceReplace and starts FlutterUpdateDownloadTask with server_url_pre.
 */
package com.alibaba.android.intl.teldrassil.update;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.MonitorTrackInterface;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.HashMap;
import java.util.Map;

public class FlutterUpdateConfig implements OrangeConfigListenerV1 {

    private static final String TAG = "flutter_update";

    private static final String PAGE_NAME = "flutter_update";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static FlutterUpdateConfig sInstance;

    public static FlutterUpdateConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FlutterUpdateConfig();
        }
        return sInstance;
    }

    /**
     * Application context taken once at construction and used for every preferences call.
     */
    private Context mContext = SourcingBase.getInstance().getApplicationContext();

    private FlutterUpdateConfig() {

    }

    /**
     * Listener registration happens only here, so config updates are not received before init is
     * called.
     */
    public void init() {
        initConfigUpdateListener();
    }

    private void initConfigUpdateListener() {
        OrangeConfig.getInstance().getConfigs(PAGE_NAME);
        OrangeConfig.getInstance().registerListener(new String[] {PAGE_NAME}, this);
    }

    @Override
    public void onConfigUpdate(String namespace, boolean fromCache) {
        // Configs are fetched and logged before the namespace check, so an empty namespace still
        // produces a log line.
        Map<String, String> result = OrangeConfig.getInstance().getConfigs(namespace);
        Log.d(TAG, "onConfigUpdate namespace:" + namespace + ", result:" + result + ",fromCache:" + fromCache);
        if (TextUtils.isEmpty(namespace)) {
            return;
        }

        // Only the flutter_update namespace is acted on; any other namespace is ignored.
        switch (namespace) {
            case "flutter_update": {
                checkIfNeedUpdate(result);
                break;
            }
        }

    }

    /**
     * AndroidVersion-model -> update
     * AndroidVersion-model_isolate_snapshot_data_new
     * AndroidVersion-model_isolate_snapshot_instr_new
     * AndroidVersion-model_isolate_snapshot_data_origin
     * AndroidVersion-model_isolate_snapshot_instr_origin
     * AndroidVersion-model_isolate_snapshot_data_diff
     * AndroidVersion-model_isolate_snapshot_instr_diff
     */
    private void checkIfNeedUpdate(Map<String, String> result) {
        if (result == null || result.size() == 0) {
            return;
        }

        // 先检查是否有配
        String currentVersionKey = SourcingBase.getInstance().getRuntimeContext().getVersionCode() + "";
        // Keys are the version code as text, e.g. "120" on build 120; with no such key any armed
        // replace is disarmed.
        if (!result.containsKey(currentVersionKey)) {
            // 无配置，不需要更新
            FlutterResourceReplace.setNeedReplaceResource(mContext, false);
            return;
        }

        // 获取当前版本对应的配置
        String currentVersionValue = result.get(currentVersionKey);
        if (TextUtils.equals(currentVersionValue, "update")) {

            // All six MD5 keys must be present, otherwise the update is ignored and no stored
            // state changes.
            if (!result.containsKey(currentVersionKey + "_isolate_snapshot_data_new")
                    || !result.containsKey(currentVersionKey + "_isolate_snapshot_instr_new")
                    || !result.containsKey(currentVersionKey + "_isolate_snapshot_data_diff")
                    || !result.containsKey(currentVersionKey + "_isolate_snapshot_instr_diff")
                    || !result.containsKey(currentVersionKey + "_isolate_snapshot_data_origin")
                    || !result.containsKey(currentVersionKey + "_isolate_snapshot_instr_origin")) {
                return;
            }

            String newDataFileMD5 = result.get(currentVersionKey + "_isolate_snapshot_data_new");
            String newInstrFileMD5 = result.get(currentVersionKey + "_isolate_snapshot_instr_new");

            {
                // After a replace, the map holds runtime file hashes under plain keys; a match
                // means the served update is already in use, reported as _in_use.
                Map<String, String> savedMD5Map = AppCacheSharedPreferences.getCacheHashMap(mContext, "flutter_update_md5_map");
                if (TextUtils.equals(newDataFileMD5, savedMD5Map.get("isolate_snapshot_data"))
                        && TextUtils.equals(newInstrFileMD5, savedMD5Map.get("isolate_snapshot_instr"))) {
                    MonitorTrackInterface.getInstance().sendCustomEvent(PAGE_NAME + "_in_use", null);
                    Log.v(TAG, "has already replace newest update file");
                    return;
                }
            }

            String originDataFileMD5 = result.get(currentVersionKey + "_isolate_snapshot_data_origin");
            String originInstrFileMD5 = result.get(currentVersionKey + "_isolate_snapshot_instr_origin");

            String diffDataFileMD5 = result.get(currentVersionKey + "_isolate_snapshot_data_diff");
            String diffInstrFileMD5 = result.get(currentVersionKey + "_isolate_snapshot_instr_diff");

            // 检查downloadUpdate是否已经下过了
            if (FlutterResourceReplace.isNeedReplaceResource(mContext)) {
                Map<String, String> savedMD5Map = AppCacheSharedPreferences.getCacheHashMap(mContext, "flutter_update_md5_map");
                if (savedMD5Map != null && savedMD5Map.size() != 0) {
                    String newDataFileMD5Saved = savedMD5Map.get("isolate_snapshot_data_new");
                    String newInstrFileMD5Saved = savedMD5Map.get("isolate_snapshot_instr_new");
                    if (TextUtils.equals(newDataFileMD5, newDataFileMD5Saved)
                            && TextUtils.equals(newInstrFileMD5, newInstrFileMD5Saved)) {
                        MonitorTrackInterface.getInstance().sendCustomEvent(PAGE_NAME + "_wait_use", null);
                        Log.v(TAG, "has already download update file");
                        return;
                    }
                }

            }
            // This new map replaces the whole stored map, dropping the runtime hash entries
            // written after an earlier replace.
            Map<String, String> md5Map = new HashMap<>();
            md5Map.put("isolate_snapshot_data_new", newDataFileMD5);
            md5Map.put("isolate_snapshot_instr_new", newInstrFileMD5);
            md5Map.put("isolate_snapshot_data_origin", originDataFileMD5);
            md5Map.put("isolate_snapshot_instr_origin", originInstrFileMD5);
            md5Map.put("isolate_snapshot_data_diff", diffDataFileMD5);
            md5Map.put("isolate_snapshot_instr_diff", diffInstrFileMD5);
            AppCacheSharedPreferences.putCacheHashMap(mContext, "flutter_update_md5_map", md5Map);

            // 需要更新
            String server_url_pre = result.get("server_url_pre");
            FlutterUpdateDownloadTask downloadTask = new FlutterUpdateDownloadTask(server_url_pre);
            downloadTask.start();

        } else if (TextUtils.equals(currentVersionValue, "revert")) {
            // 需要恢复
            FlutterResourceReplace.setNeedReplaceResource(mContext, false);
            boolean hasRevert = AppCacheSharedPreferences.getCacheBoolean(mContext, PAGE_NAME, "has_revert", false);
            if (hasRevert) {
                // having already reverted
                return;
            }
            FlutterResourceReplace.revertResourceIfNeed(mContext);
        }
    }

}
