/*
 * Holds the process-wide set of core service implementations that other code fetches through
 * getInstance. A Builder gathers seven of them, and the first build call creates the single
 * instance from it; getInstance throws until then. The other five services start null and can only
 * be supplied through setters. Every setter assigns only while its field is still null, so the
 * first non-null value of each service wins and cannot be replaced later.
 */
package com.alibaba.icbu.alisupplier.coreapi;

import android.content.Context;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.account.IICBUAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.bundle.IBundleMngr;
import com.alibaba.icbu.alisupplier.coreapi.config.IAppContext;
import com.alibaba.icbu.alisupplier.coreapi.config.IConfig;
import com.alibaba.icbu.alisupplier.coreapi.language.ILanguage;
import com.alibaba.icbu.alisupplier.coreapi.login.ILoginManager;
import com.alibaba.icbu.alisupplier.coreapi.net.INetworkMonitor;
import com.alibaba.icbu.alisupplier.coreapi.store.INativeStore;
import com.alibaba.icbu.alisupplier.coreapi.system.IProcessSyncMngr;
import com.alibaba.icbu.alisupplier.coreapi.time.ITimeManager;

/**
 * CoreApi Implement by Builder Parttern.
 */
public class CoreApiImpl {
    /**
     * Set by the first build call and never cleared.
     */
    private static CoreApiImpl mInstance;
    private IAccountBehalf mAccountBehalfImpl;
    private IConfig mConfigImpl;
    private ILanguage mLanguageImpl;
    private ITimeManager mTimeManagerImpl;
    private INetworkMonitor mNetworkMonitorImpl;
    private IAppContext mAppContextImpl;
    private IICBUAccountBehalf mIcbuAccountBehalf;
    private ILoginManager mLoginManager;
    private IProcessSyncMngr mProcessSyncMngrImpl;
    private INativeStore mNativeStoreImpl;
    private IBundleMngr mBundleMngrImpl;
    private Context mContext;

    /**
     * Copies every Builder field; the login manager, ICBU account, process sync, native store and
     * bundle manager fields are left null.
     */
    private CoreApiImpl(Builder builder) {
        mAccountBehalfImpl = builder.mAccountBehalfImpl;
        mConfigImpl = builder.mConfigImpl;
        mLanguageImpl = builder.mLanguageImpl;
        mTimeManagerImpl = builder.mTimeManagerImpl;
        mNetworkMonitorImpl = builder.mNetworkMonitorImpl;
        mAppContextImpl = builder.mAppContext;
        mContext = builder.mContext;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isDebug() {
        // False when no app context was given to the builder.
        return mAppContextImpl != null && mAppContextImpl.isDebug();
    }


    /**
     * Use builder parttern to build.
     */
    public static final class Builder {
        private IAccountBehalf mAccountBehalfImpl;
        private IConfig mConfigImpl;
        private ILanguage mLanguageImpl;
        private ITimeManager mTimeManagerImpl;
        private INetworkMonitor mNetworkMonitorImpl;
        private IAppContext mAppContext;
        private Context mContext;

        public Builder() {
        }

        public Builder accountBehalfImpl(IAccountBehalf account) {
            mAccountBehalfImpl = account;
            return this;
        }

        public Builder configImpl(IConfig config) {
            mConfigImpl = config;
            return this;
        }

        public Builder languageImpl(ILanguage language) {
            mLanguageImpl = language;
            return this;
        }

        public Builder timeManagerImpl(ITimeManager o) {
            mTimeManagerImpl = o;
            return this;
        }

        public Builder networkMonitorImpl(INetworkMonitor networkMonitor) {
            mNetworkMonitorImpl = networkMonitor;
            return this;
        }

        public Builder appContextImpl(IAppContext appContext) {
            mAppContext = appContext;
            return this;
        }

        public Builder contextImpl(Context context) {
            mContext = context;
            return this;
        }

        /**
         * Only the first call builds; later calls return that instance and ignore this builder.
         * For example, building with config A and then with config B leaves getConfigImpl
         * returning A.
         */
        public CoreApiImpl build() {
            if (mInstance == null) {
                mInstance = new CoreApiImpl(this);
            }
            return mInstance;
        }

    }

    public static CoreApiImpl getInstance() {
        if (mInstance == null) {
            // Reaching this means build was never called, since nothing creates the instance
            // lazily.
            throw new IllegalArgumentException("Please Call Builder first!!!!");
        }
        return mInstance;
    }


    public IAccountBehalf getAccountBehalfImpl() {
        return this.mAccountBehalfImpl;
    }

    /**
     * Set-once: ignored when the builder or an earlier call already supplied a value. Passing null
     * while the field is unset keeps it unset, so a later call can still set it.
     */
    public void setAccountBehalfImpl(IAccountBehalf accountBehalfImpl) {
        if (this.mAccountBehalfImpl == null) {
            this.mAccountBehalfImpl = accountBehalfImpl;
        }
    }

    public IConfig getConfigImpl() {
        return this.mConfigImpl;
    }

    public void setConfigImpl(IConfig configImpl) {
        if (this.mConfigImpl == null) {
            this.mConfigImpl = configImpl;
        }
    }

    public ILanguage getLanguageImpl() {
        return this.mLanguageImpl;
    }



    public void setLanguageImpl(ILanguage languageImpl) {
        if (this.mLanguageImpl == null) {
            this.mLanguageImpl = languageImpl;
        }
    }

    public ILoginManager getLoginManagerImpl() {
        return mLoginManager;
    }

    /**
     * The builder cannot supply a login manager, so this setter is the only way to fill it; until
     * then the getter returns null.
     */
    public void setLoginManagerImpl(ILoginManager manager) {
        if (this.mLoginManager == null) {
            this.mLoginManager = manager;
        }
    }

    public INetworkMonitor getNetworkMonitorImpl() {
        return this.mNetworkMonitorImpl;

    }

    public void setNetworkMonitorImpl(INetworkMonitor networkMonitorImpl) {
        if (this.mNetworkMonitorImpl == null) {
            this.mNetworkMonitorImpl = networkMonitorImpl;
        }


    }

    public ITimeManager getTimeManagerImpl() {
        return this.mTimeManagerImpl;
    }

    public void setTimeManagerImpl(ITimeManager timeManagerImpl) {
        if (this.mTimeManagerImpl == null) {
            this.mTimeManagerImpl = timeManagerImpl;
        }
    }

    /**
     * No setter exists, so this stays whatever the builder supplied.
     */
    public IAppContext getAppContextImpl() {
        return this.mAppContextImpl;
    }

    public IProcessSyncMngr getProcessSyncMngrImpl() {
        return this.mProcessSyncMngrImpl;
    }

    /**
     * Null until setBunldeMngrImpl is called.
     */
    public IBundleMngr getBundleMngrImpl() {
        return this.mBundleMngrImpl;
    }

    public IICBUAccountBehalf getIcbuAccountBehalfImpl() {
        return mIcbuAccountBehalf;
    }

    public void setIcbuAccountBehalfImpl(IICBUAccountBehalf account) {
        if (this.mIcbuAccountBehalf == null) {
            this.mIcbuAccountBehalf = account;
        }
    }

    public INativeStore getNativeStoreImpl() {
        return this.mNativeStoreImpl;
    }

    /**
     * Like the app context, fixed at build time with no setter.
     */
    public Context getContext() {
        return this.mContext;
    }

    public void setNativeStoreImpl(INativeStore nativeStore) {
        if (this.mNativeStoreImpl == null) {
            this.mNativeStoreImpl = nativeStore;
        }
    }

    public void setProcessSyncMngrImpl(IProcessSyncMngr processSyncMngr) {
        if (this.mProcessSyncMngrImpl == null) {
            this.mProcessSyncMngrImpl = processSyncMngr;
        }
    }

    /**
     * Fills the field getBundleMngrImpl reads, and is set-once like the other setters.
     */
    public void setBunldeMngrImpl(IBundleMngr manager) {
        if (this.mBundleMngrImpl == null) {
            this.mBundleMngrImpl = manager;
        }
    }

}
