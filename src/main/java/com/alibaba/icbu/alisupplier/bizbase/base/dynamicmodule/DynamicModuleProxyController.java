/*
 * Keeps logic module proxies per module code and opens or closes them to match the module
 * configuration in DynamicDisplayManager. The single instance subscribes to MsgBus when built, so
 * ready events open or close every registered proxy and refresh events are passed on to
 * DynamicModuleProxy. A newly registered proxy is opened unless the configuration is ready and
 * lacks its code. logicLock guards the proxy map across registration, removal and ready handling.
 * The class also asks DynamicDisplayManager to load module lists and skin from the device, and
 * holds a static one-shot reset flag.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.biz.DynamicDisplayManager;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsLogicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 逻辑模块代理的控制器
 *
 * 缓存已注册的逻辑模块代理，并根据模块开关配置打开或关闭这些模块
 */

public class DynamicModuleProxyController {
    private static final String TAG = "DynamicModuleProxyController";

    /**
     * Module code to its logic proxies; created on first registration and guarded by logicLock.
     */
    private Map<ModuleCodeInfo, List<AbsLogicModuleProxy>> logicModulesProxyMap;
    protected DynamicDisplayManager dynamicDisplayManager;

    /**
     * One-shot flag: setResetWorkBenchFlag raises it and getAndClearResetWorkBenchFlag reads and
     * lowers it in one atomic step, so each raise is seen by one caller only.
     */
    private static final AtomicBoolean sResetWorkBench = new AtomicBoolean(false);
    private final Object logicLock = new Object();

    private DynamicModuleProxyController() {
        dynamicDisplayManager = DynamicDisplayManager.getInstance();
        // Subscribing here lets MsgBus deliver the onEventMainThread events to the singleton.
        MsgBus.register(this);
    }

    /**
     * Posted by requestModuleList.
     */
    public static class EventReqModuleList extends MsgRoot {
        public boolean isSuc;
    }

    /**
     * Logs only while the DY_MODULE_LOG debug switch is on.
     */
    private void debug(String msg) {
        if (DebugController.isEnable(DebugKey.DY_MODULE_LOG)) {
            LogUtil.d(TAG, msg);
        }
    }

    public boolean isModuleConfigReady() {
        return dynamicDisplayManager.isReady(null);
    }

    public boolean isModuleSkinReady() {
        return dynamicDisplayManager.isSkinReady(null);
    }

    /**
     * Acts only once the configuration is ready; every proxy of a configured code is opened and
     * every other one closed, including proxies opened at registration while the configuration was
     * missing.
     */
    public void onEventMainThread(final DynamicDisplayManager.DynamicDisplayInfoReadyEvent event) {
        synchronized (logicLock) {
            if (logicModulesProxyMap != null && logicModulesProxyMap.size() > 0) {
                if (dynamicDisplayManager.isReady(null)) {
                    for (ModuleCodeInfo codeInfo : logicModulesProxyMap.keySet()) {
                        boolean canBeOpen = dynamicDisplayManager.getModuleInfo(null, codeInfo.getCode()) != null;
                        List<AbsLogicModuleProxy> proxies = logicModulesProxyMap.get(codeInfo);
                        if (proxies != null && proxies.size() > 0) {
                            for (AbsLogicModuleProxy p : proxies) {
                                if (canBeOpen) {
                                    p.open();
                                } else {
                                    p.close();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void registerLogicModuleProxy(AbsLogicModuleProxy p) {
        debug("registerLogicModuleProxy -- " + p);
        if (p == null) {
            return;
        }

        synchronized (logicLock) {
            if (logicModulesProxyMap == null) {
                logicModulesProxyMap = new HashMap<ModuleCodeInfo, List<AbsLogicModuleProxy>>();
            }

            List<AbsLogicModuleProxy> proxies = logicModulesProxyMap.get(p.getCodeInfo());
            if (proxies == null) {
                proxies = new ArrayList<AbsLogicModuleProxy>();
                logicModulesProxyMap.put(p.getCodeInfo(), proxies);
            }

            // The contains check makes registering an equal proxy again a no-op, so open or close
            // runs only for a proxy not yet in the list.
            if (!proxies.contains(p)) {
                proxies.add(p);
                //若开关配置已下发完成，并且该模块未开启，则不调用open
                if (dynamicDisplayManager.isReady(null) && dynamicDisplayManager.getModuleInfo(null, p.getCodeInfo().getCode()) == null) {
                    p.close();
                } else {
                    p.open();
                }
            }
        }
    }

    public void removeLogicModuleProxy(AbsLogicModuleProxy p) {
        debug("removeLogicModuleProxy -- " + p);
        if (p == null) {
            return;
        }

        synchronized (logicLock) {
            if (logicModulesProxyMap != null) {
                List<AbsLogicModuleProxy> proxies = logicModulesProxyMap.get(p.getCodeInfo());
                if (proxies != null && proxies.size() > 0) {
                    proxies.remove(p);
                }
            }
        }
    }

    /**
     * Removes the first proxy for the code whose unique id matches. The break is needed:
     * continuing the for-each loop after changing the list would throw
     * ConcurrentModificationException.
     */
    public void removeLogicModuleProxy(ModuleCodeInfo codeInfo, int uniqueId) {
        debug("removeLogicModuleProxy -- " + codeInfo + " -- uniqueId -- " + uniqueId);
        if (logicModulesProxyMap != null) {
            synchronized (logicLock) {
                List<AbsLogicModuleProxy> proxies = logicModulesProxyMap.get(codeInfo);
                if (proxies != null && proxies.size() > 0) {
                    for (AbsLogicModuleProxy p : proxies) {
                        if (p != null && p.getLogicUniqueId() == uniqueId) {
                            proxies.remove(p);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-runs the group pass for every registered group proxy.
     */
    public void onEventMainThread(final DynamicDisplayManager.EventRefreshModule event) {
        DynamicModuleProxy.getInstance().handleRefreshEvent();
    }

    /**
     * Reloads the account's module list when forced, or once the last load is older than the
     * cache time; the list is the one kept on the device, and DynamicDisplayManager posts
     * DynamicDisplayInfoReadyEvent when it is the fore account's.
     */
    public void checkNeedRequestModuleList(IAccount account, boolean force) {
        if (account == null) {
            return;
        }
        if (force || dynamicDisplayManager.checkNeedUpdateModuleInfo(account)) {
            dynamicDisplayManager.initModuleInfoFromLocal(account);
        }
    }

    /**
     * Loads the account's module list kept on the device when forced, when none is loaded yet or
     * once the last load is older than the cache time, and posts EventReqModuleList: isSuc tells
     * whether the account then has a module list.
     */
    public void requestModuleList(IAccount account, boolean force) {
        if (account != null && (force || !dynamicDisplayManager.isReady(account)
                || dynamicDisplayManager.checkNeedUpdateModuleInfo(account))) {
            dynamicDisplayManager.initModuleInfoFromLocal(account);
        }
        EventReqModuleList event = new EventReqModuleList();
        // A null account still posts the event, with isSuc false.
        event.isSuc = account != null && dynamicDisplayManager.isReady(account);
        MsgBus.postMsg(event);
    }

    /**
     * Loads the fore account's skin already on the device; a new skin package arrives by push.
     */
    public void requestModuleSkinData() {
        dynamicDisplayManager.initSkinFromLocal(null);
    }

    public static boolean getAndClearResetWorkBenchFlag() {
        return sResetWorkBench.getAndSet(false);
    }

    public static class SingletonHolder {
        private static final DynamicModuleProxyController sInstance = new DynamicModuleProxyController();

        private SingletonHolder() {
        }
    }

    public static DynamicModuleProxyController getInstance() {
        return DynamicModuleProxyController.SingletonHolder.sInstance;
    }

    public static void setResetWorkBenchFlag() {
        sResetWorkBench.set(true);
    }
}
