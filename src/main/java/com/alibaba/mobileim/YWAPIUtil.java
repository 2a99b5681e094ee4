/*
 * Looks up the IM kit for a login user without letting an exception escape. It asks YWAPI directly
 * first, always with the fixed prefix string; the appkey argument is only reported. If that
 * throws, it scans the multi-account kit map for a key containing the user prefix. It puts the
 * match back under the fixed prefix plus user prefix, and sends the error with the keys scanned so
 * far to a monitoring track.
 */
package com.alibaba.mobileim;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;

import java.util.HashMap;
import java.util.Iterator;

public class YWAPIUtil {

    public static YWIMKit safeGetIMKitInstance(String loginUserIdPrefix, String appkey) {
        // Delegates with ali_id 0.
        return safeGetIMKitInstance(loginUserIdPrefix, appkey, 0);
    }

    public static YWIMKit safeGetIMKitInstance(String loginUserIdPrefix, String appkey, long ali_id) {
        YWIMKit dstIMKit = null;
        try {
            dstIMKit = YWAPI.getIMKitInstance(loginUserIdPrefix, "enaliint", ali_id);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, IYWCrossAccess> mapIMKit = YWAPI.getMultiAccountIMKitMap();
            StringBuilder sb = new StringBuilder();
            for (Iterator iterator = mapIMKit.keySet().iterator(); iterator.hasNext(); ) {
                String key = (String) iterator.next();
                sb.append(key + ",");
                // This is a substring match, so the first key in HashMap iteration order that
                // contains the prefix wins; the choice is unspecified when several keys contain
                // it.
                if (key.contains(loginUserIdPrefix)) {
                    dstIMKit = (YWIMKit) mapIMKit.get(key);
                    // Puts the found kit into the map YWAPI returned, keyed by the fixed prefix
                    // joined with the user prefix.
                    mapIMKit.put("enaliint" + loginUserIdPrefix, dstIMKit);
                    break;
                }
            }

            // 给公共组监控
            IcbuTrack.icbuMonitorTrack("SellerImMonitor", new TrackMap("case", "safeGetIMKitInstance")
                    .addMap("YWAPIUtilLoginId", loginUserIdPrefix)
                    .addMap("YWAPIUtilAliId", String.valueOf(ali_id))
                    .addMap("YWAPIUtilPrefix", appkey)
                    .addMap("error", e.toString())
                    .addMap("YWAPIUtilMapKeys", sb.toString()));
        }
        // Null when the direct lookup threw and no map key matched.
        return dstIMKit;
    }

}
