/*
 * Handles a protocol call that asks for proxied and shortened forms of URLs. It hands the raw
 * arguments, the request id and the user id to a new UrlTranslationHelper, which does the work
 * asynchronously.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.component.utils.UrlTranslationHelper;

/**
 * 获取代理及短链接url
 */
public class ModuleUrlProxyAndShort implements ProtocolProcessor {
    static {
        ReportUtil.by(-763627909);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> result = new BizResult<Void>();

        UrlTranslationHelper addProxyToUrlHelper = new UrlTranslationHelper();
        addProxyToUrlHelper.getProxyAndShortUrlAsync(protocolParams.args, protocolParams.metaData.requestId, protocolParams.metaData.userId);

        // Success is set without waiting for the asynchronous lookup, so it only means the request
        // was started. The lookup's outcome is not reflected in this result.
        result.setSuccess(true);
        return result;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

}
