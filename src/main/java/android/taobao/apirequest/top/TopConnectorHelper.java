/*
 * Connects a request object to a TOP gateway. getApiUrl turns the input object into a
 * TopApiRequest by reflection, adds sid, v and method, and asks it for the signed URL. syncPaser
 * turns response bytes into an ApiResult. setInputObj, and optionally updateSid, must come before
 * getApiUrl, and getApi returns the method only after getApiUrl has run. Parsing uses fastjson
 * into outDOClass, then checks the raw text for an error_response object. An error yields -1000
 * with its code and msg, and a TopBaseOutDo yields 200 with the object as data.
 */
package android.taobao.apirequest.top;

import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.IEcodeProvider;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.apirequest.ReflectUtil;
import android.taobao.common.SDKConfig;
import android.taobao.util.TaoLog;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认TOP连接器实现
 */
public class TopConnectorHelper extends MTOPConnectorHelper {
    private static final String TAG = "TOPConnectorHelper";
    public static final String TOP_BASE_URL = "https://gw.api.taobao.com/router/rest?";
    public static final String ERROR_RESPONSE = "error_response";
    public static final String ERROR_DESCRIPTION = "msg";
    public static final String ERROR_CODE = "code";

    /**
     * Read reflectively; its public fields v and method become request parameters.
     */
    protected Object inputObj;
    protected IEcodeProvider provider = null;
    /**
     * fastjson target; a parse counts as success only if this class extends TopBaseOutDo.
     */
    protected Class<?> outDOClass;

    private String baseUrl;
    /**
     * Set only in topPreProcess, so it stays null before getApiUrl or when the input has no method
     * field.
     */
    private String api;
    /**
     * Once set by updateSid, it is sent as sid on every later URL build.
     */
    private String mNewSid;
    private ApiProxy.DataStrConvertor mConvertor;
    static String defaultBaseUrl = TOP_BASE_URL;

    static {
        ReportUtil.by(1860533881);
    }

    public TopConnectorHelper(Class<?> outDOClass) {
        super(outDOClass);
        this.provider = SDKConfig.getInstance().getGlobalIEcodeProvider();
        this.outDOClass = outDOClass;
        this.baseUrl = defaultBaseUrl;
    }

    /**
     * baseUrl is kept as given, even null or blank; topPreProcess swaps such values for the
     * default before the URL is built.
     */
    public TopConnectorHelper(Class<?> outDOClass, String baseUrl) {
        super(outDOClass, baseUrl);
        this.provider = SDKConfig.getInstance().getGlobalIEcodeProvider();
        this.outDOClass = outDOClass;
        this.baseUrl = baseUrl;
    }

    /**
     * 拼装top 请求URL
     */
    @Override
    public String getApiUrl() {
        // Preprocessing must run first because it also fills in the fallback baseUrl used on the
        // next line.
        TopApiRequest topApiRequest = topPreProcess();
        topApiRequest.setConvertor(mConvertor);
        String url = topApiRequest.generalRequestUrl(baseUrl);
        TaoLog.Logd(TAG, "url:" + url);
        return url;
    }

    @Override
    public void updateSid(String sid) {
        this.mNewSid = sid;
    }

    //朝服务器进行网络请求之前，经过预处理
    protected TopApiRequest topPreProcess() {
        TopApiRequest apiReq = ReflectUtil.convertToApiRequest(inputObj);
        if (mNewSid != null) {
            apiReq.addParams("sid", mNewSid);
        }

        if (inputObj != null) {
            // Values go through toString, so a numeric v is sent as its decimal text.
            Object object = ReflectUtil.getPublicFieldValueByName("v", inputObj);
            if (object != null) {
                apiReq.addParams("v", object.toString());
            }

            Object method = ReflectUtil.getPublicFieldValueByName("method", inputObj);
            if (method != null) {
                api = method.toString();
                apiReq.addParams("method", api);
            }
        }

        // A whitespace-only URL counts as blank.
        if (baseUrl == null || baseUrl.trim().length() == 0) {
            baseUrl = defaultBaseUrl;
        }

        return apiReq;
    }


    @Override
    public Object syncPaser(byte[] data) {
        ApiResult ret = null;
        // Null or empty input gives ApiResult(-1000) without trying to parse.
        if (data == null || data.length == 0) {
            TaoLog.Loge(TAG, "PARSE INPUT PARMA IS NULL OR LENGHT = 0");
            ret = new ApiResult(-1000);
        } else {
            try {
                // Default-charset text, used only for logging and error detection; the object is
                // parsed from the raw bytes.
                String result = new String(data);
                TaoLog.Logd(TAG, "result : " + result);
                Object object = JSON.parseObject(data, outDOClass);
                ret = resultToApiResult(object, result);
            } catch (Exception e) {
                e.printStackTrace();
                TaoLog.Loge(TAG, "PARSE EXCEPTION");
                ret = new ApiResult(-1000);
            }
        }
        return ret;
    }

    /**
     * API返回内容的转化
     */
    public ApiResult resultToApiResult(Object object, String obj) {
        ApiResult ret = null;
        try {


            // Detection is by substring, so any body containing error_response takes this path; if
            // that key is not a top-level object, getJSONObject throws and the catch gives -1000
            // without errCode.
            if (obj != null && obj.contains(ERROR_RESPONSE)) {
                JSONObject errObject = new JSONObject(obj);
                ret = new ApiResult(-1000);
                JSONObject errResObj = errObject.getJSONObject(ERROR_RESPONSE);
                ret.errCode = errResObj.getString(ERROR_CODE);
                ret.errDescription = errResObj.getString(ERROR_DESCRIPTION);
            } else if (object != null && object instanceof TopBaseOutDo) {
                ret = new ApiResult(200);
                ret.data = object;
                ret.errCode = "SUCCESS";

            }
        } catch (JSONException e) {
            // A missing code or msg field lands here too, giving -1000 with no error details.
            e.printStackTrace();
            ret = new ApiResult(-1000);
        }

        return ret;
    }

    @Override
    public void setInputObj(Object obj) {
        this.inputObj = obj;
    }

    @Override
    public String getApi() {
        return api;
    }

    @Override
    public void setConvertor(ApiProxy.DataStrConvertor convertor) {
        this.mConvertor = convertor;
    }

    @Override
    public void setSign(boolean b) {
    }
}
