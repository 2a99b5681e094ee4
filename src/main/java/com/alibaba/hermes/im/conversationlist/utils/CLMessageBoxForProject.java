package com.alibaba.hermes.im.conversationlist.utils;

import android.nirvana.core.async.Async;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.conversationlist.biz.BizConversationList;
import com.alibaba.hermes.im.conversationlist.biz.model.CLBigBuyerServiceInfo;

/**
 * Loads the big-buyer service of the buyer's project-style conversation list for its title, and
 * hands the result to the callback that the title set.
 */
public class CLMessageBoxForProject {

    public interface BigBuyerServiceInfoCallback {
        void onError(Exception e);

        /**
         * @param result the service, or null when the account is offered none
         */
        void onSuccess(@Nullable CLBigBuyerServiceInfo result);
    }

    private static final class Holder {
        private static final CLMessageBoxForProject INSTANCE = new CLMessageBoxForProject();
    }

    @Nullable
    private BigBuyerServiceInfoCallback mBigBuyerServiceInfoCallback;

    public static CLMessageBoxForProject getInstance() {
        return Holder.INSTANCE;
    }

    private CLMessageBoxForProject() {
    }

    /**
     * One callback at a time: a later title replaces the earlier one's.
     */
    public void setBigBuyerServiceInfoCallback(@Nullable BigBuyerServiceInfoCallback callback) {
        mBigBuyerServiceInfoCallback = callback;
    }

    public void requestBigBuyerServiceInfo(final String aliId) {
        Async.on(() -> BizConversationList.getInstance().fetchBigBuyerServiceInfo(aliId))
                .success(result -> {
                    BigBuyerServiceInfoCallback callback = mBigBuyerServiceInfoCallback;
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                })
                .error(e -> {
                    BigBuyerServiceInfoCallback callback = mBigBuyerServiceInfoCallback;
                    if (callback != null) {
                        callback.onError(e);
                    }
                })
                .fireNetworkAsync();
    }
}
