/*
 * Shows a panel in the chat input area that previews the user's own business card and lets them
 * edit it or send it. When displayView(true) runs, the show-company and show-certifications flags
 * are reread from the app cache, the preview is loaded asynchronously and drawn through a
 * FreeBlock template, and the layout is inflated on first display. The same two flags feed the
 * preview request, the edit page and the send call. Sending takes one of two routes: group (tribe)
 * conversations use the IM message service's sendCard, and others use BizChat, which asks the host
 * to hide the panel on success.
 */
package com.alibaba.hermes.im.control;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.hermes.im.chat.msg.utils.BusinessCardBizUtil;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MessageSendCallback;
import com.alibaba.im.common.message.MessageSendHelper;
import android.alibaba.im.common.model.card.DynamicBizCardPreview;
import android.alibaba.im.common.model.card.FbCardWrapper;
import com.alibaba.im.common.presenter.PresenterBusinessCard;
import com.alibaba.im.common.utils.AtmFileUtils;
import com.alibaba.im.common.utils.ImTrace;
import com.alibaba.im.common.view.FreeBlockCardView;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 聊天框 单独一项 底部名片卡片
 *
 */
public class InputBusinessCardView extends IInputPluginView implements View.OnClickListener {
    private static final String TAG = "InputBusinessCardView";

    /**
     * Holds the last value passed to displayView and is what isPluginViewVisible reports.
     */
    private boolean mIsVisible = false;

    /**
     * Set as a side effect of the background load; hideView asks the host to hide the panel only
     * once this is non-null.
     */
    private DynamicBizCardPreview mBusinessCardPreview;
    /**
     * Stays null until lazyInitView runs, so bindView uses it as the marker that the layout is
     * already inflated.
     */
    private LinearLayout mContainerLayout;
    private FreeBlockCardView mFreeBlockCardView;
    /**
     * Also clicked from code when the card itself is tapped, so card taps follow the edit path.
     */
    private Button editBtn;
    /**
     * Compared with "exhibition" when sending through BizChat to choose the EXHIBITION card
     * source.
     */
    private String mFromBizType;
    /**
     * Both flags come from refreshFlag and go into the preview parameters, the edit page and the
     * BizChat send.
     */
    private boolean mShowCompanyName;
    private boolean mShowCertifications;
    /**
     * Kept for cache reads and cast to Activity for the async load, so this view needs an Activity
     * context.
     */
    private Context mContext;

    public InputBusinessCardView(Context context, InputPluginViewHost mInputViewContext) {
        super(context, mInputViewContext);
        mContext = context;
    }

    @Override
    public Class<?> getViewKey() {
        return InputBusinessCardView.class;
    }

    @Override
    public void initView() {
        // Loads only the flags; the layout is inflated later, on first display.
        refreshFlag();
    }

    @Override
    public boolean isPluginViewVisible() {
        return mIsVisible;
    }

    @Override
    public void displayView(boolean visible) {
        mIsVisible = visible;
        setVisibility(mIsVisible ? VISIBLE : GONE);
        if (mIsVisible) {
            // Flags are reread on every opening, so the preview request uses the current cached
            // options.
            refreshFlag();
            // The load starts before bindView; if it finishes while the card view is still null,
            // updateCardUI drops the result.
            getCardInfoAsyncTask();
            //lazy bind view
            bindView();
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "send_card_business");
        }
    }

    public void setBizType(String bizType) {
        mFromBizType = bizType;
    }

    @Override
    public void notifyDataChanged() {
        // Reloads the preview with fresh flags but never inflates the layout, so the result is
        // dropped if the panel has not been shown yet.
        refreshFlag();
        getCardInfoAsyncTask();
    }

    private void refreshFlag() {
        if (mContext == null) {
            return;
        }
        // A missing key reads as 0, and both 0 and 1 count as shown, so only some other stored
        // value hides the company name or certifications.
        int cacheShowCompanyName = AppCacheSharedPreferences.getCacheInteger(mContext, "show_company", 0);
        int cacheShowCertifications = AppCacheSharedPreferences.getCacheInteger(mContext, "show_certifications", 0);
        mShowCompanyName = (cacheShowCompanyName == 1) || (cacheShowCompanyName == 0);
        mShowCertifications = (cacheShowCertifications == 1) || (cacheShowCertifications == 0);
    }

    private void lazyInitView() {
        // Inflates straight into this view, so a second call would add a second copy; bindView
        // guards it with the mContainerLayout check.
        View.inflate(getContext(), R.layout.view_input_business_card, this);
        mContainerLayout = (LinearLayout) findViewById(R.id.id_view_input_business_card_layout);
        mFreeBlockCardView = (FreeBlockCardView) findViewById(R.id.id_view_input_business_card_free_block_view);
        editBtn = (Button) findViewById(R.id.id_view_input_business_card_edit);
        Button sendBtn = (Button) findViewById(R.id.id_view_input_business_card_send);
        editBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
    }

    private void hideView() {
        if (mBusinessCardPreview != null) {
            getInputViewContext().hideBusinessCardView();
        }
    }

    private void getCardInfoAsyncTask() {
        // Casts mContext to Activity for Async.on.
        Async.on((Activity) mContext, () -> {
            // 后台线程加载名片预览
            ImTarget imTarget = getInputViewContext().getImTarget();
            final String identifier = imTarget.getSelfAliId();
            final String conversationCode = imTarget.getCId();
            // Stores the preview in the field, then converts it to the FbCardWrapper the template
            // renders. The 1 is the same card type sent in the tribe path and tracked as cardType.
            mBusinessCardPreview = BusinessCardBizUtil.previewDynamicCard(identifier, conversationCode,
                1, buildDefaultParams(imTarget.chatToken), new TrackFrom(TAG), imTarget.getTargetLoginId());
            return AtmFileUtils.convertDxCardWrapper(mBusinessCardPreview);
        }).success(data -> {
            if (ImDebug.debug()) {
                ImLog.d(TAG, "getCardInfoAsyncTask success");
            }
            updateCardUI(data);
        }).error(e -> {
            if (ImDebug.debug()) {
                ImLog.e(TAG, "getCardInfoAsyncTask error=" + e.getMessage());
            }
        }).fireNetworkAsync();
    }

    private void updateCardUI(@Nullable FbCardWrapper data) {
        if (mFreeBlockCardView == null) {
            return;
        }
        if (data == null) {
            return;
        }

        // Leaves 32dp of width for margins, for example 96px on a screen with density 3.
        data.useWidthSpecWithMargin = DensityUtil.dip2px(mContext, 32f);

        FreeBlockEngine freeBlockEngine = PresenterBusinessCard.getInstance().getFreeBlockEngine(mContext);
        mFreeBlockCardView.setTemplate(freeBlockEngine, data, (eventData, freeBlockCardView) -> {
            // 点击卡片，则跳转编辑界面
            editBtn.performClick();
            ImUtils.monitorUT("ImBusinessCardOnCardClick", new TrackMap("cardType", 1));
        });
    }

    private void bindView() {
        if (mContainerLayout == null) {
            lazyInitView();
        }
    }

    private Map<String, String> buildDefaultParams(final String chatToken) {
        Map<String, String> params = new HashMap<>();
        params.put("showCompanyName", String.valueOf(mShowCompanyName));
        // Email address is always requested as shown, whatever the cache holds.
        params.put("showEmailAddress", String.valueOf(true));
        params.put("showCertifications", String.valueOf(mShowCertifications));
        // chatToken is added only when present; the tribe path passes null, so its parameters
        // never carry one.
        if (ImUtils.hasChatToken(chatToken)) {
            params.put("chatToken", chatToken);
        }
        return params;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.id_view_input_business_card_edit) {
            // The edit page opens only from an Activity context, but the click event is tracked
            // either way.
            if (getContext() instanceof Activity) {
                HermesBizUtil.jumpBusinessCardPageForResult(getContext(), mShowCompanyName, mShowCertifications);
            }
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "2020MC_BusinessCard_Edit");
        } else if (vId == R.id.id_view_input_business_card_send) {
            doSendNew();
            BusinessTrackInterface.getInstance().onClickEvent(getInputViewContext().getPageInfo(), "2020MC_BusinessCard_Send");
        }
    }

    private void doSendNew() {

        final ImTarget imTarget = getInputViewContext().getImTarget();
        final String cId = imTarget.getCId();

        // Group conversations send through the IM message service with the same parameters the
        // preview uses.
        if (ImUtils.isTribe(cId)) {
            ImMsgInfo msgInfo = ImTrace.createFullMsgInfo(null, "InputBusinessCardView");
            ImEngine.withAliId(imTarget.getSelfAliId()).getImMessageService().sendCard(buildDefaultParams(null),
                1, imTarget, msgInfo, new MessageSendCallback() {
                    @Override
                    public void onSendMsgSuccess(ImMessage imMessage) {
                        ImUtils.monitorUT("ImSendCardByInputBusinessCardView", new TrackMap("result", "success")
                            .addMap("isTribe", true));
                    }

                    @Override
                    public void onSendMsgError(@Nullable ImMessage imMessage, Throwable throwable, String s) {
                        ImUtils.monitorUT("ImSendCardByInputBusinessCardView", new TrackMap("result", "error")
                            .addMap("isTribe", true)
                            .addMap("error", s)
                            .addMap("cId", cId)
                            .addMap("selfId", imTarget.getSelfAliId()));
                    }

                    @Override
                    public void onProgress(ImMessage imMessage, int i) {
                        // Progress is forwarded to MessageSendHelper; success and error only
                        // report monitoring events and leave the panel open.
                        MessageSendHelper.dispatchSendCallback(this, imMessage, i);
                    }
                });
            // Keeps group conversations out of the BizChat path below.
            return;
        }

        Async.on(() -> {
            // cardSource stays empty unless the panel was set up with the exhibition biz type.
            String cardSource = "";
            if ("exhibition".equals(mFromBizType)) {
                cardSource = "EXHIBITION";
            }
            return BizChat.getInstance().sendBusinessCardNew(imTarget.getTargetAliId(), mShowCompanyName, true,
                mShowCertifications, cardSource, imTarget.chatToken);
        }).success(data -> {
            hideView();
            // result is true only when the returned value is non-null and true.
            ImUtils.monitorUT("ChatSendBusinessCardNewByInput", ImTrackUtils.commonChatIdArgs(imTarget).addMap("result", data != null && data));
        }).error(throwable -> {
            // A failure is only reported and the panel stays open.
            ImUtils.monitorUT("ChatSendBusinessCardNewByInputFail", ImTrackUtils.commonChatIdArgs(imTarget).addMap("error", throwable.getMessage()));
        }).fireNetworkAsync();

    }
}
