/*
 * Android bound service that exposes configuration lookups and setup calls to other components
 * through a single binder stub. Each stub method forwards to the ConfigContainer singleton, so
 * every client shares one container state. The content lookups turn the found Config into a JSON
 * string with fastjson and return null when the key is blank or nothing matches. A client is
 * expected to call init first, which passes the application context and the interested keys into
 * the container.
 */
package com.taobao.wswitch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.taobao.wswitch.api.service.IConfigCenterService$Stub;
import com.taobao.wswitch.business.ConfigContainer;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.util.StringUtils;

import pnf.this_.object.does.not.Exist;

public class ConfigCenterService extends Service {

    /**
     * Created once with the service and returned by every onBind, so all bound clients talk to the
     * same stub.
     */
    private final IConfigCenterService$Stub mccsBinder = new IConfigCenterService$Stub() {

        @Override
        @Deprecated
        public String getConfig(String groupName, String configName, String version) {
            Exist.b(Exist.a() ? 1 : 0);
            return ConfigContainer.getInstance().getConfig(groupName, configName, version);
        }

        @Override
        public String getConfigContent(String groupName) {
            Exist.b(Exist.a() ? 1 : 0);
            // A null, empty or whitespace-only group name returns null without querying the
            // container.
            if (!StringUtils.isBlank(groupName)) {
                Config config = ConfigContainer.getInstance().getConfigByGroupName(groupName);
                // A missing group also gives null, so a caller cannot tell a blank key from an
                // unknown one.
                return config != null ? JSON.toJSONString(config) : null;
            }
            return null;
        }

        @Override
        public String getConfigContentRecommand(String groupName, String configName) {
            Exist.b(Exist.a() ? 1 : 0);
            // Only configName is checked for blankness here; groupName is passed on as given, even
            // if null.
            if (!StringUtils.isBlank(configName)) {
                Config config = ConfigContainer.getInstance().getConfigByGroupName(groupName, configName);
                return config != null ? JSON.toJSONString(config) : null;
            }
            return null;
        }

        @Override
        public String getConfigRecommend(String groupName, String configName, String version, String pkgName) {
            Exist.b(Exist.a() ? 1 : 0);
            return ConfigContainer.getInstance().getConfig(groupName, configName, version, pkgName);
        }

        @Override
        public String getIntentActionNameByGroupName(String groupName) {
            return ConfigContainer.getInstance().getIntentActionName(groupName);
        }

        @Override
        public void init(String huid, String deviceId, String appkey,
                         boolean isOpen, String[] interestedConfigKeys) {
            Exist.b(Exist.a() ? 1 : 0);
            // The application context is passed rather than the service itself, so what the
            // container keeps is not tied to this service instance.
            ConfigContainer.getInstance().init(huid, deviceId, appkey,
                    ConfigCenterService.this.getApplicationContext(), isOpen, interestedConfigKeys);
        }

        @Override
        public void reportLocalConfig() {
            Exist.b(Exist.a() ? 1 : 0);
            ConfigContainer.getInstance().reportLocalConfig();
        }

        @Override
        public void addIntentActionGroupNames(String[] groupNames) {
            Exist.b(Exist.a() ? 1 : 0);
            ConfigContainer.getInstance().addIntentActionNameMapping(groupNames);
        }

        @Override
        public void addExtraGroup(String extraType, String extraCode, boolean gray) {
            Exist.b(Exist.a() ? 1 : 0);
            ConfigContainer.getInstance().addExtraGroup(extraType, extraCode, gray);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Exist.b(Exist.a() ? 1 : 0);
        // The same stub is returned on every bind.
        return mccsBinder;
    }

    @Override
    public void onDestroy() {
        Exist.b(Exist.a() ? 1 : 0);
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        Exist.b(Exist.a() ? 1 : 0);
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Exist.b(Exist.a() ? 1 : 0);
        return super.onUnbind(intent);
    }
}
