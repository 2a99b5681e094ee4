/*
 * Decides how embedded web pages treat a URL by matching it against regular expressions: whether
 * it is a trusted in-house page, a third-party or third-party payment page, a page whose
 * target-blank handling is forbidden, or a page that switches network handling. Each pattern
 * starts as a built-in default chosen by app type and can be replaced at runtime by a JSON
 * document from the OrangeConfig namespace. That document is read once when init runs on a
 * background queue and again on every update. handleConfig only stores new strings and nulls the
 * compiled Pattern, so each check compiles lazily on its next call. The same document also
 * supplies a pre-connect domain list, a pre-connect blacklist and the schemes allowed for external
 * jumps, and a process-wide flag can turn domain checks off.
 */
package android.alibaba.support.hybird.domain;

import android.alibaba.support.util.LogUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;

public class H5DomainControl {
    public static final String TAG = "H5DomainControl";

    /**
     * The OrangeConfig namespace that initConfig reads and listens to, and that the listener
     * compares incoming updates against.
     */
    private static final String NAME_SPACE = "H5DomainControl";

    private static final String KEY_ALI_DOMAIN = "aliDomain";

    private static final String KEY_THIRD_PARTY_DOMAIN = "thirdPartyDomain";

    private static final String KEY_THIRD_PARTY_PAYMENT_DOMAIN = "thirdPartyPaymentDomain";

    /**
     * JSON key in the config whose pattern drives isTargetBlankForbidDomain; the key text differs
     * from the constant's name, so search by the string when matching config to code.
     */
    private static final String KEY_DISABLE_URL_INTERCEPT_DOMAIN =
            "TargetBlankForbidDomain";

    private static final String KEY_SWITCH_ALI_NETWORK_PAGE = "switchAliNetworkPage";

    private static final String KEY_HYBRID_PRE_BUILD_CONNECT_DOMAIN =
            "hybridPreBuildConnectDomain";

    private static final String KEY_HYBRID_PRE_BUILD_CONNECT_BLACK_DOMAIN =
            "hybridPreBuildConnectBlackDomain";

    /**
     * All domain patterns share one shape. For a listed host H, "([^/\\?#]+\.)*" allows any number
     * of subdomain labels before H. "([?#/].*)?" requires H to end the authority, and the scheme
     * is optional. So "//a.b.H/p?q" matches, but "//H.x" and "//aH" do not.
     */
    private static final String DEFAULT_DISABLE_URL_INTERCEPT_DOMAIN_PATTERN =
            "^((https?:)?\\/\\/([^/\\\\?#]+\\.)*((ai\\.alimebot\\.alibaba)\\.com)([?#/].*)?)$";

    /**
     * JSON array text, not a regex, parsed by getPreBuildConnectDomains when the config gives no
     * list; the org.json tokenizer accepts its single quotes.
     */
    private static final String DEFAULT_HYBRID_PRE_BUILD_CONNECT_DOMAIN =
            "['s.alicdn.com']";

    private static final String SELLER_DEFAULT_SWITCH_ALI_NETWORK_PAGE_PATTERN =
            "^((https?:)?\\/\\/([^/\\\\?#]+\\.)*(air\\.alibaba\\.com)([?#/].*)?)$";
    private static final String ACCIO_DEFAULT_SWITCH_ALI_NETWORK_PAGE_PATTERN =
            "^((https?:)?\\/\\/([^/\\\\?#]+\\.)*(accio\\.com)([?#/].*)?)$";
    private static final String DEFAULT_SWITCH_ALI_NETWORK_PAGE_PATTERN =
            "^((https?:)?\\/\\/([^/\\\\?#]+\\.)*(sale\\.alibaba\\.com)([?#/].*)?)$";
    private static final String DEFAULT_THIRD_PARTY_DOMAIN_PATTERN =
            SourcingBase.getInstance().getRuntimeContext().isAccioApp() ? "^(https?:)?/+(?:[?#/].*)?$" :
                    "^((https?:)?\\/\\/([^/\\\\?#]+\\.)*((5317wan|guahao|wrating|alipayobjects|(hft|\\w+app)\\.evergrande|jmt\\.wxcsgd|mpay\\.cx580|mt\\.locojoy|cpa1\\.locojoy|miiee|imaijia|taobao\\.hk515|a2s\\.mlt01|antfortune|cyouhui|aigou1688|wshang|jiyoujia|guoguo-app|alicar\\.api\\.qcds|rp-h5\\.xiaojukeji|wuxianhaibao|haibaoyl|dashi-img\\.b0\\.upaiyun|tmshare123|tbshare123|m\\.xiwanglife|m\\.10010|www\\.yinyangsiji|10101111|njibhu|nghmesc|dongting|ali-jk|e22a|b0wr|b1za|b1wr|b1wv|b1ww|b1yp|b1yq|b1yr|qqwewew|sdfscx|tyututy|nnjioko|xdrcftv|yukhj|zmnxbc|qazdsa|chuxingyuyue|alizhaopin|asczwa|aliplus|tiaolm|xiaoly|youtube|officeapps\\.live|businessinsider|digitaltrends|finchannel|industryinsight-magazine|strategyr|electronicsweekly|bhg|wwd|fashionbeans|wecosmoprof|secured-by-ingenico|euromonitor|stylecaster|autonews|ecnmag|electropages|telecomstechnews|indiatimes|plasticsnews|rubbernews|telecoms|globalbizcircle|marketresearch|apparelmag|furnituretoday|stitchfix|equipmentworld|beveragedaily|bevsource|packworld|packagingstrategies|energylivenews|theeverygirl|engineering|designboom|technavio|housebeautiful|techcrunch|aliyuncs|westernunion|gcsip|trustly|sofort|payu|adyen|metrobankdirect|rcbconlinebanking|unionbankph|bangkokbank|krungsriepayment|ktbnetbank|grab|digitalexpo|freightos|shopify|myshopify|cardinalcommerce|ebay|finicity|xinzhibang168|eventpack|paypal|alibabacocreate)\\.com|air\\.alibaba\\.com\\/apps\\/alimsc\\/mobile-cashier-v2\\/3d-post\\.html|(girogate|girogate|giropay|girogate|r\\.girogate|r2\\.girogate|r3\\.girogate)\\.de|(f2rq3|f2rq3-c)\\.app\\.goo\\.gl|(newelectronics|packagingnews)\\.co\\.uk|trends\\.jewelry|(h5\\.edaijia|beta\\.library\\.sh|web\\.chelaile\\.net|app3\\.shmzj\\.gov|bsfw\\.qingdao\\.gov|www\\.hzpolice\\.gov|www\\.sxgajj\\.gov|service\\.zjzwfw\\.gov|people\\.com|hbjg\\.premier-tech|gsactivity\\.diditaxi\\.com|www\\.net|ban-ma|sm)\\.cn|(aliplay|ali\\.hk515|h\\.online-metrix)\\.net|tmall\\.pp\\.cc|fxm\\.so|sao\\.so\\/t|(taobao|consumerreports)\\.org|whowhatwear\\.com\\.au|kabbage\\.io|(cbp|P65Warnings\\.ca|caexpo)\\.gov|europa\\.eu|przelewy24\\.pl|(girogate|bancontact\\.girogate)\\.be|(bpi\\.com|dragonpay|metrobank\\.com)\\.ph|scb\\.co\\.th|onlinepayment\\.com\\.my|shangzhibo\\.tv|((ordercs|h5-openapi)\\.ele|ordercs\\.beta\\.elenet|sjtm|tmxz)\\.me|login\\.sina\\.com\\.cn\\/sso\\/login\\.php)([?#/].*)?)$";
    /**
     * The condition is inverted relative to the constant above, so the long list is used when
     * isAccioApp is false and the host-less pattern when it is true.
     */
    private static final String DEFAULT_THIRD_PARTY_PAYMENT_DOMAIN_PATTERN =
            !SourcingBase.getInstance().getRuntimeContext().isAccioApp() ?

                    "^((https?:)?\\/\\/([^/\\\\?#]+\\.)*((trustly|sofort|payu|adyen|metrobankdirect|rcbconlinebanking|unionbankph|bangkokbank|ktbnetbank|grab|krungsriepayment|cardinalcommerce)\\.com|air\\.alibaba\\.com\\/apps\\/alimsc\\/mobile-cashier-v2\\/3d-post\\.html|(girogate|girogate|giropay|girogate|r\\.girogate|r2\\.girogate|r3\\.girogate)\\.de|przelewy24\\.pl|(girogate|bancontact\\.girogate)\\.be|(bpi\\.com|dragonpay|metrobank\\.com)\\.ph|onlinepayment\\.com\\.my|scb\\.co\\.th)([?#/].*)?)$"
                    : "^(https?:)?/+(?:[?#/].*)?$";

    private static final String DEFAULT_ALI_DOMAIN_PATTERN =
            "^(https?:)?\\/\\/(([^/\\\\?#]+\\.)*((taobao|tmall|juhuasuan|xiami|amap|taobaocdn|alipay|etao|alibaba|aliyun|alimama|weibo|tanx|laiwang|alicdn|mmstat|yunos|alibaba-inc|alitrip|aliloan|kanbox|wirlesshare|dingtalk|alimei|cnzz|kuaidadi|autonavi|m\\.yintai|polyinno|spdyidea|h5util|h5tool|5945i|miaostreet|1688|cainiao|taohua|m\\.dfkhgj|m\\.edcdfg|liangxinyao|taopiaopiao|fliggy|feizhu|mashangfangxin|youku|im\\.alisoft|aliexpress|baba-blog|accio)\\.com|(tb|tbcdn|weibo|mashort|mybank|ba\\.ugame\\.uc|game\\.uc|feizhu|xiaoman)\\.cn|(fastidea|juzone)\\.(me|cc)|lwurl\\.to|(taobao|alipay|cnzz|fliggy|feizhu)\\.net|tdd\\.la|yao\\.95095\\.com|(tmall|alipay|fliggy)\\.hk|ahd\\.so|atb\\.so|mshare\\.cc|juhs\\.me|xianyu\\.mobi|ynuf\\.aliapp\\.org)([?#/].*)?)$";
    /**
     * Each String/Pattern pair below works the same way: the String holds the active regex source,
     * and a null Pattern means "compile from the String on next use". handleConfig replaces the
     * String and nulls the Pattern; the check methods fill both lazily. Only this first pair is
     * read and written under the instance lock.
     */
    private String mDomainPatternStr = null;
    private Pattern mDomainPattern = null;

    private String mThirdPartyDomainPatternStr = null;
    private Pattern mThirdPartyDomainPattern = null;

    private String mThirdPartyPaymentDomainPatternStr = null;
    private Pattern mThirdPartyPaymentDomainPattern = null;

    private String mDisableUrlInterceptDomainPatternStr = null;
    private Pattern mDisableUrlInterceptDomainPattern = null;

    private String mSwitchAliNetworkPagePatternStr = null;
    private Pattern mSwitchAliNetworkPagePattern = null;

    // hybrid pre build connection domains
    private String mPreBuildConnectDomains = null;
    /**
     * Raw type; it holds the Strings parsed from mPreBuildConnectDomains, and null means
     * getPreBuildConnectDomains must reparse.
     */
    private CopyOnWriteArrayList mPreBuildConnectDomainList = null;
    // hybrid pre build connection black domains
    private String mPreBuildConnectBlackDomains = null;
    /**
     * Parsed eagerly in handleConfig, so, unlike the other lists, it stays null until the config
     * supplies a value; no default exists.
     */
    private CopyOnWriteArrayList<String> mPreBuildConnectBlackDomainList = null;

    private static final String KEY_EXTERNAL_JUMP_SCHEMES = "externalJumpSchemes";
    /**
     * Schemes allowed by isExternalJumpAllowed; null until config supplies them, which makes every
     * external jump disallowed.
     */
    private CopyOnWriteArrayList<String> mExternalJumpSchemes = null;

    /**
     * Global switch flipped by disableDomainCheck/enableDomainCheck. When false, isTrustedUrl and
     * isSwitchAliNetworkPage answer true and isTargetBlankForbidDomain answers false without
     * matching.
     */
    private boolean isEnableDomainCheck = true;

    /**
     * Buyer is tested before Accio, and any app that is neither falls through to the seller
     * default. The result is read only when the pattern string is still empty at first compile.
     */
    private String getDefaultSwitchAliNetworkPagePatternStr() {
        if(SourcingBase.getInstance().getRuntimeContext().isBuyerApp()) {
            return DEFAULT_SWITCH_ALI_NETWORK_PAGE_PATTERN;
        } else if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {
            return ACCIO_DEFAULT_SWITCH_ALI_NETWORK_PAGE_PATTERN;
        } else {
            return SELLER_DEFAULT_SWITCH_ALI_NETWORK_PAGE_PATTERN;
        }
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile H5DomainControl mInstance = null;

    private H5DomainControl() {
    }

    public static H5DomainControl getInstance() {
        if (mInstance == null) {
            synchronized (H5DomainControl.class) {
                if (mInstance == null) {
                    mInstance = new H5DomainControl();
                }
            }
        }
        return mInstance;
    }

    /**
     * Applies one config document. Each key is handled independently: a missing or empty value
     * keeps the current setting, so config can override but never reset a pattern back to its
     * default. Any unexpected exception is caught and logged by the outer try.
     */
    private void handleConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            String message = "Config is null";
            LogUtil.i(TAG, message);
            return;
        }
        JSONObject object = null;
        try {
            try {
                // Doubles every backslash before parsing so regex escapes survive JSON unescaping:
                // config text a\.com becomes a\\.com, which the parser turns back into a\.com.
                // Without this, fastjson would reject or alter sequences like \. and \/.
                config = config.replaceAll("\\\\", "\\\\\\\\");
                object = JSON.parseObject(config);
            } catch (Exception e) {
                String message = "config syntax is error";
                LogUtil.i(TAG, message);
            }
            if (object == null) {
                return;
            }
            final String domain = object.getString(KEY_ALI_DOMAIN);
            final String thirdPartyDomain = object.getString(KEY_THIRD_PARTY_DOMAIN);
            final String thirdPartyPaymentDomain = object.getString(KEY_THIRD_PARTY_PAYMENT_DOMAIN);
            final String disableUrlInterceptDomain =
                    object.getString(KEY_DISABLE_URL_INTERCEPT_DOMAIN);
            final String switchAliNetworkPage = object.getString(KEY_SWITCH_ALI_NETWORK_PAGE);
            final String preBuildConnectDomains =
                    object.getString(KEY_HYBRID_PRE_BUILD_CONNECT_DOMAIN);
            final String preBuildConnectBlackDomains =
                    object.getString(KEY_HYBRID_PRE_BUILD_CONNECT_BLACK_DOMAIN);
            final String externalJumpSchemes =
                    object.getString(KEY_EXTERNAL_JUMP_SCHEMES);
            String message;
            if (!TextUtils.isEmpty(domain)) {
                message = "update aliDomain from orange: " + domain;
                LogUtil.i(TAG, message);

                // Written under the same lock isTrustedUrl uses, so a check never sees the new
                // string paired with the old compiled pattern.
                synchronized (this) {
                    mDomainPatternStr = domain;
                    mDomainPattern = null;
                }
            }
            if (!TextUtils.isEmpty(thirdPartyDomain)) {
                message = "update thirdPartyDomain from orange: " + thirdPartyDomain;
                LogUtil.i(TAG, message);

                mThirdPartyDomainPatternStr = thirdPartyDomain;
                mThirdPartyDomainPattern = null;
            }
            if (!TextUtils.isEmpty(thirdPartyPaymentDomain)) {
                message = "update thirdPartyPaymentDomain from orange: " + thirdPartyPaymentDomain;
                LogUtil.i(TAG, message);

                mThirdPartyPaymentDomainPatternStr = thirdPartyPaymentDomain;
                mThirdPartyPaymentDomainPattern = null;
            }
            if (!TextUtils.isEmpty(disableUrlInterceptDomain)) {
                message =
                        "update disableUrlInterceptDomain from orange: " + disableUrlInterceptDomain;
                LogUtil.i(TAG, message);

                mDisableUrlInterceptDomainPatternStr = disableUrlInterceptDomain;
                mDisableUrlInterceptDomainPattern = null;
            }
            if (!TextUtils.isEmpty(switchAliNetworkPage)) {
                message = "update switchAliNetworkPage from orange: " + switchAliNetworkPage;
                LogUtil.i(TAG, message);
                mSwitchAliNetworkPagePatternStr = switchAliNetworkPage;
                mSwitchAliNetworkPagePattern = null;
            }
            if (!TextUtils.isEmpty(preBuildConnectDomains)) {
                message = "update preBuildConnectDomains from orange: " + preBuildConnectDomains;
                LogUtil.i(TAG, message);
                mPreBuildConnectDomains = preBuildConnectDomains;
                // Nulling the list makes the next getPreBuildConnectDomains call reparse the new
                // string.
                mPreBuildConnectDomainList = null;
            }
            if (!TextUtils.isEmpty(preBuildConnectBlackDomains)) {
                message = "update mPreBuildConnectBlackDomains from orange: " + preBuildConnectBlackDomains;
                LogUtil.i(TAG, message);
                mPreBuildConnectBlackDomains = preBuildConnectBlackDomains;
                // If the new text is not a valid JSON array, the parser returns null and the
                // blacklist is cleared, so isInPreBuildConnectBlackDomainList answers false for
                // every URL.
                mPreBuildConnectBlackDomainList = parsePreBuildConnectBlackDomainList(preBuildConnectBlackDomains);
            }
            if (!TextUtils.isEmpty(externalJumpSchemes)) {
                message = "update externalJumpSchemes from orange: " + externalJumpSchemes;
                LogUtil.i(TAG, message);
                // A malformed value likewise replaces the previous schemes with null, which
                // disallows every external jump.
                mExternalJumpSchemes = parseExternalJumpSchemes(externalJumpSchemes);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * Registers the listener before applying the current value, so an update arriving in between
     * is also handled; updates for other namespaces are ignored.
     */
    private void initConfig() {

        String orangeUrl = OrangeConfig.getInstance().getCustomConfig(NAME_SPACE, "");
        OConfigListener ConfigListener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> changes) {
                if (TextUtils.equals(NAME_SPACE, namespace)) {
                    final String config =
                            OrangeConfig.getInstance().getCustomConfig(namespace, "");
                    handleConfig(config);
                }
            }
        };
        OrangeConfig.getInstance().registerListener(new String[]{NAME_SPACE}, ConfigListener,
                false);

        handleConfig(orangeUrl);
    }

    /**
     * Returns true only in debug-or-hook builds of the buyer or seller app, and only if a debug
     * helper class is found by name and its isEnableH5Host reports true. Reflection keeps this
     * class free of a compile-time dependency on that helper; a missing class or method leaves the
     * result false.
     */
    private boolean isEnableH5Host() {
        final boolean isBuild = SourcingBase.getInstance().getRuntimeContext().isDebugOrHook();
        if (!isBuild) {
            return false;
        }

        String clazzName = "";
        boolean enable = false;
        if (SourcingBase.getInstance().getRuntimeContext().isBuyerApp()) {
            clazzName = "com.alibaba.debug.webview.switchpre.H5HostControl";
        } else if (SourcingBase.getInstance().getRuntimeContext().isSellerApp()) {
            clazzName = "com.alibaba.icbu.supplier.debug.h5.switchpre.H5HostControl";
        }

        if (TextUtils.isEmpty(clazzName)) {
            return false;
        }

        try {
            Class<?> clazz = Class.forName(clazzName);
            Object object = clazz.getMethod("getInstance").invoke(null);
            enable = (boolean) clazz.getMethod("isEnableH5Host").invoke(object);
            if (enable) {
                LogUtil.d(TAG, "H5 Host is enabled.");
            } else {
                LogUtil.d(TAG, "H5 Host is disabled.");
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            // do nothing
        }
        return enable;
    }

    /**
     * Turns a JSON array text such as ["tel","*"] into a list, dropping empty entries. On empty
     * input or a parse error it returns null rather than an empty list.
     */
    private CopyOnWriteArrayList<String> parseExternalJumpSchemes(String externalJumpSchemesStr) {
        if (TextUtils.isEmpty(externalJumpSchemesStr)) {
            return null;
        }
        try {
            CopyOnWriteArrayList<String> schemeList = new CopyOnWriteArrayList<>();
            JSONArray jsonArray = new JSONArray(externalJumpSchemesStr);
            for (int index = 0; index < jsonArray.length(); index++) {
                String scheme = jsonArray.getString(index);
                if (!TextUtils.isEmpty(scheme)) {
                    schemeList.add(scheme);
                }
            }
            return schemeList;
        } catch (Exception e) {
            LogUtil.e(TAG, "parseExternalJumpSchemes error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Same parsing as parseExternalJumpSchemes, but errors are only printed, not logged through
     * LogUtil.
     */
    private CopyOnWriteArrayList<String> parsePreBuildConnectBlackDomainList(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            CopyOnWriteArrayList<String> domainList = new CopyOnWriteArrayList<String>();

            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int index = 0; index < jsonArray.length(); index++) {
                String domain = jsonArray.getString(index);
                if (!TextUtils.isEmpty(domain)) {
                    domainList.add(domain);
                }
            }
            return domainList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the list lazily, falling back to the built-in default when no config string exists.
     * If parsing fails, the field stays null, the method returns null, and the next call tries
     * again. Callers get the shared list instance itself.
     */
    public List<String> getPreBuildConnectDomains() {
        if (mPreBuildConnectDomainList == null) {
            try {
                if (TextUtils.isEmpty(mPreBuildConnectDomains)) {
                    mPreBuildConnectDomains = DEFAULT_HYBRID_PRE_BUILD_CONNECT_DOMAIN;
                }
                CopyOnWriteArrayList<String> domainList = new CopyOnWriteArrayList<String>();

                JSONArray jsonArray = new JSONArray(mPreBuildConnectDomains);
                for (int index = 0; index < jsonArray.length(); index++) {
                    String domain = jsonArray.getString(index);
                    if (!TextUtils.isEmpty(domain)) {
                        domainList.add(domain);
                    }
                }
                mPreBuildConnectDomainList = domainList;
                LogUtil.i(TAG, "getPreBuildConnectDomains, " + mPreBuildConnectDomains);
            } catch (Exception e) {
                LogUtil.i(TAG, "[getPreBuildConnectDomains] error");
            }
        }
        return mPreBuildConnectDomainList;
    }

    /**
     * Config loading runs on the default async queue so callers are not blocked; checks made
     * before it finishes use the built-in defaults.
     */
    public void init() {
        Async.on(() -> {
            initConfig();
            return null;
        }).fire(Queues.obtainDefaultQueue());
    }

    /**
     * A "*" entry allows any non-empty scheme. Otherwise the comparison ignores case on both
     * sides, so with ["Tel"] a scheme of "tel" returns true and "sms" returns false.
     */
    public boolean isExternalJumpAllowed(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        if (mExternalJumpSchemes == null || mExternalJumpSchemes.isEmpty()) {
            return false;
        }
        if (mExternalJumpSchemes != null && mExternalJumpSchemes.contains("*")) {
            return true;
        }
        String lowerCaseScheme = scheme.toLowerCase();
        for (String s : mExternalJumpSchemes) {
            if (lowerCaseScheme.equals(s.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public boolean isInPreBuildConnectBlackDomainList(final String url) {
        if (mPreBuildConnectBlackDomainList == null || mPreBuildConnectBlackDomainList.size() <= 0) {
            return false;
        }
        String tmp =
            mPreBuildConnectBlackDomainList.stream().filter(blackUrl -> {
                if (TextUtils.isEmpty(blackUrl)) {
                    return false;
                }
                return url.endsWith(blackUrl);
            }).findFirst().orElse(null);
        if (tmp != null) {
            return true;
        }
        return false;
    }

    /**
     * The debug host switch wins over everything, then a disabled domain check also answers true;
     * only after that is the URL matched. If compilation fails, the pattern stays null, the method
     * returns false, and it recompiles on the next call.
     */
    public boolean isSwitchAliNetworkPage(String url) {
        if (isEnableH5Host()) {
            return true;
        }
        if (!isEnableDomainCheck) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (mSwitchAliNetworkPagePattern == null) {
            try {
                if (TextUtils.isEmpty(mSwitchAliNetworkPagePatternStr)) {
                    mSwitchAliNetworkPagePatternStr = getDefaultSwitchAliNetworkPagePatternStr();
                }

                mSwitchAliNetworkPagePattern =
                        Pattern.compile(mSwitchAliNetworkPagePatternStr, Pattern.CASE_INSENSITIVE);

                String message = "compile pattern mSwitchAliNetworkPagePatternStr rule, "
                        + mSwitchAliNetworkPagePatternStr;
                LogUtil.i(TAG, message);
            } catch (PatternSyntaxException e) {
                String message = "PatternSyntaxException pattern:" + e.getMessage();
                LogUtil.i(TAG, message);
            }
        }

        try {
            if (mSwitchAliNetworkPagePattern != null) {
                return mSwitchAliNetworkPagePattern.matcher(url).matches();
            }
        } catch (Exception e) {
            // do nothing
        }
        return false;
    }

    /**
     * Polarity is the reverse of isTrustedUrl: with domain checks disabled, no URL is treated as
     * forbidden.
     */
    public boolean isTargetBlankForbidDomain(String url) {
        if (!isEnableDomainCheck) {
            return false;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (mDisableUrlInterceptDomainPattern == null) {
            try {
                if (TextUtils.isEmpty(mDisableUrlInterceptDomainPatternStr)) {
                    mDisableUrlInterceptDomainPatternStr =
                            DEFAULT_DISABLE_URL_INTERCEPT_DOMAIN_PATTERN;
                }

                mDisableUrlInterceptDomainPattern = Pattern
                        .compile(mDisableUrlInterceptDomainPatternStr, Pattern.CASE_INSENSITIVE);

                String message = "compile pattern mDisableUrlInterceptDomainPattern rule, "
                        + mDisableUrlInterceptDomainPatternStr;
                LogUtil.i(TAG, message);
            } catch (PatternSyntaxException e) {
                String message = "PatternSyntaxException pattern:" + e.getMessage();
                LogUtil.i(TAG, message);
            }
        }

        try {
            if (mDisableUrlInterceptDomainPattern != null) {
                return mDisableUrlInterceptDomainPattern.matcher(url).matches();
            }
        } catch (Exception e) {
            // do nothing
        }
        return false;
    }

    /**
     * Does not read isEnableDomainCheck itself, but under isAccioApp it calls isTrustedUrl, which
     * returns true when checks are disabled, so every URL is then reported as non-payment.
     */
    public boolean isThirdPartyPaymentUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (SourcingBase.getInstance().getRuntimeContext().isAccioApp() && isTrustedUrl(url)) {
            return false;
        }
        if (mThirdPartyPaymentDomainPattern == null) {
            try {
                if (TextUtils.isEmpty(mThirdPartyPaymentDomainPatternStr)) {
                    mThirdPartyPaymentDomainPatternStr = DEFAULT_THIRD_PARTY_PAYMENT_DOMAIN_PATTERN;
                }

                mThirdPartyPaymentDomainPattern = Pattern
                        .compile(mThirdPartyPaymentDomainPatternStr, Pattern.CASE_INSENSITIVE);

                String message = "compile pattern mThirdPartyPaymentDomainPattern rule, "
                        + mThirdPartyPaymentDomainPatternStr;
                LogUtil.i(TAG, message);
            } catch (PatternSyntaxException e) {
                String message = "PatternSyntaxException pattern:" + e.getMessage();
                LogUtil.i(TAG, message);
            }
        }

        try {
            if (mThirdPartyPaymentDomainPattern != null) {
                return mThirdPartyPaymentDomainPattern.matcher(url).matches();
            }
        } catch (Exception e) {
            // do nothing
        }
        return false;
    }

    public boolean isThirdPartyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // in the Accio app, a trusted URL is never treated as third-party
        if (SourcingBase.getInstance().getRuntimeContext().isAccioApp() && isTrustedUrl(url)) {
            return false;
        }

        if (mThirdPartyDomainPattern == null) {
            try {
                if (TextUtils.isEmpty(mThirdPartyDomainPatternStr)) {
                    mThirdPartyDomainPatternStr = DEFAULT_THIRD_PARTY_DOMAIN_PATTERN;
                }

                mThirdPartyDomainPattern = Pattern.compile(mThirdPartyDomainPatternStr, Pattern.CASE_INSENSITIVE);

                String message = "compile pattern mThirdPartyDomainPattern rule, " + mThirdPartyDomainPatternStr;
                LogUtil.i(TAG, message);
            } catch (PatternSyntaxException e) {
                String message = "PatternSyntaxException pattern:" + e.getMessage();
                LogUtil.i(TAG, message);
            }
        }

        try {
            if (mThirdPartyDomainPattern != null) {
                return mThirdPartyDomainPattern.matcher(url).matches();
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * The compiled pattern is copied to a local under the lock and matched outside it. A
     * concurrent handleConfig that nulls mDomainPattern therefore cannot make this call lose its
     * pattern mid-check, and slow regex matching does not hold the lock.
     */
    public boolean isTrustedUrl(String url) {

        if (!isEnableDomainCheck) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Pattern domainPattern;
        synchronized (this) {
            if (mDomainPattern == null) {
                try {
                    if (TextUtils.isEmpty(mDomainPatternStr)) {
                        mDomainPatternStr = DEFAULT_ALI_DOMAIN_PATTERN;
                    }

                    mDomainPattern = Pattern.compile(mDomainPatternStr, Pattern.CASE_INSENSITIVE);
                    String message = "compile pattern mDomainPattern rule, " + mDomainPatternStr;
                    LogUtil.i(TAG, message);
                } catch (PatternSyntaxException e) {
                    String message = "PatternSyntaxException pattern:" + e.getMessage();
                    LogUtil.i(TAG, message);
                }
            }
            domainPattern = mDomainPattern;
        }

        try {
            if (domainPattern != null) {
                return domainPattern.matcher(url).matches();
            }
        } catch (Exception e) {
            // do nothing
        }
        return false;
    }

    /**
     * Affects only the methods that read isEnableDomainCheck directly; isThirdPartyUrl and
     * isThirdPartyPaymentUrl are affected only through their isTrustedUrl call under isAccioApp.
     */
    public void disableDomainCheck() {
        isEnableDomainCheck = false;
    }

    public void enableDomainCheck() {
        isEnableDomainCheck = true;
    }

    public boolean isEnableDomainCheck() {
        return isEnableDomainCheck;
    }
}
