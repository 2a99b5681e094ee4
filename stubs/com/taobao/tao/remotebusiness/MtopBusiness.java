/*
 * Stand-in for the gateway business layer (remotebusiness): a gateway call (MtopBuilder of the
 * mtopsdk stand-in) that reports to the caller's IRemoteListener / IRemoteBaseListener. The call
 * runs on the gateway's request pool and its end is reported on the main thread (a syncRequest
 * reports on the caller's thread); the answer is parsed into the output class given to
 * startRequest (a BaseOutDo) and goes to onSuccess, a business failure to onError, and a network
 * or gateway system failure to onSystemError (onError for a plain IRemoteListener). A lost session
 * is handed to the log-in that RemoteLogin holds for the client, and the call is sent once more
 * after a successful log-in.
 */
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import com.taobao.tao.remotebusiness.login.MultiAccountRemoteLogin;
import com.taobao.tao.remotebusiness.login.RemoteLogin;
import com.taobao.tao.remotebusiness.login.onLoginListener;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

public class MtopBusiness extends MtopBuilder {
    private static final String TAG = "mtopsdk.MtopBusiness";

    protected int requestType;
    protected Class<?> clazz;
    protected boolean showLoginUI = true;
    protected boolean useCache;
    protected boolean streamMode;
    protected boolean enableZstd;
    protected int subsequentTimeout;
    protected String pageName;
    protected String pageUrl;
    protected String bizTopic;
    protected String reqUserId;

    private volatile ApiID apiId;
    private volatile boolean cancelled;

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    protected MtopBusiness(Mtop mtop, IMTOPDataObject input, String ttid) {
        super(mtop, input, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request, null);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject input, String ttid) {
        return new MtopBusiness(mtop, input, ttid);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject input) {
        return new MtopBusiness(mtop, input, null);
    }

    public MtopBusiness registerListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public MtopBusiness addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBusiness showLoginUI(boolean show) {
        this.showLoginUI = show;
        return this;
    }

    @Override
    public MtopBusiness setBizId(int bizId) {
        super.setBizId(bizId);
        return this;
    }

    @Override
    public MtopBusiness reqContext(Object context) {
        super.reqContext(context);
        return this;
    }

    @Override
    public MtopBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    @Override
    public MtopBusiness protocol(ProtocolEnum protocol) {
        super.protocol(protocol);
        return this;
    }

    @Override
    public MtopBusiness headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    public MtopBusiness setJsonType(JsonTypeEnum jsonType) {
        super.setJsonType(jsonType);
        return this;
    }

    @Override
    public MtopBusiness retryTime(int retryTimes) {
        super.retryTime(retryTimes);
        return this;
    }

    @Override
    public MtopBusiness useWua() {
        super.useWua();
        return this;
    }

    @Override
    public MtopBusiness setUserInfo(String userInfo) {
        super.setUserInfo(userInfo);
        return this;
    }

    /** Kept with the call: the gateway stand-in sends bodies without compression. */
    public MtopBusiness enableZstd(boolean enable) {
        this.enableZstd = enable;
        return this;
    }

    /** Kept with the call: the gateway stand-in answers in one piece. */
    public MtopBusiness streamMode(boolean stream) {
        this.streamMode = stream;
        return this;
    }

    /** Kept with the call: the gateway stand-in keeps no answer cache. */
    public MtopBusiness useCache() {
        this.useCache = true;
        return this;
    }

    public MtopBusiness setSocketTimeoutMilliSecond(int timeout, int subsequentTimeout) {
        super.setSocketTimeoutMilliSecond(timeout);
        this.subsequentTimeout = subsequentTimeout;
        return this;
    }

    public MtopBusiness setPageName(String pageName) {
        this.pageName = pageName;
        return this;
    }

    public MtopBusiness setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
        return this;
    }

    public MtopBusiness setBizTopic(String bizTopic) {
        this.bizTopic = bizTopic;
        return this;
    }

    public MtopBusiness setReqUserId(String userId) {
        this.reqUserId = userId;
        return this;
    }

    public int getRequestType() {
        return requestType;
    }

    public boolean isTaskCanceled() {
        return cancelled;
    }

    /** Sends the call; the end goes to the listener, parsed into clazz on success. */
    public void startRequest(int requestType, Class<?> clazz) {
        this.requestType = requestType;
        this.clazz = clazz;
        asyncRequest();
    }

    public void startRequest(Class<?> clazz) {
        startRequest(0, clazz);
    }

    public void startRequest() {
        startRequest(0, null);
    }

    /** Sends the call on the gateway's request pool and reports the end to the listener on the main thread. */
    @Override
    public ApiID asyncRequest() {
        cancelled = false;
        final ApiID id = new ApiID(null);
        apiId = id;
        id.setCall(MtopSDKThreadPoolExecutorFactory.submitRequestTask(new Runnable() {
            @Override
            public void run() {
                MtopResponse response = MtopBusiness.super.syncRequest();
                if (id.isCancelled() || cancelled) {
                    return;
                }
                handleResponse(response, true);
            }
        }));
        return id;
    }

    /** Carries the call out on this thread; the listener is told as well. */
    @Override
    public MtopResponse syncRequest() {
        cancelled = false;
        MtopResponse response = super.syncRequest();
        if (response != null && response.isSessionInvalid() && loginAgain(false)) {
            response = super.syncRequest();
        }
        deliver(response);
        return response;
    }

    /** Stops a running call; its listener is then not told of the end. */
    public void cancelRequest() {
        cancelled = true;
        ApiID id = apiId;
        if (id != null) {
            id.cancelApiCall();
        }
    }

    private void handleResponse(MtopResponse response, boolean mayRetry) {
        if (mayRetry && response != null && response.isSessionInvalid() && loginAgain(true)) {
            return;
        }
        deliverOnMain(response);
    }

    /** Reports the end of an asynchronous call on the main thread, unless the call was stopped. */
    private void deliverOnMain(final MtopResponse response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    deliver(response);
                }
            }
        });
    }

    /**
     * Asks the client's log-in to log in again. With async, the call is sent again after a
     * successful log-in (or its failure reported) and true comes back when the log-in was asked.
     * Without async, this waits for the log-in and tells whether it succeeded.
     */
    private boolean loginAgain(final boolean async) {
        final MultiAccountRemoteLogin login = RemoteLogin.getLogin(mtopInstance);
        if (login == null) {
            return false;
        }
        final String userInfo = mtopProp.userInfo;
        final boolean[] done = new boolean[2];
        onLoginListener loginListener = new onLoginListener() {
            @Override
            public void onLoginSuccess() {
                if (async) {
                    if (!cancelled) {
                        MtopSDKThreadPoolExecutorFactory.submitRequestTask(new Runnable() {
                            @Override
                            public void run() {
                                MtopResponse response = MtopBusiness.super.syncRequest();
                                if (!cancelled) {
                                    handleResponse(response, false);
                                }
                            }
                        });
                    }
                } else {
                    finish(done, true);
                }
            }

            @Override
            public void onLoginFail() {
                if (async) {
                    if (!cancelled) {
                        deliverOnMain(errorResponse("ANDROID_SYS_LOGIN_FAIL", "Login failed"));
                    }
                } else {
                    finish(done, false);
                }
            }
        };
        try {
            login.login(userInfo, loginListener, showLoginUI);
        } catch (RuntimeException e) {
            TBSdkLog.w(TAG, "login for " + userInfo + " failed: " + e);
            return false;
        }
        if (async) {
            return true;
        }
        synchronized (done) {
            long end = System.currentTimeMillis() + Math.max(mtopProp.socketTimeout, 20000);
            while (!done[0]) {
                long wait = end - System.currentTimeMillis();
                if (wait <= 0) {
                    break;
                }
                try {
                    done.wait(wait);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return done[0] && done[1];
        }
    }

    private static void finish(boolean[] done, boolean success) {
        synchronized (done) {
            done[0] = true;
            done[1] = success;
            done.notifyAll();
        }
    }

    /** Gives the end of the call to the listener that stands now. */
    protected void deliver(MtopResponse response) {
        MtopListener l = listener;
        if (!(l instanceof IRemoteListener)) {
            return;
        }
        IRemoteListener remoteListener = (IRemoteListener) l;
        Object context = requestContext;
        if (response == null) {
            response = errorResponse(ERRCODE_NETWORK_ERROR, "No answer");
        }
        try {
            if (response.isApiSuccess()) {
                BaseOutDo outDo = clazz == null ? null : MtopConvert.mtopResponseToOutputDO(response, clazz);
                remoteListener.onSuccess(requestType, response, outDo, context);
            } else if ((response.isSystemError() || response.isNetworkError() || response.isSessionInvalid())
                    && remoteListener instanceof IRemoteBaseListener) {
                ((IRemoteBaseListener) remoteListener).onSystemError(requestType, response, context);
            } else {
                remoteListener.onError(requestType, response, context);
            }
        } catch (RuntimeException e) {
            TBSdkLog.e(TAG, "listener of " + response.getApi() + " failed: " + e);
        }
    }
}
