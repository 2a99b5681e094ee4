/*
 * Adapts the app's ImService contract to the PaaS messaging SDK's login and message services,
 * which it reaches through the shared PaasImCore. login stores the ids, the login info and the
 * callback, initialises the SDK and starts a login. Results then arrive on two paths: the login
 * callback, and one shared login-event listener that turns event types into connection-listener
 * calls on the main thread and into callback results. A separate push listener turns arriving SDK
 * messages into ImMessage objects for the registered push listeners. logout removes the push
 * listener and logs out; on success it also unregisters the event listener and un-initialises the
 * SDK.
 */
package android.alibaba.openatm.openim.service;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.callback.ImLoginCallback;
import android.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.callback.ImUnreadChangeListener;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImLoginInfo;
import android.alibaba.openatm.model.ImLoginParam;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.openim.PaasImCore;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import android.alibaba.openatm.openim.factory.WxImUserFactory;
import android.alibaba.openatm.service.ImService;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.MessageEventListenerWithDataCompose;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.UserParam;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.login.ErrorInfo;
import com.taobao.message.launcher.login.ILoginCallBack;
import com.taobao.message.launcher.login.ILoginService;
import com.taobao.message.launcher.login.ILogoutCallBack;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ImServicePaas implements ImService {
    private static final String TAG_LOGIN = "PaaSLogin";

    /**
     * Connection listeners notified by login events. Guarded by its own lock, and never holds
     * null. Notification always goes through a snapshot copy.
     */
    private final Set<ImConnectionListener> mCacheConnectionListeners = new HashSet<ImConnectionListener>();
    /**
     * Push listeners for arriving messages, guarded by this set's lock. onMessageArrive copies the
     * set under the lock before delivering.
     */
    private final Set<ImPushListener<ImMessage>> mPushListenerSet = new HashSet<ImPushListener<ImMessage>>();
    private final PaasImCore mPaasImCore;
    /**
     * Created lazily by the first registerConnectionListener call and reused afterwards. It is
     * registered with the login service at most once until a successful logout clears
     * mHasRegisterLoginEvent.
     */
    private EventListener mLoginEventListener;
    private boolean mHasRegisterLoginEvent;
    /**
     * Type of the last login event, or "00001" after a success callback. The initial "-1" matches
     * no branch in getLoginState, so it reads as idle.
     */
    private String mLoginNetStatus = "-1";
    /**
     * Built as "code message" when a failure event arrives, e.g. "-10002 LOGIN_FAILED" when no
     * usable error details come with it.
     */
    private String mLoginFailInfo;
    /**
     * Bound to the main looper, so every connection-listener callback posted through it runs on
     * the UI thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private ImLoginInfo mImLoginInfo;
    /**
     * Kept until the first success reads and clears it. A failure event reports onError but leaves
     * it set, so a later success can still call onSuccess.
     */
    private ImLoginCallback mImLoginCallback;
    /**
     * Reset at the start of each login attempt and set once success is seen on either path.
     */
    private boolean mHasSuccessed;

    public ImServicePaas(PaasImCore paasImCore){
        mPaasImCore = paasImCore;
    }

    @Override
    public void login(ImLoginParam imLoginParam, final ImLoginInfo loginInfo, final ImLoginCallback callback) {
        // The ids go into the core before the SDK is initialised and the login begins, so both
        // steps see the current account.
        setLoginId(imLoginParam.getLoginId());
        setAliId(imLoginParam.getAliId());
        // Stored in fields so the shared event listener, which has no other way to reach this
        // call's arguments, can report errors and success.
        mImLoginInfo = loginInfo;
        mImLoginCallback = callback;
        MsgSdkAPI.getInstance().initSDK(new UserParam(imLoginParam.getAliId(), imLoginParam.getLoginId()));
        loginPaasBc(loginInfo, callback);
    }

    private void loginPaasBc(final ImLoginInfo loginInfo, ImLoginCallback callback){
        if (ImLog.debug()) {
            ImLog.dLogin(TAG_LOGIN, "loginPaasBc " + loginInfo.getLoginId());
        }
        ILoginService loginService = mPaasImCore.getLoginService();
        // Without a login service the login ends here with onError code -10003 and a monitor
        // event. No listeners are registered in that case.
        if (loginService == null){
            if (callback != null){
                callback.onError(new ImException(-10003, "LOGIN_FAILED:loginService null"), loginInfo);
            }
            MonitorTrackInterface.getInstance().sendCustomEvent("ImLoginMonitor", new TrackMap("case", "loginPaasBc").addMap("from", loginInfo.getFrom()).addMap("error", "loginServiceNull"));
            return;
        }
        // A null argument adds no listener. It only makes sure the shared event listener exists
        // and is registered before login events can arrive.
        registerConnectionListener(null);
        // May do nothing if the service facade is not available yet. The success callback calls it
        // again.
        this.registerPaasPushMessageListener();
        // Elapsed realtime is monotonic, so the start time is not affected by wall-clock changes.
        loginInfo.setTimeBegin(SystemClock.elapsedRealtime());
        if (callback != null) {
            callback.onLoginStart(loginInfo);
        }
        // Cleared before the SDK call so getHasSuccessed reflects only this attempt.
        mHasSuccessed = false;
        loginService.login(new ILoginCallBack() {
            @Override
            public void onLoginSuccess(Long NamespaceUserId) {
                if (ImLog.debug()) {
                    ImLog.eLogin(TAG_LOGIN, "onLoginSuccess aliId=" + NamespaceUserId + " ,loginStatus=" + mLoginNetStatus);
                }
                // Success can arrive both here and through the "00001" login event. Both paths run
                // onLoginOrConnectionSuccess, so onReConnected may fire more than once for one
                // login; onSuccess fires only for the first.
                onLoginOrConnectionSuccess();
                // A repeat of the pre-login registration; it does nothing if the listener already
                // exists.
                registerPaasPushMessageListener();
                trackImLoginPaaSCallback(loginInfo.getFrom(), null);
            }

            @Override
            public void onLoginError(String code, String errorMsg) {
                if (ImLog.debug()) {
                    ImLog.eLogin(TAG_LOGIN, "onLoginError " + code + ";" + errorMsg);
                }
                // This path only records the failure. The stored callback receives onError from
                // the "00003" event branch instead.
                trackImLoginPaaSCallback(loginInfo.getFrom(), code + ";" + errorMsg);
            }
        });
    }

    /**
     * Logs out through the login service. On success it unregisters the event listener and resets
     * the flag, so the next registerConnectionListener registers it again. It then un-initialises
     * the SDK under the identifier derived from the returned aliId.
     */
    private void unInitPaaS(){
        final ILoginService loginService = mPaasImCore.getLoginService();
        if (loginService == null){
            return;
        }
        loginService.logout(new ILogoutCallBack() {
            @Override
            public void onLogoutSuccess(long aliId) {
                if (ImLog.debug()) {
                    ImLog.eLogin(TAG_LOGIN, "onLogoutSuccess " + aliId);
                }
                if (mLoginEventListener != null) {
                    loginService.unRegisterListener(mLoginEventListener);
                    mHasRegisterLoginEvent = false;
                }
                String pglassId = TaoIdentifierProvider.getIdentifier(String.valueOf(aliId));
                // With no identifier for this aliId, the SDK is not un-initialised.
                if (TextUtils.isEmpty(pglassId)) {
                    return;
                }
                MsgSdkAPI.getInstance().unInit(pglassId);
            }

            @Override
            public void onLogoutError(String s, String s1) {
                if (ImLog.debug()) {
                    ImLog.eLogin(TAG_LOGIN, "onLogoutError " + s + ";" + s1);
                }
            }
        });
    }

    @Override
    public void logout(ImCallback imLogoutCallback) {
        // Push delivery stops before logout begins, so no messages are forwarded during logout.
        // The given callback is not used.
        unregisterPaasPushMessageListener();
        unInitPaaS();
    }

    @Override
    public boolean isLogin() {
        // Asks the login service directly rather than reading mLoginNetStatus, so it is false
        // whenever no service is available.
        ILoginService loginService = mPaasImCore.getLoginService();
        return loginService != null && loginService.isLogin();
    }

    @Deprecated
    @Override
    public ImLoginState getLoginState() {
        // Maps the last event type. For example, after a kick-off event "00009" this returns
        // disconnect. Types "000011", "000012" and the initial "-1" all fall through to idle.
        if ("00001".equals(mLoginNetStatus)) {
            return ImLoginState.success;
        } else if ("000010".equals(mLoginNetStatus)) {
            return ImLoginState.logining;
        } else if ("00003".equals(mLoginNetStatus)) {
            return ImLoginState.fail;
        } else if ("00009".equals(mLoginNetStatus)) {
            return ImLoginState.disconnect;
        } else {
            return ImLoginState.idle;
        }
    }

    /**
     * Returns the raw event type string, which the tracking events also record.
     */
    public String getLoginNetStatus() {
        return mLoginNetStatus;
    }

    public boolean getHasSuccessed() {
        return mHasSuccessed;
    }

    @Override
    public boolean isPcOnline() {
        // Always false for this implementation.
        return false;
    }

    @Override
    public String getLoginFailInfo() {
        return mLoginFailInfo;
    }

    @Deprecated
    @Override
    public UserContext getUserContext() {
        // No UserContext exists on this path, so this always returns null.
        return null;
    }

    @Override
    public void setLoginId(String loginId) {
        mPaasImCore.setLoginId(loginId);
    }

    @Override
    public void setAliId(String aliId) {
        mPaasImCore.setAliId(aliId);
    }

    @Override
    public void registerUnreadChangeListener(ImUnreadChangeListener imUnreadChangeListener) {

    }

    @Override
    public void unregisterUnreadChangeListener(ImUnreadChangeListener imUnreadChangeListener) {

    }

    @Override
    public ImUser getUser(String userId) {
        return getUser(userId, null);
    }

    @Override
    public ImUser getUser(String userId, String appKey) {
        // Builds the contact through the factory on each call. The one-argument overload passes a
        // null appKey.
        return WxImUserFactory.createContact(userId, appKey);
    }

    @Override
    public ImUser getTribe(String userId) {
        // Tribes are not supported here, so this always returns null.
        return null;
    }

    @Override
    public YWIMCore getImCore() {
        // No YWIMCore is used on this path.
        return null;
    }


    @Override
    public void registerConnectionListener(final ImConnectionListener imConnectionListener) {
        // A listener already in the set returns early without touching the event registration. The
        // check is made outside the lock; the add below takes the lock.
        if (mCacheConnectionListeners.contains(imConnectionListener)) {
            return;
        }


        if (mLoginEventListener == null) {
            mLoginEventListener = new EventListener() {
                @Override
                public void onEvent(Event<?> event) {
                    // Recorded before branching, so every event type, including unknown ones,
                    // changes getLoginState and the tracked net status.
                    mLoginNetStatus = event.type;
                    if ("000010".equals(event.type)) {
                        if (ImLog.debug()) {
                            ImLog.eLogin(TAG_LOGIN, "onEvent LOGINING " + event.type);
                        }
                        // Listeners run later on the main thread, iterating a snapshot rather than
                        // the live set.
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Iterator<ImConnectionListener> iterator = connectionListeners().iterator();
                                while (iterator.hasNext()) {
                                    iterator.next().onReConnecting();
                                }
                            }
                        });
                    } else if ("00001".equals(event.type)) {
                        if (ImLog.debug()) {
                            ImLog.eLogin(TAG_LOGIN, "onEvent LOGIN_SUCCESS " + event.type);
                        }
                        onLoginOrConnectionSuccess();
                    } else if ("00003".equals(event.type)) {
                        // error details arrive as a JSON string with "errCode" and "tips"
                        Integer finalCode = null;
                        String finalErrMsg = null;
                        // Example: errorMsg {"errCode":"1000","tips":"t"} gives code 3 and message
                        // "t"; {"errCode":"42"} gives code 42 and a null message, which becomes
                        // "LOGIN_FAILED". An empty errCode falls back to the ErrorInfo's own code.
                        if (event.arg2 instanceof ErrorInfo) {
                            ErrorInfo errorInfo = (ErrorInfo) event.arg2;
                            if (!TextUtils.isEmpty(errorInfo.getErrorMsg())) {
                                try {
                                    // A parse failure or a non-numeric code lands in the catch.
                                    // The tips message may already be set by then, while the code
                                    // stays null and becomes -10002 below.
                                    HashMap<String, String> hashMap = JSONObject.parseObject(errorInfo.getErrorMsg(), HashMap.class);
                                    String errCode = hashMap.get("errCode");
                                    String errTips = hashMap.get("tips");
                                    finalErrMsg = errTips;
                                    if ("1000".equals(errCode)) {
                                        finalCode = 3;
                                    } else if (!TextUtils.isEmpty(errCode)) {
                                        finalCode = Integer.valueOf(errCode);
                                    } else {
                                        finalCode = Integer.valueOf(errorInfo.getErrorCode());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (finalCode == null) {
                            finalCode = -10002;
                        }
                        if (TextUtils.isEmpty(finalErrMsg)) {
                            finalErrMsg = "LOGIN_FAILED";
                        }
                        mLoginFailInfo = finalCode + " " + finalErrMsg;
                        if (ImLog.debug()) {
                            ImLog.eLogin(TAG_LOGIN, "onEvent LOGIN_FAILED " + event.type + " ," + mLoginFailInfo);
                        }
                        // Copied into fresh locals so the anonymous Runnable can capture values
                        // that are effectively final.
                        Integer finalCode1 = finalCode;
                        String finalErrMsg1 = finalErrMsg;
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Iterator<ImConnectionListener> iterator = connectionListeners().iterator();
                                while (iterator.hasNext()) {
                                    iterator.next().onDisconnect(finalCode1, finalErrMsg1);
                                }
                            }
                        });
                        // Called directly on the event's thread, not posted to the main thread.
                        // mImLoginCallback is not cleared here.
                        if (mImLoginCallback != null && mImLoginInfo != null) {
                            mImLoginCallback.onError(new ImException(finalCode1, finalErrMsg1), mImLoginInfo);
                        }
                        trackImLoginError(finalCode, finalErrMsg);
                    } else if ("00009".equals(event.type)) {
                        if (ImLog.debug()) {
                            ImLog.eLogin(TAG_LOGIN, "onEvent KICK_OFF " + event.type);
                        }
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Iterator<ImConnectionListener> iterator = connectionListeners().iterator();
                                while (iterator.hasNext()) {
                                    // A kick-off is reported to listeners as code -3 and
                                    // "KICK_OFF".
                                    iterator.next().onDisconnect(-3, "KICK_OFF");
                                }
                            }
                        });
                    } else if ("000011".equals(event.type)) {
                        if (ImLog.debug()) {
                            ImLog.eLogin(TAG_LOGIN, "onEvent LOG_OUT " + event.type);
                        }
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Iterator<ImConnectionListener> iterator = connectionListeners().iterator();
                                while (iterator.hasNext()) {
                                    // A logout event is reported to listeners as code 0 and
                                    // "LOG_OUT".
                                    iterator.next().onDisconnect(0, "LOG_OUT");
                                }
                            }
                        });
                    } else if ("000012".equals(event.type)) {
                        if (ImLog.debug()) {
                            ImLog.eLogin(TAG_LOGIN, "onEvent GET_TOKEN_FAILED " + event.type);
                        }
                        // A token failure is only tracked. No listener or callback is told about
                        // it.
                        trackImLoginGetTokenError();
                    } else {
                        if (ImLog.debug()) {
                            ImLog.eLogin(TAG_LOGIN, "onEvent others " + event.type);
                        }
                    }
                }
            };
        }

        // Null is never stored, so passing null, as loginPaasBc does, only ensures registration.
        if (imConnectionListener != null) {
            synchronized (mCacheConnectionListeners) {
                mCacheConnectionListeners.add(imConnectionListener);
            }
        }

        // If no login service exists yet, the flag stays false and a later call retries the
        // registration.
        if (!mHasRegisterLoginEvent) {
            ILoginService loginService = mPaasImCore.getLoginService();
            if (loginService != null) {
                loginService.registerLoginListener(mLoginEventListener);
                mHasRegisterLoginEvent = true;
            }
        }
    }

    @Override
    public void unregisterConnectionListener(ImConnectionListener imConnectionListener) {
        // Removing a listener that was never added does nothing.
        synchronized (mCacheConnectionListeners) {
            mCacheConnectionListeners.remove(imConnectionListener);
        }
    }

    /**
     * A copy taken under the set's lock, so listeners are notified while others register or
     * unregister, a notified listener included.
     */
    private Set<ImConnectionListener> connectionListeners() {
        synchronized (mCacheConnectionListeners) {
            return new HashSet<ImConnectionListener>(mCacheConnectionListeners);
        }
    }

    @Override
    public void registerMessagePushListener(ImPushListener<ImMessage> imPushListener) {
        // Null is ignored. Because the store is a set, adding the same listener twice still
        // delivers each message once.
        if (imPushListener != null) {
            synchronized (mPushListenerSet) {
                mPushListenerSet.add(imPushListener);
            }
        }
    }

    @Override
    public void unregisterMessagePushListener(ImPushListener<ImMessage> imPushListener) {
        if (imPushListener != null) {
            synchronized (mPushListenerSet) {
                mPushListenerSet.remove(imPushListener);
            }
        }
    }

    @Override
    public ImLoginInfo wxTokenLogin(ImLoginInfo loginInfo, ImLoginCallback imLoginCallback) {
        // Returns the given info unchanged and never invokes the callback.
        return loginInfo;
    }

    @Override
    public PaasImCore getPaasImCore() {
        return mPaasImCore;
    }

    /**
     * Bridges SDK message events to this service's push listeners. Of the event types, only
     * arriving messages are delivered, and the update and send events are only logged.
     */
    static class PaasPushMessageListener implements MessageEventListenerWithDataCompose {
        private final ImServicePaas mImServicePaas;

        public PaasPushMessageListener(ImServicePaas implicMainManager) {
            mImServicePaas = implicMainManager;
            if (ImLog.debug()) {
                ImLog.dMsg("PaaSMessagePush", "PaasPushMessageListener");
            }
        }

        @Override
        public void onMessageUpdate(List<NtfMessageUpdate> list) {
            if (ImLog.debug()) {
                ImLog.dMsg("PaaSMessagePush", "onMessageUpdate=" + list.size());
            }
        }

        @Override
        public void onMessageDelete(List<NtfMessageStatusUpdate> list) {

        }

        @Override
        public void onMessageArrive(List<Message> msgList) {
            if (msgList == null || msgList.isEmpty()) {
                return;
            }
            // This emptiness check reads the set without the lock. Delivery then uses a copy taken
            // under the lock.
            if (mImServicePaas == null || mImServicePaas.mPushListenerSet.isEmpty()) {
                return;
            }
            if (ImLog.debug()) {
                ImLog.dMsg("PaaSMessagePush", "onMessageArrive=" + msgList.size());
            }
            Set<ImPushListener<ImMessage>> listenerSet;
            synchronized (mImServicePaas.mPushListenerSet) {
                listenerSet = new HashSet<>(mImServicePaas.mPushListenerSet);
            }
            // Each message is converted once, and the same ImMessage is passed to every listener
            // in the snapshot, in HashSet iteration order.
            for (Message message : msgList) {
                ImMessage imMessage = PaasMessageUtils.convertMessage(message);
                for (ImPushListener<ImMessage> imMessageImPushListener : listenerSet) {
                    imMessageImPushListener.onPush(imMessage);
                }
            }
        }

        @Override
        public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {

        }

        @Override
        public void onMessageDeleteByTag(List<String> list) {

        }

        @Override
        public void onMessageReadStatus(List<NtfMessageReadState> list) {

        }

        @Override
        public void onMessageSend(List<SendMessageProgress> list) {
            if (ImLog.debug()) {
                // Logs the client id of the first send-progress entry only.
                ImLog.dMsg("PaaSMessagePush", "onMessageSend=" + list.get(0).getMessage().getCode().getClientId());
            }
        }

        @Override
        public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {

        }
    }

    /**
     * This is synchronized with the unregister method so the field and its registration change
     * together. The field is set only when the facade is available, so a later call can still add
     * it.
     */
    private synchronized void registerPaasPushMessageListener() {
        if (ImLog.debug()) {
            ImLog.dMsg("PaaSLogin", "registerPaasPushMessageListener");
        }
        if (mPaasPushMessageListener == null) {
            IDataSDKServiceFacade iDataSDKServiceFacade = mPaasImCore.getServiceFacade();
            if (iDataSDKServiceFacade != null) {
                mPaasPushMessageListener = new PaasPushMessageListener(this);
                // The listener keeps a reference to this service so it can read mPushListenerSet
                // when messages arrive.
                iDataSDKServiceFacade.getMessageService().addEventListener(mPaasPushMessageListener);
            }
        }
    }

    private synchronized void unregisterPaasPushMessageListener() {
        if (ImLog.debug()) {
            ImLog.dMsg("PaaSLogin", "unregisterPaasPushMessageListener");
        }
        if (mPaasPushMessageListener != null) {
            // A local copy is kept so the field can be cleared before removal. The next register
            // call then creates a new listener instance.
            PaasPushMessageListener paasPushMessageListener = mPaasPushMessageListener;
            mPaasPushMessageListener = null;
            IDataSDKServiceFacade iDataSDKServiceFacade = mPaasImCore.getServiceFacade();
            if (iDataSDKServiceFacade != null) {
                iDataSDKServiceFacade.getMessageService().removeEventListener(paasPushMessageListener);
            }
        }
    }

    /**
     * Read and written only inside the two synchronized register and unregister methods, so it is
     * guarded by this object's lock.
     */
    private PaasPushMessageListener mPaasPushMessageListener;

    /**
     * Shared by the login callback and the "00001" event. It marks the status as success, notifies
     * connection listeners on the main thread, and reports success once to the stored login
     * callback, which is then cleared.
     */
    private void onLoginOrConnectionSuccess() {
        mLoginNetStatus = "00001";
        mHasSuccessed = true;
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                Iterator<ImConnectionListener> iterator = connectionListeners().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onReConnected();
                }
            }
        });
        // onSuccess runs on the calling thread, not the main thread, and receives null as its
        // first argument.
        ImLoginCallback loginCallback = mImLoginCallback;
        mImLoginCallback = null;
        if (loginCallback != null && mImLoginInfo != null) {
            loginCallback.onSuccess(null, mImLoginInfo);
        }
    }

    private void trackImLoginPaaSCallback(String from, String errorMsg){
        // Success is "1" when errorMsg is null and "0" otherwise. On the success path the status
        // recorded is already "00001", because onLoginOrConnectionSuccess runs first.
        String trackSuccess = "1";
        if (errorMsg != null){
            trackSuccess = "0";
        }
        MonitorTrackInterface.getInstance().sendCustomEvent("ImLoginPaaSCallback",
                new TrackMap("success", trackSuccess).addMap("imNetStatus", mLoginNetStatus)
                .addMap("accsInApp", ImChannelHelper.getInstance().accsInApp()).addMap("accsConnected", ImChannelHelper.getInstance().accsConnected())
                .addMap("from", from).addMap("isLogin", isLogin())
                .addMap("paasDelayTime", ImChannelHelper.getInstance().getImLoginDelayTime()).addMap("error", errorMsg));
    }

    private void trackImLoginGetTokenError(){
        // The from value is empty when no login info has been stored yet.
        MonitorTrackInterface.getInstance().sendCustomEvent("ImLoginMonitor", new TrackMap("case", "paasLoginOnEvent")
                .addMap("type", "000012").addMap("accsConnected", ImChannelHelper.getInstance().accsConnected()).addMap("from", mImLoginInfo != null ? mImLoginInfo.getFrom() : "")
                .addMap("paasDelayTime", ImChannelHelper.getInstance().getImLoginDelayTime()).addMap("hasAccountLogin", MemberInterface.getInstance().hasAccountLogin()));
    }

    private void trackImLoginError(Integer finalCode, String finalErrMsg){
        // A null code would be recorded as "0". The event branch always passes a non-null code,
        // defaulting to -10002.
        MonitorTrackInterface.getInstance().sendCustomEvent("ImLoginMonitor", new TrackMap("case", "paasLoginOnEvent")
                .addMap("type", "00003").addMap("finalCode", finalCode != null ? String.valueOf(finalCode) : "0").addMap("finalErrMsg", finalErrMsg).addMap("accsConnected", ImChannelHelper.getInstance().accsConnected())
                .addMap("from", mImLoginInfo != null ? mImLoginInfo.getFrom() : "").addMap("paasDelayTime", ImChannelHelper.getInstance().getImLoginDelayTime())
                .addMap("hasAccountLogin", MemberInterface.getInstance().hasAccountLogin()));
    }
}
