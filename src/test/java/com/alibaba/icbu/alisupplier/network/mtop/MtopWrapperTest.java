/*
 * Two checks on gateway calls. The first sends an asynchronous request to a LocalGateway that
 * answers one api with fixed JSON. It waits until the listener holds a response, then checks that
 * the response succeeded and arrived on the main looper's thread. The second points the gateway at
 * an unusable URL and makes a synchronous call. It checks for a network-error response with no
 * headers, restores the URL, and then looks for the monitor's UTTracker log line naming the api
 * and the error code.
 */
package com.alibaba.icbu.alisupplier.network.mtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.icbu.app.seller.app.LocalGateway;
import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopSetting;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The program's gateway calls: where an asynchronous answer is heard, and what the monitor reports of a call that got no answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class MtopWrapperTest {

    @Test
    public void anAsynchronousAnswerReachesTheListenerOnTheMainThread() throws Exception {
        // These are holders, because the anonymous listener can only capture effectively final
        // locals and must hand both values back to the test.
        AtomicReference<MtopResponse> answer = new AtomicReference<>();
        AtomicReference<Thread> heardOn = new AtomicReference<>();
        // Try-with-resources closes the gateway before the assertions run, so they read only what
        // the listener stored.
        try (LocalGateway gw = new LocalGateway().answer("mtop.seller.test.echo", "{\"n\":1}")) {
            // The api name and version must match what the gateway was told to answer, or no
            // success comes back.
            MtopWrapper.asyncRequestMtop(null, new JSONObject().put("api", "mtop.seller.test.echo").put("v", "1.0"), false,
                    new MtopWrapper.SimpleMTOPlistener() {
                        @Override
                        public void onFinish(int requestCode, MtopResponse response, Object context) {
                            heardOn.set(Thread.currentThread());
                            answer.set(response);
                        }
                    });
            // LocalGateway.await waits for the condition; a false result (no answer in time) fails
            // the test here.
            assertTrue(LocalGateway.await(() -> answer.get() != null));
        }
        assertTrue(answer.get().isApiSuccess());
        // Whatever thread sent the request, the callback must run on the main looper's thread.
        assertEquals(Looper.getMainLooper().getThread(), heardOn.get());
    }

    @Test
    public void aCallThatGotNoAnswerIsReportedWithItsError() throws Exception {
        // This is no reachable address, so the call cannot get an answer and has to end in a
        // network error.
        MtopSetting.setGatewayUrl("no gateway");
        try {
            MtopResponse response = MtopWrapper.syncRequestMtopWithRequestParamMap(null,
                    "{\"api\":\"mtop.seller.test.echo\",\"v\":\"1.0\"}", new HashMap<>(), false, false);
            assertTrue(response.isNetworkError());
            // A call that got no answer carries an empty header map, not a missing one; otherwise
            // isEmpty would throw.
            assertTrue(response.getHeaderFields().isEmpty());
        } finally {
            // Cleared in finally so that later tests see the default gateway even when an
            // assertion above fails.
            MtopSetting.setGatewayUrl(null);
        }
        // The monitor's report goes to the log under the tag UTTracker. The check needs the api
        // name and the error code in the same message.
        assertTrue(ShadowLog.getLogsForTag("UTTracker").stream().anyMatch(hit -> hit.msg.contains("mtop.seller.test.echo")
                && hit.msg.contains("errorCode=ANDROID_SYS_NETWORK_ERROR")));
    }
}
