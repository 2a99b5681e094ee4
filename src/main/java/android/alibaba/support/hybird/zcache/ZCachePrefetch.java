/*
 * Asks ZCache to prefetch named packages, then records one statistic per non-empty name, tagged
 * with the caller's scene. Exceptions from either step are logged and swallowed, and monitoring
 * runs only after prefetch returns normally.
 */
package android.alibaba.support.hybird.zcache;

import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.statistic.AppMonitorStatistic;
import android.text.TextUtils;

import com.taobao.zcache.ZCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZCachePrefetch {

    private static final String TAG = "ZCachePrefetch";

    public ZCachePrefetch() {

    }

    private static void monitor(List<String> zcaches,String scene) {
        try {
            Map<String, String> properties = new HashMap<>();
            HashMap<String, String> measures = new HashMap<>();
            // The same property map is refilled for each name, so each commit carries that name
            // with the scene, while measures stay empty.
            for (String zcache : zcaches) {
                if(TextUtils.isEmpty(zcache)) {
                    continue;
                }
                properties.put("zcache", zcache);
                properties.put("scene", scene);
                AppMonitorStatistic.commitStat(TAG,TAG, properties, measures);
            }
        }catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }

    }

    public static void prefetch(List<String> zcaches,String scene) {
        try {
            ZCache.prefetch(zcaches);
            monitor(zcaches,scene);
        }catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

}
