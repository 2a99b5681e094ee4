/*
 * Holds the settings for one IM app setup. The app type is fixed when the object is built. App id,
 * key, prefix, the environment-switch flag, the main-process flag and the background retry count
 * can be changed later. Every setter returns the same instance so calls can be chained, and no
 * value is checked.
 */
package android.alibaba.im.common;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AtmContext {
    private int mAppId;
    private String mAppKey;
    private String mPrefix;
    /**
     * Both flags stay false unless their setters are called, and mBgRetryNum stays 0.
     */
    private boolean mCanSwitchImEnv = false;
    private boolean mOnlyMainProcess = false;
    private int mBgRetryNum;

    /**
     * Set only by the constructor, so the app type cannot change after the object exists.
     */
    private final int mAppType;

    public static final int APP_BUYER = 1;
    public static final int APP_SELLER = 2;

    static {
        ReportUtil.by(-896876351);
    }

    /**
     * Source retention means this marker is dropped after compilation. It limits no values at
     * runtime, so any int passes through the constructor.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppType {}

    public AtmContext(@AppType int appType) {
        mAppType = appType;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public AtmContext setAppKey(String appKey) {
        this.mAppKey = appKey;
        return this;
    }

    public int getAppId() {
        return mAppId;
    }

    public AtmContext setAppId(int appId) {
        this.mAppId = appId;
        return this;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public AtmContext setPrefix(String prefix) {
        this.mPrefix = prefix;
        return this;
    }

    public @AppType int getAppType() {
        return mAppType;
    }

    public boolean canSwitchImEnv() {
        return mCanSwitchImEnv;
    }

    public AtmContext setCanSwitchImEnv(boolean canSwitchImEnv) {
        this.mCanSwitchImEnv = canSwitchImEnv;
        return this;
    }

    public AtmContext setOnlyMainProcess(boolean onlyMainProcess) {
        mOnlyMainProcess = onlyMainProcess;
        return this;
    }

    public boolean onlyMainProcess() {
        return mOnlyMainProcess;
    }

    public AtmContext setBgRetryNum(int num) {
        this.mBgRetryNum = num;
        return this;
    }

    public int bgRetryNum() {
        return mBgRetryNum;
    }
}
