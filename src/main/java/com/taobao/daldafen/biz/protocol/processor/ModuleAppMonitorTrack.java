/*
 * Handles an app monitoring call. It checks four string arguments, parses the "data" argument as
 * JSON, and sends alarm, counter or stat reports through IpcTrackUtilWrapper depending on
 * "action". The alarm and counter paths rewrite their "arg" JSON to carry a "core" field. The stat
 * path adds the same field to its dimension values. That field comes from the web view type for
 * the foreground account and the appkey. Every outcome, including bad parameters, a parse
 * exception or an unmatched action, becomes a BizResult. That result is both posted through
 * ProtocolObserver under the request id and returned.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.remote.QAPWebViewConfigListener;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.NumberUtils;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QNTrackDimension;
import com.taobao.daldafen.common.track.QNTrackDimensionSet;
import com.taobao.daldafen.common.track.QNTrackMeasure;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * App监控相关协议的跟踪统计
 * appMonitorTrack协议跟踪统计
 */
public class ModuleAppMonitorTrack implements ProtocolProcessor {

    /**
     * Used only by trackStat for the web view type lookup; appendCoreType creates its own listener
     * instance for the same query.
     */
    QAPWebViewConfigListener qapWebViewConfigListener = new QAPWebViewConfigListener();

    static {
        ReportUtil.by(-1144023109);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {

        Map<String, String> params = protocolParams.args;
        String action = params.get("action");
        String module = params.get("module");
        String monitorPoint = params.get("monitorPoint");
        String data = params.get("data");
        // The request id ties the posted result back to the waiting call, so it is read before any
        // early return.
        int requestId = protocolParams.metaData.requestId;
        // A null result means all four values passed; a non-null one is already a failure and is
        // posted and returned without parsing anything.
        BizResult<Void> result = checkParamsValid(action, module, monitorPoint, data);
        if (result != null) {
            sendResult(requestId, result);
            return result;
        }

        try {
            JSONObject dataJsonObject = JSONObject.parseObject(data);
            // Actions match without regard to case, so "Alarm" and "ALARM" both reach trackAlarm.
            if (StringUtils.equalsIgnoreCase(action, "alarm")) {
                result = trackAlarm(module, monitorPoint, dataJsonObject);
            } else if (StringUtils.equalsIgnoreCase(action, "counter")) {
                result = trackCounter(module, monitorPoint, dataJsonObject);
            } else if (StringUtils.equalsIgnoreCase(action, "stat")) {
                result = trackStat(module, monitorPoint, dataJsonObject);
            }
        } catch (Exception ex) {
            // Any exception from parsing "data" or from a track method ends here, and its message
            // is appended to the fixed prefix.
            result = new BizResult<>();
            result.setSuccess(false);
            result.setErrorMsg("App Monitor Track failed: " + ex.getMessage());
        }

        // The result is still null only when the action matched none of the three names, for
        // example "timer".
        if (result == null) {
            result = new BizResult<>();
            result.setSuccess(false);
            result.setErrorMsg("App Monitor Track failed: Unknown error");
        }

        // Each path that gets past validation posts exactly once here, after the result has been
        // settled.
        sendResult(requestId, result);

        return result;
    }

    /**
     * Returns null when action, module, monitorPoint and data are all non-blank; otherwise it
     * returns a failure result with one shared message.
     */
    private BizResult<Void> checkParamsValid(String action, String module, String monitorPoint, String data) {
        BizResult<Void> result = null;
        if (StringUtils.isBlank(action)
            || StringUtils.isBlank(module)
            || StringUtils.isBlank(monitorPoint)
            || StringUtils.isBlank(data)) {
            result = new BizResult<>();
            result.setSuccess(false);
            result.setErrorMsg("Invalid parameters, has blank or empty value! ");
        }
        return result;
    }

    /**
     * 警报统计功能（成功、失败）
     */
    private BizResult<Void> trackAlarm(String module, String monitorPoint, JSONObject dataJsonObject) {
        BizResult<Void> result = new BizResult<>();

        // A missing "isSuccess" key yields null and the call fails, while false is a valid value
        // that selects the failure report.
        Boolean isSuccess = dataJsonObject.getBoolean("isSuccess");
        if (isSuccess == null) {
            result.setSuccess(false);
            result.setErrorMsg("Parameter 'isSuccess' is required !");
            return result;
        }


        String arg = dataJsonObject.getString("arg");
        // If "arg" cannot be parsed or enriched, appendCoreType hands it back unchanged, so the
        // report still goes out.
        arg = appendCoreType(arg);
        if (isSuccess) {
            IpcTrackUtilWrapper.alermSuccess(module, monitorPoint, arg);
        } else {
            // The "errorCode" and "errorMsg" entries are optional and are passed through as null
            // when absent.
            IpcTrackUtilWrapper.alermFail(module, monitorPoint, arg, dataJsonObject.getString("errorCode"),
                dataJsonObject.getString("errorMsg"));
        }
        result.setSuccess(true);
        return result;
    }

    /**
     * Parses arg, reads its "appkey" and asks for the web view type of the foreground account. A
     * type of 2 adds core=sys and 1 adds core=uc; any other type adds nothing. For example
     * {"appkey":"k"} with type 1 becomes {"appkey":"k","core":"uc"}. If any exception is thrown,
     * the original arg is returned.
     */
    private String appendCoreType(String arg) {
        try {
            JSONObject object = JSONObject.parseObject(arg);
            String appKey = object.getString("appkey");
            int type = new QAPWebViewConfigListener().getWebViewType(AccountManager.getInstance().getForeAccountLongNick(), appKey);
            if (type == 2) {
                object.put("core", "sys");
            } else if (type == 1) {
                object.put("core", "uc");
            }
            return object.toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
            return arg;
        }
    }

    /**
     * 计数统计（单次）
     */
    private BizResult<Void> trackCounter(String module, String monitorPoint, JSONObject dataJsonObject) {
        BizResult<Void> result = new BizResult<>();

        // Without a "value" entry the call fails before anything is reported.
        Double value = dataJsonObject.getDouble("value");
        if (value == null) {
            result.setSuccess(false);
            result.setErrorMsg("Parameter 'value' is required !");
            return result;
        }

        String arg = dataJsonObject.getString("arg");
        arg = appendCoreType(arg);

        IpcTrackUtilWrapper.counterTrack(module, monitorPoint, arg, value.doubleValue());
        result.setSuccess(true);
        return result;
    }

    /**
     * 性能统计功能（注册、提交）
     */
    private BizResult<Void> trackStat(String module, String monitorPoint, JSONObject dataJsonObject) {
        BizResult<Void> result = new BizResult<>();

        // Both objects must exist and hold at least one entry; either one being empty fails the
        // whole call.
        JSONObject dimensionValuesJsonObject = dataJsonObject.getJSONObject("dimensionValues");
        JSONObject measureValuesJsonObject = dataJsonObject.getJSONObject("measureValues");
        if (dimensionValuesJsonObject == null
            || dimensionValuesJsonObject.size() < 1
            || measureValuesJsonObject == null
            || measureValuesJsonObject.size() < 1) {
            result.setSuccess(false);
            result.setErrorMsg("Parameter 'dimensionValues' and 'measureValues' is required !");
            return result;
        }

        //Register参数
        QNTrackDimensionSet tempDimensionSet = new QNTrackDimensionSet();
        Map<String, String> dimensionValues = new HashMap<>();

        //Track参数
        List<QNTrackMeasure> tempMeasureSet = new ArrayList<>();
        Map<String, Double> measureValues = new HashMap<>();

        //根据WebView类型标记内核（2为sys，1为uc）
        String appkey = dimensionValuesJsonObject.getString("appkey");
        // The "core" key is added before the loop below, so it becomes one more registered
        // dimension. For example {"appkey":"k","page":"p"} with type 2 yields the dimensions
        // appkey, page and core, with the values k, p and sys.
        int typt = qapWebViewConfigListener.getWebViewType(
            AccountManager.getInstance().getForeAccountLongNick(), appkey);
        if (typt == 2) {
            dimensionValuesJsonObject.put("core", "sys");
        } else if (typt == 1) {
            dimensionValuesJsonObject.put("core", "uc");
        }

        //构造Register接口需要的DimensionSet
        Set<Map.Entry<String, Object>> sets = dimensionValuesJsonObject.entrySet();
        // Each dimension key is both declared in the set for register and given its string value
        // in the map for commit, so the two always share the same names.
        for (Map.Entry<String, Object> entry : sets) {
            String dimension = entry.getKey();
            tempDimensionSet.addDimension(new QNTrackDimension(dimension));
            dimensionValues.put(dimension, dimensionValuesJsonObject.getString(dimension));
        }

        //构造Register接口需要的MeasureSet
        Set<?> entries = measureValuesJsonObject.entrySet();
        // Each measure name is declared for register, and its value is turned into text and then
        // into a double through NumberUtils; for example 12 becomes "12" and then 12.0.
        for (Object entry : entries) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, Object> stringObjectMap = (Map.Entry<String, Object>)entry;
            tempMeasureSet.add(new QNTrackMeasure(stringObjectMap.getKey()));
            measureValues.put(stringObjectMap.getKey(), NumberUtils.toDouble(String.valueOf(stringObjectMap.getValue())));
        }


        // Registration of the measure and dimension sets comes before the commit that carries
        // their values, with the same module and monitorPoint.
        IpcTrackUtilWrapper.register(module, monitorPoint, tempMeasureSet, tempDimensionSet);
        IpcTrackUtilWrapper.perfermanceTrackCommit(module, monitorPoint, dimensionValues, measureValues);
        result.setSuccess(true);
        return result;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

    /**
     * Success posts an empty JSON object. Failure posts {"errorMsg": ...} carrying the message
     * from the result.
     */
    private void sendResult(int requestId, BizResult<Void> result) {
        if (result.isSuccess()) {
            ProtocolObserver.postResult(true, "{}", requestId);
        } else {
            JSONObject errorJSONObject = new JSONObject();
            errorJSONObject.put("errorMsg", result.getErrorMsg());
            ProtocolObserver.postResult(false, errorJSONObject.toString(), requestId);
        }
    }
}
