/*
 * Listens to OrangeConfig namespaces and applies what they carry: card settings go to
 * DynamicCardHelper, and a gateway switch can move the app between two production environments.
 * The switch keeps a code in PriviVel under "switch_evn_key" (-1 none, 0 daily, 1 prerelease, 2
 * product, 3 product_old, as getEnvKey maps them) and falls back to the manifest ENV_FLAG when
 * nothing is stored. A switch sets and reloads the ConfigManager environment, logs the user out
 * and kills the app's other processes. Registering mInstance does not run the switch, because its
 * onConfigUpdate is empty; try2SwitchAppDomain must be called on its own.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard.DynamicBizCardConfig;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.DynamicCardHelper;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListener;
import com.taobao.orange.OrangeConfigListenerV1;

import java.util.Map;

public class AppOrangeUtils implements OrangeConfigListener {

    private static final String SWITCH_SPACE_NAME = "daldafenGateWaySwitchEx";
    private static final String SWITCH_KEY_NEW_URL = "newUrl";
    private static final String SWITCH_KEY_VER = "version";
    private static final String TAG = "AppOrangeUtils";

    /**
     * Shared listener instance that registeListener hands to OrangeConfig.
     */
    public static AppOrangeUtils mInstance = new AppOrangeUtils();

    public static void getDynamicBizCardConfig() {
        OrangeConfig.getInstance().registerListener(new String[]{"AppUrlCard"}, new OrangeConfigListenerV1() {
            @Override
            public void onConfigUpdate(String s, boolean b) {
                Map<String, String> mayaConfigItems = OrangeConfig.getInstance().getConfigs(s);
                DynamicBizCardConfig config = null;
                // Lookup and parsing share this try: a missing map, a missing key or malformed
                // JSON leaves config null, and nothing is passed to DynamicCardHelper.
                try {
                    config = JsonMapper.json2pojo(mayaConfigItems.get("chatCardInfo"), DynamicBizCardConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (config != null) {
                    DynamicCardHelper.updateRemoteConfig(config);
                }
            }
        });
    }

    /**
     * 监听切换环境Orange key
     *
     * @see #try2SwitchAppDomain
     */
    public static void registeListener() {
        OrangeConfig.getInstance().registerListener(new String[]{SWITCH_SPACE_NAME}, mInstance);
    }

    /**
     * 切换环境操作
     * <p>
     * 1、环境变量设置
     * 2、个人帐号清理
     * 3、进程清理
     */
    public static void try2SwitchAppDomain() {
        Map<String, String> params = OrangeConfig.getInstance().getConfigs(SWITCH_SPACE_NAME);
        // -1 means no environment has been stored yet.
        int previousEnv = PriviVel.global().getInt("switch_evn_key", -1);
        boolean needResetEnv = false;
        // 0: daily, 1: prerelease
        if ((previousEnv == 1 || previousEnv == 0)) {
            // A stored daily or prerelease code blocks any switch, whatever the namespace holds.
            return;
        }
        if (params != null && params.size() > 0) {
            String newUrlValue = params.get(SWITCH_KEY_NEW_URL);
            String version = params.get(SWITCH_KEY_VER);
            // Goes on only when checkVersion accepts the namespace version against the local
            // VERSION_NAME: with local "2.0", a config version "1.9" goes on while "2.1" is
            // refused.
            if (!checkVersion(version, ConfigManager.getInstance().getString("VERSION_NAME"))) {
                return;
            }
            /**
             * resetEnv为下面流程设计
             * 1 当前是内网环境不做切换处理
             * 2 SWITCH_KEY_NEW_URL关系如下
             * true 正式环境  flase旧的正式环境
             */
            int resetEnv = previousEnv;
            if (previousEnv == -1) {
                // With nothing stored, the manifest ENV_FLAG supplies the starting code, e.g.
                // "product" gives 2; that code is stored only if a switch follows.
                resetEnv = getDefaultEnvCode();
            }
            // The new code is stored before the switch steps run, and only on a real change.
            // newUrl "true" while already on 2, or "false" while on 3, leaves needResetEnv false,
            // and any other value, including a missing key, changes nothing.
            if ("true".equalsIgnoreCase(newUrlValue) && resetEnv != 2) {
                //切前新环境
                resetEnv = 2;
                PriviVel.global().putInt("switch_evn_key", resetEnv);
                needResetEnv = true;
                LogUtil.d(TAG, "There is config & use PRODUCT");
            } else if ("false".equalsIgnoreCase(newUrlValue) && resetEnv != 3) {
                //切前旧环境
                resetEnv = 3;
                PriviVel.global().putInt("switch_evn_key", resetEnv);
                needResetEnv = true;
                LogUtil.d(TAG, "There is config & use PRODUCT_OLD");
            }
            if (needResetEnv) {
                //切换操作
                //设置环境
                ConfigManager configManager = ConfigManager.getInstance();
                if (configManager != null) {
                    // resetEnv can only be 2 or 3 here, so the two-way choice covers every case.
                    configManager.setEnv(resetEnv == 2 ? ConfigManager.Environment.PRODUCT : ConfigManager.Environment.PRODUCT_OLD);
                    configManager.loadProperties(configManager.getEnvironment(), true);
                }
                //清理退出
                LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                if (loginService != null) {
                    loginService.safeLogoutCurrent(true);
                }
                //杀掉后台相关进程
                ActivityManager am = (ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
                // Processes whose names contain the package name, such as ones with a ":suffix",
                // are killed; the one named exactly as the package is logged and kept.
                for (ActivityManager.RunningAppProcessInfo proc : am.getRunningAppProcesses()) {
                    if (proc.processName.equals(AppContext.getInstance().getContext().getPackageName())) {
                        LogUtil.e(TAG, ">>>>>>>>>>kill proc (for switch domain)::, but ignore " + proc.processName);
                        continue;
                    }
                    if (proc.processName.contains(AppContext.getInstance().getContext().getPackageName())) {
                        LogUtil.e(TAG, ">>>>>>>>>>switch kill proc (for switch domain):: " + proc.processName);
                        try {
                            // A failed kill is logged and the loop goes on to the next process.
                            Process.killProcess(proc.pid);
                        } catch (Throwable e) {
                            LogUtil.e(TAG, "Can not kill process !", e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConfigUpdate(String namespace) {
    }

    private static int getDefaultEnvCode() {
        Context context = AppContext.getInstance().getContext();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        int envCode = -1;
        try {
            // Missing meta-data throws inside the try, and a missing or blank ENV_FLAG gives null;
            // both end with -1.
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String envFlag = appInfo.metaData.getString("ENV_FLAG");
            envFlag = StringUtils.trimToNull(envFlag);
            if (envFlag != null) {
                // Lowercasing lets "PRODUCT" or "Product" match the cases in getEnvKey.
                envFlag = envFlag.toLowerCase();
                LogUtil.i("AppOrangeUtils", "envFlg string value: " + envFlag);
                envCode = getEnvKey(envFlag);
            }
        } catch (Exception e) {
            //ignore
        }
        return envCode;
    }

    private static int getEnvKey(String envFlg) {
        int envInt = -1;
        // Unknown flags fall to default and give -1, the same as no flag.
        switch (envFlg) {
            case "product":
                envInt = 2;
                break;
            case "prerelease":
                envInt = 1;
                break;
            case "product_old":
                envInt = 3;
                break;
            case "daily":
                envInt = 0;
                break;
            default:
                break;
        }
        LogUtil.i("AppOrangeUtils", "env int value : " + envInt);
        return envInt;
    }

    /**
     * Returns true on a case-insensitive exact match. Otherwise segments are compared from the
     * left: the first segment of versionToChk lower than the local one at the same index gives
     * true, for example "1.9" against "2.0", and the first higher one gives false, for example
     * "2.0" against "1.9". It returns false for a missing version, a non-numeric segment or when
     * the local version has fewer segments.
     */
    private static boolean checkVersion(String versionToChk, String localVersion) {
        if (!StringUtils.isEmpty(localVersion)) {
            if (localVersion.equalsIgnoreCase(versionToChk)) {
                return true;
            }
        }
        try {
            // A null versionToChk throws here and ends in false through the catch.
            String[] existVers = versionToChk.split("\\.");
            String[] localVers = localVersion.split("\\.");
            for (int i = 0; i < existVers.length; ++i) {
                int exist = Integer.valueOf(existVers[i]);
                int local = Integer.valueOf(localVers[i]);
                if (exist < local) {
                    return true;
                }
                if (exist > local) {
                    return false;
                }
            }
            // Reached when every compared segment is equal but the strings differ, as "2.0"
            // against "2.0.1" or "02.0" against "2.0", which gives false.
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
