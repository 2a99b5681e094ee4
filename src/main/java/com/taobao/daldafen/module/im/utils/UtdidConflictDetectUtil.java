/*
 * Decides whether to show a device-id conflict dialog, at most once per week. updateConflict
 * starts one background detection per process and stores the result in isConflict.
 * needShowConflictDialog returns true only when a conflict was found and the last showing recorded
 * in the cache is more than a week old. When it returns true, it records the current time.
 */
package com.taobao.daldafen.module.im.utils;

import android.alibaba.support.AppCacheSharedPreferences;
import android.nirvana.core.async.Async;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.taobao.qianniu.module.im.biz.BizCommon;

public class UtdidConflictDetectUtil {

    private static boolean isConflict;
    /**
     * 1000*60*60*24 is 86,400,000 ms per day, and multiplying by 7L gives 604,800,000 ms. The L
     * makes the final multiplication long.
     */
    private static final long SHOW_CONFLICT_FATIGUE_TIME = 1000 * 60 * 60 * 24 * 7L; //一周
    private static final String KEY_UTDID_CONFLICT = "key_utdid_conflict";
    private static volatile boolean hasCalledConflictDetect;

    public static boolean needShowConflictDialog() {
        // isConflict stays false until the detection task completes, so calls made before then
        // return false.
        if (isConflict) {
            // The default of 0 means the first check after a conflict is found always passes.
            long oldTime = AppCacheSharedPreferences.getCacheLong(SourcingBase.getInstance().getApplicationContext(), KEY_UTDID_CONFLICT, 0L);
            if (System.currentTimeMillis() - oldTime > SHOW_CONFLICT_FATIGUE_TIME) {
                AppCacheSharedPreferences.putCacheLong(SourcingBase.getInstance().getApplicationContext(), KEY_UTDID_CONFLICT, System.currentTimeMillis());
                return true;
            }
        }
        return false;
    }

    public static void updateConflict() {
        // Only the first call starts detection. Later calls do nothing, even if the first found no
        // conflict.
        if(!hasCalledConflictDetect) {
            hasCalledConflictDetect = true;
            Async.on((() -> {
                isConflict = BizCommon.getInstance().utdidConflictDetect();
                return null;
            })).fireNetworkAsync();
        }
    }
}
