/*
 * Decides whether the IM layer runs on CHANNEL_WX or CHANNEL_PAAS, caches that choice, and can
 * switch a PaaS session down to wx while the app runs. getChannel works out the channel once from
 * the per-account gray flag that ImUtils stores, then reuses it. checkIfNeedResetChannel checks wx
 * login and network state, and schedules a delayed recheck on the main thread. That recheck calls
 * resetChannel when wx is logged in and PaaS is not. resetChannel pins the channel to wx, asks the
 * Flutter conversation list to refresh and sends a local broadcast. Synchronized methods on the
 * one shared instance guard the channel and the checking flags.
 */
package android.alibaba.openatm.util;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.model.ImChannelTrackModel;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.HashMap;
import java.util.Map;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImNetworkUtil;

public class ImChannelHelper {
    private static final String TAG = "ImChannelHelper";

    public static final int CHANNEL_WX = 0;
    public static final int CHANNEL_PAAS = 1;
    public static final String CHANNEL_WX_NAME = "wx";
    public static final String CHANNEL_PAAS_NAME = "paas";

    public static final int contact = 0;
    public static final int tribe = 0;

    public static final String ACTION_EVENT_RESET_CHANNEL = "enalibaba.android.intent.action.RESET_IM_CHANNEL";

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE the first time getInstance touches
     * this nested class, exactly once and without explicit locking.
     */
    private static class SingletonHolder {
        private static final ImChannelHelper INSTANCE = new ImChannelHelper();
    }
    private ImChannelHelper() {}
    public static ImChannelHelper getInstance()
    {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Bound to the main looper, so the delayed recheck and the mock reset run resetChannel on the
     * UI thread, where its debug Toast can be shown.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds -1 until setAccsConnectInfo reports a value, then 1 or 0; mAccsConnected below follows
     * the same rule.
     */
    private int mAccsInApp = -1;
    private int mAccsConnected = -1;
    private boolean mHasInitChannel = false;

    /**
     * True from the moment a recheck is posted until its runnable starts; while it is set, further
     * checkIfNeedResetChannel calls return at once.
     */
    private boolean mResetChannelChecking = false;
    /**
     * Null until resetChannelABTestClose resolves it, then cached for the rest of the process
     * unless mockResetChannelClose sets it.
     */
    private Boolean mResetChannelClose = null;
    private boolean mHasResetChannel = false;
    /**
     * Zero until getImLoginDelayTime resolves it; after that it is always positive and is reused.
     */
    private int mLoginDelayTime;

    /**
     * Only meaningful once mHasInitChannel is true; later writes, such as resetChannel's
     * CHANNEL_WX, are kept because getChannel never recomputes.
     */
    private int mChannel; //在getChannel时首次计算


    /**
     * The first call reads the current account's PaaS gray flag: "A_1" cached for account A gives
     * CHANNEL_PAAS, anything else gives CHANNEL_WX. When the runtime reports the HTTPS hook, a
     * stored local setting of 0 or 1 then overrides that result.
     */
    public synchronized int getChannel() {
        if (!mHasInitChannel) {
            String loginId = MemberInterface.getInstance().getCurrentAccountAlid();
            int channel = ImUtils.getPaasGrayCache(loginId) ? CHANNEL_PAAS : CHANNEL_WX;
            boolean isHTTPS =  SourcingBase.getInstance().getRuntimeContext().isHttpsHook();
            if (isHTTPS) {
                // The default here is CHANNEL_PAAS, so with the hook on and no stored setting the
                // channel becomes PaaS even when the gray flag is off; a stored value other than 0
                // or 1 keeps the gray result.
                int localSetting = AppCacheSharedPreferences.getCacheInteger(SourcingBase.getInstance().getApplicationContext(), "_sp_key_im_channel_debug", CHANNEL_PAAS);
                if (localSetting == CHANNEL_WX) {
                    channel = CHANNEL_WX;
                }else if (localSetting == CHANNEL_PAAS) {
                    channel = CHANNEL_PAAS;
                }
            }

            ImLog.d(TAG,"setChannel="+channel);
            mChannel = channel;
            mHasInitChannel = true;
        }
        return mChannel;
    }


    /**
     * Makes no check when a recheck is already pending, when the channel is already wx, or when
     * the AB switch turns resetting off. getChannel is called under this same lock, so the channel
     * is initialised before any reset.
     */
    public synchronized void checkIfNeedResetChannel(final ImChannelTrackModel trackModel) {
        //如果已经降级，不需要再做检查。（降级成功一次就不需要再做检查）
        //目前的降级仅仅从paas->wx
        if (mResetChannelChecking || getChannel()==CHANNEL_WX) {
            return;
        }

        if (resetChannelABTestClose()) {
            return;
        }
        final boolean wxLogin = ImContextFactory.getInstance().withWx().isLogin();
        final boolean netConnected = ImNetworkUtil.isNetworkConnected();
        // Switching to wx cannot help when wx is not logged in or there is no network, so the
        // current state is only tracked, with triggerDegrade 0, and nothing is scheduled.
        if (!wxLogin || !netConnected) {
            final String paasNetStatus = ImContextFactory.getInstance().withPaas().getLoginNetStatus();
            // PaaS counts as logged in only when its net status string equals this fixed code; any
            // other value, including null, counts as logged out.
            boolean paasLogin = "00001".equals(paasNetStatus);
            TrackMap trackMap = new TrackMap("triggerEvent", trackModel.getTriggerEvent())
                    .addMap("wxStatus", wxLogin ? 1 : 0)
                    .addMap("paasStatus", paasLogin ? 1 : 0)
                    .addMap("triggerDegrade",  0)
                    .addMap("networkConnected",netConnected)
                    .addMap("paasStatusCode", paasNetStatus)
                    .addMap("paasDelayTime", getImLoginDelayTime())
                    .addMapAll(trackModel.getArgs());
            MonitorTrackInterface.getInstance().sendCustomEvent("im_channel_check", trackMap);
            if (ImLog.debug()) {
                ImLog.e(TAG, "checkIfNeedResetChannel. trackMap=" + trackMap);
            }

            return;
        }

        // The recheck reads login state 3000 ms later on Wi-Fi and 5000 ms later otherwise;
        // finalDelayTime copies this value for the anonymous runnable.
        int delayTime = ImNetworkUtil.isWifiConnected() ? 3000:5000;
        // Set before posting so that calls arriving in the meantime return early.
        mResetChannelChecking = true;

        final int finalDelayTime = delayTime;
        final Runnable mockRun = new Runnable() {
            @Override
            public void run() {
                // Clears the pending flag under the instance lock before any early return, so a
                // later trigger can schedule a fresh check even when this one does nothing.
                synchronized (ImChannelHelper.this) {
                    mResetChannelChecking = false;
                }
                // Reads the channel again because another path may already have switched to wx
                // during the delay.
                int channel = getChannel();
                if (channel==CHANNEL_WX) {
                    return;//有可能已经降级了
                }
                boolean wxLogin = ImContextFactory.getInstance().withWx().isLogin();
                final String paasNetStatus = ImContextFactory.getInstance().withPaas().getLoginNetStatus();
                boolean paasLogin = "00001".equals(paasNetStatus);

                // For example, wx logged in and a PaaS status other than the fixed code gives
                // triggerDegrade true, and the channel is reset.
                boolean triggerDegrade = wxLogin && !paasLogin;

                if (triggerDegrade) {
                    resetChannel();
                }

                // Tracked whether or not a reset happened; unlike the early-exit event it also
                // records delayTime.
                TrackMap trackMap = new TrackMap("triggerEvent", trackModel.getTriggerEvent())
                        .addMap("wxStatus", wxLogin ? 1 : 0)
                        .addMap("paasStatus", paasLogin ? 1 : 0)
                        .addMap("triggerDegrade",  triggerDegrade ? 1 : 0)
                        .addMap("delayTime",  finalDelayTime)
                        .addMap("paasStatusCode", paasNetStatus)
                        .addMap("paasDelayTime", getImLoginDelayTime())
                        .addMapAll(trackModel.getArgs());
                MonitorTrackInterface.getInstance().sendCustomEvent("im_channel_check", trackMap);
                if (ImLog.debug()) {
                    ImLog.e(TAG, "checkIfNeedResetChannel. trackMap=" + trackMap);
                }
            }
        };

        mUiHandler.postDelayed(mockRun, delayTime);
    }


    /**
     * Only the channel write and the flag are under the lock; the Flutter refresh, the broadcast
     * and the Toast run outside it.
     */
    private void resetChannel() {
        synchronized (this) {
            mChannel = CHANNEL_WX;
            mHasResetChannel = true;
        }
        //触发一次会话列表强制刷新
        postFlutterEventConversationListRefreshForce("8");

        // Components registered with LocalBroadcastManager for ACTION_EVENT_RESET_CHANNEL learn
        // about the switch within this process.
        Intent intent = new Intent(ACTION_EVENT_RESET_CHANNEL);
        LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).sendBroadcast(intent);

        if (ImLog.debug()) {
            ImLog.e(TAG, "resetChannel !!!");
            Toast.makeText(SourcingBase.getInstance().getApplicationContext(), "PaaS降级为旺信", Toast.LENGTH_LONG).show();
        }
    }



    //----------------DEBUG Start---------------
    public void mockResetChannel() {
        // Works only in debug builds: after 10 * 1000 ms it forces resetChannel without any login
        // or network checks, unless the channel has become wx in the meantime.
        if (!ImLog.debug() || getChannel()==CHANNEL_WX) {
            return;
        }
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getChannel() != CHANNEL_WX) {
                    resetChannel();
                }
            }
        },10*1000);
    }


    public void mockResetChannelClose() {
        if (!ImLog.debug()) {
            return;
        }
        // Sets the cached value and also persists the debug key that resetChannelABTestClose reads
        // in debug builds, so the setting survives a restart.
        this.mResetChannelClose = true;
        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "debug_board_im_reset_close", true);
    }
    //----------------DEBUG End---------------


    public String getChannelName() {
        // Maps the channel to "wx" or "paas"; ImUtils.monitorImEvent uses this name to tag events.
        return getChannel() ==CHANNEL_WX ? CHANNEL_WX_NAME : CHANNEL_PAAS_NAME;
    }

    public synchronized void setAccsConnectInfo(boolean inApp, boolean isConnected) {
        mAccsInApp = inApp ? 1 : 0;
        mAccsConnected = isConnected ? 1 : 0;
    }

    public int accsInApp() {
        return mAccsInApp;
    }

    public int accsConnected() {
        return mAccsConnected;
    }



    public static boolean useFlutterConversation(Context ctx) {
        return AppCacheSharedPreferences.getCacheBoolean(ctx, "debug_board_im_convs_native", true);
    }
    /**
     * Posts ConversationListRefreshControlShouldRefresh with whereFrom as its "type" entry;
     * resetChannel passes "8".
     */
    public static void postFlutterEventConversationListRefreshForce(final String whereFrom) {
        Map<String,Object> extData = new HashMap<>();
        extData.put("type",whereFrom);
        FlutterInterface.getInstance().postFlutterEvent("ConversationListRefreshControlShouldRefresh", extData);
    }

    public synchronized boolean hasResetChannel() {
        return mHasResetChannel;
    }

    /**
     * Resolved once per process. Debug builds read the persisted debug key, defaulting to false.
     * Otherwise AB bucket "0" turns resetting off, and any other bucket, including null, leaves it
     * on.
     */
    public synchronized boolean resetChannelABTestClose() {
        if (mResetChannelClose==null) {
            //debug的时候用AppCacheSharedPreferences设置
            if (ImLog.debug()) {
                mResetChannelClose = AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().getApplicationContext(), "debug_board_im_reset_close", false);
            }else{
                String bucket = ABTestInterface.getInstance().getBucket("AndroidIM","ResetImChannel");
                boolean close = "0".equals(bucket);//G0为关闭实验
                mResetChannelClose = close;
                if (ImLog.debug()) {
                    ImLog.e(TAG,"ResetImChannel. bucket="+bucket);
                }
            }
        }
        return mResetChannelClose;
    }

    //----------AB Test------------
    public int getImLoginDelayTime() {
        // Positive values are cached. The AB bucket must be non-empty and all digits: "3000" gives
        // 3000. An empty or non-numeric bucket, "0", or digits too large for an int (the parse
        // exception is caught) fall back to 2000 ms.
        if (mLoginDelayTime > 0) {
            return mLoginDelayTime;
        }
        try {
            String abcfg = ABTestInterface.getInstance().getBucket("AndroidIM","LoginDelayTime");
            if (!TextUtils.isEmpty(abcfg)
                && TextUtils.isDigitsOnly(abcfg)) {
                mLoginDelayTime = Integer.parseInt(abcfg);
            }
        }catch (Exception e) {}

        if (mLoginDelayTime <= 0) {
            mLoginDelayTime = 2*1000; //default 2s
        }
        return mLoginDelayTime;
    }

}
