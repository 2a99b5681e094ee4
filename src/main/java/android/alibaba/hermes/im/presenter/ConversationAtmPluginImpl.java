/*
 * Supplies a conversation presenter that loads IM conversations and pushes them to a
 * ConversationViewer. At construction the presenter subscribes to conversation changes, IM
 * reconnects and contact updates. Each event either calls requestUpdate, or sets the need-update
 * flag while the page is paused, and requestUpdate ends in updateAtmConversation. That method
 * fetches conversations in one of two ways depending on the channel, drops the friend-request and
 * secure-tips entries, wraps the rest as models and hands them to showResult. showResult then asks
 * the server for read status on the user's own unread sent messages and redraws the list once,
 * after a one-second debounce. Per-item actions call the IM services and refresh on success, and
 * onDestroy must run to detach listeners and stop pending redraws.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.presenter.ContactsManager;
import android.alibaba.hermes.im.fragment.HermesHomeFragment;
import android.alibaba.hermes.im.model.ConversationModel;
import android.alibaba.hermes.im.model.impl.ImConversationModel;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.conversation.ImConversationService;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImConnectionListener;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.service.MessageService;
import android.alibaba.openatm.util.ImChannelHelper;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.util.ToastUtil;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.Task;
import android.nirvana.core.async.contracts.Job;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationAtmPluginImpl implements ConversationPlugin {

    @Override
    public ConversationPresenter createConversationPresenter(ConversationViewer viewer, ConversationContext context) {
        return new ConversationPresenterAtmImpl(viewer, context);
    }

    /**
     * Does all its UI work through mConversationViewer, which onDestroy sets to null. After that,
     * showResult, onReConnected and the read-status callbacks all return without doing anything.
     */
    private static class ConversationPresenterAtmImpl
            extends AbstractConversationPresenter
            implements ContactsManager.ContactsUpdateListener, ImConnectionListener {
        private ConversationViewer mConversationViewer;
        private ConversationContext mConversationContext;
        /**
         * Bound to the main looper, so work in IM callbacks that may arrive on other threads can
         * be posted to the UI thread.
         */
        private Handler mUiHandler = new Handler(Looper.getMainLooper());
        private ImConversationService mImConversationService;
        private ImCallback mConversationListener;
        private String mKeySysFrdReq = "";
        /**
         * The most recent background fetch; a new fetch cancels it, and the job clears it when it
         * finishes.
         */
        private Task<List<ImConversationModel>> mFetchDataTask;
        /**
         * Built with the no-argument Handler constructor, so it uses the looper of the thread that
         * runs this constructor; the presenter must therefore be created on a looper thread.
         */
        private final UpdateStatusHandler mUpdateHandler;

        ConversationPresenterAtmImpl(ConversationViewer viewer, ConversationContext context) {
            mConversationViewer = viewer;
            mConversationContext = context;
            mImConversationService = ImEngine.with().getImConversationService();
            mConversationListener = new ImCallback() {

                @Override
                public void onSuccess(final Object result) {
                    requestUpdate();
                }

                @Override
                public void onError(final Throwable e, final String message) {
                    e.printStackTrace();
                }
            };
            // These three registrations are undone in onDestroy; onReConnected adds the
            // conversation listener again after a reconnect.
            mImConversationService.addConversationListener(mConversationListener);
            ImContextFactory.getInstance().with().registerConnectionListener(this);
            BusinessFriendsManager.getInstance().getContactsManager().addContactsUpdateListener(this);
            mUpdateHandler = new UpdateStatusHandler(viewer);
        }

        @Override
        public void requestUpdate() {
            // Rebuilds the friend-request key for the current login id when an account is
            // available, then always reloads the list, even when no member or account information
            // is present.
            MemberInterface instance = MemberInterface.getInstance();
            if (instance != null) {
                AccountInfo accountInfo = instance.getCurrentAccountInfo();
                if (accountInfo != null) {
                    String key = "sysfrdreq" + accountInfo.loginId;
                    if (!key.equals(mKeySysFrdReq)) {
                        mKeySysFrdReq = key;
                    }
                }
            }
            updateAtmConversation();
        }

        @Override
        public void deleteConversation(ConversationModel model) {
            // Models that are not ImConversationModel, and conversations with an empty id, are
            // ignored without calling the service. On success the list is reloaded, and errors are
            // dropped silently.
            if (model instanceof ImConversationModel) {
                String cid = ((ImConversationModel) model).getImConversation().getId();
                if (TextUtils.isEmpty(cid)) {
                    return;
                }
                ImEngine.with().getImConversationService().deleteConversation(cid, new ImCallback() {
                    @Override
                    public void onSuccess(final Object result) {
                        updateAtmConversation();
                    }

                    @Override
                    public void onError(final Throwable e, final String message) {

                    }
                });
            }
        }

        @Override
        public void pin(ConversationModel model) {
            if (model instanceof ImConversationModel) {
                String cid = ((ImConversationModel) model).getImConversation().getId();
                if (TextUtils.isEmpty(cid)) {
                    return;
                }
                // Unlike block, these callbacks touch the UI directly, without posting through
                // mUiHandler.
                ImEngine.with().getImConversationService().pinConversation(cid, new ImCallback() {
                    @Override
                    public void onSuccess(final Object result) {
                        updateAtmConversation();
                        ToastUtil.showToastMessage(mConversationContext.getContext(), R.string.common_success);
                    }

                    @Override
                    public void onError(final Throwable e, final String message) {
                        ToastUtil.showToastMessage(mConversationContext.getContext(), R.string.common_failed);
                    }
                });
            }
        }

        @Override
        public void unpin(ConversationModel model) {
            if (model instanceof ImConversationModel) {
                String cid = ((ImConversationModel) model).getImConversation().getId();
                if (TextUtils.isEmpty(cid)) {
                    return;
                }
                ImEngine.with().getImConversationService().unpinConversation(cid, new ImCallback() {
                    @Override
                    public void onSuccess(final Object result) {
                        updateAtmConversation();
                        ToastUtil.showToastMessage(mConversationContext.getContext(), R.string.common_success);
                    }

                    @Override
                    public void onError(final Throwable e, final String message) {
                        ToastUtil.showToastMessage(mConversationContext.getContext(), R.string.common_failed);
                    }
                });
            }
        }

        @Override
        public void block(ConversationModel model) {
            // Needs an IM login. The target comes from getTargetLoginId, which passes "" to the
            // service when the conversation has no user. Both callbacks post to the main thread
            // before refreshing or showing a toast.
            if (model instanceof ImConversationModel && ImContextFactory.getInstance().with().isLogin()) {
                ImConversationModel atmModel = (ImConversationModel) model;
                String loginId = getTargetLoginId(atmModel);
                ImEngine.with().getImContactService().blockUser(loginId, new ImCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateAtmConversation();
                                ToastUtil.showToastMessage(mConversationContext.getContext(), R.string.messenger_chatlist_block);
                            }
                        });
                    }

                    @Override
                    public void onError(final Throwable e, final String message) {
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToastMessage(mConversationContext.getContext(), R.string.messenger_chatlist_blockfail);
                            }
                        });

                    }
                });
            }
        }

        @Override
        public void unblock(ConversationModel model) {
            if (model instanceof ImConversationModel && ImContextFactory.getInstance().with().isLogin()) {
                ImConversationModel atmModel = (ImConversationModel) model;
                String loginId = getTargetLoginId(atmModel);
                ImEngine.with().getImContactService().unblockUser(loginId, new ImCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        updateAtmConversation();
                        ToastUtil.showToastMessage(mConversationContext.getContext(), R.string.messenger_chat_notice_unblocksucess);
                    }

                    @Override
                    public void onError(final Throwable e, final String message) {
                        ToastUtil.showToastMessage(mConversationContext.getContext(), R.string.messenger_chatlist_unblockfail);
                    }
                });
            }
        }

        @Override
        public void mute(ConversationModel model) {
            if (model instanceof ImConversationModel && ImContextFactory.getInstance().with().isLogin()) {
                ImConversationModel atmModel = (ImConversationModel) model;
                // Uses the conversation id together with the peer's login id. On success it
                // refreshes by asking a HermesHomeFragment context to resume its conversations,
                // instead of calling updateAtmConversation; if the context is not that fragment,
                // nothing is refreshed.
                ImEngine.with().getImConversationService().mute(atmModel.getId(), model.getTargetLoginId(), new ImCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        if (mConversationContext instanceof HermesHomeFragment) {
                            ((HermesHomeFragment) mConversationContext).resumeConversations();
                        }
                    }

                    @Override
                    public void onError(final Throwable e, final String message) {

                    }
                });
            }
        }

        @Override
        public void unmute(ConversationModel model) {
            if (model instanceof ImConversationModel && ImContextFactory.getInstance().with().isLogin()) {
                ImConversationModel atmModel = (ImConversationModel) model;
                ImEngine.with().getImConversationService().unmute(atmModel.getId(), model.getTargetLoginId(), new ImCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        if (mConversationContext instanceof HermesHomeFragment) {
                            ((HermesHomeFragment) mConversationContext).resumeConversations();
                        }
                    }

                    @Override
                    public void onError(final Throwable e, final String message) {

                    }
                });
            }
        }

        @Override
        public void onDestroy() {
            ImContextFactory.getInstance().with().unregisterConnectionListener(this);
            BusinessFriendsManager.getInstance().getContactsManager().removeContactsUpdateListener(this);
            mConversationViewer = null;
            if (mImConversationService != null) {
                mImConversationService.removeConversationListener(mConversationListener);
            }
            if (mUpdateHandler != null) {
                mUpdateHandler.removeMessages(WHAT_UPDATE_READ_STATUS);
            }
        }

        @Override
        public void onDisconnect(final int i, final String s) {
        }

        @Override
        public void onReConnected() {
            // Does nothing after onDestroy. Otherwise it registers the conversation listener again
            // and reloads at once, or sets the need-update flag while paused; doUpdate below then
            // runs requestUpdate.
            if (mConversationViewer == null) {
                return;
            }
            mImConversationService.addConversationListener(mConversationListener);
            if (isPaused()) {
                setNeedUpdate(true);
            } else {
                requestUpdate();
            }
        }

        @Override
        public void onReConnecting() {
        }


        @Override
        public void onContactsUpdated() {
            if (isPaused()) {
                setNeedUpdate(true);
            } else {
                requestUpdate();
            }
        }

        /**
         * Runs the base update first, then reloads the list through requestUpdate.
         */
        @Override
        protected void doUpdate() {
            super.doUpdate();
            requestUpdate();
        }

        private void updateAtmConversation() {
            if (ImContextFactory.getInstance().with().isLogin()) {
                // On channel 0 the list comes from the return value of listConversations, called
                // with a null callback inside a background job. On any other channel it comes
                // through the callback. No fetch happens without an IM login.
                if (ImChannelHelper.getInstance().getChannel() == 0) {
                    if (mFetchDataTask != null) {
                        mFetchDataTask.cancel();
                    }
                    // taskHolder is set to this job's task only after fire() returns. Inside the
                    // job, the field is cleared only if it still points to this same task, so a
                    // newer fetch started in the meantime keeps its reference. If the job finishes
                    // before taskHolder is set, the field is left as it was.
                    final Object[] taskHolder = new Object[1];
                    mFetchDataTask = Async.on(new Job<List<ImConversationModel>>() {
                        @Override
                        public List<ImConversationModel> doJob() {
                            List<ImConversation> list = ImEngine.with().getImConversationService().listConversations(100, 0, null);
                            // Returns null for a missing or empty list, and showResult treats null
                            // as an empty list.
                            if (list == null || list.isEmpty()) {
                                return null;
                            } else {
                                List<ImConversationModel> result = new ArrayList<>(list.size());
                                for (ImConversation im : list) {
                                    // Skips null entries and the system friend-request
                                    // conversation; entries removed by convertData are left out as
                                    // well.
                                    if (im == null || "sysfrdreq".equals(im.getId())) {
                                        continue;
                                    }
                                    ImConversationModel atmData = convertData(im);
                                    if (atmData != null) {
                                        result.add(atmData);
                                    }
                                }
                                if (taskHolder[0] != null && mFetchDataTask == taskHolder[0]) {
                                    mFetchDataTask = null;
                                }
                                return result;
                            }
                        }
                    }).success(result -> showResult(result)).fire(Queues.obtainDefaultQueue());
                    taskHolder[0] = mFetchDataTask;
                } else {
                    ImEngine.with().getImConversationService().listConversations(100, 0, new ImCallback<List<ImConversation>>() {
                        @Override
                        public void onSuccess(final List<ImConversation> list) {
                            // In the callback path an empty list and an error both show an empty
                            // list, and every result is posted to the UI thread.
                            if (list == null || list.isEmpty()) {
                                mUiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showResult(new ArrayList<ImConversationModel>());
                                    }
                                });
                            } else {
                                final List<ImConversationModel> result = new ArrayList<>(list.size());
                                for (ImConversation im : list) {
                                    if (im == null || "sysfrdreq".equals(im.getId())) {
                                        continue;
                                    }
                                    ImConversationModel atmData = convertData(im);
                                    if (atmData != null) {
                                        result.add(atmData);
                                    }
                                }
                                mUiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showResult(result);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(final Throwable e, final String message) {
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showResult(new ArrayList<ImConversationModel>());
                                }
                            });
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
            }
        }

        private ImConversationModel convertData(ImConversation im) {
            // A conversation is dropped from the list when its latest message is a secure-tips
            // message.
            boolean isInvalidDataNeddFilted = HermesAtmUtils.isSecureTipsMessage(im.getLatestMessage());
            if (isInvalidDataNeddFilted) {
                return null;
            }
            return new ImConversationModel(mConversationContext.getContext(), mConversationContext.getPageTrackInfo(), im, this);
        }

        private void showResult(List<ImConversationModel> list) {
            if (mConversationViewer == null) {
                return;
            }
            // Null or empty input shows an empty list and skips the read-status check. Otherwise
            // the models are copied into a new list typed for the viewer before the check runs.
            if (list == null || list.isEmpty()) {
                mConversationViewer.showConversation(Collections.<ConversationModel>emptyList());
            } else {
                mConversationViewer.showConversation(new ArrayList<ConversationModel>(list));
                checkUpdateReadStatus(list);
            }
        }

        private static final int WHAT_UPDATE_READ_STATUS = 0x01;

        private void checkUpdateReadStatus(final List<ImConversationModel> list) {
            MessageService messageService = ImContextFactory.getInstance().with().getMessageService();

            String loginId = MemberInterface.getInstance().getCurrentAccountLoginId();
            String aliId = MemberInterface.getInstance().getCurrentAccountAlid();
            for (final ImConversationModel model : list) {
                final ImMessage message = model.getImConversation().getLatestMessage();
                // A read-status request is sent only when the latest message exists, is not
                // already marked read, is not in a tribe conversation and was sent by the current
                // user, matched on login id and ali id. Each response updates that message in
                // place and then schedules one shared redraw.
                if (message != null && message.getReadStatus() != ImMessage.ReadStatus._READ
                        && !ImUtils.isTribe(model.getId()) && ImUtils.messageSentByMySelf(message, loginId, aliId)) {
                    messageService.getMessageReadStatus(model.getImConversation().getId(), message, new ImCallback<Boolean>() {

                        @Override
                        public void onSuccess(Boolean isRead) {
                            if (mConversationViewer != null) {
                                if (isRead.booleanValue()) {
                                    message.setReadStatus(ImMessage.ReadStatus._READ);
                                } else {
                                    message.setReadStatus(ImMessage.ReadStatus._UNREAD);
                                }
                                updateConversationListDelay(list);
                            }
                        }

                        @Override
                        public void onError(Throwable e, String message) {
                            e.printStackTrace();
                        }
                    });
                }
            }
        }

        /**
         * Debounces redraws by dropping any queued message before queuing a new one one second
         * later. Responses at 0, 200 and 400 ms give a single redraw at about 1400 ms, using the
         * same list whose messages were updated in place.
         */
        private void updateConversationListDelay(List<ImConversationModel> obj) {
            mUpdateHandler.removeMessages(WHAT_UPDATE_READ_STATUS);
            Message msg = mUpdateHandler.obtainMessage(WHAT_UPDATE_READ_STATUS);
            msg.obj = obj;
            mUpdateHandler.sendMessageDelayed(msg, 1000);
        }

        /**
         * Returns "" when the conversation has no user, and callers pass that value on unchanged.
         */
        private String getTargetLoginId(ImConversationModel atmModel) {
            ImUser user = atmModel.getImConversation().getUser();
            if (user != null) {
                return user.getLoginId();
            }
            return "";
        }

        /**
         * Holds the viewer only through a weak reference, so a queued redraw does not keep it
         * alive. If the viewer has been collected, the message is ignored.
         */
        private static class UpdateStatusHandler extends Handler {
            private WeakReference<ConversationViewer> mRefViewer;

            private UpdateStatusHandler(ConversationViewer viewer) {
                mRefViewer = new WeakReference<ConversationViewer>(viewer);
            }

            @Override
            public void handleMessage(Message msg) {
                ConversationViewer viewer = mRefViewer.get();
                if (viewer != null) {
                    switch (msg.what) {
                        case WHAT_UPDATE_READ_STATUS:
                            List<ImConversationModel> list = (List<ImConversationModel>) msg.obj;
                            viewer.showConversation(new ArrayList<ConversationModel>(list));
                            break;
                    }
                }
            }
        }
    }

}
