/*
 * Opens the ticket comment screen from a protocol call. The ticket_id, reply_id and reply_name
 * arguments pass through as raw strings, and the metadata user ID is turned into a long nick
 * through the account manager. Success is reported as soon as the screen is started, and the
 * request ID travels along so the caller can match any reply.
 */
package com.taobao.daldafen.module.im.protocol;

import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.ui.enterprise.TicketCommentActivity;

public class ModuleOpenPublicComment implements ProtocolProcessor{
    static {
        ReportUtil.by(1651092830);
        ReportUtil.by(1298539372);
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        String ticketId = params.args.get("ticket_id");
        String replyId = params.args.get("reply_id");
        String replyName = params.args.get("reply_name");
        // No argument is validated, so a key absent from the args map reaches the comment screen
        // as null.
        TicketCommentActivity.start(params.metaData.activity, params.metaData.fragment,
                AccountManager.getInstance().getLongNickByUserId(params.metaData.userId), replyName, ticketId,
                replyId, params.metaData.requestId);
        result.setSuccess(true);
        return result;
    }
}
