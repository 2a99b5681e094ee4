/*
 * Routes Flutter method-channel calls to native IM modules that are only built once an account is
 * logged in. init builds them at once if a login already exists, and registers an auth listener
 * whose successful-login, account-loaded and token-refresh events call initModule. runCall checks
 * the call, wraps the MethodChannel.Result in a DTModuleCallback that moves each module reply onto
 * the main looper and turns it into success or error, then switches on the method name. Each
 * handled call, except three named ones, is then reported through ModelUtil.monitorUT. The manager
 * is a process-wide singleton reached through getInstance.
 */
package android.alibaba.im.common.alisourcing_im_common;

import android.alibaba.member.authlife.AuthLifecycleListener;
import android.alibaba.member.base.MemberInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.im.tango.module.DTCloudFileModule;
import com.alibaba.im.tango.module.DTConversationModule;
import com.alibaba.im.tango.module.DTDataProvideModule;
import com.alibaba.im.tango.module.DTDynamicCardModule;
import com.alibaba.im.tango.module.DTLoginModule;
import com.alibaba.im.tango.module.DTMessageModule;
import com.alibaba.im.tango.module.DTModuleCallback;
import com.alibaba.im.tango.module.DTProfileModule;
import com.alibaba.im.tango.module.DTSearchContactsModule;
import com.alibaba.im.tango.module.DTSearchGroupModule;
import com.alibaba.im.tango.module.DTSearchMessageModule;
import com.alibaba.im.tango.module.DTTribeModule;
import com.alibaba.im.tango.module.DTVideoTalkModule;
import com.alibaba.im.tango.util.JsCallbackUtils;
import com.alibaba.im.tango.util.ModelUtil;
import com.alibaba.im.tango.util.TangoLog;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single shared instance; the private constructor leaves getInstance as the only way to reach it,
 * so every caller shares the same module fields, handler and init flag.
 */
public class TangoModuleManager {
    private static final String TAG = "TangoModuleManager";
    /**
     * The module fields stay null until initModule assigns them all in one pass.
     */
    private DTConversationModule mConversationModule;
    // 登录时加载对应的model
    @Nullable
    private DTLoginModule mLoginModule;
    private DTProfileModule mProfileModule;
    private DTDynamicCardModule mDynamicCardModule;
    private DTMessageModule mMessageModule;
    private DTVideoTalkModule mVideoTalkModule;
    private DTDataProvideModule mDataProvideModule;
    private DTCloudFileModule mCloudFileModule;
    private DTSearchContactsModule mSearchContactsModule;
    private DTSearchGroupModule mSearchGroupModule;
    private DTSearchMessageModule mSearchMessageModule;
    private DTTribeModule mTribeModule;
    @Nullable
    private AiModule mAiModule;

    /**
     * Main-looper handler used to deliver module replies; assigned by initModule or created lazily
     * by getMainHandler, whichever comes first.
     */
    private Handler mHandler;
    /**
     * Guard that turns every later initModule call into a no-op once the modules exist.
     */
    private boolean isInit = false;

    /**
     * Answers with an empty string instead of an error when loginId is absent or not a String.
     * chatToken is optional: a missing or non-String value becomes null. The reply goes straight
     * to result.success through the method reference and does not pass through runCall's
     * main-thread callback.
     */
    private void asyncFetchAliIdByLogin(Map<String, Object> args, MethodChannel.Result result) {
        // When called from runCall, args is already known to be a Map, so the loginId type test is
        // the check that decides the outcome.
        if (args == null || !(args.get("loginId") instanceof String)) {
            result.success("");
            return;
        }
        String loginId = (String) args.get("loginId");
        Object chatTokenObject = args.get("chatToken");
        String chatToken = null;
        if (chatTokenObject instanceof String) {
            chatToken = (String) chatTokenObject;
        }
        // ModelUtil receives result::success as its completion, so this method never reports an
        // error to Flutter; it only sends whatever value ModelUtil yields.
        ModelUtil.asyncFetchAliIdByLogin(loginId, chatToken, result::success);
    }

    /**
     * Replies synchronously on the calling thread with the flag from ModelUtil, without the
     * main-handler hop used by module calls.
     */
    private void enableVerifyChatToken(MethodChannel.Result result) {
        result.success(ModelUtil.enableVerifyChatToken());
    }

    /**
     * Replies synchronously with the IM server clock value from ModelUtil.
     */
    private void fetchImServerTime(MethodChannel.Result result) {
        result.success(ModelUtil.getImServerTimeClock());
    }

    /**
     * This runs at most once, because isInit is never reset, and logout leaves every module in
     * place. Until it has run, the module fields are null; runCall checks for null only on the
     * data-provider, login-module and AI-module branches.
     */
    private void initModule(String trackFrom) {
        // Several listener events can fire for the same session, for example account load followed
        // by token refresh; this check keeps the second event from replacing the modules built by
        // the first.
        if (isInit) {
            return;
        }
        if (TangoLog.debug()) {
            TangoLog.d(TAG, "initModule. trackFrom=" + trackFrom);
        }
        mDataProvideModule = new DTDataProvideModule();
        mConversationModule = new DTConversationModule();
        mLoginModule = new DTLoginModule();
        mProfileModule = new DTProfileModule();
        mDynamicCardModule = new DTDynamicCardModule();
        mMessageModule = new DTMessageModule();
        // Replaces any handler that getMainHandler made earlier; both are bound to the main
        // looper, so posted replies land on the same thread either way.
        mHandler = new Handler(Looper.getMainLooper());
        mVideoTalkModule = new DTVideoTalkModule();
        mCloudFileModule = new DTCloudFileModule();
        mSearchContactsModule = new DTSearchContactsModule();
        mSearchGroupModule = new DTSearchGroupModule();
        mSearchMessageModule = new DTSearchMessageModule();
        mTribeModule = new DTTribeModule();
        mAiModule = new AiModule();
        // The flag is set only after every field is assigned, so a half-built set is never marked
        // ready.
        isInit = true;
    }

    /**
     * Needs a MemberInterface that can report login state. If an account is already logged in, the
     * modules are built right away; otherwise they are built on the first successful login,
     * account load with a login, or successful token refresh reported to the listener.
     */
    public void init() {
        if (TangoLog.debug()) {
            TangoLog.d(TAG, "Init. isInit=" + isInit);
        }
        if (MemberInterface.getInstance().hasAccountLogin()) {
            initModule("Init");
        }
        MemberInterface.getInstance().registerAuthLifecycleListener(new AuthLifecycleListener() {
            @Override
            public void onAccountLogin(String aliId, String loginId, boolean isSuccess) {
                if (TangoLog.debug()) {
                    TangoLog.eLogin(TAG, "Init onAccountLogin. isInit=" + isInit + ", isSuccess=" + isSuccess + ", loginId=" + loginId + ", aliId=" + aliId);
                }
                // A failed login leaves the modules unbuilt, so runCall keeps answering the
                // guarded branches with the "user id is null" error.
                if (isSuccess) {
                    initModule("onAccountLogin");
                }
            }

            @Override
            public void onAccountLogout(String aliId, String loginId) {
                if (TangoLog.debug()) {
                    TangoLog.eLogin(TAG, "Init onAccountLogout. isInit=" + isInit + ", loginId=" + loginId + ", aliId=" + aliId);
                }
            }

            @Override
            public void onPostAccountLoadFinished(boolean hasAccountLogin) {
                if (TangoLog.debug()) {
                    TangoLog.eLogin(TAG, "Init onPostAccountLoadFinished. isInit=" + isInit + ", hasAccountLogin=" + hasAccountLogin);
                }
                // Covers a cold start where the stored account finishes loading after init has
                // already found no login.
                if (hasAccountLogin) {
                    initModule("onPostAccountLoadFinished");
                }
            }

            @Override
            public void onRefreshAccessToken(String aliId, String loginId, String accessToken, boolean isSuccess) {
                if (TangoLog.debug()) {
                    TangoLog.eLogin(TAG, "Init onRefreshAccessToken. isInit=" + isInit + ", loginId=" + loginId + ", aliId=" + aliId + ", isSuccess=" + isSuccess);
                }
                // A successful token refresh is also treated as proof of a logged-in account, so
                // it can trigger the first build as well.
                if (isSuccess) {
                    initModule("onRefreshAccessToken");
                }
            }
        });
    }

    /**
     * Holder-class singleton: the JVM creates instance when Holder is first initialized, which
     * happens on the first getInstance call.
     */
    public static class Holder {
        private final static TangoModuleManager instance = new TangoModuleManager();

        private Holder() {}
    }

    private TangoModuleManager() {

    }

    public static TangoModuleManager getInstance() {
        return Holder.instance;
    }

    /**
     * Lets the reply callback post to the main thread even before initModule has run, for example
     * when fetchData answers its "user id is null" error before any login.
     */
    private Handler getMainHandler() {
        return mHandler != null ? mHandler : (mHandler = new Handler(Looper.getMainLooper()));
    }

    /**
     * Returns false without replying when the method name is empty, the arguments are not a Map,
     * or no case matches, so the caller can pass the call elsewhere. Returning true means a case
     * here took the call; the reply is sent directly, or later through callback once a module
     * invokes it.
     */
    public boolean runCall(final MethodCall call, final MethodChannel.Result result) {
        if (TextUtils.isEmpty(call.method)) {
            return false;
        }
        if (!(call.arguments instanceof Map)) {
            return false;
        }
        long startTime = SystemClock.elapsedRealtime();

        // Module replies may arrive on any thread, so invoke posts the work to the main looper
        // before touching result. A Map with "data" is sent whole as success; otherwise a Map with
        // "error" becomes error code "2" with that value as text; anything else becomes error "3".
        // "data" is checked first, so a map holding both keys counts as success. For example,
        // {"error":"timeout"} becomes result.error("2", "timeout", null).
        DTModuleCallback callback = new DTModuleCallback() {
            @Override
            public void invoke(Object res) {
                // start is taken before posting and end inside the Runnable, so their gap is the
                // wait in the main queue: posting at 1000 ms and running at 1012 ms records
                // back2MainTime = 12.
                long start = SystemClock.elapsedRealtime();
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        long end = SystemClock.elapsedRealtime();
                        try {
                            if (res instanceof Map) {
                                Map dataMap = (Map) res;
                                if (dataMap.containsKey("data")) {
                                    if (dataMap.containsKey("extraInfo")) {
                                        // 存个main线程使用时间进去
                                        Object extraInfoObject = dataMap.get("extraInfo");
                                        // The timing entries are written only when extraInfo is
                                        // itself a Map, and they are written into the reply map
                                        // itself, so Flutter receives them with the data.
                                        // beforeInvokeSuccess is wall-clock milliseconds, unlike
                                        // the elapsed-realtime difference stored beside it.
                                        if (extraInfoObject instanceof Map) {
                                            Map extraInfo = (Map) extraInfoObject;
                                            extraInfo.put("back2MainTime", end - start);
                                            extraInfo.put("beforeInvokeSuccess", System.currentTimeMillis());
                                        }
                                    }
                                    result.success(res);
                                    return;
                                } else if (dataMap.containsKey("error")) {
                                    result.error("2", String.valueOf(dataMap.get("error")), null);
                                    return;
                                }
                            }
                            // Reached when res is not a Map, or is a Map with neither "data" nor
                            // "error".
                            result.error("3", "response format not right", null);
                        } catch (Exception e) {
                            TangoLog.e(TAG, "sdlu resultCallback run: " + call.method);
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        Map map = (Map) call.arguments;
        // Set to true only for fetchMsg, getCurrentConnectionStatus and
        // getConversationsUnreadCount, which keeps them out of the monitorUT report at the end.
        boolean skipMonitor = false;
        switch (call.method) {
            // The data-provider, login and AI branches test their module for null and, before the
            // first build, answer error "0" through the callback.
            case "fetchData":
                if (mDataProvideModule != null) {
                    mDataProvideModule.fetchData((String) map.get("providerId"), map, callback);
                } else {
                    callback.invoke(JsCallbackUtils.buildCallbackError("0", "user id is null"));
                }
                break;
            case "observeProvider":
                if (mDataProvideModule != null) {
                    mDataProvideModule.observeProvider((String) map.get("providerId"), callback);
                } else {
                    callback.invoke(JsCallbackUtils.buildCallbackError("0", "user id is null"));
                }
                break;
            case "createProvider":
                if (mDataProvideModule != null) {
                    // initParam receives the whole argument map before createProvider runs, as in
                    // most branches below, so the module has its parameters before the action
                    // starts.
                    mDataProvideModule.initParam(map);
                    mDataProvideModule.createProvider((String) map.get("providerName"), map, callback);
                } else {
                    callback.invoke(JsCallbackUtils.buildCallbackError("0", "user id is null"));
                }
                break;
            case "fetchBriefData":
                if (mDataProvideModule != null) {
                    mDataProvideModule.fetchBriefData((String) map.get("providerId"), map, callback);
                } else {
                    callback.invoke(JsCallbackUtils.buildCallbackError("0", "user id is null"));
                }
                break;
            case "listConversations":
                mProfileModule.initParam(map);
                mProfileModule.listConversations(map, callback);
                break;
            case "getBaseConversation":
                mConversationModule.initParam(map);
                mConversationModule.getBaseConversation((String) map.get("id"), callback);
                break;
            case "getCustomConversation":
                mConversationModule.initParam(map);
                // Only the exact String "1" turns on autoCreate; a Boolean true, the Integer 1 or
                // a missing key all give false. The same rule applies to enable, onTop and block
                // below.
                mConversationModule.getCustomConversation((String) map.get("id"), "1".equals(map.get("autoCreate")), callback);
                break;
            case "fetchProfile":
                mProfileModule.initParam(map);
                mProfileModule.getProfile((String) map.get("loginId"), (String) map.get("aliId"), callback);
                break;
            case "fetchProfileList":
                mProfileModule.initParam(map);
                mProfileModule.getProfileList((List) map.get("params"), callback);
                break;
            case "fetchTagList":
                mProfileModule.initParam(map);
                mProfileModule.fetchTagsList((String) map.get("aliId"), callback);
                break;
            case "fetchTagRelation":
                mProfileModule.initParam(map);
                mProfileModule.fetchTagRelation((String) map.get("aliId"), callback);
                break;
            case "editTagRelation":
                mProfileModule.initParam(map);
                mProfileModule.editTagRelation(map, callback);
                break;
            case "deleteTag":
                mProfileModule.initParam(map);
                mProfileModule.deleteTag(map, callback);
                break;
            case "addOrUpdateTag":
                mProfileModule.initParam(map);
                mProfileModule.addOrUpdateTag(map, callback);
                break;
            case "fetchContactGroups":
                mProfileModule.initParam(map);
                mProfileModule.fetchContactGroups(map, callback);
                break;
            case "fetchContactFriends":
                mProfileModule.initParam(map);
                mProfileModule.fetchContactFriends(map, callback);
                break;
            case "fetchContactBlackList":
                mProfileModule.initParam(map);
                mProfileModule.fetchContactBlackList(map, callback);
                break;
            // msgId and clientId come from a nested map under mCode. If mCode is missing, the
            // reply is error "-1" "wrong params", and the call still counts as handled because
            // break leaves the switch with true.
            case "fetchMsg":
                skipMonitor = true;
                mMessageModule.initParam(map);
                String cId = (String) map.get("cId");
                Map mCode = (Map) map.get("mCode");
                if (mCode == null) {
                    callback.invoke(JsCallbackUtils.buildCallbackError("-1", "wrong params"));
                    break;
                }
                mMessageModule.getMessage((String) mCode.get("msgId"), (String) mCode.get("clientId"), cId, callback);
                break;
            case "getConversationExtraInfo":
                mConversationModule.initParam(map);
                mConversationModule.getConversationExtraInfo((List) map.get("cids"), (List) map.get("loginIds"), callback);
                break;
            case "userOnlineStatus":
                if (mLoginModule != null) {
                    mLoginModule.initParam(map);
                    mLoginModule.getUserOnlineStatus(callback);
                } else {
                    callback.invoke(JsCallbackUtils.buildCallbackError("0", "user id is null"));
                }
                break;
            case "updateOnlineStatus":
                if (mLoginModule != null) {
                    mLoginModule.initParam(map);
                    mLoginModule.updateUserOnlineStatus((String) map.get("onlineStatus"), callback);
                } else {
                    callback.invoke(JsCallbackUtils.buildCallbackError("0", "user id is null"));
                }
                break;
            case "getCurrentConnectionStatus":
                skipMonitor = true;
                if (mLoginModule != null) {
                    mLoginModule.initParam(map);
                    mLoginModule.getCurrentConnectionStatus(callback);
                } else {
                    callback.invoke(JsCallbackUtils.buildCallbackError("0", "user id is null"));
                }
                break;
            case "getCurrentConnectionErrorCode":
                if (mLoginModule != null) {
                    mLoginModule.initParam(map);
                    mLoginModule.getCurrentConnectionErrorCode(callback);
                } else {
                    callback.invoke(JsCallbackUtils.buildCallbackError("0", "user id is null"));
                }
                break;
            case "reconnect":
                if (mLoginModule != null) {
                    mLoginModule.initParam(map);
                    mLoginModule.reconnect(callback);
                } else {
                    callback.invoke(JsCallbackUtils.buildCallbackError("0", "user id is null"));
                }
                break;
            case "parseDynamicCard":
                mDynamicCardModule.initParam(map);
                mDynamicCardModule.fetchDynamicCard(map, callback);
                break;
            // These values are computed synchronously, wrapped with buildCallbackData and still
            // sent through callback, so they reach Flutter on the main thread in the same data-map
            // form.
            case "showCreateTribe":
                callback.invoke(JsCallbackUtils.buildCallbackData(ModelUtil.showCreateTribe()));
                break;
            case "isVPNOpen":
                callback.invoke(JsCallbackUtils.buildCallbackData(ModelUtil.isVPNOpen()));
                break;
            case "openSystemSettings":
                // A static call, so it works whether or not the modules have been built.
                DTLoginModule.openSystemSettings(callback);
                break;
            case "sendMsg":
                mMessageModule.initParam(map);
                String content = (String) map.get("content");
                String toLoginId = (String) map.get("toLoginId");
                String toAliId = (String) map.get("toAliId");
                String bizType = (String) map.get("bizType");
                String bizId = (String) map.get("bizId");
                String entance = (String) map.get("entance");
                mMessageModule.sendMessage(content, toLoginId, toAliId, bizType, bizId, entance, callback);
                break;
            // Success is sent as soon as the preview request is handed to ModelUtil, without
            // waiting for the preview itself.
            case "previewImage":
                previewImage(map);
                result.success(null);
                break;
            case "joinMeeting":
                mVideoTalkModule.initParam(map);
                mVideoTalkModule.joinMeeting(map, callback);
                break;
            case "queryExistMeeting":
                mVideoTalkModule.initParam(map);
                mVideoTalkModule.queryExistMeeting((String) map.get("selfAliId"), callback);
                break;
            case "downloadCloudDiskFile":
                mCloudFileModule.initParam(map);
                mCloudFileModule.downloadCloudFile((String) map.get("materialType"),
                        (String) map.get("downloadUrl"),
                        (String) map.get("nodeName"), callback);
                break;
            case "searchContacts":
                mSearchContactsModule.initParam(map);
                mSearchContactsModule.searchContacts(map, callback);
                break;
            case "searchNetworkContacts":
                mSearchContactsModule.initParam(map);
                mSearchContactsModule.searchNetworkContacts(map, callback);
                break;
            case "searchGroups":
                mSearchGroupModule.initParam(map);
                mSearchGroupModule.searchGroups(map, callback);
                break;
            case "searchMessages":
                mSearchMessageModule.initParam(map);
                mSearchMessageModule.searchMessages(map, callback);
                break;
            case "searchNetworkMessages":
                mSearchMessageModule.initParam(map);
                mSearchMessageModule.searchNetworkMessages(map, callback);
                break;
            case "parseCardSearchContent":
                mSearchMessageModule.initParam(map);
                mSearchMessageModule.parseCardSearchContent(map, callback);
                break;
            // Always reports the fixed channel value "dt" in a one-entry data map.
            case "currentImChannel":
                Map<String, String> data = new HashMap<>(1);
                data.put("imChannel", "dt");
                callback.invoke(JsCallbackUtils.buildCallbackData(data));
                break;
            // These four branches answer result directly through the helpers below, not through
            // callback.
            case "fetchImServerTime":
                fetchImServerTime(result);
                break;
            case "mtopAddChatToken":
                mtopAddChatToken(result);
                break;
            case "asyncFetchAliIdByLogin":
                asyncFetchAliIdByLogin(map, result);
                break;
            case "enableVerifyChatToken":
                enableVerifyChatToken(result);
                break;
            case "createTribe":
                mTribeModule.initParam(map);
                mTribeModule.createTribe(map, callback);
                break;
            case "addTribeMembers":
                mTribeModule.initParam(map);
                mTribeModule.addTribeMembers(map, callback);
                break;
            case "removeMembers":
                mTribeModule.initParam(map);
                mTribeModule.removeMembers(map, callback);
                break;
            case "leaveTribe":
                mTribeModule.initParam(map);
                mTribeModule.leaveTribe(map, callback);
                break;
            case "disbandTribe":
                mTribeModule.initParam(map);
                mTribeModule.disbandTribe(map, callback);
                break;
            case "updateTribeName":
                mTribeModule.initParam(map);
                mTribeModule.updateTribeName(map, callback);
                break;
            case "listAllTribeMembers":
                mTribeModule.initParam(map);
                mTribeModule.listAllTribeMembers(map, callback);
                break;
            case "sendCloudFiles":
                mMessageModule.initParam(map);
                mMessageModule.sendCloudFiles(map, callback);
                break;
            case "updateConversationNotification":
                mConversationModule.initParam(map);
                // The "isDoNotDisturb" key carries the do-not-disturb time string, while the
                // on/off flag comes from "enable".
                String topMuteId = (String) map.get("id");
                String doNotDisturbTime = ((String) map.get("isDoNotDisturb"));
                boolean isDoNotDisturb = "1".equals(map.get("enable"));
                mConversationModule.updateConversationNotification(topMuteId, isDoNotDisturb, doNotDisturbTime, callback);
                break;
            case "setConversationStayOnTop":
                mConversationModule.initParam(map);
                mConversationModule.setConversationStayOnTop((String) map.get("id"), "1".equals(map.get("onTop")), callback);
                break;
            case "updateConversationBlock":
                mConversationModule.initParam(map);
                String block = ((String) map.get("id"));
                boolean isBlock = "1".equals(map.get("block"));
                mConversationModule.updateConversationBlock(block, isBlock, callback);
                break;
            case "updateCustomConversation":
                mConversationModule.initParam(map);
                // unreadCount is cast to Integer, so Flutter must send a whole number; a value of
                // another numeric type makes the cast throw.
                mConversationModule.updateCustomConversation((String) map.get("id"),
                        (Integer) map.get("unreadCount"),
                        (String) map.get("lastContent"),
                        (String) map.get("latestTime"), callback);
                break;
            case "fetchExtraConversationInfoWithLastMsg":
                mConversationModule.initParam(map);
                mConversationModule.fetchExtraConversationInfoWithLastMsg((List) map.get("ids"), callback);
                break;
            // AiModule replies on result itself; only the not-yet-built case goes through
            // callback.
            case "isAiEnabled":
                if (mAiModule != null) {
                    mAiModule.isAiEnabled(map, result);
                } else {
                    callback.invoke(JsCallbackUtils.buildCallbackError("0", "user id is null"));
                }
                break;
            case "registerSSE":
                if (mAiModule != null) {
                    mAiModule.registerSSE(map, result);
                } else {
                    callback.invoke(JsCallbackUtils.buildCallbackError("0", "user id is null"));
                }
                break;
            case "unRegisterSSE":
                if (mAiModule != null) {
                    mAiModule.unRegisterSSE(map, result);
                } else {
                    callback.invoke(JsCallbackUtils.buildCallbackError("0", "user id is null"));
                }
                break;
            // Registers the push listener and replies null at once; pushed messages are not sent
            // through this reply.
            case "addMessagePushListener":
                mMessageModule.initParam(map);
                mMessageModule.addMessagePushListener();
                result.success(null);
                break;
            case "setConversationToActive":
                mConversationModule.initParam(map);
                // Always marks the conversation active with true and replies at once, not waiting
                // for any module callback.
                mConversationModule.setConversationToActive((String) map.get("id"), true);
                result.success(null);
                break;
            case "setAllConversationToActive":
                mConversationModule.initParam(map);
                mConversationModule.setAllConversationToActive(callback);
                break;
            case "getConversationsUnreadCount":
                mConversationModule.initParam(map);
                mConversationModule.getConversationsUnreadCount(map, callback);
                skipMonitor = true;
                break;
            // A missing "ids" value or a non-List one, which makes the cast throw and is caught,
            // both become an empty list, so removeConversations always receives a non-null list.
            case "removeConversations":
                List ids;
                try {
                    ids = (List) map.get("ids");
                } catch (Exception e) {
                    e.printStackTrace();
                    ids = null;
                }
                if (ids == null) {
                    ids = new ArrayList<>();
                }
                mConversationModule.initParam(map);
                mConversationModule.removeConversations(ids, callback);
                break;
            // Unknown names return before the monitor step, so only handled calls are reported.
            default:
                return false;
        }
        // Reported after dispatch, so calls answered with an error, such as the "user id is null"
        // cases, are counted too.
        if (!skipMonitor) {
            Map<String, String> properties = new HashMap<>();
            properties.put("methodCallName", call.method);
            ModelUtil.monitorUT("TangoModuleManagerMethodCall", properties);
        }
        return true;
    }

    /**
     * Replies true without reading the arguments or calling anything.
     */
    private void mtopAddChatToken(MethodChannel.Result result) {
        result.success(true);
    }

    /**
     * Passes the application context from SourcingBase and the unchanged argument map to
     * ModelUtil; runCall replies success right after this returns.
     */
    private void previewImage(Map<String, Object> map) {
        ModelUtil.previewImage(SourcingBase.getInstance().getApplicationContext(), map);
    }

}
