/*
 * Returns the runtime context's Ocean key, or the fixed fallback number ending every ApiChatConfig
 * URL when no runtime context exists.
 */
package android.alibaba.hermes.im.sdk;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;

public class ApiSettingConfig {

    public static int getRuntimeOceanAppkey() {

        RuntimeContext context = SourcingBase.getInstance().getRuntimeContext();
        if (context != null) {
            return context.getOceanKey();
        }

        return 74147;
    }
}
