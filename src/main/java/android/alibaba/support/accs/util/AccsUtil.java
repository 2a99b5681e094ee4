/*
 * Debug helpers and form-body encoding for ACCS code. The debug flag is read from the shared
 * runtime context on each call. The d methods join their message parts only while that flag is
 * set.
 */
package android.alibaba.support.accs.util;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AccsUtil {
    public static String TAG = "[ATMACCS";

    public static void d(String... msgs) {
        // Passes no throwable, so no error suffix is added. A call like d(TAG, msg) takes the tag
        // as the first message part.
        d(null, msgs);
    }

    public static void d(Throwable tr, String... msgs) {
        if (msgs != null && isDebug()) {
            StringBuilder sb = new StringBuilder();
            for (String msg : msgs) {
                sb.append(msg);
            }
            if (tr != null) {
                sb.append(", error: ").append(tr.getMessage());
            }
        }
    }

    /**
     * The params as a form body (name=value pairs joined by '&', each part URL-encoded in UTF-8);
     * entries with a null name are skipped and a null value is sent empty.
     */
    public static String getEncodedParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return sb.toString();
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            // The separator goes only between written entries, so skipped null keys leave no stray
            // '&'.
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                // Example: key "a b" with value "x&y" becomes "a+b=x%26y". Entry order follows the
                // map's iteration order.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Unencoded fallback; every Java platform must support UTF-8, so in practice this
                // is not reached.
                sb.append(entry.getKey()).append('=').append(value);
            }
        }
        return sb.toString();
    }

    public static boolean isDebug(){
        return SourcingBase.getInstance().getRuntimeContext().isDebug();
    }
}
