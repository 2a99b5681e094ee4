/*
 * Hands out one IM context per login key in three kinds: combined, Wx and Paas. Each kind is
 * cached in its own static concurrent map and created lazily under a lock on the combined map.
 * Every with* method first resolves the key: in a buyer app all callers share the "" key;
 * otherwise a blank id falls back to the current account's login id, and null becomes "". The Wx
 * and Paas lookups reuse the sub-context already held by a combined context for the same key
 * before building a new one. initWx and initPaas configure the SDKs and store the app key and app
 * id in static fields, which getAppKey and buyerApp read later.
 */
package android.alibaba.openatm;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.provider.AppBackGroundProviderImpl;
import android.alibaba.openatm.provider.AppLoginStateProviderImpl;
import com.alibaba.openatm.util.ImLog;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.utils.WxImLog;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.taobao.message.launcher.init.PaasConfig;
import com.taobao.taobao.message.monitor.color.TraceIdFullLinkColorStrategy;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IM上下文
 */

public class ImContextFactory {

    private ImContextFactory() {}

    /**
     * The holder class is initialized on the first call, so the single instance is built once,
     * with the JVM's class initialization doing the locking.
     */
    public static ImContextFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ImContextFactory INSTANCE = new ImContextFactory();
    }

    /**
     * Keyed by the resolved login key. The maps are static, so entries stay for the life of the
     * process, and nothing here removes them. The mMap monitor also guards creation in the other
     * two maps.
     */
    private final static Map<String, ImContextAll> mMap = new ConcurrentHashMap<>();
    private final static Map<String, ImContextWx> mWxMap = new ConcurrentHashMap<>();
    private final static Map<String, ImContextPaas> mPaasMap = new ConcurrentHashMap<>();

    /**
     * Written by setGlobalArgs, initWx and initPaas. getAppKey fills it lazily while it is null or
     * empty.
     */
    private static String sAppKey;
    /**
     * Stays 0 until setGlobalArgs or initWx runs. initPaas does not set it, so buyerApp then
     * relies on the runtime app type alone.
     */
    private static int sOpenImAppId;
    /**
     * initPaas applies the colour rate only while this is false, and only setHasSetColorRate
     * changes it.
     */
    private boolean mHasSetColorRate;

    /**
     * buyerApp reads the app id on every with* call, so changing it after contexts exist can move
     * callers to a different cache key.
     */
    public static void setGlobalArgs(String appKey, int openIMAppId) {
        sAppKey = appKey;
        sOpenImAppId = openIMAppId;
    }

    public ImContextAll with() {
        return with(null);
    }

    /**
     * Example: in a non-buyer app with a null loginId and current account id "abc", the key is
     * "abc". In a buyer app with loginId "abc", the key is "", so every caller shares one context.
     * The alid always comes from the current account, even when a loginId is passed in.
     */
    public ImContextAll with(String loginId) {
        if (!buyerApp()) {
            if (TextUtils.isEmpty(loginId)) {
                loginId = MemberInterface.getInstance().getCurrentAccountLoginId();
                if (loginId == null) {//loginId为null时设置为空字符串
                    loginId = "";
                }
            }
        } else {
            loginId = "";
        }
        // The first read takes no lock, so existing contexts come back without contention.
        ImContextAll imContext = mMap.get(loginId);
        if (imContext == null) {
            synchronized (mMap) {
                // Re-checked under the lock so two threads that both missed above cannot each
                // create and store a context.
                imContext = mMap.get(loginId);
                if (imContext == null) {
                    String alid = MemberInterface.getInstance().getCurrentAccountAlid();
                    imContext = new ImContextAll(loginId, alid);
                    mMap.put(loginId, imContext);
                }
            }
        }
        return imContext;
    }

    public ImContextWx withWx() {
        return withWx(null);
    }

    /**
     * Resolves the key exactly as with(String) does. If a combined context already exists for that
     * key, its Wx sub-context is cached and returned, so both paths hand out the same instance. A
     * standalone ImContextWx is built only when no combined context, or no Wx part, exists. The
     * combined map is never written here.
     */
    public ImContextWx withWx(String loginId) {
        if (!buyerApp()) {
            if (TextUtils.isEmpty(loginId)) {
                loginId = MemberInterface.getInstance().getCurrentAccountLoginId();
                if (loginId == null) {//loginId为null时设置为空字符串
                    loginId = "";
                }
            }
        } else {
            loginId = "";
        }
        ImContextWx imContext = mWxMap.get(loginId);
        if (imContext != null) {
            return imContext;
        }
        // Locks mMap rather than mWxMap, so this creation is serialized with with() and
        // withPaas().
        synchronized (mMap) {
            imContext = mWxMap.get(loginId);
            if (imContext != null) {
                return imContext;
            }
            ImContextAll imContextAll = mMap.get(loginId);
            if (imContextAll != null && imContextAll.getImContextWx() != null) {
                ImContextWx imContextWx = imContextAll.getImContextWx();
                mWxMap.put(loginId, imContextWx);
                return imContextWx;
            }
            String alid = MemberInterface.getInstance().getCurrentAccountAlid();
            imContext = new ImContextWx(loginId, alid);
            mWxMap.put(loginId, imContext);
            return imContext;
        }
    }


    public ImContextPaas withPaas() {
        return withPaas(null);
    }

    /**
     * Mirrors withWx, but uses mPaasMap and the combined context's Paas sub-context.
     */
    public ImContextPaas withPaas(String loginId) {
        if (!buyerApp()) {
            if (TextUtils.isEmpty(loginId)) {
                loginId = MemberInterface.getInstance().getCurrentAccountLoginId();
                if (loginId == null) {//loginId为null时设置为空字符串
                    loginId = "";
                }
            }
        } else {
            loginId = "";
        }
        ImContextPaas imContext = mPaasMap.get(loginId);
        if (imContext != null) {
            return imContext;
        }
        synchronized (mMap) {
            imContext = mPaasMap.get(loginId);
            if (imContext != null) {
                return imContext;
            }
            ImContextAll imContextAll = mMap.get(loginId);
            if (imContextAll != null && imContextAll.getImContextPaas() != null) {
                ImContextPaas imContextPaas = imContextAll.getImContextPaas();
                mPaasMap.put(loginId, imContextPaas);
                return imContextPaas;
            }
            String alid = MemberInterface.getInstance().getCurrentAccountAlid();
            imContext = new ImContextPaas(loginId, alid);
            mPaasMap.put(loginId, imContext);
            return imContext;
        }
    }

    /**
     * The app key and app id are stored first, so buyerApp and getAppKey see them even when this
     * method returns early. The TCMS environment is chosen before aliInit, which must run after
     * it.
     */
    public void initWx(Application application, AtmContext imContext) {
        sAppKey = imContext.getAppKey();
        sOpenImAppId = imContext.getAppId();

        // A failure handing over the Application is ignored, and initialization continues.
        try {
            SysUtil.setApplication(application);
        } catch (Throwable e) {
        }
        if (imContext.canSwitchImEnv()) {
            SysUtil.setCanSwitchImEnv(true);
            WxImLog.setDebug(true);

            //设置TCMS环境
            EnvManager envManager = EnvManager.getInstance();
            envManager.setEnvType(imContext.getTcmsEnvType());
        }

        // The TCMS-process check runs only when onlyMainProcess is false; in that process the
        // method returns before the blacklist and aliInit steps. When onlyMainProcess is true, the
        // check is skipped and the flag is passed on to aliInit.
        if (!imContext.onlyMainProcess()) {
            if (SysUtil.isTCMSServiceProcess(application)) {
                return;
            }
        }

        //如果是买家应用的话，开启屏蔽消息
        if (ImContextFactory.buyerApp()) {
            // buyerApp here already reflects the app id stored at the top of this method.
            IYWContactService.enableBlackList();
        }

        try {
            // Init failures are printed and swallowed, so the caller cannot tell whether aliInit
            // succeeded.
            YWAPI.aliInit(application, sOpenImAppId, sAppKey, imContext.getPrefix(), imContext.onlyMainProcess(), imContext.bgRetryNum());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one GlobalConfigInfo from the AtmContext, including login-state and background
     * providers, and injects it into MsgSdkAPI. Only sAppKey is updated; sOpenImAppId is left as
     * it was.
     */
    public void initPaas(Application application, AtmContext ctx) {
        sAppKey = ctx.getAppKey();

        GlobalConfigInfo.Builder builder = new GlobalConfigInfo.Builder();
        builder
                .setAppKey(ctx.getAppKey())
                .setEnvType(ctx.getPaasEnvType())
                .setTTID(ctx.getTtid())
                .enableBcChannel(new PaasConfig(ctx.getPaasAppKey(), ctx.getYwAppId(), ctx.getYwAppKey()))
                .setSdkIsDebug(ctx.canSwitchImEnv())
                .setAppLoginStateProvider(new AppLoginStateProviderImpl())
                .setAppBackGroundProvider(new AppBackGroundProviderImpl())
        ;
        //注册扩展点
        List<? extends Class> pointList = ctx.getBaseSdkPointList();
        // A null or empty list registers no open points. Otherwise each class is registered under
        // the same "im_bc" key in list order.
        if (pointList != null && !pointList.isEmpty()) {
            for (Class point : pointList) {
                builder.registerOpenPoint("im_bc", point);
            }
        }
        // build() runs after every registration, so open points added to the builder later would
        // not reach the SDK.
        MsgSdkAPI.getInstance().injectGlobalDependency(application, builder.build());

        // The flag is not set here, so the rate is applied again on every call until a caller uses
        // setHasSetColorRate(true). Failures are ignored, and the log line appears only in debug
        // builds.
        if (!mHasSetColorRate) {
            try {
                TraceIdFullLinkColorStrategy.INSTANCE.setColorRate(10000);
                if (ImLog.debug()) {
                    ImLog.e("TraceIdColor", "init sdk rate 10000");
                }
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Falls back to the runtime context's mtop app key when none is stored, and caches it. A later
     * initWx, initPaas or setGlobalArgs overwrites that value.
     */
    public static String getAppKey() {
        if (TextUtils.isEmpty(sAppKey)) {
            sAppKey = SourcingBase.getInstance().getRuntimeContext().getMtopAppkey();
        }
        return sAppKey;
    }

    public static boolean buyerApp() {
        // True when the stored app id equals this fixed value or the runtime app type is 0. The
        // second test lets this answer before any init has stored an app id.
        return sOpenImAppId == 133299 || SourcingBase.getInstance().getRuntimeContext().getAppType() == 0;
    }

    /**
     * Passing true makes later initPaas calls skip setting the colour rate.
     */
    public void setHasSetColorRate(boolean hasSetColorRate) {
        this.mHasSetColorRate = hasSetColorRate;
    }

    public boolean hasSetColorRate() {
        return mHasSetColorRate;
    }
}
