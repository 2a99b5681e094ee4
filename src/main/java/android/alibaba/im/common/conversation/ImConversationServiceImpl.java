/*
 * Adapts the app's conversation interface to a ConversationService that the constructor obtains
 * once from the Wx context for the engine's key. Nearly every method forwards its arguments to
 * that service and returns its result directly or through the caller's callback. listConversations
 * works differently: it fetches the list synchronously, invokes the callback itself and, for lists
 * of 100 or more, sends a tracking event with the count and the number of pinned conversations.
 * listPaasConversation does not consult the service at all.
 */
package android.alibaba.im.common.conversation;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImInputStatusChangedListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.service.ConversationService;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;

public class ImConversationServiceImpl implements ImConversationService {
    /**
     * Resolved once per instance, so every call on this object goes to the same Wx-bound service.
     */
    private final ConversationService mConversationService;

    public ImConversationServiceImpl(ImEngine engine) {
        // The engine's key selects the Wx context; a null engine throws here, before any service
        // exists.
        mConversationService = ImContextFactory.getInstance().withWx(engine.getKey()).getConversationService();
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
        // Same path as getConversationById, so this class makes no separate server request.
        getConversationById(conversationId, imCallback);
    }

    @Override
    public List<ImConversation> listConversations(int size, int showType, ImCallback<List<ImConversation>> imCallback) {
        // A null callback is passed, so the list comes back only as the return value, and this
        // method delivers it to imCallback itself.
        List<ImConversation> imConversationList = mConversationService.listAllConversations(showType, null);
        if(imCallback != null) {
            // The callback runs synchronously, before the tracking step; a null list is delivered
            // as null.
            imCallback.onSuccess(imConversationList);
        }
        // Tracking runs only for lists of 100 or more; smaller or null lists go straight to the
        // return.
        if (imConversationList != null && imConversationList.size() >= 100) {
            int topCount = 0;
            // In the buyer app pinned conversations are not counted, and topCount is reported as
            // 0.
            boolean buyerApp = ImContextFactory.buyerApp();
            if(!buyerApp) {
                for(ImConversation imConversation: imConversationList) {
                    if(imConversation != null && imConversation.isTop()) {
                        // Null entries are skipped. Example: a non-buyer app with 120
                        // conversations, 3 of them pinned, reports count 120 and topCount 3; the
                        // buyer app reports count 120 and topCount 0.
                        topCount = topCount + 1;
                    }
                }
            }
            MonitorTrackInterface.getInstance().sendCustomEvent("ImLoadConversations",
                    new TrackMap("imChannel", "wx").addMap("count", imConversationList.size()).addMap("topCount", topCount));
        }
        // Returns the same list object that was handed to the callback.
        return imConversationList;
    }

    @Override
    public void listPaasConversation(String targetId, ImCallback<Conversation> imCallback) {
        // Reports success with a null Conversation at once, without querying the service; with a
        // null callback the call does nothing.
        if(imCallback != null){
            imCallback.onSuccess(null);
        }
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
        mConversationService.markReaded(conversationId);
    }

    @Override
    public void pinConversation(String conversationId, ImCallback imCallback) {
        // Pinning sets the service's top flag, which listConversations counts through isTop.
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
        // conversationCode is not forwarded; only conversationId and draft reach the underlying service.
        mConversationService.createConversationDraft(conversationId,draft, imCallback);
    }

    @Override
    public void getConversationDraft(String conversationId, ImCallback<String> imCallback) {
        mConversationService.getConversationDraft(conversationId, imCallback);
    }

    @Override
    public void deleteConversationDraft(String conversationId, String conversationCode, ImCallback imCallback) {
        // conversationCode is not forwarded.
        mConversationService.deleteConversationDraft(conversationId, imCallback);
    }

    @Override
    public void setCloudSyncState(boolean isCloud, ImCallback imCallback) {
        mConversationService.setCloudSyncState(isCloud, imCallback);
    }

    @Override
    public void getCloudSyncState(ImCallback imCallback) {
        mConversationService.getCloudSyncState(imCallback);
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
