/*
 * Binds one chat message to a dynamic card view. It resolves the card URL, asks a presenter for
 * the parsed card, and shows either the card template, a loading placeholder or a retry button.
 * onBindView checks the presenter's caches first and sends a request only when neither a card nor
 * an error is cached. The parsed result comes back later through onDisplayDynamicBizCard, which
 * re-renders through bindData only when the message id matches the bound message. onBindView sets
 * mMessage, mCardUrl, mCardType and mPreviewSize, and bindData and the click handlers read them,
 * so onBindView must run before any callback or click.
 */
package com.taobao.daldafen.icbu.im.chat.card.view;

import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamiccard.DynamicBizCardSize;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.DynamicCardHelper;
import android.alibaba.support.util.ScreenSizeUtil;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.alibaba.mobileim.kit.card.presenter.BusinessCardPresenter;
import com.alibaba.mobileim.kit.card.presenter.BusinessCardPresenterFactory;
import com.alibaba.mobileim.ui.chathistory.ChatHistroyActivity;
import com.alibaba.mobileim.ui.chathistory.messagemodel.ExtraIcbuData;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.icbu.im.chat.card.BusinessCardUtils;
import com.taobao.daldafen.icbu.im.chat.card.DynamicCardClickRoute;

import java.util.HashMap;
import java.util.Map;

public class DynamicCardMiddleViewHolder implements BusinessCardPresenter.Viewer{

    private BusinessCardPresenter mPresenter;
    private Fragment mFragment;
    private TextView mTvTitle;

    private FreeBlockCardView mFreeBlockCardView;
    private final float mDensity;
    private final int mPreviewWidth;

    private int mCardType;
    private DynamicBizCardSize mPreviewSize;
    private YWMessage mMessage;
    private String mCardUrl;
    private Account mAccount;
    private View mView;
    private boolean mIsParseError;

    private ExtraIcbuData mIcbuData;

    DynamicCardMiddleViewHolder(Fragment fragment, View view) {
        mFragment = fragment;
        mDensity = ScreenSizeUtil.getDeivceDensity(fragment.getActivity());
        // The placeholder width is the screen width minus 80 dp converted to pixels. For example,
        // a 1080 px wide screen at density 3 gives 1080 - 240 = 840 px.
        mPreviewWidth = (int) (ScreenSizeUtil.getDeviceWidth(fragment.getActivity()) - (80 * mDensity));

        try {
            // The cast requires the fragment to implement IMChattingBizService. Any exception in
            // this lookup is printed and left to the current-account fallback below.
            String userId = ((IMChattingBizService) mFragment).getIMKit().getUserContext().getLongUserId();
            mAccount = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAccount == null) {
            mAccount = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        }
        // Each holder gets its own presenter for the resolved account. addViewer registers this
        // holder to receive that presenter's card callbacks.
        mPresenter = new BusinessCardPresenterFactory().newPresenter(mAccount);

        mPresenter.addViewer(this);
        onCreateView(view);
    }

    public View getView() {
        return mView;
    }

    private void onCreateView(View view) {
        mView = view;
        mTvTitle = (TextView) view.findViewById(R.id.tv_trans_inquiry_card_des);
        mFreeBlockCardView = (FreeBlockCardView) view.findViewById(R.id.fb_card_container);
    }

    public void onBindView(YWMessage message) {
        mMessage = message;
        mIcbuData = BusinessCardUtils.getIcbuData(message);
        mCardUrl = BusinessCardUtils.getCardUrl(mIcbuData);
        if (TextUtils.isEmpty(mCardUrl)) {
            // Raw message content is the fallback card URL when the extra data carries none.
            mCardUrl = message.getContent();
        }

        String content = BusinessCardUtils.getIcbuDataMiddleCardContent(mView.getContext(), message, mIcbuData);
        mTvTitle.setText(content);

        mCardType = BusinessCardUtils.getBusinessCardType(mCardUrl);
        DynamicBizCardSize previewSize = DynamicCardHelper.getPreviewSize(mCardType);
        // A size from the helper is used only when both dimensions are positive. Otherwise the
        // default fill size applies. Only its height is read later, when the placeholder is laid
        // out.
        if (previewSize != null && previewSize.width > 0 && previewSize.height > 0) {
            mPreviewSize = previewSize;
        } else {
            mPreviewSize = DynamicCardHelper.defaultPreviewFillSize();
        }
        FbBizCard fbBizCardCache = mPresenter.getFbBizCardCache(message.getMsgId());

        // The assignment inside the condition stores whether an error is cached, and the request
        // goes out only when there is no cached card and no cached error. When a card is cached,
        // the && short-circuits and mIsParseError keeps its previous value.
        if (fbBizCardCache == null && !(mIsParseError = mPresenter.hasErrorBizCardCache(message.getMsgId()))) {
            mPresenter.requestBusinessCard(message, mCardUrl);
        }
        // This runs even with a null card, so the view shows either the loading placeholder or the
        // retry view until the callback arrives.
        bindData(fbBizCardCache);
    }

    private void bindData(FbBizCard fbBizCard) {
        ViewGroup.LayoutParams layoutParams = mFreeBlockCardView.getLayoutParams();
        if (fbBizCard != null) {
            // Ends the loading state before the real template replaces it.
            mFreeBlockCardView.finish();

            if (fbBizCard.layout.fixWidth()) {
                // Fixed widths are given in dp and scaled to pixels. For example, a width of 200
                // at density 2.5 becomes 500 px.
                layoutParams.width = (int) (mDensity * fbBizCard.layout.width);
            } else if (fbBizCard.layout.fill()) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            FreeBlockEngine engine = PresenterBusinessCard.getInstance().getFreeBlockEngine(AppContext.getInstance().getContext());
            mFreeBlockCardView.setTemplate(engine, BusinessCardUtil.convertFbCardWrapper(fbBizCard), new FreeBlockCardView.OnCardClickListener() {
                @Override
                public void onCardClick(FbEventData fbEventData, FreeBlockCardView fbCardView) {
                    // Only card type 18 with visible history opens the chat history page. Every
                    // other click is routed by its action string.
                    if (mCardType == 18 && BusinessCardUtils.isHistoryMsgVisible(mIcbuData)) {
                        String spid = BusinessCardUtils.getBusinessCardInquiryId(fbEventData.action);
                        // The inquiry id taken from the action is written into the message's extra
                        // info only when both that map and the id exist. This happens before the
                        // history page starts.
                        if (mMessage.getMsgExInfo() != null && !TextUtils.isEmpty(spid)) {
                            mMessage.getMsgExInfo().put("inquiryId", spid);
                        }
                        ChatHistroyActivity.start(mFragment.getActivity(), mAccount.getLongNick(), mMessage.getConversationId() + "", YWConversationType.P2P, mMessage);

                        QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "session_inquiry_assign_card_detail");
                    } else {
                        // The custom-scheme router gets the action first. Inquiry detail opens
                        // only when the router declines it. Nothing happens without an account or
                        // with an empty action.
                        if (mAccount != null && !TextUtils.isEmpty(fbEventData.action) && !DynamicCardClickRoute.checkAndJumpCustomScheme(fbEventData.action, mAccount)) {
                            BusinessCardUtils.jumpToInquiryDetail(fbEventData.action, mAccount.getUserId());
                        }
                    }
                    // Whichever branch ran, the message is marked with read status 1.
                    mMessage.setMsgReadStatus(1);
                    Map<String, String> infos;
                    if (fbEventData.extraInfo != null) {
                        // Copying the event's extra info keeps the puts below from changing the
                        // event's own map.
                        infos = new HashMap<>(fbEventData.extraInfo);
                    } else {
                        infos = new HashMap<>();
                    }
                    infos.put("url", mCardUrl);
                    infos.put("type", String.valueOf(mCardType));
                    QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "dynamicCardClick", infos);
                }
            });
        } else {
            mFreeBlockCardView.removeAllViews();
            // The placeholder uses the precomputed width and the preview height in dp. For
            // example, a height of 120 at density 3 gives 360 px.
            layoutParams.width = mPreviewWidth;
            layoutParams.height = (int) (mDensity * mPreviewSize.height);
            // The error cache is read again here because this path also runs from the presenter
            // callback, after a parse may have failed.
            if (mIsParseError = mPresenter.hasErrorBizCardCache(mMessage.getMsgId())) {
                mFreeBlockCardView.finish();
                // The retry button replaces the loading state inside the card container.
                mFreeBlockCardView.addView(createRetryView(mFreeBlockCardView));
            } else {
                mFreeBlockCardView.start();
            }
        }
    }

    private View createRetryView(final FreeBlockCardView cardView) {
        ImageView retry = new ImageView(mFragment.getContext());

        // The button is centered with FrameLayout params at its natural size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        retry.setLayoutParams(params);

        retry.setImageResource(R.drawable.ic_hermes_card_error_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry clears the button, restarts loading and re-requests the card. The new
                // result arrives through onDisplayDynamicBizCard.
                cardView.removeAllViews();
                cardView.start();
                mPresenter.requestBusinessCard(mMessage, mCardUrl);

                Map<String, String> infos = new HashMap<>();
                infos.put("url", mCardUrl);
                infos.put("type", String.valueOf(mCardType));
                QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "dynamicCardRetry", infos);
            }
        });
        return retry;
    }

    @Override
    public void onDisplayBusinessCard(long businessId, BusinessCardInfo businessCardInfo) {
        /* not used */
    }

    @Override
    public void onDisplayDynamicBizCard(long businessId, FbBizCard fbBizCard) {
        //解析逻辑执行完后，会通知UI层，dynamic card信息
        if (mMessage.getMsgId() == businessId) {
            bindData(fbBizCard);
        }
    }
}
