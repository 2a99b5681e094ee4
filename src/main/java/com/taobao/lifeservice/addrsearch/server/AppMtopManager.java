/*
 * Wraps one static Mtop instance for sending IMTOPDataObject requests and parsing responses with
 * Gson. init must run first: it initialises the security guard, tears down any earlier instance,
 * applies AppMtopConfig, then creates the Mtop and switches its environment. Every request method
 * dereferences getMTop() and builds with AppMtopConfig's TTID, so calling one before init throws a
 * NullPointerException. The sync methods block the caller. The async ones run the same blocking
 * call on a new thread and hand the result to OnMtopResultListener.onFinished on that thread.
 * printTest logs each request and response.
 */
package com.taobao.lifeservice.addrsearch.server;

import android.content.Context;
import android.util.Log;

import com.alibaba.wireless.security.open.SecException;
import com.google.gson.Gson;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.List;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopProgressEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * Mtop的请求封装， 提供builder请求 或 自定义request
 * 
 * 
 */
public class AppMtopManager {

    /**
     * Runnable that carries one argument object, so the anonymous subclasses in the async methods
     * read their inputs through getArgs; those methods pack request, listener and usr into an
     * Object[3] in that order.
     */
    protected static abstract class RunableWithParams implements Runnable {
        protected Object mArgs;

        protected Object getArgs() {
            return mArgs;
        }

        protected RunableWithParams(Object args) {
            this.mArgs = args;
        }

        public abstract void run();
    }

    private static Context mContext;
    // mtop的sdk的实例
    private static Mtop mMTop;

    /**
     * Null before init and after unInit; every request method calls build on it without a check.
     */
    public static Mtop getMTop() {
        return mMTop;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Mtop 的初始化
     * 
     * @param context
     */
    public static void init(Context context, String flavor, String ttid) throws SecException {
        // 配置加密相关
        SecurityGuardManager.getInitializer().initialize(context);

        // On re-init, the previous instance is uninitialised first, so only one Mtop stays live in
        // this class.
        if (mMTop != null) {
            unInit();
        }
        // 设置应用的正式或测试等环境配置
        AppMtopConfig.init(context, flavor, ttid);// 可设置应用的TTID

        // 通知MTOPSDK 期望使用的appkey索引 和 测试对应的 index
        MtopSetting.setAppKeyIndex(AppMtopConfig.APP_KEY_INDEX_RELEASE, AppMtopConfig.APP_KEY_INDEX_TEST);

        // 设置ttid的方式为构造方法传入
        mMTop = Mtop.instance(context, AppMtopConfig.getTTID());

        // 切换环境
        mMTop.switchEnvMode(AppMtopConfig.getEnvModel());
    }

    /**
     * Mtop unInit
     */
    public static void unInit() {
        // unInit can be called any number of times; resetting the field lets the next init create
        // a fresh instance.
        if (mMTop != null) {
            mMTop.unInit();
        }
        mMTop = null;
    }

    /**
     * Sends the request as POST and blocks the calling thread until the SDK returns the response.
     */
    public static MtopResponse syncRequest_Post(IMTOPDataObject request) {
        MtopResponse r = null;
        MtopBuilder builder = AppMtopManager.getMTop().build(request, AppMtopConfig.getTTID());
        builder.reqMethod(MethodEnum.POST);
        r = builder.syncRequest();
        printTest(request, r);
        return r;
    }

    /**
     * No reqMethod is set here, so the request goes out with the builder's default method.
     */
    public static MtopResponse syncRequest_Get(IMTOPDataObject request) {
        MtopResponse r = null;
        MtopBuilder builder = AppMtopManager.getMTop().build(request, AppMtopConfig.getTTID());
        r = builder.syncRequest();
        printTest(request, r);
        return r;
    }

    /**
     * 异步请求，使用post方式。 固定的实现
     * 
     * @param request
     * @param listener
     *            回调
     * @return
     */
    public static ApiID asyncRequest(IMTOPDataObject request, OnMtopResultListener listener) {
        // Same as the three-argument form, with null passed back as usr.
        return asyncRequest(request, listener, null);
    }

    /**
     * 异步请求 usr 为回调时携带
     * 
     * @param request
     * @param listener
     * @param usr
     * @return
     */
    public static ApiID asyncRequest(IMTOPDataObject request, OnMtopResultListener listener, Object usr) {
        // Each call starts its own thread; there is no pooling and no handle to stop it.
        new Thread(new RunableWithParams(new Object[] { request, listener, usr }) {

            public void run() {
                Object[] param = (Object[]) this.getArgs();
                IMTOPDataObject request = (IMTOPDataObject) param[0];
                OnMtopResultListener listener = (OnMtopResultListener) param[1];
                Object usr = param[2];
                MtopResponse r = null;
                // getMTop() is read when the thread runs, not when asyncRequest was called, so an
                // unInit in between leaves it null.
                MtopBuilder builder = AppMtopManager.getMTop().build(request, AppMtopConfig.getTTID());
                builder.reqMethod(MethodEnum.POST);
                r = builder.syncRequest();

                printTest(request, r);

                // onFinished runs on the worker thread, so a listener that touches UI must post
                // back to the main thread.
                if (listener != null) {
                    listener.onFinished(request, r, usr);
                }
            }
        }).start();
        // Always returns null; the request cannot be tracked or cancelled through the return
        // value.
        return null;
    }

    /**
     * 异步请求 ,使用Get方式
     * 
     * @param request
     * @param listener
     * @param usr
     */
    public static ApiID asyncRequest_Get(IMTOPDataObject request, OnMtopResultListener listener, Object usr) {
        new Thread(new RunableWithParams(new Object[] { request, listener, usr }) {

            public void run() {
                Object[] param = (Object[]) this.getArgs();
                IMTOPDataObject request = (IMTOPDataObject) param[0];
                OnMtopResultListener listener = (OnMtopResultListener) param[1];
                Object usr = param[2];

                MtopResponse r = null;
                MtopBuilder builder = AppMtopManager.getMTop().build(request, AppMtopConfig.getTTID());
                builder.reqMethod(MethodEnum.GET);
                r = builder.syncRequest();
                printTest(request, r);

                if (listener != null) {
                    listener.onFinished(request, r, usr);
                }
            }
        }).start();
        return null;
    }

    /**
     * Serialises the request to JSON with Gson and logs it together with the raw response body;
     * the output appears only when LogUtil.DEBUG is true.
     */
    private static void printTest(IMTOPDataObject request, MtopResponse r){
        String requestjson = new Gson().toJson(request);
        String res = ConvertResponseToString(r);
        LogUtil.printTest("mtop:request:" + requestjson);
        LogUtil.printTest("mtop:reponse:" + res);
    }
    // ===== Mtop response 的解析处理===========

    /**
     * 将mtop response的数据转换成格式对象。提供多种重载支持。 系统的返回值的mtop参数固定，自定义数据解析方式。
     * 
     * @param r
     * @param clazz
     * @return
     */
    public static <T extends BaseOutDo> T ConvertResponseToOutputResult(MtopResponse r, final Class<T> clazz) {
        // An absent body becomes "", for which Gson.fromJson returns null. A null r throws here.
        String str = "";
        if (r.getBytedata() != null) {
            str = new String(r.getBytedata());
        }
        return new Gson().fromJson(str, clazz);
    }

    public static <T> T ConvertResponseToResult(MtopResponse r, final Class<T> clazz) {
        // Whitespace around the body is trimmed before parsing; the body is also logged under the
        // tag ConvertResponseToResult.
        String str = ConvertResponseToString(r).trim();

        android.util.Log.d("ConvertResponseToResult", str);

        return ConvertStringToResult(str, clazz);
    }

    public static String ConvertResponseToString(MtopResponse r) {
        if (r.getBytedata() == null) {
            return "";
        }

        // Bytes are decoded with the platform default charset.
        return new String(r.getBytedata());
    }

    /**
     * 字符串数据转换为 T对象
     * 
     * @param src
     * @param clazz
     * @return T
     */
    public static <T extends BaseOutDo> T ConvertStringToOutputResult(String src, final Class<T> clazz) {
        String result = src;
        // Null or empty input is normalised to "", so the result is null rather than an exception.
        if (StringUtils.isEmpty(src)) {
            result = "";
        }
        return new Gson().fromJson(result, clazz);
    }

    /**
     * 字符串数据转换为 T对象
     * 
     * @param src
     * @param clazz
     * @return T
     */
    public static <T> T ConvertStringToResult(String src, final Class<T> clazz) {
        String result = src;
        if (StringUtils.isEmpty(src)) {
            result = "";
        }
        return new Gson().fromJson(result, clazz);
    }

    /**
     * 系统版的监听
     * 
     */
    protected static class OnMtopSystemResultListener implements MtopCallback.MtopFinishListener,
            MtopCallback.MtopHeaderListener, MtopCallback.MtopProgressListener {

        /**
         * This adapter forwards the SDK's header, progress and finish callbacks to mListener,
         * adding the request given at construction. With no listener, each callback returns
         * silently.
         */
        private OnMtopResultListener mListener;
        private IMTOPDataObject mRequest;
        private ApiID mApiId;

        public OnMtopSystemResultListener(IMTOPDataObject request, OnMtopResultListener listener) {
            this.mRequest = request;
            this.mListener = listener;
        }

        /**
         * The ApiID is only stored here for callers that set it; nothing in this class reads it.
         */
        public void setApiID(ApiID id) {
            this.mApiId = id;
        }

        public ApiID getApiID() {
            return mApiId;
        }

        public void onHeader(MtopHeaderEvent headerEvent, Object usr) {
            if (mListener == null) { return; }
            mListener.onHeader(mRequest, headerEvent.getHeader(), usr);
        }

        public void onDataReceived(MtopProgressEvent progressEvent, Object usr) {
            if (mListener == null) { return; }
            mListener.onDataReceived(mRequest, progressEvent.getSize(), progressEvent.getTotal(), usr);
        }

        public void onFinished(MtopFinishEvent finishEvent, Object usr) {
            if (mListener == null) { return; }
            mListener.onFinished(mRequest, finishEvent.getMtopResponse(), usr);
        }

    }

    /**
     * 自定义的监听
     * 
     */
    public interface OnMtopResultListener {
        /**
         * usr is the object passed to the async call and returned unchanged.
         */
        void onFinished(IMTOPDataObject request, MtopResponse r, Object usr);

        void onDataReceived(IMTOPDataObject request, long size, long total, Object usr);

        void onHeader(IMTOPDataObject request, Map<String, List<String>> heads, Object usr);
    }

    /**
     * No-op onDataReceived and onHeader, so subclasses implement only onFinished.
     */
    public static abstract class OnSimpleMtopResultListener implements OnMtopResultListener {

        public void onDataReceived(IMTOPDataObject request, long size, long total, Object usr) {

        }

        public void onHeader(IMTOPDataObject request, Map<String, List<String>> heads, Object usr) {
        }

    }

    public static void setUserInfo(String userId) {
    }

}
