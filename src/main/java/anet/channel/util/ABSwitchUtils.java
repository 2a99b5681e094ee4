/*
 * Holds the networking layer's A/B experiment switches as static fields, filled first from a
 * private SharedPreferences file named "network_ab" and then from an IABTest client. init must run
 * first. It stores the application context and picks the IABTest implementation once. It then
 * registers an update listener, loads the cached values and schedules up to three delayed
 * refreshes. Each refresh asks the client for every key and writes any non-null answer both into
 * its field and into preferences, so the next launch starts from the last known values. Any
 * Throwable from the client sets enabled to false, after which lookups return null or 0.
 */
package anet.channel.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import anet.channel.AwcnConfig;
import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.ab.AEABTest;
import anet.channel.ab.IABDataListener;
import anet.channel.ab.IABTest;
import anet.channel.ab.NormalABTest;
import anet.channel.thread.ThreadPoolExecutorFactory;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

public class ABSwitchUtils {
    public static final String TAG = "awcn.ABSwitchUtils";
    public static final String IAB_TAG = "awcn.ABSwitchUtils.IAB";
    /**
     * Cleared by disable() or by the first Throwable from the experiment client or from
     * registration. Once it is false, every lookup returns null or 0, and init only stores the
     * context. Nothing in this class sets it back to true.
     */
    public static volatile boolean enabled = true;
    /**
     * Assigned only inside the one-time setup in init. It stays null when construction fails;
     * lookups then fall through to null or 0 without clearing enabled.
     */
    public static volatile IABTest abTest;
    public static final String defaultNamespace = "aidc";
    public static final String defaultGroup = "network";
    public static final String policyRaceFeatureKey = "policyrace_android";
    public static final String policyRaceKey = "policyrace";

    /**
     * Application context stored by init; every preference read and write goes through it, so
     * those calls need init to have run with a non-null context.
     */
    public static Context appContext;

    public static final String xquicEnableKey = "xquic_enable";
    public static final String okhttpEnableKey = "okhttp_enable";

    /**
     * Cached policy-race answer; null until loadSpConfig finds a stored value or the client
     * answers.
     */
    public static Boolean policyRace = null;

    /**
     * Guards the one-time setup in init, so repeated calls only refresh appContext.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Hosts allowed on the OkHttp path, replaced as a whole by loadOkhttpUrlList. A "*" entry
     * matches every host. It stays null until a non-empty JSON array has been parsed.
     */
    public static CopyOnWriteArrayList<String> okhttpUrlList;

    public static final String okhttpUrlListKey = "okhttp_url_list";
    public static final String amdcRequestOptimizeKey = "amdc_request_optimize";

    public static final String amdcNetDetectSortSwitchKey = "amdc_net_detect_sort_switch";

    public static final String amdcV7Switch2Key = "amdc_v7_switch2";

    public static final String amdcPolicyOptKey = "amdc_policy_opt";

    public static final String h2CdnEnableKey = "h2_cdn_enable";

    public static final String h3DetectOptV2Key = "h3_detect_opt_v2";

    public static final String h3HeartbeatOptKey = "h3_heartbeat_opt";

    public static final String h3OptV3Key = "h3_opt_v3";

    public static final String h3OptV4Key = "h3_opt_v4";

    public static final String presetSessionEnableKey = "preset_session_enable";

    public static final String longLinkRetryEnableKey = "long_link_retry_enable";

    public static final String timerH3CreateKey = "timer_h3_create";

    public static final String networkSessionReuseOptKey = "network_session_reuse_opt";

    public static final String closeSessionOptKey = "network_close_session_opt";

    public static final String sessionInfoOptKey = "network_session_info_opt";

    public static final String h2FirstOptKey = "network_h2_first_opt";

    public static final String lowLatencyPingTimeKey = "net_full_low_latency_ping_time";

    /**
     * Namespace and group used by the general lookups. Policy-race lookups ignore them and use
     * defaultNamespace with policyRaceFeatureKey instead.
     */
    public static String namespace = defaultNamespace;
    public static String group = defaultGroup;

    /**
     * Three states: null means neither preferences nor the client have given a value, and
     * isXquicEnabled treats that as false.
     */
    public static Boolean xquicEnabled = null;

    /**
     * Defaults that hold until preferences or the client supply a value. loadSpConfig resets
     * netDetectSortSwitch, amdcPolicyOpt and the four H3 flags to these defaults when their keys
     * are absent, but leaves the other flags untouched.
     */
    public static Boolean netDetectSortSwitch = false;

    public static Boolean amdcV7Switch2 = false;

    public static Boolean amdcPolicyOpt = true;

    public static Boolean h3DetectOptV2 = true;

    public static Boolean h3HeartbeatOpt = true;

    public static Boolean h3OptV3 = true;

    public static Boolean h3OptV4 = true;

    public static Boolean presetSessionEnable = true;

    public static Boolean longLinkRetryEnable = true;

    public static Boolean timerH3Create = true;
    public static Boolean closeSessionOpt = false;

    public static Boolean networkSessionInfoOpt = true;

    public static Boolean networkH2FirstOpt = false;

    /**
     * Set from a string feature value; keeps its previous value when that string is not a valid
     * long.
     */
    public static long lowLatencyPingTime = 0;

    /**
     * Runs the delayed refreshes of scheduleDelayedUpdate on the main looper.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by both scheduling paths, so together they queue at most maxAttempts refreshes per
     * process.
     */
    public static int updateAttempts = 0;
    private static final int maxAttempts = 3;
    private static final long retryDelayMs = 5000;

    public static boolean isNetDetectSortSwitchOn() {
        return netDetectSortSwitch;
    }

    public static boolean isLongLinkRetryEnabled() {
        // A true result from AwcnConfig.d1() overrides the stored switch and forces false.
        if(AwcnConfig.d1()) {
            return false;
        }
        return longLinkRetryEnable;
    }

    public static boolean isH3OptV4Enabled() {
        return h3OptV4;
    }

    /**
     * False while the list is null; otherwise the host must match an entry exactly, unless "*" is
     * present.
     */
    static public boolean isOkhttpUrlListed(String host) {
        return okhttpUrlList != null && (okhttpUrlList.contains("*") || okhttpUrlList.contains(host));
    }

    /**
     * A null from getAbFeatureOpened (disabled, no client or no answer) counts as off; the same
     * holds for the V2 check below.
     */
    static public boolean isNetworkLaunchOptimize(Context context) {
        Boolean isLaunchOptimize = getAbFeatureOpened(context, "network_launch_optimize");
        if (isLaunchOptimize != null && isLaunchOptimize){
            return true;
        }
        return false;
    }

    static public boolean isNetworkLaunchOptimizeV2(Context context) {
        Boolean isLaunchOptimizeV2 = getAbFeatureOpened(context, "network_launch_optimize_v2");
        if (isLaunchOptimizeV2 != null && isLaunchOptimizeV2){
            return true;
        }
        return false;
    }

    /**
     * Looks up key under defaultNamespace and the fixed group policyRaceFeatureKey. Returns null
     * when disabled, when there is no client, or after a Throwable, which also disables every
     * later lookup.
     */
    public static Boolean getPolicyRaceFeature(String key) {
        if (!enabled) {
            return null;
        }
        try {
            if (abTest != null) {
                return abTest.isABGlobalFeatureOpened(defaultNamespace, policyRaceFeatureKey, key);
            }
        } catch (Throwable e) {
            ALog.f(TAG, "ABGlobal get error", null);
            enabled = false;
        }

        return null;
    }

    /**
     * Prefers the live answer and falls back to the cached policyRace, which may itself be null.
     * When the answer differs from the cache, the field is updated and persisted, so loadSpConfig
     * restores it on the next launch. For example, cache null and answer true writes true; a
     * repeat call that gets true writes nothing.
     */
    public static Boolean isPolicyRaceOpened() {
        Boolean res = getPolicyRaceFeature(policyRaceKey);
        if (res == null) {
            ALog.f(TAG, "isPolicyRaceOpened use sp value", null, "isPolicyRaceOpened", policyRace);
            return policyRace;
        }

        if (!res.equals(policyRace)) {
            policyRace = res;
            SharedPreferences sp = getNetworkAbPrefs(appContext);
            sp.edit().putBoolean(ABSwitchUtils.policyRaceKey, res).apply();
            ALog.f(TAG, "isPolicyRaceOpened update from ab", null, "isPolicyRaceOpened", policyRace);
        }
        return policyRace;
    }

    /**
     * 0 stands for no bucket: disabled, no client, or a failure, which also disables later
     * lookups.
     */
    public static long getPolicyRaceBucketId() {
        if (!enabled) {
            return 0;
        }
        try {
            if (abTest != null) {
                return abTest.getABGlobalExperimentBucketId(defaultNamespace, policyRaceFeatureKey);
            }
        } catch (Throwable e) {
            ALog.f(TAG, "ABGlobal get error", null);
            enabled = false;
        }

        return 0;
    }

    /**
     * Returns null for a null context, so callers that use the result directly need appContext to
     * have been set by init.
     */
    public static SharedPreferences getNetworkAbPrefs(Context context) {
        if (context == null) return null;
        return context.getSharedPreferences("network_ab", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (context == null) return;
        // An Application is kept as it is; any other context is reduced to its application
        // context, so no shorter-lived context is held in a static field.
        if (context instanceof Application) {
            appContext = context;
        } else {
            appContext = context.getApplicationContext();
        }

        // The context is stored even when disabled, so the preference helpers still work; only
        // experiment setup is skipped.
        if (!enabled) {
            return;
        }

        try {
            // compareAndSet lets exactly one caller, even across threads, run the setup; later
            // calls return after updating appContext.
            if (initialized.compareAndSet(false, true)) {
                try {
                    // A match between GlobalAppRuntimeInfo.g() and one fixed application package
                    // string selects AEABTest; any other value, including null, selects
                    // NormalABTest.
                    if ("com.alibaba.aliexpresshd".equals(GlobalAppRuntimeInfo.g())) {
                        abTest = new AEABTest();
                    } else {
                        abTest = new NormalABTest();
                    }
                } catch (Throwable e) {
                    ALog.e(TAG, "iabTest init error", null, e);
                    abTest = null;
                }

                if (abTest != null) {
                    // The listener registers with namespace and group as they are at this moment.
                    // A later updateAbSwitchConfig changes lookups but not this registration. Each
                    // update re-reads every key instead of using the pushed data.
                    abTest.addDataListener(namespace, group, new IABDataListener() {
                        @Override
                        public void onUpdate(String groupName, String experimentName, Object data) {
                            // AwcnConfig.O() decides whether the refresh is handed to
                            // ThreadPoolExecutorFactory.m or run inside the callback.
                            if (AwcnConfig.O()) {
                                ThreadPoolExecutorFactory.m(new Runnable() {
                                    @Override
                                    public void run() {
                                        ALog.f(IAB_TAG, "AB data onUpdate async", null);
                                        refreshAbDataConfig();
                                    }
                                });
                            } else {
                                ALog.f(IAB_TAG, "AB data onUpdate", null);
                                refreshAbDataConfig();
                            }
                        }
                    });
                }
                // Cached values load before any refresh is scheduled, so getters answer from the
                // previous session until the first refresh completes.
                loadSpConfig();
                loadOkhttpUrlListAsync();
                // The same AwcnConfig.O() check picks the retry path; both paths share
                // updateAttempts.
                if (AwcnConfig.O()) {
                    scheduleAsyncUpdate();
                } else {
                    scheduleDelayedUpdate();
                }
            }
        } catch (Throwable e) {
            // Any Throwable during setup disables lookups while initialized stays true, so init
            // never runs setup again.
            ALog.f(TAG, "AB register error", null);
            enabled = false;
        }
    }

    /**
     * Reads back what updateAbDataConfig and isPolicyRaceOpened stored; needs appContext to be
     * set.
     */
    public static void loadSpConfig(){
        SharedPreferences sp = getNetworkAbPrefs(appContext);

        // Reset to null first, so a missing key means unknown instead of keeping an earlier
        // in-memory value.
        xquicEnabled = null;
        if (sp.contains(xquicEnableKey)) {
            xquicEnabled = sp.getBoolean(xquicEnableKey, false);
        }
        ALog.f(TAG, "loadSPConfig, isXquicEnable: " + xquicEnabled, null);

        netDetectSortSwitch = sp.getBoolean(amdcNetDetectSortSwitchKey, false);
        ALog.f(TAG, "loadSPConfig, " + amdcNetDetectSortSwitchKey + ":" + netDetectSortSwitch, null);

        // Keys read under contains() keep their current in-memory value when absent, unlike the
        // unconditional reads above, which fall back to a fixed default.
        if (sp.contains(amdcV7Switch2Key)) {
            amdcV7Switch2 = sp.getBoolean(amdcV7Switch2Key, false);
            ALog.f(TAG, "loadSPConfig, " + amdcV7Switch2Key + ":" + amdcV7Switch2, null);
        }

        amdcPolicyOpt = sp.getBoolean(amdcPolicyOptKey, true);
        ALog.f(TAG, "loadSPConfig, " + amdcPolicyOptKey + ":" + amdcPolicyOpt, null);

        h3DetectOptV2 = sp.getBoolean(h3DetectOptV2Key, true);
        ALog.f(TAG, "loadSPConfig, " + h3DetectOptV2Key + ":" + h3DetectOptV2, null);

        h3HeartbeatOpt = sp.getBoolean(h3HeartbeatOptKey, true);
        ALog.f(TAG, "loadSPConfig, " + h3HeartbeatOptKey + ":" + h3HeartbeatOpt, null);

        h3OptV3 = sp.getBoolean(h3OptV3Key, true);
        ALog.f(TAG, "loadSPConfig, " + h3OptV3Key + ":" + h3OptV3, null);

        h3OptV4 = sp.getBoolean(h3OptV4Key, true);
        ALog.f(TAG, "loadSPConfig, " + h3OptV4Key + ":" + h3OptV4, null);

        if (sp.contains(presetSessionEnableKey)) {
            presetSessionEnable = sp.getBoolean(presetSessionEnableKey, true);
            ALog.f(TAG, "loadSPConfig, " + presetSessionEnableKey + ":" + presetSessionEnable, null);
        }

        if (sp.contains(longLinkRetryEnableKey)) {
            longLinkRetryEnable = sp.getBoolean(longLinkRetryEnableKey, true);
            ALog.f(TAG, "loadSPConfig, " + longLinkRetryEnableKey + ":" + longLinkRetryEnable, null);
        }

        if (sp.contains(timerH3CreateKey)) {
            timerH3Create = sp.getBoolean(timerH3CreateKey, true);
            ALog.f(TAG, "loadSPConfig, " + timerH3CreateKey + ":" + timerH3Create, null);
        }

        // This switch has no field here; the stored value is handed to AwcnConfig.t3.
        if (sp.contains(networkSessionReuseOptKey)) {
            boolean reuseOpt = sp.getBoolean(networkSessionReuseOptKey, false);
            AwcnConfig.t3(reuseOpt);
            ALog.f(TAG, "loadSPConfig, " + networkSessionReuseOptKey + ":" + reuseOpt, null);
        }

        if (sp.contains(closeSessionOptKey)) {
            closeSessionOpt = sp.getBoolean(closeSessionOptKey, false);
            ALog.f(TAG, "loadSPConfig, " + closeSessionOptKey + ":" + closeSessionOpt, null);
        }

        if (sp.contains(sessionInfoOptKey)) {
            networkSessionInfoOpt = sp.getBoolean(sessionInfoOptKey, true);
            ALog.f(TAG, "loadSPConfig, " + sessionInfoOptKey + ":" + networkSessionInfoOpt, null);
        }
        if (sp.contains(h2FirstOptKey)) {
            networkH2FirstOpt = sp.getBoolean(h2FirstOptKey, false);
            ALog.f(TAG, "loadSPConfig, " + h2FirstOptKey + ":" + networkH2FirstOpt, null);
        }

        // getLong pairs with the putLong in updateAbDataConfig; SharedPreferences throws
        // ClassCastException if this key holds another type.
        if (sp.contains(lowLatencyPingTimeKey)) {
            lowLatencyPingTime = sp.getLong(lowLatencyPingTimeKey, 0);
            ALog.f(TAG, "loadSPConfig, " + lowLatencyPingTimeKey + ":" + lowLatencyPingTime, null);
        }

        if (sp.contains(policyRaceKey)) {
            policyRace = sp.getBoolean(policyRaceKey, false);
            ALog.f(TAG, "loadSPConfig, " + policyRaceKey + ":" + policyRace, null);
        }

    }

    /**
     * Empty or null input returns early and keeps the current list. Otherwise a fresh list is
     * built and swapped in with one assignment, so readers see either the old list or the new one,
     * never a half-filled one. Empty elements are skipped, and a parse error is logged while the
     * previous list is kept. For example, ["a.com","","*"] yields [a.com, *], which matches every
     * host.
     */
    public static void loadOkhttpUrlList(String okhttpUrlListString) {
        if (TextUtils.isEmpty(okhttpUrlListString)) {
            return;
        }
        try {
            CopyOnWriteArrayList<String> tmpUrlList = new CopyOnWriteArrayList<>();
            JSONArray okhttpUrlArray = new JSONArray(okhttpUrlListString);
            for (int i = 0; i < okhttpUrlArray.length(); i++) {
                String url = okhttpUrlArray.getString(i);
                if (!TextUtils.isEmpty(url)) {
                    tmpUrlList.add(url);
                }
            }
            okhttpUrlList = tmpUrlList;
        } catch (Exception e) {
            ALog.e(TAG, "[load okhttpUrlList] error", null, e);
        }
    }

    /**
     * Queries the client once per key with the current namespace and group. Non-null answers
     * update the field and are staged in one editor. Null answers leave both the field and the
     * stored value alone, and so do all remaining keys once a Throwable has disabled lookups
     * partway through.
     */
    public static void updateAbDataConfig() {
        SharedPreferences sp = getNetworkAbPrefs(appContext);
        SharedPreferences.Editor editor = sp.edit();

        Boolean tmp = getAbFeatureOpened(appContext, xquicEnableKey);
        if (tmp != null) {
            xquicEnabled = tmp;
            editor.putBoolean(xquicEnableKey, tmp);
            ALog.f(TAG, "updateABDataConfig, isXquicEnable: " + xquicEnabled, null);
        }

        String okhttpUrlListString = getAbFeature(appContext, okhttpUrlListKey);
        // An empty list removes the stored copy, but the in-memory list is not cleared, since
        // loadOkhttpUrlList ignores empty input; null (no answer) leaves the stored copy as it is.
        if (!TextUtils.isEmpty(okhttpUrlListString)) {
            loadOkhttpUrlList(okhttpUrlListString);
            editor.putString(okhttpUrlListKey, okhttpUrlListString);
            ALog.f(TAG, "updateABDataConfig, okhttpUrlList: " + okhttpUrlListString, null);
        } else if (okhttpUrlListString != null) {
            editor.remove(okhttpUrlListKey);
        }

        Boolean netDetectSortSwitchTmp = getAbFeatureOpened(appContext, amdcNetDetectSortSwitchKey);
        if (netDetectSortSwitchTmp != null) {
            netDetectSortSwitch = netDetectSortSwitchTmp;
            editor.putBoolean(amdcNetDetectSortSwitchKey, netDetectSortSwitchTmp);
            ALog.f(TAG, "updateABDataConfig," + amdcNetDetectSortSwitchKey + ":" + netDetectSortSwitchTmp, null);
        }

        Boolean amdcV7Switch2Tmp = getAbFeatureOpened(appContext, amdcV7Switch2Key);
        if (amdcV7Switch2Tmp != null) {
            amdcV7Switch2 = amdcV7Switch2Tmp;
            editor.putBoolean(amdcV7Switch2Key, amdcV7Switch2Tmp);
            ALog.f(TAG, "updateABDataConfig," + amdcV7Switch2Key + ":" + amdcV7Switch2Tmp, null);
        }

        Boolean amdcPolicyOptTmp = getAbFeatureOpened(appContext, amdcPolicyOptKey);
        if (amdcPolicyOptTmp != null) {
            amdcPolicyOpt = amdcPolicyOptTmp;
            editor.putBoolean(amdcPolicyOptKey, amdcPolicyOptTmp);
            ALog.f(TAG, "updateABDataConfig," + amdcPolicyOptKey + ":" + amdcPolicyOptTmp, null);
        }

        Boolean h3DetectOptV2Tmp = getAbFeatureOpened(appContext, h3DetectOptV2Key);
        if (h3DetectOptV2Tmp != null) {
            h3DetectOptV2 = h3DetectOptV2Tmp;
            editor.putBoolean(h3DetectOptV2Key, h3DetectOptV2Tmp);
            ALog.f(TAG, "updateABDataConfig," + h3DetectOptV2Key + ":" + h3DetectOptV2Tmp, null);
        }

        Boolean h3HeartbeatOptTmp = getAbFeatureOpened(appContext, h3HeartbeatOptKey);
        if (h3HeartbeatOptTmp != null) {
            h3HeartbeatOpt = h3HeartbeatOptTmp;
            editor.putBoolean(h3HeartbeatOptKey, h3HeartbeatOptTmp);
            ALog.f(TAG, "updateABDataConfig," + h3HeartbeatOptKey + ":" + h3HeartbeatOptTmp, null);
        }

        Boolean h3OptV3Tmp = getAbFeatureOpened(appContext, h3OptV3Key);
        if (h3OptV3Tmp != null) {
            h3OptV3 = h3OptV3Tmp;
            editor.putBoolean(h3OptV3Key, h3OptV3Tmp);
            ALog.f(TAG, "updateABDataConfig," + h3OptV3Key + ":" + h3OptV3Tmp, null);
        }

        Boolean h3OptV4Tmp = getAbFeatureOpened(appContext, h3OptV4Key);
        if (h3OptV4Tmp != null) {
            h3OptV4 = h3OptV4Tmp;
            editor.putBoolean(h3OptV4Key, h3OptV4Tmp);
            ALog.f(TAG, "updateABDataConfig," + h3OptV4Key + ":" + h3OptV4Tmp, null);
        }

        Boolean presetSessionEnableTmp = getAbFeatureOpened(appContext, presetSessionEnableKey);
        if (presetSessionEnableTmp != null) {
            presetSessionEnable = presetSessionEnableTmp;
            editor.putBoolean(presetSessionEnableKey, presetSessionEnableTmp);
            ALog.f(TAG, "updateABDataConfig," + presetSessionEnableKey + ":" + presetSessionEnableTmp, null);
        }

        Boolean longLinkRetryEnableTmp = getAbFeatureOpened(appContext, longLinkRetryEnableKey);
        if (longLinkRetryEnableTmp != null) {
            longLinkRetryEnable = longLinkRetryEnableTmp;
            editor.putBoolean(longLinkRetryEnableKey, longLinkRetryEnableTmp);
            ALog.f(TAG, "updateABDataConfig," + longLinkRetryEnableKey + ":" + longLinkRetryEnableTmp, null);
        }

        Boolean timerH3CreateTmp = getAbFeatureOpened(appContext, timerH3CreateKey);
        if (timerH3CreateTmp != null) {
            timerH3Create = timerH3CreateTmp;
            editor.putBoolean(timerH3CreateKey, timerH3CreateTmp);
            ALog.f(TAG, "updateABDataConfig," + timerH3CreateKey + ":" + timerH3CreateTmp, null);
        }

        // As in loadSpConfig, this switch goes to AwcnConfig.t3 and to preferences instead of to a
        // field here.
        Boolean networkSessionReuseOptTmp = getAbFeatureOpened(appContext, networkSessionReuseOptKey);
        if (networkSessionReuseOptTmp != null) {
            AwcnConfig.t3(networkSessionReuseOptTmp);
            editor.putBoolean(networkSessionReuseOptKey, networkSessionReuseOptTmp);
            ALog.f(TAG, "updateABDataConfig," + networkSessionReuseOptKey + ":" + networkSessionReuseOptTmp, null);
        }

        Boolean closeSessionOptTmp = getAbFeatureOpened(appContext, closeSessionOptKey);
        if (closeSessionOptTmp != null) {
            closeSessionOpt = closeSessionOptTmp;
            editor.putBoolean(closeSessionOptKey, closeSessionOptTmp);
            ALog.f(TAG, "updateABDataConfig," + closeSessionOptKey + ":" + closeSessionOptTmp, null);
        }

        Boolean sessionInfoOptTmp = getAbFeatureOpened(appContext, sessionInfoOptKey);
        if (sessionInfoOptTmp != null) {
            networkSessionInfoOpt = sessionInfoOptTmp;
            editor.putBoolean(sessionInfoOptKey, sessionInfoOptTmp);
            ALog.f(TAG, "updateABDataConfig," + sessionInfoOptKey + ":" + sessionInfoOptTmp, null);
        }

        Boolean h2FirstOptTmp = getAbFeatureOpened(appContext, h2FirstOptKey);
        if (h2FirstOptTmp != null) {
            networkH2FirstOpt = h2FirstOptTmp;
            editor.putBoolean(h2FirstOptKey, h2FirstOptTmp);
            ALog.f(TAG, "updateABDataConfig," + h2FirstOptKey + ":" + h2FirstOptTmp, null);
        }

        // This feature arrives as a string. "250" sets 250 and persists it. "abc" throws
        // NumberFormatException, which is caught here, so neither the field nor preferences
        // change, though the raw string is still logged.
        String lowLatencyPingTimeTmp = getAbFeature(appContext, lowLatencyPingTimeKey);
        if (lowLatencyPingTimeTmp != null) {
            try {
                lowLatencyPingTime = Long.parseLong(lowLatencyPingTimeTmp);
                editor.putLong(lowLatencyPingTimeKey, lowLatencyPingTime);
            } catch (Throwable e) {
                // ignore
            }
            ALog.f(TAG, "updateABDataConfig," + lowLatencyPingTimeKey + ":" + lowLatencyPingTimeTmp, null);
        }

        // One apply() commits every staged write; the fields themselves were already updated
        // above.
        editor.apply();
    }


    /**
     * A null value, meaning no cached or live answer, counts as false.
     */
    public static boolean isXquicEnabled() {
        if(xquicEnabled != null && xquicEnabled) {
            return true;
        }
        return false;
    }

    /**
     * Affects only lookups made after the call; no refresh is triggered, and the listener from
     * init keeps its original namespace and group.
     */
    public static void updateAbSwitchConfig(String newNamespace, String newGroup) {
        namespace = newNamespace;
        group = newGroup;
        ALog.f(TAG, "updateABSwitchConfig: " + namespace + ", " + group, null);
    }

    public static void loadOkhttpUrlListAsync() {
        // The preference read is handed to ThreadPoolExecutorFactory.m instead of running in the
        // caller.
        ThreadPoolExecutorFactory.m(new Runnable() {
            @Override
            public void run() {
                reloadOkhttpUrlList();
            }
        });
    }

    /**
     * A missing key reads as "", which loadOkhttpUrlList ignores, so the in-memory list is left as
     * it is.
     */
    public static void loadOkhttpUrlListFromSp() {
        SharedPreferences sp = getNetworkAbPrefs(appContext);
        String localUrlListJsonStr = sp.getString(okhttpUrlListKey, "");
        loadOkhttpUrlList(localUrlListJsonStr);
        ALog.f(TAG, "loadSPConfig, okhttpUrlListString: " + localUrlListJsonStr, null);
    }

    /**
     * updateAttempts++ compares before incrementing, so calls that see 0, 1 and 2 post a refresh
     * and later calls do nothing. Each run refreshes and then reschedules, so with retryDelayMs at
     * 5000 the refreshes run about 5, 10 and 15 seconds after init; the fourth attempt sees 3 and
     * stops the chain.
     */
    public static void scheduleDelayedUpdate() {
        try {
            if (updateAttempts++ < maxAttempts) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ALog.h(TAG, "start updateABDataConfig", null);
                        refreshAbDataConfig();
                        retryDelayedUpdate();
                    }
                }, retryDelayMs);
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * The listener and both scheduled chains call this, so a change here affects every refresh
     * path.
     */
    public static void refreshAbDataConfig() {
        updateAbDataConfig();
    }

    /**
     * Reschedules; the updateAttempts limit in scheduleDelayedUpdate ends the chain.
     */
    public static void retryDelayedUpdate() {
        scheduleDelayedUpdate();
    }

    /**
     * Counts attempts like scheduleDelayedUpdate, but passes the task and retryDelayMs to
     * ThreadPoolExecutorFactory.n instead of the main handler.
     */
    public static void scheduleAsyncUpdate() {
        try {
            if (updateAttempts++ < maxAttempts) {
                ThreadPoolExecutorFactory.n(new Runnable() {
                    @Override
                    public void run() {
                        ALog.h(TAG, "start updateABDataConfig async", null);
                        refreshAbDataConfig();
                        retryAsyncUpdate();
                    }
                }, retryDelayMs, TimeUnit.MILLISECONDS);
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Reschedules; the updateAttempts limit in scheduleAsyncUpdate ends the chain.
     */
    public static void retryAsyncUpdate() {
        scheduleAsyncUpdate();
    }

    /**
     * Reads the cached JSON host list back from preferences into okhttpUrlList.
     */
    public static void reloadOkhttpUrlList() {
        loadOkhttpUrlListFromSp();
    }


    /**
     * Uses the configurable namespace and group; 0 means unavailable, and a Throwable disables all
     * later lookups.
     */
    public static long getExperimentBucketId() {
        if (!enabled) {
            return 0;
        }
        try {
            if (abTest != null) {
                return abTest.getABGlobalExperimentBucketId(namespace, group);
            }
        } catch (Throwable e) {
            ALog.f(TAG, "ABGlobal get error", null);
            enabled = false;
        }

        return 0;
    }

    /**
     * Same fallbacks as getExperimentBucketId: 0 when disabled, without a client, or after a
     * failure.
     */
    public static long getExperimentId() {
        if (!enabled) {
            return 0;
        }
        try {
            if (abTest != null) {
                return abTest.getABGlobalExperimentId(namespace, group);
            }
        } catch (Throwable e) {
            ALog.f(TAG, "ABGlobal get error", null);
            enabled = false;
        }

        return 0;
    }

    /**
     * Returns the raw string value, which numeric and list features are parsed from; null covers
     * disabled, no client and failure.
     */
    public static String getAbFeature(Context context, String featureKey) {
        if (!enabled) {
            return null;
        }
        try {
            if (abTest != null) {
                return abTest.getABGlobalFeature(namespace, group, featureKey);
            }
        } catch (Throwable e) {
            ALog.f(TAG, "ABGlobal get error", null);
            enabled = false;
        }


        return null;
    }

    /**
     * There is no matching enable, so the flag stays false for the rest of the process.
     */
    public static void disable() {
        enabled = false;
    }

    /**
     * Returns Boolean so callers can tell no answer (null) from off; every switch refresh relies
     * on that to keep existing values.
     */
    public static Boolean getAbFeatureOpened(Context context, String featureKey) {
        if (!enabled) {
            return null;
        }
        try {
            if (abTest != null) {
                return abTest.isABGlobalFeatureOpened(namespace, group, featureKey);
            }
        } catch (Throwable e) {
            ALog.f(TAG, "ABGlobal get error", null);
            enabled = false;
        }


        return null;
    }

    /**
     * Unboxing cannot throw here or in the other getters: these flags start non-null and are only
     * ever assigned non-null values.
     */
    public static boolean isPresetSessionEnabled() {
        return presetSessionEnable;
    }

    public static boolean isAmdcV7Switch2On() {
        return amdcV7Switch2;
    }

    public static boolean isAmdcPolicyOptEnabled() {
        return amdcPolicyOpt;
    }

    public static boolean isH3DetectOptV2Enabled() {
        return h3DetectOptV2;
    }

    public static boolean isH3HeartbeatOptEnabled() {
        return h3HeartbeatOpt;
    }

    public static boolean isH3OptV3Enabled() {
        return h3OptV3;
    }

    public static boolean isTimerH3CreateEnabled() {
        return timerH3Create;
    }

    public static boolean isNetworkCloseSessionOpt() {
        return closeSessionOpt;
    }

    public static boolean isNetworkSessionInfoOpt() {
        return networkSessionInfoOpt;
    }

    public static boolean isNetworkH2FirstOpt() {
        return networkH2FirstOpt;
    }

    /**
     * 0 until a value is stored in preferences or received from the client.
     */
    public static long getLowLatencyPingTime() {
        return lowLatencyPingTime;
    }

    /**
     * Sets only the field; preferences keep their value, so loadSpConfig in a later init can
     * overwrite it.
     */
    static public void setAmdcV7Switch2(boolean val) {
        amdcV7Switch2 = val;
    }

    /**
     * Turns the AMDC V7 switch on or off, as {@link #setAmdcV7Switch2(boolean)} does.
     */
    static public void M(boolean val) {
        setAmdcV7Switch2(val);
    }
}
