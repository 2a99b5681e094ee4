/*
 * Builds a signed request URL for a TOP-style REST call. Parameters collect in a key-sorted
 * TreeMap, and common parameters are added to them: app key, timestamp, format, sign method,
 * Base64 device identifiers and ttid. A signature is computed over the whole map, then the URL is
 * written as "sign=" followed by every key=value pair in ascending key order. The signature comes
 * from the static ISign shared by all instances when it is set and returns non-empty, and
 * otherwise from TaoToolBox.sign with the global app secret. Callers add their own parameters
 * before calling generalRequestUrl.
 */
package android.taobao.apirequest.top;

import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiRequest;
import android.taobao.common.SDKConfig;
import android.taobao.common.SDKConstants;
import android.taobao.common.TaoToolBox;
import android.taobao.common.i.ISign;
import android.taobao.util.Base64;
import android.taobao.util.PhoneInfo;
import android.taobao.util.StringUtils;
import android.taobao.util.TaoLog;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.statistic.TBS;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class TopApiRequest extends ApiRequest {
    /**
     * TreeMap keeps keys sorted, so the signed input and the URL order are deterministic; adding a
     * key twice keeps the last value.
     */
    protected TreeMap<String, String> params = new TreeMap<String, String>();
    /**
     * Static, so one signer serves every instance; null means always signing with the app secret.
     */
    private static ISign mSign;//签名接口


    private ApiProxy.DataStrConvertor mConvertor ;

    static {
        ReportUtil.by(203032631);
    }

    public void setConvertor(ApiProxy.DataStrConvertor convertor) {
        this.mConvertor = convertor;
    }


    @Override
    public String generalRequestUrl(String topBaseUrl) {
        StringBuffer url = new StringBuffer();

        this.addParams("app_key", SDKConfig.getInstance().getGlobalAppkey());
        // Local time to the second; its space is later encoded as %20.
        this.addParams("timestamp", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));

        this.addParams("format", "json");
        this.addParams("sign_method", "md5");

        String imei = PhoneInfo.getImei(SDKConfig.getInstance().getGlobalContext());
        String imis = PhoneInfo.getImsi(SDKConfig.getInstance().getGlobalContext());
        // Encoded from default-charset bytes; any '=' padding is percent-encoded by the loop
        // below.
        imei = new String(Base64.encodeBase64(imei.getBytes()));
        imis = new String(Base64.encodeBase64(imis.getBytes()));
        this.addParams("imei", imei);
        this.addParams("imsi", imis);

        this.addParams("ttid", "200001@taobao_android_3.4.6");

        // Signing happens after every common parameter is in the map, so the signed set equals the
        // sent set apart from sign itself.
        String sign = "";
        if (mSign != null) {
            sign = mSign.getSign(params);
            // An empty result from ISign is logged and reported as a stat event, then replaced by
            // the app-secret signature.
            if (StringUtils.isEmpty(sign)) {
                String statMsg = params.get("api") + " : sign failed";
                TaoLog.Loge("tag_sign", statMsg);
                TBS.Ext.commitEvent("tag_sign", SDKConstants.ID_PAGE_SIGN_STAT, statMsg);
                sign = TaoToolBox.sign(params, SDKConfig.getInstance().getGlobalAppSecret());
            }
        } else {
            sign = TaoToolBox.sign(params, SDKConfig.getInstance().getGlobalAppSecret());
        }

        int paramSize = params.size();
        // keySet and values of a TreeMap iterate in the same ascending key order, so keys[i] pairs
        // with values[i].
        Object[] keys = params.keySet().toArray();
        Object[] values = params.values().toArray();

        url.append(topBaseUrl);
        url.append("sign=");
        url.append(sign);
        String key = "";
        String val = "";
        for (int i = 0; i < paramSize; i++) {
            url.append("&");
            key = (String) keys[i];
            val = (String) values[i];
            url.append(key);
            url.append("=");
            try {
                // URLEncoder form-encodes spaces as '+', which becomes %20; for example "a b"
                // gives "a+b", then "a%20b". Keys are appended unencoded.
                url.append(URLEncoder.encode(val, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                // Java platforms must support UTF-8, so this raw append is not expected to run.
                url.append(val);
            }
        }

        // Values are percent-encoded as UTF-8 above, with spaces as %20. Any spaces left elsewhere
        // are escaped here, as %20.
        String topUrl = url.toString().replace(" ", "%20");

        return topUrl;

    }


    @Override
    public void addParams(String key, String value) {
        // Null keys or values are dropped silently; a TreeMap with natural ordering would throw on
        // a null key.
        if (null == key || null == value) {
            return;
        }
        params.put(key, value);
    }

    /**
     * Each element must be a Map.Entry with String key and value, as from entrySet().toArray(), or
     * a ClassCastException follows.
     */
    public void addParams(Object[] objarr) {
        if (null == objarr) {
            return;
        }
        for (int i = 0; i < objarr.length; i++) {
            addParams((String) ((Map.Entry) objarr[i]).getKey(),
                    (String) ((Map.Entry) objarr[i]).getValue());
        }
    }

    public static void setISign(ISign isign) {
        mSign = isign;
    }
}
