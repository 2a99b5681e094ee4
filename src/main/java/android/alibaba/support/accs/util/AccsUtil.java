package android.alibaba.support.accs.util;

import com.alibaba.android.sourcingbase.SourcingBase;

public class AccsUtil {
    public static String TAG = "[ATMACCS";

    /**
     * Same as the Throwable overload with no throwable.
     */
    public static void d(String... msgs) {
        d(null, msgs);
    }

    public static void d(Throwable tr, String... msgs) {
        // Messages are joined with no separator, and a throwable's message follows ", error: ".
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

    public static boolean isDebug(){
        return SourcingBase.getInstance().getRuntimeContext().isDebug();
    }
}
