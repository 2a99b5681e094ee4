/*
 * Plays a prefetch of a server-rendered page through SSRPageEarlyNetworkCallback. A hand-built
 * interceptor chain supplies one Recorder for the network side, and a second Recorder stands for
 * the page's own request. The status arrives before the page joins through
 * mergeRealRequestCallback, while both body chunks and the finish arrive after it. The page's
 * Recorder must then see the status first, each chunk in order, and the finish last.
 */
package android.alibaba.support.hybird.ssrpage.core.interceptor;

import static org.junit.Assert.assertEquals;

import com.alibaba.icbu.app.seller.app.MainAppStartTest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page's own request that joins a prefetch of the same page gets the prefetch's whole answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainAppStartTest.ConsentedMainApp.class)
public class SSRPageEarlyNetworkCallbackTest {

    /** Writes down what a request's callback is told, in order. */
    private static class Recorder implements Callback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onResponseCode(int code, Map<String, List<String>> headers) {
            events.add("code " + code);
        }

        @Override
        public void onDataReceiveSize(int index, int total, ByteArray data) {
            events.add("data " + new String(data.c(), StandardCharsets.UTF_8));
        }

        @Override
        public void onFinish(DefaultFinishEvent event) {
            events.add("finish " + event.getHttpCode());
        }
    }

    @Test
    public void aPageJoiningAfterTheStatusArrivedGetsTheStatusBeforeTheBody() {
        Recorder network = new Recorder();
        // Only callback() returns something real here; request() and proceed() return null, so the
        // path under test must get by without a real request or a forwarded call.
        Interceptor.Chain chain = new Interceptor.Chain() {
            @Override
            public Request request() {
                return null;
            }

            @Override
            public Callback callback() {
                return network;
            }

            @Override
            public Future proceed(Request request, Callback callback) {
                return null;
            }
        };
        SSRPageEarlyNetworkCallback prefetch = new SSRPageEarlyNetworkCallback(chain, "https://m.host/p/shoe.html");
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Content-Type", Collections.singletonList("text/html"));
        // The status and headers reach the prefetch before any page has joined, so the prefetch
        // has to keep them in order to replay them later.
        prefetch.onResponseCode(200, headers);

        Recorder page = new Recorder();
        // The page joins here, with null as the second argument; every event sent to the prefetch
        // from now on must also reach the page.
        prefetch.mergeRealRequestCallback(page, null);
        prefetch.onDataReceiveSize(1, 0, ByteArray.i("<html>".getBytes(StandardCharsets.UTF_8)));
        prefetch.onDataReceiveSize(2, 0, ByteArray.i("</html>".getBytes(StandardCharsets.UTF_8)));
        prefetch.onFinish(new DefaultFinishEvent(200));

        // Code 200 must come first even though it arrived before the merge; a page that misses the
        // status, or gets it after the body, fails here.
        assertEquals("[code 200, data <html>, data </html>, finish 200]", page.events.toString());
    }
}
