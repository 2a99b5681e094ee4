/*
 * Updates a work-link ticket's handler through WorkLinkManager on a background job and posts the
 * outcome as an UpdateWorkTicketEvent on MsgBus. The event carries the success flag from the
 * manager together with the assignee and update type passed in by the caller.
 */
package com.taobao.daldafen.module.im.controller;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.biz.WorkLinkManager;

public class WorkLinkController extends BaseController {
    WorkLinkManager workLinkManager = new WorkLinkManager();

    static {
        ReportUtil.by(-647241019);
    }

    public static String TYPE_ASSIGN = "assign";
    public static String TYPE_ACCEPT = "accept";
    public static String TYPE_TRANSFER = "transfer";

    public static class UpdateWorkTicketEvent extends MsgRoot{
        public boolean success;

        public String assignee;
        public String type;//分配、接单 还是 转交

        static {
            ReportUtil.by(876555861);
        }
    }

    /**
     * With a null account the job returns before posting, so no event arrives; otherwise userId
     * and updateType are copied into the event unchanged for the subscriber to use.
     */
    public void updateWorkTicket(final Account account, final long ticketId, final long handlerGroupId, final long senderHandley, final String userId, final String updateType){
        submitJob(new Runnable() {
            @Override
            public void run() {
                UpdateWorkTicketEvent callBackEvent = new UpdateWorkTicketEvent();
                if (account == null)
                    return;
                callBackEvent.success = workLinkManager.updateWorkLinkTicket(account,ticketId,handlerGroupId,senderHandley);
                callBackEvent.assignee = userId;
                callBackEvent.type = updateType;
                MsgBus.postMsg(callBackEvent);
            }
        });
    }
}
