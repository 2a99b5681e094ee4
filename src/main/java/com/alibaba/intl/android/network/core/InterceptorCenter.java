/*
 * Keeps shared lists of request interceptors, response handlers and throwable handlers, plus
 * default request headers, in one singleton. Each list keeps registration order and ignores null
 * and duplicate (by equals) entries. Requests pass through every interceptor and responses through
 * every handler that accepts them. Throwables go to all handlers, which set the retry decision on
 * one shared RetryOrStuff; a retry for anything but RetryOnlyException also asks
 * Http2MechanismCenter to try a downgrade. Default headers are added to a request only for names
 * it does not already carry.
 */
package com.alibaba.intl.android.network.core;

import android.util.Log;

import com.alibaba.intl.android.network.http2.exception.RetryOnlyException;
import com.alibaba.intl.android.network.http2.mechanism.Http2MechanismCenter;
import com.alibaba.intl.android.network.http2.stuff.RetryOrStuff;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拦截管理器
 */
public class InterceptorCenter {
    private static final String TAG = "InterceptorCenter";

    /**
     * Run in registration order by handleRequestInterceptor, each receiving the same request
     * object.
     */
    private final List<RequestInterceptor> mRequestInterceptors = new ArrayList<RequestInterceptor>();

    private final List<ResponseHandler> mResponseHandlers = new ArrayList<ResponseHandler>();

    private final List<ThrowableHandler> mThrowableHandlers = new ArrayList<ThrowableHandler>();

    private final Map<String, String> mDefaultHeaders = new HashMap<String, String> ();

    private InterceptorCenter() {
    }

    /**
     * 单例模式
     * <p>
     * 内部静态类的好处，真正需要对象的时候才会去初始化，
     * 又不用加锁控制，在类加载器加载该内部类的时候会初始化静态成员
     * </p>
     */
    private static final class InstanceHolder {
        static InterceptorCenter sInstance = new InterceptorCenter();
    }
    public static final InterceptorCenter getInstance(){
        return InstanceHolder.sInstance;
    }

    /**
     * 为 request 预留
     */
    public void registerRequestInterceptor(RequestInterceptor interceptor) {
        if (interceptor != null) {
            if (!mRequestInterceptors.contains(interceptor)) {
                mRequestInterceptors.add(interceptor);
            }

        }
    }

    public void unregisterRequestInterceptor(RequestInterceptor interceptor) {
        if (interceptor != null) {
            mRequestInterceptors.remove(interceptor);
        }
    }

    /**
     * Every registered interceptor sees the request in turn; a null request skips them all.
     */
    public void handleRequestInterceptor(Request request) {
        if (request != null && mRequestInterceptors != null) {
            for (RequestInterceptor requestInterceptor : mRequestInterceptors) {
                requestInterceptor.intercept(request);
            }
        }
    }


    /**
     * 注册一个对象
     */
    public void registerResponseHandler(ResponseHandler responseHandler) {
        if (responseHandler != null) {
            if (!mResponseHandlers.contains(responseHandler)) {
                mResponseHandlers.add(responseHandler);
            }
        }
    }

    /**
     * 移除一个对象
     */
    public void unregisterResponseHandler(ResponseHandler responseHandler) {
        if (responseHandler != null) {
            mResponseHandlers.remove(responseHandler);
        }
    }

    /**
     * 处理结果，按照注册的顺序执行，每个handler处理的都是原始response，
     * 以最后一个处理的handler的非空结果为准
     */
    public Response handleRequestResponse(Request request, Response response) throws IOException {
        // Each accepting handler gets the original response, never the previous handler's output.
        // Example: if A returns X and a later accepting B returns null, finalResponse becomes null
        // and the original response is returned, so X is not used. A handler exception stops the
        // loop and surfaces as IOException. A null request or response is returned unchanged.
        if (mRequestInterceptors != null && request != null && response != null) {
            Response finalResponse = response;
            for (ResponseHandler responseHandler : mResponseHandlers) {
                if (responseHandler.intercept(request, response)) {
                    try {
                        finalResponse = responseHandler.handle(request, response);
                    }catch (Exception e) {
                        Log.e(TAG,"",e);
                        //本次集合中的其他handler就不处理了
                        throw new IOException("handle response error");
                    }
                }
            }

            if(finalResponse != null) {
                response = finalResponse;
            }

        }
        return response;
    }

    /**
     * 注册一个对象
     */
    public void registerThrowableHandler(ThrowableHandler throwableHandler) {
        if (throwableHandler != null) {
            if (!mThrowableHandlers.contains(throwableHandler)) {
                mThrowableHandlers.add(throwableHandler);
            }
        }
    }

    /**
     * 移除一个对象
     */
    public void unregisterThrowableHandler(ThrowableHandler throwableHandler) {
        if (throwableHandler != null) {
            mThrowableHandlers.remove(throwableHandler);
        }
    }

    /**
     * @return 是否需要重试
     */
    public boolean handleRequestThrowable(Request request, Throwable t) {
        if (mThrowableHandlers == null) {
            return false;
        }
        // One RetryOrStuff is passed to every handler, so the retry answer is whatever state they
        // leave on it together.
        RetryOrStuff stuff = new RetryOrStuff();
        for (ThrowableHandler throwableHandler : mThrowableHandlers) {
            throwableHandler.handle(request, t, stuff);
        }
        boolean shouldRetry = stuff.shouldRetry();
        // A RetryOnlyException retries without a downgrade; any other throwable that leads to a
        // retry also triggers tryToDowngrade.
        if(!(t instanceof RetryOnlyException) && shouldRetry){
            Http2MechanismCenter.get().getDowngradeMechanism().tryToDowngrade();
        }
        return shouldRetry;
    }

    /**
     * Null names or values are ignored; a repeated name replaces the earlier value.
     */
    public void addDefaultRequestHeader(String name, String value){
        if(name != null && value != null && mDefaultHeaders != null) {
            mDefaultHeaders.put(name, value);
        }
    }

    public void removeDefaultRequestHeader(String name){
        if(name != null && mDefaultHeaders != null){
            mDefaultHeaders.remove(name);
        }
    }

    /**
     * Headers already on the request win, and defaults only fill missing names; a request with no
     * header map gets a new one. Example: with Accept=a on the request and defaults Accept=b and
     * X=1, the result is Accept=a and X=1.
     */
    public void addRequestDefaultHeaders(Request request){
        int hearderSize = mDefaultHeaders == null ? 0 : mDefaultHeaders.size();
        if(hearderSize != 0){
            HashMap<String, String> headers = request.getHeaders();
            if(headers == null){
                headers = new HashMap<String, String>(hearderSize);
                request.setHeaders(headers);
            }
            for(Map.Entry<String, String> entry : mDefaultHeaders.entrySet()){
                String key = entry.getKey();
                if(!headers.containsKey(key)){
                    headers.put(key, entry.getValue());
                }
            }
        }
    }

}
