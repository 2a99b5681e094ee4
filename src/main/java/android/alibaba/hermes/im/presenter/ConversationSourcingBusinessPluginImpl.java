/*
 * Supplies a conversation presenter that lists pushed-message entrances as system conversations.
 * When built, the presenter registers a ContentObserver on the push-entrance URI and fills the
 * viewer at once. Each later change rebuilds the list from HermesMergerService and passes it to
 * the viewer. onDestroy unregisters the observer and drops the viewer, so later rebuilds show
 * nothing.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesMergerService;
import android.alibaba.hermes.im.model.ConversationModel;
import android.alibaba.hermes.im.model.impl.SystemConversationModel;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ConversationSourcingBusinessPluginImpl implements ConversationPlugin {

    public ConversationSourcingBusinessPluginImpl() {
    }

    @Override
    public ConversationPlugin.ConversationPresenter createConversationPresenter(@NonNull ConversationPlugin.ConversationViewer viewer, @NonNull ConversationPlugin.ConversationContext context) {
        return new SourcingBusinessPresenter(viewer, context);
    }

    static class SourcingBusinessPresenter extends AbstractConversationPresenter {
        /**
         * Guards register and unregister so repeated calls neither add a second registration nor
         * unregister twice.
         */
        private boolean mPushobservered;
        private InnerWeakPushObserver mPushMessageEntreObserver;
        private ConversationPlugin.ConversationViewer mConversationViewer;
        private ConversationContext mConversationContext;
        private PushedMessageTraceEntrance mPushedMessageTraceEntrance;

        public SourcingBusinessPresenter(ConversationViewer viewer, ConversationContext context) {
            mConversationViewer = viewer;
            mConversationContext = context;

            // new Handler() binds to the constructing thread's looper, so onChange is delivered on
            // that thread.
            mPushMessageEntreObserver = new InnerWeakPushObserver(new Handler(), this);
            registerPushObserver();
            // Fills the viewer right away rather than waiting for the first content change.
            onPushStateChanged();
        }

        private void registerPushObserver() {
            if (mPushobservered == false) {
                ContentResolver contentResolver = mConversationContext.getContext().getContentResolver();
                contentResolver.registerContentObserver(HermesConstants.ContentUri._URI_PUSH_MESSAGE_ENTRE, false, mPushMessageEntreObserver);
                mPushobservered = true;
            }
        }

        private void unregisterPushObserver() {
            if (mPushobservered) {
                ContentResolver contentResolver = mConversationContext.getContext().getContentResolver();
                contentResolver.unregisterContentObserver(mPushMessageEntreObserver);
                mPushobservered = false;
            }
        }

        void onPushStateChanged() {
            // A null list leaves the viewer untouched, and null entries are skipped, so the viewer
            // can receive an empty list.
            List<PushedMessageTraceEntrance> messageTraceEntrances = HermesMergerService.getPushedMessageTraceEntrance();
            if (messageTraceEntrances != null) {
                int size = messageTraceEntrances.size();
                List<ConversationModel> list = new ArrayList<ConversationModel>(size);
                for (int i = 0; i < size; i++) {
                    PushedMessageTraceEntrance entrance = messageTraceEntrances.get(i);
                    if (entrance != null) {
                        list.add(new SystemConversationModel(mConversationContext.getContext(), mConversationContext.getPageTrackInfo(), entrance));
                    }
                }
                if (mConversationViewer != null) {
                    mConversationViewer.showConversation(list);
                }
            }
        }

        @Override
        public void requestUpdate() {
            // Starts the load with the application context instead of the conversation's context.
            HermesMergerService.doLoadPushMessageNotificationTask(SourcingBase.getInstance().getApplicationContext());
        }

        @Override
        public void deleteConversation(@Nullable ConversationModel model) {

        }

        @Override
        public void onDestroy() {
            unregisterPushObserver();
            // With the viewer cleared, any later onPushStateChanged call builds the list but skips
            // showing it.
            mConversationViewer = null;
        }
    }

    // Holds the presenter weakly so a registered observer does not keep it alive
    static class InnerWeakPushObserver extends ContentObserver {
        WeakReference<SourcingBusinessPresenter> mWeakReference;

        InnerWeakPushObserver(Handler handler,  SourcingBusinessPresenter sellerPresenter) {
            super(handler);
            mWeakReference = new WeakReference<SourcingBusinessPresenter>(sellerPresenter);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // If the presenter has been collected, the change is ignored.
            SourcingBusinessPresenter presenter = mWeakReference.get();
            if (presenter != null) {
                presenter.onPushStateChanged();
            }
        }
    }
}
