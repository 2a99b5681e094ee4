/*
 * Parses the body of a blocking MTop POST into T for the request manager's syncConnect. It checks
 * the response envelope first, then converts the data part with fastjson into either the bean
 * class or the type reference.
 */
package com.cyrarex.kakalib.api;

import android.taobao.apirequest.ApiResponse;
import android.taobao.apirequest.ConnectorHelper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.cyrarex.kakalib.util.KakaLibLog;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.UnsupportedEncodingException;

public class MopPostConnector<T> implements ConnectorHelper {

    String apiUrl;

    Class<T> beanClazz;

    TypeReference<?> typeReference;

    static {
        ReportUtil.by(-1938088018);
        ReportUtil.by(1264489794);
    }

    @Override
    public String getApiUrl() {
        return apiUrl;
    }

    public MopPostConnector(String apiUrl, Class<T> beanClazz, TypeReference<?> typeReference) {
        this.apiUrl = apiUrl;
        this.beanClazz = beanClazz;
        this.typeReference = typeReference;
    }

    @Override
    public T syncPaser(byte[] arg0) {
        // A missing or empty body throws KakaLibMTopRequestException with a network-problem
        // message instead of returning null.
        if (arg0 == null || arg0.length <= 0) {
            throw new KakaLibMTopRequestException("KAKALIB_SERVER_RESULT_NOTHING",
                    "网络问题，未收到响应");
        }
        String json = null;
        try {
            json = new String(arg0, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ApiResponse res = new ApiResponse();
        res.parseResult(json);
        // A server-side failure also throws KakaLibMTopRequestException, carrying the server's
        // error code and message.
        if (res.success == false) {
            throw new KakaLibMTopRequestException(res.errCode, res.errInfo);
        }
        KakaLibLog.Logd("MopPostConnector", "response:" + json);
        T parsedBean = null;
        String beanJSONString = res.data.toString();
        // Empty data or "{}" returns null before parsing, so an empty object never yields a bean
        // filled with default fields.
        if (TextUtils.isEmpty(beanJSONString) || "{}".equalsIgnoreCase(beanJSONString)) {
            return null;
        }
        // beanClazz takes priority over typeReference; when neither is set, the result stays null.
        if (beanClazz != null) {
            parsedBean = JSON.parseObject(beanJSONString, beanClazz);
        } else if (typeReference != null) {
            parsedBean = (T) JSON.parseObject(beanJSONString, typeReference);
        }
        return parsedBean;
    }

}
