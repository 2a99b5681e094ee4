/*
 * Sends a single asynchronous request as soon as it is constructed; the request is built by
 * `AssembleRequest` and carries the prefetch and intercept header flags. No listener is passed, so
 * the response is not seen here, and constructing the object is the whole operation.
 */
package android.alibaba.support.hybird.ssrpage.core.prefetch;

import android.alibaba.support.hybird.ssrpage.core.network.AssembleRequest;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.degrade.DegradableNetwork;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.HashMap;
import java.util.Map;

public class SSRPageEarlyNetwork {
    public SSRPageEarlyNetwork(String url) {
        Network network = new DegradableNetwork(SourcingBase.getInstance().getApplicationContext());
        network.asyncSend(assembleRequest(url),null, null, null);
    }

    private Request assembleRequest(String url) {
        Map<String, String> map = new HashMap<>();
        map.put("REQUEST_FLAG_SSR_PAGE_PREFETCH", "1");// 这个字段表明这个请求是提前下发的，需要做提前下发的预处理。
        // Header flag marking the request as one that interceptors may act on.
        map.put("REQUEST_FLAG_ENABLE_INTERCEPT", "1");
        Request request = AssembleRequest.assemble("SSRPageEarlyNetwork", url, map);
        return request;
    }
}
