/*
 * Stores the enable_notification value in global preferences from the disable argument and posts
 * whether the write worked to the caller by request id. The returned result is always successful;
 * the outcome of the write is reported only through ProtocolObserver.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ModuleSetMessageNotification implements ProtocolProcessor {
    private static final String TAG = "ModuleSetMessageNotification";

    static {
        ReportUtil.by(1338922951);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> ret = new BizResult<Void>();
        String disable = params.args.get("disable");
        // This default also holds when disable is not a number: a value such as "yes" is logged
        // and leaves status at 1.
        int status = 1; //接受消息
        if (!TextUtils.isEmpty(disable)) {
            try {
                // The parsed value is stored as is, so any integer, not only 0 or 1, reaches the
                // preference.
                status = Integer.valueOf(disable);
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "NumberFormatException ");
            }
        }

        // The boolean returned by putInt decides which result is posted, with the payload string
        // "true" or "false" to match.
        if (PriviVel.global().putInt("enable_notification", status)) {
            ProtocolObserver.postResult(true, "true", params.metaData.requestId);
        } else {
            ProtocolObserver.postResult(false, "false", params.metaData.requestId);
        }
        ret.setSuccess(true);
        return ret;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
