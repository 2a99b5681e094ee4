/*
 * Puts a survey config under asc_psat_psq_config in the config center and asks
 * SatisfactionPopupWindow for the responses of two inquiry entrance types. It checks that each
 * response's targetUrl starts with its own entrance's survey address. The finally block removes
 * the key from the cache so that later tests see no leftover config.
 */
package android.alibaba.support.util;

import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.taobao.orange.ConfigCenter;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SatisfactionPopupWindowTest {

    @Test
    public void eachInquiryEntranceGetsItsOwnSurvey() {
        Map<String, String> config = new HashMap<>();
        config.put("startTime", "1");
        config.put("endTime", "31");
        config.put("InquiryList", "https://survey.example/inquiry-list");
        config.put("InquirySuccess", "https://survey.example/inquiry-sent");
        ConfigCenter.getInstance().setConfig("asc_psat_psq_config", config);
        try {
            // type 1: the inquiry was sent; type 4: the inquiry list
            String sent = SatisfactionPopupWindow.buildFlutterResponse(1).get("targetUrl");
            String list = SatisfactionPopupWindow.buildFlutterResponse(4).get("targetUrl");
            // The URL itself is passed as the failure message, so a failure shows what was
            // actually returned.
            assertTrue(sent, sent.startsWith("https://survey.example/inquiry-sent"));
            assertTrue(list, list.startsWith("https://survey.example/inquiry-list"));
        } finally {
            ConfigCenter.getInstance().getConfigCache().getConfigMap().remove("asc_psat_psq_config");
        }
    }
}
