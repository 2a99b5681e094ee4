/*
 * Feeds one stream chunk into the network plugin's private sendStreamData through reflection and
 * checks what the page receives. A callback collects each NetworkModuleResult, and the test waits
 * for the first one. That result must have status receiveData and carry the chunk's JSON data
 * unchanged, with null passed as the String argument, the case the test is named for.
 */
package com.alibaba.intl.android.container.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;
import com.alibaba.intl.android.container.base.NetworkModuleResult;
import com.alibaba.intl.android.container.base.NetworkModuleResultCallback;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.taobao.tao.stream.MtopStreamResponse;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A received stream chunk reaches the page with its data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class NetworkModulePluginTest {

    @Test
    public void chunkWithoutStatisticsKeepsItsData() throws Exception {
        // A copy-on-write list, because results may be added from another thread while the test
        // polls.
        List<NetworkModuleResult> results = new CopyOnWriteArrayList<>();
        NetworkModuleResultCallback callback = new NetworkModuleResultCallback() {
            @Override
            public void sendResult(NetworkModuleResult result) {
                results.add(result);
            }

            // Plain Result answers are ignored; only the NetworkModuleResult overload is
            // collected.
            @Override
            public void sendResult(Result result) {
            }
        };
        MtopStreamResponse chunk = new MtopStreamResponse();
        chunk.api = "mtop.test.stream";
        chunk.v = "1.0";
        chunk.currentId = "0";
        // The chunk's bytes are a JSON object whose data field should reach the page as it is.
        chunk.bytedata = "{\"data\":{\"text\":\"hello\"}}".getBytes(StandardCharsets.UTF_8);
        // sendStreamData is private, so it is looked up by its exact parameter types and opened
        // with setAccessible.
        Method sendStreamData = NetworkModulePlugin.class.getDeclaredMethod("sendStreamData",
                ResultCallback.class, MtopStreamResponse.class, String.class);
        sendStreamData.setAccessible(true);

        sendStreamData.invoke(new NetworkModulePlugin(), callback, chunk, null);

        // Delivery may be asynchronous, so the test waits through LocalGateway.await until a
        // result is present, and that wait must report true.
        assertTrue(LocalGateway.await(() -> !results.isEmpty()));
        JSONObject answer = results.get(0).getData();
        assertEquals("receiveData", answer.getString("status"));
        assertEquals("hello", answer.getJSONObject("data").getString("text"));
    }
}
