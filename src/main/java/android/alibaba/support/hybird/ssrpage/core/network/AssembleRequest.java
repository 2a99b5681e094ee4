package android.alibaba.support.hybird.ssrpage.core.network;

import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;

import java.util.Map;

import anetwork.channel.Request;
import anetwork.channel.entity.RequestImpl;

/**
 * Builds the network request of a page url; the given entries go along as request headers, where
 * the page interceptors look for their flags.
 */
public class AssembleRequest {

    public static Request assemble(String tag, String url, Map<String, String> headers) {
        RequestImpl request = new RequestImpl(url);
        request.setFollowRedirects(true);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        SSRPageLogUtil.d(tag, "assemble request " + url);
        return request;
    }
}
