/*
 * Loads the conversation list from the IM engine and pushes it to a viewer on the Android main
 * thread. The presenter's constructor registers for conversation change events, connection state
 * and contact updates. Each of these ends in requestUpdate, which reloads the whole list
 * asynchronously, wraps every conversation in an ImConversationModel and posts showResult to the
 * main looper. While the presenter is paused, contact and reconnect events only set the
 * need-update flag, and doUpdate later performs the reload. onDestroy unregisters the listeners
 * and clears the viewer, after which showResult draws nothing.
 */
package com.alibaba.hermes.im.presenter;

import android.alibaba.track.base.model.TrackFrom;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.hermes.im.model.impl.ImConversationModel;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.conversation.ConversationUpdateEvent;
import com.alibaba.im.common.conversation.ImConversationService;
import com.alibaba.im.common.conversation.model.LoadConvParam;
import com.alibaba.im.common.conversation.model.LoadConvResult;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.newcontact.event.ContactsUpdateManager;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.openim.factory.IMConversationFactory;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import android.alibaba.hermes.im.presenter.AbstractConversationPresenter;
import android.alibaba.hermes.im.presenter.ConversationPlugin;

public class ConversationAtmPluginImpl {

    /**
     * Each call builds a new presenter that registers listeners in its constructor, so every
     * presenter created here needs its own onDestroy call.
     */
    public ConversationPlugin.ConversationPresenter createConversationPresenter(String userId, @NonNull ConversationPlugin.ConversationViewer conversationViewer) {
        return new ConversationPresenterAtmImpl(userId, conversationViewer);
    }

    public static class ConversationPresenterAtmImpl extends AbstractConversationPresenter implements
            ImConnectionListener,
            NewContactManager.ContactsUpdateListener {

        private final String mSelfAliId;
        private final ImConversationService mImConversationService;
        /**
         * Set to null in onDestroy; showResult and onReConnected treat null as "destroyed" and
         * stop there.
         */
        private ConversationPlugin.ConversationViewer mConversationViewer;
        /**
         * Held in a field so that the same instance can be removed in onDestroy and re-added on
         * reconnect; any batch of update events triggers a full reload instead of applying the
         * events one by one.
         */
        private final ImCallback<List<ConversationUpdateEvent>> mConversationListener;

        public ConversationPresenterAtmImpl(String selfAliId, ConversationPlugin.ConversationViewer conversationViewer) {
            mSelfAliId = selfAliId;
            mConversationViewer = conversationViewer;
            mImConversationService = ImEngine.withAliId(selfAliId).getImConversationService();
            mConversationListener = new ImCallback<List<ConversationUpdateEvent>>() {
                @Override
                public void onSuccess(List<ConversationUpdateEvent> models) {
                    requestUpdate();
                }

                @Override
                public void onError(java.lang.Throwable error, String message) {
                    error.printStackTrace();
                }
            };
            // Registration happens immediately at construction, but no initial load is started
            // here; the first list appears only after an event or a doUpdate call.
            mImConversationService.addConversationListener(mConversationListener);
            ImEngine.withAliId(mSelfAliId).getLoginService().registerConnectionListener(this);
            ContactsUpdateManager.getInstance(mSelfAliId).addContactsUpdateListener(this);
        }

        // 展示结果
        private void showResult(List<ImConversationModel> imConversationModelList) {
            // Results that arrive after onDestroy are dropped here.
            if (mConversationViewer == null) {
                return;
            }
            if (imConversationModelList == null || imConversationModelList.isEmpty()) {
                mConversationViewer.showConversation(Collections.emptyList());
            } else {
                // The viewer always receives a fresh list, so later changes to the caller's list
                // do not reach the displayed data.
                mConversationViewer.showConversation(new ArrayList<>(imConversationModelList));
            }
        }

        private void updateAtmConversation() {
            // When logged out nothing is loaded or posted, so the viewer keeps whatever it showed
            // last.
            if (!ImEngine.withAliId(mSelfAliId).getLoginService().isLogin()) {
                return;
            }
            LoadConvParam loadConvParam = new LoadConvParam.Builder().build();
            ImEngine.withAliId(mSelfAliId).getImConversationService().listConversations(loadConvParam, new ImCallback<LoadConvResult>() {

                @Override
                public void onSuccess(LoadConvResult result) {
                    List<ImConversation> imconversations = result.conversations;
                    // A null or empty result is shown as an empty list rather than being ignored.
                    if (imconversations == null || imconversations.isEmpty()) {
                        mUiHandler.post(() -> showResult(new ArrayList<>()));
                        return;
                    }
                    ArrayList<ImConversationModel> conversationResult = new ArrayList<>(imconversations.size());
                    for (ImConversation con : imconversations) {
                        // Sample conversations are replaced with a contact-enriched copy; the
                        // conversion may return null, and such entries are skipped by the check
                        // below instead of being added.
                        if (con != null && con.isSampleConversationModel()) {
                            con = IMConversationFactory.convertConversationWithContact(con);
                        }
                        if (con == null) {
                            continue;
                        }
                        conversationResult.add(convertData(con));
                    }
                    // The list is built on the callback's thread, and only the display step is
                    // moved onto the main looper.
                    mUiHandler.post(() -> showResult(conversationResult));
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable error, String message) {
                    // A failed load clears the screen by showing an empty list.
                    mUiHandler.post(() -> showResult(new ArrayList<>()));
                }
            }, new TrackFrom("updateAtmConversation"));
        }

        @Override
        public void doUpdate() {
            // The parent's bookkeeping runs first, then a full reload is started.
            super.doUpdate();
            requestUpdate();
        }

        @Override
        public void onContactsUpdated(Map<String, NContact> map) {
            if (ImLog.debug()) {
                ImLog.dUser("ConversationPlugin", "ConversationAtmPluginImpl onContactsUpdated");
            }
            // While paused, the reload is deferred by setting the need-update flag instead of
            // querying in the background.
            if (isPaused()) {
                setNeedUpdate(true);
            } else {
                requestUpdate();
            }
        }

        @Override
        public void onDestroy() {
            ImEngine.withAliId(mSelfAliId).getLoginService().unregisterConnectionListener(this);
            ContactsUpdateManager.getInstance(mSelfAliId).removeContactsUpdateListener(this);
            mConversationViewer = null;
            if (mImConversationService != null) {
                mImConversationService.removeConversationListener(mConversationListener);
            }
        }

        @Override
        public void onReConnecting(int sdkErrorCode) {
        }

        @Override
        public void onDisconnect(int sdkErrorCode, String info, int reason) {
        }

        @Override
        public void onReConnected(int sdkErrorCode) {
            // A null viewer means onDestroy already ran, so the conversation listener is not
            // registered again.
            if (mConversationViewer == null) {
                return;
            }
            // The conversation listener is registered again after the connection comes back, then
            // the same paused-or-reload rule as for contact updates applies.
            mImConversationService.addConversationListener(mConversationListener);
            if (isPaused()) {
                setNeedUpdate(true);
            } else {
                requestUpdate();
            }
        }

        @Override
        public void requestUpdate() {
            updateAtmConversation();
        }

        /**
         * Although declared last, this field initializer runs before the constructor body, so the
         * handler exists before any callback can post to it.
         */
        private final Handler mUiHandler = new Handler(Looper.getMainLooper());

        private ImConversationModel convertData(ImConversation con) {
            return new ImConversationModel(con);
        }
    }

}
