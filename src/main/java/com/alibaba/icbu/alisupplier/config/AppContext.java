/*
 * Holds one process-wide application context. Builder collects the Application, version data,
 * debug flag and build identity, and build() creates the single instance only if none exists;
 * getInstance() then returns it. Static setters write the process name, launch timings, upload and
 * login flags and environment parameters straight into that instance, so build() has to run before
 * any of them. Process checks look at the stored process name. Three of them cache their answer in
 * static fields on first call, so the name should be set before they are first asked.
 */
package com.alibaba.icbu.alisupplier.config;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.config.IAppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.HashMap;

/**
 * The global context for app
 */
public class AppContext implements IAppContext {

    public final static String CHANNEL = "700145";
    public final static @Deprecated
    String APPKEY = "YOUR_APP_KEY";
    /**
     * Single shared instance. It is null until Builder.build() first runs, and every static setter
     * dereferences it.
     */
    private static AppContext instance;
    private final Application context;
    private final int appVersionCode;
    private final String appVersionName;
    private final boolean isDebug;
    /*构建版本标识：ISV版本，内部版本，测试版本*/
    private final String buildIdentity;
    private String processName;
    /**
     * The three timing fields start at -1, and their getters return -1 until the matching static
     * setter is called.
     */
    private long mAppStartTime = -1;
    private long mAppEndTime = -1;
    private long mMainActivityStartTime = -1;

    private boolean mIsUploadInitTime = false;
    private boolean mIsLaunchWithLogin = false;
    // 环境参数 key-value
    private HashMap<String, String> envParams;
    /**
     * Cached results of the channel, plugin and main process checks, where null means not yet
     * computed. They are static and set only once, so they keep the answer from the first call
     * even if the process name changes later.
     */
    private static Boolean isChannelProcess;
    private static Boolean isPluginProcess;
    private static Boolean isMainProcess;

    private AppContext(Builder builder) {
        this.context = builder.context;
        this.appVersionCode = builder.appVersionCode;
        this.appVersionName = builder.appVersionName;
        this.isDebug = builder.isDebug;
        this.buildIdentity = builder.buildIdentity;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        Application context;
        int appVersionCode;
        String appVersionName;
        boolean isDebug = false;
        String buildIdentity; //构建版本标识：ISV版本，内部版本

        /**
         * Creates the instance from this builder only the first time. Later calls are ignored, so
         * the first builder's values stay for the life of the process.
         */
        public void build() {
            if (instance == null) {
                instance = new AppContext(this);
            }
        }

        public Builder setContext(Application context) {
            this.context = context;
            return this;
        }

        public Builder setAppVersionCode(int appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        public Builder setAppVersionName(String appVersionName) {
            this.appVersionName = appVersionName;
            return this;
        }

        public Builder setIsDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public Builder setBuildIdentity(String buildIdentity) {
            this.buildIdentity = buildIdentity;
            return this;
        }
    }

    /**
     * Creates the map lazily on first use, and a repeated key replaces the earlier value. Requires
     * build() to have run first.
     */
    public static void putEnvParam(String key, String val) {
        if (AppContext.instance.envParams == null) {
            AppContext.instance.envParams = new HashMap<>();
        }

        LogUtil.d("AppContext", "env: " + key + " - " + val);
        AppContext.instance.envParams.put(key, val);

    }

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public Application getContext() {
        return context;
    }

    @Override
    public int getAppVersionCode() {
        return appVersionCode;
    }

    @Override
    public String getAppVersionName() {
        return appVersionName;
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public boolean isCoder() {
        // TextUtils.equals is an exact, case-sensitive match, so a null buildIdentity matches none
        // of the four identity checks.
        return TextUtils.equals(buildIdentity, "coder");
    }

    @Override
    public boolean isDeveloper() {
        return TextUtils.equals(buildIdentity, "developer");
    }

    @Override
    public boolean isISV() {
        return TextUtils.equals(buildIdentity, "isv");
    }

    @Override
    public boolean isTester() {
        return TextUtils.equals(buildIdentity, "tester");
    }

    @Override
    public String getProcessName() {
        return processName;
    }

    @Override
    public String getProcessSimpleName() {
        if (processName == null) {
            return "unknown";
        } else {
            // For example, "app:plugin" splits into two parts and yields "plugin", and a name
            // without a colon splits into one part and yields "main". With more than one colon,
            // only the second segment is returned.
            String[] ss = processName.split(":");
            return ss.length <= 1 ? "main" : ss[1];
        }
    }

    @Override
    public boolean isChannelProcess() {
        if (isChannelProcess == null) {
            isChannelProcess = StringUtils.endsWith(processName, ":channel");
        }
        return isChannelProcess;
    }

    @Override
    public boolean isTCmsProcess() {
        return StringUtils.endsWith(processName, ":TcmsService");
    }

    @Override
    public boolean isPhotoDealProcess() {
        return StringUtils.endsWith(processName, ":photodeal");
    }

    @Override
    public boolean isPluginProcess() {
        if (isPluginProcess == null) {
            isPluginProcess = StringUtils.endsWith(processName, ":plugin");
        }
        return isPluginProcess;
    }

    @Override
    public boolean isMainProcess() {
        if (isMainProcess == null) {
            // A process counts as main only when its name has no colon at all.
            isMainProcess = StringUtils.indexOf(processName, ":") == -1;
        }
        return isMainProcess;
    }

    @Override
    public boolean isMessageCenterProcess() {
        return StringUtils.endsWith(processName, ":mc");
    }


    @Override
    public boolean isMiniappProcess() {
        // Unlike the suffix checks above, this matches ":wml" anywhere in the name.
        if (StringUtils.contains(processName, ":wml")) {
            return true;
        }
        return false;
    }

    public static void setProcessName(String name) {
        AppContext.instance.processName = name;
    }

    @Override
    public long getStartTime() {
        return mAppStartTime;
    }

    public static void setStartTime(long startTime) {
        AppContext.instance.mAppStartTime = startTime;
    }

    @Override
    public long getEndTime() {
        return mAppEndTime;
    }

    public static void setEndTime(long endTime) {
        AppContext.instance.mAppEndTime = endTime;
    }

    @Override
    public long getMainActivityCreateTime() {
        return mMainActivityStartTime;
    }

    public static void setMainActivityCreateTime(long createTime) {
        AppContext.instance.mMainActivityStartTime = createTime;
    }

    @Override
    public boolean getIsInitTimeUploaded() {
        return mIsUploadInitTime;
    }

    public static void setIsInitTimeUploaded(boolean isUploaded) {
        AppContext.instance.mIsUploadInitTime = isUploaded;
    }

    public static boolean getIsLaunchWithLogin() {
        return AppContext.instance.mIsLaunchWithLogin;
    }

    public static void setLaunchWithLoginFlag() {
        AppContext.instance.mIsLaunchWithLogin = true;
    }

    @Override
    public String getEnvParam(String name) {
        // Returns null both when no parameter was ever put and when this key is absent.
        return AppContext.instance.envParams != null ? AppContext.instance.envParams.get(name) : null;
    }
}
