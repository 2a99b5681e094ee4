/*
 * Decrypts and parses a plugin catalogue response into a Pair of two lists: one
 * MultiPluginsGroupDes per category, and one flat MultiPlugin per app, each tagged with its
 * category and slot ids and names. The response field is chosen by the API given to the
 * constructor and decrypted with the constructor's key. The decrypted JSON is then walked as a
 * three-level tree: categorys, their children (slots), and the slots' children (apps). Along the
 * way, refreshLocalTag keeps per-user hot and new markers in PriviVel and raises an unread marker
 * when a tag first appears.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPluginsGroupDes;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.DESUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiPluginApiParser implements NetProvider.ApiResponseParser<Pair<List<MultiPluginsGroupDes>, List<MultiPlugin>>> {
    /**
     * Decryption key for the response content; a null key makes parse return null before any
     * decryption is attempted.
     */
    private String encryptKey;
    /**
     * Its method name is the JSON key that the encrypted content is read from.
     */
    private JDY_API mApi;
    private long userId;

    public MultiPluginApiParser(long userId, String encryptKey, JDY_API api) {
        this.userId = userId;
        this.encryptKey = encryptKey;
        this.mApi = api;
    }

    @Override
    public Pair<List<MultiPluginsGroupDes>, List<MultiPlugin>> parse(JSONObject json) throws JSONException {
        // optString returns an empty string for a missing field, which StringUtils.isBlank treats
        // as no content, so parse returns null.
        String content = json.optString(this.mApi.method);
        if (StringUtils.isBlank(content)) {
            return null;
        }
        if (this.encryptKey == null) {
            LogUtil.w("MultiPluginApiParser", "encryptKey is null !");
            return null;
        }
        // Any decryption failure is logged and yields null. A JSONException from parsing the
        // decrypted text afterwards is not caught and propagates to the caller.
        try {
            content = DESUtils.decrypt(this.encryptKey, content);
        } catch (Exception e) {
            LogUtil.e("MultiPluginApiParser", e.getMessage());
            return null;
        }
        JSONObject jsonObject = new JSONObject(content);
        List<MultiPlugin> plugins = new ArrayList<>();
        // Precondition: the decrypted JSON must contain categorys, and every category and slot
        // must contain a children array, because each level is dereferenced directly.
        JSONArray categories = jsonObject.optJSONArray("categorys");
        List<MultiPluginsGroupDes> groupDes = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            int categoryId = category.optInt("id");
            String categoryName = category.optString("name");
            String categoryExtend = category.optString("category_extend");
            MultiPluginsGroupDes multiPluginsGroupDes = new MultiPluginsGroupDes();
            multiPluginsGroupDes.setUserId(this.userId);
            multiPluginsGroupDes.setGid(categoryId);
            multiPluginsGroupDes.setName(categoryName);
            multiPluginsGroupDes.setCategoryExtend(categoryExtend);
            groupDes.add(multiPluginsGroupDes);
            JSONArray slots = category.optJSONArray("children");
            for (int j = 0; j < slots.length(); j++) {
                JSONObject slot = slots.optJSONObject(j);
                int slotId = slot.optInt("id");
                String slotName = slot.optString("name");
                JSONArray appList = slot.optJSONArray("children");
                for (int k = 0; k < appList.length(); k++) {
                    // One MultiPlugin per app entry. Missing fields fall back to the opt defaults
                    // (0, false or an empty string), except permit, which defaults to true, so
                    // only an explicit false gives hasPermission 0.
                    MultiPlugin plugin = new MultiPlugin();
                    JSONObject appListJson = appList.optJSONObject(k);
                    plugin.setUserId(this.userId);
                    plugin.setPluginId(appListJson.optInt("id"));
                    plugin.setDevType(appListJson.optInt("dev_type"));
                    plugin.setBindFm(appListJson.optString("bind_fm"));
                    plugin.setCallbackUrl(appListJson.optString("callback_url"));
                    plugin.setVisible(appListJson.optInt("visible"));
                    plugin.setSortIndex(appListJson.optInt("sort_index"));
                    plugin.setDownloadUrl(appListJson.optString("download_url"));
                    plugin.setName(appListJson.optString("name"));
                    plugin.setAppKey(appListJson.optString("appkey"));
                    plugin.setIconUrl(appListJson.optString("icon_url"));
                    plugin.setArticleCode(appListJson.optString("article_code"));
                    plugin.setStatus(appListJson.optInt("status"));
                    plugin.setUserFolder(appListJson.optString("user_folder"));
                    plugin.setCleaned(appListJson.optInt("cleaned"));
                    plugin.setHidden(appListJson.optInt("hidden"));
                    plugin.setExpireTime(appListJson.optLong("expire_time"));
                    plugin.setAppSec(appListJson.optString("app_sec"));
                    plugin.setAppLastrn(appListJson.optString("app_lastrn"));
                    plugin.setHasPermission(appListJson.optBoolean("permit", true) ? 1 : 0);
                    plugin.setPrice(appListJson.optString("price"));
                    plugin.setDefaultSet(appListJson.optBoolean("default_set"));
                    plugin.setDescription(appListJson.optString("description"));
                    plugin.setAllUserCount(appListJson.optInt("all_user_count"));
                    plugin.setOrderCount(appListJson.optInt("order_count"));
                    plugin.setRecommendDes(appListJson.optString("recommend_des"));
                    plugin.setUnShowValue(appListJson.optBoolean("un_show"));
                    // Slot and category values come from the enclosing loops, so each plugin
                    // records where it sat in the tree.
                    plugin.setSlotId(slotId);
                    plugin.setSlotName(slotName);
                    plugin.setCategoryId(categoryId);
                    plugin.setCategoryName(categoryName);
                    plugin.setEnterpriseType(appListJson.optInt("enterprise_type"));
                    String tags = appListJson.optString("tags");
                    plugin.setTags(tags);
                    // Tags are matched by substring on the raw string; for example "official,hot"
                    // sets isOfficial and isHot to 1 and windvane, newly and static_resource to 0.
                    // When tags is blank, none of these setters run.
                    if (StringUtils.isNotBlank(tags)) {
                        plugin.setIsOfficial(StringUtils.contains(tags, "official") ? 1 : 0);
                        plugin.setSupportWindvane(StringUtils.contains(tags, "windvane") ? 1 : 0);
                        boolean isHot = StringUtils.contains(tags, "hot");
                        boolean isNew = StringUtils.contains(tags, "newly");
                        plugin.setIsHot(isHot ? 1 : 0);
                        plugin.setIsNew(isNew ? 1 : 0);
                        // Local hot and new markers are updated only in this branch; with blank
                        // tags they stay as they were.
                        refreshLocalTag(this.userId, plugin.getHotKey(), isHot);
                        refreshLocalTag(this.userId, plugin.getNewKey(), isNew);
                        plugin.setHasPkg(StringUtils.contains(tags, "static_resource") ? 1 : 0);
                    }
                    JSONObject features = appListJson.optJSONObject("features");
                    if (features != null) {
                        // The two chat-support features count only when their string value is
                        // exactly "true", while new_subed is read with optBoolean. Without a
                        // features object, all three are set to 0.
                        plugin.setSupportWWNormal(StringUtils.equals(features.optString("supportww_normal"), "true") ? 1 : 0);
                        plugin.setSupportWWGroup(StringUtils.equals(features.optString("supportww_group"), "true") ? 1 : 0);
                        plugin.setNewSubed(features.optBoolean("new_subed") ? 1 : 0);
                    } else {
                        plugin.setSupportWWNormal(0);
                        plugin.setSupportWWGroup(0);
                        plugin.setNewSubed(0);
                    }
                    String csWW = appListJson.optString("cs_wangwang");
                    if (!TextUtils.isEmpty(csWW)) {
                        // cs_wangwang holds a JSON object encoded as a string; a non-empty value
                        // that is not valid JSON throws JSONException out of parse. The stored
                        // value joins the domain and wangwang fields with no separator.
                        JSONObject cs = new JSONObject(csWW);
                        plugin.setCsWW(cs.optString("domain") + cs.optString("wangwang"));
                    }
                    plugin.setFwFm(appListJson.optString("fuwu_fm"));
                    JSONArray postJsonArray = appListJson.optJSONArray("post_info");
                    if (postJsonArray != null && postJsonArray.length() > 0) {
                        // Appends each post name followed by a comma, then drops the final comma;
                        // for example names "A" and "B" give "A,B".
                        StringBuilder postNames = new StringBuilder();
                        for (int ii = 0; ii < postJsonArray.length(); ii++) {
                            JSONObject postJson = postJsonArray.optJSONObject(ii);
                            postNames.append(postJson.optString("name"));
                            postNames.append(',');
                        }
                        if (postNames.length() > 0) {
                            postNames.deleteCharAt(postNames.length() - 1);
                            plugin.setPostNames(postNames.toString());
                        }
                    }
                    String postIds = appListJson.optString("post_ids");
                    plugin.setPostIds(postIds);
                    JSONArray jaUserList = appListJson.optJSONArray("user_list");
                    // User ids are joined the same way, with non-numeric entries becoming 0
                    // through optLong; for example [101, 202] gives "101,202".
                    if (jaUserList != null && jaUserList.length() > 0) {
                        int len = jaUserList.length();
                        StringBuilder userList = new StringBuilder();
                        for (int ii2 = 0; ii2 < len; ii2++) {
                            userList.append(jaUserList.optLong(ii2));
                            userList.append(',');
                        }
                        if (userList.length() > 0) {
                            userList.deleteCharAt(userList.length() - 1);
                            plugin.setUserList(userList.toString());
                        }
                    }
                    plugins.add(plugin);
                }
            }
        }
        return new Pair<>(groupDes, plugins);
    }

    /**
     * Keeps a per-user boolean marker in step with the current tag. An existing marker is removed
     * when the tag is gone and left alone when the tag is still set. A missing marker is written
     * as true only when the tag is set, and that new write also sets plugin_tags_unread. For
     * example, a plugin newly tagged hot sets both its hot key and the unread marker, while one
     * that was already hot changes nothing.
     */
    private void refreshLocalTag(long userId, String key, boolean value) {
        if (PriviVel.account(String.valueOf(userId)).contains(key)) {
            if (!value) {
                PriviVel.account(String.valueOf(userId)).remove(key);
                return;
            }
            return;
        }
        if (value) {
            PriviVel.account(String.valueOf(userId)).putBoolean(key, true);
            PriviVel.account(String.valueOf(userId)).putBoolean("plugin_tags_unread", true);
        }
    }
}
