/*
 * Holds the facts the app sets at start-up and hands them back unchanged, plus a few answers
 * derived from them: the testing flags, the build id and the app-type checks. The boot-finish flag
 * is state that crosses threads. setBootFinish and addBootFinishObserver take the same lock, so
 * every observer is told exactly once, whichever call comes first. Device and locale questions are
 * not stored here; each is passed on to the hook at the moment it is asked.
 */
package com.alibaba.android.sourcingbase;

import java.util.Observable;
import java.util.Observer;

/**
 * What the app tells the shared modules about itself: app type, version, channel, keys, process
 * and the debug switches. Questions about the device and the user's settings go to the
 * BaseRuntimeHook that SourcingBase holds.
 */
public class RuntimeContext {

    /**
     * App types: 0 the buyer app, 1 the seller app, 2 the Accio app.
     */
    public static final int APP_TYPE_BUYER = 0;
    public static final int APP_TYPE_SELLER = 1;
    public static final int APP_TYPE_ACCIO = 2;

    /**
     * Until setAppType is called, the context reports a buyer app; the other numbers stay 0 and
     * the strings stay null until they are set.
     */
    private int mAppType = APP_TYPE_BUYER;
    private String mVersionName;
    private int mVersionCode;
    private boolean mDebug;
    private boolean mHttpsHook;
    private boolean mMonkeyEnable;
    private boolean mAAB;
    private String mChannel;
    private String mMetaChannel;
    private String mMtopAppkey;
    private int mOpenIMAppId;
    private int mOceanKey;
    private boolean mMainProcess;
    private String mCurrentProcessName;
    private String mMainProcessName;
    private String mPackageName;
    private String mAppTag;
    private String mReleaseUCKey;
    private String mDebugUCKey;
    private String mItraceId;
    private String mItraceSecret;
    private String mReleaseHummerKey;
    /**
     * Volatile so that isBootFinish can read it without the lock; the write happens under the
     * observable's lock in setBootFinish.
     */
    private volatile boolean mBootFinish;

    private final BootFinishObservable mBootFinishObservable = new BootFinishObservable();

    /**
     * Observable only notifies after setChanged, so notifyFinish calls setChanged first;
     * deleteObservers afterwards drops the observers just told, so a later true does not tell them
     * again.
     */
    private static class BootFinishObservable extends Observable {
        void notifyFinish() {
            setChanged();
            notifyObservers();
            deleteObservers();
        }
    }

    /**
     * Fetched on every call rather than cached, so a hook that the app sets on SourcingBase after
     * this context exists is used from then on. SourcingBase starts with a default hook and
     * ignores a null one, so this does not return null.
     */
    private BaseRuntimeHook hook() {
        return SourcingBase.getInstance().getBaseRuntimeHook();
    }

    public int getAppType() {
        return mAppType;
    }

    public void setAppType(int appType) {
        mAppType = appType;
    }

    public boolean isBuyerApp() {
        return mAppType == APP_TYPE_BUYER;
    }

    public boolean isSellerApp() {
        return mAppType == APP_TYPE_SELLER;
    }

    public boolean isAccioApp() {
        return mAppType == APP_TYPE_ACCIO;
    }

    /**
     * A run for testing: a debug build, the https hook or a monkey run.
     */
    public boolean isTestingApp() {
        // Unlike isDebugOrHook, a monkey run on its own counts as testing here.
        return mDebug || mHttpsHook || mMonkeyEnable;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    public boolean isHttpsHook() {
        return mHttpsHook;
    }

    public void setHttpsHook(boolean httpsHook) {
        mHttpsHook = httpsHook;
    }

    public boolean isDebugOrHook() {
        return mDebug || mHttpsHook;
    }

    public boolean isMonkeyEnable() {
        return mMonkeyEnable;
    }

    public void setMonkeyEnable(boolean monkeyEnable) {
        mMonkeyEnable = monkeyEnable;
    }

    public boolean isAAB() {
        return mAAB;
    }

    public void setAAB(boolean aab) {
        mAAB = aab;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getMetaChannel() {
        return mMetaChannel;
    }

    public void setMetaChannel(String metaChannel) {
        mMetaChannel = metaChannel;
    }

    public String getMtopAppkey() {
        return mMtopAppkey;
    }

    public void setMtopAppkey(String mtopAppkey) {
        mMtopAppkey = mtopAppkey;
    }

    public int getOpenIMAppId() {
        return mOpenIMAppId;
    }

    public void setOpenIMAppId(int openIMAppId) {
        mOpenIMAppId = openIMAppId;
    }

    public int getOceanKey() {
        return mOceanKey;
    }

    public void setOceanKey(int oceanKey) {
        mOceanKey = oceanKey;
    }

    public boolean isMainProcess() {
        return mMainProcess;
    }

    public void setMainProcess(boolean mainProcess) {
        mMainProcess = mainProcess;
    }

    public String getCurrentProcessName() {
        return mCurrentProcessName;
    }

    public void setCurrentProcessName(String currentProcessName) {
        mCurrentProcessName = currentProcessName;
    }

    public String getMainProcessName() {
        return mMainProcessName;
    }

    public void setMainProcessName(String mainProcessName) {
        mMainProcessName = mainProcessName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getAppTag() {
        return mAppTag;
    }

    public void setAppTag(String appTag) {
        mAppTag = appTag;
    }

    public String getReleaseUCKey() {
        return mReleaseUCKey;
    }

    public void setReleaseUCKey(String releaseUCKey) {
        mReleaseUCKey = releaseUCKey;
    }

    public String getDebugUCKey() {
        return mDebugUCKey;
    }

    public void setDebugUCKey(String debugUCKey) {
        mDebugUCKey = debugUCKey;
    }

    public String getItraceId() {
        return mItraceId;
    }

    public void setItraceId(String itraceId) {
        mItraceId = itraceId;
    }

    /**
     * The crash-trace business id is the itrace id that the app set.
     */
    public String getItraceBizId() {
        return mItraceId;
    }

    public String getItraceSecret() {
        return mItraceSecret;
    }

    public void setItraceSecret(String itraceSecret) {
        mItraceSecret = itraceSecret;
    }

    public String getReleaseHummerKey() {
        return mReleaseHummerKey;
    }

    public void setReleaseHummerKey(String releaseHummerKey) {
        mReleaseHummerKey = releaseHummerKey;
    }

    /**
     * The build id of the release: the version name and code, as this build carries no other.
     */
    public String getMtlBuildId() {
        // String concatenation turns an unset name into "null": name "1.2.0" with code 120 gives
        // "1.2.0_120", and nothing set gives "null_0".
        return mVersionName + "_" + mVersionCode;
    }

    public boolean isBootFinish() {
        return mBootFinish;
    }

    /**
     * Setting it to true tells every waiting observer once, then forgets them.
     */
    public void setBootFinish(boolean bootFinish) {
        // The flag is written under the same lock that addBootFinishObserver reads it under. An
        // observer is therefore either queued before this write and told by notifyFinish, or it
        // sees true and is told directly, never both and never neither.
        synchronized (mBootFinishObservable) {
            mBootFinish = bootFinish;
        }
        // Observers run on the caller's thread, outside the lock. Setting false only stores the
        // flag, and observers added after that wait for the next true.
        if (bootFinish) {
            mBootFinishObservable.notifyFinish();
        }
    }

    /**
     * An observer added after the boot finished is told at once.
     */
    public void addBootFinishObserver(Observer observer) {
        if (observer == null) {
            return;
        }
        boolean finished;
        synchronized (mBootFinishObservable) {
            finished = mBootFinish;
            if (!finished) {
                // Observable ignores an observer that is already registered, so adding one twice
                // before the boot finishes still tells it only once.
                mBootFinishObservable.addObserver(observer);
            }
        }
        if (finished) {
            // Called outside the lock, with this context's observable and a null argument, the
            // same arguments that notifyObservers passes.
            observer.update(mBootFinishObservable, null);
        }
    }

    /**
     * Only the low-level check is passed through from here; the medium and high checks are
     * answered only by the hook itself.
     */
    public boolean isLowLevelDevice() {
        return hook().isLowLevelDevice();
    }

    public boolean isBusinessAsyncDelay() {
        return hook().isBusinessAsyncDelay();
    }

    public int getBusinessAsyncDelayTime() {
        return hook().getBusinessAsyncDelayTime();
    }

    public String getCurrentLanguage() {
        return hook().getCurrentLanguage();
    }

    public String getCurrentCountry() {
        return hook().getCurrentCountry();
    }

    public String getCurrentCurrency() {
        return hook().getCurrentCurrency();
    }

    public String getCurrentDeviceCountry() {
        return hook().getCurrentDeviceCountry();
    }

    public String getCurrentDeviceLanguage() {
        return hook().getCurrentDeviceLanguage();
    }

    public String getCurrentTimezone() {
        return hook().getCurrentTimezone();
    }
}
