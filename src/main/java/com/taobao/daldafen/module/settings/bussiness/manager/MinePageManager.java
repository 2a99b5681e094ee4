/*
 * Keeps the mine page's data for the fore account: module rows in the database fetched from
 * MINE_MODULE_API, and recommendation sections fetched from RECOMMEND_API. Every recommendation
 * getter goes through getSection and getCachedRecommend, which read one JSON object held in
 * cachedRecommend and saved as a string in PriviVel. When that object is over a day old and the
 * caller allows network use, fetchRecommendFromNet rebuilds it, at most once per ten minutes. Each
 * section key maps to an object with a description, version, read flag and item list. markRead
 * edits the cached object in place and saves it, so a read flag lasts until a new version of that
 * section arrives.
 */
package com.taobao.daldafen.module.settings.bussiness.manager;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.icbu.alisupplier.bizbase.base.BaseManager;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.settings.api.SettingsNetApi;
import com.taobao.daldafen.module.settings.model.MineModule;
import com.taobao.daldafen.module.settings.model.MineRecommendMsgCategory;
import com.taobao.daldafen.module.settings.model.MineRecommendNumber;
import com.taobao.daldafen.module.settings.model.MineRecommendPlugin;
import com.taobao.daldafen.module.settings.model.MineRecommendSlot;
import com.taobao.steelorm.dao.DBProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles mine-page modules in the database. Also handles recommendation data, which is kept in
 * memory and stored per account in PriviVel under "mine_page_rec_res".
 */
public class MinePageManager extends BaseManager {
    private static final String TAG = "MinePageManager";

    private AccountManager accountManager = AccountManager.getInstance();
    NetProviderProxy netProvider = NetProviderProxy.getInstance();

    // 10 minutes
    private static final long REQUEST_INTERVAL_MS = 600000L;
    /**
     * Time of the last network attempt in ms. It starts at 0, so the first fetch is never
     * throttled, and each instance throttles separately.
     */
    private long lastRequestTime;

    // 1 day
    private static final long CACHE_EXPIRE_MS = 86400000L;
    /**
     * Parsed form of the stored recommendation JSON, or null when not yet loaded or cleared as
     * expired. getSection hands out parts of this same object, and markRead and the network parser
     * change it in place.
     */
    private volatile JSONObject cachedRecommend;
    /**
     * These short keys are part of the stored JSON. Renaming them leaves data already saved in
     * PriviVel unreadable.
     */
    private static final String KEY_TIME = "kt";
    private static final String KEY_VERSION = "kv";
    private static final String KEY_DESC = "dc";
    private static final String KEY_LIST = "kl";
    /**
     * The four public section keys are the values callers pass as key to getRecommendDesc,
     * markRead and isRead.
     */
    public static final String KEY_SLOT = "ks";
    public static final String KEY_PLUGIN = "kp";
    public static final String KEY_NUMBER = "kn";
    public static final String KEY_MESSAGES = "km";
    private static final String KEY_READ = "kr";

    private DBProvider daldafenDAO = DBManager.getDBProvider();

    static {
        ReportUtil.by(-1211703471);
    }

    /**
     * optString turns the stored JSONArray into its JSON text for parseList. A missing section
     * passes null and a missing list passes "".
     */
    public List<MineRecommendPlugin> getRecommendPlugins(boolean autoLoadNet) {
        JSONObject data = getSection(autoLoadNet, KEY_PLUGIN);
        String list = data == null ? null : data.optString(KEY_LIST);
        return MineRecommendPlugin.parseList(list);
    }

    /**
     * Slot section, filled by resource type 2 from entries that have no plugin detail.
     */
    public List<MineRecommendSlot> getRecommendSlots(boolean autoLoadNet) {
        JSONObject data = getSection(autoLoadNet, KEY_SLOT);
        String list = data == null ? null : data.optString(KEY_LIST);
        return MineRecommendSlot.parseList(list);
    }

    /**
     * Number section, filled by resource type 1 through buildResourceList.
     */
    public List<MineRecommendNumber> getRecommendNumbers(boolean autoLoadNet) {
        JSONObject data = getSection(autoLoadNet, KEY_NUMBER);
        String list = data == null ? null : data.optString(KEY_LIST);
        return MineRecommendNumber.parseList(list);
    }

    /**
     * Message category section, filled by resource type 3 through buildMsgCategoryList.
     */
    public List<MineRecommendMsgCategory> getRecommendMsgCategories(boolean autoLoadNet) {
        JSONObject data = getSection(autoLoadNet, KEY_MESSAGES);
        String list = data == null ? null : data.optString(KEY_LIST);
        return MineRecommendMsgCategory.parseList(list);
    }

    /**
     * Works for any section key. An absent section returns null, and a section without a
     * description returns "".
     */
    public String getRecommendDesc(String key, boolean autoLoadNet) {
        JSONObject data = getSection(autoLoadNet, key);
        return data == null ? null : data.optString(KEY_DESC);
    }

    /**
     * Used by the network parser to skip unchanged sections. It passes false so the lookup cannot
     * start another fetch.
     */
    private String getRecommendVersion(String key, boolean autoLoadNet) {
        JSONObject data = getSection(autoLoadNet, key);
        return data == null ? null : data.optString(KEY_VERSION);
    }

    /**
     * Reads the cache without network use, so an expired or absent cache leaves nothing to mark.
     * The flag is set on the shared cached object and the whole JSON is rewritten to PriviVel. The
     * stored KEY_TIME is kept, so marking does not extend the cache's life.
     */
    public void markRead(String key) {
        JSONObject allData = getCachedRecommend(false);
        JSONObject data = allData == null ? null : allData.optJSONObject(key);
        try {
            if (data != null) {
                data.put(KEY_READ, "true");
                PriviVel.account(accountManager.getForeAccountLongNick()).putString("mine_page_rec_res", allData.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only when the section's read flag is the string "true". A missing section, a missing
     * flag or an expired cache all read as false, and checking never triggers a fetch.
     */
    public boolean isRead(String key) {
        JSONObject data = getSection(false, key);
        String read = data == null ? "" : data.optString(KEY_READ);
        return read != null && read.equals("true");
    }

    /**
     * Returns the live section object held inside the cache, not a copy.
     */
    private JSONObject getSection(boolean autoLoadNet, String key) {
        JSONObject data = getCachedRecommend(autoLoadNet);
        data = data == null ? null : data.optJSONObject(key);
        return data;
    }

    /**
     * Loads the stored JSON on first use, then compares KEY_TIME with CACHE_EXPIRE_MS. A cache
     * without KEY_TIME counts as time 0 and is always expired. When expired, autoLoadNet replaces
     * the cache with a network fetch, which is null while throttled; otherwise the cache is
     * cleared. A cleared field makes the next call reload from PriviVel. Any exception returns null.
     */
    private JSONObject getCachedRecommend(boolean autoLoadNet) {
        try {
            // PriviVel is read only while the field is null. After that, the in-memory object is
            // used even if the stored string changes.
            if (cachedRecommend == null) {
                String json = PriviVel.account(
                        accountManager.getForeAccountLongNick())
                        .getString("mine_page_rec_res", null);
                if (TextUtils.isEmpty(json)) {
                    cachedRecommend = null;
                } else {
                    cachedRecommend = new JSONObject(json);
                }
            }
            // Example: a stored KEY_TIME 25 hours old gives 90000000 ms, which is more than
            // 86400000, so the cache counts as expired.
            long lastCacheTime = cachedRecommend == null ? 0 : cachedRecommend.optLong(KEY_TIME);
            if (System.currentTimeMillis() - lastCacheTime > CACHE_EXPIRE_MS) {
                if (autoLoadNet) {
                    // A throttled or failed fetch assigns null here, dropping the in-memory cache.
                    // The PriviVel copy stays and is reloaded on the next call.
                    cachedRecommend = fetchRecommendFromNet(accountManager.getForeAccountUserId());
                } else {
                    cachedRecommend = null;
                }
            }
            return cachedRecommend;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hands the DAO a USER_ID condition with the module list and returns its int result unchanged.
     */
    public int replaceModules(Long userId, List<MineModule> mineModules) {
        String selection = "USER_ID=" + userId;
        return daldafenDAO.a(MineModule.class, mineModules, selection, null);
    }

    /**
     * Builds the same USER_ID condition as replaceModules and returns the DAO's list.
     */
    public List<MineModule> queryModules(Long userId) {
        String selection = "USER_ID=" + userId;
        return daldafenDAO.a(MineModule.class, selection,
                (String[])null, (String)null);
    }

    /**
     * Matches rows on both USER_ID and CODE and updates only the BIZ_CONTENT column. whereArgs
     * follow the same order as the column names given to buildAnd.
     */
    public int updateBizContent(MineModule module) {
        String whereClause = SqlUtils.buildAnd("USER_ID", "CODE");
        String[] whereArgs = new String[]{String.valueOf(module.getUserId()), module.getCode()};
        ContentValues values = new ContentValues();
        values.put("BIZ_CONTENT", module.getBizContent());

        return daldafenDAO
                .a(MineModule.class, values, whereClause, whereArgs);
    }

    /**
     * The parser gets the account's user id so every returned module carries it. Success or error
     * comes back in the APIResult.
     */
    public APIResult<SparseArray<List<MineModule>>> requestModules(final IAccount aInfo) {
        APIResult<SparseArray<List<MineModule>>> apiResult = netProvider.requestApi(aInfo,
                SettingsNetApi.MINE_MODULE_API, null, new MineModuleApiParser(aInfo.getUserId()));
        return apiResult;
    }

    /**
     * Called only from getCachedRecommend with the fore account's user id. It returns null for an
     * unknown account, inside the ten-minute window, or when the request fails. Otherwise it saves
     * the rebuilt JSON under the account's long nick and returns it.
     */
    private JSONObject fetchRecommendFromNet(long accountId) {
        Account account = accountManager.getAccount(accountId);
        if (account == null) {
            return null;
        }
        String priviVelId = account.getLongNick();

        long now = System.currentTimeMillis();
        long lastRequestInterval = now - lastRequestTime;
        if (lastRequestInterval <= REQUEST_INTERVAL_MS) {
            // 限制10min内只能从网络请求更新推荐列表
            return null;
        } else {
            // The time is recorded before the request is sent, so a failed attempt at time t still
            // makes every call up to t + 600000 ms return null.
            lastRequestTime = now;
        }

        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("platforms", "Android");

        NetProvider.ApiResponseParser<JSONObject> parser =
                new NetProvider.ApiResponseParser<JSONObject>() {
                    @Override
                    public JSONObject parse(JSONObject jObject) throws JSONException {
                        LogUtil.d(TAG, "loadFormNet -- parse " + jObject);

                        JSONArray dataArray = jObject == null ? null : jObject.optJSONArray(
                                SettingsNetApi.RECOMMEND_API.getParseKey());
                        if (dataArray == null) {
                            return null;
                        }

                        // Reuses the live cache object when there is one. Sections the response
                        // does not resend keep their content and read flags in the new result.
                        JSONObject res = cachedRecommend != null ? cachedRecommend : new JSONObject();
                        // Stamping the time before the loop makes a reused cache look fresh. The
                        // getRecommendVersion calls below then read its existing sections instead
                        // of clearing it as expired.
                        res.put(KEY_TIME, System.currentTimeMillis());
                        int len = dataArray.length();

                        for (int i = 0; i < len; i++) {
                            JSONObject _jObject = dataArray.optJSONObject(i);
                            if (_jObject == null) {
                                continue;
                            }
                            String version = _jObject.optString("v");
                            JSONObject item = new JSONObject();
                            String desc = _jObject.optString("desc");

                            item.put(KEY_DESC, desc);
                            JSONArray resourceList = _jObject.optJSONArray("resource_list");
                            // Codes other than 1, 2 and 3 match no case, and their entry is
                            // dropped.
                            switch (_jObject.optInt("resource_type_code")) {
                                case 1: // 数据
                                    String _version = getRecommendVersion(KEY_NUMBER, false);
                                    // An equal, non-empty version means the section is unchanged,
                                    // so continue moves to the next array entry and keeps the
                                    // stored section and its read flag. Example: stored "3" with
                                    // incoming "3" is skipped; incoming "4" replaces the section
                                    // with read set to "false".
                                    if (!TextUtils.isEmpty(_version) && _version.equals(version)) {
                                        continue;
                                    }
                                    // buildResourceList returns null for an empty or malformed
                                    // list. org.json's put with a null value leaves no KEY_LIST
                                    // entry, so the getters then see "".
                                    item.put(KEY_LIST, buildResourceList(resourceList));
                                    item.put(KEY_READ, "false");
                                    item.put(KEY_VERSION, version);
                                    res.put(KEY_NUMBER, item);
                                    break;
                                case 2: // 插件
                                    // Only the slot section's version is checked, though the slot
                                    // and plugin sections are both written with this version.
                                    _version = getRecommendVersion(KEY_SLOT, false);
                                    if (!TextUtils.isEmpty(_version) && _version.equals(version)) {
                                        continue;
                                    }
                                    JSONArray pluginList = new JSONArray();
                                    JSONArray slotList = new JSONArray();
                                    // Fills both arrays in place, and each resource goes into
                                    // exactly one of them.
                                    splitPluginAndSlot(resourceList, slotList, pluginList);

                                    item.put(KEY_LIST, slotList);
                                    item.put(KEY_VERSION, version);
                                    item.put(KEY_READ, "false");
                                    res.put(KEY_SLOT, item);

                                    // A fresh object is needed because the previous one now
                                    // belongs to the slot section.
                                    item = new JSONObject();
                                    item.put(KEY_DESC, desc);
                                    item.put(KEY_VERSION, version);
                                    item.put(KEY_READ, "false");
                                    item.put(KEY_LIST, pluginList);
                                    res.put(KEY_PLUGIN, item);

                                    break;
                                case 3: // 消息
                                    _version = getRecommendVersion(KEY_MESSAGES, false);
                                    if (!TextUtils.isEmpty(_version) && _version.equals(version)) {
                                        continue;
                                    }
                                    item.put(KEY_LIST, buildMsgCategoryList(resourceList));

                                    item.put(KEY_VERSION, version);
                                    item.put(KEY_READ, "false");
                                    res.put(KEY_MESSAGES, item);
                                    break;
                            }
                        }
                        return res;
                    }
                };
        // The parser above produces res.getResult(), which may be the reused cache object.
        APIResult<JSONObject> res = netProvider.requestApi(account, SettingsNetApi.RECOMMEND_API, requestParams, parser);
        LogUtil.d(TAG, "loadFormNet -- res " + res.getResult());
        if (res.isSuccess() && res.getResult() != null) {
            // Saved under the long nick of accountId's account. getCachedRecommend later reads it
            // back through the fore account's long nick.
            PriviVel.account(priviVelId).putString("mine_page_rec_res", res.getResult().toString());
            return res.getResult();
        }
        return null;
    }

    /**
     * Turns type-1 resources into items with name, desc, iconUrl, protocol_action and id. desc
     * comes from the outer entry and the rest from its nested resource. A missing resource object
     * or id throws, and the catch returns null for the whole list, dropping entries already built.
     */
    private JSONArray buildResourceList(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        try {
            JSONArray data = new JSONArray();
            int len = array.length();
            for (int j = 0; j < len; j++) {
                JSONObject resource = array.getJSONObject(j).getJSONObject("resource");
                JSONObject item = new JSONObject();
                item.put("name", resource.optString("name"));
                item.put("desc", array.getJSONObject(j).optString("desc"));
                item.put("iconUrl", resource.optString("iconUrl"));

                item.put("protocol_action", buildActionUri(resource.optJSONObject("protocol_action")));
                item.put("id", resource.getString("id"));

                data.put(item);
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same shape as buildResourceList but for message categories. Here name is required and
     * chinese_name is optional.
     */
    private JSONArray buildMsgCategoryList(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        try {
            JSONArray data = new JSONArray();
            int len = array.length();
            for (int j = 0; j < len; j++) {
                JSONObject resource = array.getJSONObject(j).getJSONObject("resource");
                JSONObject item = new JSONObject();
                item.put("chinese_name", resource.optString("chinese_name"));
                item.put("desc", array.getJSONObject(j).optString("desc"));
                item.put("iconUrl", resource.optString("iconUrl"));

                item.put("protocol_action", buildActionUri(resource.optJSONObject("protocol_action")));
                item.put("name", resource.getString("name"));

                data.put(item);
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * An entry with a missing or empty default_plugin_detail becomes a slot built from its
     * resource. Otherwise it becomes a plugin built from the first detail, taking desc from the
     * outer entry and protocol_action from the resource. The catch stops at the first failing
     * entry and keeps those already added, so both lists may be partial.
     */
    private void splitPluginAndSlot(JSONArray array, JSONArray slotList, JSONArray pluginList) {
        if (array == null || array.length() == 0 || slotList == null || pluginList == null) {
            return;
        }
        try {
            int len = array.length();
            for (int j = 0; j < len; j++) {
                JSONObject resource = array.getJSONObject(j).getJSONObject("resource");
                JSONArray defaultDetail = resource.optJSONArray("default_plugin_detail");
                boolean isSlot = defaultDetail == null || defaultDetail.length() == 0;

                JSONObject item = new JSONObject();
                if (isSlot) {
                    item.put("id", resource.getString("id"));
                    item.put("desc", array.getJSONObject(j).optString("desc"));
                    item.put("icon_url", resource.optString("icon_url"));

                    item.put("protocol_action", buildActionUri(resource.optJSONObject("protocol_action")));
                    item.put("name", resource.optString("name"));

                    slotList.put(item);
                } else {
                    JSONObject jObject = defaultDetail.optJSONObject(0);
                    item.put("id", jObject.getString("id"));
                    item.put("name", jObject.optString("name"));
                    item.put("article_code", jObject.optString("article_code"));
                    item.put("desc", array.getJSONObject(j).optString("desc"));
                    item.put("icon_url", jObject.optString("icon_url"));

                    item.put("protocol_action", buildActionUri(resource.optJSONObject("protocol_action")));

                    pluginList.put(item);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when actionObj is null or lacks event_name, from or parameters, and "" when
     * buildProtocolUri gives no URI. Otherwise it returns the URI text, which callers store as
     * protocol_action.
     */
    private String buildActionUri(JSONObject actionObj) {
        if (actionObj == null) {
            return null;
        }
        try {
            String actionName = actionObj.getString("event_name");
            String from = actionObj.getString("from");
            String parameters = actionObj.getString("parameters");

            Uri uri = UniformUri.buildProtocolUri(actionName, parameters, from);
            if (uri != null) {
                return uri.toString();
            }

        } catch (Exception e) {
            return null;
        }
        return "";
    }

    /**
     * Builds a fwCategory protocol URI whose parameters are the JSON {"catMapId": cat}. Only the
     * from field of actionObj is used, and the null and "" outcomes match buildActionUri.
     */
    private String buildCategoryUri(String cat, JSONObject actionObj) {
        if (cat == null || actionObj == null) {
            return null;
        }
        try {
            String from = actionObj.getString("from");

            JSONObject paramsObj = new JSONObject();
            paramsObj.put("catMapId", cat);
            String params = paramsObj.toString();

            Uri uri = UniformUri.buildProtocolUri("fwCategory", params, from);
            if (uri != null) {
                return uri.toString();
            }

        } catch (Exception e) {
            return null;
        }
        return "";
    }

    /**
     * Same pattern as buildCategoryUri, with the event fwDetail and parameters {"serviceCode":
     * itemCode}.
     */
    private String buildDetailUri(String itemCode, JSONObject actionObj) {
        if (itemCode == null || actionObj == null) {
            return null;
        }
        try {
            String from = actionObj.getString("from");

            JSONObject paramsObj = new JSONObject();
            paramsObj.put("serviceCode", itemCode);
            String params = paramsObj.toString();

            Uri uri = UniformUri.buildProtocolUri("fwDetail", params, from);
            if (uri != null) {
                return uri.toString();
            }

        } catch (Exception e) {
            return null;
        }
        return "";
    }


}
