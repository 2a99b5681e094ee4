/*
 * Opens the H5 plugin feedback detail screen for the app key and feedback id in args. Both values
 * are trimmed first, and the screen is started from the caller's activity or, when that is null,
 * from the fragment's activity.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.app.Activity;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginFeedbackActivity;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 打开插件反馈详情
 */
public class ModuleOpenPluginFeedbackDetail implements ProtocolProcessor {
    static {
        ReportUtil.by(-599245078);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        String appKey = protocolParams.args.get("appkey");
        String feedbackId = protocolParams.args.get("id");

        BizResult<Void> result = new BizResult<Void>();
        // Trimming drops surrounding whitespace, e.g. " 123 " becomes "123"; null values are
        // passed on as null.
        appKey = appKey != null ? appKey.trim() : appKey;
        feedbackId = feedbackId != null ? feedbackId.trim() : feedbackId;
        Activity activity = protocolParams.metaData.activity;
        // Callers must supply metaData.activity or metaData.fragment, because the fragment is
        // dereferenced whenever activity is null.
        H5PluginFeedbackActivity.startActivity(activity != null ? activity : protocolParams.metaData.fragment.getActivity(), appKey, feedbackId, protocolParams.metaData.userId);
        result.setSuccess(true);
        return result;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
