/*
 * Keeps one "new contacts" conversation entry up to date. Constructing the presenter adds a
 * listener to the IM conversation service, and each successful callback waits 200 ms before
 * running requestUpdate. An update is throttled to once a minute and skipped when no account is
 * logged in. It fetches the newest recommended connection on the network queue and records its
 * timestamp with BizChat. It then looks up the "sysfrdreq" conversation, combines both into a
 * NewContactConversationModel and shows it as a single-item list. onDestroy removes the listener,
 * clears the viewer and cancels pending runnables.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.businessfriends.sdk.pojo.NewRecommendConnectionList;
import android.alibaba.hermes.im.model.ConversationModel;
import android.alibaba.hermes.im.model.impl.NewConnectionConversationData;
import android.alibaba.hermes.im.model.impl.NewContactConversationModel;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.im.common.ImEngine;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Handler;
import android.os.SystemClock;

import java.util.Collections;

public class ConversationNewContactsPluginImpl implements ConversationPlugin {
    
    public static final String NEW_CONTACT_NEW_RECOMMEND_TIME_MILLS = "new_contact_new_recommend_time_mills";
    public static final String NEW_CONTACT_READ_TIME_MILLS = "new_contact_read_time_mills";

    @Override
    public ConversationPresenter createConversationPresenter(ConversationViewer viewer,
                                                             ConversationContext conversationContext) {
        return new ConversationNewContactsPresenter(viewer, conversationContext);
    }

    private static class ConversationNewContactsPresenter extends AbstractConversationPresenter {

        private ConversationViewer mConversationViewer;
        private ConversationContext mConversationContext;
        private ImCallback mConversationListener;
        private Handler mOnConversationUpdateHandler;
        private long mLatestRequestTime;

        ConversationNewContactsPresenter(ConversationViewer viewer,
                                         ConversationContext conversationContext) {
            // Uses the constructing thread's looper, so the debounced requestUpdate runs on that
            // thread.
            mOnConversationUpdateHandler = new Handler();
            mLatestRequestTime = 0;
            this.mConversationViewer = viewer;
            this.mConversationContext = conversationContext;
            mConversationListener = new ImCallback() {
                @Override
                public void onSuccess(Object o) {
                    // Cancelling the queued runnable first means a burst of conversation changes
                    // 200 ms apart or closer triggers just one update.
                    mOnConversationUpdateHandler.removeCallbacks(mUpdateRunnable);
                    mOnConversationUpdateHandler.postDelayed(mUpdateRunnable, 200);
                }

                @Override
                public void onError(Throwable throwable, String s) {
                    // Listener errors are only printed, and no update is scheduled for them.
                    throwable.printStackTrace();
                }
            };
            ImEngine.with().getImConversationService().addConversationListener(mConversationListener);
        }

        private Runnable mUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                requestUpdate();
            }
        };

        @Override
        public void requestUpdate() {
            updateNewContacts();
        }

        @Override
        public void block(ConversationModel item) {

        }

        @Override
        public void unblock(ConversationModel item) {

        }

        @Override
        public void mute(ConversationModel item) {

        }

        @Override
        public void unmute(ConversationModel item) {

        }

        @Override
        public void onDestroy() {
            ImEngine.with().getImConversationService().removeConversationListener(mConversationListener);
            mConversationViewer = null;
            if (null != mOnConversationUpdateHandler) {
                mOnConversationUpdateHandler.removeCallbacksAndMessages(null);
            }
        }

        private void updateNewContacts() {
            // After a run at 100000 ms elapsed time, any call before 160000 ms returns here
            // without fetching.
            if (SystemClock.elapsedRealtime() - mLatestRequestTime < 60 * 1000) {
                return;
            }
            if(!MemberInterface.getInstance().hasAccountLogin()) {
                return;
            }
            // Stamped before the job runs, so a failing fetch still blocks further fetches for a
            // minute.
            mLatestRequestTime = SystemClock.elapsedRealtime();
            Async.on(new Job<NewConnectionConversationData>() {
                @Override
                public NewConnectionConversationData doJob() throws Exception {
                    // Asks for one row starting at offset zero, though only the response's
                    // timestamp and totalCount are read, not the row itself.
                    NewRecommendConnectionList productNewRecommendConnection = BizBusinessFriends.getInstance().listNewConnections(0, 1);

                    NewConnectionConversationData data = new NewConnectionConversationData();

                    boolean hasData = false;
                    if (productNewRecommendConnection != null && productNewRecommendConnection.rows != null) {
                        data.setLastTimeMills(productNewRecommendConnection.latestTimeStamp);
                        data.setTotalCount(productNewRecommendConnection.totalCount);

                        // Stores the latest recommendation time before reading back the last read
                        // time, and both values end up in data.
                        BizChat.getInstance().setNewContactRecommendTime(productNewRecommendConnection.latestTimeStamp);
                        data.setReadMessageTime(BizChat.getInstance().getNewContactReadTime());

                        hasData = true;
                    }

                    // realCount is 1 when the response had a rows list, even an empty one. It is 0
                    // otherwise, including when the response itself was null.
                    data.setRealCount(hasData ? 1 : 0);
                    return data;
                }
            }).success(new Success<NewConnectionConversationData>() {
                @Override
                public void result(final NewConnectionConversationData data) {
                    // Skips the conversation lookup once onDestroy has cleared the viewer.
                    if (null != mConversationViewer) {
                        ImEngine.with().getImConversationService().getConversationById("sysfrdreq", new ImCallback<ImConversation>() {
                            @Override
                            public void onSuccess(ImConversation imConversation) {
                                // The field is read into a local because onDestroy may null it
                                // between the check and the use.
                                ConversationViewer viewer = mConversationViewer;
                                // A failed lookup, whose onError is empty, or a null conversation
                                // leaves the viewer's current entry unchanged.
                                if (imConversation == null || viewer == null) {
                                    return;
                                }
                                NewContactConversationModel conversationModel = new NewContactConversationModel(mConversationContext.getContext(), mConversationContext.getPageTrackInfo(), data, imConversation);
                                viewer.showConversation(Collections.<ConversationModel>singletonList(conversationModel));
                            }

                            @Override
                            public void onError(Throwable throwable, String s) {

                            }
                        });
                    }
                }
            }).fire(Queues.obtainNetworkQueue());
        }

    }
}
