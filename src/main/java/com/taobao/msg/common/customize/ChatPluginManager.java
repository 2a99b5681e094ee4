/*
 * Resolves chat customization plugins per business type and instantiates them through their
 * no-argument constructors. A plugin class is either registered directly or obtained by binding to
 * an in-package service whose intent action equals the business type. Classes reported by
 * ChatActionService are cached in servicePlugins (keyed by facade interface) or flowNodePlugins
 * (keyed by config code), so only the first lookup per key binds and later lookups create
 * instances from the cached class. getPlugin and getFlowNode block on a shared latch for up to ten
 * seconds while the connection callback fills a PluginWrapper. getFlowNode also needs init to have
 * supplied a context first.
 */
package com.taobao.msg.common.customize;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.taobao.msg.common.customize.facade.config.ChatConversationListFacade;
import com.taobao.msg.common.customize.facade.config.ChatCustomBaseFacade;
import com.taobao.msg.common.customize.facade.config.ChatGroupConfigActivityFacade;
import com.taobao.msg.common.customize.facade.config.ChatGroupEnterProcessController;
import com.taobao.msg.common.customize.facade.config.ChatMessageListGroupFacade;
import com.taobao.msg.common.customize.process.ProcessNode;
import com.taobao.msg.common.customize.service.ChatActionService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 插件管理器
 */

public class ChatPluginManager {

    private static final String APP_MONITOR_REGIST_MODOULE = "msgcenter";

    private static final String APP_MONITOR_REGIST_POINT = "msgcenter_chat_regist";

    private static final String APP_MONITOR_LOAD_POINT = "msgcenter_chat_load";

    /**
     * Business type to a map from facade interface (one of the four checked in registerPlugin) to
     * the implementation class; a later registration for the same pair replaces the earlier one.
     */
    private Map<String, Map<Class, PluginInfo>> servicePlugins = new HashMap<String, Map<Class, PluginInfo>>();
    /**
     * Business type to a map from config code to the class of a flow node, filled only by
     * registerFlowPlugin during getFlowNode.
     */
    private Map<String, Map<String, PluginInfo>> flowNodePlugins = new HashMap<String, Map<String, PluginInfo>>();


    /**
     * Set by init and used only by getFlowNode; getPlugin binds through the context passed to it
     * instead.
     */
    private Context mContext;

    /**
     * 用于同步开启Service获取对应的配置类
     */
    private CountDownLatch syncRequestLatch = null;


    /**
     * Mutable holder so the anonymous ServiceConnection, which can only capture effectively final
     * locals, can hand the instance it created back to the waiting method.
     */
    public class PluginWrapper<T> {
        public T chatCustomBaseConfig;
    }

    /**
     * 注册插件
     * 动态注册
     */
    public void registerPlugin(final String bizType, final String flowCode, final Class<? extends ChatCustomBaseFacade> pluginClz) {
        //不合法数据不注册
        if (TextUtils.isEmpty(bizType) || pluginClz == null) {
            return;
        }

        // Creates the inner map on first use so the puts below can dereference it; this happens
        // even when the class matches none of the facades, leaving an empty map.
        if (servicePlugins.get(bizType) == null) {
            servicePlugins.put(bizType, new HashMap<Class, PluginInfo>());
        }

        // Each check is independent, so a class implementing several facades is stored under each
        // of them; entries are keyed only by bizType and facade, not by flowCode.
        if (ChatMessageListGroupFacade.class.isAssignableFrom(pluginClz)) {
            PluginInfo mInfo = new PluginInfo(pluginClz);
            servicePlugins.get(bizType).put(ChatMessageListGroupFacade.class, mInfo);
        }

        if (ChatGroupConfigActivityFacade.class.isAssignableFrom(pluginClz)) {
            PluginInfo mInfo = new PluginInfo(pluginClz);
            servicePlugins.get(bizType).put(ChatGroupConfigActivityFacade.class, mInfo);
        }

        if (ChatGroupEnterProcessController.class.isAssignableFrom(pluginClz)) {
            PluginInfo mInfo = new PluginInfo(pluginClz);
            servicePlugins.get(bizType).put(ChatGroupEnterProcessController.class, mInfo);
        }

        if (ChatConversationListFacade.class.isAssignableFrom(pluginClz)) {
            PluginInfo mInfo = new PluginInfo(pluginClz);
            servicePlugins.get(bizType).put(ChatConversationListFacade.class, mInfo);
        }
    }

    /**
     * Fills servicePlugins from the classes the bound service reports for this business type and
     * flow code; each getter is called twice, once to test for null and once for the value. Only
     * three facades are covered here, so a ChatConversationListFacade entry can come only from the
     * public overload.
     */
    private void registerPlugin(final String bizType, final String flowCode, final ChatActionService service) {
        //不合法数据不注册
        if (TextUtils.isEmpty(bizType) || service == null) {
            return;
        }

        if (servicePlugins.get(bizType) == null) {
            servicePlugins.put(bizType, new HashMap<Class, PluginInfo>());
        }

        if (service.getChatActivityController(bizType, flowCode) != null) {
            PluginInfo mInfo = new PluginInfo(service.getChatActivityController(bizType, flowCode));
            servicePlugins.get(bizType).put(ChatMessageListGroupFacade.class, mInfo);
        }

        if (service.getChatConfigActivityController(bizType, flowCode) != null) {
            PluginInfo mInfo = new PluginInfo(service.getChatConfigActivityController(bizType, flowCode));
            servicePlugins.get(bizType).put(ChatGroupConfigActivityFacade.class, mInfo);
        }

        if (service.getChatCreateGroupController(bizType, flowCode) != null) {
            PluginInfo mInfo = new PluginInfo(service.getChatCreateGroupController(bizType, flowCode));
            servicePlugins.get(bizType).put(ChatGroupEnterProcessController.class, mInfo);
        }

    }

    /**
     * Returns a new, initialized instance of the plugin registered for bizType and config, binding
     * to the business service on a cache miss. Example: a first call for bizType "x" and
     * ChatMessageListGroupFacade binds, the service registers its class, and a second call finds
     * it in servicePlugins without binding. If nothing is found or creation fails, it instantiates
     * config itself, and returns null if that throws too, e.g. when config is an interface or
     * abstract class.
     */
    public <T extends ChatCustomBaseFacade> T getPlugin(final Context context, final String bizType, final String configCode, final Class<T> config) {

        // The latch lives in a field that the connection callbacks read, so each call installs a
        // fresh one before binding.
        syncRequestLatch = new CountDownLatch(1);

        final PluginWrapper<T> tPluginWrapper = new PluginWrapper<>();

        PluginInfo tPluginInfo = null;
        if (servicePlugins.get(bizType) != null) {
            tPluginInfo = servicePlugins.get(bizType).get(config);
        }

        if (tPluginInfo == null) {
            // The business type doubles as the intent action, and the package is pinned to this
            // app so only its own service can match.
            Intent service = new Intent(bizType);
            service.setPackage(context.getPackageName());


            if (context.bindService(service, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The binder must be a ChatActionService.ChatBinder; any other binder type
                    // throws ClassCastException here.
                    ChatActionService mService = ((ChatActionService.ChatBinder) service).getService();
                    T tPluginWrapperInit = null;
                    registerPlugin(bizType, configCode, mService);

                    PluginInfo mInfo = null;
                    if (servicePlugins.get(bizType) != null) {
                        mInfo = servicePlugins.get(bizType).get(config);
                    }

                    // The service supplied no class for this facade: release the waiter with an
                    // empty wrapper so the default below is used, then unbind.
                    if (mInfo == null) {
                        if (syncRequestLatch != null) {
                            syncRequestLatch.countDown();
                        }
                        unBindService(context, this);
                        return;
                    }
                    // 创建
                    try {
                        Class<? extends ChatCustomBaseFacade> createClz = mInfo.getConfig();
                        // The isAssignableFrom check guards the unchecked cast, because the
                        // service path stores a class under a facade key without checking that it
                        // implements that facade.
                        if (createClz != null && config.isAssignableFrom(createClz)) {
                            tPluginWrapperInit = (T) createClz.newInstance();
                            tPluginWrapperInit.init(context);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    } finally {
                        // The result, possibly null, is published before the count-down, so the
                        // waiter sees it once await returns; unbinding follows on every path.
                        if (syncRequestLatch != null) {
                            tPluginWrapper.chatCustomBaseConfig = tPluginWrapperInit;
                            syncRequestLatch.countDown();
                        }
                        unBindService(context, this);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Releases the waiter if the service goes away before delivering a result.
                    if (syncRequestLatch != null) {
                        syncRequestLatch.countDown();
                    }
                }
            }, Context.BIND_AUTO_CREATE)) {
                // Waits only when binding started; on timeout the wrapper may still be empty and
                // the default plugin is used, while a late callback can still register the
                // service's classes for later calls.
                try {
                    // 这里需要等待
                    syncRequestLatch.await(10L, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag for the caller and continues with whatever
                    // result is present.
                    Thread.currentThread().interrupt();
                }
            }
        } else {
            try {
                // Cache hit: no binding, just a fresh instance of the stored class, initialized
                // with the caller's context.
                Class<? extends ChatCustomBaseFacade> createClz = tPluginInfo.getConfig();
                if (createClz != null && config.isAssignableFrom(createClz)) {
                    T createPlugin = (T) createClz.newInstance();
                    createPlugin.init(context);
                    tPluginWrapper.chatCustomBaseConfig = createPlugin;
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // Reached on a miss, a timeout or a failed creation; the requested type itself serves as
        // the default plugin when it has a usable no-argument constructor.
        if (tPluginWrapper.chatCustomBaseConfig == null) {
            try {
                //没有找到
                T defaultPlugin = config.newInstance();
                defaultPlugin.init(context);
                tPluginWrapper.chatCustomBaseConfig = defaultPlugin;
            } catch (Exception e) {
                e.getMessage();
            }
        }

        return tPluginWrapper.chatCustomBaseConfig;

    }

    /**
     * Same lookup as getPlugin but never binds a service: only already registered classes are
     * used, otherwise config itself is instantiated, and every exception is ignored, so null comes
     * back when neither can be created.
     */
    public <T extends ChatCustomBaseFacade> T getStaticPlugin(final Context context, final String bizType, final String configCode, final Class<T> config) {
        T tPluginWrapper = null;
        PluginInfo tPluginInfo = null;
        if (servicePlugins.get(bizType) != null) {
            tPluginInfo = servicePlugins.get(bizType).get(config);
        }

        if (tPluginInfo != null) {
            try {
                Class<? extends ChatCustomBaseFacade> createClz = tPluginInfo.getConfig();
                if (createClz != null && config.isAssignableFrom(createClz)) {
                    T createPlugin = (T) createClz.newInstance();
                    createPlugin.init(context);
                    tPluginWrapper = createPlugin;
                }
            } catch (Exception e) {
            }
        }

        if (tPluginWrapper == null) {
            try {
                //没有找到
                T defaultPlugin = config.newInstance();
                defaultPlugin.init(context);
                tPluginWrapper = defaultPlugin;
            } catch (Exception e) {
            }
        }

        return tPluginWrapper;
    }

    /**
     * Returns a new ProcessNode for bizType and configCode, binding to the business service the
     * first time that pair is requested. Unlike getPlugin the node is not initialized and there is
     * no default: a miss, timeout or failed creation yields null, and without a prior init call a
     * cache miss returns null at once.
     */
    public ProcessNode getFlowNode(final String bizType, final String configCode) {
        syncRequestLatch = new CountDownLatch(1);

        final PluginWrapper<ProcessNode> tPluginWrapper = new PluginWrapper<>();

        PluginInfo tPluginInfo = null;
        if (flowNodePlugins.get(bizType) != null) {
            tPluginInfo = flowNodePlugins.get(bizType).get(configCode);
        }

        if (tPluginInfo == null) {
            if (mContext == null) {
                return null;
            }
            Intent service = new Intent(bizType);
            service.setPackage(mContext.getPackageName());
            if (mContext.bindService(service, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    ChatActionService mService = ((ChatActionService.ChatBinder) service).getService();
                    registerFlowPlugin(bizType, configCode, mService);

                    PluginInfo mInfo = null;
                    if (flowNodePlugins.get(bizType) != null) {
                        mInfo = flowNodePlugins.get(bizType).get(configCode);
                    }

                    if (mInfo == null) {
                        if (syncRequestLatch != null) {
                            syncRequestLatch.countDown();
                        }
                        unBindService(mContext, this);
                        return;
                    }
                    // 创建
                    ProcessNode iTempPluginWrapper = null;
                    try {
                        Class<? extends ChatCustomBaseFacade> createClz = mInfo.getConfig();
                        // Only classes assignable to ProcessNode are created; anything else leaves
                        // the result null.
                        if (createClz != null && ProcessNode.class.isAssignableFrom(createClz)) {
                            iTempPluginWrapper = (ProcessNode) createClz.newInstance();
                        }
                    } catch (Exception e) {
                        e.getMessage();

                    } finally {
                        if (syncRequestLatch != null) {
                            tPluginWrapper.chatCustomBaseConfig = iTempPluginWrapper;
                            syncRequestLatch.countDown();
                        }
                        unBindService(mContext, this);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    if (syncRequestLatch != null) {
                        syncRequestLatch.countDown();
                    }
                }
            }, Context.BIND_AUTO_CREATE)) {
                // Waits at most ten seconds; an interrupt simply ends the wait with whatever
                // result is present.
                try {
                    // 这里需要等待
                    syncRequestLatch.await(10L, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
        } else {
            try {
                Class<? extends ChatCustomBaseFacade> createClz = tPluginInfo.getConfig();
                if (createClz != null && ProcessNode.class.isAssignableFrom(createClz)) {
                    tPluginWrapper.chatCustomBaseConfig = (ProcessNode) createClz.newInstance();
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }


        return tPluginWrapper.chatCustomBaseConfig;
    }

    /**
     * 注册插件
     * 动态注册
     */
    private void registerFlowPlugin(final String bizType, final String configCode, final ChatActionService service) {
        //不合法数据不注册
        if (TextUtils.isEmpty(bizType) || TextUtils.isEmpty(configCode) || service == null) {
            return;
        }

        // configCode must be non-empty as well because it keys the inner map; the inner map is
        // created even if the service then reports no node.
        if (flowNodePlugins.get(bizType) == null) {
            flowNodePlugins.put(bizType, new HashMap<String, PluginInfo>());
        }


        // A null answer registers nothing, so getFlowNode sees a miss and returns null.
        if (service.getCustomFlowNode(bizType, configCode) != null) {
            PluginInfo mInfo = new PluginInfo(service.getCustomFlowNode(bizType, configCode));
            flowNodePlugins.get(bizType).put(configCode, mInfo);
        }

    }

    /**
     * 获取单例
     */
    public static ChatPluginManager getInstance() {
        // Holder idiom: the instance is created when SingletonHolder is first initialized, which
        // the JVM does once and thread-safely on the first getInstance call.
        return SingletonHolder.instance;
    }


    /**
     * 基本插件信息
     */
    public static class PluginInfo {
        //插件配置类
        private Class<? extends ChatCustomBaseFacade> mConfig;

        //类加载对象
        private ClassLoader mLoader;

        /**
         * Takes a raw Class, so the bound on mConfig is not checked here; callers test with
         * isAssignableFrom before instantiating. The class's loader is recorded alongside it.
         */
        public PluginInfo(Class aClass) {
            mConfig = aClass;
            mLoader = aClass.getClassLoader();
        }

        public Class<? extends ChatCustomBaseFacade> getConfig() {
            return mConfig;
        }

        public ClassLoader getLoader() {
            return mLoader;
        }

        public void setConfig(Class<? extends ChatCustomBaseFacade> config) {
            mConfig = config;
        }
    }

    /**
     * 静态内部类
     */
    public static class SingletonHolder {
        private static ChatPluginManager instance = new ChatPluginManager();

        private SingletonHolder() {
        }
    }


    /**
     * Called once per connection after the latch has been released, on both the empty and the
     * created path.
     */
    private static void unBindService(final Context context, final ServiceConnection connection) {
        context.unbindService(connection);
    }


    /**
     * Stores the context that getFlowNode binds through; it is kept for the lifetime of the
     * singleton.
     */
    public void init(Context context) {
        this.mContext = context;
    }
}
