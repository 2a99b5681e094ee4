/*
 * Routes each conversation call to one of two implementations built from the same engine: mWxImpl
 * and mPaasImpl. Calls tied to a conversation choose by applying ImUtils.paasConversation to its
 * id or code. Calls without an id choose by ImChannelHelper's channel, taking mWxImpl when the
 * channel is 0. Listener removals go to both sides, and drafts and muting for conversations that
 * paasConversation accepts are written to both. listConversations wraps its callback so that each
 * load is logged with its start time.
 */
package android.alibaba.im.common.conversation;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImInputStatusChangedListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.util.ImChannelHelper;
import android.alibaba.openatm.util.ImUtils;
import android.os.SystemClock;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;

public class ImConversationServiceAll implements ImConversationService {
    /**
     * Used for channel 0 and for ids that paasConversation rejects.
     */
    private final ImConversationServiceImpl mWxImpl;
    /**
     * Used for ids that paasConversation accepts and, outside channel 0, for calls that carry no
     * conversation id.
     */
    private final ImConversationServicePaas mPaasImpl;

    /**
     * Both implementations are created up front with the same engine, even though a given call
     * uses only one of them.
     */
    public ImConversationServiceAll(final ImEngine engine) {
        mWxImpl = new ImConversationServiceImpl(engine);
        mPaasImpl = new ImConversationServicePaas(engine);
    }

    @Override
    public void createConversation(String userId, ImCallback imCallback) {
        // No conversation exists yet, so the channel decides. userId is not tested with
        // paasConversation.
        if (ImChannelHelper.getInstance().getChannel() == 0) {
            mWxImpl.createConversation(userId, imCallback);
        } else {
            mPaasImpl.createConversation(userId, imCallback);
        }
    }

    @Override
    public ImConversation createCustomConversation(String conversationCode) {
        // The conversation code decides the side, using the same test that is applied to
        // conversation ids elsewhere.
        if (ImUtils.paasConversation(conversationCode)) {
            return mPaasImpl.createCustomConversation(conversationCode);
        } else {
            return mWxImpl.createCustomConversation(conversationCode);
        }
    }

    @Override
    public boolean updateCustomConversation(String conversationCode, int type, String name, String imageUrl) {
        if (ImUtils.paasConversation(conversationCode)) {
            return mPaasImpl.updateCustomConversation(conversationCode, type, name, imageUrl);
        } else {
            return mWxImpl.updateCustomConversation(conversationCode, type, name, imageUrl);
        }
    }

    @Override
    public void getConversationById(String conversationId, ImCallback<ImConversation> imCallback) {
        if (ImUtils.paasConversation(conversationId)) {
            mPaasImpl.getConversationById(conversationId, imCallback);
        } else {
            mWxImpl.getConversationById(conversationId, imCallback);
        }
    }

    @Override
    public void getServerConversationById(String conversationId, ImCallback<ImConversation> imCallback) {
        if (ImUtils.paasConversation(conversationId)) {
            mPaasImpl.getServerConversationById(conversationId, imCallback);
        } else {
            mWxImpl.getServerConversationById(conversationId, imCallback);
        }
    }

    @Override
    public List<ImConversation> listConversations(int pageNo, int pageSize, ImCallback<List<ImConversation>> imCallback) {

        // This start time is passed to monitorImEvent. elapsedRealtime keeps counting through
        // device sleep and is unaffected by wall-clock changes.
        final long begin = SystemClock.elapsedRealtime();

        // Wraps the caller's callback to log a loadConversations event. imCallback may be null,
        // as when the caller reads the returned list instead; the event is logged either way.
        ImCallback wrapperCallback = new ImCallback<List<ImConversation>>() {

            @Override
            public void onSuccess(List<ImConversation> listConv) {
                if (imCallback != null) {
                    imCallback.onSuccess(listConv);
                }
                // The success event is logged only after the caller's onSuccess returns, so an
                // exception thrown there skips the event.
                ImUtils.monitorImEvent("loadConversations", begin, true, null, null, null);
            }

            @Override
            public void onError(Throwable throwable, String s) {
                // On error, the event is logged with the message s before the caller is told.
                ImUtils.monitorImEvent("loadConversations", begin, false, null, s, null);
                if (imCallback != null) {
                    imCallback.onError(throwable, s);
                }
            }
        };

        // outside channel 0, the second argument also selects the implementation
        if (ImChannelHelper.getInstance().getChannel() == 0) {
            // Example: with channel 0 and pageSize 20, mWxImpl is used. With channel 1, pageSize 1
            // goes to mPaasImpl, pageSize 2 to mWxImpl and pageSize 20 to mPaasImpl. In every case
            // the implementation receives the wrapper, not imCallback.
            return mWxImpl.listConversations(pageNo, pageSize, wrapperCallback);
        } else if (pageSize == 1) {
            return mPaasImpl.listConversations(pageNo, pageSize, wrapperCallback);
        } else if (pageSize == 2) {
            return mWxImpl.listConversations(pageNo, pageSize, wrapperCallback);
        } else {
            return mPaasImpl.listConversations(pageNo, pageSize, wrapperCallback);
        }
    }

    @Override
    public void listPaasConversation(String conversationId, ImCallback<Conversation> imCallback) {
        // Not routed: this always goes to the paas side, whatever the channel or id.
        mPaasImpl.listPaasConversation(conversationId, imCallback);
    }

    @Override
    public void deleteConversation(String conversationId, ImCallback callback) {
        if (ImUtils.paasConversation(conversationId)) {
            mPaasImpl.deleteConversation(conversationId, callback);
        } else {
            mWxImpl.deleteConversation(conversationId, callback);
        }
    }

    @Override
    public void deleteAllConversations(ImCallback callback) {
        // As in createConversation, there is no id to test, so the channel picks exactly one side.
        if (ImChannelHelper.getInstance().getChannel() == 0) {
            mWxImpl.deleteAllConversations(callback);
        } else {
            mPaasImpl.deleteAllConversations(callback);
        }
    }

    @Override
    public void markConversationRead(String conversationId) {
        if (ImUtils.paasConversation(conversationId)) {
            mPaasImpl.markConversationRead(conversationId);
        } else {
            mWxImpl.markConversationRead(conversationId);
        }
    }

    @Override
    public void pinConversation(String conversationId, ImCallback imCallback) {
        if (ImUtils.paasConversation(conversationId)) {
            mPaasImpl.pinConversation(conversationId, imCallback);
        } else {
            mWxImpl.pinConversation(conversationId, imCallback);
        }
    }

    @Override
    public void unpinConversation(String conversationId, ImCallback imCallback) {
        if (ImUtils.paasConversation(conversationId)) {
            mPaasImpl.unpinConversation(conversationId, imCallback);
        } else {
            mWxImpl.unpinConversation(conversationId, imCallback);
        }
    }

    @Override
    public void addConversationListener(ImCallback imCallback) {
        if (ImChannelHelper.getInstance().getChannel() == 0) {
            // The listener is registered on one side only, chosen by the channel at the moment of
            // the call.
            mWxImpl.addConversationListener(imCallback);
        } else {
            mPaasImpl.addConversationListener(imCallback);
        }
    }

    @Override
    public void removeConversationListener(ImCallback imCallback) {
        // Removed from both sides because this method cannot know which side
        // addConversationListener picked when the listener was added.
        mWxImpl.removeConversationListener(imCallback);
        mPaasImpl.removeConversationListener(imCallback);
    }

    @Override
    public void addInputStatusChangeListener(String conversationId, ImInputStatusChangedListener imInputStatusChangedListener) {
        if (ImUtils.paasConversation(conversationId)) {
            mPaasImpl.addInputStatusChangeListener(conversationId, imInputStatusChangedListener);
        } else {
            mWxImpl.addInputStatusChangeListener(conversationId, imInputStatusChangedListener);
        }
    }

    @Override
    public void removeInputStatusChangeListener(String conversationId, ImInputStatusChangedListener imInputStatusChangedListener) {
        // Removed from both sides, which covers an id that was routed to either one.
        mWxImpl.removeInputStatusChangeListener(conversationId, imInputStatusChangedListener);
        mPaasImpl.removeInputStatusChangeListener(conversationId, imInputStatusChangedListener);
    }

    @Override
    public int getUnreadNum(String conversationId) {
        if (ImUtils.paasConversation(conversationId)) {
            return mPaasImpl.getUnreadNum(conversationId);
        } else {
            return mWxImpl.getUnreadNum(conversationId);
        }
    }

    @Override
    public void createConversationDraft(String conversationId, String conversationCode, String draft, ImCallback<String> imCallback) {
        if (ImUtils.paasConversation(conversationId)) {
            // For a paas conversation, the draft is also stored on mWxImpl, keyed by
            // conversationCode in place of the id. The same imCallback is given to both calls.
            mWxImpl.createConversationDraft(conversationCode, conversationCode, draft, imCallback);
            mPaasImpl.createConversationDraft(conversationId, conversationCode, draft, imCallback);
        } else {
            mWxImpl.createConversationDraft(conversationId, conversationCode, draft, imCallback);
        }
    }

    @Override
    public void getConversationDraft(String conversationId, ImCallback<String> imCallback) {
        if (ImUtils.paasConversation(conversationId)) {
            // Reads only the paas side, although createConversationDraft writes to both.
            mPaasImpl.getConversationDraft(conversationId, imCallback);
        } else {
            mWxImpl.getConversationDraft(conversationId, imCallback);
        }
    }

    @Override
    public void deleteConversationDraft(String conversationId, String conversationCode, ImCallback imCallback) {
        if (ImUtils.paasConversation(conversationId)) {
            // Mirrors createConversationDraft: the wx copy keyed by conversationCode is deleted
            // too, and imCallback is passed to both calls.
            mWxImpl.deleteConversationDraft(conversationCode, conversationCode, imCallback);
            mPaasImpl.deleteConversationDraft(conversationId, conversationCode, imCallback);
        } else {
            mWxImpl.deleteConversationDraft(conversationId, conversationCode, imCallback);
        }
    }

    @Override
    public void setCloudSyncState(boolean isCloud, ImCallback imCallback) {
        // Cloud sync state is handled only by mWxImpl, whatever the channel.
        mWxImpl.setCloudSyncState(isCloud, imCallback);
    }

    @Override
    public void getCloudSyncState(ImCallback imCallback) {
        mWxImpl.getCloudSyncState(imCallback);
    }

    @Override
    public void mute(String conversationId, String muteUser, ImCallback imCallback) {
        if (ImUtils.paasConversation(conversationId)) {
            mPaasImpl.mute(conversationId, muteUser, imCallback);
            // Also mutes on the wx side, using muteUser converted by
            // ImUtils.loginId2EnAliIntLongId as the conversation id, with no user and no callback.
            // As a result, imCallback hears only from mPaasImpl.
            mWxImpl.mute(ImUtils.loginId2EnAliIntLongId(muteUser), null, null);
        } else {
            mWxImpl.mute(conversationId, muteUser, imCallback);
        }
    }

    @Override
    public void unmute(String conversationId, String unmute, ImCallback imCallback) {
        if (ImUtils.paasConversation(conversationId)) {
            mPaasImpl.unmute(conversationId, unmute, imCallback);
            // Same pairing as mute: the paas side carries the caller's callback, and the wx side
            // gets the converted id with nulls.
            mWxImpl.unmute(ImUtils.loginId2EnAliIntLongId(unmute), null, null);
        } else {
            mWxImpl.unmute(conversationId, unmute, imCallback);
        }
    }

    @Override
    public void isMute(String conversationId, ImCallback imCallback) {
        if (ImUtils.paasConversation(conversationId)) {
            // Reads only the paas side.
            mPaasImpl.isMute(conversationId, imCallback);
        } else {
            mWxImpl.isMute(conversationId, imCallback);
        }
    }
}
