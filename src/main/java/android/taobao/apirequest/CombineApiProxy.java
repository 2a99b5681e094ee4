/*
 * Sends several registered API calls as one combined request. addProxy files every proxy, and its
 * listener if it has one, under the API_NAME value read from its input object; _asyncApiCall turns
 * each proxy into a signed JSON parameter object, joins them into one JSON array under "apis" and
 * opens a single connection to defaultBigPipeUrl. BigPipeListenerImp delivers each per-API part to
 * the matching listener, while CombineListener passes progress and whole-request failures to all
 * of them. The static mDowngrade flag, shared by all instances, makes later calls send one
 * separate request per proxy once a combined call fails.
 */
package android.taobao.apirequest;

import android.taobao.common.SDKConstants;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.TBS;
import com.taobao.tao.timestamp.TimeStampManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class CombineApiProxy implements IApiProxy {
    static {
        ReportUtil.by(1177036218);
        ReportUtil.by(-2109450204);
        // Defaults for every instance until setDefaultUrl or setmDowngrade changes them; both
        // fields are static, so a change made anywhere applies to all instances.
        defaultBigPipeUrl = "http://api.mall.example:9999/rest/bigPipe.do";
        mDowngrade = false;
    }

    private static String defaultBigPipeUrl;
    /**
     * Only CombineListener sets this to true, after a failed combined call; it stays true until
     * setmDowngrade(false), so every later call on any instance takes the per-proxy path.
     */
    private static boolean mDowngrade;
    private Object context;
    /**
     * Holds only proxies that had a listener when added; a proxy missing here is skipped by the
     * downgrade path and by every callback, though it is still sent in the combined request.
     */
    private Map<String, MultiTaskAsyncDataListener> listenerMap = new ConcurrentHashMap();
    /**
     * Keyed by the proxy's API_NAME value, which BigPipeListenerImp looks up from the "api" field
     * of each received part.
     */
    private Map<String, ApiProxy> proxyMap = new ConcurrentHashMap();

    public static void setmDowngrade(boolean downgrade) {
        mDowngrade = downgrade;
    }

    public static void setDefaultUrl(String defaultUrl) {
        defaultBigPipeUrl = defaultUrl;
    }

    public Object getContext() {
        return this.context;
    }

    public void setContext(Object context) {
        this.context = context;
    }

    /**
     * A null or not-ready proxy, and a proxy whose API_NAME is already present, both throw; a
     * missing or empty API_NAME only logs and returns false, so each name can be registered once
     * per instance. The listener is stored only when non-null, as ConcurrentHashMap rejects null
     * values.
     */
    public boolean addProxy(ApiProxy proxy) throws BadApiProxyException {
        if (proxy == null || !proxy.isReadyToCall()) {
            throw new BadApiProxyException("proxy miss param!");
        }
        String apiName = (String) ReflectUtil.getPublicFieldValueByName("API_NAME", proxy.getInputDO());
        if (apiName == null || apiName.length() == 0) {
            TaoLog.Loge("TaoSdk.ApiRequest", "addProxy failed.proxy=" + proxy.toString());
            return false;
        } else if (this.proxyMap.containsKey(apiName)) {
            throw new BadApiProxyException("duplicated proxy!");
        } else {
            this.proxyMap.put(apiName, proxy);
            if (proxy.getListener() != null) {
                this.listenerMap.put(apiName, proxy.getListener());
            }
            return true;
        }
    }

    public ApiID asyncApiCall() {
        return _asyncApiCall(false, null);
    }

    public ApiID asyncApiCall(String ttid) {
        return _asyncApiCall(false, ttid);
    }

    /**
     * Sends each proxy that has a listener as its own ordinary call, built from the values in its
     * apiMetaData, and gathers the returned IDs in one CombineApiID so cancelApiCall can stop them
     * together. An exception from one call is caught so the remaining proxies are still sent.
     */
    public ApiID _asyncDowngradeCall(boolean retry) {
        TaoLog.Logv("TaoSdk.ApiRequest", "_asyncDowngradeCall ");
        CombineApiID apiID = new CombineApiID(null, null);
        for (Entry<String, ApiProxy> entry : this.proxyMap.entrySet()) {
            if (entry.getValue() != null) {
                ApiProxy mproxy = entry.getValue();
                String apiName = entry.getKey();
                MultiTaskAsyncDataListener listener = this.listenerMap.get(apiName);
                if (listener != null && mproxy != null) {
                    try {
                        apiID.add(mproxy.asyncApiCall(mproxy.apiMetaData.baseUrl, mproxy.apiMetaData.inputDO, mproxy.apiMetaData.className, listener, mproxy.apiMetaData.property, mproxy.apiMetaData.convertor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        TBS.Adv.onCaughException(e);
                    }
                }
            }
        }
        return apiID;
    }

    /**
     * With downgrade off, all proxies travel in one request: the property hands per-API parts to
     * BigPipeListenerImp and CombineListener is passed as the connection's listener.
     * setSign(false) is set for the outer request, while each entry in apis already carries its
     * own sign.
     */
    private ApiID _asyncApiCall(boolean retry, String ttid) {
        if (mDowngrade) {
            return _asyncDowngradeCall(retry);
        }
        ApiProperty property = new ApiProperty();
        property.setBigPipeMode(true);
        property.m_bigPipeListener = new BigPipeListenerImp();
        // Seconds, e.g. 1234567 ms becomes 1234; the same value goes into every entry's signed
        // parameters and into the outer URL.
        long timeStamp = TimeStampManager.getInstance().getCurrentTimeStamp() / 1000;
        String apis = convertApisListToStr(_genBigPipeHttpParamsMap(this.proxyMap, retry, timeStamp));
        MTOPBigPipeConnectorHelper connectorHelper = new MTOPBigPipeConnectorHelper(null, defaultBigPipeUrl);
        connectorHelper.setSign(false);
        connectorHelper.setCustomTtid(ttid);
        Parameter mPar = new Parameter();
        mPar.putParam("apis", apis);
        connectorHelper.setExcludeDataParam(mPar);
        String bigPipeURL = connectorHelper.getApiUrlBigPipe(timeStamp);
        TaoLog.Logw("bigpipe", "url=" + bigPipeURL);
        return ApiRequestMgr.getInstance().asyncConnect(bigPipeURL, new CombineListener(), property);
    }

    /**
     * Produces one JSON string per proxy with keys v, api, data and sign, plus ecode when
     * NEED_ECODE is true and a value was produced, e.g.
     * {"v":"1.0","api":"a.b","data":"{}","sign":"..."}. A null or empty map returns null, which
     * convertApisListToStr turns into "[]".
     */
    private List<String> _genBigPipeHttpParamsMap(Map<String, ApiProxy> map, boolean retry, long timeStamp) {
        if (map == null || map.size() < 1) {
            return null;
        }
        List<String> list = new ArrayList();
        for (Entry<String, ApiProxy> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                Map<String, String> httpParamsMap = new HashMap();
                ApiProxy mproxy = entry.getValue();
                // A fresh call clears every proxy's success flag; a retry keeps the flags and
                // resends only proxies not yet marked successful.
                if (!retry) {
                    mproxy.setSuccess(false);
                } else if (mproxy.isSuccess()) {
                    continue;
                }
                Object dobj = mproxy.getInputDO();
                Object version = ReflectUtil.getPublicFieldValueByName("VERSION", dobj);
                if (version != null) {
                    httpParamsMap.put("v", version.toString());
                }
                Object apiName = ReflectUtil.getPublicFieldValueByName("API_NAME", dobj);
                if (apiName != null) {
                    httpParamsMap.put("api", apiName.toString());
                }
                Object needEcode = ReflectUtil.getPublicFieldValueByName("NEED_ECODE", dobj);
                boolean needSid = false;
                if (needEcode != null) {
                    needSid = ((Boolean) needEcode).booleanValue();
                }
                MTaoApiRequest request = ReflectUtil.convert(dobj, true);
                request.processDataParam();
                httpParamsMap.put("data", request.params.get("data"));
                // System parameters and the sign are computed on a copy so that
                // addSysParamBigPipe's additions stay out of the entry; only sign and, when
                // needed, ecode are copied back.
                Map<String, String> temp = (HashMap) ((HashMap) httpParamsMap).clone();
                request.addSysParamBigPipe((HashMap) temp, timeStamp, needSid);
                String res = request.doSign(defaultBigPipeUrl, (HashMap) temp);
                httpParamsMap.put("sign", res);
                String ecode = temp.get("ecode");
                if (needSid && ecode != null) {
                    httpParamsMap.put("ecode", ecode);
                }
                String pstr = JSON.toJSONString(httpParamsMap);
                if (pstr != null && pstr.length() > 0) {
                    list.add(pstr);
                }
            }
        }
        return list;
    }

    /**
     * Joins the non-empty strings with commas inside brackets: ["{a}", "", "{b}"] gives
     * "[{a},{b}]", while a null or empty list, or one holding only empty strings, gives "[]".
     */
    private String convertApisListToStr(List<String> list) {
        StringBuilder sb = new StringBuilder();
        String mapsStr = "[";
        if (list != null && list.size() > 0) {
            for (String str : list) {
                if (str != null && str.length() > 0) {
                    sb.append(str);
                    sb.append(",");
                }
            }
            // Any appended entry makes the builder at least two characters long, so this drops the
            // trailing comma whenever something was added.
            if (sb.toString().length() > 1) {
                mapsStr = "[" + sb.substring(0, sb.toString().length() - 1);
            }
        }
        return mapsStr + "]";
    }

    @Override
    public boolean cancelApiCall(ApiID apiID) {
        if (apiID instanceof CombineApiID) {
            return CombineApiID.cancelConnect((CombineApiID) apiID);
        }
        return ApiRequestMgr.getInstance().cancelConnect(apiID);
    }

    @Override
    public ApiID asyncRetryApiCall(ApiID oldID) {
        return _asyncApiCall(true, null);
    }

    class CombineListener implements AsyncDataListener {
        static {
            ReportUtil.by(-1493052407);
            ReportUtil.by(1125711937);
        }

        CombineListener() {
        }

        @Override
        public void onProgress(String url, int progress, int total) {
            for (Entry<String, ApiProxy> entry : CombineApiProxy.this.proxyMap.entrySet()) {
                if (entry.getValue() != null) {
                    ApiProxy mproxy = entry.getValue();
                    String apiName = entry.getKey();
                    MultiTaskAsyncDataListener listener = CombineApiProxy.this.listenerMap.get(apiName);
                    if (listener == null || mproxy == null) {
                        TaoLog.Logw("TaoSdk.ApiRequest", "null listener or aproxy!");
                    } else {
                        try {
                            listener.onProgress(mproxy.apicontext, url, progress, total);
                        } catch (Exception e) {
                            e.printStackTrace();
                            TBS.Adv.onCaughException(e);
                        }
                    }
                }
            }
        }

        @Override
        public void onDataArrive(ApiResult result) {
            TaoLog.Logv("TaoSdk.ApiRequest", "CombineListener " + result);
            for (Entry<String, ApiProxy> entry : CombineApiProxy.this.proxyMap.entrySet()) {
                if (entry.getValue() != null) {
                    ApiProxy mproxy = entry.getValue();
                    String apiName = entry.getKey();
                    MultiTaskAsyncDataListener listener = CombineApiProxy.this.listenerMap.get(apiName);
                    if (listener != null && mproxy != null) {
                        // on success the results were already delivered per api by BigPipeListenerImp
                        if (!result.isApiSuccess()) {
                            try {
                                listener.onDataArrive(mproxy.apicontext, result);
                            } catch (Exception e) {
                                e.printStackTrace();
                                TBS.Adv.onCaughException(e);
                            }
                        } else {
                            TaoLog.Logw("TaoSdk.ApiRequest", "null listener or aproxy!");
                        }
                    }
                }
            }
            // A request-level failure turns on downgrade only when timeoutTime is 0 and the
            // description differs from one fixed message, so a nonzero timeoutTime or that message
            // keeps combined mode.
            if (!result.isSuccess() && result.timeoutTime == 0 && !result.getDescription().equalsIgnoreCase("网络不可用，请检查您的手机是否联网！")) {
                String record = "res:" + result.resultCode + ",des:" + result.description;
                TBS.Ext.commitEvent("Page_Cert", SDKConstants.ID_PAGE_SDK_BIGPIPE_DOWNGRADE, record);
                CombineApiProxy.mDowngrade = true;
            }
            // Any result that is not an API success also turns on downgrade, recording errCode and
            // description.
            if (!result.isApiSuccess()) {
                TBS.Ext.commitEvent("Page_Cert", SDKConstants.ID_PAGE_SDK_BIGPIPE_DOWNGRADE, "res2:" + result.errCode + ",des:" + result.getDescription());
                CombineApiProxy.mDowngrade = true;
            }
        }
    }

    /**
     * Receives each part of the combined answer as raw JSON bytes with the part's index, which is
     * only logged.
     */
    class BigPipeListenerImp implements BigPipeListener {
        static {
            ReportUtil.by(1734553108);
            ReportUtil.by(2139373705);
        }

        BigPipeListenerImp() {
        }

        @Override
        public ApiResult onApiReceived(int index, byte[] data) {
            TaoLog.Logv("bigpipe", "onApiReceived " + index + ", Data：" + new String(data));
            JSONObject json = (JSONObject) JSON.parse(data);
            String name = json.getString("api");
            // A part without an "api" field is treated as a general error: errCode and description
            // come from its "ret" string array via ApiResponse.parserRet, a missing or unreadable
            // ret gives FAIL_INTERNAL_EXCEPTION, and this is the only path returning a non-null
            // result.
            if (name == null) {
                ApiResult result = new ApiResult(200);
                try {
                    JSONArray jsonArray = json.getJSONArray("ret");
                    String[] mRet = new String[jsonArray.size()];
                    for (int i = 0; i < jsonArray.size(); i++) {
                        mRet[i] = jsonArray.getString(i);
                    }
                    if (mRet.length > 0) {
                        ApiResponse response = new ApiResponse();
                        response.parserRet(mRet);
                        result.setErrCode(response.errCode);
                        result.setErrDescription(response.errInfo);
                    }
                } catch (Exception e) {
                    result.setErrCode("FAIL_INTERNAL_EXCEPTION");
                    result.setErrDescription(e.getMessage());
                }
                return result;
            }
            // A named part goes to the proxy and listener filed under that name, parsed into the
            // proxy's className by syncParser; an unknown name is only logged, and null is
            // returned on every path from here.
            ApiProxy mproxy = CombineApiProxy.this.proxyMap.get(name);
            MultiTaskAsyncDataListener listener = CombineApiProxy.this.listenerMap.get(name);
            if (mproxy == null || listener == null) {
                TaoLog.Logw("TaoSdk.ApiRequest", "null listener or aproxy in onApiReceived api =!" + name);
                return null;
            }
            ApiResult result = new MTOPConnectorHelper(null).syncParser(data, mproxy.apiMetaData.className);
            try {
                listener.onDataArrive(mproxy.apicontext, result);
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                TBS.Adv.onCaughException(e2);
                return null;
            }
        }
    }
}
