/*
 * Runs the opportunity guide banner shown at the top of a chat. showTopAttachView adds a hidden
 * banner view and keeps a weak reference to the chat fragment. refreshTopOpportunityCardStatus
 * fetches the progress detail in the background and either shows and fills the banner or closes
 * it. The banner's four actions open a detail page, an address-request dialog, product selection
 * or a draft-order page, and each click is tracked. showTopAttachView must run before the other
 * methods, because it sets the fragment reference and the view they all read; mOpportunityDetail
 * is the state that the fetch writes and that tracking and navigation read.
 */
package com.taobao.daldafen.module.im.ui.opportunity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.base.dialog.ConfirmDialog;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.content.DialogInterface;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.fragment.BaseChatFragment;
import com.alibaba.hermes.im.fragment.ChattingFragmentV2;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.service.OpportunityGuideCardService;
import com.alibaba.hermes.im.service.ProductService;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.openatm.callback.ImResult;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.ui.opportunity.biz.impl.BizOpportunityManager;
import com.taobao.daldafen.module.im.ui.opportunity.model.OpportunityDetail;
import com.taobao.daldafen.module.im.ui.opportunity.util.OpportunityUtil;
import com.taobao.daldafen.module.im.utils.CommonHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

public class OpportunityGuideCardServiceImpl implements OpportunityGuideCardService {
    /**
     * Used as the log tag, and also as the monitor event name on the draft-order path that adds a
     * chat token.
     */
    private static final String TAG = "OpportunityGuideCardServiceImpl";
    /**
     * Base link of the product card; the selected product's id is appended as the ids query
     * parameter.
     */
    private static final String BASE_CARD_URL = "https://workspace.alibaba.com/card?type=2000";
    private static final String PAGE_PRODUCT_SELECT = "input_select_product_h5";

    /**
     * Stays null until showTopAttachView creates it. refreshTopOpportunityCardStatus reads it
     * directly, so that method needs showTopAttachView to have run first.
     */
    @Nullable
    private OpportunityTopAttachView mTopOpportunityView;
    /**
     * Held weakly so this service does not keep the fragment alive. Callers check get() for null
     * before use, except the refresh path, which hands the result straight to Async.on.
     */
    private WeakReference<ChattingFragmentV2> mFragment;
    // 采购意向详情
    private OpportunityDetail mOpportunityDetail;
    /**
     * Null means the config has not been read yet. It is static, so the first read is cached for
     * every instance for the rest of the process.
     */
    private static Boolean sUrlAddChatToken;

    /**
     * Shows a loading dialog only when the host activity is a ParentBaseActivity; with any other
     * host, or once the fragment is gone, nothing happens.
     */
    private void showDialogLoading() {
        Fragment fragment = mFragment.get();
        if (fragment == null) {
            return;
        }
        if (fragment.getActivity() instanceof ParentBaseActivity) {
            ((ParentBaseActivity) fragment.getActivity()).showDialogLoading(false);
        }
    }

    /**
     * Mirror of showDialogLoading, with the same host-type and null-fragment checks.
     */
    private void dismissDialogLoading() {
        Fragment fragment = mFragment.get();
        if (fragment == null) {
            return;
        }
        if (fragment.getActivity() instanceof ParentBaseActivity) {
            ((ParentBaseActivity) fragment.getActivity()).dismissDialogLoading();
        }
    }

    @Override
    public void refreshTopOpportunityCardStatus(String userid, String targetId, String bizId) {
        // Once the view is closed, no further fetch is made, so a closed banner stays closed.
        if (mTopOpportunityView.isClosed()) {
            return;
        }
        if (bizId == null || bizId.isEmpty()) {
            return;
        }
        // The query runs on a network thread with the fragment passed as the owner. The success
        // and error handlers update the view and mOpportunityDetail.
        Async.on(mFragment.get(), () -> {
            return BizOpportunityManager.getInstance().queryOpportunityDetail(userid, targetId, bizId);
        }).success(opportunityDetail -> {
            // Checked again because the banner may have been closed while the request was in
            // flight.
            if (mTopOpportunityView.isClosed()) {
                return;
            }
            // The banner is shown only when there is a detail, it has a progressSuggestion, and
            // isNeedShowGuide is true; every other result clears the stored detail and closes the
            // banner.
            if (opportunityDetail != null && opportunityDetail.progressSuggestion != null &&
                opportunityDetail.isNeedShowGuide()) {
                mOpportunityDetail = opportunityDetail;
                mTopOpportunityView.show();
                mTopOpportunityView.updateUI(opportunityDetail.progressSuggestion, opportunityDetail.progressPercentage);

                // Runs after mOpportunityDetail is set, so the exposure event carries this
                // detail's progress fields.
                digOpportunityGuideBannerShow();
            } else {
                mOpportunityDetail = null;
                mTopOpportunityView.close();
            }

        }).error((exception) -> {
            // A failed query is treated like an empty result: the banner closes and the stored
            // detail is dropped.
            mTopOpportunityView.close();
            mOpportunityDetail = null;
        }).fireNetworkAsync();
    }

    /**
     * Reports a product-select failure under the ChatSendProductReceiveError event. The error text
     * is added only when one is given.
     */
    private void trackError(ImTarget target, String error, @Nullable String errMsg) {
        TrackMap trackMap = ImTrackUtils.commonChatIdArgs(target)
                .addMap("errorCase", error);
        if (errMsg != null) {
            trackMap.addMap("error", errMsg);
        }
        ImUtils.monitorUT("ChatSendProductReceiveError", trackMap);
    }

    @Override
    public void jumpToProductSelect() {
        ChattingFragmentV2 fragment = mFragment.get();
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        ProductService productService = ImBizProvider.getInstance().getProductService();
        if (productService == null) {
            return;
        }

        ImTarget target = fragment.getImTarget();
        String userId = target.getSelfAliId();
        String targetId = target.getTargetAliId();
        String chatToken = target.chatToken;

        // Shown before opening the picker and dismissed by onProductSelectOpened or onError.
        showDialogLoading();

        // The chat token is passed both to the picker request and into the deep link, using the
        // value captured from the target when this method was called.
        productService.goToProductSelectPage(fragment.getActivity(), userId, targetId, new ProductService.OnProductResultListener() {
            @Override
            public void onProductSelectOpened() {
                dismissDialogLoading();
            }

            @Override
            public void onProductSelected(@Nullable String tradeCardJson) {
                // A null parse result or a card without an id is tracked as BroadcastDataError; a
                // parse failure is tracked as Exception with its message.
                try {
                    JSONObject tradeCard = JSON.parseObject(tradeCardJson);
                    if (tradeCard != null && tradeCard.getString("id") != null) {
                        // For id 123 this yields the base card link followed by &ids=123.
                        // appendQueryParameter encodes the value, so the whole card link can then
                        // travel as one autoCardUrl parameter.
                        String card = Uri.parse(BASE_CARD_URL).buildUpon()
                                .appendQueryParameter("ids", tradeCard.getString("id"))
                                .build()
                                .toString();
                        // Deep link back into the chat with this conversation's ids and token,
                        // carrying the card link as autoCardUrl. A missing token is sent as an
                        // empty string.
                        String url = Uri.parse("enalibaba://atmTalking").buildUpon()
                                .appendQueryParameter("targetAliId", fragment.getTargetAliId())
                                .appendQueryParameter("selfAliId", fragment.getPresenterChat().getSelfAliId())
                                .appendQueryParameter("chatToken", chatToken == null ? "" : chatToken)
                                .appendQueryParameter("fromPage", PAGE_PRODUCT_SELECT)
                                .appendQueryParameter("fromBizType", "plugin_product_select")
                                .appendQueryParameter("autoCardUrl", card)
                                .build()
                                .toString();
                        Router.getInstance().getRouteApi().jumpPage(fragment.getContext(), url);
                    } else {
                        trackError(target, "BroadcastDataError", null);
                    }
                } catch (Exception e) {
                    trackError(target, "Exception", e.getMessage());
                }
            }

            @Override
            public void onError(@Nullable String s) {
                // On error the loading dialog is dismissed and nothing else is reported.
                dismissDialogLoading();
            }
        }, fragment.getPageInfo(), new ApiTokenParam().chatToken(chatToken));

    }

    @Override
    public void jumpToDraftAssurance() {
        ChattingFragmentV2 chatFragment = mFragment.get();
        if (chatFragment == null || chatFragment.getActivity() == null) {
            return;
        }

        IcbuService icbuService = ServiceManager.getInstance().getService(IcbuService.class);
        // Only accounts whose type is tp, compared without case, are reported; this is tracking
        // only and does not change the flow.
        if (icbuService != null) {
            String accountType = icbuService.getCurIcbuAccountType();
            if (!TextUtils.isEmpty(accountType) && "tp".equalsIgnoreCase(accountType)) {
                TrackMap map = new TrackMap();
                map.addMap("userType", accountType);
                ImUtils.monitorUT("DraftUserType", map);
            }
        }

        ImTarget imTarget = chatFragment.getImTarget();
        try {
            String userId = imTarget.getSelfAliId();

            // Stops here when the on-screen account and the user context do not match.
            if (CommonHelper.checkShouldInterruptIfNotForeAccount(chatFragment.getContext(), userId, "fore_DraftOrder")) {
                // 当前UI和UserCtx不一致，fore帐号失败
                return;
            }

            // The ids are concatenated as they are, without URL encoding. The chat token and
            // encrypted login id are added later only on the openUrlWithChatToken path.
            String url = "https://air.alibaba.com/app/rax-app/trade-seller/pages/trade-contract?selfAliId=" + userId + "&targetAliId=" + imTarget.getTargetAliId() + "&targetLoginId=" + imTarget.getTargetLoginId();
            // With the config on, the page opens only after an asynchronous conversation lookup;
            // with it off, it opens at once with the plain URL.
            if (urlAddChatToken()) {
                openUrlWithChatToken(userId, url);
            } else {
                ContainerRouter.getsInstance().router(chatFragment.getActivity(), url);
                ImUtils.monitorUT("OpportunityGuideCardServiceImpl", new TrackMap("case", "assuranceDraftItemClick")
                        .addMap("url", url));
            }
        } catch (Exception e) {
            ImLog.e(TAG, e.getMessage());
            ImUtils.monitorUT("OpportunityGuideCardServiceImpl", new TrackMap("case", "assuranceDraftItemClickError").addMap("errMsg", e.getMessage()).addMap("selfId", imTarget.getSelfAliId()));
            // In debug builds the exception is rethrown after logging and tracking; in release
            // builds it is swallowed here.
            if (ImLog.debug()) {
                //only throw in debug
                throw e;
            }
        }
    }

    /**
     * Looks up the current conversation by fragment id to read the chat token and encrypted target
     * id from its extension map before routing.
     */
    private void openUrlWithChatToken(final String userId, final String url) {
        final ChattingFragmentV2 fragment = mFragment.get();
        if (fragment == null) {
            return;
        }
        ImEngine.withAliId(userId)
                .getImConversationService()
                .getConversation(fragment.getPresenterChat().getConversationId(), true, new ImResult<ImConversation>() {
                    @Override
                    public void onResult(@Nullable ImConversation imConversation, @Nullable Exception e) {
                        // Without a conversation the base URL is opened unchanged, and the lookup
                        // error message is tracked, or an empty string if there is none.
                        if (null == imConversation) {
                            ContainerRouter.getsInstance().router(fragment.getActivity(), url);
                            ImUtils.monitorUT(TAG, new TrackMap("case", "assuranceDraftItemClickByDefUrl")
                                    .addMap("selfId", userId)
                                    .addMap("errMsg", e != null ? e.getMessage() : ""));
                            return;
                        }

                        String draftOrderUrl = url;
                        String chatToken = "";

                        // Each extra field is appended only when present and non-empty, each
                        // URL-encoded. For token t1 the URL gains &chatToken=t1, and a toAccIdE
                        // value adds &encryptTargetLoginId=.
                        final HashMap<String, String> extensionCustomMap = HermesUtils.getConvUserExtensionCustom(imConversation);
                        if (null != extensionCustomMap) {
                            chatToken = extensionCustomMap.get("chatToken");
                            if (!TextUtils.isEmpty(chatToken)) {
                                draftOrderUrl += "&chatToken=" + ImUtils.urlEncode(chatToken);
                            }
                            final String toAccIdE = extensionCustomMap.get("toAccIdE");
                            if (!TextUtils.isEmpty(toAccIdE)) {
                                draftOrderUrl += "&encryptTargetLoginId=" + ImUtils.urlEncode(toAccIdE);
                            }
                        }
                        // 路由跳转到草拟订单
                        ContainerRouter.getsInstance().router(fragment.getActivity(), draftOrderUrl);
                        if (ImLog.debug()) {
                            ImLog.dMsg(TAG, "DraftOrder url=" + draftOrderUrl);
                        }
                        // hasChatToken records whether a token was actually added, which can be
                        // false even though this path was taken.
                        ImUtils.monitorUT(TAG, new TrackMap("case", "assuranceDraftItemClick")
                                .addMap("url", draftOrderUrl)
                                .addMap("selfId", userId)
                                .addMap("hasChatToken", !TextUtils.isEmpty(chatToken))
                                .addMap("openUrlWithChatToken", true));
                    }
                }, new TrackFrom("sellerDraftAssurance"));
    }

    /**
     * Reads the draftOrderAddChatToken switch once, defaulting to true, and caches the result in
     * sUrlAddChatToken.
     */
    private static boolean urlAddChatToken() {
        if (null == sUrlAddChatToken) {
            sUrlAddChatToken = ImAbUtils.enableByOrangeConfigUnrelated("chatConfig", "draftOrderAddChatToken", true);
        }
        return sUrlAddChatToken;
    }

    @Override
    public void showTopAttachView(ViewGroup container, ChattingFragmentV2 chatFragment) {
        // Replaces any earlier fragment reference, so the service follows whichever chat attached
        // it last.
        mFragment = new WeakReference<>(chatFragment);
        OpportunityTopAttachView attachView = new OpportunityTopAttachView(container.getContext());
        // Full width and content height, with 12dp margins on the left, top and right and none at
        // the bottom; at density 3 that is 36px.
        ViewGroup.MarginLayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = DensityUtil.dip2px(container.getContext(), 12);
        params.setMargins(padding, padding, padding, 0);

        // The view is added hidden and is shown only when a refresh finds a detail that asks for
        // the guide.
        container.addView(attachView, params);
        mTopOpportunityView = attachView;
        attachView.setVisibility(View.GONE);

        // The page info is captured once here and reused for every click event this listener
        // sends.
        TrackPageInfo pageInfo = chatFragment.getPageInfo();
        // Each known action sends its click event and then runs its handler; any other action
        // string is ignored. The tracking params are built at click time from the current
        // mOpportunityDetail.
        attachView.setOnActionClickListener(action -> {
            if (Objects.equals(action, "view_detail")) {
                // 查看详情
                BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "ggs_message_copilot_tp_viewDetails", buildCommonDigParam());
                navToOpportunityDetail();
            } else if (Objects.equals(action, "address_request")) {
                // 索要地址
                BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "ggs_message_copilot_tp_requestAddress", buildCommonDigParam());
                showRequestAddressDialog();
            } else if (Objects.equals(action, "select_product")) {
                // 选品
                BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "ggs_message_copilot_tp_selectProduct", buildCommonDigParam());
                jumpToProductSelect();
            } else if (Objects.equals(action, "create_order")) {
                // 生成草拟订单
                BusinessTrackInterface.getInstance().onClickEvent(pageInfo, "ggs_message_copilot_tp_generateOrder", buildCommonDigParam());
                jumpToDraftAssurance();
            }
        });
    }

    /**
     * Does nothing once the fragment or its context is gone. Otherwise it passes the current
     * detail, which may be null if no guide was fetched.
     */
    private void navToOpportunityDetail() {
        ChattingFragmentV2 fragment = mFragment.get();
        if (fragment != null && fragment.getContext() != null) {
            OpportunityUtil.getInstance().navToOpportunityDetail(fragment, mOpportunityDetail);
        }
    }

    @Override
    public boolean isOpportunityGuideCardClosed() {
        // Reports false when the view was never created, so "closed" means closed after being
        // attached.
        return mTopOpportunityView != null && mTopOpportunityView.isClosed();
    }

    @Override
    public void navToOpportunityDetailFromQuickAction() {
        navToOpportunityDetail();
    }

    /**
     * With no fragment or no stored detail, an empty map is returned, so events still fire but
     * without progress fields.
     */
    private TrackMap buildCommonDigParam() {
        ChattingFragmentV2 fragment = mFragment.get();
        if (fragment == null || mOpportunityDetail == null) {
            return new TrackMap();
        }
        ImTarget imTarget = fragment.getImTarget();
        return ImTrackUtils.commonChatIdArgs(imTarget)
                .addMap("percentage", String.valueOf(mOpportunityDetail.progressPercentage))
                .addMap("hasProduct", mOpportunityDetail.progressSuggestion.isConfirmProduct())
                .addMap("hasAddress", mOpportunityDetail.progressSuggestion.isConfirmAddress())
                .addMap("hasQuantity", mOpportunityDetail.progressSuggestion.isConfirmQuantity())
                .addMap("hasQuote", mOpportunityDetail.progressSuggestion.isConfirmQuote())
                .addMap("sellerAliId", imTarget.getSelfAliId())
                .addMap("buyerAliId", imTarget.getTargetAliId());
    }

    /**
     * Skipped when there is no stored detail, so an exposure is recorded only for a banner that
     * was actually filled.
     */
    private void digOpportunityGuideBannerShow() {
        BaseChatFragment fragment = mFragment.get();
        if (fragment == null || mOpportunityDetail == null) {
            return;
        }
        PageTrackInfo pageInfo = fragment.getPageInfo();
        BusinessTrackInterface.getInstance().onExposureCustomEvent(pageInfo, "ggs_message_copilot_banner_show", "100", buildCommonDigParam());
    }

    /**
     * Asks for confirmation before sending an address-request card into the chat; both choices are
     * tracked.
     */
    @Override
    public void showRequestAddressDialog() {
        ChattingFragmentV2 chatFragment = mFragment.get();
        if (chatFragment == null || chatFragment.getActivity() == null) {
            return;
        }

        ConfirmDialog confirmDialog = new ConfirmDialog(chatFragment.getContext());
        confirmDialog.setTextContent(chatFragment.getString(R.string.as_input_plugin_request_addr));
        confirmDialog.setConfirmLabel(chatFragment.getString(R.string.confirm));
        confirmDialog.setCancelLabel(chatFragment.getString(R.string.cancel));

        confirmDialog.setOnDialogClickListener(which -> {
            // The target is read when the button is clicked, not when the dialog opens.
            ImTarget imTarget = chatFragment.getImTarget();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The card link carries the self and target login ids, in that order, as from and
                // to.
                String card = String.format("https://workspace.alibaba.com/card?type=2019&from=%s&to=%s&sign=YOUR_CARD_SIGN", imTarget.getSelfLoginId(), imTarget.getTargetLoginId());
                // Sent through the IM engine of the self account, with no extra parameters or
                // callback.
                ImEngine.withAliId(imTarget.getSelfAliId()).getImMessageService().sendCard(card, imTarget, null, null);
                // 卖家确定在聊天窗口发送地址索取卡片
                BusinessTrackInterface.getInstance().onClickEvent(chatFragment.getPageInfo(), "shipping_address_request", ImTrackUtils.commonChatIdArgs(imTarget));
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // 卖家取消在聊天窗口发送地址索取卡片
                BusinessTrackInterface.getInstance().onClickEvent(chatFragment.getPageInfo(), "shippingAddressRequestCancel", ImTrackUtils.commonChatIdArgs(imTarget));
            }
        });

        // Any click result other than positive or negative sends nothing and tracks nothing.
        confirmDialog.show();
    }
}
