/*
 * Reports which A/B bucket this install falls in, gated by a remote switch. run reads the
 * ab_overall_test config namespace and stops unless its doTest entry is exactly the string "true".
 * It then asks the experiment provider for one experiment's bucket and variation map. It sends a
 * custom tracking event whose name depends on the bucket, carrying the variations as parameters.
 * Any throwable is caught and printed, so nothing escapes run.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class AsyncInitTestABTask extends QnLauncherAsyncTask {

    private static final String OPEN_TEST_KEY = "doTest";

    private static final String AB_OVERALL_TEST_KEY = "ab_overall_test";

    public AsyncInitTestABTask() {
        super("AsyncInitTestAb", 1);
    }

    @Override
    public void run() {
        try {
            Map<String, String> config = OrangeConfig.getInstance()
                                .getConfigs(AB_OVERALL_TEST_KEY);
            if (config == null) {
                    return;
            }
            // A missing doTest key defaults to "false", and the comparison is case-sensitive, so
            // "TRUE" also skips.
            if (!"true".equals(config.getOrDefault(OPEN_TEST_KEY, "false"))) {
                return;
            }
            String group = ABTestInterface.getDp().getBucket("xiangshu_overall_check_seller");
            Map<String, String> variationMap = ABTestInterface.getDp().getVariationStringMap("xiangshu_overall_check_seller");

            // The base and test buckets each get their own event; any other bucket, including
            // null, goes to the exception event.
            if ("xiangshu_overall_check_base".equals(group)) {
                    BusinessTrackInterface.getInstance()
                            .onCustomEvent("xiangshu_overall_result_base", new TrackMap(variationMap));
            } else if ("xiangshu_overall_check_test".equals(group)) {
                    BusinessTrackInterface.getInstance()
                            .onCustomEvent("xiangshu_overall_result_test", new TrackMap(variationMap));
            } else {
                    BusinessTrackInterface.getInstance()
                            .onCustomEvent("xiangshu_overall_result_exception", new TrackMap(variationMap));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
