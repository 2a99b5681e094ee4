/*
 * Maps flow type names to BaseProcess classes, creates one cached instance per class on demand,
 * and tracks a single current flow. Requesting a flow aborts the previously current one before the
 * requested instance becomes current, so at most one flow is current at a time.
 */
package com.taobao.msg.common.customize;

import android.util.Log;

import com.taobao.msg.common.customize.process.BaseProcess;

import java.util.HashMap;
import java.util.Map;

/**
 * 流程管理器
 */
public class ChatProcessManager {

    private static final String TAG = "ChatProcessManager";

    /**
     * Type name to registered class; unregistering removes only this entry, not a cached instance
     * or the current flow.
     */
    private Map<String, Class> mFlowClzMap = new HashMap<>();
    /**
     * One lazily created instance per class, reused across requests.
     */
    private Map<Class, BaseProcess> mFlowMap = new HashMap<>();
    private BaseProcess mCurrentFlow;

    public ChatProcessManager() {
        mFlowMap = new HashMap<>();
    }

    public void registerFlow(String type, Class<? extends BaseProcess> flow) {
        mFlowClzMap.put(type, flow);
    }

    public void unregisterFlow(String type) {
        mFlowClzMap.remove(type);
    }

    private void clearOldFlow() {
        if (mCurrentFlow != null) {
            mCurrentFlow.abort();
            mCurrentFlow = null;
        }
    }

    /**
     * Creates and caches the instance on first request, then aborts the current flow even when it
     * is this same instance, and makes the cached one current. If construction fails nothing is
     * cached and the current flow becomes null.
     */
    private BaseProcess getFlow(Class claz) {
        try {
            if (mFlowMap.get(claz) == null) {
                mFlowMap.put(claz, (BaseProcess) claz.newInstance());
            }
        } catch (IllegalAccessException e) {
            Log.e("TAG", e.getMessage());
        } catch (InstantiationException e) {
            Log.e("TAG", e.getMessage());
        } catch (Exception e) {
        }
        clearOldFlow();
        mCurrentFlow = mFlowMap.get(claz);
        return mCurrentFlow;
    }

    /**
     * Unchecked cast: claz is not consulted, so a type mismatch surfaces as ClassCastException at
     * the caller's assignment.
     */
    public <T> T getCurrentFlow(Class<T> claz) {
        return (T) getCurrentFlow();
    }

    public BaseProcess getCurrentFlow() {
        return mCurrentFlow;
    }

    public <T> T getFlow(String type, Class<T> claz) {
        return (T) getFlow(type);
    }

    /**
     * Returns null without touching the current flow when type is unregistered; otherwise it
     * delegates to getFlow(Class), which has already aborted the previous flow and set the new
     * one.
     */
    public BaseProcess getFlow(String type) {
        if (mFlowClzMap.get(type) == null) {
            return null;
        }
        BaseProcess f = null;
        try {
            f = getFlow(mFlowClzMap.get(type));
        } catch (Exception e) {

        }
        if (mCurrentFlow != f) {
            clearOldFlow();
        }
        mCurrentFlow = f;
        return mCurrentFlow;
    }

    /**
     * 获取单例
     */
    public static ChatProcessManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 静态内部类
     */
    public static class SingletonHolder {
        private static ChatProcessManager instance = new ChatProcessManager();

        private SingletonHolder() {
        }
    }

}
