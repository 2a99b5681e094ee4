package com.cyrarex.kakalib.util;

import android.taobao.apirequest.ApiConnector;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

/**
 * Reads the text of an address through the app's request manager.
 */
public class HttpPostUtils {

    /**
     * GETs the address with the parameters added to its query and the headers sent, and gives
     * back the answer as UTF-8 text. A non-2xx answer throws HttpResponseException with its
     * status; a failed transfer throws IOException.
     */
    public static String getUrlContent(String url, Map<String, String> params, Map<String, String> headers)
            throws HttpResponseException, ClientProtocolException, IOException {
        ApiProperty property = new ApiProperty();
        property.setConnectionHeader(headers);
        ApiResult result = ApiRequestMgr.getInstance().syncConnect(withQuery(url, params), property);
        if (result.resultCode == ApiConnector.ERR_NETWORK || result.resultCode == ApiConnector.ERR_CANCELLED) {
            throw new IOException(result.description);
        }
        if (!result.isSuccess()) {
            throw new HttpResponseException(result.resultCode, result.description);
        }
        return result.bytedata == null ? "" : new String(result.bytedata, "UTF-8");
    }

    private static String withQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() == null || e.getValue() == null) {
                continue;
            }
            sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            sep = '&';
        }
        return sb.toString();
    }
}
