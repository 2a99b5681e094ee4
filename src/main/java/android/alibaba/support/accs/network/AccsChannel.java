/*
 * Sends HTTP-style requests over an ACCS session and falls back to another channel when anything
 * goes wrong. executeRequest runs doAWCNRequest, which gets a session from SessionCenter, builds a
 * Request, sends it with a RequestCb, and then blocks on a CountDownLatch until a callback marks
 * the response finished. The callbacks fill a per-request LocalResponse, and the waiting thread
 * reads it once the latch is released. Failures mark the StatisticData as downgraded, keep the
 * most specific reason available, and pass the request to the downgrade channel. Stream requests
 * never reach the session and always take the downgrade path.
 */
package android.alibaba.support.accs.network;

import android.alibaba.support.accs.strategy.ConnStrategyCenter;
import android.alibaba.support.accs.util.AccsUtil;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.NoNetworkException;
import anet.channel.RequestCb;
import anet.channel.Session;
import anet.channel.SessionCenter;
import anet.channel.bytes.ByteArray;
import anet.channel.request.ByteArrayEntry;
import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;

import com.alibaba.android.intl.accs.interfaces.AccsInterface;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.channel.AbsRequestChannel;
import com.alibaba.intl.android.network.channel.ChannelPool;
import com.alibaba.intl.android.network.core.Response;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.io.ExceptionUtil;
import com.alibaba.intl.android.network.statistic.StatisticData;
import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;
import com.alibaba.intl.android.network.util.UrlUtil;
import com.pnf.dex2jar0;
import com.pnf.dex2jar3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.android.spdy.SpdyErrorException;

/**
 * Acts as a http -> accs channel to send http request
 */
public class AccsChannel extends AbsRequestChannel {
    /**
     * Seconds that doAWCNRequest waits on the latch for the response to finish before failing with
     * "RequestTimeOut".
     */
    public static final int REQUEST_TIME_OUT = 20;
    private static final String TRACK_TAG_GET = "accsget";
    private static final String TRACK_TAG_POST = "accspost";
    /**
     * Created eagerly at class initialization, so the constructor runs then and reads the
     * SourcingBase runtime context at that moment.
     */
    static AccsChannel sInstance = new AccsChannel();
    static final String TAG = AccsChannel.class.getSimpleName();
    /**
     * Passed to SessionCenter when getAwcnSession asks for a session.
     */
    private static final long DEFAULT_TIMEOUT = 8000;

    /**
     * These codes are stored as strings in downgradeReason: session lookup failure and no network
     * when the session is requested. The error text for an empty body carries the same number as
     * AE_NOT_RESPONSE.
     */
    public static final int AE_SESSION_ERROR = -9001;
    public static final int AE_NOT_RESPONSE = -9002;
    public static final int AE_NETWORK_ERROR = -9003;
    /**
     * Static but assigned by the constructor; it gates debug logging both in instance code and in
     * the static callback factory.
     */
    private static boolean isDebug;

    private final String mChannelName = "accs";
    /**
     * Set lazily by getDowngradeChannel to the pool's HTTP channel, unless setDowngradeChannel has
     * already replaced it.
     */
    private AbsRequestChannel mDowngradewChannel = null;

    private AccsChannel() {
        isDebug = SourcingBase.getInstance().getRuntimeContext().isDebug();
    }

    public static AccsChannel getInstance() {
        return sInstance;
    }

    @Override
    public String getChannelName() {
        return mChannelName;
    }

    @Override
    public boolean isAvailable() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Checks run from the config switch to the strategy state, and each must hold: ACCS
        // enabled, app bind successful, at least one strategy ip, and at least one server whose
        // last event was connected or authenticated.
        if (!NetHttpsConfigUtil.isEnableAccs()) {
            return false;
        }
        ConnStrategyCenter connStrategyCenter = ConnStrategyCenter.getInstance();
        if (!connStrategyCenter.isAccsBindAppSuccess()) {
            if (isDebug) {
                Log.d(TAG, "ACCS Serivice has not bind app success!!!");
            }
            return false;
        }

        if (!connStrategyCenter.hasAvailableStrategyIps()) {
            if (isDebug) {
                Log.d(TAG, "ACCS Serivice has not any available strategy IP!!!");
            }
            return false;
        }

        boolean result = connStrategyCenter.hasAvailableStragyServer();
        if (!result) {
            if (isDebug) {
                Log.d(TAG, "ACCS Serivice has not any available strategy server!!!");
            }
            return false;
        }

        return true;
    }

    @Override
    public boolean isSupportUrl(String url) {
        // Without an ACCS service instance, no URL is routed through this channel.
        AccsInterface accsService = AccsInterface.getInstance();
        if (accsService == null) {
            return false;
        }
        return accsService.isAccsRequestSupport(url);
    }

    @Override
    public boolean isSupportDownloadStream() {
        // Always false, which matches executeRequestAsStream sending every stream request to the
        // downgrade channel.
        return false;
    }

    @Override
    public AbsRequestChannel getDowngradeChannel(String url) {
        // The url argument does not affect the choice, so one channel serves all URLs.
        if (mDowngradewChannel == null) {
            mDowngradewChannel = ChannelPool.getInstance().getHttpChannel();
        }
        return mDowngradewChannel;
    }

    /**
     * Sets the channel used when a request through ACCS fails
     */
    public void setDowngradeChannel(AbsRequestChannel downgradeChannel) {
        mDowngradewChannel = downgradeChannel;
    }

    @Override
    public Response executeRequest(String url, String method, Map<String, String> params, Map<String, String> headers,
                                   Map<String, File> files) throws ServerStatusException {
        // Each public entry point creates fresh StatisticData for the url and delegates to the
        // protected overload.
        return executeRequest(url, method, params, headers, files, newStatisticData(url));
    }

    @Override
    public Response executeRequestAsStream(String url, String method, Map<String, String> params, Map<String, String> headers,
                                           Map<String, File> files) throws ServerStatusException {
        return executeRequestAsStream(url, method, params, headers, files, newStatisticData(url));
    }

    @Override
    protected Response executeRequest(String url, String method, Map<String, String> requestParams, Map<String, String> headerParams,
                                      Map<String, File> files, StatisticData statisticData) throws ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Any Throwable is caught here, including the ServerStatusException thrown for non-200
        // statuses. The request is then retried on the downgrade channel instead of the error
        // reaching the caller.
        try {
            return doAWCNRequest(url, method, requestParams, headerParams, files, statisticData);
        } catch (Throwable e) {
            e.printStackTrace();
            statisticData.isDowngradeRequest = true;
            // A specific reason already set inside doAWCNRequest, such as "RequestTimeOut", is
            // kept. The exception message is used only when no reason was recorded.
            if (statisticData.downgradeReason == null) {
                statisticData.downgradeReason = ExceptionUtil.getMessage(e);
            }
            // The false flag marks this as a non-stream request, unlike the stream path below.
            return handleChannelDowngrade(url, method, requestParams, headerParams, files, statisticData, false);
        }
    }

    @Override
    protected Response executeRequestAsStream(String url, String method, Map<String, String> requestParams, Map<String, String> headerParams,
                                              Map<String, File> files, StatisticData statisticData) throws ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        //not support download stream now
        statisticData.isDowngradeRequest = true;
        statisticData.downgradeReason = "NotSupportRequestAsStream";
        // Passes true as the stream flag; no ACCS session is ever requested for streams.
        return handleChannelDowngrade(url, method, requestParams, headerParams, files, statisticData, true);
    }

    //send HTTP request to Server through ACCS channel
    private Response doAWCNRequest(String url, String method, Map<String, String> requestParams, Map<String, String> headerParams,
                                   Map<String, File> files, StatisticData statisticData) throws Exception {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);

        // Only a case-insensitive "Get" counts as GET, so any other method string, for example
        // "PUT", is sent as POST. For GET the parameters are folded into the query string here,
        // and the same map still goes through the body step below.
        boolean isPost = true;
        if ("Get".equalsIgnoreCase(method)) {
            isPost = false;
            url = UrlUtil.buildGetUrl(url, requestParams);
        }

        //Get connection
        long startTimeStamp = System.currentTimeMillis();
        long endTimeStamp;
        int requestSize;
        Session awcnSession = null;
        //1. Get AWCNSession
        try {
            // connectionTime covers only this session lookup, measured between the timestamps
            // taken around it.
            awcnSession = getAwcnSession();
        } catch (NoNetworkException netEx) {
            // A missing network is rethrown as SpdyErrorException carrying AE_NETWORK_ERROR. Other
            // lookup failures keep their own exception but record AE_SESSION_ERROR.
            statisticData.downgradeReason = String.valueOf(AE_NETWORK_ERROR);
            throw new SpdyErrorException("NoNetwork for awcn ", netEx, AE_NETWORK_ERROR);
        } catch (Exception ex) {
            if (isDebug) {
                Log.d(TAG, "get AWCNSession error--->>", ex);
            }
            statisticData.downgradeReason = String.valueOf(AE_SESSION_ERROR);
            throw ex;
        }

        endTimeStamp = System.currentTimeMillis();
        statisticData.connectionTime = endTimeStamp - startTimeStamp;


        //http request builder
        Request.Builder builder = new Request.Builder();
        builder.setUrl(url);

        String requestMethod = "GET";
        if (isPost) {
            requestMethod = "POST";
        }
        builder.setMethod(requestMethod);
        if (isDebug) {
            Log.d(TAG, "doAWCNRequest--->>method: " + requestMethod + ", requestUrl: " + url);
        }

        // Body
        byte[] body = null;
        // Empty encoded parameters produce no body at all. If UTF-8 is rejected, the platform
        // default charset is used instead.
        if (requestParams != null) {
            String params = AccsUtil.getEncodedParams(requestParams);
            try {
                if (!TextUtils.isEmpty(params)) {
                    body = params.getBytes("UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                if (isDebug) {
                    Log.d(TAG, "doAWCNRequest handle body error---->>>", e);
                }
                body = params.getBytes();
            }

        }
        // Fallback size estimate that adds characters and bytes: a 40-character URL with a 60-byte
        // body gives 100. It is reported only when the library's own sent size is not positive.
        requestSize = url.length();
        if (body != null) {
            requestSize += body.length;
            ByteArrayEntry entry = new ByteArrayEntry(body);
            builder.setBody(entry);
        }

        // Headers
        boolean hasContentType = false;
        Map<String, String> headers = headerParams;
        if (headers != null) {
            Set<String> set = headers.keySet();
            for (String key : set) {
                // The match is exact and case-sensitive, so only the lowercase key "content-type"
                // stops the form-urlencoded default below from being passed as well.
                if (!hasContentType && "content-type".equals(key)) {
                    hasContentType = true;
                }
                builder.K(key, headers.get(key));
            }
        }

        if (!hasContentType) {
            builder.K("content-type", "application/x-www-form-urlencoded");
        }

        Request request = builder.M();

        // Created fresh for each request. The callbacks write it from the library's threads, and
        // this thread reads it only after the latch is released or the wait ends.
        LocalResponse localResponse = new LocalResponse(url, null);
        InterruptedException throwable = null;
        //synchronize
        final CountDownLatch syncLatch = new CountDownLatch(1);
        // The latch count is one, so whichever comes first, onDataReceive with fin or onFinish,
        // releases the wait; a later countDown has no effect.
        RequestCb cb = newRequestCb(localResponse, syncLatch);
        awcnSession.F(request, cb);
        try {
            // await returns false after REQUEST_TIME_OUT seconds without a release, which becomes
            // an exception tagged "RequestTimeOut".
            if (!syncLatch.await(REQUEST_TIME_OUT, TimeUnit.SECONDS)) {
                statisticData.downgradeReason = "RequestTimeOut";
                throw new Exception("RequestTimeOut");
            }
        } catch (InterruptedException ex) {
            // An interruption is fatal only when the callbacks have not yet marked the response
            // finished; otherwise the finished response is processed below.
            throwable = ex;
        }

        if (throwable != null && !localResponse.isFin) {
            statisticData.downgradeReason = "RequestTimeOut";
            throw throwable;
        }

        // status stays -1 unless onResponseCode ran, so a request that never got a status fails
        // here as "Accs response code -1". Any status other than 200, including other 2xx codes,
        // is treated as a failure.
        if (localResponse.status != 200) {
            statisticData.downgradeReason = "Accs response code " + localResponse.status;
            throw new ServerStatusException(localResponse.status, statisticData.downgradeReason);
        }

        // Measured from the end of session lookup, so it covers building, sending and waiting.
        statisticData.transmissionTime = System.currentTimeMillis() - endTimeStamp;
        if (isDebug) {
            Log.d(TAG, "response.status: " + localResponse.status + " ,transmissionTime: "
                    + statisticData.transmissionTime + ", connectionTime: " + statisticData.connectionTime);
        }

        //get result data
        if (localResponse.writer != null) {
            // recvSize is the count of buffered bytes taken before decoding. Decoding tries UTF-8
            // first and falls back to the platform default charset.
            localResponse.recvSize = localResponse.writer.size();
            try {
                localResponse.body = localResponse.writer.toString("UTF-8");
            } catch (Exception e) {
                localResponse.body = localResponse.writer.toString();
            }

            // Release the buffer
            try {
                localResponse.writer.close();
            } catch (Throwable throwable1) {
                throwable1.printStackTrace();
            }
            // Cleared so that the LocalResponse no longer holds the buffer.
            localResponse.writer = null;
        }

        // This also catches the case where no data callback ran and writer stayed null.
        if (TextUtils.isEmpty(localResponse.body)) {
            if (isDebug) {
                Log.d(TAG, "accs error -9002");
            }
            statisticData.downgradeReason = "accs error -9002";
            throw new Exception("accs error -9002");
        }

        if (isDebug) {
            Log.d(TAG, "doAWCNRequest body:" + localResponse.body);
        }

        statisticData.isRequestSuccess = true;
        // The size reported by the library in onFinish is preferred; the local estimate is used
        // only when that size is zero or negative.
        if (localResponse.reqSize <= 0) {
            statisticData.requestSize = requestSize;
        } else {
            statisticData.requestSize = localResponse.reqSize;
        }
        statisticData.responseSize = localResponse.recvSize;
        // abName tags the statistics as an ACCS GET or an ACCS POST.
        if (isPost) {
            statisticData.abName = TRACK_TAG_POST;
        } else {
            statisticData.abName = TRACK_TAG_GET;
        }

        //getResponseData
        return new Response(localResponse.status, localResponse.headers, localResponse.body);
    }


    /**
     * The callbacks share state only through the given LocalResponse and latch. A null data chunk
     * still creates the buffer and counts a segment, and a null statistic leaves reqSize at 0.
     */
    private static RequestCb newRequestCb(final LocalResponse localResponse, final CountDownLatch syncLatch) {
        return new RequestCb() {
            @Override
            public void onResponseCode(int httpStatusCode, Map<String, List<String>> responseHeader) {
                dex2jar3.b(dex2jar3.a() ? 1 : 0);
                localResponse.status = httpStatusCode;
                localResponse.headers = responseHeader;
                if (isDebug) {
                    Log.d(TAG, "onResponseCode--->httpStatusCode: " + httpStatusCode + ", responseHeader: " + responseHeader);
                }
            }

            @Override
            public void onDataReceive(ByteArray data, boolean fin) {
                dex2jar3.b(dex2jar3.a() ? 1 : 0);
                byte[] bodyData = null;
                int dataLength = 0;
                if (data != null) {
                    dataLength = data.e();
                    bodyData = data.c();
                }

                // The buffer is created on the first data callback, sized to that chunk's length,
                // and grows as later chunks are written.
                if (localResponse.writer == null) {
                    localResponse.writer = new ByteArrayOutputStream(dataLength);
                }

                if (bodyData != null) {
                    localResponse.writer.write(bodyData, 0, dataLength);
                }

                // tcpSegment counts data callbacks, including those that carried no data.
                localResponse.tcpSegment++;
                localResponse.isFin = fin;
                // Releases the waiting thread as soon as the final chunk arrives, without waiting
                // for onFinish.
                if (fin) {
                    if (isDebug) {
                        Log.d(TAG, "onDataReceive--->dataLength: " + localResponse.writer.size());
                    }
                    //countDown
                    if (syncLatch != null) {
                        syncLatch.countDown();
                    }
                }
            }

            @Override
            public void onFinish(int errorCode, String msg, RequestStatistic rs) {
                dex2jar3.b(dex2jar3.a() ? 1 : 0);
                // onFinish also sets isFin and counts down, so a request that ends without a final
                // chunk still wakes the caller. The caller then fails on the status check or the
                // empty-body check.
                localResponse.reqSize = rs != null ? rs.sendDataSize : 0;
                localResponse.isFin = true;
                if (isDebug) {
                    Log.d(TAG, "onFinish--->statusCode: " + errorCode + ", msg: " + msg + ", rs: " + rs);
                }

                //countDown
                if (syncLatch != null) {
                    syncLatch.countDown();
                }
            }
        };
    }

    /**
     * The session is always requested for the same fixed gateway address, whatever the request
     * URL. SessionCenter failures, including NoNetworkException, propagate to doAWCNRequest.
     */
    private static Session getAwcnSession() throws Exception {
        if (isDebug) {
            AccsUtil.d("getAwcnSession-->u:", "https://gateway.example");
        }
        return SessionCenter.getInstance().getThrowsException("https://gateway.example", DEFAULT_TIMEOUT);
    }

    //temp response data
    static class LocalResponse {
        /**
         * Set by either callback; doAWCNRequest uses it to tell a finished response from an
         * interrupted wait.
         */
        boolean isFin = false;
        public String url;
        public String body = null;
        public int tcpSegment = 0;
        public long reqSize = 0;
        public long recvSize = 0;
        public int status = -1;
        public ByteArrayOutputStream writer = null;
        Map<String, List<String>> headers = null;

        public LocalResponse(String url, String unused) {
            this.url = url;
        }
    }
}
