/*
 * Connects QAP plugin containers to the host app's plugin store, account sessions, SSO
 * authorization and remote logging. Plugin queries and refreshes go through PluginRepository and
 * PluginPackageManager, while package updates, background-account cookie sync and protocol
 * tracking are submitted to ThreadManager. An SSO activity result is matched to pending params by
 * request code; the token is then saved off the calling thread, and the params are timestamped and
 * signed with the plugin's app secret. Log commands parsed by initQAPLog go to weakly held
 * callbacks and stay in a static per-appKey map until a stop command or a deadline posted on the
 * main-thread handler clears them.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.login.AuthService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginAuthorizeManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginClient;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginPackageManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.biz.pkg.PluginPackageUpdaterFactory;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginPackage;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPContainerStartParam;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPWeexUserTrackAdapter;
import com.alibaba.icbu.alisupplier.network.mtop.MtopWrapper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.SyncCookieManager;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.debug.QAPDebugger;
import com.alibaba.icbu.iwb.extension.exceptions.RegisterAppException;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.login4android.Login;
import com.taobao.login4android.session.SessionManager;
import com.taobao.qianniu.android.base.NetworkUtils;
import com.taobao.qianniu.android.base.TaobaoUtils;
import com.taobao.top.android.TOPUtils;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TrackConstants;
import com.taobao.top.android.auth.AccessToken;
import com.taobao.top.android.tool.track.TopTracker;
import com.taobao.weex.WXEnvironment;
import com.ut.mini.UTHitBuilders;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QAPController {
    /**
     * Log tag used when signParams logs a caught exception.
     */
    private String mTAG = QAPController.class.getSimpleName();

    /**
     * JSON keys that initQAPLog reads from a log command message; the timeout value is in seconds.
     */
    public static final String APPKEY = "appKey";
    public static final String COMMAND = "command";
    public static final String TIMEOUT = "timeout";
    public static final String TRACKID = "trackID";
    /**
     * Command values: startLog records the event under its appKey, and stopLog removes it.
     */
    public static final String START = "startLog";
    public static final String END = "stopLog";
    /**
     * getDowngradeURL fills %1$s with the URI-encoded appKey.
     */
    public static final String QAP_DOWNGRADE_URL_TEMPLATE = "https://h5.m.taobao.com/qn/mobile/weex-tpl.html?_h5_tpl=%1$s";

    IAccountBehalf mAccountManager;
    PluginPackageManager mPluginPackageManager;
    PluginRepository pluginRepository;
    H5PluginController h5PluginController;

    /**
     * Pending params keyed by activity request code. onActivityResult removes the entry, so each
     * request code is consumed once; the concurrent map lets entries be read and removed from
     * different threads.
     */
    private Map<Integer, JSONObject> mHandles = new ConcurrentHashMap<>();

    /**
     * All collaborators are fetched once here. mAccountManager serves the user id, long nick and
     * account lookups for every method below.
     */
    public QAPController() {
        mAccountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
        mPluginPackageManager = PluginPackageManager.getInstance();
        pluginRepository = PluginRepository.getInstance();
        h5PluginController = new H5PluginController();
    }

    public List<Plugin> queryPluginsById(long userId, List<String> pluginIds) {
        return pluginRepository.queryPluginList(userId, pluginIds);
    }

    /**
     * Looks the plugin up under the foreground account's user id and returns whatever the
     * repository gives, possibly null.
     */
    public Plugin queryPluginById(String pluginId) {
        long ownerUserId = mAccountManager.getForeAccountUserId();
        return pluginRepository.queryPlugin(ownerUserId, pluginId);
    }

    /**
     * Wraps a stored plugin as a QAPApp of type H5. Its space id is the user's long nick, its url
     * is the plugin callback URL, and its version code and name are fixed at "1.0". Returns null
     * when the repository has no such plugin.
     */
    public QAPApp queryQAPPlugin(long userId, String pluginId) {
        Plugin plugin = PluginRepository.getInstance().queryPlugin(userId, pluginId);
        if (plugin != null) {
            QAPApp app = new QAPApp();
            app.setSpaceId(mAccountManager.getLongNickByUserId(userId));
            app.setAppType("H5");
            app.setId(plugin.getPluginIdString());
            app.setName(plugin.getName());
            app.setAppKey(plugin.getAppKey());
            app.setUrl(plugin.getCallbackUrl());
            app.setVersionCode("1.0");
            app.setVersionName("1.0");
            return app;
        }
        return null;
    }

    /**
     * Refreshes the package only for a plugin already stored locally; an unknown key does nothing
     * here, whereas refreshPlugin first reloads the plugin list.
     */
    public void refreshQAPPlugin(long userId, String appKey) throws RegisterAppException {
        //1.更新本地插件
        Plugin plugin = pluginRepository.queryPlugin(userId, appKey);
        if (plugin != null) {
            PluginPackageManager.getInstance().refreshPackage(userId, plugin);
        }
    }

    /**
     * Each call adds a new WeakReference. References compare by identity, so registering the same
     * callback twice makes it notified twice per command. The set does not keep callbacks alive.
     */
    public void setLogCallback(ILogCallback notifyLog) {
        sLogCallbackWeakReference.add(new WeakReference<>(notifyLog));
    }

    /**
     * Checks the local repository first and refreshes the user's whole plugin list only on a miss,
     * then refreshes the package if the plugin now exists. A RegisterAppException from the package
     * refresh reaches the caller.
     */
    public void refreshPlugin(long userId, String pluginId) throws RegisterAppException {
        Plugin plugin = pluginRepository.queryPlugin(userId, pluginId);
        if (plugin == null) {//本地未找到，则刷新下插件列表
            pluginRepository.refreshPlugins(userId);
            plugin = pluginRepository.queryPlugin(userId, pluginId);
        }
        if (plugin != null) {
            PluginPackageManager.getInstance().refreshPackage(userId, plugin);
        }
    }

    public void insertOrUpdatePackages(final long userId, final List<PluginPackage> pluginPackages) {
        // The work runs on a ThreadManager worker, so this method returns before any package file
        // is written.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Keyed by plugin id, so when two packages share an id only the later one in list
                // order is kept.
                Map<String, PluginPackage> maps = new HashMap<>();
                if (pluginPackages != null) {
                    for (PluginPackage p : pluginPackages) {
                        maps.put(p.getPluginId(), p);
                    }
                }
                // Only plugins whose ids appear among the given packages are loaded; a null or
                // empty list gives an empty key set.
                List<Plugin> plugins = PluginRepository.getInstance().queryPluginList(userId, maps.keySet());
                List<QAPApp> apps = null;
                if (plugins != null) {
                    String longNick = mAccountManager.getLongNickByUserId(userId);
                    apps = mPluginPackageManager.parQAPApp(longNick, plugins, maps);
                    // If refreshApps throws, apps keeps the list built by parQAPApp and the file
                    // update still runs with it.
                    try {
                        apps = IWB.getInstance().refreshApps(longNick, apps, false);
                    } catch (RegisterAppException e) {
                        e.printStackTrace();
                    }
                }
                // Reached even when plugins is null, in which case apps is null.
                PluginPackageUpdaterFactory.create(AppContext.getInstance().getContext()).updatePackageFiles(userId, apps, false);
            }
        }, "insertOrUpdatePackages", false);
    }

    public String getDowngradeURL(String appKey) {
        // Uri.encode escapes the key before it goes into the query, for example "a b" becomes
        // "a%20b".
        return String.format(QAP_DOWNGRADE_URL_TEMPLATE, Uri.encode(appKey));
    }


    /**
     * Adds timestamp and sign to params in place and returns that same object, or null if any step
     * throws.
     */
    public JSONObject signParams(IAccount account, String appKey, JSONObject params) {
        try {
            // Uses server-corrected time truncated to whole seconds, for example 123456 ms becomes
            // "123".
            String timeStamp = Long.toString(TimeManager.getCorrectServerTime() / 1000);
            params.put("timestamp", timeStamp);
            // TreeMap orders entries by key, so the signed input is sorted whatever the JSON key
            // order is. The timestamp is added before this copy, so it is covered by the
            // signature; sign is added only afterwards.
            TreeMap<String, String> treeMap = new TreeMap<String, String>();
            for (String key : params.keySet()) {
                treeMap.put(key, params.getString(key));
            }

            String sec = "";
            // The secret comes from the plugin's TOP client for this account's user id and appKey.
            TopAndroidClient topClient = PluginClient.getPluginTopAndroidClient(account.getUserId(), appKey);
            if (topClient != null) {
                sec = topClient.getAppSecret();
            }
            // A missing client or a blank secret throws here and is caught below, so the caller
            // gets null rather than an unsigned object.
            if (StringUtils.isBlank(sec)) {
                throw new RuntimeException(appKey + "  sec is blank");
            }

            String sign = TaobaoUtils.signTopRequest(treeMap, sec);
            params.put("sign", sign);
            return params;
        } catch (Exception ex) {
            LogUtil.e(mTAG, ex.getMessage(), ex);
        }
        return null;
    }

    /**
     * Handles an SSO activity result. An unknown request code yields an empty object, a returned
     * token yields the signed params (null if signing fails), and every other case yields null.
     */
    public JSONObject onActivityResult(int requestCode, int resultCode, final Intent data, final String appkey, final boolean track, final String qapAppVersion, final long userId, final String trackId) {
        // remove rather than get, so a repeated result for the same code falls into the
        // empty-object branch.
        final JSONObject params = mHandles.remove(requestCode);
        if (params == null) {
            return new JSONObject();
        }
        // SSO 授权结果: resultCode == RESULT_OK 时 token 存放在 Intent 的 "SSO_RESULT" 中
        if (resultCode == Activity.RESULT_OK && data != null) {
            // RESULT_OK with no token in the Intent is treated as a failure.
            AccessToken accessToken = (AccessToken) data.getSerializableExtra("SSO_RESULT");
            if (accessToken == null) {
                if (track) {
                    JSONObject alarmValue = new JSONObject();

                    alarmValue.put("appKey", appkey);
                    alarmValue.put("qapAppVersion", qapAppVersion);
                    // SSO_FAIL, when present, is JSON: its code replaces the default "canceled"
                    // and its data becomes the bridge result data.
                    String errMsg = data.getStringExtra("SSO_FAIL");
                    String errCode = "canceled";
                    BridgeResult result = new BridgeResult();
                    result.setErrorCode("QAP_AUTH_ERROR");
                    result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.authorize_activity_server_returns_exception));
                    if (!TextUtils.isEmpty(errMsg)) {
                        // parseObject throws on text that is not JSON, and nothing in this method
                        // catches it.
                        JSONObject markValue = JSONObject.parseObject(errMsg);
                        errCode = markValue.getString("code");
                        result.setErrorCode(errCode);
                        result.setData(markValue.getJSONObject("data"));
                    }
                    // Type "user" here and "fail" in the non-OK branch keep the two failure kinds
                    // apart in the alarm.
                    alarmValue.put("type", "user");
                    AppMonitor.Alarm.commitFail("qn-qap", "auth", alarmValue.toJSONString(), errCode, "");
                    QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(trackId, AppContext.getInstance().getContext().getString(R.string.plugin_caller_plugin_authorization), false, result.getResult());
                }
            } else {
                BridgeResult result = new BridgeResult();
                result.setErrorCode("QAP_SUCCESS");
                result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.authorize_activity_user_authorized));
                QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(trackId, AppContext.getInstance().getContext().getString(R.string.plugin_caller_plugin_authorization), true, result.getResult());
                // The token is converted now and stored as authString in params, so it is part of
                // the input that signParams signs.
                String auth = TOPUtils.convertAccessTokenToJSONForPlugin(accessToken).toJSONString();
                if (track) {
                    JSONObject alarmValue = new JSONObject();
                    alarmValue.put("appKey", appkey);
                    alarmValue.put("qapAppVersion", qapAppVersion);
                    alarmValue.put("type", "user");
                    AppMonitor.Alarm.commitSuccess("qn-qap", "auth", alarmValue.toJSONString());
                }
                params.put("authString", auth);
                // 在后台线程保存 token
                ThreadManager.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PluginAuthorizeManager.saveAccessToken(accessToken, appkey, userId);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }, "qap", true);

                // Signing does not wait for the background save, so the caller can receive the
                // signed params before the token is saved.
                return signParams(mAccountManager.getAccount(userId), appkey, params);
            }
        } else {
            // Reached for a non-OK result code, or RESULT_OK with no Intent; data may be null, so
            // SSO_FAIL is read only when an Intent exists.
            if (track) {
                // SSO 授权失败
                JSONObject alarmValue = new JSONObject();
                alarmValue.put("appKey", appkey);
                alarmValue.put("qapAppVersion", qapAppVersion);
                String errMsg = null;
                String errCode = "canceled";
                BridgeResult result = new BridgeResult();
                result.setErrorCode("QAP_AUTH_ERROR");
                result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.authorize_activity_server_returns_exception));
                if (data != null) {
                    errMsg = data.getStringExtra("SSO_FAIL");
                    if (!TextUtils.isEmpty(errMsg)) {
                        JSONObject markValue = JSONObject.parseObject(errMsg);
                        errCode = markValue.getString("code");
                        result.setErrorCode(errCode);
                        result.setData(markValue.getJSONObject("data"));
                    }
                }
                alarmValue.put("type", "fail");
                AppMonitor.Alarm.commitFail("qn-qap", "auth", alarmValue.toJSONString(), errCode, "");
                QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(trackId, AppContext.getInstance().getContext().getString(R.string.plugin_caller_plugin_authorization), false, result.getResult());
            }
        }
        return null;
    }

    /**
     * Routes to the supplier feedback page; any routing exception is caught and ignored.
     */
    public void feedBackOnClick(Activity mActivity, String appKey, String versionCode, String
            name, String qapType, String h5Bundle) {
        try {
            ContainerRouter.getsInstance().router(mActivity, "enalibaba://supplierFeedback");
        } catch (Exception e) {

        }
    }

    /**
     * Builds a page intent from the start parameters. Returns null when there is no JS bundle and
     * no QAP package, or when the QAP package has neither a url nor a capability.
     */
    public static QAPAppPageIntent parseQAPContainerStartParam(final long userId, final String bizId, QAPContainerStartParam startParam) {
        String uuid = UUID.randomUUID().toString();

        QAPAppPageIntent intent = null;
        // A QAP package takes precedence over a JS bundle, and inside it a url takes precedence
        // over a capability. Both package cases use type 8; the JS bundle uses type 16.
        if (startParam.getQapPackage() != null) {
            String url = startParam.getQapPackage().get("url");
            String capability = startParam.getQapPackage().get("capability");
            if (StringUtils.isNotBlank(url)) {
                intent = new QAPAppPageIntent(8);
                intent.setPageValue(url);
            } else if (StringUtils.isNotBlank(capability)) {
                intent = new QAPAppPageIntent(8);
                intent.setCapability(capability);
            }
        } else if (startParam.getJsBundle() != null) {
            String url = startParam.getJsBundle().get("url");
            intent = new QAPAppPageIntent(16);
            intent.setPageValue(url);
        }
        // appKey is optional; without it no app id, uuid or user-track initialization is set.
        if (intent != null) {
            String appKey = startParam.getAppKey();
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
            if (StringUtils.isNotBlank(appKey)) {
                Plugin plugin = PluginRepository.getInstance().queryPluginByAppkey(userId, appKey);
                if (plugin != null) {
                    intent.setAppId(String.valueOf(plugin.getPluginId()));
                } else {
                    IWBLogUtils.e("QAPController", "Plugin not found, appKey:" + appKey);
                }
                intent.setUuid(uuid);
                // Runs even when plugin is null, after the miss has only been logged.
                new QAPWeexUserTrackAdapter().operationInit(plugin, account, uuid);
            }
            JSONObject params;
            // The caller's param object is reused, so a biz_id added below also appears in the
            // start param.
            if (startParam.getParam() != null) {
                params = startParam.getParam();
            } else {
                params = new JSONObject();
            }
            if (StringUtils.isNotBlank(bizId)) {
                params.put("biz_id", bizId);
            }
            intent.setPageParams(params);
            // The space id is the account's long nick; account is dereferenced here without a null
            // check.
            intent.setSpaceId(account.getLongNick());
        }
        return intent;
    }

    /**
     * Log command state: command is startLog or stopLog, and timeout is an absolute
     * SystemClock.elapsedRealtime deadline in milliseconds.
     */
    public static class LogCommandEvent extends MsgRoot {
        public String command;
        public String appKey;
        public long timeout;
        public String trackId;
    }

    /**
     * Posted by handleBgAccount after cookies have been set for userId.
     */
    public static class InjectCookieEvent extends MsgRoot {
        public boolean refresh;
        public long userId;
    }

    /**
     * Active log commands per appKey, shared by all instances. A later startLog for the same
     * appKey replaces the earlier event.
     */
    private static final Map<String, LogCommandEvent> logCommandMap = new HashMap<>();

    /**
     * Static, so callbacks registered through any instance receive every command parsed by
     * initQAPLog.
     */
    private static Set<WeakReference<ILogCallback>> sLogCallbackWeakReference = new HashSet<>();

    public interface ILogCallback {
        void notify(LogCommandEvent event);
    }

    /**
     * Returns the stored event only if more than 100 ms remain before its deadline. For example,
     * with a deadline of 35000 and a current time of 34950, only 50 ms remain, so the result is
     * null.
     */
    public static LogCommandEvent shouldISVTrack(String appKey) {
        LogCommandEvent event = logCommandMap.get(appKey);
        if (event != null && (event.timeout - SystemClock.elapsedRealtime() > 100)) {
            return event;
        }
        return null;
    }

    /**
     * Main-thread handler that runs the delayed stopLog calls posted by notifyLog.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void onActivityCreate() {

    }

    public void onActivityDestroy() {
        // Drops every pending stopLog, so deadlines reached after the activity is destroyed post
        // no stop events from this instance.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Parses a log command, notifies live callbacks, then records or clears the command. An empty
     * message is ignored, and malformed JSON throws to the caller.
     */
    public static void initQAPLog(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            JSONObject logJson = JSONObject.parseObject(msg);
            LogCommandEvent event = new LogCommandEvent();
            event.command = logJson.getString(COMMAND);
            event.appKey = logJson.getString(APPKEY);
            // Turns the timeout in seconds into an absolute deadline: a current time of 5000 ms
            // plus a timeout of 30 gives 35000. A missing timeout reads as 0, so the deadline is
            // now.
            event.timeout = SystemClock.elapsedRealtime() + logJson.getLongValue(TIMEOUT) * 1000;
            event.trackId = logJson.getString(TRACKID);
            // Dead references are collected and removed after the loop, because removing from a
            // HashSet inside its for-each would throw ConcurrentModificationException.
            Set<WeakReference<ILogCallback>> clearlist = new HashSet<>();
            for (WeakReference<ILogCallback> reference : sLogCallbackWeakReference) {
                ILogCallback logCallback = reference.get();
                if (logCallback != null) {
                    // Callbacks see every command, including ones other than startLog and stopLog,
                    // before the map changes.
                    logCallback.notify(event);
                } else {
                    clearlist.add(reference);
                }
            }
            sLogCallbackWeakReference.removeAll(clearlist);
            // Any other command leaves the map unchanged.
            if (START.equals(event.command)) {
                logCommandMap.put(event.appKey, event);
            } else if (END.equals(event.command)) {
                logCommandMap.remove(event.appKey);
            }
        }

    }

    public void notifyLog(LogCommandEvent event) {
        final String appKey = event.appKey;
        // The delay is the time left until the event deadline; a deadline already passed runs
        // stopLog as soon as possible. Each call posts its own run, which acts on the appKey of
        // the event it was posted for.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLog(appKey);
            }
        }, event.timeout - SystemClock.elapsedRealtime());
    }

    /**
     * If logging for appKey is still active, the stored event is re-marked as stopLog, posted on
     * MsgBus and removed. Nothing happens when the entry is already gone.
     */
    private void stopLog(String appKey) {
        if (!TextUtils.isEmpty(appKey)) {
            LogCommandEvent event1 = logCommandMap.get(appKey);
            if (event1 != null) {
                event1.command = END;
                MsgBus.postMsg(event1);
                logCommandMap.remove(event1.appKey);
            }
        }
    }

    /**
     * Order matters: the mtop session is registered and cookies are injected into the SSO domains
     * before the session token, nick and user id are set. The user id is then remembered in PriviVel
     * under key_qap_session_store_userid.
     */
    public void setCookie(IAccount account) {
        if (account == null) {
            return;
        }
        SessionManager sessionManager = SessionManager.getInstance(AppContext.getInstance().getContext());
        String lastUserId;
        // Read before the new user id is stored below.
        lastUserId = PriviVel.global().getString("key_qap_session_store_userid", "");
        MtopWrapper.registerSessionInfo(account.getMtopSid(), account);
        SyncCookieManager.injectCookie(account.getMtopCookiesArray(), sessionManager.getSsoDomainList());
        sessionManager.setLoginToken(account.getMtopToken());
        sessionManager.setNick(account.getNick());
        sessionManager.setUserId(String.valueOf(account.getUserId()));
        PriviVel.global().putString("key_qap_session_store_userid", String.valueOf(account.getUserId()));
        // Login.session is filled lazily from the same SessionManager singleton used above.
        if (Login.session == null) {
            Login.session = SessionManager.getInstance(AppContext.getInstance().getContext());
        }
        Login.session.setSid(account.getMtopSid());
        Login.session.setSessionExpiredTime(account.getHavanaSessionExpiredTime());
    }

    public void trackForFailedLoad(Plugin plugin, String url, long userId) {
        try {
            if (!TrackHelper.needTrack(userId)) {
                return;
            }
            if (plugin != null && StringUtils.isNotBlank(url)) {
                URL urlObj = new URL(url);
                String host = urlObj.getHost();
                boolean online = StringUtils.equals(plugin.getCallbackUrl(), host);
                TrackHelper.trackH5TimelineForFailed(plugin.getPluginIdString(), host, online);
            }
        } catch (Exception e) {
            LogUtil.e("H5FragmentController", e.getMessage());
        }
    }

    /**
     * Turns on Weex debugging, reloading the JS services first only if the APK was not already
     * debuggable, then points QAPDebugger at the PC debug server described by the JSON.
     */
    public void startDebug(String debugInfo) {
        boolean isWeexDebuggable = WXEnvironment.isApkDebugable();
        QAPDebugger.changeWeexDebuggable(true);
        try {
            if (!isWeexDebuggable) {
                JSServiceManager.reload(AppContext.getInstance().getContext(), true);
            }
            String params;
            if (debugInfo.contains("qap://debug?debugInfo=")) {
                params = debugInfo.substring(22);
            } else {
                params = debugInfo;
            }
            JSONObject json = JSONObject.parseObject(params);
            String serverIP = json.getString("ip");
            String port = json.getString("weexDebugPort");
            String qapFileServerPort = json.getString("qapFileServer");
            String devServer = json.getString("devServer");
            // A non-numeric port throws NumberFormatException, which is caught below after Weex
            // debugging has already been switched on.
            int weexDebugPort = Integer.parseInt(port);
            QAPDebugger.getInstance().setDebugServerInfo(serverIP, String.valueOf(weexDebugPort));
            QAPDebugger.getInstance().setDevServerURL(devServer);
            QAPDebugger.reloadSDK(AppContext.getInstance().getContext(), "ws://" + serverIP + ":" + weexDebugPort + "/debugProxy/native");
        } catch (Exception ex) {
            IWBLogUtilsExt.e("QAPConnectToPCURIProcessor", ex.getMessage(), ex);
        }
    }

    /**
     * On a worker thread, syncs a background account's session into cookies and then posts an
     * InjectCookieEvent. Unknown user ids and ICBU accounts post nothing.
     */
    public void handleBgAccount(final long userId, final boolean refresh) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
                if (account != null) {
                    if (AccountHelper.isIcbuAccount(account)) {

                    } else {
                        InjectCookieEvent event = new InjectCookieEvent();
                        event.refresh = refresh;
                        event.userId = userId;
                        LogUtil.v("ProcessSyncController", "refresh_cookie");
                        String[] cookies = account.getMtopCookiesArray();
                        // With no mtop cookies, the login info is refreshed through AuthService
                        // first, and the case is logged for monitoring.
                        if (cookies == null || cookies.length == 0) {
                            AuthService s = ServiceManager.getInstance().getService(AuthService.class);
                            if (s != null) {
                                IcbuTrack.icbuMonitorTrack("LogoutDialog", new TrackMap("entry", "QAPController_handleBgAccount").addMap("loginId", account.getNick()));
                                s.refreshLoginInfoForH5MultiAccount(account.getLongNick());
                            }
                        }
                        // The account is read again so that setCookie sees data refreshed by the
                        // call above rather than the earlier object.
                        IAccount account2 = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
                        setCookie(account2);
                        MsgBus.postMsg(event);
                    }
                }
            }
        }, "ProcessSyncController", false);
    }

    /**
     * Sends one protocol-call record to both UT and TopTracker on a worker thread; a null account
     * sends nothing.
     */
    public void trackLog(final IAccount account, final String from, final String code, final String type, final String api, final String param, final String target) {

        if (account == null) {
            return;
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // "unconnected" is kept when there is no connection; otherwise the network name is
                // used.
                String netType = "unconnected";
                if (NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
                    netType = NetworkUtils.getNetworkName(AppContext.getInstance().getContext());
                }
                String accountId = "";
                String tid = "";
                if (account != null) {
                    accountId = account.getNick();
                }
                // Thirteen positional fields whose slots are named by the inline comments. In
                // param, every comma becomes "%!", as it also does in properties below.
                String[] params = {TrackConstants.TRACKER_TYPE_PROTOCOL + "", // 开关
                        "Android", // OS
                        Build.VERSION.SDK_INT + "", // 安卓版本
                        netType, // 网络类型
                        AppContext.getInstance().getAppVersionName(), // App版本
                        from, // 开发者标记
                        code, // 协议动作
                        type, // 类型
                        api, // 协议地址
                        accountId, // 当前帐号
                        tid, // 用户tid
                        StringUtils.replace(param, ",", "%!"), // 用户传的参数
                        StringUtils.trimToEmpty(target)// 调用方的host
                };

                // The same values as named properties; null from, code, type and api become empty
                // strings.
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("from", from == null ? "" : from);
                properties.put("code", code == null ? "" : code);
                properties.put("type", type == null ? "" : type);
                properties.put("api", api == null ? "" : api);
                properties.put("act", accountId == null ? "" : accountId);
                properties.put("subAct", tid);
                properties.put("param", StringUtils.replace(param, ",", "%!"));
                properties.put("target", StringUtils.trimToEmpty(target));

                IpcTrackUtilWrapper.send(new UTHitBuilders.UTControlHitBuilder("Page_protocol", "button-call")
                        .setProperties(properties).build());

                TopTracker.logTrack(params);
            }
        }, "tracklog", "ProtocolManager", true);
    }
}
