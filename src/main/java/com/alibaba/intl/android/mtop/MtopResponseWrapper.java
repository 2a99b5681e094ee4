/*
 * Wraps one MtopResponse and exposes its API identity, status, headers and payload, and turns the
 * data section into a JSON string or a typed object on request. The domain is resolved once in the
 * constructor. The data string is cached in mJsonData after the first call that produces one.
 * Error messages pass through I18NManager. getMtopStatisticData gathers trace headers and timing
 * figures into a MtopStatisticData.
 */
package com.alibaba.intl.android.mtop;

import android.text.TextUtils;

import com.alibaba.intl.android.mtop.i18n.I18NManager;
import com.alibaba.intl.android.mtop.statistic.MtopStatisticData;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopStatistics;

import org.json.JSONException;
import org.json.JSONObject;

public class MtopResponseWrapper {
    private static final String KEY_EAGLEID = "EagleEye-TraceId";

    private static final String KEY_SRT = "s-rt";

    /**
     * A mutable global switch, read on each uncached getDataAsJsonString call.
     */
    public static boolean ENABLE_FASTJSON_DUPLICATE_PARSE_DATA = false;

    private final MtopResponse mMtopResponse;

    private final String mDomain;

    /**
     * Stays null when no data string could be produced, so each such call repeats the work.
     */
    private String mJsonData = null;


    /**
     * Gets the domain from MtopClient.getDomain with a null builder here. The other constructor
     * passes its builder instead.
     */
    public MtopResponseWrapper(MtopResponse mMtopResponse) {
        this.mMtopResponse = mMtopResponse;
        this.mDomain = MtopClient.getDomain(null);
    }

    public MtopResponseWrapper(MtopResponse mMtopResponse, MtopBuilder builder) {
        this.mMtopResponse = mMtopResponse;
        this.mDomain = MtopClient.getDomain(builder);
    }

    public String getApiName() {
        return this.mMtopResponse.getApi();
    }

    public String getApiVersion() {
        return this.mMtopResponse.getV();
    }

    public JSONObject getDataJsonObject() {
        return this.mMtopResponse.getDataJsonObject();
    }

    public String getDataAsJsonString() {
        String dataStr = mJsonData;
        if (dataStr != null) {
            return dataStr;
        }
        // Fast path: decode the raw body as UTF-8 and extract the value under "data" with
        // JsonMapper. An empty result, or any Throwable, falls through to the JSONObject route
        // below.
        try {
            if (ENABLE_FASTJSON_DUPLICATE_PARSE_DATA) {
                byte[] bytedata = this.mMtopResponse.getBytedata();
                if (bytedata != null) {
                    dataStr = new String(bytedata, "UTF-8");
                    dataStr = JsonMapper.getPartJson(dataStr, "data");
                    if (!TextUtils.isEmpty(dataStr)) {
                        mJsonData = dataStr;
                        return dataStr;
                    }
                }
            }
        } catch (Throwable ignored) {
        }

        // Fallback: serialize the SDK's parsed data object. If that object is null, the method
        // returns null and nothing is cached.
        JSONObject dataJsonObject = getDataJsonObject();
        if (dataJsonObject != null) {
            mJsonData = dataJsonObject.toString();
            return mJsonData;
        }

        return null;
    }

    /**
     * A blank or null key returns the whole data string. Otherwise the named child object is
     * returned. For data {"a":{"b":1}}, key "a" gives {"b":1}. Key "b" is missing at the top
     * level, so getJSONObject throws and the full string is returned.
     */
    public String getDataAsJsonStringByDataKey(String dataKey) {
        if (dataKey == null || dataKey.trim().length() == 0) {
            return getDataAsJsonString();
        }
        JSONObject dataJsonObject = getDataJsonObject();
        if (dataJsonObject != null) {
            try {
                dataJsonObject = dataJsonObject.getJSONObject(dataKey);
                if (dataJsonObject != null) {
                    return dataJsonObject.toString();
                }
            } catch (JSONException ignored) {
            }
        }
        return getDataAsJsonString();
    }

    public String getDomain() {
        return this.mDomain;
    }

    public MtopResponse getMtopResponse() {
        return this.mMtopResponse;
    }

    public byte[] getOriginResponseByte() {
        return this.mMtopResponse.getBytedata();
    }

    public int getResponseCode() {
        return this.mMtopResponse.getResponseCode();
    }

    public Map<String, List<String>> getResponseHeaders() {
        return this.mMtopResponse.getHeaderFields();
    }

    public String getRetCode() {
        return this.mMtopResponse.getRetCode();
    }

    /**
     * The raw code and message are handed to I18NManager, which returns the text to show. The raw
     * message stays available through getMtopResponse.
     */
    public String getRetMsg() {
        String retCode = this.mMtopResponse.getRetCode();
        String retMsg = this.mMtopResponse.getRetMsg();
        return I18NManager.getInstance().getRetMsgAccordingLanguage(retCode, retMsg);
    }

    public boolean isApiSuccess() {
        return this.mMtopResponse.isApiSuccess();
    }

    public <T> T parseResponseDataAsObject(Class<T> dataClass) throws MtopException {
        return InternalMtopUtil.parseResponseDataAsObject(this, dataClass);
    }

    public <T> T parseResponseFromDataKeyAsObject(String dataKey, Class<T> dataClass) throws MtopException {
        return InternalMtopUtil.parseResponseAsObject(this, dataKey, dataClass);
    }


    /**
     * Returns null only when there is no response. Otherwise it returns an object built from the
     * API name and version and filled as far as the headers and statistics allow. Any Throwable is
     * printed, and the partly filled object is returned.
     */
    public MtopStatisticData getMtopStatisticData() {
        MtopStatisticData mtopStatisticData = null;

        try {
            if (mMtopResponse == null) {
                return null;
            }
            mtopStatisticData = new MtopStatisticData(getApiName(), getApiVersion());

            Map<String, List<String>> headerFields = mMtopResponse.getHeaderFields();
            if (headerFields != null && headerFields.size() > 0) {
                // Takes only the first value of EagleEye-TraceId. It falls back to x-eagleeye-id
                // when that header is absent or its list is empty.
                List<String> list = headerFields.get(KEY_EAGLEID);
                if (list != null && list.size() >= 1) {
                    mtopStatisticData.eagleId = list.get(0);
                } else {
                    list = headerFields.get("x-eagleeye-id");
                    if (list != null && list.size() >= 1) {
                        mtopStatisticData.eagleId = list.get(0);
                    }
                }


                list = headerFields.get(KEY_SRT);
                if (list != null && list.size() >= 1) {
                    mtopStatisticData.serverRT = list.get(0);
                }
            }

            // Timing fields are copied only when the SDK attached statistics. Otherwise they keep
            // MtopStatisticData's defaults.
            MtopStatistics mtopStat = mMtopResponse.getMtopStat();
            if (mtopStat != null) {
                mtopStatisticData.totalTime = mtopStat.totalTime;
                mtopStatisticData.netTotalTime = mtopStat.netTotalTime;
                mtopStatisticData.waitExecuteTime = mtopStat.waitExecuteTime;
                mtopStatisticData.waitCallbackTime = mtopStat.waitCallbackTime;

                mtopStatisticData.buildParamsTime = mtopStat.buildParamsTime;
                mtopStatisticData.computeSignTime = mtopStat.computeSignTime;

            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        return mtopStatisticData;
    }

}
