/*
 * Broadcast receiver for replies typed inline into a message notification. It reads the reply from
 * the RemoteInput results and takes the conversation, message, name and target ids from intent
 * extras. If the IM engine for the current account is logged in, it sends right away. Otherwise it
 * logs in through HermesLogin and sends on success, and it shows the reply-failed notification
 * when no account is logged in or the login fails. sendMessage sends a text message; on success it
 * updates the notification, marks the replied-to message read and records the timing, and on
 * failure it records the timing and shows the failed notification.
 */
package com.alibaba.hermes.im;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.RemoteInput;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.login.HermesLogin;
import com.alibaba.hermes.im.presenter.PresenterPushImpl;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.ImMessageService;
import com.alibaba.im.common.message.ImMsgInfo;
import com.alibaba.openatm.callback.AtmCallback;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.Collections;

public class ReceiverImReply extends BroadcastReceiver {

    private static final String TAG = "ReceiverImReply";

    /**
     * The reply text is read under this key, so the notification's RemoteInput must use the same
     * key.
     */
    public static final String KEY_TEXT_REPLY = "key_text_reply";

    /**
     * Created on the first onReceive and used for every reply and failure notification.
     */
    PresenterPushImpl mPresenterPush;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (mPresenterPush == null) {
            mPresenterPush = new PresenterPushImpl();
        }
        // Null when the intent carries no RemoteInput results; such broadcasts and empty replies
        // are ignored without any notification.
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput == null) {
            return;
        }
        final CharSequence reply = remoteInput.getCharSequence(KEY_TEXT_REPLY);
        if (TextUtils.isEmpty(reply)) {
            return;
        }
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "onReceive. argsKey=" + intent.getExtras().keySet() + ", value=" + intent.getExtras());
        }

        final String conversationId = intent.getStringExtra("key_id");
        final String messageId = intent.getStringExtra("key_message_id");
        final String displayName = intent.getStringExtra("key_name");
        final String targetAliId = intent.getStringExtra("key_aliId");
        final String mainAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        // The login state is checked for the current member account's IM engine.
        boolean isLogin = ImEngine.withAliId(mainAliId).getLoginService().isLogin();
        if (isLogin) {
            sendMessage(messageId, conversationId, displayName, reply.toString(), targetAliId);
        } else {
            // check login status
            if (!MemberInterface.getInstance().hasAccountLogin()) {
                // With no member account there is no login attempt; the user sees the failure
                // notification at once.
                mPresenterPush.showReplyFailedNotification(messageId, conversationId, displayName, targetAliId);
                return;
            }

            HermesLogin.doLogin(mainAliId, new AtmCallback<Boolean>() {
                @Override
                public void onError(ImException e, String appData) {
                    mPresenterPush.showReplyFailedNotification(messageId, conversationId, displayName, targetAliId);
                }

                @Override
                public void onSuccess(Boolean aBoolean, String appData) {
                    sendMessage(messageId, conversationId, displayName, reply.toString(), targetAliId);
                }
            }, new TrackFrom("ReceiverImReply"));
            // This event fires as soon as login starts, before either callback runs.
            BusinessTrackInterface.getInstance().onClickEvent("Page_Notification_Reply", "OpenIm_reply_login");
        }
    }

    public void sendMessage(final String recMessageId, final String conversationId, final String displayName,
                            String reply, final String targetAliId) {
        // In monkey-test mode nothing is sent and no notification is shown.
        if (MonkeyUtils.isMonkeyEnable(SourcingBase.getInstance().getApplicationContext())) {
            return;
        }
        // An empty conversation id returns silently; unlike a failed send, it shows no failure
        // notification.
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        final String aliId = MemberInterface.getInstance().getCurrentAccountAlid();
        TrackFrom trackFrom = new TrackFrom("ReceiverImReply");
        final ImMsgInfo msgInfo = new ImMsgInfo(trackFrom);
        // The target is the current account, the sender's id and the conversation.
        ImMessage message = PaasMessageFactory.createTextMessage(null,
                ImTarget.create(aliId, targetAliId, conversationId, null), reply, null, null);
        // elapsedRealtime gives a duration unaffected by wall-clock changes; both callbacks
        // subtract begin to get the send time passed to trackSent.
        final long begin = SystemClock.elapsedRealtime();
        final ImMessageService messageService = ImEngine.withAliId(aliId).getImMessageService();
        messageService.sendMessage(message, new ImCallback<ImMessage>() {
            @Override
            public void onSuccess(ImMessage o) {
                final long time = SystemClock.elapsedRealtime() - begin;
                mPresenterPush.showReplyNotification(recMessageId, conversationId, displayName, targetAliId);
                // Marks the notified message, not the sent reply, as read in this conversation.
                messageService.markMessageRead(conversationId, Collections.singletonList(recMessageId), null);

                messageService.trackSent(msgInfo, message, targetAliId, time, true, null);
                BusinessTrackInterface.getInstance().onClickEvent("Page_Notification_Reply", "OpenIm_reply_success");
            }

            @Override
            public void onError(Throwable tr, String appData) {
                final long time = SystemClock.elapsedRealtime() - begin;
                messageService.trackSent(msgInfo, message, targetAliId, time, false, tr);
                BusinessTrackInterface.getInstance().onClickEvent("Page_Notification_Reply", "OpenIm_reply_failed");
                mPresenterPush.showReplyFailedNotification(recMessageId, conversationId, displayName, targetAliId);
            }
        }, trackFrom);
        // These events fire right after the send is queued, before success or failure is known.
        BusinessTrackInterface.getInstance().onClickEvent("Page_Notification_Reply", "OpenIm_reply");
        ImUtils.monitorUT("PushReplyMsgV870", new TrackMap("cId", conversationId).addMap("targetAliId", targetAliId));
    }
}
