/*
 * Builds a QR code creation request from the string arguments and calls
 * QRCodeManager.requestCreateQRCode for the user. The outcome is posted as JSON under the request
 * id. process returns success whatever happens, since the real outcome is the posted one. A
 * successful post looks like {"errorCode":0,"qrcode":"{...}"}. A failed one carries the result's
 * code and message instead.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.common.QRCodeManager;
import com.taobao.daldafen.domain.QRCodeDO;

import java.util.Map;

import org.json.JSONObject;

/**
 * 生成二维码协议
 */
public class ModuleCreateQRCode implements ProtocolProcessor {
    static {
        ReportUtil.by(-991735455);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams protocolParams) {
        BizResult<Void> bizResult = new BizResult<Void>();
        handleCreateQRCode(protocolParams.args, protocolParams.metaData.userId,
                protocolParams.metaData.requestId);
        bizResult.setSuccess(true);
        return bizResult;
    }

    /**
     * Called directly from process, so requestCreateQRCode runs on the same thread as the protocol
     * call.
     */
    private void handleCreateQRCode(Map<String, String> params, long userId, Integer requestId) {
        QRCodeManager.QRCreateParam createParam = new QRCodeManager.QRCreateParam();
        // Each field is copied as a raw string, and absent keys leave it null. The argument keys
        // "channel_name" and "need_eps" feed channelName and needEps.
        createParam.type = params.get("type");
        createParam.content = params.get("content");
        createParam.size = params.get("size");
        createParam.name = params.get("name");
        createParam.channelName = params.get("channel_name");
        createParam.style = params.get("style");
        createParam.logo = params.get("logo");
        createParam.needEps = params.get("need_eps");

        QRCodeManager manager = new QRCodeManager();
        BizResult<QRCodeDO> result = manager.requestCreateQRCode(userId, createParam);
        try {
            JSONObject responseJSON = new JSONObject();
            // Success needs both the success flag and a non-null QRCodeDO; a successful result
            // without a payload is reported as a failure.
            if (result.isSuccess() && result.getResult() != null) {
                QRCodeDO qrcode = result.getResult();
                JSONObject qrcodeJSON = new JSONObject();
                qrcodeJSON.put("qrcode_id", qrcode.id);
                qrcodeJSON.put("qrcode_url", qrcode.url);
                qrcodeJSON.put("url", qrcode.destUrl);
                qrcodeJSON.put("short_url", qrcode.shortDestUrl);
                qrcodeJSON.put("eps_url", qrcode.epsUrl);
                qrcodeJSON.put("channel_id", qrcode.channelId);
                qrcodeJSON.put("channel_name", qrcode.channelName);
                responseJSON.put("errorCode", 0);
                // The QR code details are nested as a JSON string, not an object, so the receiver
                // has to parse that value a second time.
                responseJSON.put("qrcode", qrcodeJSON.toString());
                ProtocolObserver.postResult(true, responseJSON.toString(), requestId);
            } else {
                responseJSON.put("errorCode", result.getCode());
                responseJSON.put("errorMsg", result.getErrorMsg());
                ProtocolObserver.postResult(false, responseJSON.toString(), requestId);
            }
        } catch (Exception e) {
            // Errors from building the org.json response are reported through a fastjson object,
            // with the exception's simple class name in place of a numeric errorCode.
            com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
            object.put("errorCode", e.getClass().getSimpleName());
            object.put("errorMsg", e.getMessage());
            ProtocolObserver.postResult(false, object.toString(), requestId);
            LogUtil.e("ModuleFwCreateQRCode", e.getMessage());
        }
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
