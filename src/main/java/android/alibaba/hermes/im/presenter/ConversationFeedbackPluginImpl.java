/*
 * Shows a single feedback conversation built from message-box unread counts. The presenter
 * registers itself as an unread-count observer when it is constructed. Each change notification is
 * throttled to once a minute and ignored when no account is logged in. Otherwise the entry whose
 * group key is "bfbsupport" is kept in currentMsgBoxInfo, and a runnable delayed by 200 ms on the
 * main looper turns it into a FeedbackConversationModel for the viewer. onDestroy unregisters the
 * observer, clears the viewer and drops pending runnables, while block, unblock, mute, unmute and
 * requestUpdate do nothing.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.model.ConversationModel;
import android.alibaba.hermes.im.model.FeedbackConversationModel;
import android.alibaba.member.base.MemberInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.intl.android.msgbox.sdk.pojo.MsgBoxUnreadCount;

import java.util.Collections;
import java.util.List;

public class ConversationFeedbackPluginImpl implements ConversationPlugin {

    @Override
    public ConversationPresenter createConversationPresenter(ConversationViewer viewer,
                                                             ConversationContext conversationContext) {
        return new ConversationFeedbackPresenter(viewer, conversationContext);
    }

    private static class ConversationFeedbackPresenter extends AbstractConversationPresenter implements Observer<List<MsgBoxUnreadCount>> {

        private ConversationViewer mConversationViewer;
        private ConversationContext mConversationContext;

        private Handler mOnConversationUpdateHandler;
        private long mLatestRequestTime;
        public MsgBoxUnreadCount currentMsgBoxInfo;

        ConversationFeedbackPresenter(ConversationViewer viewer,
                                      ConversationContext conversationContext) {
            // Bound to the main looper, so the delayed runnable reaches the viewer on the main
            // thread whichever thread delivers onChanged.
            mOnConversationUpdateHandler = new Handler(Looper.getMainLooper());

            mLatestRequestTime = 0;
            this.mConversationViewer = viewer;
            this.mConversationContext = conversationContext;
            MsgBoxInterface.getInstance().registerMsgUnreadObserver(this);
        }

        @Override
        public void requestUpdate() {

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
            MsgBoxInterface.getInstance().unregisterMsgUnreadObserver(this);
            mConversationViewer = null;
            if (null != mOnConversationUpdateHandler) {
                mOnConversationUpdateHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void onChanged(List<MsgBoxUnreadCount> msgBoxUnreadCounts) {
            // One-minute throttle: with mLatestRequestTime at 100000 ms, a notification at 130000
            // ms returns here and one at 160000 ms or later goes on.
            if (SystemClock.elapsedRealtime() - mLatestRequestTime < 60 * 1000) {
                return;
            }
            if(!MemberInterface.getInstance().hasAccountLogin()) {
                return;
            }
            // The timestamp is taken before the null check, so a null list still starts a new
            // one-minute quiet window.
            mLatestRequestTime = SystemClock.elapsedRealtime();
            if (msgBoxUnreadCounts == null) {
                return;
            }

            for (MsgBoxUnreadCount msgBoxUnreadCount : msgBoxUnreadCounts) {
                if (TextUtils.equals("bfbsupport", msgBoxUnreadCount.messageGroupKey) && null != mConversationViewer) {
                    currentMsgBoxInfo = msgBoxUnreadCount;

                    // Removing and then reposting debounces the update, so several matches or
                    // rapid changes within 200 ms lead to one showConversation using the last
                    // stored entry.
                    mOnConversationUpdateHandler.removeCallbacks(mRunnable);
                    mOnConversationUpdateHandler.postDelayed(mRunnable, 200);
                }
            }
        }

        private Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                // An entry whose latest message time is zero or less produces nothing, and the
                // viewer keeps what it already shows.
                if (currentMsgBoxInfo != null && currentMsgBoxInfo.latestMsgTime > 0) {
                    FeedbackConversationModel conversationModel = new FeedbackConversationModel(mConversationContext.getContext(), mConversationContext.getPageTrackInfo(), currentMsgBoxInfo);
                    mConversationViewer.showConversation(Collections.<ConversationModel>singletonList(conversationModel));
                }
            }
        };

    }
}
