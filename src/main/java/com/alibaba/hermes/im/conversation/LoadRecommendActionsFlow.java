/*
 * Preloads the recommended actions for a chat with one target account, trying an in-memory cache
 * first, then a database cache read off the calling thread, and only then the network. handle
 * checks the target id and starts the chain. Cache hits and stored network results report code 2
 * through callback. An empty target, an unverified email, a failed verification request or an
 * async error reports code 4. The network fetch runs only after the current account's email is
 * confirmed as verified.
 */
package com.alibaba.hermes.im.conversation;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.AppCacheSharedPreferences;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.presenter.http.BizMtopMsgApi;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.sdk.pojo.RecommendActions;
import com.alibaba.openatm.util.ImLog;

public class LoadRecommendActionsFlow extends AbstractConversationFlow {
    /**
     * Target account id for the lookup; handle rejects null or empty values before any cache is
     * touched.
     */
    private final String mTargetAliId;

    public LoadRecommendActionsFlow(String targetAliId) {
        mTargetAliId = targetAliId;
    }

    private void preLoadRecommendActions() {
        // Read once and captured by every lambda and listener below, so each cache key and request
        // in this run uses the same account id.
        final String accountAlid = MemberInterface.getInstance().getCurrentAccountAlid();

        RecommendActions memoryData = ConversationRelationManager.getInstance().getRecommendActionsFromMemory(accountAlid, mTargetAliId);
        // The comparison is strict, so an entry whose expiredTime equals the current time counts
        // as expired and falls through to the database lookup.
        if (memoryData != null && memoryData.expiredTime > System.currentTimeMillis()) {
            if (ImLog.debug()) {
                ImLog.d("PreLoadFlow", "LoadRecommendActionsFlow has Mem Cache, ignore.");
            }
            callback(2);
            return;
        }

        // Runs on the database queue through fireDbAsync. A hit returns dbData and a miss returns
        // null, so the success handler can tell the two apart by a null check.
        Async.on(() -> {
            RecommendActions dbData = ConversationRelationManager.getInstance().getRecommendActionsFromDb(accountAlid, mTargetAliId);
            if (dbData != null && dbData.expiredTime > System.currentTimeMillis()) {
                // Copies the database hit into memory so the next call stops at the memory check
                // without a database read.
                ConversationRelationManager.getInstance().saveRecommendActionsToMemory(accountAlid, mTargetAliId, dbData);
                if (ImLog.debug()) {
                    ImLog.d("PreLoadFlow", "LoadRecommendActionsFlow Async has DB Cache, ignore.");
                }
                return dbData;
            }
            return null;
        }).success(result -> {
            if (result != null) {
                callback(2);
                return;
            }
            if (ImLog.debug()) {
                ImLog.d("PreLoadFlow", "LoadRecommendActionsFlow begin with AsyncTask");
            }
            // Only reached on a database miss. The recommendation request waits until this
            // verification call returns.
            BizChat.getInstance().getEmailVerifyStatus(null, accountAlid, new BizMtopMsgApi.HttpResultListener<Boolean>() {
                @Override
                public void success(Boolean buyerEmailVerified) {
                    // For account id "123" the key is "123_email_verified". The flag is written
                    // only when verification is true.
                    String cacheKey = accountAlid + "_email_verified";
                    // A null or false answer is handled like an unverified email: it reports code
                    // 4 and writes nothing to shared preferences.
                    if (buyerEmailVerified != null && buyerEmailVerified) {
                        AppCacheSharedPreferences.putCacheBoolean(SourcingBase.getInstance().getApplicationContext(), cacheKey, true);
                        Async.on(() -> BizChat.getInstance().getChatRecommendAction(accountAlid,
                                mTargetAliId, "preLoadConversationRelation", null
                                )
                        ).success(apiResult -> {
                            // An entry is saved even when the response is null or has an empty
                            // action list; in that case data keeps its default value.
                            RecommendActions recommendActions = new RecommendActions();
                            if (apiResult != null && apiResult.actionList != null && !apiResult.actionList.isEmpty()) {
                                recommendActions.data = apiResult.actionList;
                            }
                            ConversationRelationManager.getInstance().saveRecommendActions(accountAlid, mTargetAliId, recommendActions);
                            callback(2);
                        }).error( error -> {
                            callback(4);
                        }).fireNetworkAsync();
                    } else {
                        callback(4);
                    }
                }

                @Override
                public void error(String errorCode, String errorMsg) {
                    callback(4);
                }
            });
        }).error( error -> {
            callback(4);
        }).fireDbAsync();
    }

    @Override
    public void handle(IConversationHandleCallback handleCallback) {
        super.handle(handleCallback);
        // An empty target id stops the flow with code 4 before any cache or network work.
        if (TextUtils.isEmpty(mTargetAliId)) {
            callback(4);
            return;
        }

        preLoadRecommendActions();
    }
}
