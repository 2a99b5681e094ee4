/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex): a plain replacement that lets the
 * program's code run; written from what its callers use. It keeps the config and the adapters the
 * app gives it, and hands the http adapter on to the engine.
 */
package com.alibaba.aliweex;

import android.app.Application;

import com.alibaba.aliweex.adapter.IEventModuleAdapter;
import com.alibaba.aliweex.adapter.INavigationBarModuleAdapter;
import com.alibaba.aliweex.adapter.IPageInfoModuleAdapter;
import com.alibaba.aliweex.adapter.IShareModuleAdapter;
import com.alibaba.aliweex.adapter.IUserModuleAdapter;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class AliWeex {
    private static AliWeex sInstance;
    private Application mApplication;
    private Config mConfig;

    public static synchronized AliWeex getInstance() {
        if (sInstance == null) {
            sInstance = new AliWeex();
        }
        return sInstance;
    }

    public void initWithConfig(Application application, Config config) {
        this.mApplication = application;
        this.mConfig = config;
        if (config != null && config.httpAdapter != null) {
            WXSDKManager.getInstance().setIWXHttpAdapter(config.httpAdapter);
        }
    }

    public void init(Application application) {
        initWithConfig(application, new Config.Builder().build());
    }

    public Application getApplication() {
        return mApplication;
    }

    public Config getConfig() {
        return mConfig;
    }

    public IShareModuleAdapter getShareModuleAdapter() {
        return mConfig == null ? null : mConfig.shareModuleAdapter;
    }

    public IUserModuleAdapter getUserModuleAdapter() {
        return mConfig == null ? null : mConfig.userModuleAdapter;
    }

    public IEventModuleAdapter getEventModuleAdapter() {
        return mConfig == null ? null : mConfig.eventModuleAdapter;
    }

    public IPageInfoModuleAdapter getPageInfoModuleAdapter() {
        return mConfig == null ? null : mConfig.pageInfoModuleAdapter;
    }

    public INavigationBarModuleAdapter getNavigationBarModuleAdapter() {
        return mConfig == null ? null : mConfig.navigationBarModuleAdapter;
    }

    public IConfigAdapter getConfigAdapter() {
        return mConfig == null ? null : mConfig.configAdapter;
    }

    public IWXImgLoaderAdapter getImgLoaderAdapter() {
        return mConfig == null ? null : mConfig.imgLoaderAdapter;
    }

    /** What the container is set up with. */
    public static class Config {
        Object initConfig;
        IShareModuleAdapter shareModuleAdapter;
        IUserModuleAdapter userModuleAdapter;
        IEventModuleAdapter eventModuleAdapter;
        IPageInfoModuleAdapter pageInfoModuleAdapter;
        INavigationBarModuleAdapter navigationBarModuleAdapter;
        IConfigAdapter configAdapter;
        IWXImgLoaderAdapter imgLoaderAdapter;
        IWXHttpAdapter httpAdapter;

        public Object getInitConfig() {
            return initConfig;
        }

        public static class Builder {
            private final Config config = new Config();

            public Builder setInitConfig(Object initConfig) {
                config.initConfig = initConfig;
                return this;
            }

            public Builder setShareModuleAdapter(IShareModuleAdapter adapter) {
                config.shareModuleAdapter = adapter;
                return this;
            }

            public Builder setUserModuleAdapter(IUserModuleAdapter adapter) {
                config.userModuleAdapter = adapter;
                return this;
            }

            public Builder setEventModuleAdapter(IEventModuleAdapter adapter) {
                config.eventModuleAdapter = adapter;
                return this;
            }

            public Builder setPageInfoModuleAdapter(IPageInfoModuleAdapter adapter) {
                config.pageInfoModuleAdapter = adapter;
                return this;
            }

            public Builder setNavigationBarModuleAdapter(INavigationBarModuleAdapter adapter) {
                config.navigationBarModuleAdapter = adapter;
                return this;
            }

            public Builder setConfigAdapter(IConfigAdapter adapter) {
                config.configAdapter = adapter;
                return this;
            }

            public Builder setImgLoaderAdapter(IWXImgLoaderAdapter adapter) {
                config.imgLoaderAdapter = adapter;
                return this;
            }

            public Builder setHttpAdapter(IWXHttpAdapter adapter) {
                config.httpAdapter = adapter;
                return this;
            }

            public Config build() {
                return config;
            }
        }
    }
}
