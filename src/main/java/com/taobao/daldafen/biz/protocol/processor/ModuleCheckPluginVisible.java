/*
 * Answers whether the plugin with the "appkey" argument is visible to the calling user, by posting
 * JSON to ProtocolObserver. A found plugin gives {"visibility":true|false,"result":"success"} as a
 * success. An unknown plugin or an empty key gives {"result":"fail"} as a failure. The caller gets
 * its answer through that post; the returned BizResult carries an error message only on the
 * empty-key path.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ModuleCheckPluginVisible implements ProtocolProcessor {
    static {
        ReportUtil.by(-119364082);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> bizResult = new BizResult<Void>();
        String pluginAppKey = protocolParams.args.get("appkey");
        if (StringUtils.isNotEmpty(pluginAppKey)) {
            JSONObject result;
            // The lookup is scoped by both user id and appkey; null means no plugin with that key
            // exists for that user.
            MultiPlugin plugin = PluginRepository.getInstance().queryPluginByAppKey(protocolParams.metaData.userId, pluginAppKey);
            if (plugin != null) {
                result = new JSONObject();
                result.put("visibility", plugin.isVisible());
                result.put("result", "success");
                ProtocolObserver.postResult(true, result.toString(), protocolParams.metaData.requestId);
            } else {
                result = new JSONObject();
                result.put("result", "fail");
                ProtocolObserver.postResult(false, result.toString(), protocolParams.metaData.requestId);
            }
        } else {
            // An empty or absent appkey skips the lookup but still posts a failure, so the waiting
            // call is answered.
            JSONObject result = new JSONObject();
            result.put("result", "fail");
            bizResult.setErrorMsg("pluginAppKey is empty ");
            ProtocolObserver.postResult(false, result.toString(), protocolParams.metaData.requestId);
        }
        return bizResult;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
