/*
 * Handles incoming push messages on a background thread. processMessage takes the PushMsg stored
 * under "pm" in a Bundle and submits a task. That task first runs the topic-specific work in
 * doPreJob. It then resolves the push's user id to an account nick and calls postInvalidatedEvent.
 * postInvalidatedEvent posts session and category update events on two event buses, but only when
 * the nick belongs to the foreground account.
 */
package com.daldafen.mc.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.event.EventSessionUpdate;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.push.PushMsgEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MessagePushManagerMN {

    private static final String TAG = "MNMessagePushManager";

    /**
     * Runs the protocol URIs built in doPreJob. It is created once per instance.
     */
    protected UniformUriExecutor uniformUriExecuteHelper = UniformUriExecutor.create();

    /**
     * Returns early when there is no topic. Topics other than the three handled cases do nothing
     * here.
     */
    private void doPreJob(PushMsg pushMsg) {
        String topic = pushMsg.getTopic();
        if (topic == null) {
            return;
        }
        switch (topic) {
            case "qdmessage":
                int bizType = pushMsg.getBizType();
                Long userId = pushMsg.getUserId();
                LogUtil.d(TAG, "receive " + topic + bizType);
                long currUserId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
                // A push addressed to any user other than the foreground account is dropped.
                if (userId.longValue() != currUserId) {
                    //接待方变化后无效的push
                    return;
                }
                //授权，账号 相关的push
                if (!Utils.isQnOnForeground(AppContext.getInstance().getContext())) {
                    // For account pushes, the app must also be in the foreground; otherwise the
                    // message is ignored.
                    LogUtil.d(TAG, "message, qn is background, ignore.");
                    return;
                }
                String uriAuthority = null;
                String spmcfg = null;
                String messageType = pushMsg.getMsgType();
                // Only the authorityAction and accountAction types set an authority. Any other
                // message type leaves it null, and nothing is run.
                if (StringUtils.equals(messageType, "authorityAction") || StringUtils.equals(messageType, "accountAction")) {
                    uriAuthority = "fastPass";
                    spmcfg = "fast.pass.0.1";
                }
                if (uriAuthority != null) {
                    // The protocol URI is built with an empty JSON object as its parameters, along
                    // with the fastPass authority and its spm config.
                    JSONObject params = new JSONObject();
                    String uriString = params.toString();
                    Uri ulinkUri = UniformUri.buildProtocolUri(uriAuthority, uriString, spmcfg);
                    // Runs under the push's user id, with QN as the caller origin and no callback.
                    uniformUriExecuteHelper.execute(ulinkUri, UniformCallerOrigin.QN, userId.longValue(), null);
                }
                break;
            case "trade":
                // Trade pushes are forwarded whole to MsgBus subscribers as a PushMsgEvent.
                MsgBus.postMsg(new PushMsgEvent(pushMsg));
                break;
            case "system_message":
                LogUtil.d(TAG, AppContext.getInstance().getProcessName() + " 收到系统通知的push消息");
                // A system message without a conversation id stops here.
                if (TextUtils.isEmpty(pushMsg.getConversationId())) {
                    return;
                }
                IOpenImService pushService = ServiceManager.getInstance().getService(IOpenImService.class);
                break;
        }
    }

    public void postInvalidatedEvent(String longNick) {
        // The nick is compared with the foreground account, so events for a background account are
        // never posted.
        String currNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
        if (StringUtils.equals(longNick, currNick)) {
            // The same nick is posted on both the greenrobot EventBus and MsgBus, so subscribers
            // on either bus are told.
            EventBus.getDefault().post(new EventSessionUpdate(longNick));
            MsgBus.postMsg(new EventMCCategoryUpdate(longNick));
        }
    }

    public void processMessage(Bundle data) {
        if (data == null) {
            return;
        }

        // The push is read from the "pm" key. A missing bundle or missing entry ends the call with
        // no task submitted.
        final PushMsg pushMsg = data.getParcelable("pm");
        if (pushMsg == null) {
            return;
        }
        // Both doPreJob and the invalidation run inside this submitted task, in that order, not on
        // the caller's thread.
        ThreadManager.getInstance().submitTask(TAG, "processMessage", false, true, false, new Runnable() {
            @Override
            public void run() {
                doPreJob(pushMsg);
                // If no account matches the push's user id, longNick stays null, and that null is
                // passed to postInvalidatedEvent.
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(pushMsg.getUserId());
                String longNick = null;
                if (account != null) {
                    longNick = account.getLongNick();
                }
                MessagePushManagerMN.this.postInvalidatedEvent(longNick);
            }
        });
    }

    /**
     * MsgBus event named after the account it concerns. postInvalidatedEvent fills accountId with
     * the long nick.
     */
    public static class EventMCCategoryUpdate extends MsgRoot {
        public String accountId;

        public EventMCCategoryUpdate(String accountId) {
            this.accountId = accountId;
        }
    }

}
