package com.alibaba.intl.android.network.http2.observable;

import android.text.TextUtils;

import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.network.channel.AbsRequestChannel;
import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.proxy.InvokeSignature;
import com.alibaba.intl.android.network.http2.mechanism.Http2MechanismCenter;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the generated API workers: turns call arguments into request parameters, fills path
 * placeholders, signs the request, sends it over the request channels (with the interceptors of
 * InterceptorCenter) and maps the answer onto the result type. Gateway (mtop) calls are handed to
 * MtopClient.
 */
public class BaseApiWorker {

    /** Name of the signature parameter added to a signed request. */
    public static final String KEY_SIGNATURE = "_aop_signature";

    private static final String ENCODE_NONE = "none";
    private static final String SIGN_PATH_START = "param2";
    private static final Pattern PATH_PLACEHOLDER = Pattern.compile("\\{([^}/]+)\\}");

    /**
     * Adds one argument. A File goes to files; null is left out; text, numbers and booleans are
     * written as text, other objects as JSON. originalParams keeps the text before encoding, params
     * the text to send, URL-encoded in the given charset unless encode is empty or "none".
     */
    protected void parseParams(String name, Object value, String encode, Map<String, ? super String> params,
                               Map<String, ? super String> originalParams, Map<String, ? super File> files) {
        if (TextUtils.isEmpty(name) || value == null) {
            return;
        }
        if (value instanceof File) {
            if (files != null) {
                files.put(name, (File) value);
            }
            return;
        }
        String text;
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum) {
            text = String.valueOf(value);
        } else {
            text = JsonMapper.getJsonString(value);
        }
        if (text == null) {
            return;
        }
        if (originalParams != null) {
            originalParams.put(name, text);
        }
        String sent = text;
        if (!TextUtils.isEmpty(encode) && !ENCODE_NONE.equalsIgnoreCase(encode)) {
            try {
                sent = URLEncoder.encode(text, encode);
            } catch (UnsupportedEncodingException e) {
                sent = text;
            }
        }
        if (params != null) {
            params.put(name, sent);
        }
    }

    /**
     * Fills each {name} placeholder of the url with the URL-encoded parameter of that name, and
     * takes that parameter out of params (callers pass a copy).
     */
    protected String parseUrlByParams(String url, Map<String, ?> params) throws Exception {
        if (url == null || params == null || url.indexOf('{') < 0) {
            return url;
        }
        Matcher matcher = PATH_PLACEHOLDER.matcher(url);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String key = matcher.group(1);
            Object removed = params.remove(key);
            String value = removed == null ? null : String.valueOf(removed);
            String replacement = value == null ? matcher.group(0) : URLEncoder.encode(value, "UTF-8");
            matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * Hook for a worker to change the request once it is built; runs the registered request
     * interceptors.
     */
    protected void doOnRequestBuildSucceed(Request request) throws Exception {
        InterceptorCenter.getInstance().handleRequestInterceptor(request);
    }

    /**
     * Sends the request and maps the answer onto clazz (Response gives the answer itself, String
     * the body). A failure that is no InvokeException or ServerStatusException comes back as
     * InvokeException -1.
     */
    protected <T> T executeRequest(Class<T> clazz, InvokeSignature signature, String encryptCode, Request request)
            throws InvokeException, ServerStatusException {
        try {
            return executeRequestWithThrowable(clazz, signature, encryptCode, request);
        } catch (InvokeException | ServerStatusException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new InvokeException(-1, String.valueOf(e.getMessage()), e);
        }
    }

    /**
     * As executeRequest, but lets unchecked failures pass. A failure that a throwable handler of
     * InterceptorCenter asks to retry is sent once more while the request allows it.
     */
    protected <T> T executeRequestWithThrowable(Class<T> clazz, InvokeSignature signature, String encryptCode,
                                                Request request) throws InvokeException, ServerStatusException {
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            throw new InvokeException(1003, "request has no url");
        }
        signRequest(signature, request);
        InterceptorCenter center = InterceptorCenter.getInstance();
        center.addRequestDefaultHeaders(request);
        Response response;
        while (true) {
            try {
                response = obtainChannel().request(request);
                response = center.handleRequestResponse(request, response);
                break;
            } catch (ServerStatusException | IOException e) {
                boolean retry = center.handleRequestThrowable(request, e) && !request.isRetryRequest();
                if (!retry) {
                    if (e instanceof ServerStatusException) {
                        throw (ServerStatusException) e;
                    }
                    throw new InvokeException(1004, String.valueOf(e.getMessage()), e);
                }
                request.setRequestRetry(true);
                if (!request.isRequestCanRetry()) {
                    throw new InvokeException(1004, String.valueOf(e.getMessage()), e);
                }
            }
        }
        return parseResponse(clazz, response);
    }

    /**
     * Maps a channel's answer onto clazz: a status other than 2xx throws ServerStatusException with
     * the body as message; Response gives the answer itself, String the body, anything else the
     * body read as JSON (InvokeException 1005 when it doesn't fit).
     */
    @SuppressWarnings("unchecked")
    protected <T> T parseResponse(Class<T> clazz, Response response) throws InvokeException, ServerStatusException {
        if (response == null) {
            throw new InvokeException(1004, "no response");
        }
        if (clazz != null && Response.class.isAssignableFrom(clazz)) {
            return (T) response;
        }
        int code = response.getStatusCode();
        if (code / 100 != 2) {
            throw new ServerStatusException(code, response.getBody());
        }
        if (clazz == null || void.class.equals(clazz) || Void.class.equals(clazz)) {
            return null;
        }
        String body = response.getBody();
        if (String.class.equals(clazz)) {
            return (T) body;
        }
        if (body == null || body.length() == 0) {
            return null;
        }
        try {
            return JsonMapper.json2pojo(body, clazz);
        } catch (IOException | RuntimeException e) {
            throw new InvokeException(1005, "json2pojo error: " + e.getMessage(), e);
        }
    }

    /** Sends a gateway call through MtopClient and maps its answer onto clazz. */
    protected <T> T executeMtopRequest(MtopRequestWrapper requestWrapper, Class<T> clazz) throws MtopException {
        return MtopClient.syncRequest(requestWrapper, clazz);
    }

    /**
     * Signs the built request, as executeRequest does before sending it.
     */
    protected void signature(Request request, InvokeSignature signature, String encryptCode) {
        if (request != null) {
            signRequest(signature, request);
        }
    }

    /**
     * Hands a received answer to the registered response handlers, which may replace it.
     */
    protected Response doOnResponseReceiveSucceed(Request request, Response response) throws IOException {
        return InterceptorCenter.getInstance().handleRequestResponse(request, response);
    }

    private AbsRequestChannel obtainChannel() {
        if (Http2MechanismCenter.get().getDowngradeMechanism().isDowngraded()) {
            return ChannelPool.getInstance().getHttpChannel();
        }
        return ChannelPool.getInstance().getChannel();
    }

    /**
     * Signs the part of the address from "param2" on (the signature address of a quake request)
     * with its parameters, and adds the signature to the sent parameters.
     */
    private void signRequest(InvokeSignature signature, Request request) {
        if (signature == null) {
            return;
        }
        String url = request.isQuake() && request.getSignatureUrl() != null ? request.getSignatureUrl() : request.getUrl();
        int pos = url.indexOf(SIGN_PATH_START);
        if (pos < 0) {
            return;
        }
        String path = url.substring(pos);
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        HashMap<String, String> signParams = new HashMap<>();
        HashMap<String, String> source = request.isQuake() && request.getParameters4Signature() != null
                ? request.getParameters4Signature() : request.getParameters();
        if (source != null) {
            for (Iterator<Map.Entry<String, String>> it = source.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                if (entry.getKey() != null && entry.getValue() != null && !KEY_SIGNATURE.equals(entry.getKey())) {
                    signParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String sign = signature.signature(path, signParams, true);
        if (TextUtils.isEmpty(sign)) {
            return;
        }
        HashMap<String, String> params = request.getParameters();
        if (params == null) {
            params = new HashMap<>();
            request.setParameters(params);
        }
        params.put(KEY_SIGNATURE, sign);
        request.afterRequestSignature(path, sign);
    }
}
