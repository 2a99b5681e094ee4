package com.alibaba.intl.android.mtop;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.intl.android.mtop.login.LoginContextProvider;
import com.alibaba.intl.android.mtop.login.LoginInfo;
import com.alibaba.intl.android.mtop.monitor.MtopRequestMonitor;
import com.alibaba.intl.android.mtop.statistic.MtopStatisticData;
import com.alibaba.intl.android.mtop.statistic.StatisticMtopStreamListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.stream.IMtopStreamListener;
import com.taobao.tao.stream.MtopBaseStreamEvent;
import com.taobao.tao.stream.MtopStreamErrorEvent;
import com.taobao.tao.stream.MtopStreamFinishEvent;
import com.taobao.tao.stream.MtopStreamResponse;

import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * The app's gateway client. {@link #init} sets up the gateway instance from the runtime settings;
 * requests are described by {@link MtopRequestWrapper} and carried out through the gateway SDK,
 * with the session of the signed-in account, and each finished call is reported to the
 * {@link MtopRequestMonitor}.
 */
public class MtopClient {

    private static final String TAG = "MtopClient";

    private static final ExecutorService STREAM_EXECUTOR = Executors.newCachedThreadPool();

    private static volatile Context sAppContext;
    private static volatile MtopRuntime sMtopRuntime;
    private static volatile LoginContextProvider sLoginContextProvider;
    private static volatile boolean sEnableNetworkPacket;

    /**
     * Keeps the application context and the runtime, and points the gateway instance at the
     * runtime's ttid, environment and app version. A null runtime means the defaults.
     */
    public static synchronized void init(Context context, MtopRuntime runtime) {
        if (runtime == null) {
            runtime = new MtopRuntime();
        }
        Context appContext = context == null ? null : context.getApplicationContext();
        sAppContext = appContext != null ? appContext : context;
        sMtopRuntime = runtime;
        InternalMtopUtil.ennableDebug(runtime.enablePrintLog);

        Mtop mtop = Mtop.instance(Mtop.Id.INNER, sAppContext, runtime.ttid);
        mtop.switchEnvMode(toEnvMode(runtime.envMode));
        MtopSetting.setAppVersion(Mtop.Id.INNER, runtime.appVersion);
    }

    private static EnvModeEnum toEnvMode(int envMode) {
        switch (envMode) {
            case 1:
                return EnvModeEnum.PREPARE;
            case 2:
                return EnvModeEnum.TEST;
            default:
                return EnvModeEnum.ONLINE;
        }
    }

    /**
     * The runtime given to {@link #init}; before init, the default settings.
     */
    public static MtopRuntime getMtopRuntime() {
        MtopRuntime runtime = sMtopRuntime;
        if (runtime == null) {
            synchronized (MtopClient.class) {
                if (sMtopRuntime == null) {
                    sMtopRuntime = new MtopRuntime();
                }
                runtime = sMtopRuntime;
            }
        }
        return runtime;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void setLoginContextProvider(LoginContextProvider provider) {
        sLoginContextProvider = provider;
    }

    /**
     * With packet dumping on, each request and its answer are written to the log.
     */
    public static void enableNetworkPacket(boolean enable) {
        sEnableNetworkPacket = enable;
    }

    /**
     * The gateway stand-in reaches its host over plain HTTP, so there is no HTTP/3 session to
     * prepare for the host; the call is only logged.
     */
    public static void registerHttp3OneRttConnProtocol(String host) {
        if (InternalMtopUtil.isDebug()) {
            Log.d(TAG, "no HTTP/3 session for " + host);
        }
    }

    /**
     * The host a call goes to: the custom online domain of the call when one is set, else the
     * gateway host the SDK is configured with.
     */
    public static String getDomain(MtopBuilder builder) {
        if (builder != null && builder.mtopProp != null && !TextUtils.isEmpty(builder.mtopProp.customDomain)) {
            return builder.mtopProp.customDomain;
        }
        try {
            String host = new URI(MtopSetting.getGatewayUrl()).getHost();
            if (!TextUtils.isEmpty(host)) {
                return host;
            }
        } catch (Exception ignored) {
            // fall back to the environment's host
        }
        return getMtopRuntime().getHost();
    }

    private static MtopBusiness buildBusiness(MtopRequestWrapper requestWrapper) {
        MtopRuntime runtime = getMtopRuntime();
        Mtop mtop = Mtop.instance(Mtop.Id.INNER, sAppContext, runtime.ttid);
        LoginContextProvider provider = sLoginContextProvider;
        LoginInfo loginInfo = provider == null ? null : provider.getCurrentLoginInfo();
        if (loginInfo != null && !TextUtils.isEmpty(loginInfo.sid)) {
            mtop.registerSessionInfo(loginInfo.sid, loginInfo.userId);
        }
        if (requestWrapper.isEnableStreamModeStatistic() && requestWrapper.getStreamListener() != null) {
            requestWrapper.statisticStreamListener = new StatisticMtopStreamListener(requestWrapper.getApiName(),
                    requestWrapper.getApiVersion(), getDomain(null), requestWrapper.getStreamListener());
        }
        MtopBusiness business = InternalMtopUtil.buildMtopBuilder(mtop, runtime, runtime.ttid, requestWrapper);
        if (business.request != null && (requestWrapper.isNeedLogin()
                || (loginInfo != null && !TextUtils.isEmpty(loginInfo.sid) && !requestWrapper.sidIgnore))) {
            business.request.setNeedSession(true);
        }
        if (sEnableNetworkPacket) {
            Log.d(TAG, "request " + requestWrapper);
        }
        return business;
    }

    /**
     * Carries the call out on this thread. The answer always comes back, a failed call as a
     * response with the failure's code and message.
     */
    public static MtopResponseWrapper syncRequest(MtopRequestWrapper requestWrapper) {
        long start = System.currentTimeMillis();
        MtopBusiness business = buildBusiness(requestWrapper);
        long built = System.currentTimeMillis();
        MtopResponse response = business.syncRequest();
        if (response == null) {
            response = new MtopResponse(requestWrapper.getApiName(), requestWrapper.getApiVersion(),
                    MtopBuilder.ERRCODE_NETWORK_ERROR, "No response");
        }
        long end = System.currentTimeMillis();
        MtopResponseWrapper responseWrapper = new MtopResponseWrapper(response, business);
        if (sEnableNetworkPacket) {
            Log.d(TAG, "response " + response);
        }
        MtopStatisticData statisticData = responseWrapper.getMtopStatisticData();
        if (statisticData != null) {
            statisticData.domain = responseWrapper.getDomain();
            statisticData.success = response.isApiSuccess();
            statisticData.retCode = response.getRetCode();
            statisticData.retMsg = response.getRetMsg();
            statisticData.requestBuildTime = built - start;
            statisticData.requestTime = end - built;
            statisticData.responseParseTime = 0;
            if (statisticData.totalTime <= 0) {
                statisticData.totalTime = end - start;
            }
            MtopRequestMonitor.notifyResponseReturn(statisticData);
        }
        return responseWrapper;
    }

    /**
     * Carries the call out on this thread and parses its data into the given class (the response
     * wrapper itself for {@link MtopResponseWrapper}, the raw data for String, nothing for void).
     * A network, system or session failure is thrown; a business failure gives null.
     */
    public static <T> T syncRequest(MtopRequestWrapper requestWrapper, Class<T> responseClz) throws MtopException {
        MtopResponseWrapper responseWrapper = syncRequest(requestWrapper);
        MtopResponse response = responseWrapper.getMtopResponse();
        if (!MtopResponseWrapper.class.equals(responseClz)
                && (response.isNetworkError() || response.isSystemError() || response.isSessionInvalid())) {
            throw new MtopException(response.getRetCode(), responseWrapper.getRetMsg());
        }
        return InternalMtopUtil.parseResponseAsObject(responseWrapper, null, responseClz);
    }

    /**
     * Sends the call without waiting. In stream mode the answer goes to the request's stream
     * listener (through the statistic listener when stream statistics are on): the gateway answers
     * in one part, so the listener gets that part, then the finish, or an error for a failed call.
     * Without stream mode the call goes through the business listeners of the SDK.
     */
    public static void startRequest(final MtopRequestWrapper requestWrapper) {
        final MtopBusiness business = buildBusiness(requestWrapper);
        final IMtopStreamListener streamListener = requestWrapper.statisticStreamListener != null
                ? requestWrapper.statisticStreamListener : requestWrapper.getStreamListener();
        if (!requestWrapper.isStreamMode() || streamListener == null) {
            business.startRequest();
            return;
        }
        STREAM_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = business.syncRequest();
                if (response == null) {
                    response = new MtopResponse(requestWrapper.getApiName(), requestWrapper.getApiVersion(),
                            MtopBuilder.ERRCODE_NETWORK_ERROR, "No response");
                }
                if (sEnableNetworkPacket) {
                    Log.d(TAG, "stream response " + response);
                }
                if (response.isApiSuccess()) {
                    MtopStreamResponse part = new MtopStreamResponse();
                    part.api = response.getApi();
                    part.v = response.getV();
                    part.retCode = response.getRetCode();
                    part.retMsg = response.getRetMsg();
                    part.currentId = "0";
                    part.bytedata = response.getBytedata();
                    part.headerFields = response.getHeaderFields();
                    part.mtopStat = response.getMtopStat();
                    part.setResponseCode(response.getResponseCode());
                    streamListener.onReceiveData(part, null, 0, null);
                    MtopStreamFinishEvent finish = new MtopStreamFinishEvent();
                    fillEvent(finish, response, 1);
                    streamListener.onFinish(finish, 0, null);
                } else {
                    MtopStreamErrorEvent error = new MtopStreamErrorEvent();
                    fillEvent(error, response, 0);
                    streamListener.onError(error, 0, null);
                }
            }
        });
    }

    private static void fillEvent(MtopBaseStreamEvent event, MtopResponse response, int receivedDataCounts) {
        event.retCode = response.getRetCode();
        event.retMsg = response.getRetMsg();
        event.responseCode = response.getResponseCode();
        event.receivedDataCounts = receivedDataCounts;
        event.headerFields = response.getHeaderFields();
        event.mtopStat = response.getMtopStat();
    }
}
