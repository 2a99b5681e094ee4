/*
 * Compresses the image passed in "data" through CompressImageController and answers
 * asynchronously. The processor registers itself on MsgBus, starts compression, and posts the
 * outcome when a CompressImageEvent is delivered to onEventMainThread. It unregisters on failed
 * parameters, on an exception while starting, and after handling the event. Registration therefore
 * lasts from process until one of these points.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.app.Activity;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.controller.protocol.CompressImageController;

import java.util.Map;

/**
 * 图片压缩插件
 */
public class ModuleCompressImage implements ProtocolProcessor {
    static {
        ReportUtil.by(-829183934);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        // Any earlier registration of this instance is removed first, so registering again does
        // not stack on top of it.
        MsgBus.unregister(this);
        MsgBus.register(this);
        BizResult<Void> bizResult = new BizResult<Void>();
        // Needs "data" plus at least one of activity or fragment. If either is missing, the
        // failure goes back only in the returned BizResult, with a localized message and nothing
        // posted.
        if (protocolParams.args.get("data") == null || (protocolParams.metaData.activity == null && protocolParams.metaData.fragment == null)) {
            bizResult.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_compress_parameters_necessary_for_picture_compression));
            MsgBus.unregister(this);
            return bizResult;
        }
        // Success here only means compression was started; the compressed data arrives later
        // through the event.
        doCompressImage(protocolParams.args, protocolParams.metaData.activity, protocolParams.metaData.fragment, protocolParams.metaData.requestId);
        bizResult.setSuccess(true);
        return bizResult;
    }

    private void doCompressImage(Map<String, String> params, Activity activity, Fragment fragment, Integer requestId) {
        try {
            CompressImageController compressImageController = new CompressImageController();
            //未指定宽高时传0
            String maxWidthStr = params.get("maxWidth");
            String maxHeightStr = params.get("maxHeight");
            int maxWidth = maxWidthStr == null ? 0 : Integer.parseInt(maxWidthStr);
            int maxHeight = maxHeightStr == null ? 0 : Integer.parseInt(maxHeightStr);
            compressImageController.compressImage(params.get("data"), maxWidth, maxHeight, requestId);
        } catch (Exception e) {
            LogUtil.e("ModuleCompressImage", e.toString(), e);
            MsgBus.unregister(this);
            ProtocolObserver.postResult(false, null, requestId);
        }
    }

    /**
     * A blank compressedData is posted as a failure and anything else as success. The event's own
     * request id is used, so the answer goes to the call that started it.
     */
    public void onEventMainThread(CompressImageController.CompressImageEvent event) {
        if (StringUtils.isBlank(event.compressedData)) {
            ProtocolObserver.postResult(false, event.compressedData, event.requestId);
        } else {
            ProtocolObserver.postResult(true, event.compressedData, event.requestId);
        }
        MsgBus.unregister(this);
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
