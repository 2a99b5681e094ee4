package android.alibaba.orders;

import android.alibaba.orders.activity.ActivityActionNotice;
import android.alibaba.orders.activity.ActivityPurposeOrderIdentity;
import android.alibaba.orders.activity.ActivityPurposeOrderPost;
import android.alibaba.orders.activity.ActivityWholesaleOrderDetail;
import android.alibaba.orders.manager.activity.OrderDetailActivity;
import android.alibaba.orders.manager.activity.OrderListActivity;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.SchemeRouteImpl;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.ArrayList;

/**
 * 订单module跳转接口
 *
 */
@SuppressWarnings("unused")
public class AliSourcingOrderRouteImpl extends SchemeRouteImpl {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static AliSourcingOrderRouteImpl sInstanceRouteImpl = null;

    /**
     * Creates the instance on first use and returns the same one on every later call; the null
     * check takes no lock.
     */
    public static AliSourcingOrderRouteImpl getInstance() {
        if (sInstanceRouteImpl == null)
            sInstanceRouteImpl = new AliSourcingOrderRouteImpl();
        return sInstanceRouteImpl;
    }

    /**
     * 发采购单
     *
     * @param context
     * @param postParam
     */
    public void jumpToPagePurposeOrderPost(Context context, String postParam) {

        // Opens ActivityPurposeOrderPost with an explicit intent carrying no extras.
        Intent intent = new Intent();
        intent.setClass(context, ActivityPurposeOrderPost.class);
        context.startActivity(intent);
    }

    /**
     * 采购单管理
     *
     * @param context
     * @param managerParam
     */
    public void jumpToPagePurposeOrderManager(Context context, String managerParam) {

        // Opens the order list with no extras, so the list starts in its default state.
        Intent intent = new Intent();
        intent.setClass(context, OrderListActivity.class);
        context.startActivity(intent);
    }


    /**
     * 订单管理
     *
     * @param context
     * @param orderType
     * @param orderStatus
     */
    public void jumpToPageOrderManager(Context context, String orderType, String orderStatus) {
        // Opens the same OrderListActivity with no extras, so every call lands on one screen.
        Intent intent = new Intent();
        intent.setClass(context, OrderListActivity.class);
        context.startActivity(intent);
    }

    public void jumpToPageCompanyMinistie(Context context, String companyId) {

        // Does nothing for a null or empty company id; otherwise routes to the minisite URL with
        // the id appended as given.
        if (!TextUtils.isEmpty(companyId)) {
            String url = "enalibaba://minisite?companyId=" + companyId;
            Router.getInstance().getRouteApi().jumpPage(context, url);
        }
    }

    /* 跳转到产品选择页面 */
    public void jumpToPageCompanyProductSelect(Context context, String companyId,
                                               String memberId) {
        // The extras tell the finder page which company and member to search and that it should go
        // back to chatting; the page is opened for result with request code 2, which the caller's
        // result handler must check for.
        Intent intent = new Intent();
        intent.putExtra("_name_company_id_search_company_product", companyId);
        intent.putExtra("_member_id", memberId);
        intent.putExtra("fromPage", 9923);
        intent.putExtra("_name_back_to_chatting", true);
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context,
                "enalibaba://searchCompanyFinderOrder?", intent,
                2);

    }

    public void jumpToPageTaOrderDetail(Context context, String id, String encryId) {
        // Starts the order detail page directly, passing both ids as extras.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("_name_id", id);
        intent.putExtra("_name_encry_id", encryId);
        context.startActivity(intent);
    }

    public void jumpToPageVocSuggestion(Context context) {

        StringBuilder stringBuilder = new StringBuilder("enalibaba://suggestions");
        // Routes to the suggestions page by its scheme URL, with no query parameters.
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, stringBuilder.toString());
    }

    /* 帮助中心 */
    public void jumpToPageHelpCenter(Context context, PageTrackInfo page) {
        // The help center opens only when the runtime's monkey mode is off; during monkey runs the
        // call does nothing.
        if (!SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable()) {
            HybridRequest request = new HybridRequest("https://help.example/portal.htm?pageId=221361&_param_digest_=DIGEST_PLACEHOLDER",
                    "");
            // Page tracking fields are copied only when a PageTrackInfo is given; with null the
            // request keeps its defaults.
            if (page != null) {
                request.mPageTrackName = page.getPageName();
                request.mPageTrackId = page.getPageTrackId();
                request.mSpmId = page.getSpmId();
                request.mSpmRes = page.getSpmRes();
            }
            HybridInterface.getInstance().navToCommonWebView(context, request);
        }
    }

    /**
     * Builds the order detail intent with id, encryId and action but does not start it; the caller
     * chooses how to launch it.
     */
    public Intent launchToPageTaOrderDetailForResult(Context context, String id, String encryId,
                                                     String action) {
        Intent orderDetailIntent = new Intent(context, OrderDetailActivity.class);
        orderDetailIntent.putExtra("_name_id", id);
        orderDetailIntent.putExtra("_name_encry_id", encryId);
        orderDetailIntent.putExtra("_name_action", action);

        return orderDetailIntent;
    }

    /**
     * 订单详情页
     */
    public void jumpToPageWholesaleOrderDetail(Context context, String orderId, String orderEncryId) {
        // Opens the wholesale order detail with the order id and encryId as extras.
        Intent intent = new Intent(context, ActivityWholesaleOrderDetail.class);
        intent.putExtra("_name_order_id", orderId);
        intent.putExtra("_name_order_encryid", orderEncryId);
        context.startActivity(intent);
    }


    /**
     * Same as the two-id overload, plus the action extra for the detail page.
     */
    public void jumpToPageWholesaleOrderDetail(Context context, String id, String encryId,
                                               String action) {
        Intent intent = new Intent(context, ActivityWholesaleOrderDetail.class);
        intent.putExtra("_name_order_id", id);
        intent.putExtra("_name_order_encryid", encryId);
        intent.putExtra("_name_action", action);
        context.startActivity(intent);
    }

    public void jumpToProductDetail(Context context, String productId) {
        StringBuilder stringBuilder = new StringBuilder("enalibaba://detail?");
        if (!TextUtils.isEmpty(productId)) {
            stringBuilder.append("&").append("id=").append(productId);
        }
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, stringBuilder.toString());
    }

    public void jumpToPageHermesChatting(Context pContext, String pSchemeUrl, Intent pData) {
        // setFlags replaces any flags already on pData with FLAG_ACTIVITY_CLEAR_TOP, and pData
        // must be non-null.
        pData.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getRouteBus().jumpToPageByAnnotationSchemeHost(pContext, pSchemeUrl, pData);
    }

    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        // Lists the activities this route declares to its SchemeRouteImpl base.
        ArrayList<Class<?>> declaredClazz = new ArrayList<Class<?>>();
        declaredClazz.add(ActivityPurposeOrderPost.class);
        declaredClazz.add(ActivityWholesaleOrderDetail.class);
        declaredClazz.add(ActivityPurposeOrderIdentity.class);
        return declaredClazz;
    }

    public void jumpToPageNotice(Context context,
                                 String title,
                                 String content,
                                 int iconResId,
                                 PageTrackInfo pageTrackInfo
    ) {
        // Opens the notice page with the title, content, icon resource id and page tracking info
        // as extras.
        Intent intent = new Intent(context, ActivityActionNotice.class);
        intent.putExtra("_name_title", title);
        intent.putExtra("_name_content", content);
        intent.putExtra("_name_icon", iconResId);
        intent.putExtra("_name_page_track_info", pageTrackInfo);
        context.startActivity(intent);
    }

    /*语音通话等待页*/
    public void jumpToPageHermsCallWaiting(Context pContext,
                                           String callerCountryCode,
                                           String calledCountryCode,
                                           String callerNumber,
                                           String calledNumber,
                                           String calledLoginId,
                                           String calledMemberSeq,
                                           String calledPortraitPath,
                                           String calledFirstName,
                                           String calledLastName,
                                           String calledCountryAbbr) {
        StringBuilder schemeBuilder = new StringBuilder("enalibaba://freecall_callwaiting?");
        if (!TextUtils.isEmpty(callerCountryCode)) {
            schemeBuilder.append("&").append("_name_free_call_caller_countrycode").append("=")
                    .append(callerCountryCode);
        }
        if (!TextUtils.isEmpty(calledCountryCode)) {
            schemeBuilder.append("&").append("_name_free_call_called_countrycode").append("=")
                    .append(calledCountryCode);
        }

        if (!TextUtils.isEmpty(callerNumber)) {
            schemeBuilder.append("&").append("_name_free_call_caller_number").append("=")
                    .append(callerNumber);
        }

        if (!TextUtils.isEmpty(calledNumber)) {
            schemeBuilder.append("&").append("_name_free_call_called_number").append("=")
                    .append(calledNumber);
        }
        if (!TextUtils.isEmpty(calledLoginId)) {
            schemeBuilder.append("&").append("_name_free_call_called_loginid").append("=")
                    .append(calledLoginId);
        }
        if (!TextUtils.isEmpty(calledMemberSeq)) {
            schemeBuilder.append("&").append("_name_free_call_called_memberseq").append("=")
                    .append(calledMemberSeq);
        }

        if (!TextUtils.isEmpty(calledPortraitPath)) {
            schemeBuilder.append("&").append("_name_free_call_called_portraitpath").append("=")
                    .append(calledPortraitPath);
        }
        if (!TextUtils.isEmpty(calledFirstName)) {
            schemeBuilder.append("&").append("_name_free_call_called_firstname").append("=")
                    .append(calledFirstName);
        }
        if (!TextUtils.isEmpty(calledLastName)) {
            schemeBuilder.append("&").append("_name_free_call_called_lastname").append("=")
                    .append(calledLastName);
        }
        if (!TextUtils.isEmpty(calledCountryAbbr)) {
            schemeBuilder.append("&").append("_name_free_call_called_countryAbbr").append("=")
                    .append(calledCountryAbbr);
        }
        // Routes to whichever page is registered for the built scheme URL.
        getRouteBus().jumpToPageByAnnotationSchemeUrl(pContext, schemeBuilder.toString());

    }
    /*呼叫等待页跳转到验证页*/
    public void jumpToPageHermsVerification(Context pContext,
                                            String callerCountryCode,
                                            String calledCountryCode,
                                            String callerNumber,
                                            String calledNumber,
                                            String calledLoginId,
                                            String calledMemberSeq,
                                            String calledPortraitPath,
                                            String calledFirstName,
                                            String calledLastName,
                                            String calledCountryAbbr,
                                            String callerCountryAbbr) {
        // Uses the same keys as the call-waiting page plus the caller country abbreviation, so key
        // names must stay in step with both target pages.
        StringBuilder schemeBuilder = new StringBuilder("enalibaba://freecall_verification?");
        if (!TextUtils.isEmpty(callerCountryCode)) {
            schemeBuilder.append("&").append("_name_free_call_caller_countrycode").append("=")
                    .append(callerCountryCode);
        }
        if (!TextUtils.isEmpty(calledCountryCode)) {
            schemeBuilder.append("&").append("_name_free_call_called_countrycode").append("=")
                    .append(calledCountryCode);
        }

        if (!TextUtils.isEmpty(callerNumber)) {
            schemeBuilder.append("&").append("_name_free_call_caller_number").append("=")
                    .append(callerNumber);
        }

        if (!TextUtils.isEmpty(calledNumber)) {
            schemeBuilder.append("&").append("_name_free_call_called_number").append("=")
                    .append(calledNumber);
        }
        if (!TextUtils.isEmpty(calledLoginId)) {
            schemeBuilder.append("&").append("_name_free_call_called_loginid").append("=")
                    .append(calledLoginId);
        }
        if (!TextUtils.isEmpty(calledMemberSeq)) {
            schemeBuilder.append("&").append("_name_free_call_called_memberseq").append("=")
                    .append(calledMemberSeq);
        }

        if (!TextUtils.isEmpty(calledPortraitPath)) {
            schemeBuilder.append("&").append("_name_free_call_called_portraitpath").append("=")
                    .append(calledPortraitPath);
        }
        if (!TextUtils.isEmpty(calledFirstName)) {
            schemeBuilder.append("&").append("_name_free_call_called_firstname").append("=")
                    .append(calledFirstName);
        }
        if (!TextUtils.isEmpty(calledLastName)) {
            schemeBuilder.append("&").append("_name_free_call_called_lastname").append("=")
                    .append(calledLastName);
        }
        if (!TextUtils.isEmpty(calledCountryAbbr)) {
            schemeBuilder.append("&").append("_name_free_call_called_countryAbbr").append("=")
                    .append(calledCountryAbbr);
        }
        if (!TextUtils.isEmpty(callerCountryAbbr)) {
            schemeBuilder.append("&").append("_name_free_call_caller_countryAbbr").append("=")
                    .append(callerCountryAbbr);
        }
        // Routes to the verification page with the collected parameters.
        getRouteBus().jumpToPageByAnnotationSchemeUrl(pContext, schemeBuilder.toString());

    }
}
