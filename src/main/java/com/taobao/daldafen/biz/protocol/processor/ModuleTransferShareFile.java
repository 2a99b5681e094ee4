/*
 * Handles a protocol call for forwarding a shared file by starting the file-center flow through
 * FileCenterGuide. It passes the caller's user id, activity, fragment, request id and raw
 * arguments, plus the fixed value 9. Success is reported as soon as the flow is started, no
 * argument is checked, and no track target is given.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.bizbase.ui.filecenter.FileCenterGuide;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 转发分享文件
 * 
 */
public class ModuleTransferShareFile implements ProtocolProcessor {

	static {
		ReportUtil.by(1236345593);
		ReportUtil.by(1298539372);
	}

	@Override
	public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
		BizResult<Void> result = new BizResult<Void>();
		FileCenterGuide.start(protocolParams.metaData.userId, protocolParams.metaData.activity, protocolParams.metaData.fragment, protocolParams.metaData.requestId,
				protocolParams.args, 9);
		result.setSuccess(true);
		return result;
	}

	@Override
	public String getTrackTarget() {
		return null;
	}

}
