/*
 * Handles broadcast pushes of plugin package data. IsItMy accepts an intent only if it carries a
 * user_id other than -1 and the namespace jdy_static_resource. DataProcesser then checks a remote
 * switch, parses the payload into PluginPackage objects stamped with that user, and passes them to
 * a QAPController to insert or update. Both strategies are installed on the base receiver in the
 * constructor.
 */
package com.alibaba.icbu.alisupplier.coreplugin.receiver;

import android.content.Context;
import android.content.Intent;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.config.resource.ResourceUtils;
import com.alibaba.icbu.alisupplier.config.resource.wormhole.WormHoleUtils;
import com.alibaba.icbu.alisupplier.coreplugin.controller.QAPController;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginPackage;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginPackageHelper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin Static Resources Receiver
 */
public class PluginStaticResourcesReceiver extends WormHoleUtils.WormHoleReceiver {

    /**
     * This one controller instance is shared with DataProcesser through its constructor.
     */
    QAPController qapController = new QAPController();

    public PluginStaticResourcesReceiver() {
        setCheckIsItMyStrategy(new IsItMy());
        setMyDataProcesser(new DataProcesser(qapController));
    }

    private class IsItMy implements WormHoleUtils.CheckIsItMyStrategy {
        private String nameSpaces = "jdy_static_resource";

        @Override
        public boolean isItMy(Context context, Intent intent) {
            // -1 is also the default when the extra is absent, so a missing user_id is rejected
            // the same way as an explicit -1.
            long userId = intent.getLongExtra("user_id", -1);
            if (-1l == userId) {
                LogUtil.e("PluginStaticResourcesReceiver", "needHandleBroadcast false userId:%1$d ", userId);
                IWBLogUtils.e("传送门推送失败，用户userId为-1");
                return false;
            }

            // A null namespace fails the equals below, because the literal field is the receiver
            // of the call and cannot be null.
            String nameSpace = intent.getStringExtra("namespace");
            // Checked with equality on the namespace string.
            if (!nameSpaces.equals(nameSpace)) {
                LogUtil.e("PluginStaticResourcesReceiver", "needHandleBroadcast false nameSpaces:%1$s nameSpace:%2$s", nameSpaces, nameSpace);
                IWBLogUtils.e("传送门推送失败，nameSpace为" + nameSpace);
                return false;
            }
            return true;
        }
    }

    private class DataProcesser implements WormHoleUtils.MyDataProcesser {

        private QAPController qapControllerLazy;

        public DataProcesser(QAPController qapControllerLazy) {
            this.qapControllerLazy = qapControllerLazy;
        }

        @Override
        public boolean processMyData(Context context, Intent intent, String dataString) {
            // The switch is read with a default of true, so only an explicit false stored under
            // the qapUseWormhole contents key stops processing.
            if (!PriviVel.global().getBoolean(ResourceUtils.getContentsKey("qapUseWormhole"), true)) {
                if (DebugController.isEnable(DebugKey.LOG_DEBUG)) {
                    IWBLogUtils.w("PluginStaticResourcesReceiver", "Remote config set plugin package use wormhole data to false!");
                }
                return false;
            }
            long userId = intent.getLongExtra("user_id", -1);
            // opt is lower-cased, so INSERT_OR_UPDATE also matches. A null opt is mapped to an
            // empty string because switching on a null String throws NullPointerException.
            String opt = StringUtils.lowerCase(intent.getStringExtra("opt"));
            switch (opt == null ? "" : opt) {
                case "insert_or_update":
                    List<PluginPackage> pluginPackageList = parsePluginPackageList(userId, dataString);
                    // The controller is skipped when parsing failed (null) or when the payload
                    // held no entries.
                    if (pluginPackageList != null && !pluginPackageList.isEmpty()) {
                        qapControllerLazy.insertOrUpdatePackages(userId, pluginPackageList);
                        IWBLogUtils.d("传送门：insert_or_update " + pluginPackageList);
                    }
                    break;
            }
            // Returns false on every path, including after a successful update.
            return false;
        }

        /**
         * Parses the "data" field, a JSON array whose entries hold a plugin package under "object".
         */
        private List<PluginPackage> parsePluginPackageList(long userId, String dataString) {
            try {
                // getString returns the data value as text, which is then parsed as a JSON array.
                // So the payload looks like {"data": [ {"object": {...}}, ... ]}, and each package
                // sits under the object key of its entry.
                String data = new JSONObject(dataString).getString("data");
                JSONArray jsonArray = new JSONArray(data);
                int length = jsonArray.length();
                List<PluginPackage> list = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i).getJSONObject("object");
                    PluginPackage pp = PluginPackageHelper.parseJSONObject(jsonObject);
                    // Every package is stamped with the user_id taken from the broadcast.
                    pp.setUserId(userId);
                    list.add(pp);
                }
                return list;
            } catch (JSONException e) {
                LogUtil.e("PluginStaticResourcesReceiver", "parse plugin package json failed!", e);
                // One malformed entry fails the whole batch: null is returned instead of a partial
                // list.
                return null;
            }
        }
    }
}
