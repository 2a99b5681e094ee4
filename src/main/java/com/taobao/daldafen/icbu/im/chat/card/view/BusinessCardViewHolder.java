/*
 * Renders one chat message as a business card and handles taps on it. The constructor resolves the
 * account, builds a presenter for it and registers this holder as its viewer. onBindView draws
 * cached card data at once, or asks the presenter to load it; loaded data arrives later through
 * onDisplayBusinessCard. bindData stores the card on the root view's tag under the layout id, and
 * the click listener reads that tag to choose a jump, toast or alert.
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

public class BusinessCardViewHolder implements BusinessCardPresenter.Viewer {

    private Fragment mFragment;
    private Account mAccount;
    private View mView;

    private ImageView mImageView;
    private TextView mTitleText;
    private TextView mSubtitleText;
    private View mExtContainer;
    private ImageView mGoldSupplierImage;
    private ImageView mCountryFlagImage;
    private TextView mCountryNameText;
    private TextView mCardTypeText;

    private BusinessCardPresenter mBusinessCardPresenter;
    private YWMessage mYWMessage;

    /**
     * The fragment is expected to implement IMChattingBizService so the chat's own user can be
     * found. A failed cast or lookup is caught, and the current account is used instead.
     */
    BusinessCardViewHolder(Fragment fragment, View view) {
        this.mFragment = fragment;
        Account account = null;
        try {
            String userId = ((IMChattingBizService)fragment).getIMKit().getUserContext().getLongUserId();
            account = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (account == null) {
            this.mAccount = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
        } else {
            this.mAccount = account;
        }
        // The presenter is created before the views are bound. Its results reach this holder only
        // because it registers as a viewer here.
        mBusinessCardPresenter = new BusinessCardPresenterFactory().newPresenter(mAccount);
        mBusinessCardPresenter.addViewer(this);
        onCreateView(view);
    }

    public View getView() {
        return mView;
    }

    private void onCreateView(View view) {
        this.mView = view;
        mImageView = (ImageView) view.findViewById(R.id.id_image_view_business_card);
        mTitleText = (TextView) view.findViewById(R.id.id_title_view_business_card);
        mSubtitleText = (TextView) view.findViewById(R.id.id_subtitle_view_business_card);
        mExtContainer = view.findViewById(R.id.id_ext_container_view_business_card);
        mGoldSupplierImage = (ImageView) view.findViewById(R.id.id_gold_supplier_view_business_card);
        mCountryFlagImage = (ImageView) view.findViewById(R.id.id_country_flag_business_card);
        mCountryNameText = (TextView) view.findViewById(R.id.id_country_name_business_card);
        mCardTypeText = (TextView) view.findViewById(R.id.id_card_type_view_business_card);

        mView.setOnClickListener(mBusinessCardClickListener);
    }

    public void onBindView(YWMessage ywMessage) {
        this.mYWMessage = ywMessage;
        // Clears the previous message's card from the tag before any reload. Otherwise a tap on a
        // recycled view would act on the old card while the new one is still loading.
        this.mView.setTag(R.layout.view_business_card, null);
        BusinessCardInfo businessCardInfo = mBusinessCardPresenter.getBusinessCardInfo(ywMessage);
        // With nothing cached, the message content is sent to the presenter. The view is filled
        // only when onDisplayBusinessCard fires for this same message id.
        if (businessCardInfo == null) {
            mBusinessCardPresenter.requestBusinessCard(ywMessage, ywMessage.getContent());
        } else {
            bindData(businessCardInfo);
        }
    }

    /**
     * Returns true when the type has a bundled drawable; for example "Quotation" maps to
     * im_card_quote, and the template's big image is then not loaded. It switches on a String,
     * which would throw on null, so bindData replaces a null type with "" before calling it.
     */
    private boolean setImageIconIfMatched(ImageView imageView, final BusinessCardInfo businessCardInfo) {
        switch (businessCardInfo.getType()) {
            case "TradeAssuranceOrder":
                imageView.setImageResource(R.drawable.im_card_ta);
                return true;
            case "Inquiry":
                imageView.setImageResource(R.drawable.im_card_inquiry);
                return true;
            case "Quotation":
                imageView.setImageResource(R.drawable.im_card_quote);
                return true;
            case "SecurePaymentOrder":
                imageView.setImageResource(R.drawable.im_card_wholesale);
                return true;
            case "TradeActivityRecord":
                imageView.setImageResource(R.drawable.im_card_pastactivity);
                return true;
            default:
                return false;
        }
    }

    private void bindData(final BusinessCardInfo businessCardInfo) {
        // The tag is set before the early returns, so a null card clears it. An Inquiry card is
        // stored for clicks, but none of its text or images are drawn.
        this.mView.setTag(R.layout.view_business_card, businessCardInfo);
        if (businessCardInfo == null) {
            return;
        }
        if (businessCardInfo.type == null) {
            businessCardInfo.type = "";
        }
        if ("Inquiry".equals(businessCardInfo.getType())) {
            return;
        }
        // The type label is shown only when a display name is present. The switch below hides it
        // again for Drive and Product cards.
        if (!TextUtils.isEmpty(businessCardInfo.typeDisplayName)) {
            mCardTypeText.setVisibility(View.VISIBLE);
            mCardTypeText.setText(businessCardInfo.typeDisplayName);
        } else {
            mCardTypeText.setVisibility(View.GONE);
        }

        BusinessCardInfo.Template template = businessCardInfo.template;
        // With no template, the title, subtitle and image keep whatever this recycled view showed
        // before.
        if (template != null) {
            if (!setImageIconIfMatched(mImageView, businessCardInfo)) {
                ImageLoaderUtils.displayImage(template.bigImageUrl, mImageView);
            }
            mTitleText.setText(template.title);
            mSubtitleText.setText(template.subTitle);
        }

        // The extra row is hidden by default and shown only for BusinessCard and Company. For
        // those it fills the gold-year icon, country flag and country name from extraData when
        // present.
        mExtContainer.setVisibility(View.GONE);
        switch (businessCardInfo.type) {
            case "BusinessCard": {
                mExtContainer.setVisibility(View.VISIBLE);
                if (businessCardInfo.extraData != null) {
                    mGoldSupplierImage.setImageResource(BusinessCardUtils.getGoldYearIcon(businessCardInfo.extraData.joiningYears));
                    String countrySimpleName = businessCardInfo.extraData.countrySimplifiedName;
                    ImageLoaderUtils.displayImage(CountryUtils.getCountryFlag(countrySimpleName), mCountryFlagImage);
                    mCountryNameText.setText(countrySimpleName);
                }
                break;
            }
            case "DriveFile":
            case "Product":
            case "DriveImage": {
                mCardTypeText.setVisibility(View.GONE);
                break;
            }
            case "Company": {
                mExtContainer.setVisibility(View.VISIBLE);
                if (businessCardInfo.extraData != null) {
                    mGoldSupplierImage.setImageResource(BusinessCardUtils.getGoldYearIcon(businessCardInfo.extraData.joiningYears));
                    String countrySimpleName = businessCardInfo.extraData.countrySimplifiedName;
                    ImageLoaderUtils.displayImage(CountryUtils.getCountryFlag(countrySimpleName), mCountryFlagImage);
                    mCountryNameText.setText(countrySimpleName);
                }
                break;
            }
        }
    }

    private void jumpToTaDetail(BusinessCardInfo businessCardInfo) {
        JSONObject json = new JSONObject();
        try {

            json.put("appkey", "YOUR_APP_KEY");

            String url = businessCardInfo.getAction().targetUrl;
            String orderId = Uri.parse(url).getQueryParameter("orderId");
            String page = String.format("qap:///trade-detail.js?orderID=%s", orderId);

            JSONObject pageJson = new JSONObject();
            pageJson.put("url", page);
            pageJson.put("default", true);

            json.put("page", pageJson);

            JSONObject extraData = new JSONObject();
            json.put("extraData", extraData);

            Uri uri = UniformUri.buildProtocolUri("openPlugin", json.toString(), "im_card");
            UniformUriExecutor.create()
                    .execute(uri, UniformCallerOrigin.QN, mAccount.getUserId(), new OnProtocolResultListener() {
                        @Override
                        public void onProtocolResult(boolean successful, int errorCode, String errorMessage, Intent executeIntent) {
                        }
                    });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a jump action by card type. Drive files open the cloud file screen, and business
     * cards and activity records open profile pages. Company and Product open their target URL;
     * trade assurance orders open the plugin. TradeAssuranceRecord and unknown types show an
     * unsupported notice.
     */
    private void onJumpAction(BusinessCardInfo businessCardInfo) {
        switch (businessCardInfo.type) {
            case "DriveImage":
            case "DriveFile": {
                if (businessCardInfo.extraData != null) {
                    CloudFileDetailActivity.start(mView.getContext(), businessCardInfo.extraData.fileName);
                }
                break;
            }
            case "BusinessCard": {
                IcbuProfileUtils.jumpToPageProfile(mFragment.getContext(), mAccount,
                        businessCardInfo.getFromLoginID());
                break;
            }
            case "Company":
            case "Product": {
                // Reads the action field directly. The click listener has already returned when
                // getAction() is null.
                String url = businessCardInfo.action.targetUrl;
                if (!TextUtils.isEmpty(url)) {
                    // A URL that WVServerConfig.isTrustedUrl rejects is sent to an outside app
                    // through a BROWSABLE view intent, with a missing handler caught. A URL it
                    // accepts opens in the in-app H5 container.
                    if (!WVServerConfig.isTrustedUrl(url)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            mView.getContext().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        H5PluginActivity.startActivity(url, UniformCallerOrigin.QN, 0);
                    }
                }
                break;
            }
            case "TradeAssuranceOrder": {
                jumpToTaDetail(businessCardInfo);
                break;
            }
            case "TradeAssuranceRecord": {
                ReplyUtils.showUnsupportedOrder(mFragment.getContext());
                break;
            }
            case "TradeActivityRecord": {
                IcbuProfileUtils.jumpToPage90DaysActivities(mFragment.getContext(), mAccount, businessCardInfo.getFromLoginID());
                break;
            }
            default: {
                ReplyUtils.showUnsupportedCard(mFragment.getContext());
            }
        }
    }

    /**
     * Attached to the card root in onCreateView. It does nothing until bindData has stored a card
     * that has an action, which also covers the time while a card is still loading.
     */
    private View.OnClickListener mBusinessCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BusinessCardInfo businessCardInfo = (BusinessCardInfo) v.getTag(R.layout.view_business_card);
            if (businessCardInfo == null || businessCardInfo.getAction() == null) {
                return;
            }

            // Each accepted tap is logged with the card type before the action is dispatched.
            QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "card_view",
                    Collections.singletonMap("card_name", businessCardInfo.type));

            // At most one branch runs; an action that is neither jump, toast nor alert is ignored.
            if (businessCardInfo.getAction().isJumpUrl()) {
                onJumpAction(businessCardInfo);
            } else if (businessCardInfo.getAction().isToast()) {
                Toast.makeText(mFragment.getContext(), businessCardInfo.getAction().getMessage(),
                        Toast.LENGTH_SHORT).show();
            } else if (businessCardInfo.getAction().isAlert()) {
                new WxAlertDialog.Builder(mFragment.getActivity())
                        .setMessage(businessCardInfo.getAction().getMessage())
                        .setPositiveButton(R.string.aliyw_common_confirm, null)
                        .show();
            }
        }
    };

    /**
     * The presenter may answer for a message this recycled view no longer shows. Comparing message
     * ids drops such stale results, so they do not overwrite the current card.
     */
    @Override
    public void onDisplayBusinessCard(long msgId, BusinessCardInfo businessCardInfo) {
        if (mYWMessage.getMsgId() != msgId) {
             return;
        }
        bindData(businessCardInfo);
    }

    @Override
    public void onDisplayDynamicBizCard(long msgId, FbBizCard card) {
        // do nothing .
    }
}
