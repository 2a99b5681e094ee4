/*
 * Handles a Weibo share request by trimming the content argument and passing it to the factory's
 * screenshot routine with a fixed source value. A null content becomes an empty string, and the
 * call reports success as soon as the routine is called.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.os.Bundle;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 微博分享
 */
public class ModuleOpenWeiboShare implements ProtocolProcessor {

    static {
        ReportUtil.by(185305528);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, final ProtocolParams params) {
        final BizResult<Void> ret = new BizResult<Void>();
        // params.args is read without a null check, so this processor expects arguments to be
        // present.
        String content = StringUtils.trimToEmpty(params.args.get("content"));

        Bundle arg = new Bundle();
        // The fixed value 11 under sc_from and the text under text are the only two entries the
        // screenshot routine receives here.
        arg.putInt("sc_from", 11);
        arg.putString("text", content);
        ProtocolProcessorFactory.getInstance().screenShot(arg);

        ret.setSuccess(true);

        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

}
