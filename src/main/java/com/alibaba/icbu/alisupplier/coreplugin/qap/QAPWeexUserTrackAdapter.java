/*
 * Adapts the Weex user-track interface to the app's tracking. commit folds extra parameters into
 * the performance args JSON, forwards jsBridge events as performance tracks and logs load events
 * when debugging is on. trackStat, trackCounter and trackAlarm map JSON parameters onto
 * IpcTrackUtilWrapper calls. The crash listener set up in the constructor attaches whatever
 * registerCrashInfo last stored. For troubleshooting, operationInit(Plugin, ...) persists an
 * appkey/nick record under a uuid in PriviVel, then on a pool thread looks up the installed app.
 * The string overload merges the persisted operation list with the static memory cache and writes
 * it back, and onTroubleShooting turns the uuid record into a cache entry and then deletes it.
 */
package com.alibaba.icbu.alisupplier.coreplugin.qap;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LruCache;

import com.alibaba.aliweex.adapter.WXCrashReportListener;
import com.alibaba.aliweex.adapter.adapter.WXUserTrackAdapter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.biz.QAPDowngradeConfigListener;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.monitor.QAPPluginOperation;
import com.alibaba.icbu.alisupplier.coreplugin.utils.PluginUtils;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.time.TimeManager;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.NumberUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.adapter.IQAPUserTrackAdapter;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.js.JSServiceManager;
import com.alibaba.icbu.iwb.extension.plugin.QAPApp;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppManager;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtilsExt;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.common.track.QNTrackDimension;
import com.taobao.daldafen.common.track.QNTrackDimensionSet;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.weex.common.WXPerformance;
import com.taobao.weex.utils.WXLogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QAPWeexUserTrackAdapter extends WXUserTrackAdapter implements IQAPUserTrackAdapter {

    /**
     * Set once initAppMonitor has registered the "weex"/"jsBridge" schema. Being static, the flag
     * is shared by every instance, so registration happens once per process rather than once per
     * adapter.
     */
    private static boolean initAppMonitor;

    /**
     * The last object given to registerCrashInfo, or null until then. The crash listener copies
     * its entries into the report at crash time, so later registrations still take effect.
     */
    private JSONObject trackInfo;

    private static final String QAP_TROUBLESHOOTING_OPRATION = "QAP_TROUBLESHOOTING_OPRATION";

    /**
     * Static memory record of troubleshooting operations keyed by uuid and shared across
     * instances. It holds at most 100 entries and evicts the least recently used.
     * onTroubleShooting adds to it, and the string operationInit merges it into the persisted
     * list.
     */
    private static LruCache<String, QAPPluginOperation> sQAPPluginOperationMap = new LruCache<String, QAPPluginOperation>(100); // 记录离线包使用日志

    /**
     * Supplies the downgrade info that the string operationInit writes into its extra JSON.
     */
    protected QAPDowngradeConfigListener mQAPDowngradeConfigListener = QAPDowngradeConfigListener.getInstance();

    public QAPWeexUserTrackAdapter() {
        Log.e("cmm", "com.alibaba.icbu.alisupplier.coreplugin.qap.QAPWeexUserTrackAdapter");

        // Registers on the crash reporter singleton. The listener reads trackInfo only when a
        // crash happens, not at construction.
        MotuCrashReporter.getInstance().setCrashCaughtListener(new WXCrashReportListener() {
            @Override
            public Map<String, Object> onCrashCaught(Thread thread, Throwable exception) {
                // Stays empty when no crash info has been registered, so the report then carries
                // no extra data.
                Map<String, Object> extData = new HashMap<>();
                if (null != trackInfo) {
                    Set<String> keys = trackInfo.keySet();
                    for (String key : keys) {
                        extData.put(key, trackInfo.get(key));
                    }
                }
                //强制刷新日志
                IWBLogUtilsExt.forceFlush();
                return extData;
            }

        });
    }

    @Override
    public void commit(Context context, String eventId, String type, WXPerformance wxPerformance, Map<String, Serializable> map) {
        // When both are present, the parameters travel only inside wxPerformance.args. Any
        // existing args string is first kept under "wxargs". For example, args "a=1" with map
        // {appId:"x"} becomes the JSON string {"appId":"x","wxargs":"a=1"}.
        if (wxPerformance != null && map != null) {
            if(!TextUtils.isEmpty(wxPerformance.args)){
                map.put("wxargs", wxPerformance.args);
            }
            // Must come after the "wxargs" put so the previous args value ends up embedded in the
            // new JSON.
            wxPerformance.args = JSON.toJSONString(map);
            Map<String, String> tempMap = new HashMap<>();
            Set<Map.Entry<String, Serializable>> set = map.entrySet();
            for (Map.Entry<String, Serializable> entry : set) {
                if (entry.getValue() instanceof  String && !TextUtils.equals(entry.getKey(), "appId")){
                    if(!TextUtils.equals(entry.getKey(), "spaceId")){
                        tempMap.put(entry.getKey(), (String) entry.getValue());
                    }
                }
            }
            // The parent gets an empty map here, so it sees these parameters only through args.
            super.commit(context, eventId, type, wxPerformance, new HashMap<String, Serializable>());
        } else {
            super.commit(context, eventId, type, wxPerformance, map);
        }

        // Runs after the parent commit and only when both arguments are non-null. map may already
        // include the added "wxargs" entry.
        if (wxPerformance != null) {
            if (map != null) {
                if (StringUtils.equals(type, "jsBridge")) {
                    initAppMonitor();
                    // Fresh copies are built so that adding errCode/errMsg does not change the
                    // performance object's own dimension map.
                    Map<String, String> mDimensionsMap = new HashMap<String, String>();
                    Map<String, String> dimensionsMap = wxPerformance.getDimensionMap();
                    Set<String> keySet = dimensionsMap.keySet();
                    for (String key : keySet) {
                        mDimensionsMap.put(key, dimensionsMap.get(key));
                    }
                    // errCode and errMsg are put after the copy, so they replace any dimension
                    // entries with the same names.
                    mDimensionsMap.put("errCode", wxPerformance.errCode);
                    mDimensionsMap.put("errMsg", wxPerformance.getErrMsg());

                    Map<String, Double> mMeasuresMap = new HashMap<String, Double>();
                    Map<String, Double> measuresMap = wxPerformance.getMeasureMap();
                    if (measuresMap != null) {
                        keySet = measuresMap.keySet();
                        for (String key : keySet) {
                            mMeasuresMap.put(key, measuresMap.get(key));
                        }
                    }
                    // Uses the same module/point pair that initAppMonitor registered just above.
                    IpcTrackUtilWrapper.perfermanceTrackCommit("weex", "jsBridge", mDimensionsMap, mMeasuresMap);
                } else if (StringUtils.equals(type, "load")) {
                    // Load events are only logged, not sent to IpcTrackUtilWrapper.
                    printLog(eventId, type, wxPerformance, map);
                }
            }
        }
    }

    /**
     * Registers the full dimension and measure name lists from WXPerformance, matching the maps
     * commit later sends for jsBridge.
     */
    private void initAppMonitor() {
        if (!initAppMonitor) {

            // 注册新功能监控，增加耗时阶段性能数据的监控
            QNTrackDimensionSet mDimensionSet = new QNTrackDimensionSet();
            String[] dimensons = WXPerformance.getDimensions();
            for (String dimension : dimensons) {
                mDimensionSet.addDimension(dimension);
            }

            List<QNTrackMeasure> mMeasureList = new ArrayList<QNTrackMeasure>();
            String[] measures = WXPerformance.getMeasures();
            for (String measure : measures) {
                mMeasureList.add(new QNTrackMeasure(measure));
            }
            IpcTrackUtilWrapper.register("weex", "jsBridge", mMeasureList, mDimensionSet);
            // Set only after register returns, so if register throws, the next jsBridge commit
            // tries again.
            initAppMonitor = true;
        }
    }


    private void printLog(String eventId, String type, WXPerformance wxPerformance, Map<String, Serializable> map) {

        // Builds and writes a single multi-line log entry only while the debug log switch is on;
        // otherwise this does nothing.
        if (DebugController.isEnable(DebugKey.LOG_DEBUG)) {
            StringBuilder builder = new StringBuilder();

            builder.append("-->").append(System.currentTimeMillis()).append(", UserTrack event, ");

            builder.append("type:").append(type);
            if (eventId != null) {
                builder.append(" ,id: " + eventId);
            }
            if (map != null) {
                builder.append(" ,params: " + map);
            }
            if (wxPerformance != null) {
                builder.append(" , performance: \n");
                Map<String, Double> measureMap = wxPerformance.getMeasureMap();
                if (measureMap != null && !measureMap.isEmpty()) {
                    for (Map.Entry<String, Double> e : measureMap.entrySet()) {
                        builder.append("\t  ").append(e.getKey()).append(" = ").append(e.getValue()).append("\n");
                    }
                }
                builder.append("\n =====> performance: \n");
                builder.append("\t  JS Bundle大小 = ").append(wxPerformance.JSTemplateSize).append("KB \n");
                builder.append("\t  JSLibInitTime (初始化内置JS Library时间) = ").append(wxPerformance.JSLibInitTime).append("\n");
                builder.append("\t  communicateTime (createInstance时间) = ").append(wxPerformance.communicateTime).append("\n");
                builder.append("\t  screenRenderTime (首屏渲染时间) = ").append(wxPerformance.screenRenderTime).append("\n");
                builder.append("\t  firstScreenJSFExecuteTime (从Load到首次callNative时间) = ").append(wxPerformance.firstScreenJSFExecuteTime).append("\n");
                builder.append("\t  totalTime (页面加载完成的总时间) = ").append(wxPerformance.totalTime).append("\n");
                builder.append("\t  componentCount (页面中的组件总数) = ").append(wxPerformance.componentCount).append("\n");
            }
            WXLogUtils.i("QAP", builder.toString());
        }

    }

    /**
     * 用户直接调用出问题解决的接口
     *
     * @param uuid
     * @param title
     * @param success 成功与失败
     * @param result
     */
    @Override
    public void onTroubleShooting(String uuid, String title, boolean success, final Object result) {


        // With no uuid there is no record key to look up, so the report is dropped before any work
        // is queued.
        if (TextUtils.isEmpty(uuid)) {

            return;
        }


        // Final copies of the parameters so the pool-thread runnable can capture them.
        final String uuidNew = uuid;
        final String titleNew = title;
        final boolean successNew = success;

        // All cache and PriviVel access for this report happens on the pool thread, not the
        // caller's.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // 获取到底层的IM的实现的service接口
                IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
                // Returning here leaves the uuid's record in PriviVel for a later call.
                if (openImService == null) {
                    LogUtil.w("QAPTrouble", "im service not found, struct log save failed.");
                    return;
                }

                // The persisted operation list is read only when the memory cache is empty or has
                // no entry for this uuid.
                if (sQAPPluginOperationMap.size() == 0 || sQAPPluginOperationMap.get(uuidNew) == null) {
                    // 从内存的缓存中取不到值，从持久化的缓存区中取出数据
                    String result = PriviVel.global().getString(QAP_TROUBLESHOOTING_OPRATION, "");
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONArray jsonArray = JSONArray.parseArray(result);
                            for (int i = 0, size = jsonArray.size(); i < size; i++) {
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // 从内存中还是不能取到值,则从缓存中取离线包信息
                String qapInfoResult = PriviVel.global().getString(uuidNew, "");
                if (!TextUtils.isEmpty(qapInfoResult)) {
                    JSONObject jsonObject = JSONObject.parseObject(qapInfoResult);
                    String appKey = jsonObject.getString("appkey");
                    String userNick = jsonObject.getString("nick");
                    // The constructor arguments follow fromJSONString's order: uuid, nick, appId,
                    // appKey, extra, timestamp, result. This entry therefore has empty appId and
                    // extra, and a timestamp and result of 0.
                    sQAPPluginOperationMap.put(uuidNew, new QAPPluginOperation(uuidNew, userNick, "", appKey, "", 0, 0));
                    // After removal the record lives on only in the memory cache. A repeat call
                    // for the same uuid finds nothing here but keeps the cached entry.
                    PriviVel.global().remove(uuidNew);
                }

                // result is encoded as 0 for success and 1 for failure. logtime uses the
                // server-corrected clock rather than the device clock.
                JSONObject extra = new JSONObject();
                extra.put("title", titleNew);
                extra.put("logtime", TimeManager.getCorrectServerTime());
                extra.put("result", successNew ? 0 : 1);
                extra.put("param", result);

            }

        }, "qapThroubleShooting", false);
    }

    @Override
    public void trackStat(String module, String point, JSONObject params) {

        // params must be non-null. The method stops unless both dimensionValues and measureValues
        // are present and non-empty.
        JSONObject dimension = params.getJSONObject("dimensionValues");
        JSONObject measure = params.getJSONObject("measureValues");
        if (dimension == null || dimension.size() < 1 || measure == null || measure.size() < 1) {
            return;
        }
        Map<String, String> dimensions = new HashMap<String, String>();
        QNTrackDimensionSet dimensionSet = new QNTrackDimensionSet();
        // Dimension values are cast to String, so a non-string value such as a number throws
        // ClassCastException.
        for (Map.Entry<String, Object> entry : dimension.entrySet()) {
            String key = entry.getKey();
            dimensionSet.addDimension(new QNTrackDimension(key));
            dimensions.put(key, (String) entry.getValue());
        }

        List<QNTrackMeasure> measureSet = new ArrayList<QNTrackMeasure>();
        Map<String, Double> mMeasuresMap = new HashMap<String, Double>();
        for (Map.Entry<String, Object> entry : measure.entrySet()) {
            measureSet.add(new QNTrackMeasure(entry.getKey()));
            // Measures go through their string form. For example, {"cost":12} becomes "12" and is
            // committed as 12.0.
            mMeasuresMap.put(entry.getKey(), NumberUtils.toDouble(String.valueOf(entry.getValue())));
        }

        // The schema is rebuilt from this call's keys and registered every time, just before the
        // commit that uses it.
        IpcTrackUtilWrapper.register(module, point, measureSet, dimensionSet);
        IpcTrackUtilWrapper.perfermanceTrackCommit(module, point, dimensions, mMeasuresMap);
    }

    @Override
    public void trackCounter(String module, String point, JSONObject params) {
        // fastjson's getDoubleValue returns 0 when "value" is missing, so a missing value counts
        // zero.
        double count = params.getDoubleValue("value");
        IpcTrackUtilWrapper.counterTrack(module, point, params.getString("arg"), count);
    }

    @Override
    public void trackAlarm(String module, String point, JSONObject param) {
        // getBooleanValue is false when "isSuccess" is missing, so such calls are reported as
        // failures with whatever errorCode and errorMsg are present.
        boolean isSuccess = param.getBooleanValue("isSuccess");
        String arg = param.getString("arg");
        if (isSuccess) {
            IpcTrackUtilWrapper.alermSuccess(module, point, arg);
        } else {
            IpcTrackUtilWrapper.alermFail(module, point, arg, param.getString("errorCode"), param.getString("errorMsg"));
        }
    }

    @Override
    public void registerCrashInfo(JSONObject jsonObject) {
        // Replaces the previous object rather than merging with it.
        this.trackInfo = jsonObject;
    }

    public JSONObject getTrackInfo() {
        return trackInfo;
    }

    /**
     * QAP离线包流程初始化
     *
     * @param plugin
     * @param account
     * @param uuid    标志化字段
     */

    public void operationInit(final Plugin plugin, final IAccount account, final String uuid) {

        // 第一步、用户开始需求阶段,判定appKey与usernick
        if (plugin == null || account == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appkey", plugin.getAppKey());
        jsonObject.put("nick", account.getLongNick());
        // 将当前数据缓存到本地
        PriviVel.global().putString(uuid, jsonObject.toJSONString());

        // 开始判定版本问题
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // The app lookup runs on a pool thread using the account nick and the plugin id
                // string.
                QAPApp queryApp = QAPAppManager.getInstance().queryApp(account.getLongNick(), plugin.getPluginIdString());
                // When no app is found, the version, jssdk and min-version fields are passed as
                // empty strings. The url is empty, so the string overload leaves it out.
                operationInit(plugin.getPluginIdString(), plugin.getAppKey(), queryApp != null ? queryApp.getVersionName() : "",
                        queryApp != null ? queryApp.getJssdk() : "", queryApp != null ? queryApp.getMinVersion() : "", "", account, uuid);
                // 开始进行判断版本是否存在离线问题判定
                if (queryApp == null || TextUtils.isEmpty(queryApp.getVersionName())) {
                    // Weex离线包不存在错误，上报原因
                    String requestPackageError = PriviVel.global().getString("QAP_TROUBLESHOOTING_PACKAGE_REQ", "");

                    if (!TextUtils.isEmpty(requestPackageError)) {
                        // The stored string is parsed back into JSON and reported as a failed
                        // check.
                        onTroubleShooting(uuid, AppContext.getInstance().getContext().getString(R.string.plugin_caller_qap_judgment), false, JSONObject.parse(requestPackageError));
                    } else {
                        requestPackageError = PriviVel.global().getString("QAP_TROUBLESHOOTING_PACKAGE_REQ" + plugin.getPluginId(), "");
                        if (!TextUtils.isEmpty(requestPackageError)) {
                            onTroubleShooting(uuid, AppContext.getInstance().getContext().getString(R.string.plugin_caller_qap_judgment), false, JSONObject.parse(requestPackageError));
                        } else {
                            // 没有离线包请求记录，上报原因
                            BridgeResult result = new BridgeResult();
                            result.setErrorCode("QAP_UNREQUEST");
                            result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.plugin_caller_no_offline_package_request_originated));
                            onTroubleShooting(uuid, AppContext.getInstance().getContext().getString(R.string.plugin_caller_qap_judgment), false, result.getResult());
                        }
                    }
                    //非常情况日志log
                    LogUtil.w(String.valueOf(plugin.getPluginId()), "query qap package fail");
                    IWBLogUtils.w(String.valueOf(plugin.getPluginId()), "查询离线包失败");
                } else {
                    // Success path: reports the found version under "appVersion" with success set
                    // to true.
                    BridgeResult result = new BridgeResult();
                    JSONObject appVersion = new JSONObject();
                    appVersion.put("appVersion", queryApp.getVersionName());
                    result.setData(appVersion);
                    result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.plugin_caller_find_local_package));
                    onTroubleShooting(uuid, AppContext.getInstance().getContext().getString(R.string.plugin_caller_qap_judgment), true, result.getResult());
                }
            }
        }, "qapThroubleShootingInit", false);

    }

    /**
     * QAP离线包流程初始化
     *
     * @param appId
     * @param appKey
     * @param appVersion
     * @param jssdk
     */

    public void operationInit(final String appId, final String appKey, final String appVersion, final String jssdk, final String minversion, final String url, final IAccount account, final String uuid) {

        // All work runs in a pool task. A null account or an empty uuid only logs a warning there
        // and writes nothing.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {


                if (account == null || TextUtils.isEmpty(uuid)) {
                    IWBLogUtils.w("初始信息为空");
                    return;
                }

                JSONObject extra = new JSONObject();
                extra.put("jsSdk", JSServiceManager.getVersion());
                extra.put("appVersion", appVersion);
                if (!TextUtils.isEmpty(url)){
                    extra.put("url", url);
                }
                extra.put("appJsSdk", jssdk);
                extra.put("appMinVersion", minversion);

                // Stored as a JSON string, or as an empty string when there is no downgrade info
                // for this nick and appkey.
                JSONArray downgrade = mQAPDowngradeConfigListener.getDowngradeInfo(account.getLongNick(), appKey);
                extra.put("downgrade", downgrade != null ? downgrade.toJSONString() : "");
                // The available-data figure is divided by 1024 twice, so 3221225472 is stored as
                // 3072.
                extra.put("memory", PluginUtils.getDataAvailable(AppContext.getInstance().getContext()) / 1024 / 1024);
                // 从缓存中取出来
                try {
                    // What gets written merges the persisted records with the memory-cache snapshot
                    // and is capped at 100 entries.
                    LruCache<String, QAPPluginOperation> operationMap = new LruCache<String, QAPPluginOperation>(100);
                    String result = PriviVel.global().getString(QAP_TROUBLESHOOTING_OPRATION, "");
                    if (!TextUtils.isEmpty(result)) {
                        // 解析缓存中的记录
                        JSONArray jsonArray = JSONArray.parseArray(result);
                        for (int i = 0, size = jsonArray.size(); i < size; i++) {

                            // Elements whose string is empty come back as null and are skipped.
                            // Invalid JSON throws and lands in the catch below.
                            QAPPluginOperation operation = fromJSONString(jsonArray.getString(i));
                            if (operation != null) {
                                operationMap.put(operation.getUuid(), operation);
                            }
                        }
                    }

                    // 之后将内存中的添加入库
                    for (Map.Entry<String, QAPPluginOperation> entry : sQAPPluginOperationMap.snapshot().entrySet()) {
                        operationMap.put(entry.getKey(), entry.getValue());

                    }
                    PriviVel.global().putString(QAP_TROUBLESHOOTING_OPRATION, toJSONArray(operationMap).toJSONString());
                } catch (Exception e) {
                    e.printStackTrace();
                    // If parsing or merging fails, the persisted list is overwritten with the
                    // memory cache alone, and earlier persisted records are lost.
                    PriviVel.global().putString(QAP_TROUBLESHOOTING_OPRATION, toJSONArray(sQAPPluginOperationMap).toJSONString());
                }

                // The lookup only logs a warning when the service is missing; nothing else depends
                // on it here.
                IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
                if (openImService == null) {
                    LogUtil.w("QAPTrouble", "im service not found, struct log save failed.");
                }
            }
        }, "qapThroubleShooting", false);
    }

    /**
     * QAP离线包流程初始化
     *
     * @param qapApp
     */

    public void operationInit(QAPApp qapApp, Account account, String uuid) {
        // A null app does nothing. The app id fills appId, and url is passed empty so it is left
        // out of the extra JSON.
        if (qapApp != null) {
            operationInit(qapApp.getId(), qapApp.getAppKey(), qapApp.getVersionName(), qapApp.getJssdk(), qapApp.getMinVersion(), "", account, uuid);
        }

    }

    // QAPPLuginOperation集合转成string值储存
    private JSONArray toJSONArray(LruCache<String, QAPPluginOperation> operationMap) {
        JSONArray jsonArray = new JSONArray();
        // Iterates a snapshot copy of the cache. The keys written here must match the ones
        // fromJSONString reads back.
        for (QAPPluginOperation pluginOperation : operationMap.snapshot().values()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uuid", pluginOperation.getUuid());
            jsonObject.put("userNick", pluginOperation.getUserNick());
            jsonObject.put("appId", pluginOperation.getAppId());
            jsonObject.put("appKey", pluginOperation.getAppKey());
            jsonObject.put("extra", pluginOperation.getExtra());
            jsonObject.put("timestamp", pluginOperation.getTimeStamp());
            jsonObject.put("result", pluginOperation.getResult());
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }

    // QAPPluginOperation实现可序列化存储
    private QAPPluginOperation fromJSONString(String result) {
        // Returns null for a null or empty string. Missing fields come back as null strings, or 0
        // for timestamp and result.
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JSONObject.parseObject(result);
            return new QAPPluginOperation(jsonObject.getString("uuid"), jsonObject.getString("userNick"),
                    jsonObject.getString("appId"), jsonObject.getString("appKey"),
                    jsonObject.getString("extra"), jsonObject.getLongValue("timestamp"),
                    jsonObject.getIntValue("result"));
        }
        return null;
    }
}
