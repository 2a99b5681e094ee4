/*
 * Holds the IM configuration. The app type is fixed at construction, and every other field is set
 * through setters that return `this`, so calls can be chained. The two environment setters
 * normalise int codes: 1 and 2 select the pre and daily environments, and any other value falls
 * back to online. SDK point classes are collected in a list that is only created on the first add.
 */
package android.alibaba.openatm;

import com.alibaba.tcms.env.TcmsEnvType;
import com.taobao.message.datasdk.facade.openpoint.IBaseSdkPoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * im的全局配置
 */

public class AtmContext {
    /**
     * `SOURCE` retention means the compiler discards this annotation. It only marks the intended
     * values and does not stop any int from being passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppType{}
    /**
     * Intended values for the constructor's `appType`.
     */
    public final static int APP_BUYER = 1;
    public final static int APP_SELLER = 2;

    /**
     * Set once in the constructor. No setter exists, so the app type cannot change after
     * construction.
     */
    private final int mAppType;
    private String mAppKey;
    private int mAppId;
    private String mPrefix;
    private String mTtid;
    private String mPaasAppKey;         // 阿里云分配的唯一标识
    private int mYwAppId;               // 阿里云分配的用户组
    private String mYwAppKey;           // 阿里云分配的key
    private int mPaasEnvType = 0;         // 环境  0 online 1 pre 2 daily
    private boolean mCanSwitchImEnv = false;  // 云旺ENV是否可以更改
    private boolean mOnlyMainProcess = false; // 引擎是否仅在主进程运行
    private int mBgRetryNum;            // 拉取拉取消息的重试次数
    /**
     * Stays null until `addBaseSdkPoint` is first called.
     */
    private List<Class<? extends IBaseSdkPoint>> mBaseSdkList;
    private TcmsEnvType mTcmsEnvType = TcmsEnvType.ONLINE;


    /**
     * The value is stored without checks, so `new AtmContext(3)` is accepted even though only
     * `APP_BUYER` (1) and `APP_SELLER` (2) are declared.
     */
    public AtmContext(@AppType int appType){
        mAppType =appType;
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

    public String getTtid() {
        return mTtid;
    }

    public AtmContext setTtid(String ttid) {
        this.mTtid = ttid;
        return this;
    }

    public String getPaasAppKey() {
        return mPaasAppKey;
    }

    public AtmContext setPaasAppKey(String paasAppKey) {
        this.mPaasAppKey = paasAppKey;
        return this;
    }

    public int getYwAppId() {
        return mYwAppId;
    }

    public AtmContext setYwAppId(int ywAppId) {
        this.mYwAppId = ywAppId;
        return this;
    }

    public String getYwAppKey() {
        return mYwAppKey;
    }

    public AtmContext setYwAppKey(String ywAppKey) {
        this.mYwAppKey = ywAppKey;
        return this;
    }

    public int getPaasEnvType() {
        return mPaasEnvType;
    }

    /**
     *
     * @param paasEnvType  0 onlie, 1 pre, 2 daily
     * @return
     */
    public AtmContext setPaasEnvType(int paasEnvType) {
        // Only 1 and 2 are kept as given. Any other value, for example 5 or -1, is stored as 0, so
        // the stored value is always in the range 0 to 2.
        if(paasEnvType == 1){
            mPaasEnvType = 1;
        }else if(paasEnvType == 2){
            mPaasEnvType = 2;
        }else{
            mPaasEnvType = 0;
        }
        return this;
    }

    public int getAppType() {
        return mAppType;
    }

    public boolean canSwitchImEnv() {
        return mCanSwitchImEnv;
    }

    public AtmContext setCanSwitchImEnv(boolean canSwitch) {
        this.mCanSwitchImEnv = canSwitch;
        return this;
    }

    public AtmContext setOnlyMainProcess(boolean onlyMainProcess) {
        mOnlyMainProcess = onlyMainProcess;
        return this;
    }

    public boolean onlyMainProcess(){
        return mOnlyMainProcess;
    }

    /**
     * Stored as given, with no range check. It stays 0 if never set.
     */
    public AtmContext setBgRetryNum(int bgRetryNum) {
        mBgRetryNum = bgRetryNum;
        return this;
    }

    public int bgRetryNum(){
        return mBgRetryNum;
    }

    /**
     * The setter below takes an int but stores an enum, and this getter returns the enum. It
     * defaults to `ONLINE` until set.
     */
    public TcmsEnvType getTcmsEnvType() {
        return mTcmsEnvType;
    }

    /**
     * 0表示线上环境, 1表示预发环境, 2表示日常环境
     * @param type
     * @return
     */
    public AtmContext setTcmsEnvType(int type) {
        // Maps codes to enum constants: 1 gives `PRE`, 2 gives `DAILY`, and anything else, for
        // example 7, gives `ONLINE`.
        if(type == 1){
            mTcmsEnvType = TcmsEnvType.PRE;
        }else if(type == 2){
            mTcmsEnvType = TcmsEnvType.DAILY;
        }else{
            mTcmsEnvType = TcmsEnvType.ONLINE;
        }
        return this;
    }

    /**
     * Returns null if no class was ever added. Otherwise it returns the stored list itself, so a
     * change made by the caller changes this context's list.
     */
    public List<Class<? extends IBaseSdkPoint>> getBaseSdkPointList() {
        return mBaseSdkList;
    }

    /**
     * Duplicates are not filtered: adding the same class twice stores it twice.
     */
    public void addBaseSdkPoint(Class<? extends  IBaseSdkPoint> sdkClass){
        if(mBaseSdkList == null){
            mBaseSdkList = new ArrayList<>();
        }
        mBaseSdkList.add(sdkClass);

    }
}
