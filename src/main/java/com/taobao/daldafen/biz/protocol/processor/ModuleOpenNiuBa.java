/*
 * Opens the main activity on the headline tab, passing an optional module index taken from args.
 * The launch is made from the application context in a new task, and success is reported once
 * startActivity returns.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.desktop.tab.TabType;
import com.alibaba.icbu.app.seller.activity.MainActivity;

/**
 * 打开牛巴
 * 参数：
 * 参数名       类型            说明
 * index       Integer        牛巴模块index，默认为0
 */
public class ModuleOpenNiuBa implements ProtocolProcessor {
    static {
        ReportUtil.by(1237575032);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> ret = new BizResult<Void>();
        int index = 0;
        // Index stays 0 when args is null or has no "index" entry.
        if (protocolParams.args != null) {
            String indexStr = protocolParams.args.get("index");
            if (indexStr != null) {
                // The text is parsed as a decimal integer, e.g. "2" gives 2; a non-numeric value
                // such as "abc" throws NumberFormatException, which is not caught here.
                index = Integer.valueOf(indexStr);
            }
        }
        Intent intent = MainActivity.getMainActivityIntentForNiuBa(AppContext.getInstance().getContext(), TabType.HEADLINE, index);
        // Needed because the start happens from the application context rather than from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(intent);
        ret.setSuccess(true);
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
