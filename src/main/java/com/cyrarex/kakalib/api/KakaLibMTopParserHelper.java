/*
 * Sends MTop API calls and turns their JSON replies into beans. Each entry point first builds a
 * TaoApiRequest through getCommonApiRequest, which adds the api name, the version, Base64-encoded
 * device ids and gps, and then adds the caller's parameters. requestMTopApi sends the request
 * asynchronously as a URL query, postMTopApi sends the query string asynchronously as a form POST,
 * and syncPostMTopApi blocks on a form POST. Asynchronous replies reach a CustomAsyncDataListener,
 * which checks the envelope, parses the data part with fastjson and routes the outcome to the
 * HttpRequstCallback; the blocking path parses through MopPostConnector. A fastjson deserializer
 * registered when the class loads picks the concrete BaseCard subclass from each card's cardNo.
 */
package com.cyrarex.kakalib.api;

import android.content.Context;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.AsyncDataListener;
import android.taobao.apirequest.TaoApiRequest;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.cyrarex.kakalib.api.beans.BaseCard;
import com.cyrarex.kakalib.api.beans.CommentCard;
import com.cyrarex.kakalib.api.beans.ExtensionCard;
import com.cyrarex.kakalib.api.beans.PriceCard;
import com.cyrarex.kakalib.api.beans.ProductCard;
import com.cyrarex.kakalib.api.beans.PropertyCard;
import com.cyrarex.kakalib.api.beans.TaoItemCard;
import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class KakaLibMTopParserHelper {

    protected static final String TAG = "KakaLibMTopParserHelper";

    /**
     * The endpoint without a trailing "?", used as the target of POST requests whose parameters
     * travel in the body.
     */
    private static final String mtopApi;

    /**
     * The same endpoint with a trailing "?", used as the base that request parameters are appended
     * to.
     */
    public static final String MTOP_API3BASE;

    /**
     * Adapts the request manager's AsyncDataListener events to an HttpRequstCallback, one instance
     * per request. It holds the API name (stored as url and used only in log text), the callback
     * and the parsing target; beanClazz takes priority over typeReference when both are set.
     */
    private static class CustomAsyncDataListener<T> implements AsyncDataListener {

        private String url;

        private HttpRequstCallback<T> requestCallback;

        private Class<T> beanClazz;
        
        private TypeReference<?> typeReference;

        static {
            ReportUtil.by(2089563332);
            ReportUtil.by(1125711937);
        }

        public CustomAsyncDataListener(String url, HttpRequstCallback<T> requestCallback, Class<T> beanClazz,
                TypeReference<?> typeReference) {

            this.url = url;
            this.requestCallback = requestCallback;
            this.beanClazz = beanClazz;
            this.typeReference = typeReference;
        }

        @Override
        public void onProgress(String arg0, int arg1, int arg2) {
            // The callback is optional throughout; when it is null, a reply is still parsed but
            // its outcome goes nowhere.
            if (requestCallback != null) {
                requestCallback.onProgress(arg0, arg1, arg2);
            }
        }

        @Override
        public void onDataArrive(ApiResult arg0) {
            try {
                // The bytes are decoded as UTF-8 and parsed into the MTop envelope. A false
                // success flag becomes a KakaLibMTopRequestException carrying the server's code
                // and message, which the outer catch reports as a failure.
                String json = new String(arg0.bytedata, "UTF-8");
                ApiResponse res = new ApiResponse();
                res.parseResult(json);
                if (res.success == false) {
                    throw new KakaLibMTopRequestException(res.errCode, res.errInfo);
                }
                T parsedBean = null;
                String beanJSONString = res.data.toString();
                // fastjson 不可用时仍把原始 JSON 交给回调
                boolean canFindParser = true;
                // Only these linkage errors are caught here; an exception from malformed JSON
                // falls through to the outer catch and is reported through onHttpLoadingFailed.
                try {
                    if (beanClazz != null) {
                        parsedBean = JSON.parseObject(beanJSONString, beanClazz);
                    } else if (typeReference != null) {
                        parsedBean = (T) JSON.parseObject(beanJSONString, typeReference);
                    }
                } catch (NoSuchMethodError e) {
                    canFindParser = false;
                } catch (NoClassDefFoundError e) {
                    canFindParser = false;
                }
                if (requestCallback != null) {
                    // A parsed bean gives onHttpLoadingEnded with the bean and the JSON. A missing
                    // parser gives onHttpLoadingEnded with a null bean and the raw JSON, so
                    // callbacks must accept a null bean. A null bean with a working parser (e.g.
                    // neither beanClazz nor typeReference was given) gives onHttpLoadingFailed
                    // with error/resultNull.
                    if (parsedBean != null || canFindParser == false) {
                        requestCallback.onHttpLoadingEnded(parsedBean, beanJSONString);
                    } else {
                        requestCallback.onHttpLoadingFailed(new KakaLibMTopRequestException("error", "resultNull"));
                    }
                }
            } catch (Exception e) {
                // Any Exception from the steps above, including the server-error exception thrown
                // earlier, is logged with the API name and passed to onHttpLoadingFailed.
                KakaLibLog.Logd(TAG, url + "apiDataparseError" + e.getLocalizedMessage());
                if (requestCallback != null) {
                    requestCallback.onHttpLoadingFailed(e);
                }
            }
        }

    }

    static {
        ReportUtil.by(-1744108833);
        // Registering on fastjson's global ParserConfig means parses that use the global config
        // resolve BaseCard values through this deserializer, including fields inside the result
        // beans. A missing fastjson class is swallowed so that the helper still loads.
        try {
            ParserConfig.getGlobalInstance().putDeserializer(BaseCard.class,
                    new BaseCardDeserializer());
        } catch (NoClassDefFoundError e) {
        }

    }
    static {
        // Both endpoints are read from KaKaLibConfig once, when the class loads; a host change
        // made later does not reach them.
        MTOP_API3BASE = KaKaLibConfig.getMTOP_HOST() + "/rest/api3.do?";
        mtopApi = KaKaLibConfig.getMTOP_HOST() + "/rest/api3.do";
    }

    /**
     * fastjson deserializer that reads a card object and converts it to the subclass chosen by its
     * cardNo, falling back to plain BaseCard for numbers that have no case.
     */
    public static class BaseCardDeserializer implements ObjectDeserializer {

        static {
            ReportUtil.by(-1389863495);
            ReportUtil.by(-1627011960);
        }

        @Override
        public int getFastMatchToken() {
            // Tells fastjson that a card value starts with "{", so a card must be a JSON object.
            return JSONToken.LBRACE;
        }

        @Override
        public BaseCard deserialze(DefaultJSONParser parser, Type clazz, Object fieldName) {
            // 按 cardNo 选择具体的卡片类型
            JSONObject input = parser.parseObject();
                BaseCard result = null;
                // cardNo is required: getInteger yields null when the key is absent, and unboxing
                // that null throws NullPointerException.
                int cardNo = input.getInteger("cardNo");
                // For example, a card with cardNo 8 becomes a PriceCard, as do 4, 7 and 9; numbers
                // such as -1, 3 or 12 have no case and become a plain BaseCard.
                switch(cardNo){
                    case KakaProtocal.CardType.PRODUCT_DETAIL:
                        result = JSON.toJavaObject(input, ProductCard.class);
                        break;
                    case KakaProtocal.CardType.COMMENT:
                        result = JSON.toJavaObject(input, CommentCard.class);
                        break;
                    case KakaProtocal.CardType.OFFLINE_PRICE:
                    case KakaProtocal.CardType.TMALL:
                    case KakaProtocal.CardType.TAOBAO:
                    case KakaProtocal.CardType.ELSEB2C:
                        result = JSON.toJavaObject(input, PriceCard.class);
                        break;
                    case KakaProtocal.CardType.PROPS:
                        result = JSON.toJavaObject(input, PropertyCard.class);
                        break;
                    case KakaProtocal.CardType.TAO_GOODS:
                        result = JSON.toJavaObject(input, TaoItemCard.class);
                        break;
                    case KakaProtocal.CardType.EXTEND:
                        result = JSON.toJavaObject(input, ExtensionCard.class);
                        break;
                    default:
                        result = JSON.toJavaObject(input, BaseCard.class);
                }
            return result;
        }
    }

    /**
     * The overloads all lead to the eight-argument form; this one sends no extra headers and
     * parses the reply into a class.
     */
    public static <T> ApiID requestMTopApi(Context context, String api, String v, HashMap<String, String> reqParams,
            HttpRequstCallback<T> httpRequstListener, Class<T> beanClazz) {
        return requestMTopApi(context, api, v, reqParams, null, httpRequstListener, beanClazz);
    }

    /**
     * This variant suits generic results: beanClazz is passed as null, so the listener parses with
     * typeRef.
     */
    public static <T> ApiID requestMTopApi(Context context, String api, String v, HashMap<String, String> reqParams,
            HttpRequstCallback<T> httpRequstListener, TypeReference<?> typeRef) {
        return requestMTopApi(context, api, v, reqParams, null, httpRequstListener, null, typeRef);
    }

    public static <T> ApiID requestMTopApi(Context context, String api, String v, HashMap<String, String> reqParams,
            HashMap<String, String> reqHeaders, HttpRequstCallback<T> httpRequstListener, Class<T> beanClazz) {
        return requestMTopApi(context, api, v, reqParams, reqHeaders, httpRequstListener, beanClazz, null);
    }
    
    public static <T> ApiID requestMTopApi(Context context, String api, String v, HashMap<String, String> reqParams,
            HashMap<String, String> reqHeaders, HttpRequstCallback<T> httpRequstListener, Class<T> beanClazz,
            TypeReference<?> typeRef) {
        // The listener receives the API name, not the full URL, and uses it only in its log
        // messages.
        CustomAsyncDataListener<T> listener = new CustomAsyncDataListener<T>(api, httpRequstListener, beanClazz,
                typeRef);

        TaoApiRequest req = getCommonApiRequest(context, api, v);
        // Caller values become data parameters; a null or empty map sends only the common
        // parameters from getCommonApiRequest.
        if (reqParams != null && reqParams.isEmpty() == false) {
            Iterator<Entry<String, String>> itPs = reqParams.entrySet().iterator();
            Entry<String, String> entryTemp = null;
            while (itPs.hasNext()) {
                entryTemp = itPs.next();
                req.addDataParam(entryTemp.getKey(), entryTemp.getValue());
            }
        }

        // Parameters travel in the URL query, so the URL must be built after all of them are
        // added; a parameter added later would not be sent.
        String url = generalRequestUrl(req);

        // onHttpLoadingStarted fires before the connection is queued, so it precedes any listener
        // callback for this request.
        if (httpRequstListener != null) {
            httpRequstListener.onHttpLoadingStarted();
        }

        ApiID temp;
        // Headers are attached through an ApiProperty, as a copy of the caller's map, only when
        // some are given; otherwise the overload without a property is used.
        if (reqHeaders != null && reqHeaders.isEmpty() == false) {
            ApiProperty property = new ApiProperty();
            property.setConnectionHeader(new HashMap<String, String>(reqHeaders));
            temp = ApiRequestMgr.getInstance().asyncConnect(url, listener, property);
        } else {
            temp = ApiRequestMgr.getInstance().asyncConnect(url, listener);
        }
        
        return temp;
    }

    /**
     * Asynchronous POST with the same parameter handling as requestMTopApi, except that the query
     * string is sent as a form-encoded body to mtopApi.
     */
    public static <T> ApiID postMTopApi(Context context, String api, String v, HashMap<String, String> reqParams,
            HttpRequstCallback<T> httpRequstListener, Class<T> beanClazz) {
        return postMTopApi(context, api, v, reqParams, null, httpRequstListener, beanClazz, null);
    }

    public static <T> ApiID postMTopApi(Context context, String api, String v, HashMap<String, String> reqParams,
            HashMap<String, String> reqHeaders, HttpRequstCallback<T> httpRequstListener, Class<T> beanClazz, TypeReference<?> typeRef) {
        CustomAsyncDataListener<T> listener = new CustomAsyncDataListener<T>(api, httpRequstListener, beanClazz, typeRef);

        TaoApiRequest req = getCommonApiRequest(context, api, v);
        if (reqParams != null && reqParams.isEmpty() == false) {
            Iterator<Entry<String, String>> itPs = reqParams.entrySet().iterator();
            Entry<String, String> entryTemp = null;
            while (itPs.hasNext()) {
                entryTemp = itPs.next();
                req.addDataParam(entryTemp.getKey(), entryTemp.getValue());
            }
        }

        ApiProperty property = new ApiProperty();
        byte[] returnBytes = generatePostByte(req, MTOP_API3BASE);
        // When no usable body can be built (null after an encoding failure, or at most one byte),
        // the method returns null without calling onHttpLoadingStarted or queuing anything, so
        // callers must handle a null ApiID.
        if (returnBytes == null || returnBytes.length <= 1) {
            return null;
        }
        property.setPost(true);
        property.setPostData(returnBytes);

        HashMap<String, String> headersMap = new HashMap<String, String>();
        if (reqHeaders != null) {
            // Caller headers are copied first, so the form Content-Type put next replaces any
            // caller value under that exact key.
            headersMap.putAll(reqHeaders);
        }
        headersMap.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        property.setConnectionHeader(headersMap);
        if (httpRequstListener != null) {
            httpRequstListener.onHttpLoadingStarted();
        }

        KakaLibLog.Logd("_p", "sync req start...");
        return ApiRequestMgr.getInstance().asyncConnect(mtopApi, listener, property);
    }
    
    public static <T> T syncPostMTopApi(Context context, String api, String v, HashMap<String, String> reqParams, Class<T> beanClazz){
        return syncPostMTopApi(context, api, v, reqParams, beanClazz, null);
    }

    /**
     * Blocking variant: it builds the same form body, allows one retry and hands parsing to a
     * MopPostConnector. It returns null early when the body cannot be built.
     */
    public static <T> T syncPostMTopApi(Context context, String api, String v, HashMap<String, String> reqParams, Class<T> beanClazz, TypeReference<?> typeRef) {

        TaoApiRequest req = getCommonApiRequest(context, api, v);
        if (reqParams != null && reqParams.isEmpty() == false) {
            Iterator<Entry<String, String>> itPs = reqParams.entrySet().iterator();
            Entry<String, String> entryTemp = null;
            while (itPs.hasNext()) {
                entryTemp = itPs.next();
                req.addDataParam(entryTemp.getKey(), entryTemp.getValue());
            }
        }

        ApiProperty property = new ApiProperty();
        byte[] returnBytes = generatePostByte(req, MTOP_API3BASE);
        if (returnBytes == null || returnBytes.length <= 1) {
            return null;
        }
        property.setPost(true);
        property.setPostData(returnBytes);
        // Only this blocking path sets a retry count; postMTopApi leaves the ApiProperty default.
        property.setRetryTimes(1);

        HashMap<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
        property.setConnectionHeader(headersMap);
        // The connector targets mtopApi and receives the same choice of beanClazz or typeRef, with
        // beanClazz taking priority.
        MopPostConnector<T> connector = new MopPostConnector<T>(mtopApi, beanClazz, typeRef);
        return (T) ApiRequestMgr.getInstance().syncConnect(connector, property);
    }

    // 取请求 URL 中 "?" 之后的部分作为 POST 内容
    private static byte[] generatePostByte(TaoApiRequest req, String API3_0_BASE) {
        String requestUrl = req.generalRequestUrl(API3_0_BASE);
        byte[] result = null;
        try {
            // For example, the URL "…/rest/api3.do?api=x&v=1.0" gives the body "api=x&v=1.0";
            // without a "?", indexOf returns -1 and the whole URL becomes the body.
            result = requestUrl.substring(requestUrl.indexOf("?") + 1).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e1) {
            // On an encoding failure the result stays null, which makes both POST methods return
            // null.
            e1.printStackTrace();
        }
        return result;
    }

    public static String generalRequestUrl(TaoApiRequest req) {
        // The base ends in "?", so the request's query string is appended directly to it.
        return req.generalRequestUrl(MTOP_API3BASE);
    }

    public static TaoApiRequest getCommonApiRequest(Context context, String api, String v) {
        // The shared request manager's timeouts are reset each time a request is built, so these
        // values replace any timeouts set elsewhere.
        ApiRequestMgr.getInstance().setTimeout(5000, 1000, 10000);
        TaoApiRequest taoApi = new TaoApiRequest();
        // api and v are added as request params, whereas gps and the caller's values are added as
        // data params.
        taoApi.addParams("api", api);

        taoApi.addParams("v", v);
        // Device ids are sent only when a context is given, and they are Base64-encoded; a null or
        // empty id is sent as an empty string.
        if (context != null) {
            String imei = KaKaLibUtils.getIMEI(context);
            taoApi.addParams("imei", KaKaLibApiProcesser.getBase64Encrypt(imei));
            String imsi = KaKaLibUtils.getIMSI(context);
            taoApi.addParams("imsi", KaKaLibApiProcesser.getBase64Encrypt(imsi));
        }
        String gps = KaKaLibApiProcesser.getLoactionGpsString();
        // When the location string is empty, the gps parameter falls back to the same "0,0".
        if (!TextUtils.isEmpty(gps)) {
            taoApi.addDataParam("gps", gps);
        } else {
            taoApi.addDataParam("gps", "0,0");
        }
        return taoApi;
    }



}
