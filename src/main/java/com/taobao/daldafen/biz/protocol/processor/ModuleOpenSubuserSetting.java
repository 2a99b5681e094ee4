/*
 * Opens the sub-account list screen via Utils.startActivity from the application context, passing
 * only the user id, and reports success; args are never read.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.setting.SubAccountListActivity;

/**
 * 打开子账号设置页面
 */
public class ModuleOpenSubuserSetting implements ProtocolProcessor {
    static {
        ReportUtil.by(-1390692570);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> ret = new BizResult<Void>();
        // Neither metaData.activity nor metaData.fragment is read; the launch uses only the
        // application context and the user id.
        Utils.startActivity(AppContext.getInstance().getContext(), SubAccountListActivity.class, protocolParams.metaData.userId);
        ret.setSuccess(true);
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
