/*
 * Routes every ImMessageService call to one of two implementations built from the same ImEngine: a
 * PaaS one and a wx one. Per-message calls choose by ImUtils.paasConversation, applied to the
 * target, the message object or a conversation id string, depending on what the call carries.
 * Context and page info are pushed to both implementations so either branch can use them. The two
 * calls that carry no conversation, markAllReaded and uploadMediaOss, choose by the app-wide
 * channel from ImChannelHelper instead, with channel 0 going to wx. The class holds no state
 * besides the two delegates.
 */
package android.alibaba.im.common.message;

import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.cloud.SendCallback;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.util.ImChannelHelper;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ImMessageServiceAll implements ImMessageService {

    /**
     * Both delegates are created once in the constructor and kept for the life of this object, so
     * per-conversation state inside each one persists across calls.
     */
    private final ImMessageServicePaaS mPaasImpl;
    private final ImMessageServiceImpl mWxImpl;

    /**
     * Builds the wx implementation before the PaaS one; each receives the same engine.
     */
    public ImMessageServiceAll(ImEngine imEngine) {
        mWxImpl = new ImMessageServiceImpl(imEngine);
        mPaasImpl = new ImMessageServicePaaS(imEngine);
    }

    /**
     * Text sends go to PaaS when the target is a PaaS conversation and to wx otherwise; the same
     * test on the target decides the other send, resend and forward-by-id calls.
     */
    @Override
    public void sendText(String text, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback callback) {
        if (ImUtils.paasConversation(target)) {
            mPaasImpl.sendText(text, target, msgInfo, callback);
        } else {
            mWxImpl.sendText(text, target, msgInfo, callback);
        }
    }

    @Override
    public void sendCard(String cardParam, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback callback) {
        if (ImUtils.paasConversation(target)) {
            mPaasImpl.sendCard(cardParam, target, msgInfo, callback);
        } else {
            mWxImpl.sendCard(cardParam, target, msgInfo, callback);
        }
    }

    @Override
    public void sendAssets(MediaAsset mediaAsset, boolean sourceEdited, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback callback) {
        if (ImUtils.paasConversation(target)) {
            mPaasImpl.sendAssets(mediaAsset, sourceEdited, target, msgInfo, callback);
        } else {
            mWxImpl.sendAssets(mediaAsset, sourceEdited, target, msgInfo, callback);
        }
    }

    @Override
    public void sendSystemMsg(String content, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback callback) {
        if (ImUtils.paasConversation(target)) {
            mPaasImpl.sendSystemMsg(content, target, msgInfo, callback);
        } else {
            mWxImpl.sendSystemMsg(content, target, msgInfo, callback);
        }
    }

    @Override
    public void resendMessage(String messageId, ImTarget target, MessageSendCallback callback) {
        if (ImUtils.paasConversation(target)) {
            mPaasImpl.resendMessage(messageId, target, callback);
        } else {
            mWxImpl.resendMessage(messageId, target, callback);
        }
    }

    /**
     * Cancelling has no target, so the test runs on the message itself.
     */
    @Override
    public void cancelSendMessage(ImMessage message) {
        if (ImUtils.paasConversation(message)) {
            mPaasImpl.cancelSendMessage(message);
        } else {
            mWxImpl.cancelSendMessage(message);
        }
    }

    /**
     * The id overload routes by the destination target.
     */
    @Override
    public void forwardMessage(String messageId, ImTarget target, MessageSendCallback callback) {
        if (ImUtils.paasConversation(target)) {
            mPaasImpl.forwardMessage(messageId, target, callback);
        } else {
            mWxImpl.forwardMessage(messageId, target, callback);
        }
    }

    /**
     * The object overload routes by the source message rather than the destination, so a wx
     * message forwarded to a PaaS target still goes to the wx implementation.
     */
    @Override
    public void forwardMessage(ImMessage message, ImTarget target, MessageSendCallback callback) {
        if (ImUtils.paasConversation(message)) {
            mPaasImpl.forwardMessage(message, target, callback);
        } else {
            mWxImpl.forwardMessage(message, target, callback);
        }
    }

    /**
     * Both implementations get the same context so that whichever one a later call routes to has
     * it.
     */
    @Override
    public void setContext(Context context) {
        mWxImpl.setContext(context);
        mPaasImpl.setContext(context);
    }

    /**
     * Prefers the wx implementation's context and falls back to the PaaS one only when the wx one
     * returns null; after setContext both normally hold the same value.
     */
    @Override
    public Context getContext() {
        Context context = mWxImpl.getContext();
        if (context == null) {
            context = mPaasImpl.getContext();
        }
        return context;
    }

    /**
     * Page tracking info is given to both implementations, like the context.
     */
    @Override
    public void setPageInfo(PageTrackInfo pageInfo) {
        mWxImpl.setPageInfo(pageInfo);
        mPaasImpl.setPageInfo(pageInfo);
    }

    /**
     * Loads route by the conversation id string because they carry no ImTarget.
     */
    @Override
    public void loadMessageList(String from, String conversationId, Conversation conversation, boolean loadHistory, String startMessageId, ImCallback<ArrayList<ImMessage>> callback) {
        if (ImUtils.paasConversation(conversationId)) {
            mPaasImpl.loadMessageList(from, conversationId, conversation, loadHistory, startMessageId, callback);
        } else {
            mWxImpl.loadMessageList(from, conversationId, conversation, loadHistory, startMessageId, callback);
        }
    }

    @Override
    public void loadMoreMessages(String from, String conversationId, String msgClientId, ImCallback<ArrayList<ImMessage>> callback) {
        if (ImUtils.paasConversation(conversationId)) {
            mPaasImpl.loadMoreMessages(from, conversationId, msgClientId, callback);
        } else {
            mWxImpl.loadMoreMessages(from, conversationId, msgClientId, callback);
        }
    }

    @Override
    public void loadNewMessage(String conversationId, Conversation conversation, ImCallback<ArrayList<ImMessage>> callback) {
        if (ImUtils.paasConversation(conversationId)) {
            mPaasImpl.loadNewMessage(conversationId, conversation, callback);
        } else {
            mWxImpl.loadNewMessage(conversationId, conversation, callback);
        }
    }

    /**
     * Returns whatever the chosen implementation returns, including null.
     */
    @Override
    public ImMessage getMessage(String messageId, String conversationId) {
        if (ImUtils.paasConversation(conversationId)) {
            return mPaasImpl.getMessage(messageId, conversationId);
        } else {
            return mWxImpl.getMessage(messageId, conversationId);
        }
    }

    @Override
    public void getMessage(String messageId, String msgClientId, String convId, ImCallback<ImMessage> callback) {
        if (ImUtils.paasConversation(convId)) {
            mPaasImpl.getMessage(messageId, msgClientId, convId, callback);
        } else {
            mWxImpl.getMessage(messageId, msgClientId, convId, callback);
        }
    }

    @Override
    public ArrayList<ImMessage> getAllLoadMessages(String conversationId) {
        if (ImUtils.paasConversation(conversationId)) {
            return mPaasImpl.getAllLoadMessages(conversationId);
        } else {
            return mWxImpl.getAllLoadMessages(conversationId);
        }
    }

    @Override
    public void searchMessage(String queryWord, String conversationId, ImCallback<ArrayList<ImMessage>> callback) {
        if (ImUtils.paasConversation(conversationId)) {
            mPaasImpl.searchMessage(queryWord, conversationId, callback);
        } else {
            mWxImpl.searchMessage(queryWord, conversationId, callback);
        }
    }

    /**
     * The decision uses the second argument, conversationCode; the first argument is passed
     * through unchanged.
     */
    @Override
    public void deleteMessage(String conversationId, String conversationCode) {
        if (ImUtils.paasConversation(conversationCode)) {
            mPaasImpl.deleteMessage(conversationId, conversationCode);
        } else {
            mWxImpl.deleteMessage(conversationId, conversationCode);
        }
    }

    /**
     * Adding and removing route with the same test on conversationCode, so a listener removed with
     * the same code reaches the implementation it was added to.
     */
    @Override
    public void addMessageChangedListener(String conversationCode, MessageChangeListener listener) {
        if (ImUtils.paasConversation(conversationCode)) {
            mPaasImpl.addMessageChangedListener(conversationCode, listener);
        } else {
            mWxImpl.addMessageChangedListener(conversationCode, listener);
        }
    }

    @Override
    public void removeMessageChangedListener(String conversationCode, MessageChangeListener listener) {
        if (ImUtils.paasConversation(conversationCode)) {
            mPaasImpl.removeMessageChangedListener(conversationCode, listener);
        } else {
            mWxImpl.removeMessageChangedListener(conversationCode, listener);
        }
    }

    /**
     * Recall support is answered by whichever implementation owns the conversation code.
     */
    @Override
    public boolean isSupportRecall(String messageId, String conversationCode) {
        if (ImUtils.paasConversation(conversationCode)) {
            return mPaasImpl.isSupportRecall(messageId, conversationCode);
        } else {
            return mWxImpl.isSupportRecall(messageId, conversationCode);
        }
    }

    /**
     * The object overload tests the message rather than a code string.
     */
    @Override
    public boolean isSupportRecall(ImMessage message) {
        if (ImUtils.paasConversation(message)) {
            return mPaasImpl.isSupportRecall(message);
        } else {
            return mWxImpl.isSupportRecall(message);
        }
    }

    /**
     * Recall routes the same way as the matching isSupportRecall overload.
     */
    @Override
    public void recallMessage(String messageId, String conversationCode, ImCallback callback) {
        if (ImUtils.paasConversation(conversationCode)) {
            mPaasImpl.recallMessage(messageId, conversationCode, callback);
        } else {
            mWxImpl.recallMessage(messageId, conversationCode, callback);
        }
    }

    @Override
    public void recallMessage(ImMessage message, ImCallback callback) {
        if (ImUtils.paasConversation(message)) {
            mPaasImpl.recallMessage(message, callback);
        } else {
            mWxImpl.recallMessage(message, callback);
        }
    }

    /**
     * Re-edit checks route like the recall checks.
     */
    @Override
    public boolean isSupportReedit(String messageId, String conversationCode) {
        if (ImUtils.paasConversation(conversationCode)) {
            return mPaasImpl.isSupportReedit(messageId, conversationCode);
        } else {
            return mWxImpl.isSupportReedit(messageId, conversationCode);
        }
    }

    @Override
    public boolean isSupportReedit(ImMessage message) {
        if (ImUtils.paasConversation(message)) {
            return mPaasImpl.isSupportReedit(message);
        } else {
            return mWxImpl.isSupportReedit(message);
        }
    }

    /**
     * The first argument is passed on as the message id; only conversationCode picks the
     * implementation.
     */
    @Override
    public void copyMessage(String msgClientId, String conversationCode) {
        if (ImUtils.paasConversation(conversationCode)) {
            mPaasImpl.copyMessage(msgClientId, conversationCode);
        } else {
            mWxImpl.copyMessage(msgClientId, conversationCode);
        }
    }

    /**
     * Marks messages read in whichever implementation owns the conversation; the list overload
     * below routes the same way.
     */
    @Override
    public void markMessageRead(String conversationCode, String messageId, ImCallback imCallback) {
        if (ImUtils.paasConversation(conversationCode)) {
            mPaasImpl.markMessageRead(conversationCode, messageId, imCallback);
        } else {
            mWxImpl.markMessageRead(conversationCode, messageId, imCallback);
        }
    }

    @Override
    public void markMessageRead(String conversationId, List<String> messageId, ImCallback imCallback) {
        if (ImUtils.paasConversation(conversationId)) {
            mPaasImpl.markMessageRead(conversationId, messageId, imCallback);
        } else {
            mWxImpl.markMessageRead(conversationId, messageId, imCallback);
        }
    }

    /**
     * With no conversation to test, the global channel decides: 0 sends the call to wx and any
     * other value, such as 1 or -1, to PaaS.
     */
    @Override
    public void markAllReaded() {
        // channel 0 是 wx 通道
        if (ImChannelHelper.getInstance().getChannel() == 0) {
            mWxImpl.markAllReaded();
        } else {
            mPaasImpl.markAllReaded();
        }

    }

    /**
     * Uploads carry no target, so the global channel decides here as in markAllReaded.
     */
    @Override
    public void uploadMediaOss(MediaAsset mediaAsset, boolean sourceEdited, String fileType, ImMsgInfo msgInfo, SendCallback callback) {
        if (ImChannelHelper.getInstance().getChannel() == 0) {
            mWxImpl.uploadMediaOss(mediaAsset, sourceEdited, fileType, msgInfo, callback);
        } else {
            mPaasImpl.uploadMediaOss(mediaAsset, sourceEdited, fileType, msgInfo, callback);
        }
    }
}
