/*
 * Keeps one manager per owner id, each holding its own set of message services that are built with
 * that manager. The provider, platform connectors, config plugin and setup flags are static and
 * shared by all owners. The static init must run first, with a provider that has a context,
 * because both getParamsProvider and initOnce check for it. The heavy setup in initOnce (time
 * stamp, config center, then the database and processing thread pool on a worker pool) runs once
 * per process, and every later call skips it.
 */
package com.taobao.tao.amp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.ConfigManager;
import com.taobao.msg.messagekit.adapter.LogAdapter;
import com.taobao.msg.messagekit.adapter.MonitorAdapter;
import com.taobao.msg.messagekit.core.Coordinator;
import com.taobao.msg.messagekit.core.LazySingleInstance;
import com.taobao.msg.messagekit.core.MsgRunnable;
import com.taobao.tao.amp.core.msgprocessthread.MsgProcessThreadPool;
import com.taobao.tao.amp.db.DatabaseManager;
import com.taobao.tao.amp.helper.AmpMessageKitInitHelper;
import com.taobao.tao.amp.plugin.AmpImConfigPlugin;
import com.taobao.tao.amp.remote.AmpImLongConnectionProcessor;
import com.taobao.tao.amp.remote.AmpImLongConnectionUpper;
import com.taobao.tao.amp.remote.acdsrpc.imservice.AmpImRpcService;
import com.taobao.tao.amp.service.MessageAccountInfoServie;
import com.taobao.tao.amp.service.MessageCheckService;
import com.taobao.tao.amp.service.MessageConfigInfoService;
import com.taobao.tao.amp.service.MessageConversationService;
import com.taobao.tao.amp.service.MessageGroupService;
import com.taobao.tao.amp.service.MessageMsgService;
import com.taobao.tao.amp.service.MessageNotifyService;
import com.taobao.tao.amp.service.MessageSendService;
import com.taobao.tao.amp.service.MessageStatusService;
import com.taobao.tao.amp.service.MessageSyncService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpTimeStampManager;
import com.taobao.tao.amp.utils.AmpTracker;
import com.taobao.tao.amp.utils.ConfigCenterManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AMP管理类
 */
public class AmpManager extends LazySingleInstance<AmpManager> implements AmpContext {

    private static String TAG = "amp_sdk:" + AmpManager.class.getSimpleName();
    /**
     * Shared by all owners and null until setConfigPlugin is called.
     */
    private static AmpImConfigPlugin configPlugin;
    private static AmpParamsProvider paramsProvider;
    /**
     * Set only after applyProvider succeeds, so when it is true paramsProvider is non-null. It is
     * volatile so that initOnce on another thread sees the change.
     */
    private static volatile boolean init = false;
    /**
     * Read only inside applyProvider, so a change takes effect only if made before init.
     */
    private static boolean messageKitInitEnabled = true;
    /**
     * Process-wide, not per owner: once it is set, initOnce returns at once for every manager.
     */
    private static volatile boolean costlyDone = false;
    /**
     * Bound to the main looper, so it can be built at class load on any thread and still posts to
     * the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each owner id to its manager. Reads take no lock, while insertions happen under the
     * class lock in getInstance.
     */
    private static Map<String, AmpManager> instancesByOwner = new ConcurrentHashMap<>();
    /**
     * Each service is constructed with this manager, so every owner has its own set of service
     * objects.
     */
    private MessageAccountInfoServie accountInfoService = new MessageAccountInfoServie(this);
    private MessageSendService sendService = new MessageSendService(this);
    private MessageStatusService statusService = new MessageStatusService(this);
    private MessageSyncService syncService = new MessageSyncService(this);
    private MessageCheckService checkService = new MessageCheckService(this);
    private MessageMsgService msgService = new MessageMsgService(this);
    private MessageConversationService conversationService = new MessageConversationService(this);
    private MessageGroupService groupService = new MessageGroupService(this);
    private MessageConfigInfoService configInfoService = new MessageConfigInfoService(this);
    private MessageNotifyService notifyService = new MessageNotifyService(this);

    static {
        ReportUtil.track(492679188);
        ReportUtil.track(608949782);
    }

    /**
     * This is the base class's creation hook. Here it runs initOnce and returns this manager.
     */
    @Override
    protected AmpManager create() {
        return initOnce();
    }

    private String ownerId;

    /**
     * A manager built here is not added to instancesByOwner; only getInstance registers managers.
     */
    public AmpManager(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String getCurrentOwnerId() {
        return ownerId;
    }

    /**
     * 多用户的适配.
     *
     * @param ownerId
     * @return AmpManager.
     */
    public static AmpManager getInstance(String ownerId) {
        if (TextUtils.isEmpty(ownerId)) {
            return null;
        }
        // The check and insert run under the class lock, so two threads cannot both build a
        // manager for one owner. The stored value is what get() returns on the new manager, and
        // the read after the lock goes straight to the concurrent map.
        synchronized (AmpManager.class) {
            if (instancesByOwner.get(ownerId) == null) {
                instancesByOwner.put(ownerId, new AmpManager(ownerId).get());
            }
        }
        return instancesByOwner.get(ownerId);
    }

    /**
     * The manager of one owner, as {@link #getInstance(String)} gives it.
     */
    public static AmpManager getAmpManager(String ownerId) {
        return getInstance(ownerId);
    }

    //最重的init操作，必须且只能执行一次
    protected AmpManager initOnce() {
        // Throws if init has not run. The flag is set before the work starts, so a second call
        // returns without repeating the work, even for another owner or after this call throws
        // part way.
        AmpLog.log(TAG, "costlyIdempotentOperation start");
        if (!init) {
            throw new RuntimeException("AmpManager.init must invoke first ");
        }
        if (costlyDone) {
            return this;
        }
        costlyDone = true;
        AmpTimeStampManager.getInstance().getCurrentTimeStamp();
        ConfigCenterManager.init();
        // The database and processing thread pool start on a Coordinator pool thread, so this
        // method may return before they are ready.
        Coordinator.executeInPool(new MsgRunnable() {
            @Override
            public void execute() {
                DatabaseManager.getInstance();
                MsgProcessThreadPool.getInstance().start();
            }
        });
        AmpLog.log(TAG, "costlyIdempotentOperation finish");
        return this;
    }

    /**
     * Once init has succeeded, a later call returns early and ignores its provider. If
     * applyProvider throws, init stays false and a later call can try again.
     */
    public static synchronized void init(AmpParamsProvider ampParamsProvider) {
        AmpLog.log(TAG, "AmpManager start init");
        AmpLog.trace(TAG, "AmpManager start init");
        if (init) {
            AmpLog.log(TAG, "AmpManager has init");
            AmpLog.trace(TAG, "AmpManager has init");
            return;
        }
        applyProvider(ampParamsProvider);
        init = true;
        AmpTracker.commitSuccess("amp", "AmpInit");
        AmpLog.log(TAG, "AmpManager has init over");
        AmpLog.trace(TAG, "AmpManager has init over");
    }

    public static AmpImConfigPlugin getConfigPlugin() {
        return configPlugin;
    }

    public static void setConfigPlugin(AmpImConfigPlugin configPlugin) {
        AmpManager.configPlugin = configPlugin;
    }

    /**
     * Both adapters are handed to the message kit's ConfigManager, so they apply process-wide, not
     * per owner.
     */
    public static void setLogAdapter(LogAdapter logAdapter) {
        ConfigManager.getInstance().setLogAdapter(logAdapter);
    }

    public static void setMonitorAdapter(MonitorAdapter monitorAdapter) {
        ConfigManager.getInstance().setMonitorAdapter(monitorAdapter);
    }

    //平台接口相关
    private static AmpImRpcService rpcService;
    /**
     * Returned exactly as set, and null until setLongConnectionUpper is called.
     */
    private static AmpImLongConnectionUpper longConnectionUpper;
    /**
     * Built once at class load and never replaced; unlike the RPC service and the upper, it has no
     * setter.
     */
    private static AmpImLongConnectionProcessor longConnectionProcessor = new AmpImLongConnectionProcessor();

    public static void setRpcService(AmpImRpcService s) {
        rpcService = s;
    }

    public static AmpImRpcService getRpcService() {
        return rpcService;
    }

    public static AmpImLongConnectionUpper getLongConnectionUpper() {
        return longConnectionUpper;
    }

    public static void setLongConnectionUpper(AmpImLongConnectionUpper longConnectionUpper) {
        AmpManager.longConnectionUpper = longConnectionUpper;
    }

    public static AmpImLongConnectionProcessor getLongConnectionProcessor() {
        return longConnectionProcessor;
    }

    /**
     * Throws for a null provider or one without a context, before anything is stored. The message
     * kit is set up only while messageKitInitEnabled is true.
     */
    private static synchronized void applyProvider(AmpParamsProvider ampParamsProvider) {
        if (ampParamsProvider == null) {
            AmpLog.log(TAG, "AmpManager AmpParamsProvider not imp");
            throw new RuntimeException("AmpParamsProvider is null");
        }
        if (ampParamsProvider.getContext() == null) {
            AmpLog.log(TAG, "context is null");
            throw new RuntimeException("context is null");
        }
        paramsProvider = ampParamsProvider;
        if (messageKitInitEnabled) {
            AmpMessageKitInitHelper.initMessageKit(paramsProvider);
        }
        AmpLog.log(TAG, "AmpManager setprovider");
        AmpLog.trace(TAG, "AmpManager setprovider");
    }

    public static void setMessageKitInitEnabled(boolean messageKitInitEnabled) {
        AmpManager.messageKitInitEnabled = messageKitInitEnabled;
    }

    @Deprecated
    private static boolean isMainProcessName(String currentProcessName) {
        AmpLog.logJoined(TAG, "process name:", currentProcessName);
        // Returns false only for names that end in ":push" or ":channel" and are longer than that
        // suffix. So "app:push" gives false, while ":push" alone or null gives true.
        if (currentProcessName != null &&
                currentProcessName.length() > ":push".length() &&
                currentProcessName.substring(currentProcessName.length() - ":push".length()).equals(":push")) {
            return false;
        } else if (currentProcessName != null &&
                currentProcessName.length() > ":channel".length() &&
                currentProcessName.substring(currentProcessName.length() - ":channel".length()).equals(":channel")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Gives false when either string is null or empty, even if both are. Otherwise it is a plain
     * equals.
     */
    public static boolean equalsNonEmpty(String str1, String str2) {
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            return false;
        } else {
            return str1.equals(str2);
        }
    }

    /**
     * Throws only when no provider is set and init has not run. Because init becomes true only
     * after a provider is stored, any call that returns gives a non-null provider.
     */
    public static AmpParamsProvider getParamsProvider() {
        if (paramsProvider == null) {
            AmpLog.log(TAG, "getParamsProvider null: AmpManager not init!  reflect init!");
            if (!init) {
                throw new RuntimeException("AmpManager.init must invoke first ");
            }
        }
        return paramsProvider;
    }


    /**
     * Each service getter returns this manager's service, building it again with this manager if
     * the field is null.
     */
    public MessageAccountInfoServie getAccountInfoService() {
        if (accountInfoService == null) {
            accountInfoService = new MessageAccountInfoServie(this);
        }
        return accountInfoService;
    }

    public MessageSendService getSendService() {
        if (sendService == null) {
            sendService = new MessageSendService(this);
        }
        return sendService;
    }

    public MessageStatusService getStatusService() {
        if (statusService == null) {
            statusService = new MessageStatusService(this);
        }
        return statusService;
    }

    public MessageSyncService getSyncService() {
        if (syncService == null) {
            syncService = new MessageSyncService(this);
        }
        return syncService;
    }

    public MessageCheckService getCheckService() {
        if (checkService == null) {
            checkService = new MessageCheckService(this);
        }
        return checkService;
    }

    public MessageMsgService getMsgService() {
        if (msgService == null) {
            msgService = new MessageMsgService(this);
        }
        return msgService;
    }

    public MessageConversationService getConversationService() {
        if (conversationService == null) {
            conversationService = new MessageConversationService(this);
        }
        return conversationService;
    }

    public MessageGroupService getGroupService() {
        if (groupService == null) {
            groupService = new MessageGroupService(this);
        }
        return groupService;
    }

    public MessageConfigInfoService getConfigInfoService() {
        if (configInfoService == null) {
            configInfoService = new MessageConfigInfoService(this);
        }
        return configInfoService;
    }
    public MessageNotifyService getNotifyService() {
        if (notifyService == null) {
            notifyService = new MessageNotifyService(this);
        }
        return notifyService;
    }

    /**
     * The message service under the name its callers use.
     */
    public MessageMsgService getMessageService() {
        return getMsgService();
    }

    /**
     * getMessageManager, getConversationManager and getGroupManager are other names for the plain
     * service getters and return the same objects.
     */
    public MessageMsgService getMessageManager() {
        return getMsgService();
    }

    public MessageConversationService getConversationManager() {
        return getConversationService();
    }

    public MessageGroupService getGroupManager() {
        return getGroupService();
    }

    /**
     * Contacts and the check of a peer (friend) are served by the account info service.
     */
    public MessageAccountInfoServie getContactManager() {
        return getAccountInfoService();
    }

    public MessageAccountInfoServie getFriendService() {
        return getAccountInfoService();
    }

    /**
     * The provider the SDK was initialised with, as {@link #getParamsProvider()} gives it.
     */
    public static AmpParamsProvider getSdkProvider() {
        return getParamsProvider();
    }

    /**
     * Same as getSdkProvider, so it also throws before init.
     */
    public static AmpParamsProvider getSdkEnvironment() {
        return getParamsProvider();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static boolean isDebug() {
        // Gives false before a provider is set, rather than throwing like getParamsProvider.
        return null == paramsProvider ? false : paramsProvider.isDebug();
    }
}
