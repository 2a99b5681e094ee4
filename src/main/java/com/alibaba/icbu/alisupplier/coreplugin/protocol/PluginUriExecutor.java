package com.alibaba.icbu.alisupplier.coreplugin.protocol;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.uniformuri.UniformUriManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.executor.UriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;

public class PluginUriExecutor implements UriExecutor {

    public static final String OPERATION_IN = "info";
    public static final String OPERATION_U = "use";
    public static final String OPERATION_U_N = "use_now";
    public static final String KEY_PLUGIN_CATEGORY = "plugin_category";
    public static final String KEY_PLUGIN_ID = "plugin_id";
    public static final String KEY_APPKEY = "appkey";

    /**
     * FLAG_OPEN has no initializer, so it holds 0 and differs from FLAG_VIEW's 1; flag starts as
     * view and switches to open for use and use_now.
     */
    private static int FLAG_VIEW = 1, FLAG_OPEN;
    private int flag = FLAG_VIEW;

    private Bundle bundle;
    private Plugin plugin;
    private long userId;
    boolean result;
    JSONObject protocolParams;
    UniformUriExecutor uniformUriExecutor;
    
    public PluginUriExecutor() {
        uniformUriExecutor = UniformUriExecutor.create();
    }
    
    @Override
    public boolean isMatched(Uri uri) {
        if (uri == null) {
            return false;
        }

        String url = uri.toString();
        // Matching works by substring: the scheme prefix plus any occurrence of plugin_category,
        // appkey or plugin_id anywhere in the url.
        return StringUtils.startsWith(url, "tbsellerplatform://") &&
                (StringUtils.contains(url, KEY_PLUGIN_CATEGORY) || StringUtils.contains(url, KEY_APPKEY) || StringUtils.contains(url, KEY_PLUGIN_ID));
    }

    /**
     * Returns whether a plugin was found; a uri with neither plugin_id nor appkey fails even when
     * it has a category.
     */
    private boolean init(final UriMetaData uriParams) {
        bundle =  UniformUriManager.parseParamFromUri(uriParams.uri);
        if (bundle == null) {
            return false;
        }

        userId = uriParams.userId;
        final String category = bundle.getString(KEY_PLUGIN_CATEGORY);
        final String pluginId = bundle.getString(KEY_PLUGIN_ID);
        final String appKey =bundle.getString(KEY_APPKEY);
        String operation = bundle.getString("operation");

        if (StringUtils.isBlank(pluginId) && StringUtils.isBlank(appKey)) {
            return false;
        }
        ProtocolTree protocolTree = null;
        if (StringUtils.isNotBlank(category)) {
            protocolTree = PluginRepository.getInstance().queryProtocolTreeWithDefaultPlugin(userId, category);
        }

        // If the category's tree has both defaults, its multi plugin wins; otherwise the category
        // is saved in protocolParams so that the openPlugin protocol carries it.
        if (protocolTree != null) {
            if (protocolTree.getDefaultPlugin() != null && protocolTree.getDefaultMultiPlugin() != null) {
                plugin = protocolTree.getDefaultMultiPlugin();
            } else {
                lazyInitParam();
                protocolParams.put("category" , category);
            }
        }

        // Fallback order is the appkey lookup, then the plugin id lookup; a blank appkey is still
        // passed to the first lookup.
        if (plugin == null) {
            plugin = PluginRepository.getInstance().queryPluginByAppkey(userId, appKey);
        }

        if (plugin == null) {
            plugin = PluginRepository.getInstance().queryPlugin(userId, pluginId);
        }

        if (plugin != null) {
            // Both use and use_now open the plugin; info or any other operation leaves the flag as
            // it was.
            if (StringUtils.equals(OPERATION_U_N, operation)) {
                flag = FLAG_OPEN;
            } else if (StringUtils.equals(OPERATION_U, operation)) {
                flag = FLAG_OPEN;
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Open mode builds openPlugin with the plugin's appkey plus any saved category; view mode
     * builds fwDetail with the plugin's article code as serviceCode.
     */
    private void action(UriMetaData uriParams) {
        // 执行跳转
        if (flag == FLAG_OPEN) {
            lazyInitParam();
            protocolParams.put("appkey" , plugin.getAppKey());
            Uri uri = UniformUri.buildProtocolUri("openPlugin", protocolParams.toJSONString(), "qn.mobileCommon.0.0");
            uniformUriExecutor.execute(uri, uriParams.origin, uriParams.appKey, userId, null);
        } else {
            if (plugin != null) {
                JSONObject params = new JSONObject();
                params.put("serviceCode", plugin.getArticleCode());
                Uri uri = UniformUri.buildProtocolUri("fwDetail", params.toJSONString(), "qn.mobileCommon.0.0");
                uniformUriExecutor.execute(uri, uriParams.origin, uriParams.appKey, userId, null);
            } else {
                // Reached in view mode when init resolved no plugin.
                ToastUtils.showShort(AppContext.getInstance().getContext(), R.string.plugin_param_no_default_plugin);
            }
        }
    }

    @Override
    public ProtocolEmbedFragment getProtocolFragment(UriMetaData uriParams) {
        return null;
    }

    @Override
    public void execute(final UriMetaData params) {
        // init and action run one after the other in the same worker task, so action reads the
        // fields that init just set.
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                init(params);
                action(params);
            }
        }, "plugin", false);
    }

    /**
     * Creates the params object once; later calls keep the keys already put in it, such as
     * category.
     */
    private void lazyInitParam() {
        if (protocolParams == null) {
            protocolParams = new JSONObject();
        }
    }
}
