/*
 * Sends HTTP GET and POST requests through one shared SpdyClient and turns the reply into a
 * Response, either read fully into a string or kept as an open stream. The two public execute
 * methods create statistics and hand off to the protected overloads, which call
 * internalExecuteRequest. On any Throwable they mark the statistics as downgraded and replay the
 * same request on the HTTP channel from ChannelPool. prepare runs before each request and
 * reapplies hostname verification, socket factory and timeouts from the SSLBuilder to the static
 * client. Timing, sizes and success flags are written into the given StatisticData as the request
 * moves along.
 */
package com.alibaba.intl.android.network.channel;

import android.os.Build;

import com.alibaba.intl.android.network.NetworkManager;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.io.ExceptionUtil;
import com.alibaba.intl.android.network.http.ssl.SSLBuilder;
import com.alibaba.intl.android.network.statistic.StatisticData;
import com.alibaba.intl.android.network.util.IOUtils;
import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;
import com.alibaba.intl.android.network.util.UrlUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import unnamed.FormBodyBuilder;
import unnamed.RequestBody;
import unnamed.ResponseBody;
import unnamed.SpdyClient;
import unnamed.SpdyHeaders;
import unnamed.SpdyRequest;
import unnamed.SpdyResponse;

/**
 * Spdy网络通道
 *
 */
public class SpdyChannel extends AbsRequestChannel {
    public static final String CHANNEL_NAME = "spdyChannel";
    /**
     * Static client shared by every request of this channel; getOkUrlFactory creates it on first
     * use and prepare reconfigures it on each call.
     */
    private static SpdyClient               sOkHttpClient   = null;
    private static SpdyChannel              INSTANCE        = new SpdyChannel();
    /**
     * getChannelName returns this value, while prepare looks up SSL and timeout settings under
     * CHANNEL_NAME, a different string.
     */
    private final String                    mChannelName    = "spdy";

    private SpdyChannel() {
        /* empty */
    }

    public static SpdyChannel getInstance() {
        return INSTANCE;
    }

    /**
     * Usable only when SPDY is enabled in NetHttpsConfigUtil and the device runs API level 16 or
     * higher.
     */
    @Override
    public boolean isAvailable() {
        return NetHttpsConfigUtil.isEnableSpdy() && Build.VERSION.SDK_INT > 15;
    }

    @Override
    public boolean isSupportDownloadStream(){
        return isAvailable();
    }

    @Override
    public Response executeRequest(String url, String method, Map<String, String> params, Map<String, String> headers,
                                   Map<String, File> files) throws ServerStatusException {
        return executeRequest(url, method, params, headers, files, newStatisticData(url));
    }

    @Override
    public Response executeRequestAsStream(String url, String method, Map<String, String> params, Map<String, String> headers,
                                           Map<String, File> files) throws ServerStatusException {
        return executeRequestAsStream(url, method, params, headers, files, newStatisticData(url));
    }

    /**
     * Any Throwable from the SPDY path lands here: the statistics record the downgrade and its
     * message, and the HTTP channel sends the request again in full-read mode. Its result or its
     * ServerStatusException reaches the caller. A non-2xx reply in this mode does not throw, so it
     * comes back as a Response with no downgrade.
     */
    @Override
    protected Response executeRequest(final String url, final String method, final Map<String, String> params,
                                      final Map<String, String> headers, final Map<String, File> files,
                                      StatisticData statisticsData) throws ServerStatusException {
        Response response = null;
        try {
            response = this.internalExecuteRequest(false, url, method, params, headers, files, statisticsData);
        } catch (Throwable e) {
            e.printStackTrace();
            statisticsData.isDowngradeRequest = true;
            statisticsData.downgradeReason = ExceptionUtil.getMessage(e);
            AbsRequestChannel channel = this.getDowngradeChannel(url);
             response = channel.handleChannelDowngrade(url, method, params, headers, files, statisticsData, false); //降级
        }
        return response;
    }

    /**
     * Same fallback as executeRequest, but stream mode throws on every non-2xx status, so a server
     * error status also causes a retry over the HTTP channel with streaming requested.
     */
    @Override
    protected Response executeRequestAsStream(final String url, final String method, final Map<String, String> params, final Map<String, String> headers, final Map<String, File> files, StatisticData statisticsData) throws ServerStatusException {
        Response response = null;
        try {
            response = this.internalExecuteRequest(true, url, method, params, headers, files, statisticsData);
        } catch (Throwable e) {
            e.printStackTrace();
            statisticsData.isDowngradeRequest = true;
            statisticsData.downgradeReason = ExceptionUtil.getMessage(e);
            AbsRequestChannel channel = this.getDowngradeChannel(url);
            response = channel.handleChannelDowngrade(url, method, params, headers, files, statisticsData, true); //降级
        }
        return response;
    }

    /**
     * Builds and runs one request synchronously. On success it returns a Response, and in
     * full-read mode it also does so for error statuses. It throws ServerStatusException 2001 on
     * IOException, and the HTTP status code for an error reply in stream mode.
     */
    private Response internalExecuteRequest(boolean isStream, String url, final String method, final Map<String, String> params,
                                            final Map<String, String> headers, final Map<String, File> files,
                                            StatisticData statisticsData) throws ServerStatusException {

        InputStream inputStream = null;
        // Must run before the request is built so the shared client carries the current SSL and
        // timeout settings.
        this.prepare();
        // Any method other than POST, matched case-insensitively, is sent as GET with params
        // folded into the URL.
        boolean isPost = "POST".equalsIgnoreCase(method);
        long requestSize = 0;
        if(isPost){
            statisticsData.abName = "spdypost";
        }else {
            statisticsData.abName = "spdyget";
            url = UrlUtil.buildGetUrl(url, params);
        }
        statisticsData.isRequestSuccess = false;
        try {
            // The size estimate starts from the URL length and adds the form body length for POST;
            // for example a 40-character URL with a 25-byte form body records 65.
            requestSize = url.length(); //预计高估
            long startTime = System.currentTimeMillis();
            SpdyRequest.Builder requestBuilder = new SpdyRequest.Builder();
            requestBuilder.url(url);
            requestBuilder.header("User-Agent", NetworkManager.getNetworkConfig().getUserAgent());
            if (headers != null && headers.size() > 0) {
                Set<String> keys = headers.keySet();
                if(keys != null){
                    for (String key : keys) {
                        requestBuilder.header(key, headers.get(key));
                    }
                }
            }
            if (isPost) {
                // A POST with null or empty params is sent through post(null) instead of an empty
                // form.
                if (params == null || params.size() == 0) {
                    requestBuilder.post(null);
                } else {
                    FormBodyBuilder formBuilder = new FormBodyBuilder();
                    Set<String> keys = params.keySet();
                    for (String key : keys) {
                        formBuilder.add(key, params.get(key));
                    }
                    RequestBody body = formBuilder.build();

                    //只记录参数数据大小，header以及boundry数据大小不算
                    requestSize += body.contentLength();
                    requestBuilder.post(body);
                }
            } else {
                requestBuilder.get();
            }
            // connectionTime covers only building the request, since it is taken before the call
            // runs; transmissionTime is later measured from this point to the end of reading.
            long connectionTime = System.currentTimeMillis();
            statisticsData.connectionTime = (connectionTime - startTime);
            statisticsData.requestSize = requestSize;
            SpdyRequest request = requestBuilder.build();
            // Executes synchronously on the calling thread.
            SpdyResponse okResponse = getOkHttpClient().newCall(request).execute();
            int statusCode = okResponse.code();
            ResponseBody responseBody = okResponse.body();
            // contentLength is narrowed to int; in full-read mode, values of 0 or less are
            // replaced later by the length of the decoded string.
            int byteSize = responseBody == null ? 0 : (int) responseBody.contentLength();
            Map<String, List<String>> responseHeaders = null;
            SpdyHeaders spdyHeaders = okResponse.headers();
            // Copies headers into a map of lists and replaces null values with empty lists; with
            // no headers the Response gets an empty map, never null.
            if(spdyHeaders != null && spdyHeaders.size() > 0){
                Set<String> keys = spdyHeaders.names();
                if(keys != null && keys.size() > 0){
                    responseHeaders = new HashMap<String, List<String>>(keys.size());
                    for(String key : keys){
                        List<String> value = spdyHeaders.get(key);
                        if(value == null){
                            value = Collections.emptyList();
                        }
                        responseHeaders.put(key, value);
                    }
                }
            }
            if(responseHeaders == null){
                responseHeaders = Collections.emptyMap();
            }
            // isRequestSuccess becomes true only on this branch; error statuses and exceptions
            // leave it false.
            if(okResponse.isSuccessful()){
                statisticsData.isRequestSuccess = true;
                Response response;
                inputStream = responseBody.byteStream();
                // In stream mode the caller owns inputStream and must close it, because the
                // finally block skips closing it.
                if(isStream){
                    response = new Response(statusCode, responseHeaders, byteSize, inputStream);
                }else{
                    String result = IOUtils.inputStream2String(inputStream, "UTF-8");
                    // Example: a reported length of 0 with a 120-character body records 120, a
                    // count of characters rather than bytes.
                    if(byteSize <= 0 && result != null){
                        byteSize = result.length();
                    }
                    response = new Response(statusCode, responseHeaders, byteSize, result);
                }
                statisticsData.transmissionTime = (System.currentTimeMillis() - connectionTime);
                statisticsData.responseSize = byteSize;
                return response;
            }else{
                // 4xx -- 5xx
                if(isStream){
                    // Closes the body before throwing; executeRequestAsStream catches the
                    // exception and downgrades.
                    if(responseBody != null){
                        IOUtils.close(responseBody.byteStream());
                    }
                    throw new ServerStatusException(statusCode, "Spdy Request getResponseCode[" + statusCode +"]");
                }else{
                    // Full-read mode returns the error body as the response text with the real
                    // status code, so the caller sees 4xx and 5xx replies as Responses, not
                    // exceptions.
                    inputStream = responseBody.byteStream();
                    String errorMsg = IOUtils.inputStream2String(inputStream);
                    Response response = new Response(statusCode, responseHeaders, byteSize, errorMsg);
                    statisticsData.transmissionTime = (System.currentTimeMillis() - connectionTime);
                    statisticsData.responseSize = byteSize;
                    return response;
                }
            }
        } catch (IOException e) {
            statisticsData.isRequestSuccess = false;
            // IO failures become status 2001 with the cause attached; the catch in the calling
            // execute method turns this into a downgrade.
            throw new ServerStatusException(2001, "IO Error", e);
        }finally{
            // In full-read mode the stream has been consumed or abandoned, so it is closed here on
            // every exit, exceptions included.
            if(!isStream){
                IOUtils.close(inputStream);
            }
        }
    }

    /**
     * Creates the shared client on first use; later calls return the same instance.
     */
    private SpdyClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            SpdyChannel.getOkUrlFactory();
        }
        return sOkHttpClient;
    }

    /**
     * 懒加载创建共享的客户端
     */
    private static synchronized void getOkUrlFactory() {
        if (sOkHttpClient == null) {
            synchronized (SpdyChannel.class) {
                sOkHttpClient = new SpdyClient();
            }
        }
    }

    /**
     * 预处理，进行一些配置
     */
    private void prepare() {
        if(sOkHttpClient == null){
            SpdyChannel.getOkUrlFactory();
        }
        // Settings are looked up under CHANNEL_NAME and applied to the static client, so they
        // affect every caller of this channel.
        SSLBuilder sslBuilder = NetworkManager.getSSLBuilder();
        sOkHttpClient.setHostnameVerifier(sslBuilder.getHostnameVerifierInstance(CHANNEL_NAME));
        sOkHttpClient.setSocketFactory(sslBuilder.getSocketFactoryInstance(CHANNEL_NAME));
        sOkHttpClient.setConnectTimeout(sslBuilder.getConnectionTimeoutMillis(CHANNEL_NAME), TimeUnit.MILLISECONDS);
        sOkHttpClient.setReadTimeout(sslBuilder.getReadTimeoutMillis(CHANNEL_NAME), TimeUnit.MILLISECONDS);
        sOkHttpClient.setWriteTimeout(sslBuilder.getWriteTimeoutMillis(CHANNEL_NAME), TimeUnit.MILLISECONDS);
    }

    /**
     * Uses the same gate as isAvailable, then NetHttpsConfigUtil decides per URL; a malformed URL
     * gives false.
     */
    @Override
    public boolean isSupportUrl(String urlStr) {
        boolean supportSpdy = NetHttpsConfigUtil.isEnableSpdy() && Build.VERSION.SDK_INT > 15;
        if(supportSpdy){
            try {
                URL url = new URL(urlStr);
                supportSpdy = NetHttpsConfigUtil.supportSpdy(url);
            } catch (MalformedURLException e) {
                supportSpdy = false;
            }
        }
        return supportSpdy;
    }

    /**
     * Every failure falls back to the HTTP channel, whatever the URL.
     */
    @Override
    public AbsRequestChannel getDowngradeChannel(String url) {
        return ChannelPool.getInstance().getHttpChannel();
    }

    @Override
    public String getChannelName() {
        return mChannelName;
    }
}
