/*
 * Provides helpers for building WebView requests. It encodes a key/value map as a UTF-8 form body
 * and picks renamed values out of a Bundle. It assembles signed TOP API parameters for the
 * foreground account, appends a query string to a URL ahead of its fragment, and reads the Chrome
 * version from a WebView user agent. The methods are static and share no state; the maps from
 * getPostHeadParams and getPostDataMap can be encoded into a body with getPostData.
 */
package com.taobao.daldafen.module.im.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.network.net.client.TopAndroidClientManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.top.android.TopAndroidClient;
import com.taobao.top.android.TopParameters;
import com.taobao.top.android.api.ProtocolUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class WebviewUtils {
    private static final String sTag = "WebviewUtils";

    /**
     * 根据参数map组成post参数data
     */
    public static String getPostData(Map<String, String> params) {
        Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
        List<NameValuePair> list = new LinkedList<NameValuePair>();
        while (iterator.hasNext()) {
            Entry<String, String> next = iterator.next();
            // Entries with a blank key or a blank value are dropped rather than encoded as empty.
            if (StringUtils.isNotBlank(next.getKey()) && StringUtils.isNotBlank(next.getValue())) {
                list.add(new BasicNameValuePair(next.getKey(), next.getValue()));
            }
        }
        // Pairs are form-encoded in the map's iteration order; for example, {a: "x y"} gives
        // "a=x+y".
        return URLEncodedUtils.format(list, "utf-8");
    }

    /**
     * 获取post的头部数据，返回值的key就是http请求的参数名
     *
     * @param bundle 一系列post请求的参数
     * @param params 需要从bundle里提取出来的参数和对应post请求的key
     * @return 返回从bundle里提取出的post的数据
     */
    public static Map<String, String> getPostHeadParams(Bundle bundle, Map<String, String> params) {
        Map<String, String> hiddens = new HashMap<String, String>();
        if (params != null) {
            Set<String> hiddenParameterKeys = params.keySet();
            // Each key in params is a Bundle key, and its value in params is the request name to
            // store the Bundle value under.
            for (String key : hiddenParameterKeys) {
                //去掉空的
                if (StringUtils.isEmpty(bundle.getString(key))) {
                    continue;
                }
                // If two Bundle keys map to the same request name, the later one in iteration
                // wins.
                hiddens.put(params.get(key), bundle.getString(key));
            }
        }
        return hiddens;
    }

    /**
     * 拼接出要数据要post法是完整的map
     */
    public static Map<String, String> getPostDataMap(Context context, String method, ConfigManager configManager,
                                                     IAccount foreAccount, Map<String, String> argsMap) {
        TopParameters topParams = new TopParameters();
        topParams.setMethod(method);
        try {
            TopAndroidClient androidClient = TopAndroidClientManager.getJdyAndroidClient();
            // Starts from the client's common protocol parameters and then adds version, session
            // and account fields to them.
            Map<String, String> publicParamMap = ProtocolUtils.getProtocolParams(context, androidClient);
            publicParamMap.put("client-version", String.valueOf(configManager.getString("VERSION_NAME")));
            publicParamMap.put("client-version", configManager.getString("VERSION_NAME"));
            // 添加参数
            Account a = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().checkTheForeAccount(foreAccount);
            publicParamMap.put("usession", a.getJdyUsession());
            // A blank parent nick marks a main account, which sends its own uid and nick. A
            // sub-account sends its parent's uid and nick and puts its own in the sub- fields.
            if (StringUtils.isBlank(foreAccount.getParentNick())) {
                //父账号
                publicParamMap.put("uid", String.valueOf(foreAccount.getUserId()));
                publicParamMap.put("nick", foreAccount.getNick());
            } else {
                //子账号
                publicParamMap.put("uid", String.valueOf(foreAccount.getParentUserId()));
                publicParamMap.put("nick", foreAccount.getParentNick());
                publicParamMap.put("sub-nick", foreAccount.getNick());
                publicParamMap.put("sub-uid", String.valueOf(foreAccount.getUserId()));
            }
            if (argsMap != null && argsMap.size() != 0) {
                // Caller arguments are added last, so they replace any common parameter with the
                // same name.
                publicParamMap.putAll(argsMap);
            }
            topParams.setParams(publicParamMap);
            Map<String, String> postParams = null;
            // Signs the assembled parameters with the access token held for this account's user
            // id.
            postParams = ProtocolUtils.generateApiParams(topParams,
                    TopAndroidClientManager.getInstance().getAccessToken(a.getUserId(), androidClient), androidClient);
            return postParams;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把查询串拼接到url后面，url无效或查询串为空时返回空串
     */
    public static String buildGetUrl(String origUrl, String queryString) {
        URL originalUrl = null;
        try {
            // Parsing only checks validity and reads the existing query; the result is built from
            // the origUrl text.
            originalUrl = new URL(origUrl);
        } catch (MalformedURLException e) {
            LogUtil.e(sTag, e.getMessage(), e);
            return "";
        }

        String modifyUrl = "";
        // An empty query string yields "" even for a valid URL, not the original URL.
        if (TextUtils.isEmpty(queryString)) {
            return "";
        }

        // 片段部分放回到参数后面
        String fragment = "";
        int hashIndex = origUrl.indexOf('#');
        if (hashIndex >= 0) {
            fragment = origUrl.substring(hashIndex);
            origUrl = origUrl.substring(0, hashIndex);
        }

        // 如果已经带过参数
        if (!TextUtils.isEmpty(originalUrl.getQuery())) {
            // A trailing '&' or '?' is reused so that no doubled separator is produced.
            if (origUrl.endsWith("&")) {
                modifyUrl = origUrl + queryString;
            } else {
                modifyUrl = origUrl + "&" + queryString;
            }
        } else {
            // 原来并没有参数
            if (origUrl.endsWith("?")) {
                modifyUrl = origUrl + queryString;
            } else {
                modifyUrl = origUrl + "?" + queryString;
            }
        }
        return modifyUrl + fragment;
    }

    public static String getWebViewChromeVersion(WebView webView) {
        if (webView == null) {
            return null;
        }
        try {
            String userAgent = webView.getSettings().getUserAgentString();
            // Splits the user agent on spaces and returns the text after "Chrome/" in the first
            // token containing it, matched case-insensitively; a token Chrome/X.Y gives X.Y.
            String[] split = StringUtils.split(userAgent, ' ');
            if (split != null && split.length > 0) {
                for (String string : split) {
                    if (StringUtils.containsIgnoreCase(string, "Chrome/")) {
                        return StringUtils.substringAfter(string, "Chrome/");
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading settings or parsing yields null, the same result as
            // finding no Chrome token.
            LogUtil.e(sTag, "getWebViewChromeVersion() ", e);
            return null;
        }
        return null;
    }

}
