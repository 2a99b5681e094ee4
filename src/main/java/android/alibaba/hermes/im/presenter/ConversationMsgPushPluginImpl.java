/*
 * Marks the conversation list as needing an update whenever the message box signals a push-message
 * change while the presenter is paused. The presenter registers a content observer on construction
 * and unregisters it in onDestroy. The observer holds the presenter only through a WeakReference
 * and calls onPushStateChanged on each change. requestUpdate asks the message box to load push
 * messages asynchronously, and doUpdate repeats the paused check after the base update.
 */
package android.alibaba.hermes.im.presenter;

import android.database.ContentObserver;
import android.os.Handler;

import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;

import java.lang.ref.WeakReference;

public class ConversationMsgPushPluginImpl implements ConversationPlugin {

    @Override
    public ConversationPresenter createConversationPresenter(ConversationViewer viewer, ConversationContext conversationContext) {
        return new ConversationMsgPushPresenter(viewer, conversationContext);
    }

    private static class ConversationMsgPushPresenter extends AbstractConversationPresenter {

        private InnerWeakPushObserver mPushMessageEntreObserver;
        /**
         * Guards registration so that repeated register or unregister calls each reach the message
         * box at most once.
         */
        private boolean mPushObservered;
        private ConversationContext mConversationContext;

        ConversationMsgPushPresenter(ConversationViewer viewer, ConversationContext conversationContext) {
            mConversationContext = conversationContext;
            // The no-argument Handler uses the constructing thread's looper, which is where
            // onChange is delivered.
            mPushMessageEntreObserver = new InnerWeakPushObserver(new Handler(), this);
            registerPushObserver();
            // Checks once right away, so a presenter created while paused is flagged for update
            // without waiting for a change.
            onPushStateChanged();
        }

        @Override
        public void requestUpdate() {
            MsgBoxInterface.getInstance().loadPushMessageAsync();
        }

        @Override
        public void onDestroy() {
            unregisterPushObserver();
        }

        private void registerPushObserver() {
            if(!mPushObservered) {
                MsgBoxInterface.getInstance().registerPushMessageEntreContentObserver(mConversationContext.getContext(), mPushMessageEntreObserver);
                mPushObservered = true;
            }
        }

        private void unregisterPushObserver() {
            if(mPushObservered) {
                MsgBoxInterface.getInstance().unregisterPushMessageEntreContentObserver(mConversationContext.getContext(), mPushMessageEntreObserver);
                mPushObservered = false;
            }
        }

        @Override
        protected void doUpdate() {
            super.doUpdate();
            onPushStateChanged();
        }

        void onPushStateChanged() {
            if(isPaused()) {
                setNeedUpdate(true);
            }
        }

    }

    private static class InnerWeakPushObserver extends ContentObserver {

        WeakReference<ConversationMsgPushPresenter> mWeakReference;

        InnerWeakPushObserver(Handler handler, ConversationMsgPushPresenter presenter) {
            super(handler);
            mWeakReference = new WeakReference<>(presenter);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // A null referent means the presenter has already been collected, and the change is
            // then ignored.
            ConversationMsgPushPresenter presenter = mWeakReference.get();
            if(presenter != null) {
                presenter.onPushStateChanged();
            }
        }

    }
}
