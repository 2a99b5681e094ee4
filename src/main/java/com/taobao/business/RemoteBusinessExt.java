/*
 * Starts asynchronous API calls through ApiProxy or CombineApiProxy objects and receives their
 * results as the MultiTaskAsyncDataListener. Every call is tracked by its ApiID in two maps: the
 * proxy map lets cancelRequest and retryRequest find the proxy, and the status map marks calls
 * that are still in flight. The full startRequest overloads pack the request, the caller's context
 * and the request type into an ApiContextWrapper and register the new id in both maps.
 * onDataArrive turns that wrapper into a MessageWrapper, then either posts it to the inherited
 * mHandler for handleMessage or processes it at once. processMessageWrapper picks onSuccess or
 * onError, and both mark the call FINISHED before they notify the inherited mRequestListener.
 */
package com.taobao.business;

import android.app.Application;
import android.os.Message;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.CombineApiProxy;
import android.taobao.apirequest.IApiProxy;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.util.TaoLog;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;

/**
 * Description: 远程请求业务逻辑基类。<br/>
 *
 */
public class RemoteBusinessExt extends BaseRemoteBusiness implements MultiTaskAsyncDataListener {

    /**
     * 请求任务状态集合
     */
    protected HashMap<ApiID, RequestStatus> mRequestStatusMap = new HashMap<ApiID, RequestStatus>();

    /**
     * 维护请求对象集合
     */
    protected HashMap<ApiID, IApiProxy> mApiProxyMap = new HashMap<ApiID, IApiProxy>();

    /**
     * When true (the default), onDataArrive posts results to mHandler; when false, results are
     * handled on the thread that delivered them.
     */
    private boolean mSynchronization = true;

    static {
        ReportUtil.by(1860296159);
        ReportUtil.by(792641301);
    }

    public RemoteBusinessExt(Application application) {
        super(application);
    }

    @Override
    public void destroy() {
        // The status map is cleared under its own lock, the same lock every status read and write
        // takes; the proxy map is cleared without one, and super.destroy runs last.
        if (null != mRequestStatusMap) {
            synchronized (mRequestStatusMap) {
                mRequestStatusMap.clear();
            }
        }

        if (null != mApiProxyMap) {
            mApiProxyMap.clear();
        }

        super.destroy();
    }

    /**
     * 撤销请求
     */
    @Override
    public void cancelRequest(ApiID apiId) {
        // The status is set to FINISHED first, which removes the entry, so the id reads as
        // FINISHED even when no proxy is registered for it; the proxy is taken out of the map
        // before cancelApiCall.
        setRequestStatus(apiId, RequestStatus.FINISHED);

        IApiProxy proxy = mApiProxyMap.get(apiId);
        if (null != proxy) {
            mApiProxyMap.remove(apiId);
            synchronized (mRequestStatusMap) {
                mRequestStatusMap.remove(apiId);
            }
            proxy.cancelApiCall(apiId);
        }
    }

    /**
     * 重新请求
     */
    @Override
    public void retryRequest(ApiID apiId) {
        // Only ids still in the proxy map can be retried, so after cancelRequest this does
        // nothing; the status goes back to REQUESTING before the retry starts.
        IApiProxy proxy = mApiProxyMap.get(apiId);
        if (null != proxy) {
            setRequestStatus(apiId, RequestStatus.REQUESTING);
            proxy.asyncRetryApiCall(apiId);
        }
    }

    /**
     * 获取请求状态
     */
    public RequestStatus getRequestStatus(ApiID apiId) {
        // FINISHED is stored as absence, so unknown, cancelled and completed ids all read as
        // FINISHED.
        synchronized (mRequestStatusMap) {
            if (mRequestStatusMap.containsKey(apiId)) {
                return mRequestStatusMap.get(apiId);
            }
        }
        return RequestStatus.FINISHED;
    }

    /**
     * 设置请求状态
     */
    protected void setRequestStatus(ApiID apiId, RequestStatus requestStatus) {
        // Only REQUESTING is ever stored; FINISHED removes the key, and any other status value
        // leaves the map unchanged.
        synchronized (mRequestStatusMap) {
            if (requestStatus == RequestStatus.REQUESTING) {
                mRequestStatusMap.put(apiId, requestStatus);
            } else if (requestStatus == RequestStatus.FINISHED) {
                mRequestStatusMap.remove(apiId);
            }
        }
    }

    /** startRequest start */

    /**
     * 进行远程请求调用
     */
    protected ApiID startRequest(String methodID, Object callObject, int requestType, Object mtopRequest,
            Class<?> clazz) {
        // Convenience chain: adds a ttid here, then the next overload fixes the mode to PARALLEL.
        return startRequest(methodID, callObject, requestType, mtopRequest, clazz, "");
    }

    /**
     * 进行远程请求调用
     */
    protected ApiID startRequest(String methodID, Object callObject, int requestType, Object mtopRequest,
            Class<?> clazz, String ttid) {
        return startRequest(methodID, callObject, requestType, mtopRequest, clazz, RequestMode.PARALLEL, ttid);
    }

    /**
     * 进行远程请求调用 method为null
     */
    protected ApiID startRequest(Object callObject, int requestType, Object mtopRequest, Class<?> clazz) {
        return startRequest(callObject, requestType, mtopRequest, clazz, null);
    }

    /**
     * 进行远程请求调用 method为null
     */
    protected ApiID startRequest(Object callObject, int requestType, Object mtopRequest, Class<?> clazz, String ttid) {
        // methodID is passed as null and the mode is fixed to PARALLEL.
        return startRequest(null, callObject, requestType, mtopRequest, clazz, RequestMode.PARALLEL, ttid);
    }

    /**
     * 进行远程请求调用 method为null
     */
    protected ApiID startRequest(int requestType, Object mtopRequest, Class<?> clazz) {
        return startRequest(requestType, mtopRequest, clazz, null);
    }

    /**
     * 进行远程请求调用 method为null 以及callObject为null
     */
    protected ApiID startRequest(int requestType, Object mtopRequest, Class<?> clazz, String ttid) {
        // Both methodID and callObject are passed as null.
        return startRequest(null, null, requestType, mtopRequest, clazz, RequestMode.PARALLEL, ttid);
    }

    /**
     * 进行远程请求调用
     */
    protected ApiID startRequest(String methodID, Object callObject, int requestType, Object mtopRequest,
            Class<?> clazz, RequestMode requestMode) {
        // url and ttid are passed as null.
        return startRequest(methodID, callObject, requestType, mtopRequest, clazz, requestMode, null, null);
    }

    /**
     * 进行远程请求调用
     */
    protected ApiID startRequest(String methodID, Object callObject, int requestType, Object mtopRequest,
            Class<?> clazz, RequestMode requestMode, String ttid) {
        return startRequest(methodID, callObject, requestType, mtopRequest, clazz, requestMode, null, ttid);
    }

    /**
     * Main overload: each call gets its own wrapper and a new ApiProxy built around it, and that
     * wrapper is what onDataArrive later receives and casts.
     */
    protected ApiID startRequest(String methodID, Object callObject, int requestType, Object mtopRequest,
            Class<?> clazz, RequestMode requestMode, String url, String ttid) {

        // 创建location，方便设置数据进去
        ApiContextWrapper apiContextWrapper = new ApiContextWrapper();

        // 创建ApiProxy用来进行远程请求
        ApiProxy proxy = new ApiProxy(apiContextWrapper);

        // 设置封装的请求参数和回调对象
        apiContextWrapper.ap = mtopRequest;
        // callObject comes back to the listener as messageWrapper.context, and requestType comes
        // back unchanged, so callers can tell their requests apart.
        apiContextWrapper.context = callObject;
        apiContextWrapper.requestType = requestType;

        ApiID apiId = null;

        // Both modes make the same asyncApiCall, with a new default ApiProperty and this object as
        // the listener.
        if (requestMode == RequestMode.SERIAL) { // SERIAL
            apiId = proxy.asyncApiCall(methodID, mtopRequest, clazz, this, new ApiProperty(), null, url, ttid);
        } else { // PARALLEL
            apiId = proxy.asyncApiCall(methodID, mtopRequest, clazz, this, new ApiProperty(), null, url, ttid);
        }

        // 设置apiId
        apiContextWrapper.apiId = apiId;
        // 维护每个异步请求的id
        mApiProxyMap.put(apiId, proxy);

        // 设置当前请求状态
        setRequestStatus(apiId, RequestStatus.REQUESTING);

        // The id is written into the wrapper and registered in both maps before it is returned, so
        // getRequestStatus reports REQUESTING until onSuccess, onError or cancelRequest.
        return apiId;
    }

    /**
     * 从ApiProxy进行远程请求
     */
    protected ApiID startRequest(String methodID, ApiProxy proxy, Object callObject, int requestType,
            Object mtopRequest, Class<?> clazz, RequestMode requestMode) {
        return startRequest(methodID, proxy, callObject, requestType, mtopRequest, clazz, requestMode, null);
    }

    /**
     * Reuses a proxy from the caller; setApicontext installs the new wrapper so callbacks for this
     * call carry this call's context, and url is passed as null.
     */
    protected ApiID startRequest(String methodID, ApiProxy proxy, Object callObject, int requestType,
            Object mtopRequest, Class<?> clazz, RequestMode requestMode, String ttid) {
        // 创建location，方便设置数据进去
        ApiContextWrapper apiContextWrapper = new ApiContextWrapper();

        proxy.setApicontext(apiContextWrapper);

        // 设置封装的请求参数和回调对象
        apiContextWrapper.ap = mtopRequest;
        apiContextWrapper.context = callObject;
        apiContextWrapper.requestType = requestType;

        ApiID apiId = null;

        if (requestMode == RequestMode.SERIAL) { // SERIAL
            apiId = proxy.asyncApiCall(methodID, mtopRequest, clazz, this, new ApiProperty(), null, null, ttid);
        } else { // PARALLEL
            apiId = proxy.asyncApiCall(methodID, mtopRequest, clazz, this, new ApiProperty(), null, null, ttid);
        }

        // 设置apiId
        apiContextWrapper.apiId = apiId;

        // 维护每个异步请求的id
        mApiProxyMap.put(apiId, proxy);

        // 设置当前请求状态
        setRequestStatus(apiId, RequestStatus.REQUESTING);

        return apiId;
    }

    /**
     * 进行远程请求调用
     */
    protected ApiID startRequest(String methodID, ApiProperty apiProperty, Object callObject, int requestType,
            Object mtopRequest, Class<?> clazz, RequestMode requestMode) {
        return startRequest(methodID, apiProperty, callObject, requestType, mtopRequest, clazz, requestMode, null);
    }

    protected ApiID startRequest(String methodID, ApiProperty apiProperty, Object callObject, int requestType,
            Object mtopRequest, Class<?> clazz, RequestMode requestMode, String ttid) {
        return startRequest(methodID, apiProperty, callObject, requestType, mtopRequest, clazz, requestMode, null, ttid);
    }

    /**
     * Same steps as the main overload, but the caller's ApiProperty replaces the new default one.
     */
    protected ApiID startRequest(String methodID, ApiProperty apiProperty, Object callObject, int requestType,
            Object mtopRequest, Class<?> clazz, RequestMode requestMode, String url, String ttid) {

        // 创建location，方便设置数据进去
        ApiContextWrapper apiContextWrapper = new ApiContextWrapper();

        // 创建ApiProxy用来进行远程请求
        ApiProxy proxy = new ApiProxy(apiContextWrapper);

        // 设置封装的请求参数和回调对象
        apiContextWrapper.ap = mtopRequest;
        apiContextWrapper.context = callObject;
        apiContextWrapper.requestType = requestType;

        ApiID apiId = null;

        if (requestMode == RequestMode.SERIAL) { // SERIAL
            apiId = proxy.asyncApiCall(methodID, mtopRequest, clazz, this, apiProperty, null, url, ttid);
        } else { // PARALLEL
            apiId = proxy.asyncApiCall(methodID, mtopRequest, clazz, this, apiProperty, null, url, ttid);
        }

        // 设置apiId
        apiContextWrapper.apiId = apiId;

        // 维护每个异步请求的id
        mApiProxyMap.put(apiId, proxy);

        // 设置当前请求状态
        setRequestStatus(apiId, RequestStatus.REQUESTING);

        return apiId;
    }

    protected ApiID startRequest(CombineApiProxy combineApiProxy, ApiProperty apiProperty, int requestType,
            RequestMode requestMode) {
        return startRequest(combineApiProxy, apiProperty, requestType, requestMode, null);
    }

    /**
     * combineApiProxy must not be null because getContext is called on it at once; its existing
     * context moves into the wrapper, and the wrapper then becomes its context, so the listener
     * still gets the original context back.
     */
    protected ApiID startRequest(CombineApiProxy combineApiProxy, ApiProperty apiProperty, int requestType,
            RequestMode requestMode, String ttid) {
        // 创建location，方便设置数据进去
        ApiContextWrapper apiContextWrapper = new ApiContextWrapper();
        // With no single request object, messageWrapper.request is null for combined calls.
        apiContextWrapper.ap = null;
        apiContextWrapper.context = combineApiProxy.getContext();
        apiContextWrapper.requestType = requestType;

        combineApiProxy.setContext(apiContextWrapper);

        // 进行异步的combine请求
        ApiID apiId = combineApiProxy.asyncApiCall(ttid);

        // 设置apiId
        apiContextWrapper.apiId = apiId;

        // 维护每个异步请求的id
        mApiProxyMap.put(apiId, combineApiProxy);

        // 设置当前请求状态
        setRequestStatus(apiId, RequestStatus.REQUESTING);

        return apiId;
    }

    /** startRequest end */

    /**
     * 设置是否通过handler将请求结果抛回处理；为false时在回调线程中直接处理
     */
    public void setSynchronization(boolean synchronization) {
        // Affects only results that arrive after the call.
        mSynchronization = synchronization;
    }

    /**
     * Progress reports are ignored.
     */
    @Override
    public void onProgress(Object obj, String apiName, int progress, int total) {

    }

    @Override
    public void onDataArrive(Object object, ApiResult apiResult) {
        // Without a handler the result is dropped in both modes, before any unpacking, and the
        // status entry is left as it was.
        if (null == mHandler) {
            return;
        }

        // A null wrapper is tolerated: the id and request stay null and requestType stays -1; any
        // other type throws ClassCastException.
        ApiContextWrapper apiContextWrapper = (ApiContextWrapper) object;

        Object mtopRequest = null;
        int requestType = -1;
        Object callObject = null;
        ApiID apiId = null;
        if (null != apiContextWrapper) {
            mtopRequest = apiContextWrapper.ap;
            apiId = apiContextWrapper.apiId;
            requestType = apiContextWrapper.requestType;
            callObject = apiContextWrapper.context;
        }

        // A null result is logged and dropped without changing the status.
        if (apiResult == null) {
            TaoLog.Loge(getClass().getName(), "onDataArrive apiResult == null.");
            return;
        }

        MessageWrapper messageWrapper = new MessageWrapper(mtopRequest, apiId, requestType, callObject, apiResult);
        // When true, what = 0 routes the wrapper to handleMessage on the handler's thread;
        // otherwise success or error runs on the callback thread.
        if (mSynchronization) {
            Message message = Message.obtain();
            message.what = 0;
            message.obj = messageWrapper;
            mHandler.sendMessage(message);
        } else {
            processMessageWrapper(messageWrapper);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every path returns true, so each message is treated as handled.
        if (null == mHandler) {
            return true;
        }

        if (null == msg.obj || !(msg.obj instanceof MessageWrapper)) {
            return true;
        }

        MessageWrapper messageWrapper = (MessageWrapper) msg.obj;

        // With no listener, the call is only marked FINISHED and nothing is dispatched.
        if (mRequestListener == null) {
            // 在这里进行请求状态修改
            setRequestStatus(messageWrapper.apiId, RequestStatus.FINISHED);

            return true;
        }

        // Only what = 0 is dispatched; any other code is ignored.
        switch (msg.what) {
            case 0:
                processMessageWrapper(messageWrapper);
                break;
        }
        return true;
    }

    private void processMessageWrapper(MessageWrapper messageWrapper) {
        // Success needs both isSuccess and isApiSuccess; for example, isSuccess true with
        // isApiSuccess false still goes to onError.
        if (true == messageWrapper.apiResult.isSuccess()) {
            if (messageWrapper.apiResult.isApiSuccess()) {
                onSuccess(messageWrapper);
            } else {
                onError(messageWrapper);
            }
        } else {
            onError(messageWrapper);
        }
    }

    /**
     * The status is cleared before the listener runs, so a listener that checks getRequestStatus
     * sees FINISHED and may start the same work again.
     */
    protected void onError(MessageWrapper messageWrapper) {

        // 在这里进行请求状态修改
        setRequestStatus(messageWrapper.apiId, RequestStatus.FINISHED);

        if (mRequestListener != null) {
            TaoLog.Logi(getClass().getName(),
                    "onError errorCode = " + messageWrapper.apiResult.errCode + " errorDesc = "
                    + messageWrapper.apiResult.errDescription + " httpResultCode = "
                    + messageWrapper.apiResult.resultCode);
            mRequestListener.onError(this, messageWrapper.context, messageWrapper.requestType, messageWrapper.apiId,
                    messageWrapper.apiResult);
        }

    }

    /**
     * The listener receives only apiResult.data and no ApiID, unlike onError.
     */
    protected void onSuccess(MessageWrapper messageWrapper) {

        // 在这里进行请求状态修改
        setRequestStatus(messageWrapper.apiId, RequestStatus.FINISHED);

        if (mRequestListener != null) {
            TaoLog.Logi(getClass().getName(), "onSuccess requestType = " + messageWrapper.requestType);
            mRequestListener.onSuccess(this, messageWrapper.context, messageWrapper.requestType,
                    messageWrapper.apiResult.data);
        }
    }
}
