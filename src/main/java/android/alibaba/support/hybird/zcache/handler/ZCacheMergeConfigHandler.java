/*
 * Turns the package and rollback configs into a list of content strings for the merge step.
 * Package entries are kept only for devices whose hash bucket falls under each entry's rollout
 * percent, while rollback entries are all kept. When both sides hold the same token, the entry
 * with the strictly later createTime wins. The non-empty content fields of the surviving entries
 * are returned in HashMap order.
 */
package android.alibaba.support.hybird.zcache.handler;

import android.alibaba.support.util.ApplicationUtil;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZCacheMergeConfigHandler {

    public static final String TAG = "ZCacheMergeConfigHandler";


    private static JSONObject filterPackageData(JSONObject originConfig) {
        if (originConfig != null && originConfig.getJSONObject("package") != null) {
            JSONObject packageJson = originConfig.getJSONObject("package");
            String deviceId = ApplicationUtil.getDeviceId(SourcingBase.getInstance().getApplicationContext());
            JSONObject result = new JSONObject();
            for (String token : packageJson.keySet()) {
                // bucket in 0..99 for percentage rollout
                int keyHash = Math.abs((deviceId + token).hashCode() % 100);
                // Example: with percent 30 only buckets 0 to 29 pass, so about three in ten
                // devices get the entry; 0 excludes every device and 100 includes all. The same
                // device and token always land in the same bucket.
                if (keyHash < packageJson.getJSONObject(token).getJSONObject("publishCondition").getIntValue("percent")) {
                    result.put(token, packageJson.getJSONObject(token));
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Returns the rollback config's package object with no rollout filtering.
     */
    private static JSONObject filterRollbackData(JSONObject originConfig) {
        if (originConfig != null && originConfig.getJSONObject("package") != null) {
            JSONObject packageJson = originConfig.getJSONObject("package");
            return packageJson;
        }
        return null;
    }

    public static List<String> handler(JSONObject configJsonObject) {

        if (configJsonObject == null) {
            return null;
        }

        JSONObject packageConfig = configJsonObject.getJSONObject("packageConfig");
        JSONObject rollbackConfig = configJsonObject.getJSONObject("rollbackConfig");

        // Null here differs from an empty list: it means no config object, or neither of the two
        // sections, was present.
        if (packageConfig == null && rollbackConfig == null) {
            return null;
        }

        JSONObject packageJson = filterPackageData(packageConfig);
        JSONObject rollbackJson = filterRollbackData(rollbackConfig);


        // merge
        Map<String, Object> objectMap = new HashMap<>();

        if (packageJson != null) {
            objectMap.putAll(packageJson.getInnerMap());
        }


        if (rollbackJson != null) {
            for (String token :
                    rollbackJson.keySet()) {
                if (objectMap.containsKey(token)) {
                    //compare with create time
                    JSONObject originJson = (JSONObject) objectMap.get(token);
                    // A missing createTime reads as 0. Example: package 100 and rollback 200 picks
                    // the rollback entry, while equal times keep the package entry.
                    long createTime = originJson.getLongValue("createTime");
                    long toMergeCreateTime = rollbackJson.getJSONObject(token).getLongValue("createTime");
                    if (toMergeCreateTime > createTime) {
                        objectMap.put(token, rollbackJson.getJSONObject(token));
                    }
                } else {
                    objectMap.put(token, rollbackJson.getJSONObject(token));
                }
            }
        }

        List<String> result = new ArrayList<>();
        for (String key : objectMap.keySet()) {
            JSONObject value = (JSONObject) objectMap.get(key);
            String content = value.getString("content");
            // Entries with empty or missing content are skipped, so the list can be shorter than
            // the merged map.
            if (!TextUtils.isEmpty(content)) {
                result.add(content);
            }
        }

        return result;
    }

}
