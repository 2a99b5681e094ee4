/*
 * Handles an open-plugin protocol request by working out which plugin to open and handing the
 * cleaned argument map to PluginManager.callPlugin. The plugin is either the default of a
 * category's protocol tree or the plugin registered for an appkey. When the category has no
 * default chosen yet, the request goes to a picker page and reports success. An unknown appkey
 * triggers at most one plugin-list refresh per five-second window, and the last refresh time is
 * kept in the global PriviVel store so every call shares it. Failures are broadcast to a material
 * design page when one is keyed in the args, and are posted through ProtocolObserver under the
 * request id.
 */
package com.alibaba.icbu.alisupplier.coreplugin.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.MDHelper;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.language.ILanguage;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginCallbackException;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Page;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

import org.json.JSONObject;

public class ModuleOpenPlugin implements ProtocolProcessor {
    /**
     * Minimum gap in milliseconds between two plugin-list refreshes caused by an unknown appkey,
     * so a second miss within five seconds of a refresh does not refresh again.
     */
    private static final long INTERCEPT_INTERVAL = 5000l;
    /**
     * Appkey of the last plugin that process resolved for an existing account, returned by
     * getTrackTarget; a later call that resolves nothing leaves the earlier value in place.
     */
    private String mTarget;

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams extraParams) {
        Log.d("qap-app", "\u901a\u7528\u534f\u8bae\u6267\u884c\uff01com.alibaba.icbu.alisupplier.coreplugin.protocol.ModuleOpenPlugin.process");

        BizResult<Void> result = new BizResult<Void>();
        String appkey;
        String category;
        Plugin plugin = null;

        // Copies the snake_case aliases into the camelCase keys read below, so args holding
        // direct_url also get directUrl; it only adds keys when they already exist, so an empty
        // map stays empty.
        correctParams(extraParams);
        // An empty argument map fails with a message but no code, and still goes through the
        // failure reporting at the end of the method.
        if (extraParams.args.isEmpty()) {
            result.setSuccess(false);
            result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_open_plugin_opening_error_lack_of_parameters));
        } else {
            appkey = extraParams.args.get("appkey");
            category = extraParams.args.get("category");

            PluginManager pluginManager = PluginManager.getInstance();
            // A category comes before an appkey: the protocol tree's default plugin is tried
            // first, and the appkey lookup below only runs if plugin is still null.
            if (StringUtils.isNotBlank(category)) {
                ProtocolTree protocolTree = PluginRepository.getInstance().queryProtocolTreeWithDefaultPlugin(extraParams.metaData.userId, category);
                if (protocolTree != null) {
                    // no default plugin chosen yet: let the user pick one
                    if (protocolTree.getDefaultPlugin() == null || protocolTree.getDefaultMultiPlugin() == null) {
                        // The picker page gets everything it needs in the Bundle: the tree, the
                        // original protocol, the args serialized as JSON, the user id and that
                        // user's long nick.
                        JSONObject paramJson = new JSONObject(extraParams.args);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("protocol_tree", protocolTree);
                        bundle.putSerializable("protocol_", protocol);
                        bundle.putString("params_json", paramJson.toString());
                        bundle.putLong("key_user_id", extraParams.metaData.userId);
                        bundle.putString("account_id", CoreApiImpl.getInstance().getAccountBehalfImpl().getLongNickByUserId(extraParams.metaData.userId));
                        UIPageRouter.startActivity(AppContext.getInstance().getContext(), "set_def_plugin", bundle);
                        // Here success only means the picker page was started; the early return
                        // also skips the material design broadcast and the ProtocolObserver post.
                        result.setSuccess(true);
                        return result;
                    }
                    else {
                        plugin = protocolTree.getDefaultMultiPlugin();
                    }
                }
            }
            if (plugin == null && StringUtils.isNotBlank(appkey)) {
                plugin = PluginRepository.getInstance().queryPluginByAppkey(extraParams.metaData.userId, appkey);
            }
            // refresh the plugin list at most once per interval when the plugin is unknown
            long queryPluginLastTime = PriviVel.global().getLong("key_query_plugin_time", 0);
            // Example: a last refresh at 10000 ms and a current time of 14999 ms give a gap of
            // 4999, below 5000, so there is no refresh; at 15000 ms the gap equals the interval
            // and a refresh is allowed.
            boolean outOfInterceptInterval = (System.currentTimeMillis() - queryPluginLastTime >= INTERCEPT_INTERVAL);
            if (plugin == null && StringUtils.isNotBlank(appkey) && outOfInterceptInterval) {
                // The timestamp is written before the refresh, so misses in the next five seconds
                // skip refreshing whatever this refresh returns.
                PriviVel.global().putLong("key_query_plugin_time", System.currentTimeMillis());
                PluginRepository.getInstance().refreshPlugins(extraParams.metaData.userId);
                plugin = PluginRepository.getInstance().queryPluginByAppkey(extraParams.metaData.userId, appkey);
            }

            // Opening needs both a resolved plugin and an account for the user; the else branch
            // tells these two cases apart by checking plugin.
            IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(extraParams.metaData.userId);
            if (plugin != null && null != account) {
                try {
                    mTarget = plugin.getAppKey();
                    // Runs before callPlugin because it may replace the plugin's callback url with
                    // the caller's directUrl.
                    shouldOverrideCallback(plugin, extraParams.args.get("directUrl"));
                    com.alibaba.fastjson.JSONObject paramJson = new com.alibaba.fastjson.JSONObject();
                    // page is taken out of args so it is not forwarded as a raw string; its
                    // capability replaces the api, and its url, with loginId and language
                    // appended, becomes directUrl.
                    String pageJson = extraParams.args.remove("page");
                    if (StringUtils.isNotBlank(pageJson)) {
                        Page page = Page.parsePage(pageJson);
                        if (page != null) {
                            if (!TextUtils.isEmpty(page.getCapability())) {
                                extraParams.api = page.getCapability();
                            }

                            if (!TextUtils.isEmpty(page.getUrl())) {
                                paramJson.put("directUrl", appendParam(page.getUrl(), account));
                            }
                        }
                    }
                    // appkey and category only serve to pick the plugin and are dropped before
                    // forwarding; the requested appkey still reaches callPlugin as its own
                    // argument and can differ from the plugin's appkey when the plugin came from a
                    // category default.
                    extraParams.args.remove("appkey");
                    extraParams.args.remove("category");
                    // The args are merged after the page url, so a directUrl present in args
                    // replaces the one built from page.
                    paramJson.putAll(extraParams.args);
                    pluginManager.callPlugin(extraParams.metaData.activity, extraParams.metaData.fragment, -1,
                            extraParams.metaData.userId, appkey, plugin, extraParams.api, paramJson);
                    result.setSuccess(true);
                } catch (PluginCallbackException e) {
                    // The exception's errorType is formatted into the localized message, and the
                    // exception is logged with it.
                    result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.call_plugin_failed_with_exception_reason, e.errorType));
                    LogUtil.e(TAG, result.getErrorMsg(), e);
                }
            } else {
                result.setSuccess(false);
                if (plugin == null) {
                    // Code 1005, with the requested appkey as arg, marks a plugin that was not
                    // found even after the optional refresh; a missing account gets only a
                    // message.
                    result.setCode(1005);
                    result.setArg(appkey);
                    result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.tips_openplugin_not_found));
                    LogUtil.e(TAG, "plugin not found: " + appkey);
                } else {
                    result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.tips_openplugin_failed_account_exp));
                }
            }
        }
        // The material design key is removed from args on every path that gets past the picker
        // branch, whether it succeeded or failed.
        String mdContentKey = extraParams.args.remove("material_design_content_key");
        // protocol failed to open: notify the material design page
        if (!result.isSuccess() && StringUtils.isNotEmpty(mdContentKey) && MDHelper.getMDContent(mdContentKey) != null) {
            // The broadcast goes out on the page's UI thread, and only while its activity is still
            // held by the weak reference.
            final Intent intent = new Intent("com.taobao.daldafen.material.design.h5");
            final Activity activity = MDHelper.getMDContent(mdContentKey).activityWeakReference.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.sendBroadcast(intent);
                    }
                });
            }
        }
        // Failures are posted as JSON holding errorCode and errorMsg under the request id; a
        // success posts nothing here.
        if (!result.isSuccess()) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            jsonObject.put("errorCode", result.getCode());
            jsonObject.put("errorMsg", result.getErrorMsg());
            ProtocolObserver.postResult(false, jsonObject.toJSONString(), extraParams.metaData.requestId);
        }
        return result;
    }

    /**
     * Appends the loginId and language query parameters when the url does not contain them yet.
     */
    public String appendParam(String url, IAccount account) {
        try {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return url;
            }
            Uri.Builder builder = uri.buildUpon();
            if (builder == null) {
                return url;
            }
            // The check is a substring match on the whole url, so loginId appearing anywhere, even
            // inside another value, stops the parameter from being added.
            if (!url.contains("loginId")) {
                builder.appendQueryParameter("loginId", account.getNick());
            }
            if (!url.contains("language")) {
                ILanguage languageImpl = CoreApiImpl.getInstance().getLanguageImpl();
                // The language is the QAP code for the default language, in lower case.
                builder.appendQueryParameter("language", languageImpl.getQAPLanguageCode(languageImpl.getDefaultLang()).toLowerCase());
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    @Override
    public String getTrackTarget() {
        return mTarget;
    }

    /**
     * Adds camelCase copies of extra_data and direct_url; the snake_case keys stay in args and are
     * forwarded as well, and a key present with a null value copies null.
     */
    protected void correctParams(ProtocolParams params) {
        if (params != null && params.args != null) {
            if (params.args.containsKey("extra_data")) {
                String extraData = params.args.get("extra_data");
                params.args.put("extraData", extraData);
            }
            if (params.args.containsKey("direct_url")) {
                String directUrl = params.args.get("direct_url");
                params.args.put("directUrl", directUrl);
            }
        }
    }

    /**
     * Replaces the plugin's callback url with directUrl when the plugin has a callback url.
     */
    private void shouldOverrideCallback(Plugin plugin, String directUrl) {
        // Changes the Plugin instance passed in, so the new callback url stays on that object
        // after this call.
        if (StringUtils.isNotBlank(plugin.getCallbackUrl()) && StringUtils.isNotBlank(directUrl)) {
            plugin.setCallbackUrl(directUrl);
        }
    }

    /**
     * Log tag used for the failure logs in process.
     */
    private String TAG = "ModuleOpenPlugin";

}
