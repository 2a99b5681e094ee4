/*
 * Compares a config-center JSON array of per-plugin entries with the user's stored package config
 * and returns the packages whose offline flag or version changed. Each entry is matched by
 * pluginId to a stored PluginResourcePck, and entries with no stored match are skipped. Changed
 * packages move from the stored list into the update list, and stored entries left behind are
 * released. If any entry is whitelisted but falls outside the user's rollout ratio, every result
 * is discarded and a fresh config fetch is forced instead.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz.hybrid;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginResourcePck;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PostPluginResourcePackageConfigCenter extends AbsPostPluginResourcePackage{
    private HybridAppResConfigManager hybridAppResConfigManager;
    public PostPluginResourcePackageConfigCenter(long userId, ConfigManager configManager,
        HybridAppResConfigManager hybridAppResConfigManager) {
        super(userId, configManager, hybridAppResConfigManager);
        this.hybridAppResConfigManager = hybridAppResConfigManager;
    }

    @Override
    protected List<PluginResourcePck> convertList(String string) {
        // A null or empty string posts nothing.
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        List<PluginResourcePck> ret = new ArrayList<>();
        List<PluginResourcePck> obsolete = new ArrayList<>();
        convert(ret, obsolete, string);

        // A single obsolete entry cancels the whole batch: both lists are released and a fetch
        // flagged as first is submitted for this user.
        if (obsolete.size() > 0) {
            hybridAppResConfigManager.submitGetConfigTask(true, getUserId());
            PluginResourcePck.release(obsolete);
            PluginResourcePck.release(ret);
            return null;
        }

        // An empty list is turned into null, so a config with no changes posts nothing.
        return ret.size() > 0 ? ret : null;
    }

    /**
     * A parse error is logged, and whatever was gathered before it is released and dropped. An
     * empty array clears the user's stored config.
     */
    private void convert(List<PluginResourcePck> update, List<PluginResourcePck> obsolete, String jsonObject) {
        List<PluginResourcePck> config = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonObject);
            if (jsonArray.length() == 0) {
                hybridAppResConfigManager.clearConfig(getUserId());
                return;
            }
            config = hybridAppResConfigManager.getConfig(getUserId());
            int length = jsonArray.length();
            // The user's rollout bucket, 0 to 99 for non-negative ids; e.g. user 12345 gives 45.
            int ratio = (int) (getUserId() % 100);

            int pluginId;
            for (int i = 0; i < length; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String item_pluginId = item.getString("pluginId");
                PluginResourcePck pck = findPluginResourcePck(config, item_pluginId);
                if (pck == null) {
                    continue;
                }
                // A missing offline field counts as 0.
                int offline = item.optInt("offline", 0);
                // An offline change alone is enough to put the package in the update list, even if
                // its version is unchanged.
                if (offline != pck.getOffLine()) {
                    update.add(pck);
                    config.remove(pck);
                }
                pck.setOffLine(offline);

                String version = item.optString("version");
                // Same version: nothing more to do; any offline change is already recorded above.
                if (StringUtils.equals(version, pck.getVersion())) {
                    continue;
                }
                // User id, plugin id and offline are set again right after reset, so those survive
                // whatever reset clears.
                pck.reset();

                pck.setUserId(getUserId());
                pck.setPluginId(item_pluginId);
                pck.setOffLine(offline);
                // Guards against adding the package twice when both its offline flag and version
                // changed.
                if (!update.contains(pck)) {
                    update.add(pck);
                    config.remove(pck);
                }
                // pluginId here holds the entry's ratio, defaulting to 0.
                pluginId = item.optInt("ratio", 0);
                // The user is included when the ratio exceeds the bucket: for bucket 45, ratio 46
                // includes, ratio 45 excludes; ratio 0 excludes everyone.
                boolean containUser = pluginId > ratio;
                if (containUser) {
                    // getString throws when any of these five keys is missing, which sends the
                    // whole parse to the catch block and drops everything gathered.
                    String fullPckDownloadUrl = item.getString("full_package_download_url");
                    String diffPckDownloadUrl = item.getString("incr_package_download_url");
                    String fullMd5 = item.getString("full_package_md5");
                    String diffMd5 = item.getString("incr_package_md5");
                    String base_cversion = item.getString("incr_base_cversion");

                    pck.setFullDownloadUrl(fullPckDownloadUrl);
                    pck.setFullPckMd5(fullMd5);
                    pck.setIncDownloadUrl(diffPckDownloadUrl);
                    pck.setIncPckMd5(diffMd5);
                    pck.setBaseVersion(base_cversion);
                    pck.setVersion(version);
                } else {
                    // Excluded but whitelisted entries are marked obsolete, which later cancels
                    // the batch in convertList.
                    boolean containWhite = item.optBoolean("whitelist", false);
                    if (containWhite) {
                        obsolete.add(pck);
                        config.remove(pck);
                    }
                }
            }
            // Releases the stored entries that were not moved into either list.
            PluginResourcePck.release(config);
        } catch (Exception e) {
            LogUtil.e(getTAG(), "convert config failed", e);
            PluginResourcePck.release(config);
            PluginResourcePck.release(update);
            PluginResourcePck.release(obsolete);
        }
    }

    /**
     * Linear search returning the first stored package with an equal plugin id; null for a null id
     * or a null or empty list.
     */
    private PluginResourcePck findPluginResourcePck(List<PluginResourcePck> config, String pluginId) {
        if (config == null || config.size() == 0 || pluginId == null) {
            return null;
        }
        for (PluginResourcePck p: config) {
            if (pluginId.equals(p.getPluginId())) {
                return p;
            }
        }
        return null;
    }

    @Override
    protected boolean isList(String jsonObject) {
        return true;
    }

    @Override
    protected String getTAG() {
        return "OptPostPckFromJdy";
    }
}
