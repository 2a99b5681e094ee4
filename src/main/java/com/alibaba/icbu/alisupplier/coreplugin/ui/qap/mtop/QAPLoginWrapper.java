/*
 * Carries login and security calls from the plugin process to another process over fastipc and
 * brings the answers back. On the plugin side, apiFromIpc stores a callback under a request id and
 * sends a Bundle through the Client given to setClient; handleMessage later matches the reply by
 * that id and runs the callback once. On the other side, ServerProcess.dispatchApi turns the Api
 * ordinal in the Bundle back into an Api, runs the matching call, and replies through the Server
 * it was given. sendTrackData sends in the same format but registers no callback. Both sides must
 * hold a live Client or Server, or nothing is sent.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap.mtop;

import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.util.Log;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.callback.RpcRequestCallbackWithCode;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.rpc.RpcRequest;
import com.ali.user.mobile.rpc.RpcResponse;
import com.ali.user.mobile.security.SecurityGuardManagerWraper;
import com.ali.user.mobile.service.RpcService;
import com.ali.user.mobile.service.ServiceFactory;
import com.alibaba.com.fastipc.base.ReceiveInterface;
import com.alibaba.com.fastipc.client.Client;
import com.alibaba.com.fastipc.server.Server;
import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.api.login.entity.Result;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.track.Constans;
import com.taobao.login4android.Login;
import com.taobao.login4android.biz.getAlipayCookies.mtop.GetAlipayCookiesResponseData;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QAPLoginWrapper implements ReceiveInterface {

    /**
     * Bundle key for the Api ordinal. The server reads it to choose which call to run.
     */
    public static final String API_NAME = "lo_api";

    /**
     * Bundle key for the request id. ServerProcess replies with the literal "id", which is this
     * same key, so handleMessage can find the waiting callback.
     */
    public static String MTOP_REQUEST_CODE = "id";
    public static String MTOP_REQUEST_USER_ID = "user_id";
    public static String MTOP_RES_DATA = "data";
    public static String MTOP_RES_SUCCESS = "sec";
    public static String MTOP_RES_ERROR_MSG = "err_ms";
    public static String MTOP_RES_ERROR_CODE = "err_co";

    /**
     * Held softly. Once the Client is reclaimed, sends are skipped as if setClient had never been
     * called.
     */
    SoftReference<Client> mClientInstanceRef = null;

    // <callback id, callback>
    Map<Integer, OnResult> mtopWVCallbacks = new HashMap<>();

    private QAPLoginWrapper() {
    }

    /**
     * The holder class is only loaded on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private static class SingletonHolder {
        private static final QAPLoginWrapper INSTANCE = new QAPLoginWrapper();
    }

    public final static QAPLoginWrapper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Must be called before apiFromIpc or sendTrackData can reach the other process.
     */
    public void setClient(Client client) {
        mClientInstanceRef = new SoftReference<>(client);
    }

    /**
     * Sends a request for cb's Api with the given string parameters. It does nothing outside the
     * plugin process, and in that case cb is never called. When nothing can be sent, cb is called
     * at once with null data.
     */
    public void apiFromIpc(OnResult cb, String... params) {
        if (!AppContext.getInstance().isPluginProcess()) {
            return;
        }
        // The callback is registered before the send, so a reply that arrives quickly still finds
        // it.
        int curId = Constans.RequestCode.get();
        mtopWVCallbacks.put(curId, cb);

        if (mClientInstanceRef != null && mClientInstanceRef.get() != null) {
            Bundle bundle = new Bundle();
            // The request Bundle holds the LOGIN route index, the Api ordinal, the request id and
            // the string parameters under "param".
            bundle.putInt("api", Constans.API.LOGIN.getIndex());
            bundle.putInt(API_NAME, cb.getApi().ordinal());
            bundle.putInt(MTOP_REQUEST_CODE, curId);
            bundle.putStringArray("param", params);
            try {
                mClientInstanceRef.get().send(bundle);
                return;
            } catch (RemoteException e) {
                Log.e("QAPTrackUtil", e.getMessage() + "", e);
            }
        }
        // Nothing was sent: the callback is answered without data.
        mtopWVCallbacks.remove(curId);
        cb.onProcess(null);
    }

    /**
     * Runs the callback for a reply. Replies that have no id, or whose id has no waiting callback
     * (unknown or already answered), are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg == null || msg.getData() == null) {
            return;
        }

        Bundle bundle = msg.getData();
        // A missing id reads as -1, which apiFromIpc never registers.
        int id = bundle.getInt(MTOP_REQUEST_CODE, -1);
        if (id == -1) {
            return;
        }

        if (!mtopWVCallbacks.containsKey(id)) {
            return;
        }

        if (mtopWVCallbacks.containsKey(id)) {
            // The entry is removed before running the callback, so each request is answered at
            // most once. If the page's callback context has been reclaimed, the reply is dropped.
            OnResult onResult = mtopWVCallbacks.remove(id);
            if (onResult != null && onResult.getCallBackContextRef() != null && onResult.getCallBackContextRef().get() != null) {
                onResult.onProcess(bundle);
            }
        }
    }


    /**
     * Base Bundle for tracking sends: the LOGIN route index plus string parameters.
     */
    private static Bundle newBundle(String... params) {
        Bundle bundle = new Bundle();
        bundle.putInt("api", Constans.API.LOGIN.getIndex());
        bundle.putStringArray("param", params);
        return bundle;
    }


    /**
     * Fire-and-forget. No request id is stored, so any reply would be ignored by handleMessage.
     * The Api ordinal is written under both "t_api" and API_NAME.
     */
    public void sendTrackData(Api api, String... params) {
        if (mClientInstanceRef != null && mClientInstanceRef.get() != null) {
            Bundle bundle = newBundle(params);
            bundle.putInt("t_api", api.ordinal());
            bundle.putInt(API_NAME, api.ordinal());
            try {
                mClientInstanceRef.get().send(bundle);
            } catch (RemoteException e) {
                Log.e("QAPTrackUtil", e.getMessage() + "", e);
            }
        }
    }

    /**
     * Writes the routing keys into the caller's own Bundle before sending it.
     */
    public void sendTrackData(Api api, Bundle bundle) {
        if (mClientInstanceRef != null && mClientInstanceRef.get() != null) {
            bundle.putInt("api", Constans.API.LOGIN.getIndex());
            bundle.putInt(API_NAME, api.ordinal());
            bundle.putInt("t_api", api.ordinal());
            try {
                mClientInstanceRef.get().send(bundle);
            } catch (RemoteException e) {
                Log.e("QAPTrackUtil", e.getMessage() + "", e);
            }
        }
    }

    /**
     * Large split messages are not handled by this receiver.
     */
    @Override
    public Bundle onReceivePeiceData(Message message) {
        return null;
    }

    /**
     * Runs in the process that owns the login session. It answers requests that a QAPLoginWrapper
     * client sends.
     */
    public static class ServerProcess {
        /**
         * Set by dispatchApi and read by every sendResult. If the Server is reclaimed, results are
         * silently not sent.
         */
        SoftReference<Server> mServerRef = null;

        public void dispatchApi(Server server, Bundle data) {
            if (data == null) {
                return;
            }

            // The most recently seen Server is remembered, so replies go back through the
            // connection that carried the request.
            if (mServerRef == null || mServerRef.get() != server) {
                mServerRef = new SoftReference<>(server);
            }

            // A missing key gives -1, and fromInt turns that into null, so the Bundle is dropped.
            // For example, 2 selects refreshAlipayCookieWithRemoteBiz.
            int fromInt = data.getInt(API_NAME, -1);
            Api api = Api.fromInt(fromInt);
            if (api == null) {
                return;
            }

            switch (api) {
                case getWuaData:
                    getWuaData(data);
                    break;
                case checkLogin:
                    checkLogin(data);
                    break;
                case refreshAlipayCookieWithRemoteBiz:
                    refreshAlipayCookieWithRemoteBiz(data);
                    break;
                case mockLogin:
                    mockLogin(data);
                    break;
                case getUMID:
                    getUMID(data);
                    break;
                case getAppKey:
                    getAppKey(data);
                    break;
                case refreshCookies:
                    refreshCookies(data);
                    break;
                default:
                    break;
            }
        }

        /**
         * Asks AuthService to refresh login info for the foreground account and replies true only
         * when it reports success. If there is no AuthService, the reply is false.
         */
        public void refreshCookies(Bundle data) {
            // A negative or missing request code means the caller cannot be answered, so no work
            // is done.
            int requestCode = data.getInt(QAPMtopWrapper.MTOP_REQUEST_CODE, -1);
            if (requestCode < 0) {
                return;
            }
            boolean result = false;
            AuthService authService = ServiceManager.getInstance().getService(AuthService.class);
            if (authService != null) {
                String userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
                IcbuTrack.icbuMonitorTrack("LogoutDialog", new TrackMap("entry", "QAPLoginWrapper").addMap("loginId", userId).addMap("requestCode", String.valueOf(requestCode)));
                Result rst = authService.refreshLoginInfo(userId, "QAPLoginWrapper");
                if (rst != null && rst.success) {
                    result = true;
                }
            }
            sendResult(requestCode, Boolean.valueOf(result));
        }


        /**
         * Replies with the app key from the login data provider.
         */
        public void getAppKey(Bundle data) {
            int requestCode = data.getInt(QAPMtopWrapper.MTOP_REQUEST_CODE, -1);
            if (requestCode < 0) {
                return;
            }
            String appKey = DataProviderFactory.getDataProvider().getAppkey();
            sendResult(requestCode, appKey);
        }

        /**
         * Replies with the UMID token held by AppInfo.
         */
        public void getUMID(Bundle data) {
            int requestCode = data.getInt(QAPMtopWrapper.MTOP_REQUEST_CODE, -1);
            if (requestCode < 0) {
                return;
            }
            String umidToken = AppInfo.getInstance().getUmidToken();
            sendResult(requestCode, umidToken);
        }

        /**
         * Reads "username" and "password" from a JSON string in param[0] and starts a login
         * through reflection. No request code is read and no reply is sent. Any failure, including
         * bad JSON, ends quietly.
         */
        public void mockLogin(Bundle data) {
            String[] param = data.getStringArray("param");
            if (param == null || param.length <= 0) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(param[0]);
                String username = (String) jsonObject.opt("username");
                String password = (String) jsonObject.opt("password");
                Class<?> clazz = Class.forName("com.taobao.login4android.Login");
                // Looks up the static login(boolean, Bundle) method. invokeMethod passes the class
                // object as the receiver, which is ignored for a static method.
                Method method = clazz.getDeclaredMethod("login", boolean.class, Bundle.class);
                Bundle _data = new Bundle();
                _data.putBoolean("easylogin2", true);
                _data.putString("username", username);
                _data.putString("password", password);
                invokeMethod(method, clazz, true, _data);
            } catch (Exception e) {
            }

        }

        /**
         * Invokes the method and returns its result cast to the caller's type. On any failure it
         * logs and returns null.
         */
        private <T> T invokeMethod(Method method, Class<?> clazz, Object... args) {
            if (method != null) {
                try {
                    return (T) method.invoke(clazz, args);
                } catch (Exception e) {
                    TLogAdapter.e("qap-login-wrapper", "invokeMethod error", e);
                }
            }
            return null;
        }

        /**
         * Requests Alipay cookies over RPC with the UMID token and param[0] as "ext". The reply
         * comes back asynchronously through the callback. When the request code or param[0] is
         * missing, nothing is sent and no reply is made.
         */
        public void refreshAlipayCookieWithRemoteBiz(final Bundle data) {
            final int requestCode = data.getInt(QAPMtopWrapper.MTOP_REQUEST_CODE, -1);
            if (requestCode < 0) {
                return;
            }
            String[] param = data.getStringArray("param");
            if (param == null || param.length <= 0) {
                return;
            }
            RpcRequest request = new RpcRequest();
            request.API_NAME = "com.taobao.mtop.login.getAlipayCookies";
            request.VERSION = "1.0";
            request.NEED_SESSION = true;
            request.NEED_ECODE = true;
            request.addParam("umidToken", AppInfo.getInstance().getUmidToken());
            request.addParam("ext", param[0]);
            request.requestSite = DataProviderFactory.getDataProvider().getSite();
            RpcService rpcService = ServiceFactory.getService(RpcService.class);
            rpcService.remoteBusiness(request, GetAlipayCookiesResponseData.class, new RpcRequestCallbackWithCode() {
                @Override
                public void onSuccess(RpcResponse rpcResponse) {
                    if (rpcResponse == null) {
                        ServerProcess.this.sendResult(requestCode, false, null, "mtop response=null", "-1");
                    } else if (rpcResponse instanceof GetAlipayCookiesResponseData) {
                        GetAlipayCookiesResponseData getAlipayCookiesResponse = (GetAlipayCookiesResponseData) rpcResponse;
                        // A null or empty cookie array is reported as a failure with code "-1".
                        if (getAlipayCookiesResponse.returnValue == null || getAlipayCookiesResponse.returnValue.length <= 0) {
                            ServerProcess.this.sendResult(requestCode, false, null, "mtop response=null", "-1");
                            return;
                        }
                        try {
                            // If injecting the cookies into the session fails, that is only
                            // logged; the caller is still told the call succeeded and gets the
                            // cookies.
                            Login.session.injectExternalCookies(getAlipayCookiesResponse.returnValue);
                        } catch (Exception e) {
                            Log.e("qap", e.getMessage() + "", e);
                        }
                        ServerProcess.this.sendResult(requestCode, true, getAlipayCookiesResponse.returnValue, "", "");
                    } else {
                        ServerProcess.this.sendResult(requestCode, false, null, "mtop response=null", "-1");
                    }
                }

                @Override
                public void onSystemError(String str, RpcResponse rpcResponse) {
                    ServerProcess.this.sendResult(requestCode,false, null, str, "-1");
                }

                @Override
                public void onError(String str, RpcResponse rpcResponse) {
                    // Uses the RPC response code when there is one, otherwise "-1".
                    String code = "-1";
                    if(rpcResponse != null){
                        code = String.valueOf(rpcResponse.code);
                    }
                    ServerProcess.this.sendResult(requestCode,false, null, str, code);
                }
            });
        }

        /**
         * Replies with whether the current login session is valid.
         */
        public void checkLogin(Bundle data) {
            int requestCode = data.getInt(QAPMtopWrapper.MTOP_REQUEST_CODE, -1);
            if (requestCode < 0) {
                return;
            }
            boolean checkSessionValid = Login.checkSessionValid();
            sendResult(requestCode, Boolean.valueOf(checkSessionValid));
        }

        /**
         * Replies with the WUA string from the security guard wrapper.
         */
        public void getWuaData(Bundle data) {
            int requestCode = data.getInt(QAPMtopWrapper.MTOP_REQUEST_CODE, -1);
            if (requestCode < 0) {
                return;
            }
            String wua = SecurityGuardManagerWraper.getWUA();
            sendResult(requestCode, wua);
        }


        /**
         * Overloads are chosen by the static type of the data. Boolean.valueOf(...) picks the
         * Boolean overload rather than this one, because Boolean is the more specific type.
         */
        private void sendResult(int id, Serializable data) {
            if (mServerRef != null && mServerRef.get() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("api", Constans.API.LOGIN.getIndex());
                bundle.putSerializable("data", data);
                try {
                    mServerRef.get().send(bundle);
                } catch (Exception e) {
                    Log.e("qap", e.getMessage() + "", e);
                }
            }
        }

        /**
         * Reply holding a String under "data".
         */
        private void sendResult(int id, String data) {
            if (mServerRef != null && mServerRef.get() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("api", Constans.API.LOGIN.getIndex());
                bundle.putString("data", data);
                try {
                    mServerRef.get().send(bundle);
                } catch (Exception e) {
                    Log.e("qap", e.getMessage() + "", e);
                }
            }
        }


        /**
         * Reply holding a boolean under "data". Callers pass Boolean.valueOf, so the value is
         * never null.
         */
        private void sendResult(int id, Boolean data) {
            if (mServerRef != null && mServerRef.get() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("api", Constans.API.LOGIN.getIndex());
                bundle.putBoolean("data", data);
                try {
                    mServerRef.get().send(bundle);
                } catch (Exception e) {
                    Log.e("qap", e.getMessage() + "", e);
                }
            }
        }


        /**
         * Full RPC result: the success flag, the string array under "data", and the error message
         * and code under QAPMtopWrapper's keys.
         */
        private void sendResult(int id, boolean result, String[] data, String errorMsg, String errorCode) {
            if (mServerRef != null && mServerRef.get() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("api", Constans.API.LOGIN.getIndex());
                bundle.putBoolean(QAPMtopWrapper.MTOP_RES_SUCCESS, result);
                bundle.putStringArray("data", data);
                bundle.putString(QAPMtopWrapper.MTOP_RES_ERROR_MSG, errorMsg);
                bundle.putString(QAPMtopWrapper.MTOP_RES_ERROR_CODE, errorCode);
                try {
                    mServerRef.get().send(bundle);
                } catch (Exception e) {
                    Log.e("qap", e.getMessage() + "", e);
                }
            }
        }
    }

    /**
     * Ordinals are sent between processes. Reordering or inserting constants changes what each
     * number means in a Bundle.
     */
    public enum Api {
        getWuaData,//获取wua
        checkLogin, //检查登录状态
        refreshAlipayCookieWithRemoteBiz,  // 刷新蚂蚁cookie
        mockLogin, //mock登录
        getUMID,
        getAppKey,
        refreshCookies,
        ;

        /**
         * Cached once, so fromInt does not create a new array on each call.
         */
        private final static Api[] myEnumValues = values();

        /**
         * Checks the range before indexing. With seven constants, 0 to 6 map to Api values, while
         * -1 and 7 give null.
         */
        public static Api fromInt(int ordinal) {
            if (ordinal < 0 || ordinal >= myEnumValues.length) {
                return null;
            }
            return myEnumValues[ordinal];
        }
    }

    /**
     * Ties a WindVane callback context to the Api it asked for. Subclasses turn the reply Bundle
     * into a result for the page.
     */
    public abstract static class OnResult {
        private SoftReference<WVCallBackContext> mCallBackContextRef = null;
        private Api mAPi = null;

        public OnResult(WVCallBackContext ctx, Api api) {
            // Held softly, so a pending request does not keep the page's context alive.
            // handleMessage skips the callback once it has been reclaimed.
            mCallBackContextRef = new SoftReference<>(ctx);
            this.mAPi = api;
        }

        /**
         * data is null when apiFromIpc could not send the request.
         */
        public void onProcess(Bundle data) {
            result(mCallBackContextRef, mAPi, data);
        }

        public Api getApi() {
            return mAPi;
        }

        public SoftReference<WVCallBackContext> getCallBackContextRef() {
            return mCallBackContextRef;
        }

        public abstract void result(SoftReference<WVCallBackContext> ctx, Api api, Bundle data);
    }
}
