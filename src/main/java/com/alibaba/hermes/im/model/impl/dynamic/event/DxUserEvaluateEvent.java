/*
 * Handles a user's like or dislike tap on an AI-generated summary card. onSend reads the action
 * type ("good" or "bad") from the first element of the event data and compares it with the
 * evaluation already stored on the message. It then clears the evaluation, sets LIKE, or opens a
 * feedback page for a dislike. Each stored change is reported in the background through
 * reportValue. reportValue uses the two getReport helpers, whose ids depend on whether the message
 * is a locally created summary or a server message. Each branch ends with a click tracking event.
 */
package com.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.ai.summary.AISummaryManager;
import com.alibaba.hermes.im.ai.summary.AISummaryUtils;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import android.alibaba.openatm.model.ImMessage;

import java.util.Optional;

/**
 * 用户对AI生成的摘要进行评价
 */
public class DxUserEvaluateEvent extends DxCardBusinessEventFactory.IDxCardBusinessEvent {


    /**
     * Resolves the message id sent with an evaluation. For a locally created summary message, the
     * server id is looked up in the per-user AISummaryManager by the local client id; otherwise
     * the message's own id is used. reportValue skips the evaluate call when this result is empty.
     */
    private String getReportMessageId(String selfAliId, ImMessage bizMessage) {
        if (AISummaryUtils.isLocalContentMsg(bizMessage)) {
            return AISummaryManager.getInstance(selfAliId).getRealMsgIdByLocalMsgClientId(bizMessage.getClientId());
        } else {
            return bizMessage.getId();
        }
    }

    /**
     * Uses the same local-versus-real split as getReportMessageId, but for the AI request id. A
     * local summary maps its client id to a request id through AISummaryManager; a real message
     * has the id read from it by AISummaryUtils.
     */
    private String getReportRequestId(String selfAliId, ImMessage bizMessage) {
        if (AISummaryUtils.isLocalContentMsg(bizMessage)) {
            return AISummaryManager.getInstance(selfAliId).getRequestIdByLocalMsgClientId(bizMessage.getClientId());
        } else {
            return AISummaryUtils.getRequestIdByRealMsg(bizMessage);
        }
    }

    /**
     * Sends the evaluation value, an EvaluateType name such as LIKE or NONE, to the server. Both
     * ids are resolved on the calling thread before the task is queued, so the background task
     * only works with fixed strings.
     */
    private void reportValue(String selfAliId, ImMessage bizMessage, @NonNull String value) {
        if (bizMessage == null) return;
        final String reportMessageId = this.getReportMessageId(selfAliId, bizMessage);
        final String reportRequestId = this.getReportRequestId(selfAliId, bizMessage);
        Async.on(() -> {
            // Each call is guarded by its own id. A message with only a request id still gets
            // feedbackAiAssistant, and one with only a message id still gets evaluateAiAssistant.
            if (!TextUtils.isEmpty(reportMessageId)) {
                BizChat.getInstance().evaluateAiAssistant(
                        reportMessageId,
                        value);
            }
            if (!TextUtils.isEmpty(reportRequestId)) {
                BizChat.getInstance().feedbackAiAssistant(
                        reportRequestId,
                        value);
            }
            // The Boolean result is not read by anything here; fireNetworkAsync only runs the
            // block off the calling thread.
            return Boolean.TRUE;
        }).fireNetworkAsync();
    }

    @Override
    public void onSend(@Nullable InputPluginViewHost host, ImMessage bizMessage, FbEventData freebockEvent, PresenterChat dataSource) {
        // The expected payload is a JSON object in data[0] holding "actionParams", whose "type"
        // field is "good" or "bad". Any other shape ends the handler with no state change, report
        // or tracking.
        Object[] data = freebockEvent.data;
        if (data == null || data.length == 0 || !(data[0] instanceof JSONObject)) return;
        JSONObject jsonObject = (JSONObject) data[0];
        JSONObject actionParams = jsonObject.getJSONObject("actionParams");
        // host supplies the presenter, user id and page info used below, so without it nothing can
        // be stored, refreshed or tracked.
        if (actionParams == null || host == null) return;
        final PresenterChat presenterChat = host.getPresenterChat();
        final String selfAliId = host.getSelfAliId();
        final PageTrackInfo pageInfo = host.getPageInfo();
        // actionParams is known to be non-null at this point, so this simply reads its "type"
        // field. A missing field gives null, which matches neither branch below.
        final String type = Optional.of(jsonObject.getJSONObject("actionParams"))
                .map(j -> j.getString("type"))
                .orElse(null);

        // Drops the cached card view for this message, so that the following refreshUI rebuilds
        // the card with the new evaluation state.
        PresenterBusinessCard.getInstance().removeFbBizCardViewCache(bizMessage.getCacheId());

        // Like acts as a toggle. When LIKE is already set, the tap clears it to NONE; from NONE or
        // HATE it sets LIKE.
        if (TextUtils.equals(type, "good")) {
            if (AISummaryUtils.getEvaluateType(bizMessage) == AISummaryUtils.EvaluateType.LIKE) {
                //取消
                AISummaryUtils.setEvaluateType(selfAliId, bizMessage, AISummaryUtils.EvaluateType.NONE);
                // Reporting "NONE" tells the server the earlier like was withdrawn.
                this.reportValue(selfAliId, bizMessage, AISummaryUtils.EvaluateType.NONE.name());
                presenterChat.refreshUI();
                // Each branch logs its own click event name with the target user and the request
                // id. The id is resolved again here rather than reused from reportValue.
                BusinessTrackInterface.getInstance().onClickEvent(
                        pageInfo,
                        "ai_dynamicCard_good_cancel_click",
                        new TrackMap("targetAliId", presenterChat.getTargetAliId())
                                .addMap("requestId", this.getReportRequestId(selfAliId, bizMessage))
                );

            } else {
                //打开或者切换
                AISummaryUtils.setEvaluateType(selfAliId, bizMessage, AISummaryUtils.EvaluateType.LIKE);
                this.reportValue(selfAliId, bizMessage, AISummaryUtils.EvaluateType.LIKE.name());
                // The thanks toast is shown only when a like is set, not when one is cancelled.
                ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), host.getContext().getString(R.string.ai_summary_feedback_thanks));
                presenterChat.refreshUI();
                BusinessTrackInterface.getInstance().onClickEvent(
                        pageInfo,
                        "ai_dynamicCard_good_click",
                        new TrackMap("targetAliId", presenterChat.getTargetAliId())
                                .addMap("requestId", this.getReportRequestId(selfAliId, bizMessage))
                );

            }
        } else if (TextUtils.equals(type, "bad")) {
            // Dislike toggles the same way for HATE: an existing HATE is cleared to NONE and
            // reported. Otherwise nothing is stored or reported here; a feedback page is opened
            // instead.
            if (AISummaryUtils.getEvaluateType(bizMessage) == AISummaryUtils.EvaluateType.HATE) {
                //取消
                AISummaryUtils.setEvaluateType(selfAliId, bizMessage, AISummaryUtils.EvaluateType.NONE);
                this.reportValue(selfAliId, bizMessage, AISummaryUtils.EvaluateType.NONE.name());
                presenterChat.refreshUI();
                BusinessTrackInterface.getInstance().onClickEvent(
                        pageInfo,
                        "ai_dynamicCard_bad_cancel_click",
                        new TrackMap("targetAliId", presenterChat.getTargetAliId())
                                .addMap("requestId", this.getReportRequestId(selfAliId, bizMessage))
                );

            } else {
                //打开或切换
                final String url = "enalibaba://aiFeedback?selfAliId=" + selfAliId +
                        "&targetAliId=" + presenterChat.getTargetAliId() +
                        "&scene=summary&requestId=" + this.getReportRequestId(selfAliId, bizMessage) +
                        "&messageId=" + this.getReportMessageId(selfAliId, bizMessage);
                // The feedback route receives both user ids, scene=summary, and the same request
                // and message ids that reportValue would use. It is opened with the application
                // context rather than the host's context.
                Router.getInstance().getRouteApi().jumpPage(SourcingBase.getInstance().getApplicationContext(), url);
                BusinessTrackInterface.getInstance().onClickEvent(
                        pageInfo,
                        "ai_dynamicCard_bad_click",
                        new TrackMap("targetAliId", presenterChat.getTargetAliId())
                                .addMap("requestId", this.getReportRequestId(selfAliId, bizMessage))
                );

            }
        }
    }
}
