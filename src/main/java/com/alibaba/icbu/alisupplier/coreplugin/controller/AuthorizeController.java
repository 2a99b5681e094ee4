/*
 * Builds the authorization page URL for a paid plugin, recognises and parses the redirect that
 * page returns, and opens a plugin's service detail page. getAuthUrl gathers protocol parameters,
 * plugin and account data from the launching Intent, and config values, then encodes them all as
 * query parameters on URL_AUTHORIZE. When the web flow lands on one of the two configured response
 * URLs, isAuthResultUrl detects it and parseResult turns it into an AuthResult. Both getAuthUrl
 * and visitPluginDetail find the plugin with getPluginByAppKey, scoped to one user ID.
 */
package com.alibaba.icbu.alisupplier.coreplugin.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.network.net.client.TopAndroidClientManager;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.top.android.api.ProtocolUtils;
import com.taobao.top.android.comm.Event;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付费插件鉴权相关的操作
 */
public class AuthorizeController {
    static final String sTAG = "AuthorizeController";

    ConfigManager mConfigManager;
    UniformUriExecutor mUniformUriExecuteHelperLazy;

    public AuthorizeController() {
        mConfigManager = ConfigManager.getInstance();
        mUniformUriExecuteHelperLazy = UniformUriExecutor.create();
    }

    /**
     * Holds the outcome of parseResult. success stays false unless no errorCode was present.
     * errorCode is set only on failure, and result only on success.
     */
    public static class AuthResult {
        private boolean success;
        private String errorCode;
        private String result;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(String errorCode) {
            this.errorCode = errorCode;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    /**
     * 用来判定是否已经进过某些特殊处理的鉴权页面url
     * @param url 鉴权页面url
     */
    public boolean isAuthResultUrl(String url) {
        // Matches by prefix against either configured response URL, so any query string or
        // fragment after that prefix still counts as a result URL.
        return StringUtils.startsWith(url, mConfigManager.getString("URL_AUTHORIZE_RESPONSE")) || StringUtils.startsWith(url, mConfigManager.getString("URL_AUTHORIZE_ERROR_RESPONSE"));
    }

    /**
     * 用来解析鉴权的结果url
     * @param url  鉴权结果url
     * @return 鉴权结果
     */
    public AuthResult parseResult(String url) {
        AuthResult authResult = new AuthResult();
        // Callers must check isAuthResultUrl first, because any other URL makes this method throw
        // IllegalArgumentException.
        if (isAuthResultUrl(url)) {
            Uri uri = Uri.parse(url);

            String errorCode = uri.getQueryParameter("errorCode");
            // A non-empty errorCode query parameter ends parsing early. The result is unsuccessful
            // and has no result text.
            if (StringUtils.isNotEmpty(errorCode)) {
                authResult.setErrorCode(errorCode);
                return authResult;
            }
        } else {
            throw new IllegalArgumentException(url + " is not top auth result url.");
        }

        // The result is everything after the '#'. For example,
        // ".../response#access_token=t&expires_in=5" yields "access_token=t&expires_in=5".
        String result = StringUtils.substringAfter(url, "#");
        authResult.setResult(result);
        authResult.setSuccess(true);

        return authResult;
    }

    /**
     * 构造 阿里大于鉴权页面地址
     * @param intent 插件跳转过来的intent，中间可能会带有让鉴权页面进行二次跳转的路径信息
     * @return 构造好的 鉴权页面地址
     */
    public String getAuthUrl(Intent intent) {
        // 组装参数
        Map<String, String> params = null;
        try {
            // The base parameters come from the protocol helper. If it fails, no URL can be built,
            // so the method returns null instead of continuing with a null map.
            params = ProtocolUtils.getProtocolParams(AppContext.getInstance().getContext(), TopAndroidClientManager.getJdyAndroidClient());
        } catch (Exception e) {
            LogUtil.e(sTAG, e.getMessage(), e);
            return null;
        }

        // 必须项
        params.put("client_id", mConfigManager.getString("APP_KEY"));
        params.put("redirect_uri", mConfigManager.getString("APP_CALLBACK"));
        params.put("command", Event.Type.SSO.toString());
        params.put("client-version", mConfigManager.getString("VERSION_NAME")); // 必须，客户端版本

        // 业务自定义参数
        Bundle bundle = intent.getExtras();
        // The method needs the Intent extras because the account under "key_account" is required.
        // Missing extras or a missing account both return null.
        if (bundle == null) {
            return null;
        }
        Plugin plugin = (Plugin) bundle.getSerializable("plugin");
        String pluginIdStr = null;
        String pluginRedirectUri = null;

        Plugin pluginNew;

        if (plugin != null) {
            pluginIdStr = plugin.getAppKey();
            pluginRedirectUri = plugin.getCallbackUrl();
        }
        Account accountNew = (Account) bundle.getSerializable("key_account");
        if (accountNew == null) {
            LogUtil.e(sTAG, "dxh account is null!!!!");
            return null;
        }

        long accountIdNew = accountNew.getUserId();

        // If the Intent has no plugin, pluginIdStr is null and the lookup runs with a null appKey
        // for this user.
        pluginNew = getPluginByAppKey(pluginIdStr, accountIdNew);
        // A plugin found locally supplies its own plugin ID and sends the appKey separately.
        // Otherwise the appKey itself is sent as plugin_id.
        if (pluginNew != null) {
            params.put("plugin_id", pluginNew.getPluginIdString());
            params.put("appkey", pluginIdStr);
        } else {
            params.put("plugin_id", pluginIdStr);
        }

        params.put("user_id", String.valueOf(accountIdNew));

        params.put("plugin_redirect_uri", pluginRedirectUri); // 必须，填写真正的回调地址


        // 子账号区分
        //主账号id 和 主账号nick，对于主账号是自身字段，对于子账号是 parent 字段
        if (StringUtils.isBlank(accountNew.getParentNick())) {
            // A blank parent nick marks a main account, which sends its own ID and nick as uid and
            // nick.
            params.put("uid", String.valueOf(accountNew.getUserId()));
            params.put("nick", accountNew.getNick());
        } else {
            // For a sub-account, uid and nick carry the parent's values, and the sub-account's own
            // values move to sub-nick and sub-uid.
            params.put("uid", String.valueOf(accountNew.getParentUserId()));
            params.put("nick", accountNew.getParentNick());
            params.put("sub-nick", accountNew.getNick());
            params.put("sub-uid", String.valueOf(accountNew.getUserId()));
        }

        // This sends the literal text "true" or "false", defaulting to "false" when the extra is
        // absent.
        params.put("key_plugin_select_shop", intent.getBooleanExtra("key_plugin_select_shop", false) + "");

        params.put("api_v", "2");

        // Every collected parameter is appended to URL_AUTHORIZE as a GET query. An IOException
        // here is logged and the method returns null.
        try {
            // 生成回调地址url
            return WebUtils.buildGetUrl(mConfigManager.getString("URL_AUTHORIZE"), params, null).toString();
        } catch (IOException e) {
            LogUtil.e(sTAG, "onCreate() encountered exception ", e);
        }
        return null;
    }

    /**
     * 根据 插件的 appKey 查询到插件
     * @param appKey 插件的 appKey
     * @param userId 只在这个id 的插件列表里进行查询
     * @return 查询到的 插件，null 代表没找到
     */
    public Plugin getPluginByAppKey(String appKey, long userId) {
        // The lookup is limited to the given user's plugin list, and null means no match.
        return PluginRepository.getInstance().queryPluginByAppkey(userId, appKey);
    }

    /**
     * 打开插件的服务详情页
     * @param iAccount 当前账号信息
     * @param pluginAppkey 插件的 appkey
     */
    @SuppressWarnings("unused")
    public void visitPluginDetail(final IAccount iAccount, final String pluginAppkey) {
        // A null account or appKey returns at once without queuing any work.
        if (iAccount == null || pluginAppkey == null) {
            return;
        }

        // The lookup and the protocol call run on a background task named "auth". If the plugin is
        // not found there, the task ends quietly.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                long accountIdNew = iAccount.getUserId();
                Plugin pluginNew = getPluginByAppKey(pluginAppkey, accountIdNew);

                if (pluginNew == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("serviceCode", pluginNew.getArticleCode());
                    // Builds a "fwDetail" protocol URI whose JSON payload carries the plugin's
                    // article code as serviceCode. It is then executed for the same account with
                    // origin QN.
                    Uri uri = UniformUri.buildProtocolUri("fwDetail", jsonObject.toString(), "qn.mobileCommon.0.0");
                    mUniformUriExecuteHelperLazy.execute(uri, UniformCallerOrigin.QN, accountIdNew, null);
                } catch (JSONException e) {
                    LogUtil.e(sTAG, e.getMessage());
                }
            }
        }, "auth", false);

    }

}
