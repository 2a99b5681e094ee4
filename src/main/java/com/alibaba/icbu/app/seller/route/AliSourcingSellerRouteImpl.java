package com.alibaba.icbu.app.seller.route;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.inquiry.util.ImUtils;
import android.alibaba.support.base.model.IMTAOrderMessage;
import android.alibaba.support.base.model.IMTAOrderMessageInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.SchemeRouteImpl;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.activity.Language.ChangeLanguageActivity;
import com.alibaba.icbu.app.seller.activity.datamanager.MyDataManagerActivity;
import com.alibaba.icbu.app.seller.activity.marketing.CouponChooseProductsActivity;
import com.alibaba.icbu.app.seller.activity.marketing.CreateCouponActivity;
import com.alibaba.icbu.app.seller.activity.marketing.SelVisitorActivity;
import com.alibaba.icbu.app.seller.activity.qrcode.MyQRCodeInfoActivity;
import com.alibaba.icbu.app.seller.activity.rfq.RFQBuyerProfileActivity;
import com.alibaba.icbu.app.seller.activity.rfq.RFQMainActivity;
import com.alibaba.icbu.app.seller.activity.rfq.RFQQuoteDetailsActivity;
import com.alibaba.icbu.app.seller.activity.setting.AboutActivity;
import com.alibaba.icbu.app.seller.activity.setting.AlarmSetActivity;
import com.alibaba.icbu.app.seller.activity.setting.FeedChooseActivity;
import android.alibaba.products.overview.ui.feedback.FeedbackActivity;
import com.alibaba.icbu.app.seller.activity.setting.ServiceSettingActivity;
import com.alibaba.icbu.app.seller.activity.sns.SNSPopularizeListActivity;
import com.alibaba.icbu.app.seller.activity.tradeassurance.TradeOpenIntroductionActivity;
import com.alibaba.icbu.app.seller.activity.tradeassurance.TradeOrderDetailActivity;
import com.alibaba.icbu.app.seller.activity.tradeassurance.TradeOrderUserHistoryListActivity;
import com.alibaba.icbu.app.seller.present.remindmessage.SubordinateRemindMessageActivity;
import com.alibaba.icbu.app.seller.product.ProductCardActivity;
import com.alibaba.icbu.app.seller.product.ProductSelectActivity;
import com.alibaba.icbu.app.seller.route.model.IMQuoteMessageInfo;
import com.alibaba.icbu.app.seller.route.model.ImQuoteMessage;
import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;

public class AliSourcingSellerRouteImpl extends SchemeRouteImpl {

    private static final String TAG = "AliSourcingSellerRouteImpl";

    private static AliSourcingSellerRouteImpl sInstanceRouteImpl;

    /**
     * Creates the instance on the first call under the class lock and returns that same instance
     * afterwards.
     */
    public static AliSourcingSellerRouteImpl getInstance() {
        if (sInstanceRouteImpl == null) {
            synchronized (AliSourcingSellerRouteImpl.class) {
                if (sInstanceRouteImpl == null) {
                    sInstanceRouteImpl = new AliSourcingSellerRouteImpl();
                }
            }
        }
        return sInstanceRouteImpl;
    }

    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        ArrayList<Class<?>> declareSchemeRouteClasses =
                new ArrayList<Class<?>>();
        // Add Scheme Route Class Here
        declareSchemeRouteClasses.add(RFQMainActivity.class);
        declareSchemeRouteClasses.add(TradeOrderUserHistoryListActivity.class);
        declareSchemeRouteClasses.add(TradeOrderDetailActivity.class);
        declareSchemeRouteClasses.add(ProductSelectActivity.class);
        declareSchemeRouteClasses.add(TradeOpenIntroductionActivity.class);
        declareSchemeRouteClasses.add(ProductCardActivity.class);
        declareSchemeRouteClasses.add(RFQQuoteDetailsActivity.class);
        declareSchemeRouteClasses.add(FeedChooseActivity.class);
        declareSchemeRouteClasses.add(FeedbackActivity.class);
        declareSchemeRouteClasses.add(AboutActivity.class);
        declareSchemeRouteClasses.add(AlarmSetActivity.class);
        declareSchemeRouteClasses.add(SubordinateRemindMessageActivity.class);
        declareSchemeRouteClasses.add(ChangeLanguageActivity.class);
        declareSchemeRouteClasses.add(MyDataManagerActivity.class);
        declareSchemeRouteClasses.add(SubordinateRemindMessageActivity.class);
        declareSchemeRouteClasses.add(MyQRCodeInfoActivity.class);
        declareSchemeRouteClasses.add(SNSPopularizeListActivity.class);
        declareSchemeRouteClasses.add(CreateCouponActivity.class);
        declareSchemeRouteClasses.add(CouponChooseProductsActivity.class);
        declareSchemeRouteClasses.add(SelVisitorActivity.class);
        declareSchemeRouteClasses.add(ServiceSettingActivity.class);

        return declareSchemeRouteClasses;
    }

    public void jump2HermesChatting(Context context, String content) {
        Logger.d(TAG, "jump2HermesChatting content:" + content);

        // The content string is treated as an IM id and gets a prefix from ImUtils before the chat
        // page opens with no other data.
        String imId = ImUtils.addEnAliIntPrefix(content);
        AliSourcingHermesRouteImpl.jumpToPageChatting(context, null, imId, null, "");
    }

    public void jump2HermesChatting4Quote(Context context, String memberId, String targetName,
                                          IMQuoteMessageInfo imQuoteMessageInfo) {
        // A missing info object or quotation id makes the call do nothing.
        if (imQuoteMessageInfo == null || TextUtils.isEmpty(imQuoteMessageInfo.quotationId)) {
            return;
        } else {
            StringBuilder content = new StringBuilder("enalibaba://im_chatting");
            content.append("?");
            content.append("memberId=").append(memberId);
            content.append("&");
            if (!TextUtils.isEmpty(targetName)) {
                content.append("targetName=").append(Uri.encode(targetName));
                content.append("&");
            }

            Intent intent = new Intent();
            ImQuoteMessage imQuoteMessage = new ImQuoteMessage(imQuoteMessageInfo);
            try {
                // If JSON conversion throws, the jump still happens, just without the _ext_msg
                // extra.
                intent.putExtra("_ext_msg", JsonMapper.getJsonString(imQuoteMessage));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.d(TAG, "jump2HermesChatting4Quote content:" + content);
            // The URL selects the page and the intent supplies the extras.
            getRouteBus().jumpToPageByAnnotationSchemeHost(context, content.toString(), intent);
        }
    }

    public void jump2HermesChatting4TAOrderDetail(Context context, String memberId,
                                                  IMTAOrderMessageInfo orderMessageInfo) {
        // Unlike the quote variant, this one requires a non-empty memberId and does not check any
        // field inside the info.
        if (orderMessageInfo == null || TextUtils.isEmpty(memberId)) {
            return;
        } else {
            StringBuilder content = new StringBuilder("enalibaba://im_chatting");
            content.append("?");
            content.append("memberId=").append(memberId);
            content.append("&");
            content.append("autoExt=true");
            content.append("&");

            Intent intent = new Intent();
            IMTAOrderMessage imTaOrderMessage = new IMTAOrderMessage(orderMessageInfo);
            try {
                // A serialization failure is printed and the jump proceeds without the extra.
                intent.putExtra("_ext_msg", JsonMapper.getJsonString(imTaOrderMessage));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.d(TAG, "jump2HermesChatting4TAOrderDetail content:" + content);
            getRouteBus().jumpToPageByAnnotationSchemeHost(context, content.toString(), intent);
        }
    }

    public void jump2RfqMemberProfile(Context context, String memberSeq) {
        // Starts the profile directly with the intent the activity builds for the given member
        // sequence.
        context.startActivity(RFQBuyerProfileActivity.getLaunchIntent(context, memberSeq));
    }

    public void jump2HermesInquiryMain(Context context) {
        // go to hermes inquiry module
        AliSourcingHermesRouteImpl.getInstance().jumpToPageInquiryMain(context);
    }

    public void jump2ProductCard(Context context, Intent intent) {
        // Opens the product card for a result with request code 1, which the caller's result
        // handling must match.
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context,
                "enalibaba://po_product_card", intent, 1);
    }

    public void jumpNativeUrl(Context context, String url) {
        // The URL is passed unchanged; the route bus resolves the page from it.
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, url);
    }

    public void jump2MyQrCode(Context context) {
        // Defaults isWP to false.
        jump2MyQrCode(context, false);
    }

    public void jump2MyQrCode(Context context, boolean isWP) {
        String loginId = null;
        // Takes the login id of the current account; with no account or an empty id, nothing
        // opens.
        AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
        if (accountInfo != null) {
            loginId = accountInfo.loginId;
        }

        if (!TextUtils.isEmpty(loginId)) {
            String schemeUrl = "enalibaba://myQRCode?loginId=" + loginId;
            if (isWP) {
                schemeUrl += "&isWP=true";
            }

            AliSourcingHermesRouteImpl.getInstance().jumpToPageByScheme(
                    context, schemeUrl);
        }
    }
}
