/*
 * Builds the seller route table and provides a static helper that registers a fresh instance with
 * a Router. The constructor adds twenty-eight leaf routes, grouped by the section comments, and
 * every one passes null as its third argument. Unlike several other providers, none of these
 * routes carries a MemberSignInBefore list. Every key maps to a different activity class, so each
 * screen here has exactly one route name. Nothing here rejects a key that another provider also
 * uses.
 */
package com.alibaba.intl.anroid.routes;

import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.ModuleRouteProvider;
import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.app.seller.activity.Language.ChangeLanguageActivity;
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
import com.alibaba.icbu.app.seller.activity.setting.AlarmSetActivity;
import com.alibaba.icbu.app.seller.activity.setting.FeedChooseActivity;
import android.alibaba.products.overview.ui.feedback.FeedbackActivity;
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

public final class AliSourcingSellerRouteProvider extends ModuleRouteProvider {

    /** Adds this module's routes to the router, as the boot task's other providers do. */
    public static void registerRouteProvider(Router router) {
        // Each call builds a new provider instance that holds the full route list.
        router.registerRouteProvider(new AliSourcingSellerRouteProvider());
    }

    public AliSourcingSellerRouteProvider() {
        //产品
        addRouteProvider(new LeafRouteProvider("po_product_card", ProductCardActivity.class, null));
        addRouteProvider(new LeafRouteProvider("po_product_select", ProductSelectActivity.class, null));
        addRouteProvider(new LeafRouteProvider("bossTODOServingRemind", StaffOnlineActivity.class, null));
        addRouteProvider(new LeafRouteProvider("SubordinateRemindMessage", SubordinateRemindMessageActivity.class, null));
        // inquiryResponseRate opens InquiryReversionRateActivity from the present package, as do
        // the two reminder routes above it.
        addRouteProvider(new LeafRouteProvider("inquiryResponseRate", InquiryReversionRateActivity.class, null));
        // myQRCode opens the seller's MyQRCodeInfoActivity, which is separate from the member
        // provider's qr_profile route to ActivityMyQRCode.
        addRouteProvider(new LeafRouteProvider("myQRCode", MyQRCodeInfoActivity.class, null));
        // 意见反馈
        addRouteProvider(new LeafRouteProvider("feedbackedit", FeedbackActivity.class, null));
        // feedbackedit opens FeedbackActivity, which is imported from the products package rather
        // than the seller package, while feedback opens the seller's FeedChooseActivity.
        addRouteProvider(new LeafRouteProvider("feedback", FeedChooseActivity.class, null));
        // 设置
        addRouteProvider(new LeafRouteProvider("serviceSetting", ServiceSettingActivity.class, null));
        addRouteProvider(new LeafRouteProvider("aboutus", AboutActivity.class, null));
        addRouteProvider(new LeafRouteProvider("alarmSet", AlarmSetActivity.class, null));
        // 营销
        addRouteProvider(new LeafRouteProvider("marketingVisitorList", SelVisitorActivity.class, null));
        // CreateCoupon and CouponChooseProducts begin with a capital letter while their neighbours
        // do not. The keys are passed to LeafRouteProvider exactly as written.
        addRouteProvider(new LeafRouteProvider("CreateCoupon", CreateCouponActivity.class, null));
        addRouteProvider(new LeafRouteProvider("marketingActivityHistory", MarketingActivityHistoryActivity.class, null));
        addRouteProvider(new LeafRouteProvider("CouponChooseProducts", CouponChooseProductsActivity.class, null));
        // 交易订单
        addRouteProvider(new LeafRouteProvider("orderDetail", TradeOrderDetailActivity.class, null));
        // The keys orderDetail and po_history in this group repeat keys that
        // AliSourcingOrderRouteProvider also adds. That provider maps them to OrderDetailActivity
        // and OrderListActivity with MemberSignInBefore lists; here they point to trade-assurance
        // activities with null.
        addRouteProvider(new LeafRouteProvider("ta_open_introducation", TradeOpenIntroductionActivity.class, null));
        addRouteProvider(new LeafRouteProvider("po_history", TradeOrderUserHistoryListActivity.class, null));
        // 多语言
        addRouteProvider(new LeafRouteProvider("language", ChangeLanguageActivity.class, null));
        //商机
        addRouteProvider(new LeafRouteProvider("merchantActivityList", InvestmentListActivity.class, null));
        //店铺数据
        addRouteProvider(new LeafRouteProvider("MyDataOverview", MyDataManagerActivity.class, null));
        // 账号切换
        addRouteProvider(new LeafRouteProvider("accountSwitch", AccountSwitchActivity.class, null));

        //rfq
        addRouteProvider(new LeafRouteProvider("RfqBuyerProfile", RFQBuyerProfileActivity.class, null));
        addRouteProvider(new LeafRouteProvider("quotationDetail", RFQQuoteDetailsActivity.class, null));
        addRouteProvider(new LeafRouteProvider("rfqList", RFQMainActivity.class, null));
        addRouteProvider(new LeafRouteProvider("rfqDetail", RFQDetailActivity.class, null));
        addRouteProvider(new LeafRouteProvider("rfqCustomizedList", RfqCustomizedActivity.class, null));
        // productCommendList comes after the rfq group but opens SNSPopularizeListActivity from
        // the sns package.
        addRouteProvider(new LeafRouteProvider("productCommendList", SNSPopularizeListActivity.class, null));
    }
}
