/*
 * Handles a protocol call that uploads files by opening the file-center flow.
 * FileCenterGuide.start gets the metadata's user id, activity, fragment and request id, the raw
 * arguments, and the fixed value 7, which is all that differs from the other upload processors.
 * Success is reported immediately, with no argument checks and no track target.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.bizbase.ui.filecenter.FileCenterGuide;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 通过个人文件服务器上传
 * 
 */
public class ModuleUploadFilesToPerson implements ProtocolProcessor {

	static {
		ReportUtil.by(315800367);
		ReportUtil.by(1298539372);
	}

	@Override
	public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
		BizResult<Void> result = new BizResult<Void>();
		FileCenterGuide.start(protocolParams.metaData.userId, protocolParams.metaData.activity, protocolParams.metaData.fragment, protocolParams.metaData.requestId,
				protocolParams.args, 7);
		result.setSuccess(true);
		return result;
	}

	@Override
	public String getTrackTarget() {
		return null;
	}

}
