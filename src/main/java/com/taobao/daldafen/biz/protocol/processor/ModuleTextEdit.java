/*
 * Handles a protocol call that opens the text editing screen: process checks that the arguments
 * carry an actionText entry, then hands every argument to TextEditActivity for a result-returning
 * launch and reports success. When the check fails, it returns a result holding a localized error
 * message and opens nothing.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.ui.protocol.TextEditActivity;

import java.util.Map;

/**
 * 编辑文案详情页面
 * 
 */
public class ModuleTextEdit implements ProtocolProcessor {
	private String	sTAG = "ModuleTextEdit";

	static {
		ReportUtil.by(510486030);
		ReportUtil.by(1298539372);
	}

	@Override
	public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
		BizResult<Void> result = new BizResult<Void>();
		// The checks run left to right, so a null map is caught before isEmpty or get is called on
		// it. An actionText key mapped to null fails the same way as a missing one.
		if (null == protocolParams.args || protocolParams.args.isEmpty() || protocolParams.args.get("actionText") == null) {
			result.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_text_parameter_actiontext_needed_for_missing_text));
			return result;
		}
		startTextEditActivity(protocolParams.args, protocolParams.metaData.activity, protocolParams.metaData.fragment, protocolParams.metaData.requestId);
		result.setSuccess(true);
		return result;
	}

	/**
	 * 用来跳转文案编辑页面
	 */
	private void startTextEditActivity(Map<String, String> params, Activity activity, Fragment fragment, Integer requestId) {
		// The Activity from the call metadata is used first; only when it is null does the launch
		// fall back to the fragment's host Activity. requestId is unboxed to the int passed as the
		// request code.
		TextEditActivity.startActivityForResult(params, activity == null ? fragment.getActivity() : activity,
		requestId.intValue());
	}

	@Override
	public String getTrackTarget() {
		// Returns the fixed tag, so this processor reports a track target, where the file-center
		// processors next to it return null.
		return sTAG;
	}

}
