/*
 * Wraps the Mtop SDK for the app. init sets up logging, the "INNER" Mtop instance, its ttid and
 * its TEST or PREPARE environment, and registers for Orange route config. A request is described
 * by an org.json or fastjson object (keys such as api, ecode, param, v, isHttps, isSec, post,
 * timer), by a ready MtopRequest, or by a data object. The builder gets zstd, optional user info
 * and a traffic-stat header, and addListener wraps the caller's listener in a monitor listener
 * before sending. Plugin requests may get a custom domain from Orange rules, cached in
 * mUrlDomainCache until Orange reports an update.
 */
package com.alibaba.icbu.alisupplier.network.mtop;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import anet.channel.util.ALog;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.language.ILanguage;
import com.alibaba.icbu.alisupplier.network.net.monitor.TrafficConstants;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListener;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.intf.MtopSetting;

import org.json.JSONException;
import org.json.JSONObject;

public class MtopWrapper implements OrangeConfigListener {
    private static String sTAG = "MtopWrapper";
    /**
     * Ttid saved by init and passed by every overload that takes no ttid argument, so those
     * overloads depend on init having run.
     */
    private static String sTTID = "";

    public static final String MTOP_ALIBABA_API_KEY = "mtop.alibaba.intl";
    public static final String MTOP_ALIBABA_API_KEY2 = "mtop.quake";
    public static final String MTOP_DOMAIN_ALIBABA = "acs.m.alibaba.com";
    public static final String MTOP_DOMAIN_ALIBABA_US = "trade-acs.m.alibaba.com";

    public static final String ORANGE_ROUTER_RULE_SPACE_NAME = "getRouteServiceList";
    /**
     * Maps an api name to the domain that getOrangeDomain's Orange rules chose for it; a
     * ConcurrentHashMap, so reads, puts and the clear in onConfigUpdate need no extra locking.
     */
    public static Map<String, String> mUrlDomainCache = new ConcurrentHashMap<>();

    /**
     * Whole-string pattern used by getDomainByDefaultRule: "mtop.alibaba.intl.order.list.us"
     * matches and is sent to the US domain, while "mtop.alibaba.intl.order.list" does not match
     * and gets MTOP_DOMAIN_ALIBABA.
     */
    static final Pattern patternIntlUs = Pattern.compile("mtop.alibaba.intl.*.*.us");
    static final Pattern patternIntl = Pattern.compile("mtop.alibaba.intl.*");
    static final Pattern patternQuake = Pattern.compile("mtop.quake.*");
    static final Pattern patternSaois = Pattern.compile("mtop.alibaba.saosis.*");

    /**
     * The one listener object that init registers for the route namespace; its onConfigUpdate
     * empties mUrlDomainCache.
     */
    public static MtopWrapper mOrangeConfigListener = new MtopWrapper();

    /**
     * Acts on the same "INNER" instance that instance() resolves from the app context.
     */
    public static void uninit() {
        instance().unInit();
    }

    /**
     * Sets logging first, then the app key index and version for "INNER", before Mtop.instance
     * creates or fetches that instance with the ttid. A daily environment switches to TEST and
     * prerelease to PREPARE; otherwise the mode is left as it is.
     */
    public static Mtop init(String ttid, Context context, String versionName) {
        TBSdkLog.setTLogEnabled(false);
        ALog.setUseTlog(false);
        if (CoreApiImpl.getInstance().isDebug()) {
            TBSdkLog.setPrintLog(true);
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.DebugEnable);
            ALog.k(1); // Mtop中只会输出等级或更大的日志
        } else {
            TBSdkLog.setPrintLog(false);
            TBSdkLog.setLogEnable(TBSdkLog.LogEnable.WarnEnable);
            ALog.k(5);
        }
        MtopSetting.setAppKeyIndex("INNER", 0, 2);
        MtopSetting.setAppVersion("INNER", versionName);

        Mtop mtop = Mtop.instance("INNER", context, ttid);

        mtop.registerTtid(ttid);
        // Stored so later calls without a ttid send the same ttid that was just registered.
        sTTID = ttid;

        if (CoreApiImpl.getInstance().getConfigImpl().isDailyEnv()) {
            mtop.switchEnvMode(EnvModeEnum.TEST);
        } else if (CoreApiImpl.getInstance().getConfigImpl().isPrereleaseEnv()) {
            mtop.switchEnvMode(EnvModeEnum.PREPARE);
        }

        // Without this registration Orange updates would not reach onConfigUpdate, and cached
        // domains would outlive rule changes.
        OrangeConfig.getInstance().registerListener(new String[]{ORANGE_ROUTER_RULE_SPACE_NAME}, mOrangeConfigListener);

        return mtop;
    }

    private static Mtop instance() {
        return instance(CoreApiImpl.getInstance().getContext());
    }

    /**
     * A null context falls back to the context held by CoreApiImpl, which is why build overloads
     * can pass null here.
     */
    private static Mtop instance(Context context) {
        return Mtop.instance("INNER", context == null ? CoreApiImpl.getInstance().getContext() : context);
    }

    public static MtopBuilder build(String userId, MtopRequest request, String ttid) {
        return build(userId, null, request, ttid, false);
    }

    /**
     * A userId of 0 or below becomes null, so the private build sets no user info; 42 becomes
     * "42".
     */
    public static MtopBuilder build(long userId, MtopRequest request) {
        return build(userId > 0 ? String.valueOf(userId) : null, request, sTTID);
    }

    public static MtopBuilder buildByDataObj(long userId, IMTOPDataObject request) {
        return buildByDataObj(userId, null, request, sTTID);
    }

    /**
     * Builds from a data object instead of an MtopRequest, with zstd, the traffic header and user
     * info only for a positive id; unlike the private build it never forces ecode.
     */
    public static MtopBuilder buildByDataObj(long userId, Context context, IMTOPDataObject request, String ttid) {
        MtopBusiness build = MtopBusiness.build(instance(context), request, ttid);
        build.enableZstd(true);
        if (userId > 0) {
            build.setUserInfo(String.valueOf(userId));
        }
        addMtopTrafficMonitor(build);
        return build;
    }

    /**
     * Passes needAddEcodeSession true, so the private build turns setNeedEcode on whatever the
     * request had.
     */
    public static MtopBuilder buildForAutoLogin(long userId, MtopRequest request) {
        return build(userId > 0 ? String.valueOf(userId) : null, null, request, sTTID, true);
    }

    /**
     * Runs on a new thread because syncRequest blocks until the response arrives; the response is
     * discarded.
     */
    public static void mock(final long userId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MtopRequest request = new MtopRequest();
                request.setApiName("mtop.biz.mock.test.with.login");
                request.setVersion("1.0");
                request.setNeedEcode(true);
                buildForAutoLogin(userId, request).syncRequest();
            }
        }).start();
    }

    public static void asyncRequestMtop(IAccount account, JSONObject json, boolean needAddEcodeSession, IRemoteBaseListener listener) {
        asyncRequestMtop(account, json, needAddEcodeSession, listener, false);
    }

    /**
     * 异步发送请求
     */
    public static void asyncRequestMtop(IAccount account, JSONObject json, boolean needAddEcodeSession, IRemoteBaseListener listener, boolean isDualSite) {
        MtopBuilder build = build(account, json, sTTID, needAddEcodeSession);
        if (null == build) {
            return;
        }
        //对listener进行外层包装
        addListener(build, listener);
        // For dual-site calls the domain is forced to MTOP_DOMAIN_ALIBABA after the builder is set
        // up and before sending.
        if (isDualSite) {
            build.setCustomDomain(MTOP_DOMAIN_ALIBABA, null, null);
        }
        build.asyncRequest();
    }

    /**
     * 同步发送请求
     */
    public static MtopResponse syncRequestMtop(IAccount account, JSONObject json, boolean needAddEcodeSession) {
        return syncRequestMtop(account, json, needAddEcodeSession, false);
    }

    /**
     * Overwrites any ecode, isHttps, isSec, post and v already in json. The call goes over HTTPS
     * as GET with version 1.0 and no Wua, and without ecode unless needAddEcodeSession forces it
     * in the private build. A JSON error here is only printed, and the request is still sent.
     */
    public static MtopResponse syncRequestMtopWithParam(IAccount account, JSONObject json, boolean needAddEcodeSession,
                                                        boolean isDualSite) {
        try {
            json.put("ecode", "0");
            json.put("isHttps", "1");
            json.put("isSec", "0");
            json.put("post", "0");
            json.put("v", "1.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return syncRequestMtop(account, json, needAddEcodeSession, isDualSite);
    }

    /**
     * 发送同步请求
     */
    public static MtopResponse syncRequestMtopWithRequestParamMap(IAccount account, String apiInfoJson, Map<String, String> requestParams0,
                                                                  boolean needAddEcodeSession, boolean isDualSite) {
        JSONObject jsonObject = null;
        try {
            // 根据apiInfoJson生成 发送请求时的json参数
            JSONObject requestJson = new JSONObject();
            // A null or empty map gives an empty param object; otherwise each entry is copied as a
            // string value.
            if (requestParams0 != null && requestParams0.size() > 0) {
                for (String key : requestParams0.keySet()) {
                    requestJson.put(key, requestParams0.get(key));
                }
            }
            // A malformed apiInfoJson ends the call here with null, before any request is sent or
            // monitor data is pushed.
            jsonObject = new JSONObject(apiInfoJson);
            jsonObject.put("param", requestJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // The start time is taken before the blocking call, so the monitor receives it together
        // with the finished response.
        long requestCurTime = MonitorMtopService.getRequestCurTime();
        MtopResponse response = syncRequestMtop(account, jsonObject, needAddEcodeSession, isDualSite);
        // 发送给monitor同步方法的数据
        MonitorMtopService.syncPushMonitor(jsonObject, response, requestCurTime);
        return response;
    }

    /**
     * Returns the SDK response directly; addListener with a null listener still attaches the
     * monitor listener, so sync calls are recorded too.
     */
    public static MtopResponse syncRequestMtop(IAccount account, JSONObject json, boolean needAddEcodeSession, boolean isDualSite) {
        MtopBuilder build = build(account, json, sTTID, needAddEcodeSession);
        if (isDualSite) {
            build.setCustomDomain(MTOP_DOMAIN_ALIBABA, null, null);
        }
        //对listener进行外层包装
        addListener(build, null);
        return build.syncRequest();
    }

    /**
     * The builder gets the wrapper returned by MonitorMtopService.genMonitorListener rather than
     * the caller's listener, so results reach the caller through that wrapper.
     */
    public static void addListener(@NonNull MtopBuilder build, IRemoteBaseListener listener) {
        if (null == build) {
            return;
        }
        build.addListener(MonitorMtopService.genMonitorListener(build, listener));
    }

    /**
     * Turns the json description into an MtopRequest, then hands it to the private build and
     * applies the protocol, Wua, method and timeout flags on the resulting builder.
     */
    public static MtopBuilder build(IAccount account, JSONObject json, String ttid, boolean needAddEcodeSession) {
        MtopRequest request = new MtopRequest();
        request.setApiName(json.optString("api"));
        // Ecode is on only when the value is the string "1"; needAddEcodeSession can still force
        // it on in the private build.
        request.setNeedEcode(StringUtils.equals(json.optString("ecode"), "1"));

        // With no param a fresh object is used; otherwise the nested object from json is written
        // in place, so the caller's json also gains versionCode, language, sid and timeZone.
        JSONObject param = json.optJSONObject("param");
        if (param == null) {
            param = new JSONObject();
        }
        try {
            // The version code string is parsed to an int; if parsing fails the exception is
            // printed and versionCode is left out.
            param.put("versionCode", Integer.parseInt(CoreApiImpl.getInstance().getConfigImpl().getVersionCodeEx()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sid = "";
        if (account != null) {
            sid = account.getMtopSid();
        }

        // A session is requested only when the account supplies a non-blank Mtop sid.
        request.setNeedSession(StringUtils.isNotBlank(sid));
        try {
            ILanguage languageImpl = CoreApiImpl.getInstance().getLanguageImpl();
            if (languageImpl != null && languageImpl.isSupportSwitchLang(account)) {
                // Language is added only when a language implementation exists and supports
                // switching for this account.
                param.put("language", languageImpl.getAccountLang(account));
            }

            param.put("sid", sid);
            param.put("timeZone", TimeZone.getDefault().getID());
        } catch (JSONException e) {
            LogUtil.e(sTAG, e.getMessage(), e, new Object[0]);
        }
        request.setData(param.toString());
        // A missing or blank v becomes the version "*".
        request.setVersion(StringUtils.isBlank(json.optString("v")) ? "*" : json.optString("v"));
        // With a null account the user id becomes "0", which is not null, so setUserInfo("0")
        // runs; the long overloads pass null for 0 instead.
        MtopBuilder build = build(String.valueOf(account != null ? account.getUserId() : 0), null, request, ttid, needAddEcodeSession);
        addMtopTrafficMonitor(build);
        if (StringUtils.equals(json.optString("isHttps"), "1")) {
            build.protocol(ProtocolEnum.HTTPSECURE);
        }
        if (StringUtils.equals(json.optString("isSec"), "1")) {
            build.useWua();
        }

        if (StringUtils.equals(json.optString("post"), "1")) {
            build.reqMethod(MethodEnum.POST);
        }

        // A missing or non-positive timer keeps the SDK's timeout; timer 5000 sets a 5000 ms
        // connection timeout.
        if (json.optInt("timer", -1) > 0) {
            build.setConnectionTimeoutMilliSecond(json.optInt("timer", -1));
        }

        return build;
    }

    /**
     * Header value is the numeric QN_MTOP module value turned into a string.
     */
    public static void addMtopTrafficMonitor(MtopBuilder mtopBuilder) {
        Map<String, String> headers = new HashMap<>();
        String trafficStat = String.valueOf(TrafficConstants.TrafficModule.QN_MTOP.getValue());
        headers.put("x-traffic-stat", trafficStat);
        mtopBuilder.headers(headers);
    }

    /**
     * Returns null for an empty stat so the caller can skip adding headers.
     */
    private static Map<String, String> genMtopTrafficMonitorHeader(String trafficStat) {
        if (StringUtils.isEmpty(trafficStat)) {
            return null;
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("x-traffic-stat", trafficStat);
        return headers;
    }

    /**
     * Central builder reached by every request path except buildByDataObj; it only logs the user
     * id and builds, and never sends.
     */
    private static MtopBuilder build(String userId, Context context, MtopRequest request, String ttid, boolean needAddEcodeSession) {
        LogUtil.d("MTOP", "wrapper build request:" + userId);
        // needAddEcodeSession can only turn ecode on; a false value keeps whatever the request
        // already had.
        if (needAddEcodeSession && request != null) {
            request.setNeedEcode(true);
        }
        MtopBusiness build = MtopBusiness.build(instance(context), request, ttid);

        build.enableZstd(true);
        if (userId != null) {
            build.setUserInfo(userId);
        }

        addMtopTrafficMonitor(build);
        return build;
    }

    public static void registerSessionInfo(String sid, String userId) {
        Mtop instance = instance();
        LogUtil.d("mtop", "registerSessionInfo as default: " + userId);
        instance.registerSessionInfo(sid, userId);
    }

    /**
     * With a null account nothing is registered and the instance is returned. Accounts flagged
     * survive-online-force also become the default session; every non-null account gets a
     * multi-account session keyed by its user id.
     */
    public static Mtop registerSessionInfo(String sid, IAccount iAccount) {
        Mtop instance = instance();
        if (iAccount == null) {
            LogUtil.e("mtop", "registerSessionInfo failed, IAccount is null.");
            return instance;
        }

        boolean mainAccount = iAccount.isAccountSurviveOnlineForce();
        String mainUserId = String.valueOf(iAccount.getUserId());
        if (mainAccount) {
            LogUtil.d("mtop", "registerSessionInfo as default: " + mainUserId);
            instance.registerSessionInfo(sid, mainUserId);
        }

        return instance().registerMultiAccountSession(mainUserId, sid, mainUserId);
    }

    /**
     * Plugin variant reading a fastjson description, with the parameters under dataKey instead of
     * "param", and an optional Orange-routed domain.
     */
    public static void asyncRequestMtop4Plugin(com.alibaba.fastjson.JSONObject apiInfoJson, IAccount iAccount,
                                               IRemoteBaseListener baseListener, String trafficStat, String dataKey) {
        MtopRequest request = new MtopRequest();
        // 设置api
        request.setApiName(apiInfoJson.getString("api"));
        // 设置是否需要ecode
        request.setNeedEcode(StringUtils.equals(apiInfoJson.getString("ecode"), "1"));
        // 设置参数 以及 session
        com.alibaba.fastjson.JSONObject param = apiInfoJson.getJSONObject(dataKey);
        // If either the parameters or the account are missing, no sid, language, timezone or
        // version code is added and no request data is set at all.
        if (param != null && iAccount != null) {
            boolean needSession = StringUtils.isNotBlank(iAccount.getMtopSid());
            request.setNeedSession(needSession);
            LogUtil.d(sTAG, "mtop sid present:" + needSession);
            param.put("sid", iAccount.getMtopSid());
            try {
                ILanguage languageImpl = CoreApiImpl.getInstance().getLanguageImpl();
                if (languageImpl != null && languageImpl.isSupportSwitchLang(iAccount)) {
                    param.put("language", languageImpl.getAccountLang(iAccount));
                }
                param.put("timeZone", TimeZone.getDefault().getID());
                // Stored as the raw string here, whereas build(IAccount, ...) stores a parsed int.
                param.put("versionCode", CoreApiImpl.getInstance().getConfigImpl().getVersionCodeEx());
            } catch (Exception e) {
                e.printStackTrace();
            }
            request.setData(param.toString());
        }

        // 设置版本
        request.setVersion(StringUtils.isBlank(apiInfoJson.getString("v")) ? "*" : apiInfoJson.getString("v"));

        //接入流量监控
        MtopBuilder mtopBuilder = buildForAutoLogin(iAccount != null ? iAccount.getUserId() : 0, request);

        // 判断是否开启安全模式
        if (StringUtils.equals(apiInfoJson.getString("isHttps"), "1")) {
            mtopBuilder.protocol(ProtocolEnum.HTTPSECURE);
        }
        // Wua is used only when isSec is exactly "1".
        boolean sec = StringUtils.equals(apiInfoJson.getString("isSec"), "1");
        if (sec) {
            mtopBuilder.useWua();
        }

        // 设置请求方式，get还是post
        if (StringUtils.equals(apiInfoJson.getString("post"), "1")) {
            mtopBuilder.reqMethod(MethodEnum.POST);
        }

        // 设置超时时间
        if (apiInfoJson.getIntValue("timer") > 0) {
            // fastjson's getIntValue yields 0 for a missing key, so only a positive timer reaches
            // this call.
            mtopBuilder.setConnectionTimeoutMilliSecond(apiInfoJson.getIntValue("timer"));
        }

        //接入流量监控
        Map<String, String> mtopHeader = genMtopTrafficMonitorHeader(trafficStat);
        // buildForAutoLogin already set the QN_MTOP header; the caller's trafficStat goes in as
        // another header map, and an empty stat adds nothing.
        if (mtopHeader != null) {
            mtopBuilder.headers(mtopHeader);
        }

        // A dataType containing "originaljson" selects ORIGINALJSON, exactly "json" selects JSON,
        // and any other value keeps the builder's default.
        if (apiInfoJson.containsKey("dataType")) {
            String dataType = apiInfoJson.getString("dataType");
            if (dataType != null && dataType.contains("originaljson")) {
                mtopBuilder.setJsonType(JsonTypeEnum.ORIGINALJSON);
            } else if ("json".equals(dataType)) {
                mtopBuilder.setJsonType(JsonTypeEnum.JSON);
            }
        }

        String api = apiInfoJson.getString("api");
        String domain = getOrangeDomain(api);

        // A custom domain is set only when both the api name and the resolved domain are
        // non-empty.
        if (!TextUtils.isEmpty(api) && !TextUtils.isEmpty(domain)) {
            mtopBuilder.setCustomDomain(domain, null, null);
        }

        // The listener is attached last, after every builder setting, right before the async send.
        addListener(mtopBuilder, baseListener);
        mtopBuilder.asyncRequest();
    }

    public static String getOrangeDomain(String api) {
        // Daily and prerelease environments ignore Orange and the cache and use only the default
        // pattern rule.
        if (CoreApiImpl.getInstance().getConfigImpl().isDailyEnv() || CoreApiImpl.getInstance().getConfigImpl().isPrereleaseEnv()) {
            return getDomainByDefaultRule(api);
        }

        if (StringUtils.isEmpty(api)) {
            return null;
        }

        // Without route configs the default rule decides.
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(ORANGE_ROUTER_RULE_SPACE_NAME);
        if (configs != null && configs.size() > 0) {
            // A cached domain is returned before the rules are scanned again.
            String cacheDomain = mUrlDomainCache.get(api);
            if (!StringUtils.isEmpty(cacheDomain)) {
                return cacheDomain;
            }
            String ret = null;
            // "order" lists domains separated by commas, and each domain's own key holds
            // comma-separated regexes. With order "a.com,b.com" and a.com set to "mtop\.x\..*",
            // the api "mtop.x.get" resolves to "a.com", which is then cached. The first domain in
            // order with a full match wins.
            if (configs.size() > 0 && configs.containsKey("order")) {
                String orders = configs.get("order");
                if (StringUtils.isEmpty(orders)) {
                    return getDomainByDefaultRule(api);
                }

                boolean flag = false;
                String[] domains = orders.split(",");
                for (String domain : domains) {
                    String apis = configs.get(domain);
                    if (apis != null) {
                        String[] split = apis.split(",");
                        for (String pattern : split) {
                            Matcher matcher = Pattern.compile(pattern).matcher(api);
                            if (matcher.matches()) {
                                ret = domain;
                                mUrlDomainCache.put(api, domain);
                                flag = true;
                                break;
                            }
                        }
                        if (flag) {
                            break;
                        }
                    }
                }
            }

            // When no rule matched, the default pattern rule picks the domain.
            if (!StringUtils.isEmpty(ret)) {
                return ret;
            } else if (!StringUtils.isEmpty(cacheDomain)) {
                return cacheDomain;
            } else {
                return getDomainByDefaultRule(api);
            }
        }
        return getDomainByDefaultRule(api);
    }

    private static String getDomainByDefaultRule(String api) {
        if (patternIntlUs.matcher(api).matches()) {
            return MTOP_DOMAIN_ALIBABA_US;
        }
        return MTOP_DOMAIN_ALIBABA;
    }

    @Override
    public void onConfigUpdate(String namespace) {
        // Any namespace update clears the whole cache, so the next lookup scans the rules again.
        mUrlDomainCache.clear();
    }

    /**
     * Adapter that routes success, error and system error into onFinish. The three callbacks are
     * final, so subclasses implement one method, and the parsed BaseOutDo passed on success is
     * dropped.
     */
    public static abstract class SimpleMTOPlistener implements IRemoteBaseListener {

        @Override
        public final void onSuccess(final int requestCode,
                                    final MtopResponse response,
                                    final BaseOutDo result,
                                    final Object context) {
            onFinish(requestCode, response, context);
        }

        @Override
        public final void onError(final int requestCode,
                                  final MtopResponse response,
                                  final Object context) {
            onFinish(requestCode, response, context);
        }

        @Override
        public final void onSystemError(final int requestCode,
                                        final MtopResponse response,
                                        final Object context) {
            onFinish(requestCode, response, context);
        }

        public abstract void onFinish(final int requestCode,
                                      final MtopResponse response,
                                      final Object context);
    }
}
