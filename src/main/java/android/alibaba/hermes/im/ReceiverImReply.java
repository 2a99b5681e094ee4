/*
 * Handles the broadcast sent when the user types a reply into an IM push notification, and sends
 * that text as a chat message. onReceive takes the typed text from the RemoteInput results and
 * takes the conversation, message and display name from the intent extras. Depending on login
 * state, it then sends at once, logs in first, or shows a failure notice. sendMessage builds a
 * text message for the current account and reports the result through PresenterPushImpl, logging a
 * tracking event at each step.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.im.login.HermesLogin;
import android.alibaba.hermes.im.presenter.PresenterPushImpl;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.RemoteInput;

/**
 * content: 接收im推送消息，收到在线消息推送通知后，用户可回复，点击回复事件会触发此
 */
public class ReceiverImReply extends BroadcastReceiver {
    /**
     * Key under which the notification's RemoteInput stores the typed text; it must match the key
     * used when that input was built.
     */
    public static final String KEY_TEXT_REPLY = "key_text_reply";

    PresenterPushImpl mPresenterPush;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Created before any early return, because both onReceive and the callbacks in sendMessage
        // call into it.
        if (mPresenterPush == null) {
            mPresenterPush = new PresenterPushImpl();
        }
        Bundle bundle = RemoteInput.getResultsFromIntent(intent);
        // A null bundle means the intent holds no RemoteInput results, so nothing is sent and no
        // notice is shown.
        if (bundle == null) {
            return;
        }

        CharSequence replyContent = bundle.getCharSequence(KEY_TEXT_REPLY);
        if (TextUtils.isEmpty(replyContent)) {
            return;
        }

        final String conversationId = intent.getStringExtra("key_id");
        final String messageId = intent.getStringExtra("key_message_id");
        final String displayName = intent.getStringExtra("key_name");

        if (ImContextFactory.getInstance().with().isLogin()) {
            sendMessage(messageId, conversationId, displayName, replyContent.toString());
        } else {
            // Without a member account there is nothing to log in with, so the reply fails at
            // once. With an account, the IM login runs first and the send happens only in its
            // success callback.
            if (!MemberInterface.getInstance().hasAccountLogin()) {
                mPresenterPush.showReplyFailedNotification(messageId, conversationId, displayName);
            } else {
                final CharSequence replyText = replyContent;
                HermesLogin.getInstance().doLogin(new ImCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        sendMessage(messageId, conversationId, displayName, replyText.toString());
                    }

                    @Override
                    public void onError(Throwable e, String errorCode) {
                        mPresenterPush.showReplyFailedNotification(messageId, conversationId, displayName);
                    }
                }, "ReceiverImReply");

                // Tracked as soon as the login request is made, before either callback runs.
                BusinessTrackInterface.getInstance().onClickEvent("Page_Notification_Reply","OpenIm_reply_login");
            }
        }
    }

    public void sendMessage(final String messageId, final String conversationId, final String displayName, String content) {

        // Returns without any notification or tracking event when the conversation id is missing.
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }

        String userIndex = MemberInterface.getInstance().getCurrentAccountLoginId();
        ImContext imContext = ImContextFactory.getInstance().with();

        ImMessage imMessage = imContext.getMessageFactory().createTextMessage(imContext.getUser(userIndex), conversationId, content);

        imContext.getMessageService().sendMessage(imMessage, new ImCallback() {
            @Override
            public void onSuccess(Object o) {
                BusinessTrackInterface.getInstance().onClickEvent("Page_Notification_Reply","OpenIm_reply_success");
                mPresenterPush.showReplyNotification(messageId, conversationId, displayName);
            }

            @Override
            public void onError(Throwable e, String errorCode) {
                BusinessTrackInterface.getInstance().onClickEvent("Page_Notification_Reply","OpenIm_reply_failed");
                mPresenterPush.showReplyFailedNotification(messageId, conversationId, displayName);
            }
        });
        // Fires right after the send is handed off, so it is counted whether the send later
        // succeeds or fails; the callbacks add a separate success or failed event.
        BusinessTrackInterface.getInstance().onClickEvent("Page_Notification_Reply","OpenIm_reply");

    }
}
