/*
 * Debug-only logging facade. Each of the four levels checks the runtime context's debug flag and
 * forwards the message to LogUtil only when that flag is set, under a tag of "SSRPageLog." plus
 * the caller's sub-tag. When the flag is off, nothing is logged.
 */
package android.alibaba.support.hybird.ssrpage.base.util;

import android.alibaba.support.util.LogUtil;

import com.alibaba.android.sourcingbase.SourcingBase;

public class SSRPageLogUtil {

    private static final String TAG = "SSRPageLog";

    /**
     * Example: subTag "SSRPageUtil" logs under the tag "SSRPageLog.SSRPageUtil".
     */
    public static void d(String subTag, String message) {
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            LogUtil.d(TAG + "." + subTag, message);
        }
    }

    public static void i(String subTag, String message) {
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            LogUtil.i(TAG +"."+ subTag, message);
        }
    }

    public static void w(String subTag, String message) {
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            LogUtil.w(TAG +"."+ subTag, message);
        }
    }

    public static void e(String subTag, String message) {
        if (SourcingBase.getInstance().getRuntimeContext().isDebug()) {
            LogUtil.e(TAG +"."+ subTag, message);
        }
    }
}
