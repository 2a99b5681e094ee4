/*
 * Manages a user's list of quick-reply texts stored through BizFastReply, keyed by the current
 * account's login id. Every add, edit and remove runs on the database queue and then calls
 * reloadMessages, which seeds four default entries the first time for that login, loads the list
 * and passes it to the viewer. The type field acts as an ordering number: reload tracks the
 * highest value seen in mNewestMessageId, and saved or edited entries get one above it so they
 * sort first. mCount from the last load drives isCapacityFull.
 */
package android.alibaba.hermes.im.presenter;

import com.alibaba.hermes.im.sdk.biz.BizFastReply;
import android.alibaba.hermesbase.pojo.FastReplyModel;
import android.alibaba.hermesbase.service.FastReplyPresenter;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PresenterFastReplyImpl implements FastReplyPresenter {

    /**
     * Preference file name; the key inside it is the login id, so seeding is tracked per account.
     */
    public static final String _PREFS_FAST_REPLY = "fast_reply";
    @NonNull
    private FastReplyViewer mFastReplyViewer;
    private Context mContext;
    /**
     * Highest type seen so far, starting at 1; it only grows, since reload keeps the larger of it
     * and the newest loaded type.
     */
    private int mNewestMessageId = 1;
    private int mCount;

    public PresenterFastReplyImpl(Context context, @NonNull FastReplyViewer fastReplyViewer ) {
        mContext = context;
        mFastReplyViewer = fastReplyViewer;
    }

    private void checkInitDefaultItems(final String selfLoginId) {
        // The flag is set after seeding, so defaults are written once per login even if the user
        // later removes them.
        boolean hasFetchDefaultItems = AppCacheSharedPreferences.getCacheBoolean(mContext, _PREFS_FAST_REPLY, selfLoginId, false);
        if ( !hasFetchDefaultItems ) {
            List<String> payload = new ArrayList<>();
            payload.add("messenger_chat_quickmessageforprice");
            payload.add("messenger_chat_quickmessageforproduct");
            payload.add("messenger_chat_quickmessageforsample");
            payload.add("messenger_chat_quickmessageforquantity");
            // The four keys are saved in one call, together with the login id and the value 1.
            BizFastReply.getInstance().saveFastReply(selfLoginId, 1, payload);
            AppCacheSharedPreferences.putCacheBoolean(mContext, _PREFS_FAST_REPLY, selfLoginId, true);
        }
    }

    @Override
    public void loadFastReplyList() {
        reloadMessages();
    }


    @Override
    public void saveFastReply(final String content) {
        final String selfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        if ( TextUtils.isEmpty(selfLoginId) ) return;
        Async.on(new Job<Object>() {
            @Override
            public Object doJob() throws Exception {
                FastReplyModel fastReplyModel = new FastReplyModel();
                // A new entry gets one above the highest known type: with a newest of 5 it is
                // saved as 6 and shows first after reload. The value is read when the job runs,
                // from the last completed reload.
                fastReplyModel.setType(mNewestMessageId + 1);
                fastReplyModel.setUserId(selfLoginId);
                fastReplyModel.setFastReplyContent(content);
                BizFastReply.getInstance().saveFastReply(fastReplyModel);
                reloadMessages();
                return null;
            }
        }).fire(Queues.obtainDatabaseQueue());

    }

    @Override
    public void editFastReply(final FastReplyModel model) {
        Async.on(new Job<Object>() {
            @Override
            public Object doJob() throws Exception {
                // Editing also renumbers the entry to the top type, which moves it to the front of
                // the list.
                model.setType(mNewestMessageId + 1);
                BizFastReply.getInstance().editFastReply(model);
                reloadMessages();
                return null;
            }
        }).fire(Queues.obtainDatabaseQueue());

    }

    @Override
    public void removeFastReply(final FastReplyModel model) {
        Async.on(new Job<Object>() {
            @Override
            public Object doJob() throws Exception {
                BizFastReply.getInstance().removeFastReply(model);
                reloadMessages();
                return null;
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    private void reloadMessages() {
        final String selfLoginId = MemberInterface.getInstance().getCurrentAccountLoginId();
        // Without a logged-in account nothing loads and the viewer is not called.
        if ( TextUtils.isEmpty(selfLoginId) ) return;
        Async.on(new Job<List<FastReplyModel>>() {
            @Override
            public List<FastReplyModel> doJob() throws Exception {
                checkInitDefaultItems(selfLoginId);
                List<FastReplyModel> list = BizFastReply.getInstance().loadFastReplyList(selfLoginId);
                return list;
            }
        }).success(new Success<List<FastReplyModel>>() {

            @Override
            public void result(List<FastReplyModel> fastReplyModels) {
                if ( fastReplyModels != null && fastReplyModels.size() > 0 ) {
                    // Sorts by type in descending order, so the first item holds the largest type:
                    // types 3, 7, 5 become 7, 5, 3.
                    Collections.sort(fastReplyModels, (o1, o2) -> o2.getType() - o1.getType());
                    int mNewMessageId = fastReplyModels.get(0).getType();
                    mNewestMessageId = mNewestMessageId > mNewMessageId ? mNewestMessageId :
                            mNewMessageId;
                    // A null or empty list leaves mNewestMessageId and mCount unchanged, though
                    // the viewer still receives that list.
                    mCount = fastReplyModels.size();
                }
                if ( mFastReplyViewer != null ) {
                    mFastReplyViewer.showFastReplyMessages(fastReplyModels);
                }
            }
        }).fire(Queues.obtainDatabaseQueue());
    }

    @Override
    public boolean isCapacityFull() {
        // True only above 20 entries, so a 21st entry counts as full; mCount reflects the last
        // non-empty load.
        return mCount > 20;
    }

    @Override
    public void setFastReplyView(@NonNull FastReplyViewer fastReplyViewer) {
        mFastReplyViewer = fastReplyViewer;
    }
}
