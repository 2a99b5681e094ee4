/*
 * Copies the qap.config.ipc remote config into per-account preferences and reads it back through
 * static flags. On load or change, this app's config_value is stored under the long nick of the
 * account for that biz type, and delete removes it. runInMainThread and isIpcEnable parse the
 * stored JSON on their first call, into a list of app keys marked main and an ipc flag. Nothing
 * shown here rebuilds that static state afterwards.
 */
package com.alibaba.icbu.alisupplier.coreplugin.remote;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormHoleConfigListener;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormholeConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.config.remote.RemoteConfigConstants;
import com.alibaba.icbu.alisupplier.preference.PriviVel;

import java.util.ArrayList;
import java.util.List;

public class QAPIPCConfigListener extends RemoteConfigConstants implements WormHoleConfigListener {
    private static final String sTAG = "QAPIPCConfigListener";
    public static final String KEY = "qap.config.ipc";

    WormholeConfigManager mRemoteConfigManager;
    IAccountBehalf accountManager;
    ConfigManager configManager;

    //是否需要在ipc线程执行
    private static boolean ipcEnable = true;
    /**
     * Null until the first static query. Once it is non-null, the config counts as parsed, for
     * whichever userID came first.
     */
    private static List<String> mainThreadArrayList;

    public QAPIPCConfigListener() {
        mRemoteConfigManager = WormholeConfigManager.getInstance();
        accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
        configManager = ConfigManager.getInstance();
    }

    @Override
    public boolean isMyConfig(String name) {

        return TextUtils.equals(name, KEY);
    }

    @Override
    public void onConfigLoaded(long btype) {
        onConfigChange(btype);
    }

    @Override
    public void onConfigChange(long btype) {
        String configValue = getConfigValue(mRemoteConfigManager.getWormHoleConfigByBiztype(
            btype, KEY));
        if (TextUtils.isEmpty(configValue)) {
            return;
        }

        // Preferences are stored per account long nick, so without an account for this biz type
        // nothing is stored.
        IAccount account = accountManager.getAccount(btype);
        if (account == null) {
            return;
        }

        PriviVel.account(account.getLongNick()).putString(KEY, configValue);
    }

    @Override
    public void onConfigDelete(long btype, JSONArray subJSONArray) {
        // A null or empty deletion list leaves the stored value in place.
        if (subJSONArray == null || subJSONArray.isEmpty()) {
            return;
        }

        IAccount account = accountManager.getAccount(btype);
        if (account == null) {
            return;
        }

        PriviVel.account(account.getLongNick()).remove(KEY);
    }

    private String getConfigValue(JSONArray jsonArray) {
        if (jsonArray == null) {
            return "";
        }
        int length = jsonArray.size();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if (TextUtils.equals(jsonObject.getString("appkey"), configManager.getString("APP_KEY"))) {
                return jsonObject.getString("config_value");
            }
        }
        return "";
    }

    private static void initConfig(String userID) {
        // Assigned before the empty check, so a missing config still counts as parsed: the list
        // stays empty and ipcEnable keeps its default of true.
        mainThreadArrayList = new ArrayList<>();
        String configJson = PriviVel.account(userID).getString(KEY, "");
        if (TextUtils.isEmpty(configJson)) {
            return;
        }

        // Example: [{"ipc":false},{"appKey":"a1","main":true}] gives ipcEnable false and the list
        // [a1]. An entry that has appKey never sets ipc, because of the else-if.
        JSONArray jsonArray = JSONArray.parseArray(configJson);
        int length = jsonArray.size();
        for (int i = 0; i < length; i++) {
            JSONObject tmp = jsonArray.getJSONObject(i);
            if (tmp == null) {
                continue;
            }
            if (tmp.containsKey("appKey")) {//每个app单独配置是否在主线程运行
                if (tmp.getBooleanValue("main")) { //是否需要在主线程运行
                    mainThreadArrayList.add(tmp.getString("appKey"));
                }
            } else if (tmp.containsKey("ipc")) {
                // A later ipc entry overwrites an earlier one.
                ipcEnable = tmp.getBoolean("ipc");
            }
        }
    }

    /**
     * Whether the given appKey is configured to run in the main thread.
     * <p>
     * Config entries: {"ipc":false|true} sets ipcEnable,
     * {"appKey":"xxxxxxxxx", "main":true} marks an app to run in the main thread.
     */
    public static boolean runInMainThread(String userID, String appKey) {
        // userID matters only on the first call; every later call reuses that parse, whatever user
        // it passes.
        if (mainThreadArrayList == null) {
            initConfig(userID);
        }
        return mainThreadArrayList.contains(appKey);
    }

    public static boolean isIpcEnable(String userID) {
        if (mainThreadArrayList == null) {
            initConfig(userID);
        }
        return ipcEnable;
    }
}
