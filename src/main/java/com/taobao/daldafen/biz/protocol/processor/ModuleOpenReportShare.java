/*
 * Answers the share protocol without opening anything: it only checks the type argument and
 * reports success when it equals "11".
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 页面分享
 * 参数：
 *     参数名             类型               说明
 *     type              String            仅为"11"时返回成功
 */
public class ModuleOpenReportShare implements ProtocolProcessor {
    static {
        ReportUtil.by(-1743118006);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> ret = new BizResult<>();
        String type = protocolParams.args.get("type");
        // Any other type, or none, leaves success unset and adds no error message; for example,
        // type "12" returns a bare result.
        if(StringUtils.equals(type,"11")){
            ret.setSuccess(true);
        }
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
