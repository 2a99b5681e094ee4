/*
 * Adds a calendar event from protocol args. When "silent" is "true" the event is inserted
 * directly; otherwise the calendar editor is opened. The outcome is posted to ProtocolObserver as
 * {"success": ...} under the caller's request id.
 */
package com.taobao.daldafen.biz.protocol.processor;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.biz.common.AddCalendarManager;

import org.json.JSONObject;

public class ModuleAddCalendar implements ProtocolProcessor {

    static {
        ReportUtil.by(985524840);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol,
                                   ProtocolParams params) {

        BizResult<Void> result = new BizResult<Void>();
        try {
            boolean success;
            boolean silent = false;
            // Only the exact lowercase text "true" enables silent mode; any other value opens the
            // editor.
            if (StringUtils.isNotBlank(params.args.get("silent")) && params.args.get("silent").equals("true")) {
                silent = true;
            }
            if (silent) {
                success = AddCalendarManager.addCalendarEvent(params.metaData.activity, params.args);
            } else {
                success = AddCalendarManager.openCalendarEditor(params.metaData.activity, params.args);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("success", success);
            // The processor reports success even when the calendar call returned false; that
            // outcome travels only in the posted JSON.
            ProtocolObserver.postResult(true, jsonObject.toString(), params.metaData.requestId);
            result.setSuccess(true);
        } catch (Exception e) {
            LogUtil.e("ModuleAddCalendar", e.getMessage(), e);
            result.setErrorMsg("ModuleAddCalendar with eception" + e.getMessage());
        }
        return result;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
