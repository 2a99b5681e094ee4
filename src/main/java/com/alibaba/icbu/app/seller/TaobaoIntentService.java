/*
 * Receives Agoo push callbacks. onMessage reads the body, type, id and source extras from the
 * intent and records arrival and receipt tracking events. It drops empty bodies, parses the rest
 * by type into a PushMessage, and translates that into a PushMsg tagged as an agoo push carrying
 * the message id. The result goes to the default push consumer. Errors and registration events are
 * logged, errors are also tracked, and all logging passes through logThrowable, which writes only
 * when AccsUtil reports debug mode.
 */
package com.alibaba.icbu.app.seller;

import android.alibaba.support.accs.util.AccsUtil;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.common.utils.AliNotificationUtil;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.alibaba.icbu.app.seller.accs.AccsMessageParser;
import com.alibaba.icbu.app.seller.accs.message.PushMessage;
import com.daldafen.mc.bussiness.push.DefaultPushMsgConsumer;
import com.taobao.agoo.TaobaoBaseIntentService;
import com.taobao.daldafen.common.track.QnTrackUtil;

/**
 * 推送消息回调处理
 */
public class TaobaoIntentService extends com.taobao.agoo.TaobaoBaseIntentService {

    private static final String TAG = "TaobaoIntentService";


    /**
     * Reports the error id to monitoring, sending an empty string instead of null when no id is
     * given.
     */
    @Override
    public void onError(Context context, String errorId) {
        log("TaobaoIntentService.onError[errorId = ", errorId, "]");
        IcbuTrack.icbuMonitorTrack("msgPushError", new TrackMap("errCode", errorId == null ? "" : errorId));
    }

    /**
     * Only a NullPointerException from the base handler is caught and logged; any other exception
     * still reaches the caller.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        try {
            super.onHandleIntent(intent);
        } catch (NullPointerException e) {
            logThrowable(e, "TaobaoIntentService.onHandleIntent error");
        }
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // Id and source start as null because the outer catch block reports them, and it can run
        // before they are read.
        String messageId = null;
        String messageSource = null;
        String messageType;
        String messageBody;

        // Only reading the extras and tracking are guarded; parsing and dispatch below are not
        try {
            // Any of these extras may be missing and come back null; only the body is checked
            // before use.
            messageBody = intent.getStringExtra("body");
            messageType = intent.getStringExtra("type");
            messageId = intent.getStringExtra("id");
            messageSource = intent.getStringExtra("message_source");

            IcbuTrack.icbuMonitorTrack("msgPushArrived", new TrackMap("type", messageType).addMap("messageId", messageId).addMap("source", messageSource));

            // Whether system notifications are enabled is sent as the show_to_user flag of the
            // receipt event.
            boolean isNotificationEnable = AliNotificationUtil.isNotificationSystem(AppContext.getInstance().getContext());

            // A failure in this receipt event is tracked separately as track_mobileError and does
            // not stop the message from being processed.
            try {
                QnTrackUtil.commitCustomUTEvent("track_mobile_push", "didReceivePush", 0, new TrackMap("type", messageType)
                        .addMap("show_to_user", isNotificationEnable + "")
                        .addMap("userid_match_success", "true")
                        .addMap("userInfo", messageBody)
                        .addMap("messageId", messageId)
                        .addMap("track_create_time", Long.toString(System.currentTimeMillis()))
                        .addMap("source", messageSource)
                        .addMap("from", "TaobaoIntentService"));
            } catch (Exception e) {
                IcbuTrack.icbuMonitorTrack("track_mobileError", new TrackMap("errCode", "-100").addMap("errLocalInfo", "msgParseError").addMap("errorMsg", e.getMessage()).addMap("messageId", messageId).addMap("source", messageSource));
            }
        } catch (Exception e) {
            // Any exception while reading extras or recording arrival ends handling here, so
            // nothing is dispatched for that message.
            logThrowable(e, "TaobaoIntentService.onMessage error");
            IcbuTrack.icbuMonitorTrack("msgPushError", new TrackMap("errCode", "-100").addMap("errLocalInfo", "msgParseError").addMap("errorMsg", e.getMessage()).addMap("messageId", messageId).addMap("source", messageSource));
            e.printStackTrace();
            return;
        }
        // TextUtils.isEmpty rejects both null and empty bodies; such messages are tracked as
        // msgIsEmpty and never parsed.
        if (TextUtils.isEmpty(messageBody)) {
            log("TaobaoIntentService.onMessage[Messages is empty]");
            IcbuTrack.icbuMonitorTrack("msgPushError", new TrackMap("errCode", "-100").addMap("errLocalInfo", "msgIsEmpty").addMap("messageId", messageId).addMap("source", messageSource));
            return;
        }

        log("TaobaoIntentService.onMessage a message arrived[messageId=", messageId, ", type=", messageType, ", messageBody=", messageBody, "]");

        // A null result means the parser skipped the message; this is only logged, not tracked as
        // an error.
        final PushMessage pushMessage = AccsMessageParser.parseMessageAsPushMessage(messageType, messageBody);
        if (pushMessage == null) {
            log("TaobaoIntentService.onMessage skipped message[messageId=", messageId, "]");
        } else {
            // The Agoo message id is stored as extra data on the translated PushMsg, so the
            // consumer receives it together with the agoo-push type tag.
            PushMsg pushMsg = AccsMessageParser.translate(pushMessage);
            pushMsg.setPushMsgType("agoo-push");
            pushMsg.setExtraData(messageId);
            DefaultPushMsgConsumer.getInstance().onMessage(pushMsg);
        }
    }

    @Override
    public void onRegistered(Context context, String deviceToken) {
        log("TaobaoIntentService.onRegistered[registrationId = ", deviceToken, "]");
    }

    @Override
    public void onUnregistered(Context context, String deviceToken) {
        log("TaobaoIntentService.onUnregistered[registrationId = ", deviceToken, "]");
    }

    /**
     * Logs the joined strings without a throwable.
     */
    private static void log(String... args) {
        logThrowable(null, args);
    }

    private static void logThrowable(Throwable e, String... args) {
        // All logging, including throwables, is skipped unless AccsUtil reports debug mode.
        if (!AccsUtil.isDebug()) {
            return;
        }

        // With no message text, only the throwable is written under a fixed label; a call with
        // neither writes nothing.
        if (args == null || args.length == 0) {
            if (e != null) {
                AccsUtil.d(e, "TaobaoIntentService.error");
            }
            return;
        }

        // Arguments are joined with no separator, e.g. ("onRegistered[registrationId = ", "abc",
        // "]") gives "onRegistered[registrationId = abc]", and a null element appends the text
        // null.
        StringBuilder sb = new StringBuilder();
        for (String str : args) {
            sb.append(str);
        }

        AccsUtil.d(e, sb.toString());
    }
}
