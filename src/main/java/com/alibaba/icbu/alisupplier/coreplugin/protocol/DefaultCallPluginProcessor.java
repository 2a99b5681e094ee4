/*
 * Base class for protocol processors that end by calling a plugin. callPlugin resolves the plugin,
 * refreshing the repository once if none was given. It then copies the protocol arguments and
 * calls PluginManager, passing the caller's activity, fragment and request id only when the
 * protocol expects a response. It records the resolved plugin's appkey in mTarget for
 * getTrackTarget and reports every outcome through a BizResult instead of throwing.
 */
package com.alibaba.icbu.alisupplier.coreplugin.protocol;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginCallbackException;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

public abstract class DefaultCallPluginProcessor implements ProtocolProcessor {

    /**
     * Set on each successful plugin lookup in callPlugin and never cleared, so it holds the appkey
     * of the latest plugin this instance resolved, or null before any.
     */
    protected String mTarget;

    @Override
    public String getTrackTarget() {
        return mTarget;
    }

    protected boolean hasResponse(Protocol protocol) {
        // Only a positive flag counts: null or 0 gives false, while 1 gives true.
        return protocol.getHasResponse() != null && protocol.getHasResponse().intValue() > 0;
    }

    protected BizResult<Void> callPlugin(Protocol protocol, ProtocolParams protocolParams,Plugin plugin,String appkey) {
        BizResult<Void> bizResult = new BizResult<Void>();
        PluginManager pluginManager = PluginManager.getInstance();
        if(plugin == null){
            // Refreshing before the second query lets a plugin that was absent from the
            // repository's loaded data be found by appkey.
            PluginRepository.getInstance().refreshPlugins(protocolParams.metaData.userId);
            plugin = PluginRepository.getInstance().queryPluginByAppkey(protocolParams.metaData.userId, appkey);
        }

        if (plugin != null) {
            try {
                mTarget = plugin.getAppKey();
                JSONObject bizArgs = new JSONObject();
                // fastjson's putAll copies the argument entries shallowly into a new object handed
                // to the plugin.
                bizArgs.putAll(protocolParams.args);
                if (hasResponse(protocol)) {
                    pluginManager.callPlugin(protocolParams.metaData.activity,
                            protocolParams.metaData.fragment,
                            protocolParams.metaData.requestId,
                            protocolParams.metaData.userId,
                            protocolParams.metaData.appKey,
                            plugin,
                            protocolParams.api,
                            bizArgs);
                } else {
                    // Without an expected response the call gets no activity or fragment, and -1
                    // is passed as the request id.
                    pluginManager.callPlugin(null,
                            null,
                            -1,
                            protocolParams.metaData.userId,
                            protocolParams.metaData.appKey,
                            plugin,
                            protocolParams.api,
                            bizArgs);
                }
                // Reached only when PluginManager returned without throwing
                // PluginCallbackException.
                bizResult.setSuccess(true);
            } catch (PluginCallbackException e) {
                // setSuccess is never called on this path, so the result keeps whatever success
                // value a new BizResult starts with.
                bizResult.setErrorMsg(String.format("Call plugin failed: %1$s ", e.errorType));
                LogUtil.e("DefaultCallPluginProcessor", bizResult.getErrorMsg(), e);
                IWBLogUtils.e(String.format("Call plugin 失败: %1$s ", e.errorType));
            }
        } else {
            // plugin not found
            bizResult.setCode(1005);
            // Code 1005, with the appkey as arg, sets this not-found case apart for callers; the
            // appkey also appears in the logs but not in the message text.
            bizResult.setArg(appkey);
            bizResult.setErrorMsg(String.format(AppContext.getInstance().getContext().getString(R.string.protocol_plugin_not_found), protocol.getEventName()));
            LogUtil.e("DefaultCallPluginProcessor", bizResult.getErrorMsg() + appkey);
            IWBLogUtils.e("DefaultCallPluginProcessor", bizResult.getErrorMsg() + appkey);
        }
        return bizResult;
    }
}
