/*
 * Renders a business card carried by a chat message and turns a tap on it into that card's action.
 * The constructor picks an account (the chat's own user, else the current account), creates a
 * presenter for it, registers as the presenter's viewer, then looks up the child views. onBindView
 * binds a cached card at once or asks the presenter to fetch it; a fetched card comes back through
 * onDisplayBusinessCard and is bound only if it belongs to the message bound last. The bound card
 * is kept as a view tag, and the click listener reads it back to choose a page jump, a toast or an
 * alert dialog.
 */
package com.taobao.daldafen.icbu.im.chat.card.view;

import android.alibaba.im.common.model.card.FbBizCard;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.config.WVServerConfig;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.card.pojo.BusinessCardInfo;
import com.alibaba.mobileim.kit.card.presenter.BusinessCardPresenter;
import com.alibaba.mobileim.kit.card.presenter.BusinessCardPresenterFactory;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.icbu.Utils.CountryUtils;
import com.taobao.qianniu.icbu.im.chat.ReplyUtils;
import com.taobao.daldafen.icbu.im.chat.card.BusinessCardUtils;
import com.alibaba.hermes.im.CloudFileDetailActivity;
import com.taobao.daldafen.icbu.im.profile.IcbuProfileUtils;

import java.util.Collections;

import org.json.JSONObject;

public class FocusCardViewHolder implements BusinessCardPresenter.Viewer {
    /**
     * The message bound last; onDisplayBusinessCard compares its id with the id of each arriving
     * card.
     */
    YWMessage mYWMessage;
    View mView;
    BusinessCardPresenter mBusinessCardPresenter;
    ImageView mImageView;
    TextView mTitleText;
    TextView mSubtitleText;
    View mExtContainer;
    ImageView mGoldSupplierImage;
    ImageView mCountryFlagImage;
    TextView mCountryNameText;
    TextView mCardTypeText;
    Fragment mFragment;
    /**
     * The resolved account, used to create the presenter, to open profile pages and to supply the
     * account id for protocol jumps.
     */
    Account mAccount;

    FocusCardViewHolder(Fragment fragment, View view) {
        this.mFragment = fragment;
        try {
            // The cast needs the fragment to implement IMChattingBizService; any exception on this
            // chain is only logged and leaves mAccount null, so the fallback below takes over.
            String userId = ((IMChattingBizService) fragment).getIMKit().getUserContext().getLongUserId();
            mAccount = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAccount == null) {
            mAccount = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        }
        BusinessCardPresenterFactory factory = new BusinessCardPresenterFactory();
        // Registering this holder as a viewer is what routes fetched cards back to
        // onDisplayBusinessCard.
        mBusinessCardPresenter = factory.newPresenter(mAccount);
        mBusinessCardPresenter.addViewer(this);
        onCreateView(view);
    }

    public View getView() {
        return mView;
    }

    private void onCreateView(View itemView) {
        this.mView = itemView;
        mImageView = mView.findViewById(R.id.id_image_view_business_card);
        mTitleText = mView.findViewById(R.id.id_title_view_business_card);
        mSubtitleText = mView.findViewById(R.id.id_subtitle_view_business_card);
        mExtContainer = mView.findViewById(R.id.id_ext_container_view_business_card);
        mGoldSupplierImage = mView.findViewById(R.id.id_gold_supplier_view_business_card);
        mCountryFlagImage = mView.findViewById(R.id.id_country_flag_business_card);
        mCountryNameText = mView.findViewById(R.id.id_country_name_business_card);
        mCardTypeText = mView.findViewById(R.id.id_card_type_view_business_card);
        // One listener serves every binding; it reads the card from the view tag, so the tag
        // written in bindData is the only link between bound data and click handling.
        mView.setOnClickListener(mBusinessCardClickListener);
    }

    public void onBindView(YWMessage ywMessage) {
        mYWMessage = ywMessage;
        // Clearing the tag first means a tap made while a requested card is still loading does
        // nothing, instead of acting on a card left from an earlier message shown in this reused
        // view.
        mView.setTag(R.layout.view_focus_business_card, null);
        BusinessCardInfo bizCard = mBusinessCardPresenter.getBusinessCardInfo(ywMessage);
        if (bizCard == null) {
            // Fetch path: the presenter gets the message and its raw content, and the result
            // arrives later through onDisplayBusinessCard.
            mBusinessCardPresenter.requestBusinessCard(ywMessage, ywMessage.getContent());
            return;
        }
        bindData(bizCard);
    }

    @Override
    public void onDisplayBusinessCard(long msgId, BusinessCardInfo businessCardInfo) {
        // Late results for other messages are dropped; for example, if the holder is rebound from
        // message 7 to message 9 while 7's card was loading, the card for 7 is ignored.
        if (mYWMessage.getMsgId() != msgId) {
            return;
        }
        bindData(businessCardInfo);
    }

    /**
     * Returns true only for the five types that have a bundled drawable. For any other type the
     * caller loads template.bigImageUrl instead. A null getType() also returns false.
     */
    private boolean setImageIconIfMatched(ImageView iconImageView, BusinessCardInfo bizInfo) {
        // Two steps: the type string picks an index, then the index picks a drawable; an unknown
        // type keeps -1 and falls through to false.
        int flag = -1;
        if (bizInfo.getType() == null) {
            return false;
        }
        switch (bizInfo.getType()) {
            case "TradeAssuranceOrder":
                flag = 0;
                break;
            case "Inquiry":
                flag = 1;
                break;
            case "Quotation":
                flag = 2;
                break;
            case "SecurePaymentOrder":
                flag = 3;
                break;
            case "TradeActivityRecord":
                flag = 4;
                break;
        }
        switch (flag) {
            case 0:
                iconImageView.setImageResource(R.drawable.im_card_ta);
                return true;
            case 1:
                iconImageView.setImageResource(R.drawable.im_card_inquiry);
                return true;
            case 2:
                iconImageView.setImageResource(R.drawable.im_card_quote);
                return true;
            case 3:
                iconImageView.setImageResource(R.drawable.im_card_wholesale);
                return true;
            case 4:
                iconImageView.setImageResource(R.drawable.im_card_pastactivity);
                return true;
        }
        return false;
    }

    private void bindData(BusinessCardInfo businessCardInfo) {
        // The tag is written before the null and Inquiry checks, so an Inquiry card stays
        // clickable and is routed to jumpToInquiryDetail even though nothing is drawn for it.
        mView.setTag(R.layout.view_focus_business_card, businessCardInfo);
        BusinessCardInfo.Template template;
        if (businessCardInfo == null) {
            return;
        }
        if ("Inquiry".equals(businessCardInfo.getType())) {// 询盘类型不显示
            return;
        }
        if (!TextUtils.isEmpty(businessCardInfo.typeDisplayName)) {
            mCardTypeText.setVisibility(View.VISIBLE);
            mCardTypeText.setText(businessCardInfo.typeDisplayName);
        } else {
            mCardTypeText.setVisibility(View.GONE);
        }
        template = businessCardInfo.template;
        // Without a template, the image, title and subtitle are left as they were.
        if (template != null) {
            if (!setImageIconIfMatched(mImageView, businessCardInfo)) {
                ImageLoaderUtils.displayImage(template.bigImageUrl, mImageView);
            }
            mTitleText.setText(template.title);
            mSubtitleText.setText(template.subTitle);
        }
        // Hidden by default and shown again only for Company and BusinessCard, so a reused view
        // does not keep the country row from another card.
        mExtContainer.setVisibility(View.GONE);
        if (businessCardInfo.type == null) {
            // A switch on a null String throws NullPointerException, so null becomes "", which
            // matches no case; because the card object itself is changed, onJumpAction later sends
            // such a card to its default branch.
            businessCardInfo.type = "";
        }
        switch (businessCardInfo.type) {
            case "DriveFile":
            case "DriveImage":
            case "Product":
                // For these types the type label stays hidden even when typeDisplayName was set
                // just above.
                mCardTypeText.setVisibility(View.GONE);
                break;
            case "Company":
            case "BusinessCard":
                mExtContainer.setVisibility(View.VISIBLE);
                BusinessCardInfo.ExtraData extraData = businessCardInfo.extraData;
                if (extraData != null) {
                    // joiningYears selects the gold supplier icon; the same country name both
                    // supplies the flag URL and is shown as text.
                    mGoldSupplierImage.setImageResource(BusinessCardUtils.getGoldYearIcon(extraData.joiningYears));
                    String countryFlagUrl = CountryUtils.getCountryFlag(extraData.countrySimplifiedName);
                    ImageLoaderUtils.displayImage(countryFlagUrl, mCountryFlagImage);
                    mCountryNameText.setText(extraData.countrySimplifiedName);

                }
                break;
        }
    }


    /**
     * Dynamic cards get no handling in this holder.
     */
    @Override
    public void onDisplayDynamicBizCard(long msgId, FbBizCard bizCard) {
    }

    private View.OnClickListener mBusinessCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is null when no card is bound yet or it was cleared in onBindView.
            BusinessCardInfo businessCardInfo = (BusinessCardInfo) v.getTag(R.layout.view_focus_business_card);
            if (businessCardInfo == null) {
                return;
            }
            if (businessCardInfo.getAction() == null) {
                return;
            }
            // The click is tracked only when the card has an action, before dispatch, with the
            // card type as card_name.
            QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "card_view",
                    Collections.singletonMap("card_name", businessCardInfo.type));

            // Checked in order jump URL, toast, alert; if none matches, the click only produces
            // the tracking event.
            if (businessCardInfo.getAction().isJumpUrl()) {
                onJumpAction(businessCardInfo);
            } else if (businessCardInfo.getAction().isToast()) {
                Toast.makeText(mFragment.getContext(), businessCardInfo.getAction().getMessage(), Toast.LENGTH_SHORT).show();
            } else if (businessCardInfo.getAction().isAlert()) {
                new WxAlertDialog.Builder(mFragment.getActivity()).setMessage(businessCardInfo.getAction().getMessage())
                        .setPositiveButton(R.string.aliyw_common_confirm, null)
                        .show();
            }
        }
    };

    private void onJumpAction(BusinessCardInfo businessCardInfo) {
        // The jump target depends on the card type; any type not listed, including the "" that
        // bindData puts in place of null, shows the unsupported-card notice.
        switch (businessCardInfo.type) {
            case "BusinessCard":
                IcbuProfileUtils.jumpToPageProfile(mFragment.getContext(), mAccount, businessCardInfo.getFromLoginID());
                break;
            case "Company":
            case "Product":
                String h5Url = businessCardInfo.action.targetUrl;
                if (!TextUtils.isEmpty(h5Url)) {
                    // URLs accepted by the WindVane server config open in the in-app H5 container;
                    // any other URL goes to an external browser.
                    if (WVServerConfig.isTrustedUrl(h5Url)) {
                        H5PluginActivity.startActivity(h5Url, UniformCallerOrigin.QN, 0l);
                    } else {
                        openInBrowser(h5Url);
                    }
                }
                break;
            case "TradeAssuranceOrder":
                jumpToTaDetail(businessCardInfo);
                break;
            case "TradeAssuranceRecord":
                ReplyUtils.showUnsupportedOrder(mFragment.getContext());
                break;
            case "TradeActivityRecord":
                IcbuProfileUtils.jumpToPage90DaysActivities(mFragment.getContext(), mAccount, businessCardInfo.getFromLoginID());
                break;
            case "Inquiry":
                jumpToInquiryDetail(businessCardInfo);
                break;
            case "DriveImage":
            case "DriveFile":
                if (businessCardInfo.extraData != null) {
                    CloudFileDetailActivity.start(mView.getContext(), businessCardInfo.extraData.fileName);
                }
                break;
            default:
                ReplyUtils.showUnsupportedCard(mFragment.getContext());
                break;
        }
    }

    private void openInBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // BROWSABLE limits the match to activities that accept browser links; if none matches,
            // startActivity throws, which the catch below logs.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            mFragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToTaDetail(BusinessCardInfo businessCardInfo) {
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("appkey", "24839127");
            String baseUrl = String.format("qap:///trade-detail.js?orderID=%s", Uri.parse(businessCardInfo.getAction().targetUrl).getQueryParameter("orderId"));
            JSONObject page = new JSONObject();
            page.put("url", baseUrl);
            page.put("default", true);
            paramObject.put("page", page);
            paramObject.put("extraData", new JSONObject());

            // The JSON holds appkey, a default page with the plugin URL and an empty extraData,
            // and is wrapped into an openPlugin protocol URI.
            Uri uniformObjectParamsUri = UniformUri.buildProtocolUri("openPlugin",
                    paramObject.toString(), "qn.mobileCommon.0.0");
            // Dereferences the account; any exception in this method is caught below and only
            // logged, so the tap then does nothing.
            final long accountId = this.mAccount.getUserId().longValue();
            // The protocol result is not used, so a failed plugin launch gives the user no
            // feedback.
            UniformUriExecutor.create().execute(uniformObjectParamsUri, UniformCallerOrigin.QN, accountId, new OnProtocolResultListener() {
                @Override
                public void onProtocolResult(boolean b, int i, String s, Intent intent) {
                    //ignored
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 询盘跳转采用协议跳转方式
     */
    private void jumpToInquiryDetail(BusinessCardInfo businessCardInfo) {
        // Each of the six query parameters is null when absent from targetUrl.
        Uri uri = Uri.parse(businessCardInfo.getAction().targetUrl);
        String encryTradeId = uri.getQueryParameter("encryTradeId");
        String encryFeedbackId = uri.getQueryParameter("encryFeedbackId");
        String tradeId = uri.getQueryParameter("tradeId");
        String feedbackId = uri.getQueryParameter("feedbackId");
        String targetId = uri.getQueryParameter("targetId");
        String targetName = uri.getQueryParameter("targetName");
        jumpToInquiryDetail(encryTradeId, encryFeedbackId, tradeId, feedbackId, targetId, targetName);
    }

    private void jumpToInquiryDetail(String encryTradeId, String encryFeedbackId, String tradeId, String feedbackId, String targetId, String targetName) {
        try {
            JSONObject paramObject = new JSONObject();
            paramObject.put("appkey", "24671425");
            // The decoded query values are encoded again, in a fixed order, after isDaldafen=true.
            String baseUrl = String.format("qap:///inquiryDetail.js?isDaldafen=true" +
                            "&encryTradeId=%s&encryFeedbackId=%s&tradeId=%s&feedbackId=%s&targetId=%s&targetName=%s",
                    Uri.encode(encryTradeId), Uri.encode(encryFeedbackId), Uri.encode(tradeId), Uri.encode(feedbackId),
                    Uri.encode(targetId), Uri.encode(targetName));
            JSONObject page = new JSONObject();
            page.put("url", baseUrl);
            page.put("default", true);
            paramObject.put("page", page);
            paramObject.put("extraData", new JSONObject());

            Uri uniformObjectParamsUri = UniformUri.buildProtocolUri("openPlugin",
                    paramObject.toString(), "qn.mobileCommon.0.0");
            // The same account id is used as in jumpToTaDetail, so both plugin pages open for the
            // resolved chat account.
            final long accountId = this.mAccount.getUserId().longValue();
            UniformUriExecutor.create().execute(uniformObjectParamsUri, UniformCallerOrigin.QN, accountId, new OnProtocolResultListener() {
                @Override
                public void onProtocolResult(boolean b, int i, String s, Intent intent) {
                    //do nothing
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
