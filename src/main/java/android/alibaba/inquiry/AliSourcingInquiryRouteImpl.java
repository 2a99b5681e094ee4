/*
 * Turns the inquiry module's navigation requests into page launches in three ways: scheme URLs
 * handed to the inherited route bus or to Router's route API, explicit Intents started directly on
 * an activity class, and HybridRequest objects passed to HybridInterface for web pages. Callers
 * reach the shared instance through getInstance. The class keeps no other state, so its methods
 * may be called in any order. Extra keys come from HermesConstants and AppConstants, and the
 * receiving page must read the same key. Several methods first call onNextPageStart with a page
 * label when the context is an ActivityParentBase.
 */
package android.alibaba.inquiry;

import android.alibaba.inquiry.activity.ActivityInquiryDetail;
import android.alibaba.inquiry.activity.ActivityInquiryEditor;
import android.alibaba.inquiry.activity.ActivityInquiryGLPResult;
import android.alibaba.inquiry.activity.ActivityInquiryList;
import android.alibaba.inquiry.activity.ActivityInquirySubList;
import android.alibaba.inquiry.activity.ActivityInquiryTargetSupplierList;
import android.alibaba.inquiry.util.ImUtils;
import android.alibaba.inquirybase.pojo.Chargement;
import android.alibaba.inquirybase.pojo.FeedbackMessageForm;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.SchemeRouteImpl;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;

import java.util.ArrayList;

public class AliSourcingInquiryRouteImpl extends SchemeRouteImpl {

    /**
     * Created lazily on the first getInstance call and reused by every later call.
     */
    private static AliSourcingInquiryRouteImpl sInstanceRouteImpl = null;

    public static AliSourcingInquiryRouteImpl getInstance() {
        if (sInstanceRouteImpl == null) {
            sInstanceRouteImpl = new AliSourcingInquiryRouteImpl();
        }
        return sInstanceRouteImpl;
    }

    /**
     * Builds a new list on every call, so a caller that changes it does not affect later calls; it
     * names the list, sub-list and editor activities as this route's declared scheme targets.
     */
    @Override
    public ArrayList<Class<?>> getDeclareSchemeRouteClazz() {
        ArrayList<Class<?>> classes = new ArrayList<>();
        classes.add(ActivityInquiryList.class);
        classes.add(ActivityInquirySubList.class);
        classes.add(ActivityInquiryEditor.class);
        return classes;
    }

    /**
     * 按 scheme url 跳转，例如 enalibaba://orderDetail?orderId=...&orderEncryId=...
     *
     * @param context
     * @param scheme
     */
    public void jumpToPageByScheme(Context context, String scheme) {
        // The whole scheme string, query included, is passed to the route bus unchanged; nothing
        // here checks or encodes it.
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, scheme);
    }

    /**
     * Jump2CompanyProductSelect
     *
     * fromPage :get_latest_price
     *
     * @param context
     */
    public void jumpToPageCompanyProductSelect(Context context, String companyID, String loginId) {
        // Two different extras carry a from-page meaning: the _from_page key gets the text
        // get_latest_price, while the literal fromPage key gets the int 9923
        // (_REQUEST_SEARCH_FROM_COMPANY_ALL_PRODUCT). The literal _member_id matches the value of
        // HermesConstants._NAME_MEMBER_ID.
        Intent intent = new Intent();
        intent.putExtra(AppConstants.IntentExtrasNamesConstants._NAME_COMPANY_ID_SEARCH_COMPANY_PRODUCT,
                companyID);
        intent.putExtra(HermesConstants.IntentExtraNameConstants._NAME_FROM_PAGE, "get_latest_price");
        intent.putExtra("_member_id", loginId);
        intent.putExtra("fromPage", HermesConstants.RequestCodeConstants._REQUEST_SEARCH_FROM_COMPANY_ALL_PRODUCT);
        // Started for a result with _REQUEST_GLP, so the result comes back to the caller under
        // request code 9901.
        getRouteBus().jumpToPageForResultByAnnotationSchemeHost(context, "enalibaba://searchCompanyFinder?", intent,
                HermesConstants.RequestCodeConstants._REQUEST_GLP);

    }

    /**
     * 跳到会员信息页面
     * @param context
     * @param loginId
     */
    public void jumpToPageMemberProfile(Context context, String loginId) {
        // Passes the login id through ImUtils.addEnAliIntPrefix and then reuses the long-id path,
        // which in turn passes it through getUserIdByConversationId before building the profile
        // URL.
        jumpToPageMemberProfileByLongId(context, ImUtils.addEnAliIntPrefix(loginId));
    }

    /**
     * 跳到会员信息页面
     * @param context
     * @param longId
     */
    public void jumpToPageMemberProfileByLongId(Context context, String longId) {
        // The page label is reported only when the context is an ActivityParentBase; any other
        // context navigates without it.
        if (context instanceof ActivityParentBase) {
            ((ActivityParentBase) context).onNextPageStart("BusinessCard");
        }
        // The id is concatenated without URL encoding, so it must hold only characters valid in a
        // query value; a null result yields loginId=null.
        String url = "enalibaba://profile?loginId=" + ImUtils.getUserIdByConversationId(longId);
        Router.getInstance().getRouteApi().jumpPage(context, url);
    }

    /**
     * 跳到聊天页面
     * @param context
     * @param memberId
     * @param memberName
     * @param defaultMessage
     * @param productId
     */
    public void jumpToPageContactChattingByMemberId(Context context, String memberId, String memberName,
                                                    String defaultMessage, String productId) {
        // The member name and default message are URL-encoded; the ids are appended as given. A null
        // argument becomes the text "null", so a null productId gives "&productId=null".
        StringBuilder sb = new StringBuilder();
        sb.append("enalibaba://im_chatting?");
        sb.append("memberId=" + memberId);
        sb.append("&targetName=" + Uri.encode(memberName));
        sb.append("&defaultMsg=" + Uri.encode(defaultMessage));
        sb.append("&productId=" + productId);
        Router.getInstance().getRouteApi().jumpPage(context, sb.toString());

    }

    public void jumpToPageInquiryList(Context context) {
        if (context instanceof ActivityParentBase) {
            ((ActivityParentBase) context).onNextPageStart("FeedbackList");
        }
        // Launched with an explicit Intent rather than a scheme URL, and the intent carries no
        // extras.
        Intent intent = new Intent();
        intent.setClass(context, ActivityInquiryList.class);
        context.startActivity(intent);
    }

    /**
     * Changes the caller's intent in place: setFlags replaces every flag already on it with
     * FLAG_ACTIVITY_CLEAR_TOP, and rfq is used as the scheme host the intent is routed to. The
     * intent must not be null.
     */
    public void jumpToPageHermesChatting(Context context, String rfq, Intent intent) {
        if (context instanceof ActivityParentBase) {
            ((ActivityParentBase) context).onNextPageStart("Chat");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, rfq, intent);

    }

    /**
     * 跳转到询盘详情页
     *
     * @param fragment
     * @param itemPosition
     * @param subjectInfo
     * @param feedbackId
     * @param encryTradeId
     * @param tradeId
     * @param mobileFeedbackId
     * @param mobileTradeId
     * @param info
     * @param requestId
     */
    public void jumpToPageInquiryDetail(Fragment fragment, int itemPosition, String subjectInfo,
                                        String feedbackId, String encryTradeId, String tradeId, String mobileFeedbackId,
                                        String mobileTradeId,
                                        Chargement info, int requestId) {

        // The result is delivered to the fragment's own onActivityResult under requestId. The
        // fragment's activity is used as the Intent's context, so the fragment must be attached to
        // an activity when this is called.
        Intent intent = new Intent();
        // The session ids use literal keys, while the two mobile encrypted ids use HermesConstants
        // keys; the detail page must read each one under the same key.
        intent.putExtra("_item_position", itemPosition);
        intent.putExtra("_subject_info", subjectInfo);
        intent.putExtra("_chargement_info", info);
        intent.putExtra("_session_feedback_id", feedbackId);
        intent.putExtra("_session_encry_trade_id", encryTradeId);
        intent.putExtra("_session_trade_id", tradeId);
        intent.putExtra(HermesConstants.IntentExtraNameConstants._NAME_MOBILE_ENCRY_FEEDBACK_ID, mobileFeedbackId);
        intent.putExtra(HermesConstants.IntentExtraNameConstants._NAME_MOBILE_ENCRY_TRADE_ID, mobileTradeId);
        intent.setClass(fragment.getActivity(), ActivityInquiryDetail.class);
        fragment.startActivityForResult(intent, requestId);
    }

    public void jumpToPageInquiryTargetSupplierList(Context context, String body) {
        // The body is passed as a single string under the feedback-message-form-list key.
        Intent intent = new Intent();
        intent.putExtra(HermesConstants.IntentExtraNameConstants._NAME_FEEDBACK_MESSAGE_FORM_LIST, body);
        intent.setClass(context, ActivityInquiryTargetSupplierList.class);
        context.startActivity(intent);
    }

    public void jumpToPageProductDetail(Context context, String productId) {
        // productId is appended without encoding; a null id gives id=null.
        String url = "enalibaba://detail?id=" + productId;
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, url);
    }

    /**
     * @param mContext
     * @param url
     */
    public void jump2HybridH5(Context mContext, String url) {
        // Takes the action-bar title from a string resource; the next overload takes it from the
        // caller instead.
        HybridRequest request = new HybridRequest(url, mContext.getString(R.string.str_route_over_view));
        // Each overload sets the same user-agent text, leading space included, before navigating.
        request.mUA = " app-seller platform-android";
        HybridInterface.getInstance().navToCommonWebView(mContext, request);
    }

    /**
     * @param mContext
     * @param mActionBarTittle
     * @param url
     */
    public void jump2HybridH5(Context mContext, String mActionBarTittle, String url) {
        HybridRequest request = new HybridRequest(url, mActionBarTittle);
        request.mUA = " app-seller platform-android";
        HybridInterface.getInstance().navToCommonWebView(mContext, request);
    }

    /**
     * @param mContext
     * @param mActionTittle
     * @param url
     * @param hasFinishBack
     */
    public void jump2HybridH5(Context mContext, String mActionTittle, String url, boolean hasFinishBack) {
        // Delegates with a null intent, which the next overload replaces with a new empty one.
        jump2HybridH5(mContext, mActionTittle, url, hasFinishBack, null);
    }

    /**
     * @param mContext
     * @param mActionTittle
     * @param url
     * @param hasFinishBack
     * @param ext
     */
    public void jump2HybridH5(Context mContext, String mActionTittle, String url, boolean hasFinishBack, Intent ext) {
        // An intent supplied by the caller is modified in place and attached to the request.
        if (ext == null) {
            ext = new Intent();
        }
        // When hasFinishBack is false, the _extra_back_finish key is left out rather than set to
        // false, and a true value already on a caller's intent is kept.
        if (hasFinishBack) {
            ext.putExtra("_extra_back_finish", true);
        }
        HybridRequest request = new HybridRequest(url, mActionTittle);
        request.mUA = " app-seller platform-android";
        request.mExtIntent = ext;
        HybridInterface.getInstance().navToCommonWebView(mContext, request);
    }

    /**
     * 跳到 enalibaba://orderDetail，orderEncryId 不为空时一并带上
     *
     * @param context
     * @param tradeId
     * @param encryId
     */
    public void jumpToPagePurposeOrderDetail(Context context, String tradeId, String encryId) {
        StringBuilder scheme = new StringBuilder();
        scheme.append("enalibaba://orderDetail?orderId=");
        if (!TextUtils.isEmpty(tradeId)) {
            scheme.append(tradeId);
        }
        if (!TextUtils.isEmpty(encryId)) {
            scheme.append("&orderEncryId=").append(encryId);
        }
        getRouteBus().jumpToPageByAnnotationSchemeUrl(context, scheme.toString());
    }

    /**
     * 感兴趣
     *
     * @param context
     * @param feedbackMessageForm
     * @param urls
     * @throws Exception
     */
    public void jumpToPageInterestedProducts(Context context, FeedbackMessageForm feedbackMessageForm,
                                             ArrayList<String> urls, String messageId, String targetId, boolean needChat) throws Exception {
        // The routed host string holds only the interestedProduct scheme and query marker; every
        // value below travels as an Intent extra instead.
        StringBuilder sb = new StringBuilder();
        sb.append("enalibaba://interestedProduct?");

        Intent intent = new Intent();
        // feedbackMessageForm must be non-null because its fields are read directly. productInfo,
        // the three string fields and the other arguments are each optional, and an absent or
        // empty one simply leaves its extra out.
        if (feedbackMessageForm.productInfo != null) {
            // The product id is stored as a string via String.valueOf, so the receiver must read
            // it with getStringExtra.
            intent.putExtra(HermesConstants.IntentExtraNameConstants._NAME_PRODUCT_ID,
                    String.valueOf(feedbackMessageForm.productInfo.getId()));
            intent.putExtra(HermesConstants.IntentExtraNameConstants._NAME_FIRST_KEYWORD,
                    feedbackMessageForm.productInfo.getFirstKeyWord());
            intent.putExtra(HermesConstants.IntentExtraNameConstants._NAME_SUBJECT,
                    feedbackMessageForm.productInfo.getSubject());
        }

        if (urls != null) {
            // The caller's list is handed to the intent as given; a null list adds no image extra.
            intent.putStringArrayListExtra(HermesConstants.IntentExtraNameConstants._NAME_PRODUCT_IMAGE, urls);
        }
        if (!TextUtils.isEmpty(feedbackMessageForm.mAlgorithmId)) {
            intent.putExtra(HermesConstants.IntentExtraNameConstants._NAME_ALGORITHM_ID, feedbackMessageForm.mAlgorithmId);
        }

        if (!TextUtils.isEmpty(feedbackMessageForm.mSceneryId)) {
            intent.putExtra(HermesConstants.IntentExtraNameConstants._NAME_SCENERY_ID, feedbackMessageForm.mSceneryId);
        }

        if (!TextUtils.isEmpty(feedbackMessageForm.h5ActivityId)) {
            intent.putExtra(HermesConstants.IntentExtraNameConstants._NAME_ACTIVITY_ID, feedbackMessageForm.h5ActivityId);
        }
        if (!TextUtils.isEmpty(messageId)) {
            // messageId goes under the rfq-content key and targetId under the login-id key, not
            // under the message-id or target-id keys.
            intent.putExtra(HermesConstants.IntentExtraNameConstants._NAME_RFQ_CONTENT, messageId);
        }
        if (!TextUtils.isEmpty(targetId)) {
            intent.putExtra(HermesConstants.IntentExtraNameConstants._NAME_LOGIN_ID, targetId);
        }
        // needChat is put only when true, so the receiver sees either true or no key at all.
        if (needChat) {
            intent.putExtra("_name_display_chat", needChat);
        }
        getRouteBus().jumpToPageByAnnotationSchemeHost(context, sb.toString(), intent);
    }

    /**
     * GLP result activity
     *
     * @param context
     * @param productId
     * @param loginId
     */
    public void jumpToPageGLPResult(Context context, String productId, String loginId) {
        // Empty or null product and login ids are left out rather than stored as empty strings, so
        // the result activity can test for their absence.
        Intent intent = new Intent(context, ActivityInquiryGLPResult.class);
        if (!TextUtils.isEmpty(productId)) {
            intent.putExtra(HermesConstants.IntentExtraNameConstants._NAME_PRODUCT_ID, productId);
        }
        if (!TextUtils.isEmpty(loginId)) {
            intent.putExtra(HermesConstants.IntentExtraNameConstants._NAME_LOGIN_ID, loginId);
        }
        context.startActivity(intent);
    }

}
