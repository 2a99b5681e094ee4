/*
 * Reads the workbench cache switch from an A/B experiment: true only when a variation exists and
 * its string value is exactly "true", otherwise false.
 */
package com.daldafen.workbench.abtest;

import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ABTestUtil {

    static {
        ReportUtil.by(512811289);
    }

    public static boolean isCacheEnabled() {
        Variation variation = UTABTest.activate("biz_workbench", "WidgetFragment")
                .getVariation("ICBU_AB_WORKBENCH_CACHE");
        if (variation != null) {
            return "true".equals(variation.getValueAsString("false"));
        }
        return false;
    }
}
