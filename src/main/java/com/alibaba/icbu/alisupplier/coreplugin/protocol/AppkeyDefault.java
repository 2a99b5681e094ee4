/*
 * Handles protocols whose code is itself a plugin appkey. It looks that plugin up for the caller's
 * user and hands it to callPlugin. Passing the code again as the appkey lets callPlugin refresh
 * the repository and repeat the lookup when this first query finds nothing.
 */
package com.alibaba.icbu.alisupplier.coreplugin.protocol;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;

public class AppkeyDefault extends DefaultCallPluginProcessor{
    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        Plugin plugin = PluginRepository.getInstance().queryPluginByAppkey(protocolParams.metaData.userId,protocol.getCode());
        IWBLogUtils.v("执行插件协议：" + protocol.getCode());
        return callPlugin(protocol,protocolParams,plugin,protocol.getCode());
    }
}
