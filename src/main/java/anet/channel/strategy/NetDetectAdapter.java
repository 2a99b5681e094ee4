/*
 * Connects the strategy layer to the AIDCNetDetect library, which may be missing from the build.
 * The constructor probes for the library's class, and init2, updateDetectConfig2,
 * getCurrDetectKey2, startNetDetect2 and startDetectForResponse all return early when it is absent
 * or AwcnConfig.R0() is false. setup registers a strategy-update listener, a background listener
 * and a 3-second delayed task; each of these runs init2 on a pool thread before any detection.
 * init2 initializes the library once and installs the push listener. updateDetectConfig2 resends
 * the config only after the environment or dispatch domain changes.
 */
package anet.channel.strategy;

import android.util.Log;

import anet.channel.AwcnConfig;
import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.entity.ENV;
import anet.channel.strategy.dispatch.AmdcRuntimeInfo;
import anet.channel.strategy.dispatch.DispatchConstants;
import anet.channel.strategy.dispatch.DispatchEvent;
import anet.channel.strategy.dispatch.HttpDispatcher;
import anet.channel.strategy.dispatch.IAmdcSign;
import anet.channel.thread.ThreadPoolExecutorFactory;
import anet.channel.util.ALog;
import anet.channel.util.AppLifecycle;

import com.aidc.netdetect.AIDCNetDetect;
import com.aidc.netdetect.AmdcStrategyPushListener;
import com.aidc.netdetect.NetDetectConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.json.JSONTokener;

public class NetDetectAdapter {
    public static final String LOG_TAG = "awcn.netd.NetDetectAdapter";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile NetDetectAdapter instance;
    /**
     * Static env and currentDomain hold the values last sent to the library, shared by every
     * instance.
     */
    public static ENV env = ENV.ONLINE;
    public static String currentDomain = "";
    public boolean netDetectAvailable;
    /**
     * Static and set by the first init2 that gets past the switches; it is never reset, so the
     * library is initialized at most once.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Receives push strings in the listener's b callback; it is null when init2 gets something
     * other than a StrategyInstance.
     */
    public StrategyInstance strategyInstance;

    public NetDetectAdapter() {
        boolean hasClz = true;
        try {
            // 引用类以检测是否集成了net-detect
            Class<?> clz = AIDCNetDetect.class;
        } catch (Throwable e) {
            hasClz = false;
            ALog.f(LOG_TAG, "未集成net-detect AIDCNetDetect类找不到",null);
        }
        netDetectAvailable = hasClz;
    }

    public static NetDetectAdapter getInstance() {
        if (instance == null) {
            synchronized (NetDetectAdapter.class) {
                if (instance == null) {
                    instance = new NetDetectAdapter();
                }
            }
        }
        return instance;
    }

    public void updateDetectConfig2() {
        if (!netDetectAvailable) {
            return;
        }
        if (!AwcnConfig.R0()) {
            ALog.f(LOG_TAG, "switchEnv 探测开关为 false",null);
            return;
        }
        ENV newEnv = GlobalAppRuntimeInfo.h();
        String curDomain = DispatchConstants.a();
        // For example, after an environment switch the next detection call builds a config with
        // the new domain; unchanged values send nothing.
        if (env != newEnv || !currentDomain.equals(curDomain)) {
            env = newEnv;
            currentDomain = curDomain;
            NetDetectConfig detectConfig = new NetDetectConfig();
            detectConfig.amdcDomain = curDomain;
            IAmdcSign encryptImpl  = AmdcRuntimeInfo.d();
            // appKey is null when no sign implementation is set.
            detectConfig.appKey = encryptImpl != null ? encryptImpl.getAppkey() : null;
            detectConfig.appVersion = AmdcRuntimeInfo.j;
            detectConfig.enableTnetDetect = AwcnConfig.j0();
            AIDCNetDetect.getInstance().updateDetectConfig(detectConfig);
        }
    }

    public synchronized boolean init2(IStrategyInstance instance) {
        if (!netDetectAvailable) {
            return false;
        }
        if (!AwcnConfig.R0()) {
            ALog.f(LOG_TAG, "探测开关为 false",null);
            return false;
        }
        // Only the first caller initializes; later callers see the flag already true and report
        // success without initializing again.
        if (!initialized.compareAndSet(false, true)) {
            return initialized.get();
        }
        strategyInstance = instance instanceof StrategyInstance ? (StrategyInstance) instance : null;
        // Records the domain so that updateDetectConfig2 does not resend the same domain.
        currentDomain = DispatchConstants.a();
        NetDetectConfig detectConfig = new NetDetectConfig();
        detectConfig.amdcDomain = DispatchConstants.a();
        IAmdcSign encryptImpl  = AmdcRuntimeInfo.d();
        detectConfig.appKey = encryptImpl != null ? encryptImpl.getAppkey() : null;
        detectConfig.appVersion = AmdcRuntimeInfo.j;
        detectConfig.enableTnetDetect = AwcnConfig.j0();
        AIDCNetDetect.getInstance().init(detectConfig);
        // The push listener is installed once, right after library init.
        setAmdcPushListener();
        return true;
    }

    public String getCurrDetectKey2() {
        if (!netDetectAvailable) {
            return null;
        }
        if (!AwcnConfig.R0()) {
            ALog.f(LOG_TAG, "getCurrDetectKey 探测开关为 false",null);
            return null;
        }
        String currDetectKey = AIDCNetDetect.getInstance().getCurrDetectKey();
        ALog.h(LOG_TAG, "getCurrDetectKey:" + currDetectKey, null);
        return currDetectKey;
    }

    public void setup(IStrategyInstance instance) {
        StrategyCenter.getInstance().registerListener(new IStrategyListener() {
            @Override
            public void onStrategyUpdated(StrategyResultParser.HttpDnsResponse dnsResponse) {
                ThreadPoolExecutorFactory.g(new Runnable(){

                    public void run() {
                        // init2 returns false when the library is absent or the switch is off,
                        // which stops detection for this update.
                        if (!init2(instance)) {
                            return;
                        }
                        // When the response's l flag is true, detection targets that response;
                        // otherwise general detection runs only if the library already has a
                        // current detect key.
                        if (dnsResponse.l) {
                            NetDetectAdapter.getInstance().startDetectForResponse(dnsResponse);
                        } else if (NetDetectAdapter.getInstance().getCurrDetectKey2() != null) {
                            getInstance().startNetDetect2();
                        }
                    }

                });
            }
        });
        AppLifecycle.g(new AppLifecycle.AppLifecycleListener() {
            @Override
            public void forground() {
            }

            @Override
            public void background() {
                // 切后台时开启探测任务
                ThreadPoolExecutorFactory.g(new Runnable() {

                    public void run() {
                        if (!init2(instance)) {
                            return;
                        }
                        startNetDetect2();
                    }

                });
            }
        });
        // 延迟3秒初始化探测
        ThreadPoolExecutorFactory.h(new Runnable() {

            // Initializes even if no strategy update or background event ever arrives.
            public void run() {
                init2(instance);
            }

        }, 3000, TimeUnit.MILLISECONDS);
    }

    public void startNetDetect2() {
        if (!netDetectAvailable) {
            return;
        }
        if (!AwcnConfig.R0()) {
            ALog.f(LOG_TAG, "startNetDetect 探测开关为 false",null);
            return;
        }
        // The extra AwcnConfig.L() check applies only here, not to startDetectForResponse.
        if (!AwcnConfig.L()) {
            ALog.f(LOG_TAG, "startNetDetect 探测实验为 false",null);
            return;
        }
        // Refreshes the config before each run in case the environment or domain changed.
        updateDetectConfig2();
        AIDCNetDetect.getInstance().startNetDetect();
    }

    public void startDetectForResponse(StrategyResultParser.HttpDnsResponse response) {
        if (!netDetectAvailable) {
            return;
        }
        if (response == null) {
            return;
        }
        if (!AwcnConfig.R0()) {
            ALog.f(LOG_TAG, "探测开关为 false",null);
            return;
        }
        String host = response.j;
        ALog.f(LOG_TAG, "startNetDetect: " + host,null);
        updateDetectConfig2();
        // Host detection starts before the IP map below is built and sent.
        AIDCNetDetect.getInstance().startNetDetect(host);

        Map<String, List<String>> ipListMap = new HashMap<>();
        StrategyResultParser.DnsInfo[] dnsInfoList = response.b;
        if (dnsInfoList != null) {
            for (StrategyResultParser.DnsInfo dnsInfo:dnsInfoList) {
                if (dnsInfo != null) {
                    String domain = dnsInfo.a;
                    String[] ipList = dnsInfo.f;
                    List<String> ipStrategyList = new ArrayList<>();
                    if (ipList != null) {
                        ipStrategyList.addAll(Arrays.asList(ipList));
                    }
                    StrategyResultParser.Strategy[] ipv6List = dnsInfo.i;
                    if (ipv6List != null) {
                        for (StrategyResultParser.Strategy strategy:ipv6List) {
                            ipStrategyList.add(strategy.a);
                        }
                    }
                    // Each domain a gets the strings from f followed by the a of each entry in i;
                    // domains with nothing gathered are left out of the map.
                    if (!ipStrategyList.isEmpty()) {
                        ipListMap.put(domain, ipStrategyList);
                    }
                }
            }
            // update response ip list
            AIDCNetDetect.getInstance().updateAmdcStrategyIp(ipListMap);
        }
    }

    /**
     * 外部push之后监听回调
     */
    public final void setAmdcPushListener() {
        AIDCNetDetect.getInstance().setAmdcStrategyPushListener(new AmdcStrategyPushListener() {

            @Override
            public void a(String response) {
                ALog.h(LOG_TAG, "amdc-push AmdcStrategyPushListener收到更新策略", null);
                try {
                    // A payload that is not a JSON object throws, through the cast or the parser,
                    // and is logged below rather than rethrown.
                    JSONObject template = (JSONObject) new JSONTokener(response).nextValue();
                    // The parsed object goes to HttpDispatcher wrapped in a DispatchEvent.
                    HttpDispatcher.f().d(new DispatchEvent(1, template));
                } catch (Throwable e) {
                    ALog.f(LOG_TAG, "amdc-push update error " + Log.getStackTraceString(e), null);
                }

            }

            @Override
            public void b(String string) {
                // Forwarded only when init2 stored a StrategyInstance.
                if (strategyInstance != null) {
                    strategyInstance.g(string);
                }
            }
        });
    }

}
