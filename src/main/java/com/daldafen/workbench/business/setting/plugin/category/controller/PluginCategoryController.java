/*
 * Loads plugin-market data inside submitJob and reports each outcome by posting an event on MsgBus
 * rather than returning it. Category lists are kept in a per-account store under plugin_category;
 * loadPluginCategory reports a cached list at once and refreshes the store from the network for
 * later calls. The two category-detail methods share pageIndex: refresh resets it to 0, and
 * load-more advances it before its job runs and steps it back on failure. Detail responses are
 * decrypted with a key from TopClient and turned into MultiPlugin objects by parsePluginList,
 * which also updates per-account hot and new tag flags.
 */
package com.daldafen.workbench.business.setting.plugin.category.controller;

import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.client.TopClient;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.DESUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NetworkUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.workbench.api.WorkbenchApi;
import com.daldafen.workbench.business.setting.plugin.category.model.CategoryModel;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * desc: 插件中心，类目controller
 */
public class PluginCategoryController extends BaseController {

    /**
     * 每页加载的插件数量
     */
    private final int pageSize = 30;

    /**
     * Page requested next. It is changed on the calling thread but read inside the jobs, so each
     * job sends the value pageIndex holds when the job runs, not when it was queued.
     */
    private int pageIndex = 0;

    static {
        ReportUtil.by(-1195804683);
    }

    /**
     * 获取插件中心类目列表
     */
    public void loadPluginCategory() {
        // Every branch below ends at the single MsgBus.postMsg, so each call posts exactly one
        // event unless an exception escapes.
        submitJob(new Runnable() {
            @Override
            public void run() {

                // The cache is keyed by the current account's user id, while the network requests
                // below use accountManager's fore account.
                String userId = String.valueOf(OpenAccountCompatible.getCurrentAccount().getUserId());
                //get 数据: 首先从缓存中有没有
                String result = PriviVel.account(userId).getString("plugin_category", "");

                GetPluginCategoryEvent event = new GetPluginCategoryEvent();
                //首先从缓存中有没有数据
                if (StringUtils.isNotEmpty(result)) {
                    LogUtil.e("PluginController", result.toString());
                    //status = 成功
                    event.status = GetPluginCategoryEvent.SUCCESS;
                    //设置状态，列表
                    event.categories = JSONArray.parseArray(result, CategoryModel.class);
                    //从网络中获取数据
                    APIResult apiResult = NetProviderProxy.getInstance().requestApi(accountManager.getForeAccount(), WorkbenchApi.PLUGIN_CATEGORY_LIST, null, null);
                    // If this request fails, the SUCCESS event built from the cache is still
                    // posted.
                    if (apiResult.isSuccess()) {
                        LogUtil.d("PluginController", " loadPluginCategoryInfo : " + apiResult.getJsonResult().toString());
                        String newResult = apiResult.getJsonResult().optString(WorkbenchApi.PLUGIN_CATEGORY_LIST.getParseKey());
                        if (StringUtils.isNotEmpty(newResult) && !newResult.equals(result)) {
                            //update 数据
                            PriviVel.account(userId).putString("plugin_category", newResult);
                        }
                    }
                } else if (NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())) {
                    //直接从网络，获取数据: 缓存没有数据
                    APIResult apiResult = NetProviderProxy.getInstance().requestApi(accountManager.getForeAccount(), WorkbenchApi.PLUGIN_CATEGORY_LIST, null, null);
                    if (apiResult.isSuccess()) {
                        LogUtil.d("PluginController", " loadPluginCategoryInfo : " + apiResult.getJsonResult().toString());
                        String newResult = apiResult.getJsonResult().optString(WorkbenchApi.PLUGIN_CATEGORY_LIST.getParseKey());
                        if (StringUtils.isNotEmpty(newResult) && !newResult.equals(result)) {
                            PriviVel.account(userId).putString("plugin_category", newResult);
                            LogUtil.e("PluginController", newResult.toString());
                            event.status = GetPluginCategoryEvent.SUCCESS;
                            event.categories = JSONArray.parseArray(newResult, CategoryModel.class);
                        } else {
                            // EMPTY
                            event.status = GetPluginCategoryEvent.EMPTY; //数据是空的
                        }
                    } else {
                        // FAIL
                        event.status = GetPluginCategoryEvent.FAIL; //数据错误的
                    }
                } else {
                    // NO_NETWORK
                    event.status = GetPluginCategoryEvent.NO_NETWORK; //网络错误
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 刷新 获取类目下插件的详情
     */
    public void refreshMarketPluginCategoryDetail(final int sortType, final long categoryId) {
        // Reset before the job is queued; a load-more job already queued but not yet run will then
        // read 0 too.
        pageIndex = 0;
        submitJob(new Runnable() {
            @Override
            public void run() {
                GetMarketPluginCategoryDetailEvent event = new GetMarketPluginCategoryDetailEvent();
                // Both detail methods post this same event type, so loadType is what tells a
                // refresh result apart from a load-more result.
                event.loadType = GetMarketPluginCategoryDetailEvent.REFRESH_LOAD_TYPE;

                // Only the refresh path checks connectivity first; load-more sends its request
                // without checking.
                if (NetworkUtils.checkNetworkStatus(AppContext.getInstance().getContext())) {
                    Map<String, String> params = new ArrayMap<String, String>();
                    params.put("pageIndex", Integer.toString(pageIndex));
                    params.put("pageSize", Integer.toString(pageSize));
                    params.put("sortType", Integer.toString(sortType));
                    params.put("categoryId", Long.toString(categoryId));
                    //获取当前账号
                    long userId = accountManager.getForeAccountUserId();
                    //获取市场插件详情
                    APIResult apiResult = NetProviderProxy.getInstance().requestApi(accountManager.getForeAccount(), WorkbenchApi.PLUGIN_CATEGORY_DETAIL, params, null);
                    if (apiResult.isSuccess()) {
                        LogUtil.d("PluginController", " loadPluginTopicInfo : " + apiResult.getJsonResult().toString());
                        String pluginList = apiResult.getJsonResult().optString(WorkbenchApi.PLUGIN_CATEGORY_DETAIL.getParseKey());
                        //获取加密子串
                        String key = null;
                        // Both branches ask getEncrypt for the fore account's user id. One goes
                        // through the AccountManager singleton, the other through the inherited
                        // accountManager.
                        if (ConfigManager.isEnterpriseLogin()) {
                            key = TopClient.getInstance().getEncrypt(AccountManager.getInstance().getForeAccountUserId());
                        } else {
                            key = TopClient.getInstance().getEncrypt(accountManager.getForeAccountUserId());
                        }
                        // An empty key posts FAIL and returns early, which skips the shared
                        // postMsg at the end, so still only one event goes out.
                        if (StringUtils.isEmpty(key)) {
                            LogUtil.w("MultiPluginApiParser","encryptKey is null !");
                            event.status = GetMarketPluginCategoryDetailEvent.FAIL;
                            MsgBus.postMsg(event);
                            return;
                        }
                        // If decryption throws, the error is logged and pluginList keeps the text
                        // as received, which is then passed on to parsePluginList.
                        try {
                            //解密数据
                            pluginList = DESUtils.decrypt(key, pluginList);
                        } catch (Exception ex) {
                            LogUtil.e("MultiPluginApiParser", ex.getMessage());
                        }

                        // parsePluginList returns null for empty input, an empty key or a JSON
                        // error, and an empty list for an empty array; both of these cases are
                        // reported as EMPTY.
                        List<MultiPlugin> plugins = parsePluginList(userId, pluginList);
                        if (plugins != null && plugins.size() > 0) {
                            event.status = GetMarketPluginCategoryDetailEvent.SUCCESS;
                            event.plugins = plugins;
                        } else {
                            event.status = GetMarketPluginCategoryDetailEvent.EMPTY;
                        }
                    } else {
                        // FAIL
                        event.status = GetMarketPluginCategoryDetailEvent.FAIL;
                    }
                } else {
                    // NO_NETWORK
                    event.status = GetMarketPluginCategoryDetailEvent.NO_NETWORK;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 加载更多 获取类目下插件的详情
     */
    public void loadMoreMarketPluginCategoryDetail(final int sortType, final long categoryId) {
        // Advanced before the job is queued. After a refresh (0), two quick calls leave pageIndex
        // at 2, and each job sends whatever value it finds when it runs.
        pageIndex++;
        submitJob(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("pageIndex", Integer.toString(pageIndex));
                params.put("pageSize", Integer.toString(pageSize));
                params.put("sortType", Integer.toString(sortType));
                params.put("categoryId", Long.toString(categoryId));

                long userId = accountManager.getForeAccountUserId();

                // With no connectivity check, being offline surfaces as a failed request and is
                // reported as FAIL, never NO_NETWORK.
                APIResult apiResult = NetProviderProxy.getInstance().requestApi(accountManager.getForeAccount(), WorkbenchApi.PLUGIN_CATEGORY_DETAIL, params, null);
                GetMarketPluginCategoryDetailEvent event = new GetMarketPluginCategoryDetailEvent();
                event.loadType = GetMarketPluginCategoryDetailEvent.LOAD_MORE_LOAD_TYPE;
                // Only a failed request or an empty key step pageIndex back, so the next load-more
                // asks for the same page again.
                if (apiResult.isSuccess()) {
                    String plugins = apiResult.getJsonResult().optString(WorkbenchApi.PLUGIN_CATEGORY_DETAIL.getParseKey());
                    String key = null;
                    if (ConfigManager.isEnterpriseLogin()) {
                        key = TopClient.getInstance().getEncrypt(AccountManager.getInstance().getForeAccountUserId());
                    } else {
                        key = TopClient.getInstance().getEncrypt(accountManager.getForeAccountUserId());
                    }
                    if (StringUtils.isEmpty(key)) {
                        LogUtil.w("MultiPluginApiParser","encryptKey is null !");
                        pageIndex--;
                        event.status = GetMarketPluginCategoryDetailEvent.FAIL;
                        MsgBus.postMsg(event);
                        return;
                    }
                    try {
                        plugins = DESUtils.decrypt(key, plugins);
                    } catch (Exception ex) {
                        LogUtil.e("MultiPluginApiParser", ex.getMessage());
                    }

                    // An empty payload and an empty parsed list both give EMPTY and keep the
                    // advanced pageIndex, so the following load-more asks for the next page.
                    if (StringUtils.isNotEmpty(plugins)) {
                        List<MultiPlugin> pluginList = parsePluginList(userId, plugins);
                        if (pluginList != null && pluginList.size() > 0) {
                            event.status = GetMarketPluginCategoryDetailEvent.SUCCESS;
                            event.plugins = pluginList;
                        } else {
                            event.status = GetMarketPluginCategoryDetailEvent.EMPTY;
                        }
                    } else {
                        // EMPTY
                        event.status = GetMarketPluginCategoryDetailEvent.EMPTY;
                    }
                } else {
                    // FAIL
                    pageIndex--;
                    event.status = GetMarketPluginCategoryDetailEvent.FAIL;
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 获取本地缓存类目数据，转化为 CategoryModel 的List列表，传递给UI层
     */
    public void loadCachedPluginCategory() {
        // Reads only the per-account cache and never touches the network. A hit posts a SUCCESS
        // GetPluginCategoryEvent to the same handler loadPluginCategory feeds; with no cache
        // nothing is posted at all.
        submitJob(new Runnable() {
            @Override
            public void run() {
                //只从缓存中拿结果，没有缓存则不发送事件
                String userId = String.valueOf(OpenAccountCompatible.getCurrentAccount().getUserId());
                String result = PriviVel.account(userId).getString("plugin_category", "");
                GetPluginCategoryEvent event = new GetPluginCategoryEvent();
                if (StringUtils.isNotEmpty(result)) {
                    LogUtil.e("PluginController", result.toString());
                    event.status = GetPluginCategoryEvent.SUCCESS;
                    event.categories = JSONArray.parseArray(result, CategoryModel.class);
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    /**
     * 获取类目下插件的结果事件
     */
    public static class GetMarketPluginCategoryDetailEvent extends MsgRoot {
        //插件市场插件列表
        public List<MultiPlugin> plugins;

        //获取类目下插件的状态
        public static final int SUCCESS = 0;

        public static final int EMPTY = 1;

        public static final int FAIL = 2;

        public static final int NO_NETWORK = 3;

        /**
         * Holds one of SUCCESS, EMPTY, FAIL or NO_NETWORK; plugins is set only on SUCCESS and
         * otherwise stays null.
         */
        public int status;

        /**
         * Holds REFRESH_LOAD_TYPE or LOAD_MORE_LOAD_TYPE, set by whichever detail method posted
         * the event.
         */
        public int loadType;

        //刷新加载类型
        public static final int REFRESH_LOAD_TYPE = 1;

        //更多加载类型
        public static final int LOAD_MORE_LOAD_TYPE = 2;

        static {
            ReportUtil.by(-2031520043);
        }
    }

    /**
     * 插件市场，类目列表事件
     */
    public static class GetPluginCategoryEvent extends MsgRoot {

        /**
         * Same numbers as the detail event's status constants, but declared separately, and
         * compared only against this event's status.
         */
        public static final int SUCCESS = 0;

        public static final int EMPTY = 1;

        public static final int FAIL = 2;

        public static final int NO_NETWORK = 3;

        public int status;
        /**
         * Filled only on SUCCESS; for EMPTY, FAIL and NO_NETWORK it stays null.
         */
        public List<CategoryModel> categories;

        static {
            ReportUtil.by(379124290);
        }

        @Override
        public String toString() {
            // The categories list is printed under the label tabList.
            return "GetPluginCategoryEvent{" +
                    "status=" + status +
                    ", tabList=" + categories +
                    '}';
        }
    }

    /**
     * 解析插件列表，从网络json 数据List<MultiPlugin>
     */
    private List<MultiPlugin> parsePluginList(long userId, String plugins) {
        // Returns null for an empty string, an empty key or any exception while reading the JSON.
        // Otherwise it returns one MultiPlugin per array element, in array order, so a single bad
        // element discards the whole list.
        if (StringUtils.isNotEmpty(plugins)) {
            LogUtil.e("PluginController", "parse plugin list, length: " + plugins.length());
            //获取加密信息
            String key = null;
            if (ConfigManager.isEnterpriseLogin()) {
                key = TopClient.getInstance().getEncrypt(AccountManager.getInstance().getForeAccountUserId());
            } else {
                key = TopClient.getInstance().getEncrypt(accountManager.getForeAccountUserId());
            }
            if (StringUtils.isEmpty(key)) {
                LogUtil.w("MultiPluginApiParser", "encryptKey is null !");
                return null;
            }
            // A decryption error is only logged, and the JSON parse below then runs on the
            // unchanged text.
            try {
                //解密加密插件数据
                plugins = DESUtils.decrypt(key, plugins);
            } catch (Exception ex) {
                LogUtil.e("MultiPluginApiParser", ex.getMessage());
            }
            org.json.JSONArray pluginArray = null;
            try {
                pluginArray = new org.json.JSONArray(plugins);
                List<MultiPlugin> list = new ArrayList<MultiPlugin>();
                for (int i = 0; i < pluginArray.length(); i++) {
                    MultiPlugin multiPlugin = new MultiPlugin();
                    // optJSONObject gives null for an element that is not an object; the next opt
                    // call then throws, and the catch returns null for the whole parse.
                    JSONObject object = pluginArray.optJSONObject(i);
                    multiPlugin.setUserId(userId);
                    multiPlugin.setPluginId(object.optInt("id"));
                    multiPlugin.setDevType(object.optInt("dev_type"));
                    multiPlugin.setBindFm(object.optString("bind_fm"));
                    multiPlugin.setCallbackUrl(object.optString("callback_url"));
                    multiPlugin.setVisible(object.optInt("visible"));
                    multiPlugin.setSortIndex(object.optInt("sort_index"));
                    multiPlugin.setDownloadUrl(object.optString("download_url"));
                    multiPlugin.setName(object.optString("name"));
                    multiPlugin.setAppKey(object.optString("appkey"));
                    multiPlugin.setIconUrl(object.optString("icon_url"));
                    multiPlugin.setArticleCode(object.optString("article_code"));
                    multiPlugin.setStatus(object.optInt("status"));
                    multiPlugin.setUserFolder(object.optString("user_folder"));
                    multiPlugin.setCleaned(object.optInt("cleaned"));
                    multiPlugin.setHidden(object.optInt("hidden"));
                    multiPlugin.setExpireTime(object.optLong("expire_time"));
                    multiPlugin.setAppSec(object.optString("app_sec"));
                    multiPlugin.setAppLastrn(object.optString("app_lastrn"));
                    multiPlugin.setPrice(object.optString("price"));
                    multiPlugin.setDefaultSet(object.optBoolean("default_set"));
                    multiPlugin.setDescription(object.optString("description"));
                    multiPlugin.setAllUserCount(object.optInt("all_user_count"));
                    multiPlugin.setOrderCount(object.optInt("order_count"));
                    multiPlugin.setRecommendDes(object.optString("recommend_des"));
                    multiPlugin.setUnShowValue(object.optBoolean("un_show"));
                    // permit defaults to true, so a plugin without that field gets 1.
                    multiPlugin.setHasPermission(object.optBoolean("permit", true) ? 1 : 0);
                    multiPlugin.setEnterpriseType(object.optInt("enterprise_type"));

                    String tags = object.optString("tags");
                    multiPlugin.setTags(tags);
                    // Flags are substring tests on the raw tags text: "official,hot" gives
                    // official 1, hot 1, newly 0 and windvane 0. Blank tags leave all these flags
                    // unset.
                    if (StringUtils.isNotBlank(tags)) {
                        multiPlugin.setIsOfficial(StringUtils.contains(tags, "official") ? 1 : 0);
                        multiPlugin.setSupportWindvane(StringUtils.contains(tags, "windvane") ? 1 : 0);
                        int isHot = StringUtils.contains(tags, "hot") ? 1 : 0;
                        int isNew = StringUtils.contains(tags, "newly") ? 1 : 0;
                        multiPlugin.setIsHot(isHot);
                        multiPlugin.setIsNew(isNew);
                        // Keeps the stored hot and new keys for this user in step with the flags
                        // just computed.
                        refreshLocalTag(userId ,multiPlugin.getHotKey(), isHot!=0);
                        refreshLocalTag(userId , multiPlugin.getNewKey(), isNew!=0);
                        // 静态资源
                        multiPlugin.setHasPkg(StringUtils.contains(tags, "static_resource") ? 1 : 0);
                    }

                    // features
                    JSONObject featuresObject = object.optJSONObject("features");
                    if (featuresObject != null) {
                        // These two count only when the value is exactly the string "true", while
                        // new_subed is read with optBoolean.
                        multiPlugin.setSupportWWNormal(StringUtils.equals(featuresObject.optString("supportww_normal"), "true") ? 1 : 0);
                        multiPlugin.setSupportWWGroup(StringUtils.equals(featuresObject.optString("supportww_group"), "true") ? 1 : 0);
                        multiPlugin.setNewSubed(featuresObject.optBoolean("new_subed") ? 1 : 0);
                    } else {
                        multiPlugin.setSupportWWNormal(0);
                        multiPlugin.setSupportWWGroup(0);
                        multiPlugin.setNewSubed(0);
                    }
                    // cs_wangwang
                    String csWangwang = object.optString("cs_wangwang");
                    if (!TextUtils.isEmpty(csWangwang)) {
                        // cs_wangwang is itself a JSON string. An invalid one throws and empties
                        // the whole result, and the parts are joined with no separator.
                        JSONObject csWwObj = new JSONObject(csWangwang);
                        multiPlugin.setCsWW(csWwObj.optString("domain") + csWwObj.optString("wangwang"));
                    }

                    multiPlugin.setFwFm(object.optString("fuwu_fm"));

                    org.json.JSONArray userTypeArray = object.optJSONArray("post_info");
                    // Names are joined with a trailing comma that is then removed, so names a and
                    // b give "a,b". The length check keeps deleteCharAt from running on an empty
                    // builder.
                    if (null != userTypeArray && userTypeArray.length() > 0) {
                        StringBuilder postInfoBuilder = new StringBuilder();
                        for (int j = 0; j < userTypeArray.length(); j++) {
                            JSONObject insideJsonObject = userTypeArray.optJSONObject(j);
                            postInfoBuilder.append(insideJsonObject.optString("name"));
                            postInfoBuilder.append(',');
                        }
                        if (postInfoBuilder.length() > 0) {
                            postInfoBuilder.deleteCharAt(postInfoBuilder.length() - 1);
                            multiPlugin.setPostNames(postInfoBuilder.toString());
                        }
                    }
                    multiPlugin.setPostIds(object.optString("post_ids"));

                    org.json.JSONArray userList = object.optJSONArray("user_list");
                    if (null != userList && userList.length() > 0) {
                        int uLen = userList.length();
                        StringBuilder userListBuilder = new StringBuilder();
                        for (int j = 0; j < uLen; j++) {
                            // optLong yields 0 for entries that are not numbers, so [11, 22] gives
                            // "11,22" and ["x"] gives "0".
                            userListBuilder.append(userList.optLong(j));
                            userListBuilder.append(',');
                        }
                        if (userListBuilder.length() > 0) {
                            userListBuilder.deleteCharAt(userListBuilder.length() - 1);
                            multiPlugin.setUserList(userListBuilder.toString());
                        }
                    }

                    list.add(multiPlugin);
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Stores the key as true and raises plugin_tags_unread only when a tag turns on while its key
     * is absent. A key already present is kept while the tag stays on and removed once it turns
     * off, so unread is raised on each off-to-on change rather than on every parse.
     */
    private void refreshLocalTag(long userId, String key, boolean isOn){
        if (PriviVel.account(String.valueOf(userId)).contains(key)) {
            if (!isOn) {
                PriviVel.account(String.valueOf(userId)).remove(key);
            }
        } else {
            if (isOn) {
                PriviVel.account(String.valueOf(userId)).putBoolean(key, true);
                PriviVel.account(String.valueOf(userId)).putBoolean("plugin_tags_unread", true);
            }
        }
    }

}
