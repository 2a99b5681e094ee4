/*
 * Holds the app's configuration as one shared map of string keys and values, kept by a lazily
 * created singleton. The constructor reads version data and manifest meta-data to pick the
 * Environment, build time, channel and log level, then calls init. init stores fixed keys, the
 * login SDK keys and the TTID, and starts a thread that adds device ids and loads the
 * environment's properties file. getString loads the properties on demand when they are not yet
 * loaded and the key is absent. The typed getters and URL builders all read through getString, so
 * they share the config map, the propertyLoaded flag and mEnv.
 */
package com.alibaba.icbu.alisupplier.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.coreapi.config.IConfig;
import com.alibaba.icbu.alisupplier.db.StoreUtils;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NumberUtils;
import com.alibaba.icbu.alisupplier.utils.PhoneInfo;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qianniu.android.base.Env;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager implements IConfig {

    static final String sTag = "ConfigManager";

    /**
     * The stored switch value is an index from 0 to 3 matching DAILY to PRODUCT_OLD; the second
     * key is a prefix that getManualJDYIP joins with an environment's display name.
     */
    public static final String SWITCH_ENV_KEY = "switch_evn_key";
    public static final String SWITCH_ENV_JDY_KEY = "switch_evn_jdy_key";
    public static final int DAILY = 0;
    public static final int PRERELEASE = 1;
    public static final int PRODUCT = 2;
    public static final int PRODUCT_OLD = 3;

    /**
     * Query parameter names that getFeedbackUrl appends to the feedback URL.
     */
    public static final String KEY_CFS_SOURCE = "cfs_101516";
    public static final String KEY_CFS_PLUGIN = "cfs_101517";

    public static final String KEY_CFS_PLUGIN_APPKEY = "cfs_101733";
    public static final String KEY_CFS_PLUGIN_APPVERSION = "cfs_102460";

    /**
     * Indexed by the stored switch value in getManualJDYIP; it has three entries, so a stored 3 is
     * out of range and getManualJDYIP's catch returns an empty string.
     */
    private static final int[] envs = new int[]{R.string.switch_env_daily, R.string.switch_env_prerelease,
            R.string.switch_env_online};
    /**
     * Written by the constructor's thread, the background init thread and setConfig callers;
     * ConcurrentHashMap rejects null values with a NullPointerException, which ends the enclosing
     * try block early.
     */
    private ConcurrentMap<String, String> config = new ConcurrentHashMap<String, String>();
    /**
     * Static values set by initSdkAppkey; both stay null until it runs and finds a key.
     */
    private static String loginSDKAppkey = null;
    private static String loginSDKSecret = null;
    /**
     * Default channel, replaced by the CHANNEL meta-data; genTTID uses it as the TTID prefix.
     */
    private String mChannel = "700145";

    /**
     * 将字符串中每个字符的编码减去 key 后返回
     */
    private String getFromCharCode(String a, int key) {
        try {
            byte[] bytes = a.getBytes("US-ASCII");
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] -= key;
            }
            return new String(bytes, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            Log.e(sTag, e.getMessage() + "", e);
        }
        return "";
    }

    /**
     * Each constant ties a properties asset path to a top-level Env and a display-name resource;
     * PRODUCT_OLD differs from PRODUCT only in its file, and getName needs the AppContext to be
     * ready.
     */
    public static enum Environment {
        DAILY("config/qn_daily.properties", Env.DAILY, R.string.switch_env_daily),
        PRERELEASE("config/qn_prerelease.properties", Env.PRERELEASE, R.string.switch_env_prerelease),
        PRODUCT("config/qn_product.properties", Env.PRODUCTION, R.string.switch_env_online),
        PRODUCT_OLD("config/qn_product_old_qn.properties", Env.PRODUCTION, R.string.switch_env_online),;


        private String filePath;
        private Env topEnv;
        private int nameRes;

        private Environment(String path, Env env, int resName) {
            filePath = path;
            topEnv = env;
            nameRes = resName;
        }

        public String getFilePath() {
            return filePath;
        }

        public String getName() {
            return AppContext.getInstance().getContext().getString(nameRes);
        }

        public Env getTopEnv() {
            return topEnv;
        }
    }

    /**
     * 环境标识
     */
    private Environment mEnv;
    /**
     * Filled from AppContext, or from PackageManager when AppContext reports zero or less.
     */
    private int mVersionCode;
    private String mVersionName = "Unknown";
    /**
     * Volatile so that getString on any thread sees the flag once the background load sets it.
     */
    private volatile boolean propertyLoaded;
    /**
     * Manifest BUILDTIME with its last character removed; getVersionString parses the rest as
     * epoch milliseconds.
     */
    private static String buildTime;

    /**
     * The instance is built on the first getInstance call, and class initialisation makes sure the
     * constructor runs only once.
     */
    public static class Holder {
        static ConfigManager instance = new ConfigManager();

        private Holder() {
        }
    }

    public static ConfigManager getInstance() {
        return Holder.instance;
    }

    /**
     * Reads the stored environment index, turns it into that environment's display name and reads
     * a host override stored under the prefix plus that name. Any failure, or a missing index,
     * gives an empty string.
     */
    private String getManualJDYIP() {
        try {
            int keysuffix = (Integer) PriviVel.global().
                    getInt(SWITCH_ENV_KEY, -1);
            if (keysuffix >= 0) {
                return PriviVel.global().getString(SWITCH_ENV_JDY_KEY +
                        AppContext.getInstance().getContext().getString(envs[keysuffix]), "");
            } else {
                return "";
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return "";
    }

    /**
     * The constructor calls this after mEnv is set, because initSdkAppkey depends on the
     * environment. genTTID throws on a malformed version name, so it runs last and only
     * APP_TTID is then left unset.
     */
    private void init(final Environment env) throws IOException {
        final Context mContext = AppContext.getInstance().getContext();
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
            config.put("VERSION_CODE", String.valueOf(info.versionCode));
            config.put("VERSION_NAME", info.versionName);
            config.put("ALISUPPLIER_MTOP_KEY", "YOUR_MTOP_APP_KEY");
            config.put("APP_KEY", "YOUR_APP_KEY");
            // The secret is looked up through StoreUtils by the app key string rather than written
            // here.
            config.put("APP_SECRET", StoreUtils.getValue(mContext, "YOUR_APP_KEY"));
            config.put("APP_CALLBACK", "tbsellerplatform://");
            config.put("USE_PERMISSION_PROTOCAL_URL", "http://terms.example/terms.htm?lang=%s");
            initSdkAppkey();
            config.put("APP_TTID", genTTID());
        } catch (Exception exp) {
            LogUtil.e(sTag, exp.getMessage(), exp, new Object[0]);
        }

        // Device ids and the properties file load off the constructor's thread, so early getString
        // calls may trigger their own load. forceLoad true makes this thread re-read the file even
        // if such a call already loaded it.
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    config.put("IMEI", PhoneInfo.getImei(mContext));
                    config.put("IMSI", PhoneInfo.getImsi(mContext));
                    loadProperties(env, true);
                } catch (Exception exp) {
                    LogUtil.e(sTag, exp.getMessage(), exp, new Object[0]);
                }
            }
        });
        initThread.start();
    }

    public static boolean isEnterpriseLogin(Context context) {
        return false;
    }

    /**
     * Release builds, meaning not debug, not HTTPS-hooked and not monkey-enabled, ignore the
     * stored switch and use only the ENV_FLAG meta-data. A stored value outside 0 to 3 matches no
     * case, so mEnv keeps its value and ENV_FLAG is not read.
     */
    private void updateEnv(Bundle metaDatas) {
        RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
        boolean isRelease = !(runtimeContext.isDebug()
                || runtimeContext.isHttpsHook()
                || runtimeContext.isMonkeyEnable());
        int isAbTest = !isRelease ? PriviVel.global().getInt(SWITCH_ENV_KEY, -1) : -1;
        if (isAbTest != -1) {
            switch (isAbTest) {
                case DAILY:
                    setEnv(Environment.DAILY);
                    break;
                case PRERELEASE:
                    setEnv(Environment.PRERELEASE);
                    break;
                case PRODUCT:
                    setEnv(Environment.PRODUCT);
                    break;
                case PRODUCT_OLD:
                    setEnv(Environment.PRODUCT_OLD);
                    break;

                default:
                    break;
            }
        } else {
            String manualEnv = StringUtils.trimToNull(metaDatas.getString("ENV_FLAG"));
            if (manualEnv != null) {
                // valueOf needs the upper-cased flag to equal a constant name exactly; for example
                // "prerelease" becomes PRERELEASE.
                mEnv = Environment.valueOf(manualEnv.toUpperCase());
            }
        }
    }

    /**
     * An empty or null base URL is returned unchanged. Otherwise source "a" and plugin "b" give
     * base?cfs_101516=a&cfs_101517=b, each value encoded by Uri.Builder.
     */
    public String getFeedbackUrl(String source, String plugin) {
        String url = getString("URL_FEEDBACK");
        if (!TextUtils.isEmpty(url)) {
            Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            if (!TextUtils.isEmpty(source)) {
                uriBuilder.appendQueryParameter(KEY_CFS_SOURCE, source);
            }
            if (!TextUtils.isEmpty(plugin)) {
                uriBuilder.appendQueryParameter(KEY_CFS_PLUGIN, plugin);
            }
            return uriBuilder.toString();
        } else {
            return url;
        }
    }

    /**
     * 版本信息
     */
    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public Environment getEnvironment() {
        return mEnv;
    }

    @Override
    public Object getTopEnv() {
        return getEnvironment().getTopEnv();
    }

    public static String getBuildTime() {
        return buildTime;
    }

    /**
     * Dot-separated digit groups, such as "7.12.3"; "7.12.3-beta" and "7." do not match.
     */
    private static final Pattern sPattern = Pattern.compile("^\\d+(\\.\\d+)*$");

    private static boolean isValidVersionName(String versionName) {
        Matcher matcher = sPattern.matcher(versionName);
        return matcher.matches();
    }

    /**
     * 将版本名的主版本号减一
     */
    private static String versionNameMapping(String versionName) {
        // Example: "5.2.0" gives "4.2.0"; a non-numeric major part returns the input unchanged.
        try {
            String major = versionName.substring(0, versionName.indexOf("."));
            return versionName.replace(major, String.valueOf(Integer.valueOf(major) - 1));
        } catch (NumberFormatException exp) {
            exp.printStackTrace();
            return versionName;
        }
    }


    /**
     * Resolves the version first, then reads the environment and other meta-data, and calls init
     * last because init depends on mEnv. If the package lookup fails, the meta-data steps are
     * skipped and init still runs.
     */
    private ConfigManager() {
        Context mContext = AppContext.getInstance().getContext();
        PackageManager pm = mContext.getPackageManager();
        try {
            // AppContext is tried first; a code of zero or less means it had no value, so
            // PackageManager supplies both name and code.
            mVersionCode = AppContext.getInstance().getAppVersionCode();
            mVersionName = AppContext.getInstance().getAppVersionName();
            if (mVersionCode <= 0) {
                PackageInfo info = pm.getPackageInfo(mContext.getPackageName(), 0);
                mVersionName = info.versionName;
                mVersionCode = info.versionCode;
            }
            ApplicationInfo ai = pm.getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaDatas = ai.metaData;
            if (metaDatas != null) {
                updateEnv(metaDatas);

                buildTime = metaDatas.getString("BUILDTIME");
                if (buildTime != null && buildTime.length() > 1) {
                    buildTime = buildTime.substring(0, buildTime.length() - 1);
                }

                // Bundle.getInt returns 0 when CHANNEL is not an int, so the string is never
                // empty. The default channel is kept only when CHANNEL is absent.
                String channel = String.valueOf(metaDatas.getInt("CHANNEL"));
                if (metaDatas.containsKey("CHANNEL") && !TextUtils.isEmpty(channel)) {
                    mChannel = channel;
                }
                // Defaults to 5 when LOG_LEVEL is absent.
                int logLevel = metaDatas.getInt("LOG_LEVEL", 5);
                LogUtil.config().logLevel(logLevel);
            }
        } catch (PackageManager.NameNotFoundException exp) {
            Log.e(sTag, exp.getMessage(), exp);
        }
        try {
            init(mEnv);
        } catch (IOException exp) {
            // init declares IOException, so it is rethrown unchecked and fails the singleton's
            // creation.
            throw new RuntimeException(exp);
        }
    }

    /**
     * Synchronized so that the background thread and getString never load at the same time. The
     * asset is tried first, then the classpath. A null stream logs, returns and leaves
     * propertyLoaded false, so the next getString tries again. Entries overwrite keys of the same
     * name already in the map, including those set by init or setConfig.
     */
    public synchronized void loadProperties(Environment env, boolean forceLoad) {
        if (propertyLoaded && !forceLoad) {
            return;
        }
        InputStream propertiesStream = null;
        try {
            String ip = getManualJDYIP();
            try {
                propertiesStream = AppContext.getInstance().getContext().getAssets().open(env.getFilePath());
            } catch (IOException e) {
                propertiesStream = getClass().getResourceAsStream(env.getFilePath());
            }
            if (propertiesStream == null) {
                LogUtil.e(sTag, "Assets is null: %s", env.getFilePath());
                return;
            }

            Properties properties = new Properties();
            properties.load(propertiesStream);
            for (Enumeration<Object> keys = properties.keys(); keys.hasMoreElements(); ) {
                String key = (String) keys.nextElement();
                String value = properties.getProperty(key);
                config.put(key, value);

                if (!StringUtils.isBlank(ip)) {
                    if (value.indexOf("jdy.daily.example") > 0) {
                        config.put(key, value.replace("jdy.daily.example", ip));
                    }
                }
            }
            propertyLoaded = true;
        } catch (IOException e) {
            // On the background thread this is caught and logged; on a getString call it reaches
            // the caller.
            throw new RuntimeException(e);
        } finally {
            if (propertiesStream != null) {
                try {
                    propertiesStream.close();
                } catch (Exception e) {
                    LogUtil.e(sTag, e.getMessage(), e, new Object[0]);
                }
            }
        }
    }

    public String genTTID() {
        if (!isValidVersionName(mVersionName)) {
            throw new RuntimeException("Invalid version name: " + mVersionName);
        }
        return String.format(
                "%1$s@tbsellerworkbench_android_%2$s",
                mChannel,
                mVersionName);
    }

    @Override
    public String getString(String key) {
        // Keys already in the map, such as those from init or setConfig, return without loading;
        // an unknown key returns null after one load attempt.
        if (!propertyLoaded && !config.containsKey(key)) {
            loadProperties(mEnv, false);
        }
        return config.get(key);
    }

    @Override
    public Double getDouble(String key) {
        String str = getString(key);
        if (NumberUtils.isNumber(str)) {
            return Double.parseDouble(str);
        }
        return null;
    }

    @Override
    public Integer getInteger(String key) {
        String str = getString(key);
        if (NumberUtils.isDigits(str)) {
            return Integer.parseInt(str);
        }
        return null;
    }

    @Override
    public Long getLong(String key) {
        String str = getString(key);
        if (NumberUtils.isDigits(str)) {
            return Long.parseLong(str);
        }
        return null;
    }

    /**
     * Returns null both for an absent key and for text that is not a JSON object.
     */
    public JSONObject getJson(String key) {
        String value = getString(key);
        if (value != null) {
            try {
                return new JSONObject(value);
            } catch (JSONException exp) {
                Log.e(sTag, exp.getMessage(), exp);
                return null;
            }
        }
        return null;
    }

    @Override
    public String getJdyApiUrl(boolean ssl, String api) {
        if (api == null) {
            return null;
        }
        String baseUrl = ssl ? getString("URL_JDY_HTTPS_SERVER") : getString("URL_JDY_SERVR");
        return baseUrl + api;
    }

    @Override
    public String getJdy2ApiUrl(String api) {
        // Unlike the other builders this one also returns null for an empty api.
        if (StringUtils.isEmpty(api)) {
            return null;
        }
        String baseUrl = getString("URL_JDY_SERVR2");
        return baseUrl + api;
    }

    @Override
    public String getOpenJdyLoginApiUrl(String api) {
        if (api == null) {
            return null;
        }
        String baseUrl = getString("URL_JDY_LOGIN_OPEN_JDY");
        return baseUrl + api;
    }

    @Override
    public String getWgApiUrl(String api) {
        if (api == null) {
            return null;
        }
        String baseUrl = getString("URL_WG_SERVR");
        return baseUrl + api;
    }

    public String getJdyApiUrl(JDY_API jdyApi) {
        if (jdyApi == null) {
            return null;
        }
        // HTTPS selects the HTTPS base; every other type uses the plain one.
        String baseUrl = jdyApi.type == JDY_API.HTTPS ? getString("URL_JDY_HTTPS_SERVER") : getString("URL_JDY_SERVR");
        return baseUrl + jdyApi.api;
    }

    /**
     * Delegates, so an empty api string also returns null.
     */
    public String getJdy2ApiUrl(JDY_API jdyApi) {
        if (jdyApi == null) {
            return null;
        }
        return getJdy2ApiUrl(jdyApi.api);
    }

    @Override
    public String getJdyWgLoginApiUrl(String api) {
        if (api == null) {
            return null;
        }
        String baseUrl = getString("URL_JDY_LOGIN_WG");
        return baseUrl + api;
    }

    /**
     * 淘宝wangwang客户端的avatar icon url地址
     *
     * @see URLEncoder
     */
    public String getTaobaoWWAvatarUrl(String nick) {
        nick = StringUtils.trimToEmpty(nick);
        String encodedNick = null;
        try {
            encodedNick = URLEncoder.encode(nick, "GBK");
        } catch (Exception exp) {
            Log.e(sTag, exp.getMessage());
        }
        return String.format(getString("URL_USER_AVATAR_BYNICK"), encodedNick, 120, 120);
    }

    @Override
    public boolean isProductEnv() {
        return mEnv == Environment.PRODUCT || mEnv == Environment.PRODUCT_OLD;
    }

    @Override
    public boolean isDailyEnv() {
        return mEnv == Environment.DAILY;
    }

    public String getLoginSDKAppkey() {
        return loginSDKAppkey;
    }

    public String getLoginSDKSecret() {
        return loginSDKSecret;
    }

    public static boolean isEnterpriseLogin() {
        return isEnterpriseLogin(AppContext.getInstance().getContext());
    }

    public static boolean isDebug(Context context) {
        return AppContext.getInstance().isDebug();
    }

    /**
     * Outside DAILY the key and secret come from getFromCharCode on fixed strings. The DAILY
     * branch reads the app key from SecurityGuard's static data store and the secret from extra
     * data under "QN" plus that key; an empty key leaves both fields as they were.
     */
    public void initSdkAppkey() {
        if (getEnvironment() != Environment.DAILY) {
            loginSDKAppkey = getFromCharCode("POSPQWUO", 30);
            loginSDKSecret = getFromCharCode(">CA??qoE?CDs>CA?>qp@n>@DE@DprnsC", 13);
        } else {
            SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(AppContext.getInstance().getContext());
            if (securityGuardManager != null) {
                IStaticDataStoreComponent sdStorage = securityGuardManager.getStaticDataStoreComp();
                int i = 2;
                if (getEnvironment() == Environment.PRODUCT || getEnvironment() == Environment.PRODUCT_OLD || getEnvironment() == Environment.PRERELEASE) {
                    i = 0;
                }
                String appkey = sdStorage.getAppKeyByIndex(i);
                if (!TextUtils.isEmpty(appkey)) {
                    loginSDKAppkey = appkey;
                    loginSDKSecret = sdStorage.getExtraData("QN" + appkey);
                }
            }
        }
    }

    /**
     * 保存临时配置项
     */
    public void setConfig(String key, String value) {
        // The value holds until a later properties load writes the same key.
        config.put(key, value);
    }

    public void setEnv(Environment env) {
        // Changes only mEnv; loaded properties and login SDK keys are not refreshed.
        this.mEnv = env;
    }

    @Override
    public String getEvnName() {
        return this.mEnv.name();
    }

    @Override
    public String getVersionCodeEx() {
        // Reads VERSION_CODE from the map, which init fills from PackageManager, not mVersionCode.
        return getInstance().getString("VERSION_CODE");
    }

    @Override
    public boolean isEnterpriseLoginEx(Context context) {
        return isEnterpriseLogin(context == null ? AppContext.getInstance().getContext() : context);
    }

    @Override
    public boolean isPluginProcess() {
        return AppContext.getInstance().isPluginProcess();
    }

    @Override
    public boolean isPrereleaseEnv() {
        return this.mEnv == Environment.PRERELEASE;
    }

    public static String getVersionString() {
        boolean developer = AppContext.getInstance().isDeveloper();
        boolean tester = AppContext.getInstance().isTester();
        boolean debug = AppContext.getInstance().isDebug();
        String buildTime = getBuildTime();
        String key = "";
        if (developer) {
            key = AppContext.getInstance().getContext().getString(R.string.config_manager_developer);
        } else if (tester) {
            key = AppContext.getInstance().getContext().getString(R.string.config_manager_tester);
        }
        if (debug) {
            key = key.concat("-Debug ");
        }
        if (developer || tester || debug) {
            String envName = getInstance().getEnvironment().getName();
            key = key.concat("-" + envName);
        }
        if (buildTime != null && (debug || developer || tester)) {
            try {
                long extTime = Long.valueOf(buildTime);
                Date date = new Date(extTime);
                SimpleDateFormat format = new SimpleDateFormat("@MMdd-HHmm");
                key += format.format(date);
            } catch (Exception exp) {
            }
        }
        return getInstance().getString("VERSION_NAME") + key;
    }




}
