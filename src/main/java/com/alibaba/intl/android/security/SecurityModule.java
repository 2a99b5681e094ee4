/*
 * Implements SecurityFactory by lazily building security tools, each wrapping SecurityGuardManager
 * for the context held in the static SecurityContext. A module must be constructed before doInit
 * or any create method runs, because getSecurityContext throws IllegalStateException while that
 * static is null. doInit hands this factory to SecurityManager. Later create calls reuse cached
 * instances: one per key for the single-argument static tool, and one slot for the typed static
 * tool that is replaced whenever the type or key changes.
 */
package com.alibaba.intl.android.security;

import android.alibaba.support.security.IApiSignature;
import android.alibaba.support.security.IEncypt;
import android.alibaba.support.security.IPersist;
import android.alibaba.support.security.ISecurityBody;
import android.alibaba.support.security.IStorage;
import android.alibaba.support.security.SecurityFactory;
import android.alibaba.support.security.impl.Wsg1688ApiSignature;
import android.alibaba.support.security.impl.WsgDynamicEncypt;
import android.alibaba.support.security.impl.WsgPersist;
import android.alibaba.support.security.impl.WsgSecurityBody;
import android.alibaba.support.security.impl.WsgStaticEncypt;
import android.alibaba.support.security.impl.WsgStorage;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.HashMap;

/**
 * 安全模块启动类，支持各类接口的安全调用
 */
public class SecurityModule implements SecurityFactory {

    /**
     * Static, so every SecurityModule shares it, and each constructor call replaces it.
     */
    private static SecurityContext mSecurityContext;


    /**
     * Cache of static encryption tools keyed by key string, created on first use. A null key gets
     * its own entry, since HashMap allows one.
     */
    private HashMap<String, IEncypt> mEncrypt;

    private IStorage mStorage;
    private IApiSignature mApiSignature;
    private IPersist mPersist;
    /**
     * This tool is kept together with the type and key it was built for, and each call compares
     * against them to decide whether to rebuild.
     */
    private IEncypt mStaticsEncrypt;
    private int mStaticsSecType;
    private String mStaticsKey;
    private IEncypt mDynamicEncrypt;
    private ISecurityBody mSecurityBody;

    public SecurityModule(SecurityContext context) {
        mSecurityContext = context;
    }

    public void doInit() {
        // Logs the init time in milliseconds at error level under the tag StartUp.
        long time = System.currentTimeMillis();
        android.alibaba.support.security.SecurityManager.getInstance().init(getSecurityContext().context, this);
        Log.e("StartUp", "init: SecurityModule==> " + (System.currentTimeMillis() - time));
    }

    /**
     * Returns the context set by the most recently constructed module.
     */
    public final static SecurityContext getSecurityContext() {
        checkInitialize();
        return mSecurityContext;
    }

    private static void checkInitialize() {
        if (null == mSecurityContext) {
            throw new IllegalStateException("SecurityModule: Please do initialize securityContext first!!!");
        }
    }

    /**
     * 创建静态安全密钥工具
     *
     * @param key 用于加密、解密的密钥
     */
    @Override
    public IEncypt createStaticEncyptTool(String key) {
        if (null == mEncrypt) {
            mEncrypt = new HashMap<>();
        }
        IEncypt encypt = mEncrypt.get(key);
        if (null == encypt) {
            encypt = new WsgStaticEncypt(SecurityGuardManager.getInstance(getSecurityContext().context),
                    key);
            mEncrypt.put(key, encypt);
        }
        return encypt;
    }

    @Override
    public IPersist createSecurityPersistTool() {
        if (null == mPersist) {
            mPersist = new WsgPersist(SecurityGuardManager.getInstance(getSecurityContext().context));
        }
        return mPersist;
    }

    @Override
    public IEncypt createDynamicEncyptTool() {
        if (null == mDynamicEncrypt) {
            mDynamicEncrypt = new WsgDynamicEncypt(SecurityGuardManager.getInstance(getSecurityContext().context));
        }
        return mDynamicEncrypt;
    }

    @Override
    public IApiSignature createApiSignatureTool() {
        if (null == mApiSignature) {
            mApiSignature = new Wsg1688ApiSignature(SecurityGuardManager.getInstance(getSecurityContext().context));
        }
        return mApiSignature;
    }

    @Override
    public IEncypt createStaticEncyptTool(int secType, String key) {
        // Only the last type and key pair is kept. Calls with (1, a), then (1, a) reuse the tool,
        // but (2, a) rebuilds it, and a following (1, a) rebuilds it again. TextUtils.equals
        // treats two null keys as equal.
        if (null == mStaticsEncrypt || mStaticsSecType != secType || !TextUtils.equals(mStaticsKey, key)) {
            mStaticsEncrypt = new WsgStaticEncypt(SecurityGuardManager.getInstance(getSecurityContext().context),
                    secType, key);
            mStaticsSecType = secType;
            mStaticsKey = key;
        }
        return mStaticsEncrypt;
    }

    @Override
    public IStorage createSecurityStorageTool() {
        if (null == mStorage) {
            mStorage = new WsgStorage(SecurityGuardManager.getInstance(getSecurityContext().context));
        }
        return mStorage;
    }

    @Override
    public ISecurityBody createSecurityBody() {
        if (null == mSecurityBody) {
            mSecurityBody = new WsgSecurityBody(SecurityGuardManager.getInstance(getSecurityContext().context));
        }
        return mSecurityBody;
    }
}
