/*
 * Handles the protocol call that sends a plain text message to the nick in "longnick". process
 * only checks the nick, posts the send to the main thread and returns at once. The Runnable builds
 * the message, picks the sending account and reports the outcome to ProtocolObserver under the
 * request id, as JSON with success "true" or "false".
 */
package com.taobao.daldafen.module.im.protocol;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.utility.ImUtils;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleSendMessage implements ProtocolProcessor {

    @Override
    public BizResult<Void> process(Protocol protocol, final ProtocolParams protocolParams) {
        BizResult<Void> bizResult = new BizResult<>();
        final String nick = protocolParams.args.get("longnick");
        final String content = protocolParams.args.get("text");
        final long userId = protocolParams.metaData.userId;
        if (!StringUtils.isEmpty(nick)) {
            // The send runs later on the main looper, so process returns before the message goes
            // out.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    YWMessage msg = YWMessageChannel.createTextMessage(content);
                    ImUtils.addMsgExtScene(msg);
                    OpenIMManager imManager = OpenIMManager.getInstance();
                    IAccountBehalf accountBehalf = CoreApiImpl.getInstance().getAccountBehalfImpl();
                    boolean result = false;
                    // If either service is missing, result stays false and that is still reported.
                    if (imManager != null && accountBehalf != null) {
                        String ywAccountLongNick = accountBehalf.getLongNickByUserId(userId);
                        // If the caller's user id has no long nick, the foreground account sends
                        // instead.
                        if (StringUtils.isEmpty(ywAccountLongNick)) {
                            String forgroundLongAccountNick = accountBehalf.getForeAccountLongNick();
                            ywAccountLongNick = forgroundLongAccountNick;
                        }

                        result = imManager.sendP2PYWMessage(ywAccountLongNick, nick, msg, true);
                    }
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("success", result ? "true" : "false");

                    } catch (JSONException e) {
                        LogUtil.e("ModuleSendMessage", e.getMessage(), e);
                    }

                    // The first argument is true even on a failed send; the outcome is carried in
                    // the JSON.
                    ProtocolObserver.postResult(true, jsonObject.toString(), protocolParams.metaData.requestId);

                }
            });

            // Means only that the send was scheduled; the real outcome arrives through the
            // observer.
            bizResult.setSuccess(true);
        } else {
            // With an empty nick nothing is posted, so no observer result follows for this
            // request.
            bizResult.setErrorMsg(AppContext.getInstance().getContext().getString(R.string.module_open_openchat_failed_nick_is_empty));
        }
        return bizResult;
    }

    @Override
    public String getTrackTarget() {
        return null;
    }
}
