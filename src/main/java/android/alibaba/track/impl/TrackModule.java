/*
 * Singleton module that, when the host framework calls onLoad, resolves the install channel,
 * stores it in the runtime context, starts the tracking core and sets up crash reporting. Cache
 * and log services are created lazily with defaults unless a non-null replacement is set first.
 * The crash listener and the ANR flag must be set before onLoad, because onLoad passes their
 * current values to the crash setup and nothing passes them on later.
 */
package android.alibaba.track.impl;

import android.alibaba.support.analytics.AliMotuUtil;
import android.alibaba.support.analytics.referrer.TackingChannelUtil;
import android.alibaba.track.impl.service.CacheService;
import android.alibaba.track.base.service.LogService;
import android.alibaba.track.impl.service.DefaultCacheServiceImpl;
import android.alibaba.track.impl.service.DefaultLogServiceImpl;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.BaseModule;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import java.util.Map;

public class TrackModule extends BaseModule {
    /**
     * Holder idiom: sInstance is created when getInstance first touches this class, and class
     * initialization guarantees that happens only once.
     */
    static class InstanceHolder {
        public static TrackModule sInstance = new TrackModule();

        private InstanceHolder() {
        }
    }

    private CacheService mCacheService;

    private LogService mLogService;

    private boolean mAnrEnabled = true;

    private CrashListener mListener;

    private IUTCrashCaughtListener mCrashCaughtListener;

    private TrackModule() {
    }

    public static TrackModule getInstance() {
        return InstanceHolder.sInstance;
    }

    public boolean isAnrEnabled() {
        return mAnrEnabled;
    }

    public CrashListener getListener() {
        return mListener;
    }

    /**
     * Keeps the public listener and its wrapped form for the crash reporter in step, and passing
     * null clears both. A change after onLoad does not reach the crash reporter, which received
     * mCrashCaughtListener only during onLoad.
     */
    public void setListener(CrashListener mListener) {
        this.mListener = mListener;
        if (this.mListener != null) {
            this.mCrashCaughtListener = new WrappedCrashListener(this.mListener);
        } else {
            this.mCrashCaughtListener = null;
        }
    }

    public void setAnrEnabled(boolean mAnrEnabled) {
        this.mAnrEnabled = mAnrEnabled;
    }

    @Override
    protected boolean onLoad(Application application, RuntimeContext mRuntimeContext) {
        Context context = application.getApplicationContext();

        /**
         * add google referrer tracking
         */
        TackingChannelUtil.initChannel(context);
        // The cached channel is read under "_sp_key_channel"; a missing or empty value becomes
        // "unknown" before the referrer step may replace it.
        String channel = getCacheService().getCacheString(context, "_sp_key_channel");
        if (TextUtils.isEmpty(channel)) {
            channel = "unknown";
        }
        channel = TackingChannelUtil.addGoogleReferrerTacking(application,channel);

        // Stored before the tracking core and crash setup run. Crash setup reads the channel from
        // the mRuntimeContext parameter, not from getRuntimeContext().
        getRuntimeContext().setChannel(channel);

        AliSCTrackNucleus.getInstance().init(application, mRuntimeContext);

        AliMotuUtil.initCrash(application, mRuntimeContext.isHttpsHook(),
                mRuntimeContext.getMtopAppkey(), mRuntimeContext.getVersionName(),
                mRuntimeContext.getChannel(), isAnrEnabled(), mCrashCaughtListener);
        return true;
    }

    /**
     * Null is ignored, so a service can be replaced but never reset to the default.
     */
    public void setCacheService(CacheService service) {
        if (null != service) {
            this.mCacheService = service;
        }
    }

    /**
     * Builds a DefaultCacheServiceImpl on first use if none was set, and keeps returning that same
     * instance.
     */
    public final CacheService getCacheService() {
        if (null == this.mCacheService) {
            this.mCacheService = new DefaultCacheServiceImpl();
        }
        return this.mCacheService;
    }

    public void setLogService(LogService service) {
        if (null != service) {
            this.mLogService = service;
        }
    }

    public final LogService getLogService() {
        if (null == this.mLogService) {
            this.mLogService = new DefaultLogServiceImpl();
        }
        return this.mLogService;
    }

    /**
     * Uses the same empty-to-"unknown" rule as onLoad and overwrites whatever channel onLoad
     * stored.
     */
    public void setChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            channel = "unknown";
        }
        getRuntimeContext().setChannel(channel);
    }

    public static interface CrashListener {
        public Map<String, Object> onCrashCaught(Thread crashedThread, Throwable ex);
    }

    /**
     * Adapts CrashListener to the crash reporter's interface: it forwards the call and its
     * returned map, or returns null when it holds no listener.
     */
    static class WrappedCrashListener implements IUTCrashCaughtListener {

        public WrappedCrashListener(CrashListener listener) {
            this.mCrashListener = listener;
        }

        CrashListener mCrashListener;

        @Override
        public Map<String, Object> onCrashCaught(Thread crashedThread, Throwable ex) {
            if (null != this.mCrashListener) {
                return this.mCrashListener.onCrashCaught(crashedThread, ex);
            }
            return null;
        }
    }
}
