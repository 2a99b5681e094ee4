/*
 * Renders one chat row that holds an AI-generated summary card, with copy, like and dislike
 * controls under it. bindToView handles a message on one of three paths. A real content message is
 * drawn from the card parse cache, or parsed on demand. A message whose local extension already
 * holds a serialized card response is re-rendered from that JSON. Any other message starts or
 * reuses a streaming load and saves the first content result into the message's local extension,
 * which moves later binds onto the second path. The click listeners are built once in the
 * constructor and attached on each bind. Evaluation state is kept on the message, reported in the
 * background and redrawn by displayEvaluate after a UI refresh.
 */
package com.alibaba.hermes.im.model.impl;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.pojo.AiCardParams;
import com.alibaba.ai.base.pojo.AiCardResponse;
import com.alibaba.ai.base.pojo.AiCardTemplate;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.ui.card.AiCardViewManager;
import com.alibaba.ai.ui.card.status.AiCardDataStatus;
import com.alibaba.ai.ui.card.view.AiCardViewV2;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.ai.summary.AISummaryManager;
import com.alibaba.hermes.im.ai.summary.AISummaryUtils;
import com.alibaba.hermes.im.model.impl.dynamic.event.DxCardBusinessEventFactory;
import com.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardTraceUtil;
import com.alibaba.hermes.im.model.impl.inquiry.AbsIcbuChattingItem;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.card.CardParseManager;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FetchCardParams;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.alibaba.intl.android.i18n.base.LanguageInterface;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat item for a summary card. It needs a presenter and a view tagged with
 * AISummaryChattingType.ViewHolder. Most behaviour returns early when the presenter or the message
 * is null.
 */
public class AISummaryChattingItem extends AbsIcbuChattingItem {

    private static final String TAG = "AISummaryChattingItem";

    /**
     * Records, per message client ID, that the card reached skeleton or content display. A rebind
     * of the same row can then show the view at once instead of waiting for the next load status.
     * The map belongs to this item instance only.
     */
    private Map<String, Boolean> displayMap = new HashMap<>();
    private final View.OnClickListener mOnCopyClickListener;
    private final View.OnClickListener mOnGoodClickListener;
    private final View.OnClickListener mOnBadClickListener;
    private final AiCardViewV2.OnCardClickListener mOnCardClickListener;

    /**
     * Pixel height of a 125dp preview, computed as device density times 125: a density of 3.0
     * gives 375. It is used only as the starting height of the retry image's layout params, and
     * createRetryView then replaces that height with WRAP_CONTENT.
     */
    private final int mPreviewHeight;


    public AISummaryChattingItem(
            Context context,
            ImMessage data, int index,
            PresenterChat presenter,
            PageTrackInfo pageTrackInfo) {
        super(context, data, index, presenter, pageTrackInfo);

        // Copies the card's copyTextAction content to the system clipboard and shows a toast when
        // that content is non-empty. The tap is tracked whenever the presenter exists, even if
        // there was nothing to copy.
        mOnCopyClickListener = v -> {
            if (mPresenterChat == null) {
                return;
            }
            String needCopyContent = getCardCopyContent();
            if(!TextUtils.isEmpty(needCopyContent)) {
                //copy
                ClipboardManager cm = (ClipboardManager) SourcingBase.getInstance().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("AlibabaCopyText", needCopyContent);
                cm.setPrimaryClip(clipData);
                ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), SourcingBase.getInstance().getApplicationContext().getString(R.string.ai_summary_copy_success));
            }

            // Card type 9409 matches the type requested for streamed summary cards further down.
            // The request ID comes from getReportRequestId, so local content messages report the
            // mapped request ID.
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ai_dynamicCard_click", new TrackMap("eventName", "copyText")
                    .addMap("cardType", "9409")
                    .addMap("requestId", getReportRequestId())
                    .addMap("targetAliId", mPresenterChat.getTargetAliId()));

        };

        // Toggles the like state. A tap on an already-liked card clears the evaluation to NONE.
        // Any other state, including HATE, becomes LIKE. Each change is stored on the message,
        // reported over the network, and followed by refreshUI so the icons are redrawn through
        // displayEvaluate.
        mOnGoodClickListener = v -> {
            if (mPresenterChat == null) {
                return;
            }
            AISummaryUtils.EvaluateType appraise = AISummaryUtils.getEvaluateType(getData());
            if (appraise == AISummaryUtils.EvaluateType.LIKE) {
                AISummaryUtils.setEvaluateType(mSelfAliId, getData(), AISummaryUtils.EvaluateType.NONE);
                reportValue(AISummaryUtils.EvaluateType.NONE.name());
                mPresenterChat.refreshUI();

                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ai_dynamicCard_good_cancel_click", new TrackMap("targetAliId", mPresenterChat.getTargetAliId())
                        .addMap("requestId", getReportRequestId()));
            } else {
                AISummaryUtils.setEvaluateType(mSelfAliId,  getData(), AISummaryUtils.EvaluateType.LIKE);
                reportValue(AISummaryUtils.EvaluateType.LIKE.name());
                // The thank-you toast appears only when a like is set, not when it is cleared.
                ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), getContext().getString(R.string.ai_summary_feedback_thanks));
                mPresenterChat.refreshUI();

                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ai_dynamicCard_good_click", new TrackMap("targetAliId", mPresenterChat.getTargetAliId())
                        .addMap("requestId", getReportRequestId()));
            }
        };

        // A tap while the state is HATE clears it to NONE and reports that. From any other state
        // this listener does not change the stored evaluation. It opens the feedback page with the
        // self, target, request and message IDs instead.
        mOnBadClickListener = v -> {
            if (mPresenterChat == null) {
                return;
            }
            AISummaryUtils.EvaluateType appraise = AISummaryUtils.getEvaluateType(getData());
            if (appraise == AISummaryUtils.EvaluateType.HATE) {
                AISummaryUtils.setEvaluateType(mSelfAliId, getData(), AISummaryUtils.EvaluateType.NONE);
                reportValue(AISummaryUtils.EvaluateType.NONE.name());
                mPresenterChat.refreshUI();

                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ai_dynamicCard_bad_cancel_click", new TrackMap("targetAliId", mPresenterChat.getTargetAliId())
                        .addMap("requestId", getReportRequestId()));
            } else {
                // 跳转反馈页面
                String url = "enalibaba://aiFeedback?selfAliId=" + mSelfAliId + "&targetAliId=" + mPresenterChat.getTargetAliId() + "&scene=summary&requestId=" + getReportRequestId()+"&messageId="+getReportMessageId();
                Router.getInstance().getRouteApi().jumpPage(SourcingBase.getInstance().getApplicationContext(), url);

                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "ai_dynamicCard_bad_click", new TrackMap("targetAliId", mPresenterChat.getTargetAliId())
                        .addMap("requestId", getReportRequestId()));
            }
        };

        // Handles taps inside the rendered card. The message is marked read first. Then either a
        // registered business click service takes the event, or the default path picks an event
        // handler from the first data block and sends a click trace.
        mOnCardClickListener = new AiCardViewV2.OnCardClickListener() {

            @Override
            public void onCardClick(FbEventData event, AiCardViewV2 view) {
                String actionName = null;
                String actionType = null;


                ImMessage imMessage = mMessage;

                if (imMessage != null) {
                    // Marking read comes before the business-service branch, so it happens on
                    // every card tap that has a message.
                    ImEngine.withAliId(mSelfAliId).getImMessageService().markMessageRead(mPresenterChat.getConversationId(), imMessage, null);
                }

                //如果业务方事件回调不为空，则分发事件。
                if (ImBizProvider.getInstance().getDynamicCardClickService() != null) {
                    //业务方自己的事件分发
                    int businessCardType = BusinessCardUtil.getBusinessCardType(imMessage);
                    ImBizProvider.getInstance().getDynamicCardClickService().onCardClick(view.getContext(), event, businessCardType, imMessage, mPresenterChat);
                    return;
                }

                // Only the first element of event.data is examined, and only if it is a
                // JSONObject. Its actionName and its actionParams.type choose the handler. Either
                // value stays null when absent, and both are passed to the factory as they are.
                if (event != null && event.data != null && event.data.length > 0 && event.data[0] instanceof JSONObject) {
                    JSONObject firstBlockData = (JSONObject) event.data[0];
                    actionName = firstBlockData.getString("actionName");
                    JSONObject params = firstBlockData.getJSONObject("actionParams");
                    if (params != null) {
                        actionType = params.getString("type");
                    }
                }

                if (event != null) {
                    try {
                        //action
                        DynamicCardTraceUtil.traceClick(event, imMessage, mPageTrackInfo, getCardTrackScene());

                        // The factory result is used directly; any exception from creating or
                        // sending the event is caught below.
                        DxCardBusinessEventFactory.IDxCardBusinessEvent dxCardBusinessEvent = DxCardBusinessEventFactory.createInstance(actionName, actionType);
                        dxCardBusinessEvent.send(mInputViewAction, imMessage, event, mPresenterChat);

                        String requestId = null;
                        // The request ID comes first from the live load helper's AiParams for this
                        // client ID. The lookup is made twice, once for the null check and once to
                        // read the value. If no helper exists or it has no request ID, the ID is
                        // read from the real message.
                        AiParams aiParams = AiCardViewManager.getInstance().getLoadHelper(getData().getClientId()) == null ? null
                                : AiCardViewManager.getInstance().getLoadHelper(getData().getClientId()).getAiParams();
                        if (aiParams != null) {
                            requestId = aiParams.getRequestId();
                        }

                        if (requestId == null) {
                            requestId = AISummaryUtils.getRequestIdByRealMsg(getData());
                        }

                        // action点击埋点
                        TrackMap trackMap = new TrackMap("eventName", event.traceInfoName).addMap("requestId", requestId)
                                .addMap("targetAliId", mPresenterChat.getTargetAliId());
                        // Each business trace parameter is added to the monitor event as a string,
                        // alongside the event name, the request ID and the target.
                        Map<String, String> param = event.traceInfoParam;
                        // 打上事件的业务参数
                        if (param != null) {
                            for (Map.Entry<String, String> entry : param.entrySet()) {
                                trackMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                            }
                        }
                        MonitorTrackInterface.getInstance().sendCustomEvent("ai_dynamicCard_click", trackMap);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Long presses on the card have no effect.
            @Override
            public void onCardLongClick(FbEventData data, AiCardViewV2 view) {

            }
        };


        // The context is cast to Activity here, so this item must be built with an Activity
        // context or construction throws ClassCastException.
        mPreviewHeight = (int) (ScreenSizeUtil.getDeivceDensity((Activity) context) * 125f);

        // Registers a callback with the shared card parse manager. The callback captures this
        // constructor's message argument. On a successful parse of a real content message, it
        // marks that message as displayed successfully. The Boolean may be null, so null counts as
        // failure.
        CardParseManager.getInstance().setParseCompleteBeforeRefreshListener((success)->{
            if(AISummaryUtils.isRealContentMsg(data)){
                if(success!=null && success){
                    AISummaryUtils.markContentMsgDisplaySuccess(data);
                }
            }
        });
    }


    /**
     * Resets the row to hidden, attaches all listeners, then chooses the rendering path. Each path
     * makes the row visible only once it has something to draw. Evaluation icons are refreshed at
     * the end of both the real-message path and the other paths.
     */
    @Override
    public void bindToView(View v) {
        super.bindToView(v);

        if (getData() == null || mPresenterChat == null) {
            return;
        }

        // The view's tag must be the summary ViewHolder. Hiding the row first keeps a recycled row
        // from briefly showing stale content while the new data loads.
        AISummaryChattingType.ViewHolder holder = (AISummaryChattingType.ViewHolder) v.getTag();
        v.setVisibility(View.GONE);
        holder.summary.setOnCardClickListener(mOnCardClickListener);
        holder.copy.setOnClickListener(mOnCopyClickListener);
        holder.good.setOnClickListener(mOnGoodClickListener);
        holder.bad.setOnClickListener(mOnBadClickListener);

        if(AISummaryUtils.isRealContentMsg(getData())){//真实消息
            String clientId = getData().getClientId();

            // A cached parse error for this client ID shows a tappable retry image in place of the
            // card. The method then returns without drawing evaluation icons.
            if (CardParseManager.getInstance().isCardCacheError(clientId)) {//请求出错了
                v.setVisibility(View.VISIBLE);
                showErrorRetry(holder.summary);
                return;
            }
            // Cache hit: the parsed card is marked displayed, and a rendered block view is reused
            // from the presenter's per-client-ID cache, or generated and stored there.
            FbBizCard bizCard = CardParseManager.getInstance().readFromCache(clientId);
            if(bizCard!=null) {
                AISummaryUtils.markContentMsgDisplaySuccess(getData());

                PresenterBusinessCard bizCardPresenter = PresenterBusinessCard.getInstance();
                FreeBlockView blockView = bizCardPresenter.getFbBizCardViewCache(clientId);
                if (blockView == null) {
                    // The response is built from the cached card's data. The template URL, binary
                    // and name are constants held in this code, and only the template version is
                    // copied from the parsed card.
                    AiCardResponse aiCardResponse = new AiCardResponse();
                    aiCardResponse.data = bizCard.data;
                    AiCardTemplate template = new AiCardTemplate();
                    template.templateUrl = "UEsDBBQACAgIAEJySVcAAAAAAAAAAAAAAAAHAAAAbWFpbi5keN1YeVAUVxr/ZhgYREVExRhNONRd1wNmBFEiaiM4glG82CAmBhumAy3MDDvT4rGlRkyJCqistZpETVJbSaxkTaLGQmLikcN11XIT4hFKswZjiajRNaJWSYTZ7/XM6349MIpJ7T/7Spnud3zH7ztfp0zNSJsTADrob12cm1/IS7m8mOtaaLPxziW5TtFVlMuXlMAAACgH6GHG/7X4jIP8BsQBhF8FCJwB8MRYnMT3Xzkq657N+6X/+rAAPRIIT/5P1cgjbhx6ePWp6pYp84N24bQO16IT3r+6rNcEXGrTGxRecXterj5b/vN8cqTh2tFMCKZL3NaxX7YcOfkteQ8JXDYJYFbD0Q3H63Mut+OkoQ3b+sYntW6p3ofndMj4+Ir0sk8uvnVwxuo+L3Bb62YReqn1fJlKzwjc3CkDDmel5bs5E1nGwTVP/vOWfjW3e6kzh2LMusboiHJ15nz26GXDhlXspzO+CPiVi3DoWJs2H6RYbcipBRcsN2/1/bTcCAbR2s+aPGX0ugm3yAKOYNP3c4YPjtw//qJl6PAfy5Y8BRy1CJcg70C9FC2i6AyVku7RQ2ptwvxNw0OqcIdBD6EROb0f/P35jz37dXDu6rmzr53fnB4MuhTDzrL0hLoMeYlYztgsVRSdT3ZvPdHc90cIm/7WO8n33YEn3fHx8R2xnrcrf2l17t8KGQCjl75y+O2mgUiLOI3qUD7A6FRHwV3BlzbvzMFfyL3QtB5DgmLbBcLq/71sa/KZ9Fj39fvXgTu/aPs/bRVnenPUzbjhdSfevtCz50UujJzHwbUcOL0q7pWzNnXm4EDbyrJJ4TnqqextuzOv/mxrpXseJqre14YUwEAfAFW4YtZGAqeAM9Qj2MN4dAAHiaiW2sJLGAQ6FZFAxteHeOi293UNJ4xk6iFIEc3AxBchQLEOYbC+0+hmsPay6cgBFPSjvJtU9JUZBX2Fzv8YfdlZfyP6RFZpY18noq8gxHqjH4T+r/EIrK/pRrxRASSoM87IuI03OXfaPXXECn17r17R/OTCIDbYfh+mOj3ZIw+OpnM68YgQbBcYNKdAzp7Mpt1nV9tICH4+dN8PHeeq5bHlZ1j3MACnuLo3NDuvqZ9Cl5mQcEMNURbvxyh0nZaCAEfTgQEMMDji+8HvxoROaPAg+lh0aJI0snZDOmqS1Iap6hv+Kkg7e11LfwNunB5fQ6TrIIGS6ZIFpS2sjYIeVyumlBr1cCo7q2m6EHMPKeMbm0g7sB/xHvfyvxwEpeJi0VcwvUXEw+EPj04UDT0wCOj1sOGzLZuzz80kZR+DVPFmfJXrKxGn+srJv2JU9TTb4xdcIeyzWj98hg1prC+P7pw67wh+YPkoY2CD6mqYVzfuOVM2eNWDNe6bN28ydQglZurQICIwDk6pH6F3v9jwwpB7TOB59zxcQsao2B89woyEY4+KluMa2Lrfbpum9HLoVO16ORVFRWqlc1NmaF3mRhImABqpsVKznRtjUNomEoNW7it1oPN3HG26x/Kuh8aXHiIa1369+g9cJJGTEQZfle5tyI3mBrlARP1UVVQXVz4ogPGmMKKhj46+LDvu9tPLP7gFL8un8c+40Lur9vZ4MJ5o3zr2H11UP8IErPiu0hspvuKNB1+MqQ2QWhtSL5m7DjKGtUgYTv6bV1yifTymyfa2pye5TNxJBke50BmNbVk4qW3JKdenz93WeN2L35m66RjWyoVh+Hu7+tz/vOBrZOTtuLlkQgGHyto7o70e+AnQnbU78HpAhlIQ2OLjtSWDtzd9/4Zij7Iy3DAuqSrE0PjG3j99bjiPiGBC4P3XvnMCHK4++EPluoaZWuv6UGecu90dlgASo8waeXG2xEvCvPpxl8N3x8yHYMkx0SFJDltU1fWViY2TR4FxoCXFMtqSElX1U3maNK2GTKRaEsnEpRlfnr87mEyYLSMtlqiqxsutNRPGkYkxuMdCuxAIdhUJxYLksCMkwYYdB5aBocBhF54tET9cVZW4EIylokvMKxZWrZ00tbl04r+gi2j3Tik3yZxCSSpxPRMXV7Aoli8W86322HyHLU60FQiLJScfJ5rjpptTM03mWTOzXBNTzZOnZCzMFvlpkik3OjrRREeiyTxi5AikNCLRhP9iS+wFWE3q86ceMkKgJErFgnJ57D69RLDP5u2uERMdxVYi+u+4bSi6mO+wO23pn1Vmz7FDV5vgcvEFQhqimPHigDsrjt1bAkankO9wWl0p7y41TA1frgcjHpEEu5T6Xo+2m2uyMiHcKRTjCatFLBZSPWsH6nPruvcoioQQh1QoOMmKC5niCNgMOvx8Ij9uAp2p7OPsQ4tPuVshxCZYRV7eeSxt5RNBiy6dggiHUywQ7dOUlamCvUAq9B5/E3QJO/IGdNv5UY0bupWKwqJpDqeQhRB+9YlpfOnGyfshlM6m5Euiw34lbVSazfB6CHRXxXreNO9S6Yo1Zb1iv4J+mulYXj40qRSVbQq937vXnfBK3y15YkGGDSH7o7P4Dm+8oHPcy0OpFZ2ReOxLqHwmbxPa1kSsaC4YNhu6ModSs4r2Xis0VkBXhpmSQFKon7jyTWbWU4peiksfxZut/Kh4U1Ji0qiEhDECz5usCeak0UlWYUwezydNIf6Qdvik1FTb5xwYRddzolVwwJMEPfkTUASWKmydvnn6g+Wgp2Gk05EAlT8eTQTdjO17DduP9d8HATSqdBBAw0l+9ASS/OgJIfnREzwYnjjkz0Ojkdeg2bnHYyM1XGlU4c4A3CrHEz7SYPIQkD9DaI5RL/cIK9/LfdY9/u05L98co9HXvugyYsygORdZtanvk1SCQ75UaUjROPCsy7cMzToNC48o8v1Es85oiPTlG4QfLGg8IScVAAYWWUC5hdYwUI8Rw8kt7hUfsAG6pWJfEtWr+UTP108eZfWngYpMSY7HEbAZn2VeTx/p2gidPbWJnOqIAw1whgPuxc2ptYm8+5fTf2LFoZHPbH6TbNYrHiGL6fET2VNJDw0aQGhKwGM4SEsN0RCEj8FzuVvfstxomkAOBDq5D/ZjHAYn/8YhjSn4IUBTD0rln4DcyPoRliYpr7Byq6nRm6Yoj95y96dZp/nJo6zcrGnWGUMhWHKb50cXFgyCK6mCrFoy8KRfIobJuJb3TsM364tATxOgR0DSPmkNo+6kWdGrq9z/aGRRt9IE5xdXYlm539AQQLG9iY8JUP+GeVi+BB39KK6cR+qg1H9yHfaChL/6/wJQSwcIeW77A3wJAABqGAAAUEsBAhQAFAAICAgAQnJJV3lu+wN8CQAAahgAAAcAAAAAAAAAAAAAAAAAAAAAAG1haW4uZHhQSwUGAAAAAAEAAQA1AAAAsQkAAAAA";
                    template.templateBin = "UEsDBBQACAgIAEJySVcAAAAAAAAAAAAAAAAHAAAAbWFpbi5keN1YeVAUVxr/ZhgYREVExRhNONRd1wNmBFEiaiM4glG82CAmBhumAy3MDDvT4rGlRkyJCqistZpETVJbSaxkTaLGQmLikcN11XIT4hFKswZjiajRNaJWSYTZ7/XM6349MIpJ7T/7Spnud3zH7ztfp0zNSJsTADrob12cm1/IS7m8mOtaaLPxziW5TtFVlMuXlMAAACgH6GHG/7X4jIP8BsQBhF8FCJwB8MRYnMT3Xzkq657N+6X/+rAAPRIIT/5P1cgjbhx6ePWp6pYp84N24bQO16IT3r+6rNcEXGrTGxRecXterj5b/vN8cqTh2tFMCKZL3NaxX7YcOfkteQ8JXDYJYFbD0Q3H63Mut+OkoQ3b+sYntW6p3ofndMj4+Ir0sk8uvnVwxuo+L3Bb62YReqn1fJlKzwjc3CkDDmel5bs5E1nGwTVP/vOWfjW3e6kzh2LMusboiHJ15nz26GXDhlXspzO+CPiVi3DoWJs2H6RYbcipBRcsN2/1/bTcCAbR2s+aPGX0ugm3yAKOYNP3c4YPjtw//qJl6PAfy5Y8BRy1CJcg70C9FC2i6AyVku7RQ2ptwvxNw0OqcIdBD6EROb0f/P35jz37dXDu6rmzr53fnB4MuhTDzrL0hLoMeYlYztgsVRSdT3ZvPdHc90cIm/7WO8n33YEn3fHx8R2xnrcrf2l17t8KGQCjl75y+O2mgUiLOI3qUD7A6FRHwV3BlzbvzMFfyL3QtB5DgmLbBcLq/71sa/KZ9Fj39fvXgTu/aPs/bRVnenPUzbjhdSfevtCz50UujJzHwbUcOL0q7pWzNnXm4EDbyrJJ4TnqqextuzOv/mxrpXseJqre14YUwEAfAFW4YtZGAqeAM9Qj2MN4dAAHiaiW2sJLGAQ6FZFAxteHeOi293UNJ4xk6iFIEc3AxBchQLEOYbC+0+hmsPay6cgBFPSjvJtU9JUZBX2Fzv8YfdlZfyP6RFZpY18noq8gxHqjH4T+r/EIrK/pRrxRASSoM87IuI03OXfaPXXECn17r17R/OTCIDbYfh+mOj3ZIw+OpnM68YgQbBcYNKdAzp7Mpt1nV9tICH4+dN8PHeeq5bHlZ1j3MACnuLo3NDuvqZ9Cl5mQcEMNURbvxyh0nZaCAEfTgQEMMDji+8HvxoROaPAg+lh0aJI0snZDOmqS1Iap6hv+Kkg7e11LfwNunB5fQ6TrIIGS6ZIFpS2sjYIeVyumlBr1cCo7q2m6EHMPKeMbm0g7sB/xHvfyvxwEpeJi0VcwvUXEw+EPj04UDT0wCOj1sOGzLZuzz80kZR+DVPFmfJXrKxGn+srJv2JU9TTb4xdcIeyzWj98hg1prC+P7pw67wh+YPkoY2CD6mqYVzfuOVM2eNWDNe6bN28ydQglZurQICIwDk6pH6F3v9jwwpB7TOB59zxcQsao2B89woyEY4+KluMa2Lrfbpum9HLoVO16ORVFRWqlc1NmaF3mRhImABqpsVKznRtjUNomEoNW7it1oPN3HG26x/Kuh8aXHiIa1369+g9cJJGTEQZfle5tyI3mBrlARP1UVVQXVz4ogPGmMKKhj46+LDvu9tPLP7gFL8un8c+40Lur9vZ4MJ5o3zr2H11UP8IErPiu0hspvuKNB1+MqQ2QWhtSL5m7DjKGtUgYTv6bV1yifTymyfa2pye5TNxJBke50BmNbVk4qW3JKdenz93WeN2L35m66RjWyoVh+Hu7+tz/vOBrZOTtuLlkQgGHyto7o70e+AnQnbU78HpAhlIQ2OLjtSWDtzd9/4Zij7Iy3DAuqSrE0PjG3j99bjiPiGBC4P3XvnMCHK4++EPluoaZWuv6UGecu90dlgASo8waeXG2xEvCvPpxl8N3x8yHYMkx0SFJDltU1fWViY2TR4FxoCXFMtqSElX1U3maNK2GTKRaEsnEpRlfnr87mEyYLSMtlqiqxsutNRPGkYkxuMdCuxAIdhUJxYLksCMkwYYdB5aBocBhF54tET9cVZW4EIylokvMKxZWrZ00tbl04r+gi2j3Tik3yZxCSSpxPRMXV7Aoli8W86322HyHLU60FQiLJScfJ5rjpptTM03mWTOzXBNTzZOnZCzMFvlpkik3OjrRREeiyTxi5AikNCLRhP9iS+wFWE3q86ceMkKgJErFgnJ57D69RLDP5u2uERMdxVYi+u+4bSi6mO+wO23pn1Vmz7FDV5vgcvEFQhqimPHigDsrjt1bAkankO9wWl0p7y41TA1frgcjHpEEu5T6Xo+2m2uyMiHcKRTjCatFLBZSPWsH6nPruvcoioQQh1QoOMmKC5niCNgMOvx8Ij9uAp2p7OPsQ4tPuVshxCZYRV7eeSxt5RNBiy6dggiHUywQ7dOUlamCvUAq9B5/E3QJO/IGdNv5UY0bupWKwqJpDqeQhRB+9YlpfOnGyfshlM6m5Euiw34lbVSazfB6CHRXxXreNO9S6Yo1Zb1iv4J+mulYXj40qRSVbQq937vXnfBK3y15YkGGDSH7o7P4Dm+8oHPcy0OpFZ2ReOxLqHwmbxPa1kSsaC4YNhu6ModSs4r2Xis0VkBXhpmSQFKon7jyTWbWU4peiksfxZut/Kh4U1Ji0qiEhDECz5usCeak0UlWYUwezydNIf6Qdvik1FTb5xwYRddzolVwwJMEPfkTUASWKmydvnn6g+Wgp2Gk05EAlT8eTQTdjO17DduP9d8HATSqdBBAw0l+9ASS/OgJIfnREzwYnjjkz0Ojkdeg2bnHYyM1XGlU4c4A3CrHEz7SYPIQkD9DaI5RL/cIK9/LfdY9/u05L98co9HXvugyYsygORdZtanvk1SCQ75UaUjROPCsy7cMzToNC48o8v1Es85oiPTlG4QfLGg8IScVAAYWWUC5hdYwUI8Rw8kt7hUfsAG6pWJfEtWr+UTP108eZfWngYpMSY7HEbAZn2VeTx/p2gidPbWJnOqIAw1whgPuxc2ptYm8+5fTf2LFoZHPbH6TbNYrHiGL6fET2VNJDw0aQGhKwGM4SEsN0RCEj8FzuVvfstxomkAOBDq5D/ZjHAYn/8YhjSn4IUBTD0rln4DcyPoRliYpr7Byq6nRm6Yoj95y96dZp/nJo6zcrGnWGUMhWHKb50cXFgyCK6mCrFoy8KRfIobJuJb3TsM364tATxOgR0DSPmkNo+6kWdGrq9z/aGRRt9IE5xdXYlm539AQQLG9iY8JUP+GeVi+BB39KK6cR+qg1H9yHfaChL/6/wJQSwcIeW77A3wJAABqGAAAUEsBAhQAFAAICAgAQnJJV3lu+wN8CQAAahgAAAcAAAAAAAAAAAAAAAAAAAAAAG1haW4uZHhQSwUGAAAAAAEAAQA1AAAAsQkAAAAA";
                    template.templateVersion = bizCard.template.templateVersion;
                    template.templateName = "icbu_dx_dx_chat_ai_summary_risk_app_28";
                    aiCardResponse.template = template;
                    blockView = holder.summary.generateFreeBlockView(aiCardResponse);
                    // Only a successfully generated view is cached. If generation returns null,
                    // the row stays hidden, though exposure is still tracked below.
                    if (blockView != null) {
                        bizCardPresenter.addFbBizCardViewCache(clientId, blockView);
                    }
                }
                if (blockView != null) {
                    v.setVisibility(View.VISIBLE);
                    holder.summary.renderByFreeBlockView(blockView);
                }
                // Exposure is tracked with file counts read from the card data. Example:
                // originMediaFilesLength "2" and three otherFiles entries report 2, 3 and a total
                // of "5".
                int mediaFilesCnt = getMediaFilesCntByJson(bizCard.data);
                int otherFileCnt = getOtherFilesCntCntByJson(bizCard.data);
                trackCardShow(mediaFilesCnt, otherFileCnt);
            }else{
                // Cache miss: parsing is requested and this bind leaves the row hidden. The
                // callback only tracks exposure on success, and errors are ignored here.
                CardParseManager.getInstance().parseCard(FetchCardParams.builder()
                        .message(mMessage)
                        .loginIdPair(mPresenterChat.getSelfLoginId(), mPresenterChat.getTargetLoginId())
                        .selfAliId(mSelfAliId)
                        .targetAliId(mPresenterChat.getTargetAliId())
                        .build(new TrackFrom("ai")), new ImCallback<FbBizCard>() {
                    @Override
                    public void onSuccess(@Nullable FbBizCard card) {
                        if(card!=null) {
                            int mediaFilesCnt = getMediaFilesCntByJson(card.data);
                            int otherFileCnt = getOtherFilesCntCntByJson(card.data);
                            trackCardShow(mediaFilesCnt, otherFileCnt);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, String s) {
                    }
                });
            }
            // The early return keeps the streaming path below from running for real content
            // messages.
            displayEvaluate(holder);
            return;
        }

        // Second path: a card response saved earlier in the message's local extension under
        // "AiCardResponse" is re-rendered without a new request.
        if (getData().getLocalExt() != null && !TextUtils.isEmpty(getData().getLocalExt().get("AiCardResponse"))) {
            AISummaryUtils.markContentMsgDisplaySuccess(getData());

            String aiCardResponseJsonString = getData().getLocalExt().get("AiCardResponse");

            // If the JSON fails to map, the exception is thrown before setVisibility, so the row
            // stays hidden. The message is logged only in debug builds.
            try {
                AiCardResponse data = JsonMapper.json2pojo(aiCardResponseJsonString, AiCardResponse.class);
                v.setVisibility(View.VISIBLE);
                holder.summary.renderByExistsData(data);
                if (data != null) {
                    int mediaFilesCnt = getMediaFilesCntByJson(data.data);
                    int otherFileCnt = getOtherFilesCntCntByJson(data.data);
                    trackCardShow(mediaFilesCnt, otherFileCnt);
                }
            } catch (Exception e) {
                if(ImLog.debug()) {
                    ImLog.dMsg(TAG, e.getMessage());
                }
            }
        } else {
            // Third path: the row is shown at once if this item already saw a skeleton or content
            // for the message. Otherwise it waits for the load status callback below.
            if (Boolean.TRUE.equals(displayMap.get(mMessage.getClientId()))) {//已经展示了
                v.setVisibility(View.VISIBLE);
            }
            // A load starts only when no load helper exists for this client ID. Rebinding or
            // scrolling back to the row therefore reuses the running or finished load instead of
            // requesting it again.
            if (AiCardViewManager.getInstance().getLoadHelper(mMessage.getClientId()) == null) {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("skeleton", true);
                paramsMap.put("targetAliId", mPresenterChat.getTargetAliId());

                Map<String, Object> dataExt = new HashMap<>();
                dataExt.put("messageId", mMessage.getClientId());
                dataExt.put("contactAliId", mPresenterChat.getTargetAliId());
                dataExt.put("conversationId", mPresenterChat.getConversationId());
                dataExt.put("language", LanguageInterface.getInstance().getAppLanguageSetting().getLanguage());

                AiCardParams build = AiCardParams.AiCardParamsBuilder.anAiCardParams().withCardType(9409).withParamsMap(paramsMap).build();
                // The request uses the "summary" scene, the "compare2" bucket and streaming. The
                // third builder argument is the current time in milliseconds as a string, and the
                // message, contact, conversation and app language travel in the params.
                AiParams aiParams = AiParams.AiParamsBuilder.anAiParams("summary", "summary", String.valueOf(System.currentTimeMillis())).withBucketName("compare2").withParams(dataExt).withIsStream(true).build();

                AiCardViewManager.getInstance().load(mMessage.getClientId(), mSelfAliId, build, aiParams, getData());
            }

            // The status callback drives visibility and persistence. It hides the row on start,
            // shows it on skeleton or content, and saves content into the local extension. It also
            // passes every status except start on to the chat presenter's AI interface.
            holder.summary.setOnLoadStatusChangedListener((status, code, msg, data) -> {
                if (status == AiCardDataStatus.start) {
                    v.setVisibility(View.GONE);
                    return;
                } else if (status == AiCardDataStatus.contentSuccess && data != null) {
                    v.setVisibility(View.VISIBLE);
                    displayMap.put(mMessage.getClientId(), true);
                    AISummaryUtils.markContentMsgDisplaySuccess(getData());

                    try {
                        HashMap<String, String> ext = new HashMap<>();//数据缓存
                        ext.put("AiCardResponse", JsonMapper.getJsonString(data));
                        ImEngine.withAliId(mSelfAliId).getImMessageService().updateMessageLocalExt(getData(), ext, null);

                        int mediaFilesCnt = getMediaFilesCntByJson(data.data);
                        int otherFileCnt = getOtherFilesCntCntByJson(data.data);
                        trackCardShow(mediaFilesCnt, otherFileCnt);
                    } catch (Exception e) {
                        // A failure while persisting or tracking content is rethrown as an
                        // unchecked exception from the callback.
                        throw new RuntimeException(e);
                    }
                } else if (status == AiCardDataStatus.skeletonSuccess) {//第一次展示
                    displayMap.put(mMessage.getClientId(), true);
                    v.setVisibility(View.VISIBLE);
                }

                // On either error status the listener is removed, so this row gets no further
                // status callbacks. The current error is still passed on to the presenter below.
                if (status == AiCardDataStatus.skeletonError || status == AiCardDataStatus.contentError) {//只会回调一次,跟状态列表不同需要移除
                    holder.summary.setOnLoadStatusChangedListener(null);
                }

                mPresenterChat.getAIChattingInterface().summaryOnLoadStatusChanged(getData(), status, code);
            });
            // Ties the card view to the load keyed by this message's client ID, so statuses and
            // data from that load reach the listener set above.
            holder.summary.registerCardLoadCallbackByMsgId(mMessage.getClientId());
        }

        displayEvaluate(holder);
    }

    /**
     * Builds a centered, wrap-content error image. Tapping it clears the card view and requests a
     * fresh parse of the message with no callback, so no exposure is tracked from a retry.
     */
    private View createRetryView(AiCardViewV2 rootView) {
        ImageView ldiv = new ImageView(mContext);
        FrameLayout.LayoutParams

                params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mPreviewHeight);
        params.gravity = Gravity.CENTER;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ldiv.setLayoutParams(params);
        ldiv.setImageResource(R.drawable.ic_hermes_card_error_retry);
        ldiv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ldiv.setOnClickListener(v -> {
            rootView.removeAllViews();
            CardParseManager.getInstance().parseCard(FetchCardParams.builder()
                    .message(mMessage)
                    .loginIdPair(mPresenterChat.getSelfLoginId(), mPresenterChat.getTargetLoginId())
                    .selfAliId(mSelfAliId)
                    .targetAliId(mPresenterChat.getTargetAliId())
                    .build(new TrackFrom("ai")),null);
        });
        return ldiv;
    }


    /**
     * HIDE makes all three controls INVISIBLE rather than GONE, so they keep their layout space.
     * In every other state all three are shown, and the icons mark LIKE, HATE or neither.
     */
    private void displayEvaluate(@NonNull AISummaryChattingType.ViewHolder vh) {
        AISummaryUtils.EvaluateType appraise = AISummaryUtils.getEvaluateType(getData());
        if (appraise == AISummaryUtils.EvaluateType.HIDE) {
            vh.copy.setVisibility(View.INVISIBLE);
            vh.good.setVisibility(View.INVISIBLE);
            vh.bad.setVisibility(View.INVISIBLE);
        } else {
            vh.copy.setVisibility(View.VISIBLE);
            vh.good.setVisibility(View.VISIBLE);
            vh.bad.setVisibility(View.VISIBLE);
            if (appraise == AISummaryUtils.EvaluateType.LIKE) {//赞赏
                vh.good.setImageResource(R.drawable.ai_summary_good_checked);
                vh.bad.setImageResource(R.drawable.ai_summary_bad_unchecked);
            } else if (appraise == AISummaryUtils.EvaluateType.HATE) {//吐槽
                vh.good.setImageResource(R.drawable.ai_summary_good_unchecked);
                vh.bad.setImageResource(R.drawable.ai_summary_bad_checked);
            } else {//默认
                vh.good.setImageResource(R.drawable.ai_summary_good_unchecked);
                vh.bad.setImageResource(R.drawable.ai_summary_bad_unchecked);
            }
        }
    }


    /**
     * Replaces everything inside the card view with the retry image.
     */
    private void showErrorRetry(AiCardViewV2 rootView) {
        rootView.removeAllViews();
        rootView.addView(createRetryView(rootView));
    }


    /**
     * Sends the card exposure event only when the presenter's AI interface reports that this
     * request ID still needs tracking. The total is sent as a string sum: 1 media file and 0
     * others give "1".
     */
    private void trackCardShow(int mediaFilesCnt, int otherFilesCnt) {
        if (getData() == null || mPresenterChat==null) {
            return;
        }
        String requestId = getReportRequestId();
        if(!mPresenterChat.getAIChattingInterface().needTrackCard(requestId)){
            return;
        }
        BusinessTrackInterface.getInstance().onExposureCustomEvent(mPageTrackInfo,
                "ai_dynamiCard_show",
                "100",
                new TrackMap("targetAliId", mPresenterChat.getTargetAliId())
                        .addMap("cardType", "9409")
                        .addMap("requestId", requestId)
                        .addMap("mediaFilesCnt", mediaFilesCnt)
                        .addMap("otherFilesCnt", otherFilesCnt)
                        .addMap("totalFilesCnt", String.valueOf(mediaFilesCnt + otherFilesCnt)));
    }

    @Nullable
    private String getCardCopyContent(){
        JSONObject data = getCardJsonData();
        JSONObject copyDataAction = data == null?null:data.getJSONObject("copyTextAction");
        JSONObject copyActionParams = copyDataAction == null?null:copyDataAction.getJSONObject("actionParams");
        String needCopyContent = copyActionParams == null?null:copyActionParams.getString("content");
        return needCopyContent;
    }

    @Nullable
    private JSONObject getCardJsonData(){
        if (getData() == null) {
            return null;
        }
        JSONObject cardData = null;
        if(AISummaryUtils.isRealContentMsg(getData())){//真实消息
            FbBizCard bizCard = CardParseManager.getInstance().readFromCache(getData().getClientId());
            if(bizCard!=null) {
                cardData = bizCard.data;
            }
        }else if(getData().getLocalExt() != null
                && !TextUtils.isEmpty(getData().getLocalExt().get("AiCardResponse"))) {
            String aiCardResponseJsonString = getData().getLocalExt().get("AiCardResponse");
            try {
                AiCardResponse data = JsonMapper.json2pojo(aiCardResponseJsonString, AiCardResponse.class);
                cardData = data==null?null:data.data;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cardData;
    }


    /**
     * Parses originMediaFilesLength only when it is a non-empty all-digit string. "12" gives 12,
     * while "-1", "3.5" or a missing key give 0. A digit string beyond the int range makes
     * parseInt throw NumberFormatException.
     */
    private int getMediaFilesCntByJson(JSONObject cardData){
        if(cardData==null){
            return 0;
        }
        int mediaFilesCnt = 0;
        String originMediaFileCnt = cardData.getString("originMediaFilesLength");
        if (!TextUtils.isEmpty(originMediaFileCnt) && TextUtils.isDigitsOnly(originMediaFileCnt)) {
            mediaFilesCnt = Integer.parseInt(originMediaFileCnt);
        }
        return mediaFilesCnt;
    }

    /**
     * Returns the size of the otherFiles array, or 0 when the data or the array is missing.
     */
    private int getOtherFilesCntCntByJson(JSONObject cardData){
        if(cardData==null){
            return 0;
        }
        int otherFilesCnt = 0;
        JSONArray otherFiles = cardData.getJSONArray("otherFiles");
        if (otherFiles != null) {
            otherFilesCnt = otherFiles.size();
        }
        return otherFilesCnt;
    }

    /**
     * Both IDs are resolved on the calling thread before the background task runs. The evaluation
     * is posted by message ID and sent as feedback by request ID. Each call is made only when its
     * ID is non-empty, so one, both or neither may run.
     */
    private void reportValue(@NonNull String value) {
        if (getData() == null) {
            return;
        }
        String messageId = getReportMessageId();
        String requestId = getReportRequestId();
        Async.on(() -> {
            if (!TextUtils.isEmpty(messageId)) {
                BizChat.getInstance().evaluateAiAssistant(messageId, value);
            }
            if (!TextUtils.isEmpty(requestId)) {
                BizChat.getInstance().feedbackAiAssistant(requestId, value);
            }
            return true;
        }).fireNetworkAsync();
    }


    /**
     * For a local content message, the mapping held by the summary manager for this account turns
     * the local client ID into the real message ID. Any other message reports its own ID.
     */
    private String getReportMessageId(){
        String reportMessageId = null;
        if(AISummaryUtils.isLocalContentMsg(getData())){
            reportMessageId = AISummaryManager.getInstance(mSelfAliId).getRealMsgIdByLocalMsgClientId(getData().getClientId());
        }else{
            reportMessageId = getData().getId();
        }
        return reportMessageId;
    }

    /**
     * For a local content message, the request ID comes from the summary manager's mapping of the
     * local client ID. Otherwise it is read from the real message itself.
     */
    private String getReportRequestId(){
        String reportRequestId = null;
        if(AISummaryUtils.isLocalContentMsg(getData())){
            reportRequestId = AISummaryManager.getInstance(mSelfAliId).getRequestIdByLocalMsgClientId(getData().getClientId());
        }else{
            reportRequestId = AISummaryUtils.getRequestIdByRealMsg(getData());
        }
        return reportRequestId;
    }
}
