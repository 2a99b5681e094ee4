/*
 * Fetches a url's body synchronously and reads or stores cached config strings. download builds a
 * GET request with an Accept-Language header taken from the device locale, sends it through
 * DegradableNetwork and returns the body as UTF-8 text. getCache and setCache go through the
 * config store held by AscZCacheWorkManager; with no store, getCache returns null and setCache
 * does nothing.
 */
package android.alibaba.support.hybird.zcache;

import android.alibaba.support.util.LogUtil;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class AscZCacheDownloader {

    public static final String TAG = "AscZCacheDownloader";

    /**
     * set request
     */
    private static Request assembleRequest(String url) {
        // Tags the request with a biz id for the network library, allows two retries and sets a
        // 3000 ms connect timeout.
        Request request = new RequestImpl(url);
        request.setBizId("AscZCacheDownloader");
        String language = getLanguageString();
        request.addHeader("Accept-Language", language);
        request.setMethod("GET"); //注意，大写
        request.setCharset("UTF-8");
        request.setRetryTime(2);
        request.setConnectTimeout(3000);
        return request;
    }

    /**
     * download the content of the url synchronously
     */
    public static String download(String url) {
        // A null or empty url returns null without touching the network.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        LogUtil.i(TAG, "begin to download:" + url);
        DegradableNetwork degradableNetwork = new DegradableNetwork(SourcingBase.getInstance().getApplicationContext());
        Request request = assembleRequest(url);
        // syncSend blocks the calling thread until the response arrives.
        Response response = degradableNetwork.syncSend(request, null);
        if (response != null) {
            // Network statistics are logged only in debug builds.
            if (response.getStatisticData() != null && SourcingBase.getInstance().getRuntimeContext().isDebug()) {
                LogUtil.i(TAG, response.getStatisticData().toString());
            }
            // Text is returned only for status 200 with a non-empty body; any other status, or an
            // empty body, gives null.
            if (response.getStatusCode() == 200 && response.getBytedata().length > 0) {
                byte[] bytes = response.getBytedata();
                return new String(bytes, StandardCharsets.UTF_8);
            } else {
                return null;
            }
        } else {
            LogUtil.i(TAG, "response is null");
            return null;
        }
    }

    /**
     * get cache config
     * @param cacheKey cache key
     * @return JSONObject
     */
    public static JSONObject getCache(String cacheKey) {
        // Without a store, cacheString stays empty and the method returns null; a string that is
        // not valid JSON is logged and also gives null.
        IZCacheConfigStore proxyImpl = AscZCacheWorkManager.getInstance().getZCacheConfigStoreImpl();
        String cacheString = "";
        if (proxyImpl != null) {
            cacheString = proxyImpl.getCache(cacheKey);
        }
        try {
            if (!TextUtils.isEmpty(cacheString)) {
                return JSON.parseObject(cacheString);
            } else {
                return null;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * set base language
     * @return language string
     */
    private static String getLanguageString() {
        Locale local = null;
        try {
            // From Android N, the first locale in the user's locale list is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                local = LocaleList.getDefault().get(0);
            } else {
                local = Locale.getDefault();
            }
            // Builds a weighted list: en-GB gives "en-GB,en;q=0.8,en-US;q=0.5,en;q=0.3", and zh-CN
            // gives "zh-CN,zh;q=0.8,en-US;q=0.5,en;q=0.3".
            String locale = local.getLanguage() + "-" + local.getCountry();
            if (local.getLanguage().equals("zh")) {
                return locale + ",zh;q=0.8" + ",en-US;q=0.5,en;q=0.3";
            } else {
                return locale + "," + local.getLanguage() + ";q=0.8" + ",en-US;q=0.5,en;q=0.3";
            }
        } catch (Throwable t) {
            // Any failure falls back to the zh-CN header.
            return "zh-CN,zh;q=0.8" + ",en-US;q=0.5,en;q=0.3";
        }
    }

    /**
     * set cache config
     * @param cacheKey cache key
     * @param cacheConfig cache config
     */
    public static void setCache(String cacheKey, String cacheConfig) {
        // The value is dropped when no store is set.
        IZCacheConfigStore proxyImpl = AscZCacheWorkManager.getInstance().getZCacheConfigStoreImpl();
        if (proxyImpl != null) {
            proxyImpl.setCache(cacheKey, cacheConfig);
        }
    }
}
