/*
 * Implements the same conversation interface against the PaaS context. The constructor binds one
 * ConversationService for the engine's key, and most methods forward their arguments to it
 * unchanged. In contrast with ImConversationServiceImpl, list results and PaaS conversation
 * lookups reach the caller through the callback handed to the underlying service rather than being
 * invoked here, and no tracking event is sent.
 */
package android.alibaba.im.common.conversation;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImInputStatusChangedListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.service.ConversationService;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;

public class ImConversationServicePaas implements ImConversationService {
    /**
     * Bound once in the constructor to the PaaS context and shared by every call on this instance.
     */
    private final ConversationService mConversationService;

    public ImConversationServicePaas(ImEngine engine) {
        // withPaas, not withWx, selects the backing context; the engine must be non-null or this
        // line throws.
        mConversationService = ImContextFactory.getInstance().withPaas(engine.getKey()).getConversationService();
    }

    @Override
    public void createConversation(String userId, ImCallback imCallback) {
        mConversationService.createConversation(userId, imCallback);
    }

    @Override
    public ImConversation createCustomConversation(String targetId) {
        return mConversationService.createCustomConversation(targetId);
    }

    @Override
    public boolean updateCustomConversation(String targetId, int displayType, String displayName, String icon) {
        return mConversationService.updateCustomConversation(targetId, displayType, displayName, icon);
    }

    @Override
    public void getConversationById(String conversationId, final ImCallback<ImConversation> imCallback) {
        mConversationService.getConversationByConversationId(conversationId, imCallback);
    }

    @Override
    public void getServerConversationById(String conversationId, final ImCallback<ImConversation> imCallback) {
        // Reuses getConversationById, so server and plain lookups take the same path.
        getConversationById(conversationId, imCallback);
    }

    @Override
    public List<ImConversation> listConversations(int size, int showType, ImCallback<List<ImConversation>> imCallback) {
        // The caller's callback goes straight to the service, which decides when it fires; the
        // returned list comes from that same call.
        return mConversationService.listAllConversations(showType, imCallback);
    }

    @Override
    public void listPaasConversation(String targetId, ImCallback<Conversation> imCallback) {
        // Hands the lookup by targetId to the service, so the callback receives whatever
        // Conversation the service produces.
        mConversationService.listPaasConversation(targetId, imCallback);
    }

    @Override
    public void deleteConversation(String conversationId, ImCallback imCallback) {
        mConversationService.deleteConversation(conversationId, imCallback);
    }

    @Override
    public void deleteAllConversations(ImCallback imCallback) {
        mConversationService.deleteAllConversations(imCallback);
    }

    @Override
    public void markConversationRead(String conversationId) {
        // Marks the conversation read without a callback, so the caller gets no success or failure
        // signal.
        mConversationService.markReaded(conversationId);
    }

    @Override
    public void pinConversation(String conversationId, ImCallback imCallback) {
        // Pinning sets the service's top flag for the conversation.
        mConversationService.setConversationTop(conversationId, imCallback);
    }

    @Override
    public void unpinConversation(String conversationId, ImCallback imCallback) {
        mConversationService.cancelConversationTop(conversationId, imCallback);
    }

    @Override
    public void addConversationListener(ImCallback imCallback) {
        mConversationService.addConversationListener(imCallback);
    }

    @Override
    public void removeConversationListener(ImCallback imCallback) {
        mConversationService.removeConversationListener(imCallback);
    }

    @Override
    public void addInputStatusChangeListener(String conversationId, ImInputStatusChangedListener imInputStatusChangedListener) {
        mConversationService.addInputStatusChangeListener(conversationId, imInputStatusChangedListener);
    }

    @Override
    public void removeInputStatusChangeListener(String conversationId, ImInputStatusChangedListener imInputStatusChangedListener) {
        mConversationService.removeInputStatusChangeListener(conversationId, imInputStatusChangedListener);
    }

    @Override
    public int getUnreadNum(String conversationId) {
        return mConversationService.getUnreadNum(conversationId);
    }

    @Override
    public void createConversationDraft(String conversationId, String conversationCode, String draft, ImCallback<String> imCallback) {
        // conversationCode is dropped; only conversationId and draft are forwarded.
        mConversationService.createConversationDraft(conversationId,draft, imCallback);
    }

    @Override
    public void getConversationDraft(String conversationId, ImCallback<String> imCallback) {
        mConversationService.getConversationDraft(conversationId, imCallback);
    }

    @Override
    public void deleteConversationDraft(String conversationId, String conversationCode, ImCallback imCallback) {
        // conversationCode is dropped.
        mConversationService.deleteConversationDraft(conversationId, imCallback);
    }

    @Override
    public void setCloudSyncState(boolean isCloud, ImCallback imCallback) {
    }

    @Override
    public void getCloudSyncState(ImCallback imCallback) {
    }

    @Override
    public void mute(String conversationId,String userId,ImCallback imCallback){
        mConversationService.mute(conversationId,imCallback);
    }

    @Override
    public void unmute(String conversationId,String userId,ImCallback imCallback){
        mConversationService.unmute(conversationId,imCallback);
    }

    @Override
    public void isMute(String conversationId,ImCallback imCallback){
        mConversationService.isMute(conversationId,imCallback);
    }
}
