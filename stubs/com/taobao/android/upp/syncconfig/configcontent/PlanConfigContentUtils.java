// Stand-in for the outside library com.taobao.android.upp.syncconfig.configcontent (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.upp.syncconfig.configcontent;

import com.taobao.android.upp.diff.Patch;
import com.taobao.android.upp.syncconfig.config.ConfigItem;
import java.util.List;

public class PlanConfigContentUtils {
    public static List<ConfigItem> extractConfigItem(PlanConfigContent arg0) {
        return null;
    }
    public static PlanConfigContent mergePlanConfigContent(PlanConfigContent arg0, PlanConfigContent arg1, Patch arg2) {
        return null;
    }
}
