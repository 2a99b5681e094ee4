/*
 * Groups plugin business helpers: a debug-plugin list kept in global preferences as a JSON object
 * keyed by appKey, feedback and evaluation requests, per-user click counting in the database, and
 * downgrading a failed QAP page to a web page. The static network helpers resolve the account by
 * user id through CoreApiImpl and return or discard the APIResult. The instance methods share the
 * dbProvider and accountManager taken in the constructor and key every click row by the foreground
 * user's id. Click counts therefore follow whichever account is in front when they run. downgrade
 * opens the fallback page on a background thread, while it reports the failure and finishes the
 * calling Activity at once.
 */
package com.alibaba.icbu.alisupplier.coreplugin.biz;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.PluginClickrateEntity;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QNPageStartHelper;
import com.alibaba.icbu.alisupplier.db.DBManager;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.network.net.api.NetProvider;
import com.alibaba.icbu.alisupplier.network.net.parser.BooleanApiParser;
import com.alibaba.icbu.alisupplier.network.net.parser.NumberApiParser;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.SqlUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.util.ArgumentsUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.steelorm.dao.DBProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * @file 插件相关的业务实现
 * @desc 调试插件、插件反馈与评价、插件点击统计以及降级处理
 */
public class PluginBizManager {

    public static final String sTAG = "PluginBizManager";

    /**
     * Database handle used only by the click-rate methods, taken once at construction.
     */
    private DBProvider dbProvider;
    /**
     * Source of the foreground user id that scopes every click-rate query, insert and update.
     */
    private IAccountBehalf accountManager;

    public PluginBizManager() {
        dbProvider = DBManager.getDBProvider();
        accountManager = CoreApiImpl.getInstance().getAccountBehalfImpl();
    }

    /**
     * "qap_debug_plugin_ids" holds a JSON object whose keys are appKeys. Any exception while
     * reading or parsing it is logged and the stored value is reset to "", so later calls simply
     * return false.
     */
    public static boolean containDebugPlugin(String appKey) {
        try {
            String value = PriviVel.global().getString("qap_debug_plugin_ids", "");
            if (!TextUtils.isEmpty(value)) {
                JSONObject idsData = JSONObject.parseObject(value);
                if (idsData.keySet().contains(appKey)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage());
            PriviVel.global().putString("qap_debug_plugin_ids", "");
        }
        return false;
    }

    public static QAPApp[] getDebugQAPApps() {
        // Unlike containDebugPlugin, this has no exception handling: every value must be a JSON
        // object with "appName" and "appId", or the call throws. An empty preference gives an
        // empty array.
        String value = PriviVel.global().getString("qap_debug_plugin_ids", "");
        if (TextUtils.isEmpty(value)) {
            return new QAPApp[0];
        }

        JSONObject idsData = JSONObject.parseObject(value);
        Set<String> appKeys = idsData.keySet();
        // The array is sized to the key count and one QAPApp is filled per key, so no slot stays
        // null. Each app is typed "QAP".
        QAPApp[] qapApps = new QAPApp[appKeys.size()];
        int count = 0;
        for (String appKey : appKeys) {
            QAPApp qapApp = new QAPApp();
            qapApp.setAppKey(appKey);
            qapApp.setAppType("QAP");
            JSONObject appData = idsData.getJSONObject(appKey);
            qapApp.setName(appData.getString("appName"));
            qapApp.setId(appData.getString("appId"));
            qapApps[count++] = qapApp;
        }
        return qapApps;
    }

    /**
     * 查询反馈详情
     */
    public static APIResult getPluginFeedbackDetail(long userId, long id) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("id", "" + id);
        // Passes a null parser, so the caller gets the raw PLUGIN_FEEDBACK_GET result for the
        // given feedback id.
        APIResult apiResult = NetProviderProxy.getInstance()
            .requestJdy2Api(CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId), JDY_API.PLUGIN_FEEDBACK_GET, paramMap, null);
        return apiResult;
    }

    public static APIResult<Boolean> savePluginFeedback(long id, long userId, int score, String appKey,
                                                        long pluginId, String content) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("id", "" + id);
        paramMap.put("userId", "" + userId);
        paramMap.put("score", "" + score);
        paramMap.put("appkey", appKey);
        paramMap.put("pluginId", "" + pluginId);
        paramMap.put("content", content);
        // Numeric fields go out as decimal strings. The BooleanApiParser is built from the
        // PLUGIN_FEEDBACK_SAVE method name, so the answer arrives as a Boolean.
        APIResult<Boolean> apiResult = NetProviderProxy.getInstance()
            .requestJdy2Api(CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId), JDY_API.PLUGIN_FEEDBACK_SAVE, paramMap,
                new BooleanApiParser(JDY_API.PLUGIN_FEEDBACK_SAVE.method, null));
        return apiResult;
    }

    /**
     * 获取中心反馈id
     */
    public static APIResult<Long> addPluginFeedback(long userId, String appKey, long pluginId) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", "" + userId);
        paramMap.put("appkey", appKey);
        paramMap.put("pluginId", "" + pluginId);
        // The answer is parsed into a Long by a NumberApiParser built for the PLUGIN_FEEDBACK_ADD
        // method.
        APIResult<Long> apiResult = NetProviderProxy.getInstance()
            .requestJdy2Api(CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId), JDY_API.PLUGIN_FEEDBACK_ADD, paramMap,
                new NumberApiParser(JDY_API.PLUGIN_FEEDBACK_ADD.method, null, -1L));
        return apiResult;
    }

    public static void evaluatePlugin(long accountId, long pluginId, String evaluateAppKey, int actionType) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("plugin_id", String.valueOf(pluginId));//插件ID
        map.put("evaluate_app_key", evaluateAppKey);//插件用来评价的Appkey
        map.put("action_type", String.valueOf(actionType));
        // pvid and scm come from this account's preferences under "e_p_pvid" and "e_p_scm", and
        // are sent as "" when never stored.
        map.put("pvid", PriviVel.account(String.valueOf(accountId)).getString("e_p_pvid", ""));
        map.put("scm", PriviVel.account(String.valueOf(accountId)).getString("e_p_scm", ""));

        // The request result is discarded and the parser returns null, so callers learn nothing
        // about success.
        NetProviderProxy.getInstance().requestWGApi(CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId),
            JDY_API.PLUGIN_EVALUATE_REFUSE, map, new NetProvider.ApiResponseParser<Object>() {
                @Override
                public Object parse(org.json.JSONObject json) throws JSONException {
                    return null;
                }
            });
    }

    /**
     * 获取apiGroup
     *
     * @param accountId
     * @param apiName
     */
    public static String requestApiGroupName(final long accountId, String apiName) {
        // A blank name is rejected before any request is made.
        if (StringUtils.isBlank(apiName)) {
            throw new IllegalArgumentException();
        }

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("method", "getAPIGroupByAPIName");
        data.put("apiName", apiName);

        NetProvider.ApiResponseParser<String> parser = new NetProvider.ApiResponseParser<String>() {
            @Override
            public String parse(org.json.JSONObject json) throws JSONException {
                // org.json's optString yields "" when the response field is missing.
                return json.optString("subuser_getapigroupbyapiname_get_response");
            }
        };
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
        APIResult<String> result = NetProviderProxy.getInstance().requestJdyApi(account, JDY_API.GET_API_GROUP, data, parser);
        // A failed request yields null, so null means failure, while "" means a successful reply
        // without the field.
        return result.isSuccess() ? result.getResult() : null;
    }

    /**
     * 保存插件点击数据到db
     *
     * @param plugin
     */
    public void updatePluginClickRateImp(MultiPlugin plugin) {
        // Calls without a plugin or with an empty show name record nothing, since rows are matched
        // by show name.
        if (plugin == null || TextUtils.isEmpty(plugin.getShowName())) {
            return;
        }
        // Loads every click row of the foreground user. An empty or null list means the first
        // click is inserted directly.
        List<PluginClickrateEntity> list = getPluginClickRate();
        if (list == null || list.size() == 0) {
            // 当前用户未存储 查询结果应为空 则插入一条新的数据
            insertPluginClickEntity(plugin);
            return;
        } else {
            PluginClickrateEntity existInfo = null;
            //判断是否已经存在
            for (int i = 0, size = list.size(); i < size; i++) {
                PluginClickrateEntity entity = list.get(i);
                if (!TextUtils.isEmpty(entity.getPluginName()) && entity.getPluginName().equals(plugin.getShowName())) {
                    existInfo = entity;
                    break;
                }
            }

            if (existInfo != null) {
                //db已经存在，更新访问次数
                updatePluginClickEntity(existInfo);
            } else {
                //db不存在，插入该记录
                insertPluginClickEntity(plugin);
            }
            return;
        }
    }

    /**
     * 更新
     *
     * @param entity
     */
    private void updatePluginClickEntity(PluginClickrateEntity entity) {
        if (entity != null) {
            // The count is stored as a string: "41" becomes "42", a non-numeric value resets to
            // "1", and an empty value is written back unchanged.
            String cnt = entity.getClickRate();
            if (!TextUtils.isEmpty(cnt)) {
                try {
                    Long longCnt = Long.valueOf(cnt);
                    longCnt++;
                    cnt = "" + longCnt;
                } catch (NumberFormatException e) {
                    cnt = "1";
                }
            }
            entity.setClickRate(cnt);
            // The where arguments follow the PLUGIN_NAME, USER_ID order given to buildAnd, so only
            // this user's row for this name is updated.
            String whereClasue = SqlUtils.buildAnd("PLUGIN_NAME", "USER_ID");
            String[] whereArgs = new String[]{entity.getPluginName(), "" + entity.getUserId()};
            dbProvider.updateByEntity(entity, whereClasue, whereArgs);
        }
    }

    /**
     * 插入
     *
     * @param plugin
     */
    private void insertPluginClickEntity(MultiPlugin plugin) {
        PluginClickrateEntity entity = new PluginClickrateEntity();
        // A new row starts at "1", and its time is stored in seconds rather than milliseconds.
        entity.setClickRate("1");
        entity.setPluginId(plugin.getPluginIdString());
        entity.setPluginName(plugin.getShowName());
        entity.setPluginTime(System.currentTimeMillis() / 1000);
        String category = "";
        // isShangpin is checked before isJiaoyi, so a plugin answering both gets "shangpinguanli".
        // A plugin answering neither keeps the category "".
        if (plugin.isShangpin()) {
            category = "shangpinguanli";
        } else if (plugin.isJiaoyi()) {
            category = "jiaoyiguanli";
        }
        entity.setPluginAppkey(plugin.getAppKey());
        entity.setPluginCategory(category);
        entity.setUserId(accountManager.getForeAccountUserId());
        dbProvider.replace(entity);
    }

    /**
     * 查询当前用户所有插件点击情况
     */
    public List<PluginClickrateEntity> getPluginClickRate() {
        // Scoped to the foreground user at call time, the same id that insertPluginClickEntity
        // stores.
        String[] whereArgs = new String[]{"" + accountManager.getForeAccountUserId()};
        List<PluginClickrateEntity> list = dbProvider.queryForList(PluginClickrateEntity.class,
            "USER_ID=?", whereArgs, null);
        return list;
    }

    /**
     * 降级H5页面
     *
     * @param pageIntent
     */
    public static void downgrade(final Context context, final QAPAppPageIntent pageIntent, final String errorMsg, final String downgradeType) {
        // A null context or intent returns before anything runs, including the failure report.
        if (context == null || pageIntent == null) {
            return;
        }
        final IAccountBehalf accountBehalf = CoreApiImpl.getInstance().getAccountBehalfImpl();
        // Opening the fallback page runs on the "qapDowngrade" thread. The alarm and the finish
        // below run at once on the calling thread, without waiting for it.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The user id is read when the task runs, not when downgrade is called.
                long userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
                IWBLogUtils.w(pageIntent.getAppId(), "打开H5降级页面:" + pageIntent.getPageValue());
                QAPApp app = QAPAppManager.getInstance().queryApp(pageIntent.getSpaceId(), pageIntent.getAppId());
                // First choice: a QAP app with a URL is reopened at that URL plus a "downgrade"
                // parameter carrying downgradeType, with start type 16.
                if (app != null && !TextUtils.isEmpty(app.getUrl())) {         //qap应用，降级到应用url并带上降级类型
                    String downgradeUrl = WebUtils.addParam(app.getUrl(), "downgrade", downgradeType);
                    pageIntent.setPageValue(downgradeUrl);
                    pageIntent.setStartType(16);
                    QNPageStartHelper.start(context, pageIntent);
                    IWBLogUtils.w(pageIntent.getAppId(), "打开QAP降级页面:" + downgradeUrl);
                } else {
                    // Otherwise the plugin record for the appId gives the fallback. With no
                    // record, only a debug plugin opens its original page value in H5 without a
                    // plugin, and anything else opens nothing.
                    Plugin plugin = PluginRepository.getInstance().queryPlugin(userId, pageIntent.getAppId());
                    if (plugin == null) {
                        if (PluginBizManager.containDebugPlugin(pageIntent.getAppId())) {
                            H5PluginActivity.startActivity(pageIntent.getPageValue(), null,
                                CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount());
                        }
                        return;
                    }
                    String downgradeUrl = plugin.getCallbackUrl();
                    // The plugin's callback URL gets the page parameters appended, and the H5 page
                    // opens for the current account.
                    downgradeUrl = ArgumentsUtils.appendFromJSON(Uri.parse(downgradeUrl), pageIntent.getPageParams()).toString();
                    H5PluginActivity.startActivity(downgradeUrl, plugin, accountBehalf.getCurrentAccount(), false);
                }
            }
        }, "qapDowngrade", false);

        // The alarm carries the client, JS SDK and OS versions plus the appKey, with code
        // "DOWNGRADE_EXCEPTION" and errorMsg as its message.
        com.alibaba.fastjson.JSONObject segmentMap = new com.alibaba.fastjson.JSONObject();
        segmentMap.put("clientVersion", ConfigManager.getInstance().getString("VERSION_NAME"));
        String osVersion = Build.VERSION.RELEASE;
        String jsFrameworkVersion = JSServiceManager.getVersion();
        segmentMap.put("jssdkVersion", jsFrameworkVersion);
        segmentMap.put("systemVersion", osVersion);
        segmentMap.put("appKey", pageIntent.getAppKey());
        AppMonitor.Alarm.commitFail("qn-qap", "openApp", segmentMap.toJSONString(), "DOWNGRADE_EXCEPTION", errorMsg);
        // Only an Activity context is finished; for any other context the caller keeps its screen.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
