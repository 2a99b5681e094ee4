/*
 * Routes navigation requests from product, search, messaging, ordering and call features to their
 * target screens. Each public method either builds an explicit Intent for a known activity class
 * and starts it, or assembles a scheme URL with query parameters and hands it to the inherited
 * route bus or to the Router's route API, which resolves it to a screen. Optional string arguments
 * are mostly appended only when non-empty, so an absent value leaves no key in the URL. One shared
 * instance is reached through getInstance, and getDeclareSchemeRouteClazz reports the activity
 * classes this route implementation declares to the scheme router.
 */
package android.alibaba.products;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.products.compare.activity.ActivityProductCompareDetail;
import android.alibaba.products.overview.activity.ActCompanyMinisite;
import android.alibaba.products.overview.activity.ActFavorite;
import android.alibaba.products.overview.activity.ActRecentlyView;
import android.alibaba.products.overview.activity.ActivityProductItemDetails;
import android.alibaba.products.overview.activity.ActivityProductOverview;
import android.alibaba.products.overview.activity.VideoImageGalleryActivity;
import android.alibaba.inquirybase.pojo.FeedbackMessageForm;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.ui.feedback.FeedbackActivity;
import android.alibaba.products.overview.ui.interestedproducts.ActivityInterestedProducts;
import android.alibaba.products.searcher.activity.ActSearchBox;
import android.alibaba.products.searcher.activity.ActSearchCompanyFinder;
import android.alibaba.products.searcher.activity.ActSearchCompanyFinderOrder;
import android.alibaba.products.searcher.activity.ActSearchFinder;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.SchemeRouteImpl;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;

/**
 * getRouteBus and onParseSchemeUrlAction, used throughout, are not declared here and come from
 * SchemeRouteImpl or a type above it.
 */
public class AliSourcingProductsRouteImpl extends SchemeRouteImpl {

    /**
     * Public and non-final, so code outside this class can read or replace the shared instance
     * directly instead of going through getInstance.
     */
    public static AliSourcingProductsRouteImpl sInstanceRouteImpl = null;

    /**
     * Creates the instance on the first call when the field is still null. Later calls return the
     * same object as long as nothing reassigns the field.
     */
    public static AliSourcingProductsRouteImpl getInstance(){
        if(sInstanceRouteImpl == null){
            sInstanceRouteImpl = new AliSourcingProductsRouteImpl();
        }
        return sInstanceRouteImpl;
    }

    /*******************************************************************************/
    /************************************************搜索模块**************/
    /*******************************************************************************/

    /**跳转公司档案页*/
    public void jumpToPageCompanyProfile(Context context,String aliID){
    }

    /**跳转公司小店*/
    public void jumpToPageCompanyMinisite(Context context,String companyID){
        // The companyID string goes in the same position where jumpToPageMyFavorite passes a full
        // scheme URL, so the caller supplies something the route API can resolve as a page address
        // rather than a bare numeric id.
        Router.getInstance().getRouteApi().jumpPage(context,companyID);
    }

    /**直接跳转公司小店**/
    public void jumpToPageCompanyMinisiteByCompanyId(Context context, long companyId){
        // String.valueOf turns the number into decimal text, for example 12345L into "12345", and
        // the String overload builds the URL from it.
        jumpToPageCompanyMinisiteByCompanyId(context, String.valueOf(companyId));
    }

    public void jumpToPageCompanyMinisiteByCompanyId(Context context, String companyId){
        String url = "enalibaba://minisite?companyId="+companyId;
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, url);
    }

    public void jumpToPageCompanyMinisiteByCompanyId(Context context, String companyId, String productId){
        // Both values are joined with plain string concatenation, so a null productId is written
        // as the text "null" in the query.
        String url = "enalibaba://minisite?companyId=" + companyId + "&productId=" + productId;
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, url);
    }

    /* 首页 */
    public void jumpToPageSearchHome(Context context, String strParams) {
        // The inherited parser turns the parameter string into an Intent. setClass then sets the
        // component to the search box activity, replacing any component the parsed Intent had.
        // startActivity with a non-Activity context needs FLAG_ACTIVITY_NEW_TASK on the Intent.
        Intent intent = onParseSchemeUrlAction(strParams);
        intent.setClass(context, ActSearchBox.class);
        context.startActivity(intent);
    }
    /* 发起语音 */
    public void jumpToPageVoiceSearch(Context context, String strParams) {
        Intent intent = onParseSchemeUrlAction(strParams);
        intent.setClass(context, ActSearchBox.class);
        // The only difference from jumpToPageSearchHome is this boolean extra, set to true.
        intent.putExtra("extra_is_open_voice_search", true);
        context.startActivity(intent);

    }
    /* 搜索结果 */
    public void jumpToPageSearchResult(Context context, String strParams) {
        onParseSchemeUrlAction(strParams);

    }

    /* 搜索过滤*/
    public void jumpToPageSearchRefine(Context context, String strParams) {
    }

    /* 供应商多语言*/
    public void jumpToPageSearchSupplierLocation(Context context, String strParams) {
    }

    /*******************************************************************************/
    /************************************************offer detail***************/
    /*******************************************************************************/
    /**打开offer买家版详情界面*/
    public void jumpToPageQuickDetail(Context context, String productId, ProductContent content, String algorithmId, String sceneryId, String activityId, int index){
        // Product id, content, tracking ids and list index travel as extras under fixed keys. The
        // details screen reads its input by these exact key strings, so renaming one here breaks
        // that hand-off.
        Intent intent = new Intent(context, ActivityProductItemDetails.class);
        intent.putExtra("_product_id", productId);
        // putExtra returns the same Intent, which lets the remaining extras be chained.
        intent.putExtra("_product_content", content)
                .putExtra("algorithm_id",algorithmId)
                .putExtra("scenery_id",sceneryId)
                .putExtra("activity_id",activityId)
                .putExtra("_name_index", index);
        context.startActivity(intent);
    }
    /**打开offer买家版详情界面By StartActivityForResult*/
    public void jumpToPageQuickDetailForResult(Activity activity, String productId, ProductContent content, String algorithmId, String sceneryId, String activityId, int index, int requestCode){
        // Puts the same keys as jumpToPageQuickDetail, but starts the screen for a result. The
        // calling activity then gets onActivityResult with this requestCode.
        Intent intent = new Intent(activity, ActivityProductItemDetails.class);
        intent.putExtra("_product_id", productId);
        intent.putExtra("_product_content", content)
                .putExtra("algorithm_id",algorithmId)
                .putExtra("scenery_id",sceneryId)
                .putExtra("activity_id",activityId);
        // The index is put in a separate statement here, but the key and value match the chained
        // form used in jumpToPageQuickDetail.
        intent.putExtra("_name_index", index);
        activity.startActivityForResult(intent, requestCode);
    }



    /*******************************************************************************/
    /************************************************category home***************/
    /*******************************************************************************/
    /**category home ext**/
    public void jumpToPageCategoryHome(Context context, String categoryInfo){
        Intent intent = new Intent();
        intent.putExtra("","");

        context.startActivity(intent);
    }

    public void jumpToPageCategorySearchFilter(Context context){
    }
    /**打开图片浏览界面*/
    public void jumpToPageImageGalleryBrowserExt(Activity activity, ArrayList<CacheFile> datas, int position){
        // Delegates to the image module's shared instance, passing the caller's list and starting
        // position along with the fixed arguments 9004 and true.
        ImageRouteInterface.getInstance().startGalleryBrowserExt(activity, 9004, datas, position, true);
    }

    /**打开视频图片浏览界面*/
    public void jumpToPageVideoImageGallery(Activity activity, ArrayList<CacheFile> datas, int position, String videoUrl, String thumbnailUrl, boolean isNeedForkMetaData){
        // Uses the gallery activity's own static starter rather than an Intent built here. The
        // fixed true sits between the position and the video URL.
        VideoImageGalleryActivity.start(activity, datas, position, true, videoUrl, thumbnailUrl, isNeedForkMetaData);
    }

    /**浏览历史记录*/
    public void jumpToPageBrowsingHistory(Context context){
        // This Intent has no extras, so the recently viewed screen opens with no input beyond the
        // context.
        Intent intent = new Intent();
        intent.setClass(context, ActRecentlyView.class);
        context.startActivity(intent);
    }

    /**收藏列表*/
    public void jumpToPageMyFavorite(Activity activity, int favoriteType){
        // The favorite type goes in a Bundle under "_name_favorite_type". The route API opens the
        // myFavorites scheme with that Bundle instead of with URL parameters.
        Bundle bundle = new Bundle();
        bundle.putInt("_name_favorite_type", favoriteType);
        Router.getInstance().getRouteApi().jumpPage(activity, "enalibaba://myFavorites", bundle);
    }

    /***@param fromPage 来源页面（这里可以为空）*/
    public void jumpToPageHermesChatting(Context context, String peerLongLoginId, String fromPage){
        // Passes a null activity id, which the four-argument overload skips because
        // TextUtils.isEmpty is true for null.
        jumpToPageHermesChatting(context, peerLongLoginId, fromPage, null);
    }

    /** 消息系统打开聊天，可直接跳转到对话界面
     * @param peerLongLoginId 对方的跳转地址*/
    public void jumpToPageHermesChatting(Context context, String peerLongLoginId, String fromPage, String activityId){
        // peerLongLoginId is the base of the URL, not a bare id. Extra parameters are added with a
        // leading '&', so the base needs its own '?' query for them to parse as parameters. For
        // example, "base?id=x" with fromPage "detail" becomes "base?id=x&fromPage=detail".
        StringBuilder url = new StringBuilder(peerLongLoginId);
        if(!TextUtils.isEmpty(fromPage)) {
            url.append("&fromPage=").append(fromPage);
        }

        if(!TextUtils.isEmpty(activityId)){
            url.append("&").append("activity_id").append("=").append(activityId);
        }
        /**支持Intent.FLAG_ACTIVITY_CLEAR_TOP*/
        ActionContext actionContext = new ActionContext(context, url.toString(), null, 0, null);
        // With CLEAR_TOP, if the target chat screen is already in the task, the activities above
        // it are closed and that instance is reused instead of another copy being stacked.
        actionContext.setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The whole ActionContext is passed, rather than just the URL, so that the flag set above
        // reaches the launch.
        Router.getInstance().getRouteApi().jumpPage(actionContext);
    }

    /***@param productId product id*/
    public void jumpToPageOrderPostForm(Context context, String productId, String productTitle, String productPrice, String productUnit, String companyId,
                                       String loginId, String memberSeq, String mark, String activityId){
        // productId is always appended first, even when empty or null, so the URL always has a
        // productId key. Each later field is added as "&key=value" only when non-empty.
        StringBuilder builder = new StringBuilder("enalibaba://po_post?");
        builder.append("productId").append("=").append(productId);
        if(!TextUtils.isEmpty(productTitle)){
            // Only the title is Uri-encoded, because it is free text. For example, "Steel Pipe &
            // Fittings" becomes "Steel%20Pipe%20%26%20Fittings". Without encoding, the '&' would
            // split it into a new parameter. The other values are appended as given.
            productTitle = Uri.encode(productTitle);
            builder.append("&").append("subject").append("=").append(productTitle);
        }
        if(!TextUtils.isEmpty(productPrice)){
            builder.append("&").append("fobPrice").append("=").append(productPrice);
        }
        if(!TextUtils.isEmpty(productUnit)){
            builder.append("&").append("fobPriceUnit").append("=").append(productUnit);
        }
        if(!TextUtils.isEmpty(companyId)){
            builder.append("&").append("companyId").append("=").append(companyId);
        }

        // loginId is sent under the key supplierAccountId, and memberSeq under supplierLoginId in
        // the next block, so swapping these two arguments swaps the values the target receives for
        // those keys.
        if(!TextUtils.isEmpty(loginId)){
            builder.append("&").append("supplierAccountId").append("=").append(loginId);
        }
        if(!TextUtils.isEmpty(memberSeq)){
            builder.append("&").append("supplierLoginId").append("=").append(memberSeq);
        }

        if(!TextUtils.isEmpty(mark)){
            // mark is forwarded under "_is_latest_price" exactly as given. Nothing here checks its
            // value.
            builder.append("&").append("_is_latest_price").append("=").append(mark);
        }
        if(!TextUtils.isEmpty(activityId)){
            builder.append("&").append("activity_id").append("=").append(activityId);
        }

        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, builder.toString());
    }


    /**WholeSaleOrder**/
    public void jumpToPageWholesalePlaceOrder(@NonNull Context context, @NonNull String productID, @NonNull long[] skuIds, @NonNull int[] quantityArray, @NonNull String shipTo, int requestCode){
        // Order data travels as extras rather than in the URL. The route bus gets only the scheme
        // host and starts the target for a result with requestCode. Both overloads use the same
        // host and the product_id and dispatch_location keys. This one sends the sku id and count
        // arrays, and the other sends a single count.
        Intent intent = new Intent();
        intent.putExtra("product_id", productID);
        intent.putExtra("skuIds", skuIds);
        intent.putExtra("skuCounts", quantityArray);
        intent.putExtra("dispatch_location", shipTo);
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context, "enalibaba://startWholeSaleOrder", intent, requestCode);
    }

    /**WholeSaleOrder**/
    public void jumpToPageWholesalePlaceOrder(@NonNull Context context, @NonNull String productID, @Nullable int quantity, @NonNull String shipTo, int requestCode){
        Intent intent = new Intent();
        intent.putExtra("product_id", productID);
        // quantity is a primitive int, so a count is always put, 0 included, whatever the
        // annotation says.
        intent.putExtra("product_count", quantity);
        intent.putExtra("dispatch_location", shipTo);
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context, "enalibaba://startWholeSaleOrder", intent, requestCode);
    }

    /**打开产品总览界面，requestCode为-1时不等待返回结果*/
    public void jumpToPageProductOverview(Context context, Intent intent, int requestCode){
        // A null Intent is replaced by an empty one, so callers with no extras may pass null.
        if(intent == null){
            intent = new Intent();
        }
        intent.setClass(context, ActivityProductOverview.class);
        // Only -1 means a plain start. Any other value, 0 included, starts for a result, which
        // casts context to Activity and throws ClassCastException if it is not one.
        if(requestCode == -1){
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**打开产品对比详情界面*/
    public void jumpToPageCompareDetail(Context context, ArrayList<String> productIds){
        Intent intent = new Intent(context, ActivityProductCompareDetail.class);
        // The ids go as a String ArrayList extra under "productIds". A null list is put as a null
        // extra rather than skipped.
        intent.putStringArrayListExtra("productIds", productIds);
        context.startActivity(intent);
    }

    /**打开意见反馈界面*/
    public void jumpToPageVocSuggestion(Context context){
        // The URL is fixed with no parameters, so the builder only wraps a constant string.
        StringBuilder builder = new StringBuilder("enalibaba://suggestions");
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, builder.toString());
    }

    /**打开帮助中心，monkey测试时不打开*/
    public void jumpToPageHelpCenter(Context context, PageTrackInfo trackInfo){
        // When the runtime context reports monkey testing as enabled, nothing is opened and the
        // method returns without any signal to the caller.
        if(!SourcingBase.getInstance().getRuntimeContext().isMonkeyEnable()){
            HybridRequest request = new HybridRequest("https://helpcenter.example/portal.htm", "");
            // A null trackInfo leaves the four tracking fields of the request at whatever
            // HybridRequest sets by default.
            if(trackInfo != null){
                request.mPageTrackName = trackInfo.getPageName();
                request.mPageTrackId = trackInfo.getPageTrackId();
                request.mSpmId = trackInfo.getSpmId();
                request.mSpmRes = trackInfo.getSpmRes();
            }
            // The help page opens in the hybrid module's common web view, not through the scheme
            // route bus.
            HybridInterface.getInstance().navToCommonWebView(context, request);
        }
    }

    /**
     * 打开rfq提交界面
     * @param productName 产品名
     * @param productQuantity 产品量
     * @param containerPrice 更多详情
     * @param reqFromTrackName 上报的tag名
     * @param categoryId 产品类目id
     * @param activityId 活动id
     * @param productId 产品id
     */
    public void jumpToPagePostRFQ(Context context, String productName, String productQuantity, String containerPrice,
                                 String categoryId, String activityId, String productId, String reqFromTrackName){
        // Passes a fresh empty Intent, so the nine-argument overload always has an Intent to hand
        // to the route bus.
        jumpToPagePostRFQ(context, productName, productQuantity, containerPrice, categoryId, activityId, productId, reqFromTrackName, new Intent());
    }

    /**
     * 打开rfq提交界面
     * @param productName 产品名
     * @param productQuantity 产品量
     * @param containerPrice 更多详情
     * @param reqFromTrackName 上报的tag名
     * @param categoryId 产品类目id
     * @param activityId 活动id
     * @param productId 产品id
     */
    public void jumpToPagePostRFQ(Context context, String productName, String productQuantity, String containerPrice,
                                 String categoryId, String activityId, String productId, String reqFromTrackName, Intent onlyContainIntent){
        StringBuilder builder = new StringBuilder("enalibaba://postRfq?");
        if(!TextUtils.isEmpty(productName)){
            builder.append("productName=").append(Uri.encode(productName));
        }
        if(!TextUtils.isEmpty(productQuantity)){
            builder.append("&").append("quantity=").append(productQuantity);
        }
        if(!TextUtils.isEmpty(containerPrice)){
            builder.append("&").append("moreDetail=").append(containerPrice);
        }
        if(!TextUtils.isEmpty(categoryId)){
            builder.append("&").append("categoryId=").append(categoryId);
        }
        if(!TextUtils.isEmpty(activityId)){
            builder.append("&").append("activity_id=").append(activityId);
        }
        if(!TextUtils.isEmpty(productId)){
            builder.append("&").append("productId=").append(productId);
        }
        if(!TextUtils.isEmpty(reqFromTrackName)){
            builder.append("&").append("from=").append(reqFromTrackName);
        }

        // Unlike most routes here, this one passes the full URL with its query to the host-based
        // bus call, together with the caller's Intent, whose extras go along with it.
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, builder.toString(), onlyContainIntent);
    }

    /**
     * @param callerCountryCode 主叫countryCode
     * @param calledCountryCode 被叫countryCode
     * @param callerNumber 主叫手机号
     * @param calledNumber 被叫手机号
     * @param calledLongLoginId 被叫登录长id
     * @param calledMemberSeq 被叫memberseq
     * @param calledHeadUrl 被叫头像的位置名
     * @param calledFirstName 被叫firstname
     * @param calledLastName 被叫lastname
     * @param countryAbbr 被叫countyAbbr
     * @param callerCountryAbbr 主叫countyAbbr
     */
    public void jumpToPageHermsVerification(Context context, String callerCountryCode, String calledCountryCode, String callerNumber, String calledNumber,
                                           String calledLongLoginId, String calledMemberSeq, String calledHeadUrl, String calledFirstName, String calledLastName, String countryAbbr, String callerCountryAbbr){
        // Every present value is appended as "&key=value" after the '?', so the query begins "?&".
        // Values are not encoded, so numbers, names and the portrait path must not contain '&' or
        // '='. Empty or null arguments leave their key out entirely.
        StringBuilder builder = new StringBuilder("enalibaba://freecall_verification?");
        if(!TextUtils.isEmpty(callerCountryCode)){
            builder.append("&").append("_name_free_call_caller_countrycode").append("=").append(callerCountryCode);
        }
        if(!TextUtils.isEmpty(calledCountryCode)){
            builder.append("&").append("_name_free_call_called_countrycode").append("=").append(calledCountryCode);
        }
        if(!TextUtils.isEmpty(callerNumber)){
            builder.append("&").append("_name_free_call_caller_number").append("=").append(callerNumber);
        }
        if(!TextUtils.isEmpty(calledNumber)){
            builder.append("&").append("_name_free_call_called_number").append("=").append(calledNumber);
        }
        if(!TextUtils.isEmpty(calledLongLoginId)){
            builder.append("&").append("_name_free_call_called_loginid").append("=").append(calledLongLoginId);
        }
        if(!TextUtils.isEmpty(calledMemberSeq)){
            builder.append("&").append("_name_free_call_called_memberseq").append("=").append(calledMemberSeq);
        }
        if(!TextUtils.isEmpty(calledHeadUrl)){
            builder.append("&").append("_name_free_call_called_portraitpath").append("=").append(calledHeadUrl);
        }
        if(!TextUtils.isEmpty(calledFirstName)){
            builder.append("&").append("_name_free_call_called_firstname").append("=").append(calledFirstName);
        }
        if(!TextUtils.isEmpty(calledLastName)){
            builder.append("&").append("_name_free_call_called_lastname").append("=").append(calledLastName);
        }
        if(!TextUtils.isEmpty(countryAbbr)){
            builder.append("&").append("_name_free_call_called_countryAbbr").append("=").append(countryAbbr);
        }
        if(!TextUtils.isEmpty(callerCountryAbbr)){
            // The verification route also carries the caller's country abbreviation. The
            // call-waiting route below has no parameter for it.
            builder.append("&").append("_name_free_call_caller_countryAbbr").append("=").append(callerCountryAbbr);
        }

        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, builder.toString());
    }

    /**
     * @param callerCountryCode 主叫countryCode
     * @param calledCountryCode 被叫countryCode
     * @param callerNumber 主叫手机号
     * @param calledNumber 被叫手机号
     * @param calledLongLoginId 被叫登录长id
     * @param calledMemberSeq 被叫memberseq
     * @param calledHeadUrl 被叫头像的位置名
     * @param calledFirstName 被叫firstname
     * @param calledLastName 被叫lastname
     * @param countryAbbr 被叫countyAbbr
     */
    public void jumpToPageHermsCallWaiting(Context context, String callerCountryCode, String calledCountryCode, String callerNumber, String calledNumber,
                                          String calledLongLoginId, String calledMemberSeq, String calledHeadUrl, String calledFirstName, String calledLastName, String countryAbbr){
        // Uses the same keys, in the same order, as the verification route, except that the caller
        // abbreviation key is absent.
        StringBuilder builder = new StringBuilder("enalibaba://freecall_callwaiting?");
        if(!TextUtils.isEmpty(callerCountryCode)){
            builder.append("&").append("_name_free_call_caller_countrycode").append("=").append(callerCountryCode);
        }
        if(!TextUtils.isEmpty(calledCountryCode)){
            builder.append("&").append("_name_free_call_called_countrycode").append("=").append(calledCountryCode);
        }
        if(!TextUtils.isEmpty(callerNumber)){
            builder.append("&").append("_name_free_call_caller_number").append("=").append(callerNumber);
        }
        if(!TextUtils.isEmpty(calledNumber)){
            builder.append("&").append("_name_free_call_called_number").append("=").append(calledNumber);
        }
        if(!TextUtils.isEmpty(calledLongLoginId)){
            builder.append("&").append("_name_free_call_called_loginid").append("=").append(calledLongLoginId);
        }
        if(!TextUtils.isEmpty(calledMemberSeq)){
            builder.append("&").append("_name_free_call_called_memberseq").append("=").append(calledMemberSeq);
        }
        if(!TextUtils.isEmpty(calledHeadUrl)){
            builder.append("&").append("_name_free_call_called_portraitpath").append("=").append(calledHeadUrl);
        }
        if(!TextUtils.isEmpty(calledFirstName)){
            builder.append("&").append("_name_free_call_called_firstname").append("=").append(calledFirstName);
        }
        if(!TextUtils.isEmpty(calledLastName)){
            builder.append("&").append("_name_free_call_called_lastname").append("=").append(calledLastName);
        }
        if(!TextUtils.isEmpty(countryAbbr)){
            builder.append("&").append("_name_free_call_called_countryAbbr").append("=").append(countryAbbr);
        }

        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, builder.toString());
    }

    /**打开交易保障保证*/
    public void jumpToPageTradeAssuranceExplain(Context context, String strParams){
        // strParams is used as the complete route URL, unchanged.
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, strParams);
    }
    /**打开联系供应商界面*/
    public void jumpToPageFeedbackMessageSend(Context context, FeedbackMessageForm form, String loginId, String activityId, String from) throws Exception {
        // Uri.Builder encodes the query values, unlike the string-built routes in this class. The
        // result has the form "enalibaba://message_send?memberId=...".
        Uri.Builder builder = new Uri.Builder().scheme("enalibaba").authority("message_send");
        // An empty or null value is skipped rather than sent as an empty parameter, and
        // appendQueryParameter encodes what is sent.
        if(!TextUtils.isEmpty(loginId)){
            builder.appendQueryParameter("memberId", loginId);
        }
        if(!TextUtils.isEmpty(from)){
            builder.appendQueryParameter("from", from);
        }
        if(!TextUtils.isEmpty(activityId)){
            builder.appendQueryParameter("activity_id", activityId);
        }
        Intent intent = new Intent();
        if(form != null){
            // The form is sent as a JSON string extra, not as a Parcelable. If serialization
            // throws, nothing here catches it: the exception reaches the caller and the page is
            // not opened.
            intent.putExtra("_name_feedback_message_form", JsonMapper.getJsonString(form));
        }
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, builder.build().toString(), intent);
    }

    /**
     * Builds the same URL and form extra as jumpToPageFeedbackMessageSend, and adds one more extra
     * marking the page it came from.
     */
    public void jumpToPageFeedbackMessageSendFromGLP(Context context, FeedbackMessageForm form, String loginId, String activityId, String from) throws Exception {
        Uri.Builder builder = new Uri.Builder().scheme("enalibaba").authority("message_send");
        if(!TextUtils.isEmpty(loginId)){
            builder.appendQueryParameter("memberId", loginId);
        }
        if(!TextUtils.isEmpty(from)){
            builder.appendQueryParameter("from", from);
        }
        if(!TextUtils.isEmpty(activityId)){
            builder.appendQueryParameter("activity_id", activityId);
        }
        Intent intent = new Intent();
        if(form != null){
            intent.putExtra("_name_feedback_message_form", JsonMapper.getJsonString(form));
        }
        // The only extra this method adds beyond jumpToPageFeedbackMessageSend: a fixed
        // "_from_page" value the target can use to tell this entry apart.
        intent.putExtra("_from_page", "get_latest_price_from_chatting");
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, builder.build().toString(), intent);
    }

    /**product vocFeedback**/
    public void jumpToProductFeedbackList(Context context, String productId, String companyId){
        // Explicit Intent to the product feedback list, carrying the product and company ids as
        // extras. Null ids are put as null extras rather than skipped.
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("_product_id", productId)
                .putExtra("_company_id", companyId);
        context.startActivity(intent);
    }

    /**打开联系供应商界面*/
    public void jumpToPageMultiFeedbackMessageSend(Context context, ArrayList<FeedbackMessageForm> forms, int count, String from){
        StringBuilder builder = new StringBuilder("enalibaba://message_send?");
        // memberId is always the fixed value "not_need" here, not a supplier id, and it follows
        // the '?' with a leading '&'.
        builder.append("&").append("memberId").append("=").append("not_need");
        if(!TextUtils.isEmpty(from)){
            builder.append("&").append("from").append("=").append(from);
        }
        Intent intent = new Intent();
        if(forms != null){
            // If serializing the list throws, the exception is swallowed, and the count extra is
            // skipped as well because it comes after in the same try. The page still opens.
            try {
                intent.putExtra("_name_feedback_message_form_list", JsonMapper.getJsonString(forms));
                intent.putExtra("_name_supplier_count", count);
            } catch (Exception e) {

            }
            // Set whenever forms is non-null, even if the list serialization above failed.
            intent.putExtra("_name_from_compare", true);
            StringBuilder idBuilder = new StringBuilder();
            // Forms that are null or have no product info are skipped, so the id string may cover
            // fewer entries than the list holds.
            for(FeedbackMessageForm form : forms){
                if(form != null && form.getProductInfo() != null){
                    idBuilder.append(",").append(form.getProductInfo().getId());
                }
            }
            String ids = idBuilder.toString();
            if(!TextUtils.isEmpty(ids)){
                // Each id was added with a leading comma, and substring(1) drops the first one.
                // For example, ids 11 and 22 give ",11,22", then "11,22". If no form had product
                // info, the string is empty and the extra is left out.
                intent.putExtra("extra_product_ids", ids.substring(1));
            }

        }
        // A null forms list still opens the page, with only the URL and an Intent without extras.
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, builder.toString(), intent);
    }

    /**打开公司名片界面*/
    public void jumpToPageFavoriteCard(Context context, Intent intent){
        // Started for a result with the fixed request code 7007. The calling screen must check for
        // that code when the result comes back.
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context, "enalibaba://im_business_card", intent, 7007);
    }

    /**打开名片收藏页面*/
    public void jumpToPageFavoriteCardInfo(Context context){
        // A parameterless scheme URL resolved through the route bus.
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, "enalibaba://im_favorite_card_info");
    }

    /**
     * @param orderType 订单类型
     */
    public void jumpToPageOrderManager(Context context, String orderType){
        StringBuilder builder = new StringBuilder("enalibaba://orderList");
        Intent intent = new Intent();
        // The order type goes as an extra, not in the URL. A null orderType is put as a null
        // extra.
        intent.putExtra("orderType", orderType);
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, builder.toString(), intent);
    }

    /**
     * @brief 打开商品详情页
     * @param productId
     * @param algorithmId
     * @param sceneryId
     */
    public void jumpToProductDetail(Context context, String productId, String algorithmId, String sceneryId){
        StringBuilder stringBuilder = new StringBuilder("enalibaba://detail?");

        if(!TextUtils.isEmpty(productId)){
            stringBuilder.append("&").append("id=").append(productId);
        }
        if(!TextUtils.isEmpty(algorithmId)){
            stringBuilder.append("&").append("algorithm_id=").append(algorithmId);
        }
        if(!TextUtils.isEmpty(sceneryId)){
            stringBuilder.append("&").append("scenery_id=").append(sceneryId);
        }
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, stringBuilder.toString());
    }

    /**
     * Returns a new list on every call with nine activity classes. ActSearchBox, ActRecentlyView
     * and ActivityProductOverview are also started above by explicit Intent.
     * ActivityProductItemDetails, ActivityProductCompareDetail and FeedbackActivity are not in the
     * list and are reached here only through explicit Intents.
     */
    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        ArrayList<Class<?>> list = new ArrayList<Class<?>>();
        list.add(ActCompanyMinisite.class);
        list.add(ActFavorite.class);
        list.add(ActSearchFinder.class);
        list.add(ActivityInterestedProducts.class);
        list.add(ActSearchCompanyFinder.class);
        list.add(ActSearchCompanyFinderOrder.class);
        list.add(ActSearchBox.class);
        list.add(ActRecentlyView.class);
        list.add(ActivityProductOverview.class);
        return list;
    }
}
