/*
 * Binds a chat message whose content is a URL to a dynamic card. The presenter resolves the URL,
 * and the result is drawn as a template or as a fixed-size loading placeholder. When the URL card
 * manager holds an error for the message, the holder skips rendering and asks the hosting chat
 * list to refresh. Results arrive later through onDisplayDynamicBizCard, matched by message id.
 * Card clicks go through jumpByRouterAction, which tries the custom-scheme router, then an in-app
 * order-detail route, then an in-app H5 page for trusted URLs, and otherwise the external browser.
 */
package com.taobao.daldafen.icbu.im.chat.card.view;

import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.presenter.PresenterBusinessCard;
import android.alibaba.im.common.utils.BusinessCardUtil;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.config.WVServerConfig;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import android.alibaba.support.util.ScreenSizeUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.UrlCardManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.alibaba.mobileim.kit.card.presenter.BusinessCardPresenter;
import com.alibaba.mobileim.kit.card.presenter.BusinessCardPresenterFactory;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.ui.chathistory.View.ChattingHistoryFragment;
import com.taobao.qianniu.icbu.im.chat.ReplyUtils;
import com.taobao.daldafen.icbu.im.chat.card.DynamicCardClickRoute;

import org.json.JSONObject;

public class DynamicUrlCardViewHolder implements BusinessCardPresenter.Viewer {

    private BusinessCardPresenter mPresenter;
    private Fragment mFragment;


    private YWMessage mMessage;
    private Account mAccount;
    private View mView;

    private float mDensity;
    private boolean mIsProductUrl;
    private FreeBlockCardView mFreeBlockCardView;
    private String accountId;

    DynamicUrlCardViewHolder(Fragment fragment, View view) {
        // Returning here leaves every field unset, and no presenter is registered, so no card
        // callbacks reach this holder.
        if(fragment == null || fragment.getActivity() == null){
            return ;
        }
        mFragment = fragment;
        mDensity = ScreenSizeUtil.getDeivceDensity(fragment.getActivity());
        try {
            // The cast requires the fragment to implement IMChattingBizService. accountId is kept
            // so it can serve as the seller id when no account resolves.
            accountId = ((IMChattingBizService) mFragment).getIMKit().getUserContext().getLongUserId();
            // An empty user id skips the lookup, so the current account is used as the fallback.
            if(!accountId.isEmpty()){
                mAccount = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAccount == null) {
            mAccount = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        }
        // Each holder registers with its own presenter for the resolved account.
        mPresenter = new BusinessCardPresenterFactory().newPresenter(mAccount);


        mPresenter.addViewer(this);

        mView = view;
        mFreeBlockCardView = (FreeBlockCardView) view.findViewById(R.id.fb_card_container);
    }


    public View getView() {
        return mView;
    }


    public void onBindView(YWMessage message) {
        if (message == null) {
            return;
        }
        mMessage = message;
        String content = message.getContent();
        // A plain substring test for "product" anywhere in the content chooses the placeholder
        // size used in bindData.
        mIsProductUrl = content != null && content.contains("product");

        boolean hasErrorCache = UrlCardManager.getInstance().hasErrorCache(message.getMsgId());
        // With a cached error, no request is sent. The host list's adapter is notified instead,
        // and the card view is left untouched.
        if (hasErrorCache) {
            refreshMessageItems();
            return;
        }


        FbBizCard fbBizCardCache = mPresenter.getFbBizCardCache(message.getMsgId());

        if (fbBizCardCache == null) {
            // The seller id is the account nick, or the raw user id when no account was found.
            String sellerLoginId = mAccount == null ? accountId : mAccount.getNick();
            // The request is keyed by message id, and its result comes back through
            // onDisplayDynamicBizCard.
            mPresenter.requestUrlCard(message.getContent(), sellerLoginId, message.getMsgId());
        }
        // A null card falls through to the error check or the loading placeholder.
        bindData(fbBizCardCache);
    }

    private void bindData(FbBizCard fbBizCard) {
        ViewGroup.LayoutParams layoutParams = mFreeBlockCardView.getLayoutParams();
        if (fbBizCard != null) {
            mFreeBlockCardView.finish();

            if (fbBizCard.layout.fixWidth()) {
                // Fixed widths are in dp and scaled by density. Fill uses MATCH_PARENT, and any
                // other layout wraps its content.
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
                    // Click events without data are ignored.
                    if (fbEventData != null) {
                        jumpByRouterAction(fbEventData.action);
                    }
                }
            });
        } else {
            // The error cache is checked again because this branch also runs from the callback. A
            // failed resolution then triggers a list refresh instead of an endless placeholder.
            boolean hasErrorCache = UrlCardManager.getInstance().hasErrorCache(mMessage.getMsgId());
            if (hasErrorCache) {
                refreshMessageItems();
            } else {
                // Product URLs get a 200×276 dp placeholder and all others 240×170 dp. At density
                // 3, a product placeholder is 600×828 px.
                layoutParams.width = (int) (mIsProductUrl ? mDensity * 200 : mDensity * 240);
                layoutParams.height = (int) (mIsProductUrl ? mDensity * 276 : mDensity * 170);

                // Clears any previous card before the loading state starts.
                mFreeBlockCardView.removeAllViews();
                mFreeBlockCardView.start();
            }
        }
    }

    private void jumpByRouterAction(String action) {
        if (!TextUtils.isEmpty(action)) {
            // When the custom-scheme router handles the action, no other route is tried.
            if (DynamicCardClickRoute.checkAndJumpCustomScheme(action, mAccount)) {
                return;
            }
            Uri uri = Uri.parse(action);
            // The scheme comparison is exact and case-sensitive. Inside jumpEnalibaba, only the
            // orderDetail host does anything, and any other host is dropped silently.
            if ("enalibaba".equals(uri.getScheme())) {
                jumpEnalibaba(uri);
            } else {
                // URLs that pass the WebView config's trusted check open in the in-app H5 page.
                // All others go to the system.
                if (WVServerConfig.isTrustedUrl(action)) {
                    H5PluginActivity.startActivity(action, UniformCallerOrigin.QN, 0L);
                } else {
                    openInExternalBrowser(uri);
                }
            }
        } else {
            ReplyUtils.showUnsupportedCard(mFragment.getContext());
        }
    }

    private void openInExternalBrowser(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The BROWSABLE category limits the target to activities that accept browsable
            // intents. If no activity can start, the exception is caught and the unsupported-card
            // notice is shown.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            mFragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ReplyUtils.showUnsupportedCard(mFragment.getContext());
        }
    }

    private void jumpEnalibaba(Uri uri) {
        String host = uri.getHost();
        if ("orderDetail".equals(host)) {
            String orderId = uri.getQueryParameter("orderId");
            jumpTradeDetail(orderId);
        }
    }

    private void jumpTradeDetail(String orderId) {
        try {
            // Builds {appkey, page: {url, default: true}, extraData: {}} and wraps it in an
            // openPlugin protocol URI tagged "im_card".
            JSONObject openPluginParam = new JSONObject();
            openPluginParam.put("appkey", "<APP_KEY>");

            String url;
            url = String.format("qap:///trade-detail.js?orderID=%s", orderId);

            JSONObject pageParam = new JSONObject();
            pageParam.put("url", url);
            pageParam.put("default", true);
            openPluginParam.put("page", pageParam);
            openPluginParam.put("extraData", new JSONObject());
            Uri targetUri = UniformUri.buildProtocolUri("openPlugin", openPluginParam.toString(), "im_card");

            UniformUriExecutor executor = UniformUriExecutor.create();
            // The result listener is empty, so the outcome of the protocol call is not acted on.
            executor.execute(targetUri, UniformCallerOrigin.QN, mAccount.getUserId(), new OnProtocolResultListener() {
                @Override
                public void onProtocolResult(boolean success, int errorCode, String message, Intent intent) {

                }
            });

        } catch (Exception e) {
            // JSON or executor exceptions are printed and the click then does nothing.
            e.printStackTrace();
        }
    }

    private void refreshMessageItems() {
        //活跃聊天页
        if (mFragment instanceof ChattingFragment) {
            ChattingFragment chattingFragment = (ChattingFragment) mFragment;
            if (chattingFragment.getAdapter() != null) {
                chattingFragment.getAdapter().notifyDataSetChanged();
            }
        }

        //聊天记录页
        else if (mFragment instanceof ChattingHistoryFragment) {
            ChattingHistoryFragment chatHistoryFragment = (ChattingHistoryFragment) mFragment;
            if (chatHistoryFragment.getAdapter() != null) {
                chatHistoryFragment.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDisplayBusinessCard(long businessId, BusinessCardInfo businessCardInfo) {

    }

    @Override
    public void onDisplayDynamicBizCard(long businessId, FbBizCard fbBizCard) {
        //解析逻辑执行完后，会通知UI层，dynamic card信息
        if (mMessage != null && mMessage.getMsgId() == businessId) {
            bindData(fbBizCard);
        }
    }
}
