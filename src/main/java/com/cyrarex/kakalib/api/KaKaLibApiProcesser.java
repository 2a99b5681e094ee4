/*
 * Builds the parameter map for each scan-related server API and hands it to
 * KakaLibMTopParserHelper, which sends the request and parses the reply into the bean class named
 * here. Most methods are asynchronous: they return the request's ApiID and report through the
 * given HttpRequstCallback. syncScanLogo instead blocks and returns the reply's data as a String.
 * When KaKaLibConfig.USE_CO_API is set, the barcode, QR and express searches switch to their ".co"
 * API names and add the package name as packId. initHttpConfig stores the ttid, app secret and app
 * key in the SDK configuration and KaKaLibConfig, and the remaining static helpers supply values
 * that getCommonApiRequest attaches to each request.
 */
package com.cyrarex.kakalib.api;

import android.app.Application;
import android.content.Context;
import android.taobao.apirequest.ApiID;
import android.taobao.common.SDKConfig;
import android.taobao.common.TaoSDK;
import android.taobao.util.Base64;
import android.text.TextUtils;

import com.cyrarex.kakalib.api.beans.DBarcodeInfoResult;
import com.cyrarex.kakalib.api.beans.DBarcodeResult;
import com.cyrarex.kakalib.api.beans.MailTraceWrapper;
import com.cyrarex.kakalib.api.beans.ProductInfo;
import com.cyrarex.kakalib.api.beans.TBBarcodeResult;
import com.cyrarex.kakalib.api.beans.TBDBarcodeResult;
import com.cyrarex.kakalib.util.HttpPostUtils;
import com.cyrarex.kakalib.util.KaKaLibConfig;
import com.cyrarex.kakalib.util.KaKaLibUtils;
import com.cyrarex.kakalib.util.decode.CodeType;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

public class KaKaLibApiProcesser {
    public static final String V_1_0_API = "1.0";
    public static final String V_2_0_API = "2.0";
    private static final String MTOP_TTID_KEY = "YOUR_TTID";

    static {
        ReportUtil.by(96035756);
    }

    @SuppressWarnings("unused")
    public static String getMTopTTID(Context context) {
        // The result joins the ttid key, a fixed marker and the app's version name, e.g. version
        // 1.2.3 gives a string ending in "_android_1.2.3".
        return MTOP_TTID_KEY + "@taobaohuoyan_android_" + KaKaLibUtils.getAppVersionName(context);
    }

    public static final String PRODUCT_INFO_TAOBAO_API = "mtop.etao.kaka.barcode4tb.search";

    public static ApiID asyncSearchBarCode4Taobao(Context context, int codeTypeString, String codeResult,
            HttpRequstCallback<TBBarcodeResult> firstCodeResultRequstCallback) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("content", codeResult);
        // codeTypeString is an index into CodeType.strTypes, not a string; an index outside that
        // array throws ArrayIndexOutOfBoundsException before any request is built.
        reqParams.put("type", CodeType.strTypes[codeTypeString]);
        return KakaLibMTopParserHelper.requestMTopApi(context, PRODUCT_INFO_TAOBAO_API, V_1_0_API, reqParams,
                firstCodeResultRequstCallback, TBBarcodeResult.class);
    }

    public static final String BAR_API = "mtop.etao.kaka.barcode.search";

    public static final String BAR_API_CO = "mtop.etao.kaka.barcode.search.co";

    public static ApiID asyncSearchBarCode(Context context, int codeTypeString, String codeResult,
            HttpRequstCallback<ProductInfo> firstCodeResultRequstCallback) {
        String api = BAR_API;
        String v = V_2_0_API;
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("content", codeResult);
        reqParams.put("type", CodeType.strTypes[codeTypeString]);
        // The .co variant is chosen by a global config flag: it identifies the caller by package
        // name and also drops the version from 2.0 to 1.0.
        if (KaKaLibConfig.USE_CO_API) {
            reqParams.put("packId", context.getPackageName());
            api = BAR_API_CO;
            v = V_1_0_API;
        }
        return KakaLibMTopParserHelper.requestMTopApi(context, api, v, reqParams, firstCodeResultRequstCallback,
                ProductInfo.class);
    }

    public static final String QR_API = "mtop.etao.kaka.dbarcode.search";

    public static final String QR_API_CO = "mtop.etao.kaka.dbarcode.search.co";

    public static final String QR_API4TAOBAO = "mtop.etao.kaka.dbarcode4tb.search";

    public static ApiID asyncSearchQRCode4Taobao(Context context, String codeResult,
            HttpRequstCallback<TBDBarcodeResult> firstCodeResultRequstCallback) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("content", codeResult);
        return KakaLibMTopParserHelper.requestMTopApi(context, QR_API4TAOBAO, V_1_0_API, reqParams,
                firstCodeResultRequstCallback, TBDBarcodeResult.class);
    }

    public static ApiID asyncSearchQRCode(Context context, String codeResult,
            HttpRequstCallback<DBarcodeResult> firstCodeResultRequstCallback) {
        String api = QR_API;
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("content", codeResult);
        // Unlike the barcode search, the QR search uses version 1.0 in both variants; only the API
        // name and the packId parameter change.
        if (KaKaLibConfig.USE_CO_API) {
            api = QR_API_CO;
            reqParams.put("packId", context.getPackageName());
        }
        return KakaLibMTopParserHelper.requestMTopApi(context, api, V_1_0_API, reqParams, firstCodeResultRequstCallback,
                DBarcodeResult.class);
    }

    public static final String EXPRESS_API = "mtop.etao.kaka.mailtrace";
    public static final String EXPRESS_API_CO = "mtop.etao.kaka.mailtrace.co";

    /**
     * 快递单号查询
     */
    public static ApiID asyncSearchExpress(Context context, String code4Query,
            HttpRequstCallback<MailTraceWrapper> firstCodeResultRequstCallback) {
        String api = EXPRESS_API;
        String v = V_2_0_API;
        HashMap<String, String> reqParams = new HashMap<String, String>();
        // The express API takes the number under mailNo, not under content like the other
        // searches.
        reqParams.put("mailNo", code4Query);
        if (KaKaLibConfig.USE_CO_API) {
            api = EXPRESS_API_CO;
            v = V_1_0_API;
            reqParams.put("packId", context.getPackageName());
        }
        return KakaLibMTopParserHelper.requestMTopApi(context, api, v, reqParams, firstCodeResultRequstCallback,
                MailTraceWrapper.class);
    }

    public static final String CHECK_URL_SAFE_API = "mtop.etao.dbarcode.search";

    public static ApiID asyncCheckUrlIsSafe(Context context, String url,
            HttpRequstCallback<DBarcodeInfoResult> firstCodeResultRequstCallback) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("content", url);
        // The URL goes under the same content key the QR searches use, and the reply is parsed as
        // DBarcodeInfoResult.
        return KakaLibMTopParserHelper.requestMTopApi(context, CHECK_URL_SAFE_API, V_1_0_API, reqParams,
                firstCodeResultRequstCallback, DBarcodeInfoResult.class);
    }

    /**
     * 图片logo 识别
     */
    public static final String LOGO_SEARCH_API = "mtop.etao.kaka.logo.search";

    public static String syncScanLogo(Context context, String base64Url) {
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("content", base64Url);
        String logoSearchBusinessType = KaKaLibConfig.getLogoSearchBusinessType();
        // The business type has no default, so a null or empty value stops the call with a
        // RuntimeException before anything is sent; the message asks for it to be set through
        // KaKaLibConfig.
        if(TextUtils.isEmpty(logoSearchBusinessType)){
            throw new RuntimeException("请调用KaKaLibConfig.setLogoSearchBusinessType(String logoSearchBusinessType)方法设置对应的业务Type，业务Type申请请联系@小明");
        }
        reqParams.put("type", logoSearchBusinessType);
        // This runs on the calling thread; with String.class the reply's data part comes back as a
        // String. It returns null when the POST body cannot be built or the data is empty or {}.
        return KakaLibMTopParserHelper.syncPostMTopApi(context, LOGO_SEARCH_API, V_1_0_API, reqParams, String.class);
    }

    public static final String READ_HUOYAN_PR_MSG_API = "http://www.scanner.example/go/msg.php";

    public static String readHuoyanPrMsg() throws HttpResponseException, ClientProtocolException, IOException {
        // The content is fetched through HttpPostUtils with both extra arguments null; the
        // declared HTTP and I/O exceptions go to the caller, not to a callback.
        return HttpPostUtils.getUrlContent(READ_HUOYAN_PR_MSG_API, null, null);
    }

    public static final String READ_WHITE_LIST_API = "https://www.scanner.example/go/whitelist.php";

    public static String readWhiteHosts() throws HttpResponseException, ClientProtocolException, IOException {
        return HttpPostUtils.getUrlContent(READ_WHITE_LIST_API, null, null);
    }

    public static void initHttpConfig(Context context, String appKey, String appSecret) {
        // The global ttid comes from getTTID, not from getMTopTTID. The app key is stored in
        // KaKaLibConfig.clientAppkey before TaoSDK.init, so the init call reads the new value. The
        // context's application context is cast to Application.
        android.taobao.common.SDKConfig.getInstance().setGlobalTtid(getTTID()).setGlobalAppSecret(appSecret);
        KaKaLibConfig.clientAppkey = appKey;
        TaoSDK.init((Application) context.getApplicationContext(), KakaLibMTopParserHelper.MTOP_API3BASE,
                KaKaLibConfig.clientAppkey, "HuoYanAndroid", "http");
    }

    /**
     * 用户手机的地理位置。
     */
    public static String getLoactionGpsString() {
        // No device location is read here: each request built by getCommonApiRequest carries this
        // fixed value as its gps data parameter.
        return "0,0";
    }

    /**
     * 渠道id.
     */
    public static String getTTID() {
        return "YOUR_TTID";
    }

    /**
     * Base64 编码，空串返回 ""
     */
    public static String getBase64Encrypt(final String plainText) {
        // Null and empty input both give "", so getCommonApiRequest can pass a null IMEI or IMSI
        // without checking it first.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        String cyphertext = null;
        // getBytes uses the platform default charset before encoding, e.g. "abc" becomes "YWJj".
        cyphertext = new String(Base64.encodeBase64(plainText.getBytes()));
        return cyphertext;
    }
}
