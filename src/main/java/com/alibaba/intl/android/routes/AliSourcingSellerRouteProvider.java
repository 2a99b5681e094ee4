package com.alibaba.intl.android.routes;

import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.Router;

import android.alibaba.products.overview.ui.feedback.FeedbackActivity;
import com.alibaba.icbu.app.seller.activity.Language.ChangeLanguageActivity;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.activity.MediaCenterActivity;
import com.alibaba.icbu.app.seller.activity.account.AccountSwitchActivity;
import com.alibaba.icbu.app.seller.activity.datamanager.MyDataManagerActivity;
import com.alibaba.icbu.app.seller.activity.marketing.CouponChooseProductsActivity;
import com.alibaba.icbu.app.seller.activity.marketing.CreateCouponActivity;
import com.alibaba.icbu.app.seller.activity.marketing.MarketingActivityHistoryActivity;
import com.alibaba.icbu.app.seller.activity.marketing.SelVisitorActivity;
import com.alibaba.icbu.app.seller.activity.merchant.InvestmentListActivity;
import com.alibaba.icbu.app.seller.activity.qrcode.MyQRCodeInfoActivity;
import com.alibaba.icbu.app.seller.activity.rfq.RFQBuyerProfileActivity;
import com.alibaba.icbu.app.seller.activity.rfq.RFQDetailActivity;
import com.alibaba.icbu.app.seller.activity.rfq.RFQMainActivity;
import com.alibaba.icbu.app.seller.activity.rfq.RFQQuoteDetailsActivity;
import com.alibaba.icbu.app.seller.activity.rfq.RfqCustomizedActivity;
import com.alibaba.icbu.app.seller.activity.setting.AboutActivity;
import com.alibaba.icbu.app.seller.activity.setting.AccountManagerActivity;
import com.alibaba.icbu.app.seller.activity.setting.AlarmSetActivity;
import com.alibaba.icbu.app.seller.activity.setting.FeedChooseActivity;
import com.alibaba.icbu.app.seller.activity.setting.ServiceSettingActivity;
import com.alibaba.icbu.app.seller.activity.sns.SNSPopularizeListActivity;
import com.alibaba.icbu.app.seller.activity.tradeassurance.TradeOpenIntroductionActivity;
import com.alibaba.icbu.app.seller.activity.tradeassurance.TradeOrderDetailActivity;
import com.alibaba.icbu.app.seller.activity.tradeassurance.TradeOrderUserHistoryListActivity;
import com.alibaba.icbu.app.seller.present.inquiryReversionRate.InquiryReversionRateActivity;
import com.alibaba.icbu.app.seller.present.remindmessage.SubordinateRemindMessageActivity;
import com.alibaba.icbu.app.seller.present.staffonline.StaffOnlineActivity;
import com.alibaba.icbu.app.seller.product.ProductCardActivity;
import com.alibaba.icbu.app.seller.product.ProductSelectActivity;

/**
 * Routes of the seller screens (com.alibaba.icbu.app.seller), from their RouteScheme annotations,
 * together with the screens that com.alibaba.intl.anroid.routes.AliSourcingSellerRouteProvider
 * registers by hand. Where two seller screens name the same route, the one that provider maps is
 * registered. No seller annotation lists befores.
 */
public final class AliSourcingSellerRouteProvider {

    public static final void registerRouteProvider(Router router) {
        router.registerRouteProvider(new LeafRouteProvider("language", ChangeLanguageActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("mainHome", MainActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("media_center", MediaCenterActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("accountSwitch", AccountSwitchActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("MyDataOverview", MyDataManagerActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("CouponChooseProducts", CouponChooseProductsActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("marketingActivityHistory", MarketingActivityHistoryActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("merchantActivityList", InvestmentListActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("RfqBuyerProfile", RFQBuyerProfileActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("rfqDetail", RFQDetailActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("rfqList", RFQMainActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("quotationDetail", RFQQuoteDetailsActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("rfqCustomizedList", RfqCustomizedActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("aboutus", AboutActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("account", AccountManagerActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("alarmSet", AlarmSetActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("feedback", FeedChooseActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("ta_open_introducation", TradeOpenIntroductionActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("orderDetail", TradeOrderDetailActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("po_history", TradeOrderUserHistoryListActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("inquiryResponseRate", InquiryReversionRateActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("SubordinateRemindMessage", SubordinateRemindMessageActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("bossTODOServingRemind", StaffOnlineActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("po_product_card", ProductCardActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("po_product_select", ProductSelectActivity.class, null));

        // Screens without an annotation that the hand-written provider registers.
        router.registerRouteProvider(new LeafRouteProvider("myQRCode", MyQRCodeInfoActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("feedbackedit", FeedbackActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("serviceSetting", ServiceSettingActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("marketingVisitorList", SelVisitorActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("CreateCoupon", CreateCouponActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("productCommendList", SNSPopularizeListActivity.class, null));
    }
}
