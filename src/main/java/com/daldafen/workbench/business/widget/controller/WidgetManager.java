/*
 * Loads the workbench widget list for an account from the server, turns each JSON entry into a
 * WorkbenchItem, replaces that account's stored rows in the background, and reads stored rows back
 * sorted. It also toggles a widget's visibility on the server, copying a confirmed change into the
 * stored row, and fetches the data for two particular widgets. After login it fetches the
 * account's custom home URL and plugin callback and posts a main-tab reset event when either
 * differs from the saved one. All of this uses the provider singletons captured in the
 * constructor, and a cached timestamp limits how often the custom home is re-fetched.
 */
package com.daldafen.workbench.business.widget.controller;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.event.ResetMainTabEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.core.LoginJdyCallback;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.nostra13.universalimageloader.utils.L;
import com.daldafen.workbench.api.WorkbenchApi;
import com.daldafen.workbench.business.widget.block.finances.model.FinancesModel;
import com.daldafen.workbench.business.widget.block.sycm.model.SYCMWidgetEntity;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.steelorm.dao.DBProvider;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作台所有widget控制器
 */
public class WidgetManager implements LoginJdyCallback {
    /**
     * Shared singletons fetched once in the constructor; the widget-data and staleness methods
     * call AccountManager.getInstance or CacheProvider.getInstance again instead of using these
     * fields.
     */
    private NetProviderProxy netProvider;
    private CacheProvider cacheProvider;
    private DBProvider dbProvider;
    private PluginRepository pluginRepository;
    private AccountManager mAccountManager;
    private EmployeeManager mEmployeeManager;

    /**
     * 离上次进入买家旺铺刷新实际已经过去多久了，
     * 3个小时
     */
    private static final long CUSTOM_HOME_REFRESH_INTERVAL = 3 * 3600 * 1000;

    static {
        ReportUtil.by(1354259146);
        ReportUtil.by(-283843279);
    }

    public WidgetManager() {
        super();
        netProvider = NetProviderProxy.getInstance();
        cacheProvider = CacheProvider.getInstance();
        dbProvider = DBManager.getDBProvider();
        pluginRepository = PluginRepository.getInstance();
        mAccountManager = AccountManager.getInstance();
        mEmployeeManager = EmployeeManager.getInstance();
    }

    /**
     * 获取工作台的所有Items
     *
     * @param account
     * @return
     */
    private List<WorkbenchItem> requestWorkbenchItems(final Account account) {
        // The parser reads the array under the WORKBENCH_LIST parse key and hands it to
        // parseWorkbenchItems, so an empty or missing array comes back from getResult as null
        // rather than an empty list.
        return this.netProvider.requestApi(account, WorkbenchApi.WORKBENCH_LIST, null, new NetProvider.ApiResponseParser<List<WorkbenchItem>>() {

            @Override
            public List<WorkbenchItem> parse(JSONObject result) throws JSONException {
                JSONArray array = result.optJSONArray(WorkbenchApi.WORKBENCH_LIST.getParseKey());
                return parseWorkbenchItems(account, array);
            }
        }).getResult();
    }

    /**
     * Returns null, after a monitor event, for a missing or empty array; getVisibleWorkbenchItems
     * treats that as a failed fetch and leaves the database untouched. Entries that are not JSON
     * objects are skipped, so the list can be shorter than the array.
     */
    private List<WorkbenchItem> parseWorkbenchItems(Account account, JSONArray array) {
        if (array == null || 0 == array.length()) {
            IcbuTrack.icbuMonitorTrack("workbenchListIsZero", null);
            return null;
        } else {
            int len = array.length();
            List<WorkbenchItem> list = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    WorkbenchItem workbenchItem = new WorkbenchItem();
                    workbenchItem.setName(item.optString("name"));
                    // Every item is stamped with the requesting account's long nick;
                    // getVisibleWorkbenchItems and the database rows are keyed on this value.
                    workbenchItem.setAccountId(account.getLongNick());

                    workbenchItem.setDetailDesc(item.optString("detail_desc"));
                    workbenchItem.setHeight(item.optInt("height"));
                    workbenchItem.setWidth(item.optInt("width"));
                    workbenchItem.setMenu(item.optString("menu"));
                    workbenchItem.setModuleFrame(item.optString("module_frame"));
                    workbenchItem.setSortIndex(item.optInt("sort_index"));
                    // Absent fields get defaults: visible becomes 1 (shown) and margin_bottom
                    // becomes -1, while the other numbers fall back to 0.
                    workbenchItem.setVisible(item.optInt("visible", 1));
                    workbenchItem.setMarginBottom(item.optInt("margin_bottom", -1));

                    JSONObject intro = item.optJSONObject("intro");
                    if (intro != null) {
                        workbenchItem.setDisplayPic(
                                intro.optString("url"));
                    }
                    // The type is taken from the new item and is not read from the JSON. The
                    // server "id" is stored as WW, which updateModuleVisibleInDb later matches
                    // against.
                    int type = workbenchItem.getType();
                    int ww = item.optInt("id");
                    workbenchItem.setWW(ww);
                    // The code is derived from the MD5 of "type_id". For type 0 and id 7 the text
                    // "0_7" is hashed, read as a signed BigInteger, made positive, and intValue
                    // keeps its low 32 bits. The same type and id therefore always give the same
                    // code.
                    byte[] md5 = getMD5((type + "_" + ww).getBytes());
                    //生成对应的数字标识
                    workbenchItem.setCode(new BigInteger(md5).abs().intValue());


                    // All four flags are reset to 0 first, so only the tags present in this
                    // response turn a flag on.
                    workbenchItem.setHiddenInView(0);
                    workbenchItem.setHiddenInSetting(0);
                    workbenchItem.setCannotHiddenInView(0);
                    workbenchItem.setCannotEditSort(0);


                    JSONArray tags = item.optJSONArray("tags");

                    if( tags!=null && tags.length() > 0){
                    	int tagsLen = tags.length();
                    	for(int j=0; j<tagsLen;j++){
                    		// Unrecognised tags are ignored, and a repeated tag just sets the same
                    		// flag again.
                    		switch (tags.optString(j)){
	                    		case "hidden_in_view":
	                    			workbenchItem.setHiddenInView(1);
	                    			break;
	                    		case "hidden_in_setting":
	                    			workbenchItem.setHiddenInSetting(1);
	                    			break;
	                    		case "cannot_hidden_in_view":
	                    			workbenchItem.setCannotHiddenInView(1);
	                    			break;
	                    		case "cannot_edit_sort":
	                    			workbenchItem.setCannotEditSort(1);
	                    			break;
                    		}
                    	}
                    }

                    list.add(workbenchItem);
                }
            }
            return list;
        }
    }

    /**
     * 从数据库中获取工作台所有的Items
     *
     * @param account
     * @return
     */
    public List<WorkbenchItem> queryWorkbenchItems(final Account account, boolean isOnlyOptional, boolean isInView) {
    	// The base clause filters on ACCOUNT_ID, bound to the account's long nick. isOnlyOptional
    	// keeps rows with VISIBLE=1, isInView drops rows whose HIDDEN_IN_SETTING is 1, and rows
    	// come back sorted by SORT_INDEX ascending.
    	String sqlAnd = " AND ";
    	String selSql = SqlUtils.buildAnd("ACCOUNT_ID");
    	if(isOnlyOptional){
    		selSql = selSql + sqlAnd + "VISIBLE" + "=1 ";
    	}
    	if(isInView){
    		selSql = selSql + sqlAnd + "HIDDEN_IN_SETTING" + "!=1 ";
    	}
        return this.dbProvider.queryForList(WorkbenchItem.class, selSql, new String[]{account.getLongNick()}, "SORT_INDEX" + " asc ");
    }

    /** The stored widgets of the account (see queryWorkbenchItems). */
    public List<WorkbenchItem> getLocalWidgets(Account account, boolean isOnlyOptional, boolean isInView) {
        return queryWorkbenchItems(account, isOnlyOptional, isInView);
    }

    /** Fetches the widget list from the server, stores it and returns the visible ones. */
    public List<WorkbenchItem> refreshWidgets(Account account) {
        return getVisibleWorkbenchItems(account);
    }

    /** Shows or hides the widget with the given server id (see setModuleVisible). */
    public boolean setWidgetVisible(Account account, int widgetId, boolean visible) {
        return setModuleVisible(account, widgetId, visible);
    }

    public SYCMWidgetEntity getSycmWidgetEntity(long userId) {
        return getSycmWidget(userId);
    }

    /**
     * A null userId returns null before it would be unboxed for getFinancesWidget.
     */
    public FinancesModel getFinancesModel(Long userId) {
        return userId == null ? null : getFinancesWidget(userId);
    }

    /**
     * 拉取可见的工作台的items
     *
     * @param account
     * @return
     */
    public List<WorkbenchItem> getVisibleWorkbenchItems(final Account account) {
        // Returns null for a null account or a failed or empty fetch. Otherwise it returns only
        // items for this account with visible == 1.
        if (account == null) {
            return null;
        }
        final List<WorkbenchItem> items = this.requestWorkbenchItems(account);
        if (items == null) {
            return null;
        }
        List<WorkbenchItem> visibleItems = new ArrayList<>();
        String accId = account.getLongNick();
        for (WorkbenchItem i : items) {
            String accId2 = i.getAccountId();
            if (accId.equals(accId2) && i.getVisible() == 1) {
                visibleItems.add(i);
            }
        }
        // The full list, hidden items included, replaces the account's stored rows on a background
        // task. The method returns without waiting, so a query made straight away may still see
        // the old rows.
        ThreadManager.getInstance().submitTask("UpdateWorkbenchDB", false, false, new Runnable() {
            @Override
            public void run() {
                dbProvider.deleteInsert(WorkbenchItem.class, items, SqlUtils.buildAnd(new String[]{"ACCOUNT_ID"}), new String[]{account.getLongNick()});
            }
        });
        return visibleItems;
    }

    /**
     * 设置是否可见的接口
     *
     * @param account
     * @param moduleId
     * @param visible
     * @return
     */
    public boolean setModuleVisible(Account account, final int moduleId, boolean visible) {
        // Returns true only when the request succeeds and the response carries modify_time. Only
        // then is the stored row updated, so a failed call leaves local state unchanged.
        if (account == null) {
            return false;
        }
        boolean result = false;
        Map<String, String> params = new HashMap<>(3);
        params.put("module_id", String.valueOf(moduleId));
        params.put("visible", String.valueOf(visible ? 1 : 0));
        APIResult<Boolean> apiResult = this.netProvider.requestApi(account, WorkbenchApi.SET_MODULE_VISIBLE, params, new NetProvider.ApiResponseParser<Boolean>() {

            @Override
            public Boolean parse(JSONObject obj) throws JSONException {
                JSONObject modifyTimeObj = obj.optJSONObject(WorkbenchApi.SET_MODULE_VISIBLE.getParseKey());
                // The server's confirmation is the presence of modify_time in the object under the
                // parse key; its value is not read.
                return modifyTimeObj != null && modifyTimeObj.has("modify_time");
            }
        });

        // A monitor event is recorded for every attempt, tagged success or error along with the
        // module id and the visibility as 1 or 0.
        if(apiResult.isSuccess()) {
            IcbuTrack.icbuMonitorTrack("workbenchSetModule", new TrackMap("status", "success").addMap("module_id", String.valueOf(moduleId)).addMap("visible", String.valueOf(visible?1:0)));
        }else{
            IcbuTrack.icbuMonitorTrack("workbenchSetModule", new TrackMap("status", "error").addMap("module_id", String.valueOf(moduleId)).addMap("visible", String.valueOf(visible?1:0)));
        }
        if (apiResult.isSuccess()) {
            if (apiResult.getResult()) {
                result = true;
            }
        }
        if (result) {
            updateModuleVisibleInDb(account.getLongNick(), moduleId, visible);
        }
        return result;
    }

    /**
     * widget可见性修改后更新DB
     *
     * @param accountId
     * @param moduleId
     * @param visible
     */
    private void updateModuleVisibleInDb(String accountId, int moduleId, boolean visible) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("VISIBLE", visible ? 1 : 0);
        String[] formats = new String[]{accountId, String.valueOf(moduleId)};
        // The row is matched on account id and the WW column, so moduleId must be the server "id"
        // stored by parseWorkbenchItems, not the hashed code. The count of updated rows is only
        // logged.
        int result = dbProvider.update(WorkbenchItem.class, contentValues, "ACCOUNT_ID" + " = ? and " + "WW" + " = ? ", formats);
        LogUtil.d("", "configModuleDB result:" + result);
    }

    /**
     * 获取一个byte数组数据的md5值的byte数组
     *
     * @param bytes 要取md5值的byte数组数据
     * @return md5值的byte数组结果
     */
    private byte[] getMD5(byte[] bytes) {
        // Returns null when the platform has no MD5 algorithm; the exception is only logged.
        byte[] md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            md5 = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            L.e(e);
        }
        return md5;
    }

    /**
     * 请求实时数据
     *
     * @param userId
     * @return
     */
    public SYCMWidgetEntity getSycmWidget(long userId) {
        AccountManager accountManager = AccountManager.getInstance();
        // The account is looked up by user id. The request passes no parser, so the raw JSON is
        // handed to SYCMWidgetEntity.parse on success, and a failed request yields null.
        Account account = accountManager.getAccount(userId);
        APIResult result = netProvider.requestApi(account, WorkbenchApi.SYCM_WIDGET, null, null);
        if (result.isSuccess()) {
            SYCMWidgetEntity sycmWidgetEntity = new SYCMWidgetEntity();
            sycmWidgetEntity.parse(result.getJsonResult());
            return sycmWidgetEntity;
        }
        return null;
    }


    //拉取买家旺铺，并判断是否需要刷新tab
    public void refreshCustomHome(final IAccount account, boolean quiet) {
        if (account == null) {
            return;
        }
        // Passing quiet forces the request. Otherwise it runs only when isCustomHomeStale reports
        // that no timestamp is cached or more than three hours have passed.
        if (quiet || isCustomHomeStale(account.getLongNick())) {
            netProvider.requestApi(account, WorkbenchApi.CUSTOM_HOME, null, new NetProvider.ApiResponseParser() {

                @Override
                public Object parse(JSONObject result) throws JSONException {
                    if (result == null) {
                        return null;
                    }
                    JSONObject customHome=result.optJSONObject(WorkbenchApi.CUSTOM_HOME.getParseKey());
                    String customHomeUrl = null;
                    Plugin customHomePlugin=null;
                    if(customHome!=null){
                    	customHomeUrl=customHome.optString("url");
                    	String customHomeAppKey = customHome.optString("appkey");
                        if (StringUtils.isNotBlank(customHomeAppKey)) {
                            // If the appkey has no local plugin, the account's plugins are
                            // refreshed and the lookup is tried once more. It can still end up
                            // null.
                            customHomePlugin = pluginRepository.queryPluginByAppkey(account.getUserId(), customHomeAppKey);
                            if (null == customHomePlugin) {
                                pluginRepository.refreshPlugins(account.getUserId());
                                customHomePlugin = pluginRepository.queryPluginByAppkey(account.getUserId(), customHomeAppKey);
                            }
                        } 
                    }

                    // The old values are read before the new ones overwrite them, so the
                    // comparison below sees the previous state. A missing custom_home object
                    // stores null for both keys.
                    String oldCumstomHome = PriviVel.account(String.valueOf(account.getUserId())).getString("custom_home_url", null);
                    String oldCumstomHomePlugin = PriviVel.account(String.valueOf(account.getUserId())).getString("custom_home_plugin_url", null);

                    //store new CustomHome
                    PriviVel.account(String.valueOf(account.getUserId())).putString("custom_home_url", customHomeUrl);
                    PriviVel.account(String.valueOf(account.getUserId())).putString("custom_home_plugin_url", customHomePlugin!=null?customHomePlugin.getCallbackUrl():null);

                    // Any change in either the URL or the plugin callback URL posts
                    // ResetMainTabEvent; the parser itself always returns null.
                    if (!StringUtils.equalsConsiderBlank(customHomeUrl, oldCumstomHome) ||
                            !StringUtils.equalsConsiderBlank(customHomePlugin !=null ? customHomePlugin.getCallbackUrl() : null, oldCumstomHomePlugin)) {
                        MsgBus.postMsg(new ResetMainTabEvent());
                    }

                    return null;
                }
            });
        }
    }
    /**
     * Synchronized so concurrent callers share one check-and-update of the timestamp. With no
     * cached timestamp it returns true without storing one. If the timestamp is older than
     * 10,800,000 ms it records the current server time and returns true; for example, last
     * 1,000,000 and now 11,900,000 differ by 10,900,000, so the result is true.
     */
    private synchronized boolean isCustomHomeStale(String userId) {
        Long latestTime = (Long) CacheProvider.getInstance().getMixedValue(userId, CacheKey.LAST_LOAD_TIME_CUSTOM_HOME);
        if (latestTime == null) {
            //first 
            return true;
        }
        long currentTime = TimeManager.getCorrectServerTime();
        if ((currentTime - latestTime) > CUSTOM_HOME_REFRESH_INTERVAL) {
            CacheProvider.getInstance().putMixedValue(userId, CacheKey.LAST_LOAD_TIME_CUSTOM_HOME, TimeManager.getCorrectServerTime());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logout needs no widget cleanup here, so both logout callbacks are empty.
     */
    @Override
    public void onPreLogout(IAccount account, boolean b) {
        	
    }

    @Override
    public void onPostLogoutAll() {
    }

    /**
     * For an open account, the matching employee user id is looked up and used only when it is
     * positive; otherwise the logged-in account is kept. The refresh is not quiet, so it follows
     * the three-hour staleness rule.
     */
    @Override
    public void onPostLogin(IAccount account, boolean isFresh) {
    	//子账号时，换成其员工用户ID对应的Account
        if (account.isOpenAccount()) {
            long userId = mEmployeeManager.getEmployeeUserId(account.getUserId());
            if(userId>0){
                account = mAccountManager.getAccount(userId);
            }
        }
        refreshCustomHome(account,false);
    }

    /**
     * On success, reads the string field widgetjson under the parse key and maps it with fastjson
     * into FinancesModel. An empty string, a failed request, or any exception during lookup or
     * parsing yields null.
     */
    public FinancesModel getFinancesWidget(long userId) {
        AccountManager accountManager = AccountManager.getInstance();
        Account account = accountManager.getAccount(userId);
        APIResult result = netProvider.requestApi(account, WorkbenchApi.FINANCES_WIDGET, null, null);
        FinancesModel finance = null;
        if (result.isSuccess()) {
				try {
					JSONObject jsonObject = result.getJsonResult();
					jsonObject = jsonObject.optJSONObject(WorkbenchApi.FINANCES_WIDGET.getParseKey());
					String widgetjson = jsonObject.optString("widgetjson");
				    if (StringUtils.isNotEmpty(widgetjson)) {
				        finance = JSON.parseObject(widgetjson.toString(),FinancesModel.class);
					}
				} catch (Exception e) {
					// 解析失败时返回null
				}
        }
        return finance;
    }
}
