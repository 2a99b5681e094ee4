/*
 * Collects the inputs of a chat page's initialisation once and carries what the steps find. The
 * constructor fixes every input, resolves the own account id and reads the opening URI from the
 * page's intent. It then builds a single TmByPassTrackUtils from a ChatCoreParam of those values.
 * The track source, the conversation and the reception message start null and are filled later
 * through their setters.
 */
package com.alibaba.hermes.cor;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.track.base.model.TrackFrom;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.hermes.im.official.pojo.ReceptionMsg;
import com.alibaba.hermes.im.presenter.TmByPassTrackUtils;

/**
 * The state that the chat page's init chain works on: the page, the target (whose ids the chain
 * may fill in or replace), where the chat was opened from, and what the chain found (the
 * conversation and a platform reception message).
 */
public class ChattingInitModel {

    private final Activity mContext;
    private final ImTarget mTarget;
    private final String mProductId;
    private final String mCompanyId;
    private final boolean mForceByPass;
    private final String mTradeId;
    private final String mTmPaasShopAliId;
    private final String mFromPage;
    @Nullable
    private final String mFromBizType;
    private final String mSelfAliId;
    @Nullable
    private final Uri mSchema;
    /**
     * Built once in the constructor; no setter replaces it.
     */
    private final TmByPassTrackUtils mTmByPassTrackUtils;

    /**
     * These three start null and are filled only through their setters, so a getter called before
     * then returns null.
     */
    private TrackFrom mTrackFrom;
    private ImConversation mConversation;
    private ReceptionMsg mReceptionMsg;

    /**
     * Set while an action of the chain has been judged blocking, cleared when the chain ends.
     */
    public boolean isChainBlocking;

    public ChattingInitModel(Activity context, ImTarget target, String productId, String companyId,
                             boolean isForceByPass, String tradeId, String tmPaasShopAliId,
                             String fromPage, @Nullable String fromBizType) {
        mContext = context;
        // A null target becomes an empty ImTarget, so mTarget is never null and the calls made on
        // it below and in resolveSelfAliId cannot fail on a null target.
        mTarget = target != null ? target : new ImTarget();
        mProductId = productId;
        mCompanyId = companyId;
        mForceByPass = isForceByPass;
        mTradeId = tradeId;
        mTmPaasShopAliId = tmPaasShopAliId;
        mFromPage = fromPage;
        mFromBizType = fromBizType;
        // This must run after mTarget is assigned, since the resolution reads the target's own
        // login id.
        mSelfAliId = resolveSelfAliId(mTarget);
        // A null context or an intent with no data leaves mSchema null; the schema then reaches
        // ChatCoreParam as null rather than as its string.
        Intent intent = context != null ? context.getIntent() : null;
        mSchema = intent != null ? intent.getData() : null;
        // The param takes the target's ids as they are at this moment. A later change to those ids
        // through getTarget changes the model's target but is not passed on to the track helper.
        ChatCoreParam param = new ChatCoreParam.Builder()
                .selfAliId(mSelfAliId)
                .selfLoginId(mTarget.getSelfLoginId())
                .targetAliId(mTarget.aliId)
                .targetLoginId(mTarget.loginId)
                .chatToken(mTarget.chatToken)
                .conversationId(mTarget.conversationId)
                .fromPage(fromPage)
                .fromBizType(fromBizType)
                .productId(productId)
                .companyId(companyId)
                .schema(mSchema != null ? mSchema.toString() : null)
                .tmPaasShopAliId(tmPaasShopAliId)
                .build();
        mTmByPassTrackUtils = new TmByPassTrackUtils(param);
    }

    /**
     * The self id of the account the target names, else the current account's.
     */
    private static String resolveSelfAliId(ImTarget target) {
        // Example: a login id that the member service maps to no id, or an empty login id, both
        // end in the current account's id. An empty login id skips the lookup altogether.
        String selfLoginId = target.getSelfLoginId();
        String aliId = null;
        if (!TextUtils.isEmpty(selfLoginId)) {
            aliId = MemberInterface.getInstance().getAliIdByLoginId(selfLoginId);
        }
        // This covers both an empty login id and a lookup that found nothing.
        if (TextUtils.isEmpty(aliId)) {
            aliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        return aliId;
    }

    public Activity getContext() {
        return mContext;
    }

    public ImTarget getTarget() {
        return mTarget;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getCompanyId() {
        return mCompanyId;
    }

    public boolean isForceByPass() {
        return mForceByPass;
    }

    public String getTradeId() {
        return mTradeId;
    }

    public String getTmPaasShopAliId() {
        return mTmPaasShopAliId;
    }

    public String getFromPage() {
        return mFromPage;
    }

    @Nullable
    public String getFromBizType() {
        return mFromBizType;
    }

    public String getSelfAliId() {
        return mSelfAliId;
    }

    @Nullable
    public Uri getSchema() {
        return mSchema;
    }

    public TmByPassTrackUtils getTmByPassTrackUtils() {
        return mTmByPassTrackUtils;
    }

    public TrackFrom getTrackFrom() {
        return mTrackFrom;
    }

    public void setTrackFrom(TrackFrom trackFrom) {
        mTrackFrom = trackFrom;
    }

    public ImConversation getConversation() {
        return mConversation;
    }

    public void setConversation(ImConversation conversation) {
        mConversation = conversation;
    }

    public ReceptionMsg getReceptionMsg() {
        return mReceptionMsg;
    }

    public void setReceptionMsg(ReceptionMsg receptionMsg) {
        mReceptionMsg = receptionMsg;
    }
}
