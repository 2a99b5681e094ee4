/*
 * Configures the MtopFly network layer by handing it a bridge object. run builds a map of named
 * getters that supply request parameters on demand. It then passes MtopFly a bridge that stores
 * MtopFly's data as one string in global preferences, exposes that map, feeds it remote config and
 * forwards tracking events. The debug flag goes along to setup. When MtopFly sets a config
 * listener, the current config is delivered at once and again on each change to the config
 * namespace.
 */
package com.alibaba.icbu.app.boot.task;

import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.language.LanguageCode;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.alisupplier.mtopfly.ICustomParamGetter;
import com.alibaba.icbu.alisupplier.mtopfly.IMtopFlyBridge;
import com.alibaba.icbu.alisupplier.mtopfly.MtopFly;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.app.App;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AsyncMtopFlySetupInitTask extends QnLauncherAsyncTask {

    /**
     * Keys under which buildParamGetterMap stores its getters.
     */
    public static final String KEY_LOCALE = "locale";

    public static final String KEY_LOGIN_ID = "loginId";

    public static final String KEY_SID = "sid";

    public static final String KEY_ALI_ID = "aliId";

    public static final String KEY_VERSION_CODE = "versionCode";

    public static final String KEY_DEVICE_ID = "deviceId";

    /**
     * Preference key holding the data string that the bridge saves and reads back for MtopFly.
     */
    public static final String MTOP_FLY_DISK_DATA = "mtop_fly_disk";

    public static final String ORANGE_NAME_SPACE = "mtop_fly_configs";

    public AsyncMtopFlySetupInitTask() {
        super("InitMtopFlySetupTask", 1);
    }

    /**
     * Reads the namespace as one raw string, null when unset, and passes it to the listener. In
     * debug builds a non-empty value is also saved under MTOP_FLY, and an empty or null value is
     * replaced by the saved copy, so the last config seen is kept. In non-debug builds the fetched
     * value goes through unchanged, even when null.
     */
    private void applyOrangeConfig(MtopFly.ConfigListener configUpdateListener) {
        String orangeConfig = OrangeConfig.getInstance().getCustomConfig(ORANGE_NAME_SPACE, null);

        final String MTOP_FLY = "MTOP_FLY";
        if (AppContext.getInstance().isDebug()) {
            if (!TextUtils.isEmpty(orangeConfig)) {
                // 持久化配置
                PriviVel.global().putString(MTOP_FLY, orangeConfig);
            } else {
                // 读取持久化配置
                orangeConfig = PriviVel.global().getString(MTOP_FLY,"");
            }
        }
        configUpdateListener.onConfig(orangeConfig);
    }

    /**
     * Each getter is a lambda evaluated when called, so values follow the current account and
     * language rather than a snapshot from startup.
     */
    private Map<String, ICustomParamGetter> buildParamGetterMap() {
        Map<String, ICustomParamGetter> map = new HashMap<>();
        map.put(KEY_LOCALE, () -> {
            Locale appLocale = LanguageCode.localeFromLanguage(LanguageHelper.getInstance().getDefaultLang(), Locale.getDefault());
            String locale = appLocale.toString();
            // Any locale starting with en collapses to en_US: en_GB becomes en_US, while zh_CN is
            // returned as is.
            if (locale.startsWith("en")) {
                return "en_US";
            }
            return locale;
        });

        // With no foreground account the login ID getter returns an empty string, whereas the sid
        // getter returns null.
        map.put(KEY_LOGIN_ID, () -> {
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
            if (account != null) {
                return account.getNick();
            }
            return "";
        });

        map.put(KEY_SID, () -> {
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
            if (account != null) {
                return account.getMtopSid();
            }
            return null;
        });

        map.put(KEY_ALI_ID, () -> {
            IAccountBehalf accountBehalf = CoreApiImpl.getInstance().getAccountBehalfImpl();
            if (accountBehalf != null) {
                return String.valueOf(accountBehalf.getForeAccountUserId());
            }
            return null;
        });

        map.put(KEY_VERSION_CODE, () -> ApplicationUtil.getVersionCode(App.getContext()));

        map.put(KEY_DEVICE_ID, () -> ApplicationUtil.getDeviceId(App.getContext()));

        return map;
    }

    private void initOrange(MtopFly.ConfigListener configUpdateListener) {
        applyOrangeConfig(configUpdateListener);
        // The registered listener calls applyOrangeConfig again with the same MtopFly listener, so
        // debug persistence also applies to later updates.
        OrangeConfig.getInstance().registerListener(new String[]{ORANGE_NAME_SPACE}, (name, m) -> applyOrangeConfig(configUpdateListener), false);
    }

    @Override
    public void run() {

        // The map is built once per run, and the bridge returns that same instance each time it is
        // asked.
        Map<String, ICustomParamGetter> paramGetterMap = buildParamGetterMap();

        IMtopFlyBridge mtopFlyBridge = new IMtopFlyBridge() {

            @NonNull
            @Override
            public String readDataFromDisk() {
                return PriviVel.global().getString(MTOP_FLY_DISK_DATA, "");
            }

            @Override
            public void saveDataToDisk(@NonNull String dataJson) {
                PriviVel.global().putString(MTOP_FLY_DISK_DATA, dataJson);
            }

            @NonNull
            @Override
            public Map<String, ICustomParamGetter> getCustomParamGetterMap() {
                return paramGetterMap;
            }

            @Override
            public void setConfigListener(@NonNull MtopFly.ConfigListener configUpdateListener) {
                initOrange(configUpdateListener);
            }

            @Override
            public void track2901Point(@NonNull String pageName, @NonNull String eventId, @NonNull Map<String, String> args) {
                BusinessTrackInterface.getInstance()
                        .onCustomEvent2901(pageName, eventId, new TrackMap(args));
            }
        };

        MtopFly.INSTANCE.setup(mtopFlyBridge, AppContext.getInstance().isDebug(), false);
    }
}
