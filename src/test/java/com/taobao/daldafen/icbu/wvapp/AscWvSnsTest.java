/*
 * Creates the OceanService plugin by name and runs two doRequest calls against a LocalGateway that
 * answers one API, collecting what reaches the page callback. Successes are stored as given and
 * errors as the word "error", so the final list shows the order and the outcome of both calls.
 */
package com.taobao.daldafen.icbu.wvapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The JS bridge "OceanService": a page's gateway request carries its product and gets an answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class AscWvSnsTest {

    @Test
    public void aRequestCarriesTheProductAndThePageGetsTheAnswerOrAnError() throws Exception {
        List<String> answers = new ArrayList<>();
        // The callback has no web view; only success and error are overridden, and both append to
        // answers.
        WVCallBackContext callback = new WVCallBackContext(null) {
            @Override
            public void success(String result) {
                answers.add(result);
            }

            @Override
            public void error(String result) {
                answers.add("error");
            }
        };
        WVApiPlugin plugin = WVPluginManager.createPlugin("OceanService", RuntimeEnvironment.getApplication(), null);
        // The try-with-resources block closes the gateway after both calls, before the final
        // check.
        try (LocalGateway gateway = new LocalGateway()) {
            // The gateway answers the full mtop API name, while the page passes only
            // getProductDetail, so the plugin has to reach this full name from the short one.
            gateway.answer("mtop.alibaba.intl.mobile.supplier.getProductDetail", "{\"subject\":\"Pump\"}");
            assertTrue(plugin.execute("doRequest", "{\"apiName\":\"getProductDetail\",\"params\":{\"prod_id\":\"1001\"}}", callback));
            // The first recorded call must contain the page's prod_id, and the call text serves as
            // the failure message.
            assertTrue(gateway.calls.get(0), gateway.calls.get(0).contains("\"prod_id\":\"1001\""));
            // an API that the gateway does not answer
            plugin.execute("doRequest", "{\"apiName\":\"getOfferDetail\",\"params\":{\"prod_id\":\"1001\"}}", callback);
        }
        // Expected: the answer body for the first call, then an error for the API the gateway does
        // not answer.
        assertEquals(Arrays.asList("{\"subject\":\"Pump\"}", "error"), answers);
    }
}
