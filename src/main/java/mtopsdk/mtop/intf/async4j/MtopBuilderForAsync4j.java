/*
 * Extends MtopBuilder so that, when polling is enabled, asyncRequest puts an Async4jInterceptor in
 * front of the registered listener and tags the request with the "m-async" trade header before
 * sending. enablePolling must be called before asyncRequest, and cancelRequest only has an effect
 * after such an intercepted request.
 */
package mtopsdk.mtop.intf.async4j;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.DefaultMtopCallback;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopBuilderForAsync4j extends MtopBuilder {
    private Async4jInterceptor interceptor;
    private boolean enablePolling;

    public MtopBuilderForAsync4j(MtopRequest mtopRequest, String ttid) {
        super(mtopRequest, ttid);
    }

    public MtopBuilderForAsync4j(IMTOPDataObject mtopData, String ttid) {
        super(mtopData, ttid);
    }

    @Override
    public ApiID asyncRequest() {
        if (enablePolling) {
            // Must run before super.asyncRequest so the interceptor, not the caller's listener,
            // receives the response.
            intercept();

            Map<String, String> headers = new HashMap<>();
            headers.put(Async4jInterceptor.ASYNC4J_HEADER_KEY, Async4jInterceptor.ASYNC4J_REQUEST_TRADE);
            super.headers(headers);
        }

        return super.asyncRequest();
    }

    private void intercept() {
        interceptor = new Async4jInterceptor();
        interceptor.setOriginalRequest(request);
        interceptor.setTtid(mtopProp.ttid);
        // The current listener must be a DefaultMtopCallback or this cast throws; it becomes the
        // final target once polling ends.
        interceptor.setCallback((DefaultMtopCallback) listener);

        listener = interceptor;
    }

    public void cancelRequest() {
        // Without an intercepted asyncRequest there is no interceptor, and the call does nothing.
        if (interceptor != null) {
            interceptor.cancelPolling();
        }
    }

    public void enablePolling(boolean enable) {
        enablePolling = enable;
    }
}
