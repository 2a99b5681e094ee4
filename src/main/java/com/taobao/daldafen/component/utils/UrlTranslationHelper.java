/*
 * Converts long URLs into proxy or short links through remote APIs, in an asynchronous and a
 * synchronous form. The asynchronous method runs on a job submitted through the inherited
 * controller, turns the caller's flag strings into "true" or "false", calls the JDY proxy-short
 * API for the account of the given user, and posts the JSON result or error text to
 * ProtocolObserver under the caller's request id. The synchronous method sends the URLs as content
 * with biz_code shorturl to the TOP xcode-create API and returns a BizResult holding the inner
 * response object as a string.
 */
package com.taobao.daldafen.component.utils;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.network.net.JDY_API;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.TOP_API;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 短链长链转换帮助类
 */

public class UrlTranslationHelper extends BaseController {
    public static final String sTAG = "UrlTranslationHelper";
    /**
     * 远程配置或者网络请求
     */
    NetProviderProxy mNetProvider = NetProviderProxy.getInstance();

    /**
     * 待转换的长链接
     */
    public final static String KEY_URLS = "urls";
    /**
     * 访问远程配置或者网络请求是否需要代理
     */
    public final static String KEY_NEED_PROXY = "needProxy";
    /**
     * 是否需要进行短链转换
     */
    public final static String KEY_NEED_SHORTEN = "needShorten";
    private AccountManager mAccountManager = AccountManager.getInstance();

    static {
        ReportUtil.by(120912621);
    }

    /**
     * 异步 获取代理链接和短链
     *
     * @param params    request params
     * @param requestId protocol request id
     * @param userId    login user id
     */
    public void getProxyAndShortUrlAsync(final Map<String, String> params, final int requestId,
                                         final long userId) {
        // Runs off the caller's thread; results reach the caller only through ProtocolObserver
        // under requestId.
        submitJobNoCancel(new Runnable() {

            @Override
            public void run() {
                // A null or empty map returns without posting anything, so whoever waits on
                // requestId gets no answer.
                if (params == null || params.size() < 1) {
                    return;
                }

                // These starting values are always replaced below before they are sent.
                String needProxyReq = "1";
                String needShortenReq = "1";
                Map<String, String> wrapParam = new HashMap<String, String>();
                try {
                    // Only the exact string "0" turns a flag off; a missing key or any other
                    // value, even "false", turns it on. Example: {needProxy: "0"} sends
                    // needProxy=false and needShorten=true.
                    if ("0".equals(params.get(KEY_NEED_PROXY))) {
                        needProxyReq = "false";
                    } else {
                        needProxyReq = "true";
                    }

                    if ("0".equals(params.get(KEY_NEED_SHORTEN))) {
                        needShortenReq = "false";
                    } else {
                        needShortenReq = "true";
                    }

                    // A missing urls entry is put as null.
                    wrapParam.put("urls", params.get(KEY_URLS));
                    wrapParam.put("needProxy", needProxyReq);
                    wrapParam.put("needShorten", needShortenReq);

                    // The request is made for the account looked up by userId.
                    APIResult apiResult = mNetProvider.requestJdy2Api(mAccountManager.getAccount(userId), JDY_API.URL_PROXY_SHORT,
                    		wrapParam,null);

                    if (apiResult != null && apiResult.isSuccess()) {
                        JSONObject jresult = apiResult.getJsonResult();
                        LogUtil.d("dxh", "getProxyAndShortUrl success,jresult:" + jresult);
                        ProtocolObserver.postResult(true, jresult.toString(), requestId);
                    } else if (apiResult != null) {
                        LogUtil.d("dxh", "getProxyAndShortUrl error:" + apiResult.getErrorString());
                        ProtocolObserver.postResult(false, apiResult.getErrorString(), requestId);
                    } else{
                        // A null result is reported as failure with empty text.
                        ProtocolObserver.postResult(false, "", requestId);
                    }
                } catch (Exception e) {
                    LogUtil.e("UrlTranslationHelper", "getProxyAndShortUrl出现异常", e);
                    // Any exception is also posted as failure with empty text, so once the params
                    // check passes the request id always gets one result.
                    ProtocolObserver.postResult(false, "", requestId);
                }
            }
        });
    }

    /**
     * 同步 获取短链
     *
     * @param params
     * @param userId
     * @return
     */
    public BizResult<String> getProxyAndShortUrl(final Map<String, String> params, long userId) {
        // Returned on every path, so callers check isSuccess instead of testing for null.
        BizResult<String> bizResult = new BizResult<String>();
        // A null or empty map fails without an error message.
        if (params == null || params.size() < 1) {
            bizResult.setSuccess(false);
            return bizResult;
        }
        Map<String, String> wrapParam = new HashMap<String, String>();
        JSONObject jresult;
        try {
            // The urls entry is sent as content, and the needProxy and needShorten flags are not
            // used on this path.
            wrapParam.put("content", params.get(KEY_URLS));
            wrapParam.put("biz_code", "shorturl");

            APIResult apiResult = mNetProvider.requestTopApi(Long.valueOf(userId), TOP_API.TAOBAO_WIRELESS_XCODE_CREATE,
            		wrapParam,null);

            if (apiResult != null && apiResult.isSuccess()) {
                jresult = apiResult.getJsonResult();
                LogUtil.d("dxh", "getProxyAndShortUrl success,jresult:" + jresult);
                bizResult.setSuccess(true);
                // Only the wireless_xcode_create_response object is returned, as JSON text; if it
                // is absent, optJSONObject yields null and the exception raised by toString is
                // caught below and reported as failure.
                bizResult
                        .setResult((jresult.optJSONObject("wireless_xcode_create_response")).toString());
            } else if (apiResult != null) {
                LogUtil.d("dxh", "getProxyAndShortUrl error:" + apiResult.getErrorString());
                bizResult.setSuccess(false);
                bizResult.setErrorMsg(apiResult.getErrorString());
            }

        } catch (Exception e) {
            LogUtil.e("UrlTranslationHelper", "getProxyAndShortUrl出现异常", e);
            bizResult.setSuccess(false);
            bizResult.setErrorMsg(e.getMessage());
        }
        return bizResult;
    }
}
