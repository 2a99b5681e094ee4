package com.alibaba.icbu.alisupplier.coreplugin.entity;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.List;

/**
 * Offline resource package of a hybrid plugin. Instances come from a small pool:
 * take them with {@code newInstance} and hand them back with {@code release}.
 */
public class PluginResourcePck extends PluginResourcePckEntity {
    private static final int MAX_POOL_SIZE = 16;
    private static final ArrayDeque<PluginResourcePck> sPool = new ArrayDeque<>();

    public static PluginResourcePck newInstance(long userId) {
        PluginResourcePck pck;
        synchronized (sPool) {
            pck = sPool.poll();
        }
        if (pck == null) {
            pck = new PluginResourcePck();
        }
        pck.setUserId(userId);
        pck.setIsLocal(0);
        pck.setOffLine(0);
        return pck;
    }

    /** Builds a package from the JSON text of a package description; null when it can't be read. */
    public static PluginResourcePck newInstance(long userId, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return newInstance(userId, new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Builds a package from a package description of the server; null without a plugin id. */
    public static PluginResourcePck newInstance(long userId, JSONObject json) {
        if (json == null) {
            return null;
        }
        String pluginId = json.optString("pluginId", null);
        if (TextUtils.isEmpty(pluginId)) {
            return null;
        }
        PluginResourcePck pck = newInstance(userId);
        pck.setPluginId(pluginId);
        pck.setVersion(json.optString("version", null));
        pck.setBaseVersion(json.optString("incr_base_cversion", null));
        pck.setFullDownloadUrl(json.optString("full_package_download_url", null));
        pck.setFullPckMd5(json.optString("full_package_md5", null));
        pck.setIncDownloadUrl(json.optString("incr_package_download_url", null));
        pck.setIncPckMd5(json.optString("incr_package_md5", null));
        pck.setOffLine(json.optInt("offline", 0));
        return pck;
    }

    /** Builds a package from the arguments of a protocol call; null without a plugin id. */
    public static PluginResourcePck newInstance(long userId, Bundle bundle) {
        if (bundle == null || TextUtils.isEmpty(bundle.getString("pluginId"))) {
            return null;
        }
        PluginResourcePck pck = newInstance(userId);
        pck.setPluginId(bundle.getString("pluginId"));
        pck.setVersion(bundle.getString("packageVersion"));
        pck.setBaseVersion(bundle.getString("packageBaseVersion"));
        pck.setFullDownloadUrl(bundle.getString("fullPackageUrl"));
        pck.setFullPckMd5(bundle.getString("fullPackageMd5"));
        pck.setIncDownloadUrl(bundle.getString("incrPackageUrl"));
        pck.setIncPckMd5(bundle.getString("incrPackageMd5"));
        return pck;
    }

    public static void release(List<PluginResourcePck> list) {
        if (list == null) {
            return;
        }
        for (PluginResourcePck pck : list) {
            if (pck != null) {
                pck.release();
            }
        }
        list.clear();
    }

    /** Clears every field, the offline and local flags included. */
    public void reset() {
        setId(null);
        setUserId(null);
        setPluginId(null);
        setVersion(null);
        setBaseVersion(null);
        setFullDownloadUrl(null);
        setIncDownloadUrl(null);
        setFullPckMd5(null);
        setIncPckMd5(null);
        setIsLocal(0);
        setOffLine(0);
    }

    public void release() {
        reset();
        synchronized (sPool) {
            if (sPool.size() < MAX_POOL_SIZE && !sPool.contains(this)) {
                sPool.push(this);
            }
        }
    }

    public boolean isLocal() {
        return getIsLocal() != null && getIsLocal() == 1;
    }

    public boolean isOffLine() {
        return getOffLine() != null && getOffLine() != 0;
    }
}
