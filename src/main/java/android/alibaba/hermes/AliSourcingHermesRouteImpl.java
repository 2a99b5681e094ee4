package android.alibaba.hermes;

import android.alibaba.hermes.im.ActivityFriendsList;
import android.alibaba.hermes.im.ActivityGroupMembers;
import android.alibaba.hermes.im.ActivityGroupProfile;
import com.alibaba.hermes.im.ActivityMemberProfile;
import android.alibaba.hermes.im.ActivityNewContacts;
import android.alibaba.hermes.im.ActivityTemplateWithIconsCard;
import com.alibaba.hermes.im.ChattingActivityV2;
import android.alibaba.hermes.im.ForwardActivity;
import android.alibaba.hermes.im.UserProfileActivity;
import android.alibaba.hermes.im.search.ImSearchActivity;
import android.alibaba.hermes.im.service.ImBizProvider;
import android.alibaba.hermes.im.util.HermesBizUtil;
import android.alibaba.im.common.message.ForwardMessage;
import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.inquirybase.pojo.FeedbackMessageFormForProduct;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.ActionContext;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.product.base.pojo.ProductCommonInfo;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.YWConversationType;

import java.util.ArrayList;

/**
 * Hermes模块内的路由跳转
 */
public class AliSourcingHermesRouteImpl {

    /**
     * 跳转至产品详情页面
     *
     * @param context 上下文
     * @param id      产品id
     */
    public static void jumpToPageProductDetail(Context context, String id) {
        String eurl = "enalibaba://detail?id=" + id;
        Router.getInstance().getRouteApi().jumpPage(context, eurl);
    }

    /**
     * 跳转至询盘子列表
     *
     * @param context
     * @param inquiryId
     * @param tradeId
     * @param encryTradeId
     */
    public static void jumpToPageInquirySublist(Context context, String inquiryId, String tradeId, String encryTradeId) {
        String url = String.format("enalibaba://myMessageDetail?encryFeedbackId=%s&tradeId=%s&encryTradeId=%s", inquiryId, tradeId, encryTradeId);
        Router.getInstance().getRouteApi().jumpPage(context, url);
    }

    /**
     * 跳转至订单详情页面
     *
     * @param context
     * @param tradeId
     * @param encryTradeId
     */
    public static void jumpToPageOrderDetail(Context context, String tradeId, String encryTradeId) {
        StringBuilder builder = new StringBuilder();
        builder.append("enalibaba://orderDetail?");
        builder.append("orderId=").append(tradeId);

        // tradeId is always written; orderEncryId is added only for a non-empty encryTradeId.
        if (!TextUtils.isEmpty(encryTradeId)) {
            builder.append("&orderEncryId=").append(encryTradeId);
        }

        Router.getInstance().getRouteApi().jumpPage(context, builder.toString());
    }

    /**
     * 跳转至报价详情页
     *
     * @param context
     * @param quotationId
     * @param rfqId
     */
    public static void jumpToPageQuotationDetail(Context context, String quotationId, String rfqId) {
        StringBuilder builder = new StringBuilder();
        builder.append("enalibaba://quotationDetail?");
        builder.append("quotationId=").append(quotationId);

        // rfqId is added only when non-empty; quotationId is always written.
        if (!TextUtils.isEmpty(rfqId)) {
            builder.append("&rfqId=").append(rfqId);
        }

        Router.getInstance().getRouteApi().jumpPage(context, builder.toString());
    }

    /**
     * 跳转至页面cooperate history
     *
     * @param context
     * @param loginId
     */
    public static void jumpToPageHistoryList(Context context, String loginId) {
        String url = "enalibaba://po_history?_name_target_id=" + loginId;
        Router.getInstance().getRouteApi().jumpPage(context, url);
    }

    /**
     * 调到IM Hybrid Activity
     *
     * @param context
     * @param url
     */
    public static void jump2HybridH5(Context context, String url) {
        // Any failure here is printed and swallowed, including building the request or opening the
        // web view, so the caller gets no signal that nothing opened.
        try {
            //定义request
            HybridRequest request = new HybridRequest(url, context.getString(R.string.str_route_over_view));
            //设置webView的ua
            request.mUA = " app-seller platform-android";
            //打开webView
            HybridInterface.getInstance().navToCommonWebView(context, request);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到选品
     *
     * @param context context
     * @param search  search
     */
    public static void jumpToSelectProduct(Context context, Intent search) {
        // The context must be an Activity or the cast throws, and search must be non-null. The
        // picked result comes back to that Activity with request code 7005.
        Router.getInstance().getRouteApi().jumpPageForResult((Activity) context, "enalibaba://searchCompanyFinder?", search.getExtras(), 7005);
    }

    /**
     * 跳转至分享转发界面
     *
     * @param activity activity
     * @param forward  ForwardMessage
     */
    public static void jumpToPageForward(Activity activity, ForwardMessage forward) {
        // A null forward message opens nothing. Each extra below is put only when non-empty, so
        // the receiver sees a missing key rather than an empty string.
        if (forward == null)
            return;
        Intent jumpIntent = new Intent(activity, ForwardActivity.class);
        String messageId = forward.messageId;
        String conversationId = forward.conversationId;
        if (!TextUtils.isEmpty(messageId)) {
            jumpIntent.putExtra("messageId", messageId);
        }
        if (!TextUtils.isEmpty(forward.msgClientId)) {
            jumpIntent.putExtra("msgClientId", forward.msgClientId);
        }
        if (!TextUtils.isEmpty(conversationId)) {
            jumpIntent.putExtra("conversationId", conversationId);
        }
        if (!TextUtils.isEmpty(forward.content)) {
            jumpIntent.putExtra("forwardContent", forward.content);
        }
        activity.startActivity(jumpIntent);
    }

    /**
     * 跳转到联系人搜索页
     */
    public static void jumpToPageContactSearch(Context context) {
        context.startActivity(new Intent(context, ImSearchActivity.class));
    }


    /**
     * 跳转到联系人标签页
     */
    public static void jumpToPageContactTagsList(Context context) {
        final Intent contactListIntent = new Intent();
        contactListIntent.setClass(context, ActivityFriendsList.class);
        context.startActivity(contactListIntent);
    }


    /**
     * 联系人列表页面，点击新的朋友行时候的跳转
     *
     * @param context context
     */
    public static void jumpToPageAddNewContactList(Context context) {
        final Intent newContactsIntent = new Intent();
        newContactsIntent.setClass(context, ActivityNewContacts.class);
        context.startActivity(newContactsIntent);
    }

    /**
     * 系统消息界面，好友请求页面
     *
     * @param context context
     */
    public static void jumpToPageSysFrdReq(Context context) {
        context.startActivity(new Intent(context, ActivityNewContacts.class));
    }

    /**
     * 跳到聊天页面[chatHelper页面除外]
     *
     * @param context        上下文
     * @param conversationId 会话Id
     * @param targetLoginId  目标loginId
     * @param targetAliId    目标aliId
     * @param targetName     目标名字
     */
    public static void jumpToPageChatting(Context context, String conversationId, String targetLoginId, String targetAliId, String targetName) {
        // Chat assistant login ids never open ChattingActivity; they go to the helper page with
        // the aliId, and an empty aliId falls back to a fixed id there.
        if (HermesBizUtil.isChatAssistant(targetLoginId)) {
            jumpToPageChatHelper(context, targetAliId);
        } else {
            Intent jump = new Intent(context, ChattingActivityV2.class);
            // setFlags replaces all flags, so FLAG_ACTIVITY_NEW_TASK is never set and the context
            // should be an Activity. CLEAR_TOP closes anything above an existing ChattingActivity
            // in the task instead of stacking another chat screen on top.
            jump.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            jump.putExtra("conversationId", conversationId);
            jump.putExtra("targetName", targetName);
            if (!TextUtils.isEmpty(targetLoginId)) {
                // The extra holds the id after getLoginIdByLongId converts it, not the value
                // passed in.
                jump.putExtra("_target_loginId", ImUtils.getLoginIdByLongId(targetLoginId));
            }
            if (!TextUtils.isEmpty(targetAliId)) {
                jump.putExtra("targetAliId", targetAliId);
            }
            context.startActivity(jump);
        }
    }

    /**
     * Takes the target's long id, converted to its login id as in jumpToPageChatting, and also
     * passes a message id and a timestamp. CLEAR_TOP behaves as in jumpToPageChatting.
     */
    /**
     * Opens the chat with a contact, or with a group when the user is a tribe; the conversation
     * is looked up from the target.
     */
    public static void jumpToPageContactChatting(Context context, String targetLoginId, String targetName, ImUser imUser, String fromPage) {
        String aliId = imUser != null ? imUser.getAliId() : null;
        jumpToPageChatting(context, null, targetLoginId, aliId, targetName, imUser, fromPage);
    }

    public static void jumpToChatting(Context context, String targetId, String targetName, String messageId, long timeStamp) {
        Intent jump = new Intent(context, ChattingActivityV2.class);
        jump.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        jump.putExtra("_target_loginId", ImUtils.getLoginIdByLongId(targetId));
        jump.putExtra("targetName", targetName);
        jump.putExtra("_name_message_id", messageId);
        jump.putExtra("timeStamp", timeStamp);
        context.startActivity(jump);
    }

    /**
     * 跳转至聊天室
     *
     * @param context
     * @param conversationId 会话Id
     * @param targetId       loginId
     * @param targetAliId    aliId
     * @param targetName     会话名称
     * @param imUser         目标用户信息
     * @param fromPage       来源页面
     */
    public static void jumpToPageChatting(Context context, String conversationId, String targetId, String targetAliId, String targetName,
                                          ImUser imUser, String fromPage) {
        // Unlike the five-argument overload, this sets no CLEAR_TOP, does not reroute chat
        // assistant ids, and passes targetId unconverted. Null arguments are still put as extras.
        Intent jump = new Intent(context, ChattingActivityV2.class);
        jump.putExtra("conversationId", conversationId);
        jump.putExtra("_target_loginId", targetId);
        jump.putExtra("targetAliId", targetAliId);
        jump.putExtra("targetName", targetName);
        jump.putExtra("_from_page", fromPage);

        if (imUser != null) {
            jump.putExtra("_im_user_p", imUser);
        }

        // A failed start is dropped silently, so the caller cannot tell whether the chat opened.
        try {
            context.startActivity(jump);
        } catch (Exception e) {
            // 启动失败时忽略
        }
    }

    /**
     * 跳转到chatHelper页面
     * chatHelper页面静态固定aliId
     *
     * @param context 上下文
     * @param aliId   aliId
     */
    public static void jumpToPageChatHelper(Context context, String aliId) {
        String chatHelperAliId;
        // An empty or null aliId falls back to the fixed id below.
        if (TextUtils.isEmpty(aliId)) {
            chatHelperAliId = "2209143874034";
        } else {
            chatHelperAliId = aliId;
        }
        Intent jump = new Intent(context, ChattingActivityV2.class);
        // This literal is the same value as AppConstants.CHAT_HELPER_LOGIN_ID; keep the two
        // identical.
        jump.putExtra("_target_loginId", "us1534071751xgym");
        jump.putExtra("targetAliId", chatHelperAliId);
        context.startActivity(jump);
    }

    /**
     * 跳转至公司精选页
     *
     * @param context
     * @param companyId
     */
    public static void jumpToPageCompanyMinisite(Context context, long companyId) {
        // The long companyId is written in decimal.
        String url = "enalibaba://minisite?companyId=" + companyId;
        Router.getInstance().getRouteApi().jumpPage(context, url);
    }

    /**
     * 跳转到云盘选择文件页面，选择文件上限为5
     *
     * @param activity    activity
     * @param fromLoginId fromLoginId
     * @param toLoginId   toLoginId
     */
    public static void jumpToPageAliCloudDriveSelectMode(Activity activity, String fromLoginId, String toLoginId) {
        final StringBuilder builder = new StringBuilder();
        builder.append("enalibaba://");
        builder.append("cloudDiskFileList");
        builder.append("?listType=1");
        // At most 5 files can be chosen. The selection returns to the activity with request code
        // 9803.
        builder.append("&selectionMaxCount=5");//选择文件上限
        builder.append("&fromLoginId=" + fromLoginId);
        builder.append("&toLoginId=" + toLoginId);
        Router.getInstance().getRouteApi().jumpPageForResult(activity, builder.toString(),
                null, 9803);
    }

    /**
     * 跳转至文件选择页面
     *
     * @param context
     * @param fromLoginId
     * @param toLoginId
     */
    public static void jumpToPageFileChooser(Activity context, String fromLoginId, String toLoginId) {
        final StringBuilder url = new StringBuilder();
        url.append("enalibaba://FileChooser");
        // At most 5 files can be chosen; the result returns with request code 9805.
        url.append("?selectionMaxCount=5");//选择文件上限
        url.append("&fromLoginId=" + fromLoginId);
        url.append("&toLoginId=" + toLoginId);
        Router.getInstance().getRouteApi().jumpPageForResult(context, url.toString(),
                null, 9805);
    }

    /**
     * 聊天页面的功能按钮跳转至询报价单页面
     *
     * @param context            上下文
     * @param targetId           companyId
     * @param targetLoginId      productId
     * @param targetName         subject
     * @param targetAliid        supplierAccountId
     * @param targetShortLoginId supplierLoginId
     * @param activityId         activityId
     * @param in                 in
     * @param requestCode        requestCode
     */
    public static void jumpToPagePostOrder(Context context, String targetId, String targetLoginId, String targetName, String targetAliid,
                                           String targetShortLoginId, String activityId, Intent in, int requestCode) {
        // Delegates with a null pageName, so no fromPage parameter is written.
        jumpToPagePostOrder(context, targetId, targetLoginId, targetName, targetAliid, targetShortLoginId, activityId, in, requestCode, null);
    }


    /**
     * 跳转至sourcing的询报价单页面
     *
     * @param context            activity
     * @param targetId           companyId
     * @param targetLoginId      productId
     * @param targetName         subject
     * @param targetAliid        supplierAccountId
     * @param targetShortLoginId supplierLoginId
     * @param activityId         activityId
     * @param in                 in
     * @param requestCode        requestCode
     * @param pageName           来源页面
     */
    public static void jumpToPagePostOrder(Context context, String targetId, String targetLoginId, String targetName, String targetAliid,
                                           String targetShortLoginId, String activityId, Intent in, int requestCode, String pageName) {
        final StringBuilder builder = new StringBuilder();
        builder.append("enalibaba://po_post");
        builder.append("?companyId=").append(targetId);
        // productId and subject are written only as a pair. A null targetName becomes the text
        // "null" in the URL, as does a null targetShortLoginId below.
        if (targetLoginId != null) {
            builder.append("&productId=").append(targetLoginId);
            builder.append("&subject=").append(targetName);
        }
        if (targetAliid != null) {
            builder.append("&supplierAccountId=").append(targetAliid);
        }
        builder.append("&supplierLoginId=").append(targetShortLoginId);
        //从聊天页发起的标志
        builder.append("&_from_chat=true");
        // activity_id is added only when activityId has content; an empty pageName likewise leaves
        // out fromPage.
        if (!StringUtil.isEmptyOrNull(activityId)) {
            builder.append("&").append("activity_id").append("=").append(activityId);
        }
        if (!TextUtils.isEmpty(pageName)) {
            builder.append("&").append("fromPage=").append(pageName);
        }
        // in must be non-null on both branches. Only an Activity context can receive the result
        // for requestCode; any other context opens the page without a result.
        if (context instanceof Activity) {
            Router.getInstance().getRouteApi().jumpPageForResult((Activity) context, builder.toString(), in.getExtras(), requestCode);
        } else {
            Router.getInstance().getRouteApi().jumpPage(context, builder.toString(), in.getExtras());
        }
    }

    /**
     * 形式发票/收藏夹页面跳转
     *
     * @param context
     * @param intent
     */
    public static void jumpToPageMyFavoriteSelect(Context context, Intent intent) {
        // The extras are written into the caller's Intent, so they stay on it after this returns.
        // The same request code 7007 is used by both favorites overloads and the introduce page,
        // so a result handler cannot tell them apart by code.
        intent.putExtra("_from_page", "fromChatting");
        intent.putExtra("_name_favorite_type", 1);
        final StringBuilder builder = new StringBuilder();
        builder.append("enalibaba://myFavorites");
        builder.append("?tab=product");
        Router.getInstance().getRouteApi().jumpPageForResult((Activity) context, builder.toString(), intent.getExtras(), 7007);
    }

    /**
     * 形式发票/收藏夹页面跳转
     *
     * @param context
     * @param intent
     * @param fromPage
     */
    public static void jumpToPageMyFavoriteSelect(Context context, Intent intent,String fromPage) {
        // Same as the two-argument overload except the caller supplies the "_from_page" value.
        intent.putExtra("_from_page", fromPage);
        intent.putExtra("_name_favorite_type", 1);
        final StringBuilder builder = new StringBuilder();
        builder.append("enalibaba://myFavorites");
        builder.append("?tab=product");
        Router.getInstance().getRouteApi().jumpPageForResult((Activity) context, builder.toString(), intent.getExtras(), 7007);
    }


    /**
     * 跳转至形式发票/收藏夹页面跳转说明页
     *
     * @param context
     * @param intent
     */
    public static void jumpToPageMyFavoriteIntroduce(Context context, Intent intent) {
        final StringBuilder builder = new StringBuilder();
        builder.append("enalibaba://im_favorite_card_introduce?");
        // The context must be an Activity; the result returns with the shared code 7007.
        Router.getInstance().getRouteApi().jumpPageForResult((Activity) context, builder.toString(), intent.getExtras(), 7007);
    }


    /**
     * 跳转到获取最新报价的询盘发送页面
     *
     * @param context                    activity
     * @param formForProductActivity     formForProductActivity
     * @param productSourcingSkuOtherPag productSourcingSkuOtherPag
     * @param loginId                    loginId
     * @param from                       activityId
     * @throws Exception exception
     */
    public static void jumpToPageFeedbackMessageSendFromGLP(Context context, FeedbackMessageFormForProduct formForProductActivity,
                                                            ProductCommonInfo productSourcingSkuOtherPag, String loginId,
                                                            String from) throws Exception {
        // appendQueryParameter percent-encodes each value; the string-built routes in this class
        // append values as they are.
        Uri.Builder url = new Uri.Builder().scheme("enalibaba").authority("message_send");
        if (!TextUtils.isEmpty(loginId)) {
            url.appendQueryParameter("memberId", loginId);
        }
        url.appendQueryParameter("from", "get_latest_price_from_chatting");
        if (!TextUtils.isEmpty(from)) {
            url.appendQueryParameter("activity_id", from);
        }

        Intent newIntent = new Intent();
        // The two product objects are passed only as a pair; if either is null, neither is sent.
        if (formForProductActivity != null && productSourcingSkuOtherPag != null) {
            newIntent.putExtra("feedback_message_form_for_product", formForProductActivity);
            newIntent.putExtra("product_sourcing_sku_other_page", productSourcingSkuOtherPag);
        }
        newIntent.putExtra("_from_page", "get_latest_price");
        Router.getInstance().getRouteApi().jumpPage(context, url.build().toString(), newIntent.getExtras());
    }

    /**
     * 获取商品的大图
     *
     * @param activity
     * @param images
     * @param index
     */
    public static void jumpToPageImageGalleryBrowserExt(Activity activity, ArrayList<CacheFile> images, int index) {
        // The gallery result returns to the activity with request code 9004.
        ImageRouteInterface.getInstance().startPickGalleryBrowserAli(activity,
                9004, images, index, null);
    }

    /**
     * 按照LongId查看一个人的名片
     *
     * @param context    Activity src
     * @param targetId   Id
     */
    public static void jumpToPageMemberProfileByLongId(Context context, String targetId) {
        // Converts the long id to a login id and then shows the same page as a login id lookup.
        String loginId = ImUtils.getLoginIdByLongId(targetId);
        jumpToPageMemberProfileByLoginId(context, loginId);
    }

    /**
     * 按照LoginId查看一个人的名片
     *
     * @param context    Activity src
     * @param targetId   Id
     */
    public static void jumpToPageMemberProfileByLoginId(Context context, String targetId) {
        final Intent mpIntent = new Intent();
        String loginId = targetId;
        // Both forms reach the profile page: "_target_id" holds the long id derived here, and
        // "_account_id" holds the login id as passed.
        String longId = ImUtils.loginId2EnAliIntLongId(targetId);
        mpIntent.putExtra("_target_id", longId);
        mpIntent.putExtra("_account_id", loginId);
        mpIntent.setClass(context, ActivityMemberProfile.class);
        context.startActivity(mpIntent);
    }

    /**
     * 查看一个人的名片
     *
     * @param context    Activity src
     * @param targetId   targetId
     * @param aliId      aliId
     */
    public static void jumpToPageMemberProfile(Context context, String targetId, String aliId) {
        final Intent mpIntent = new Intent();
        mpIntent.putExtra("_target_id", targetId);
        mpIntent.putExtra("_target_aliId", aliId);
        // The reverse of the login id path: targetId is already a long id, and the login id is
        // derived from it.
        mpIntent.putExtra("_account_id", ImUtils.getLoginIdByLongId(targetId));

        mpIntent.setClass(context, ActivityMemberProfile.class);
        context.startActivity(mpIntent);
    }

    /**
     * 跳转到自己的名片页面
     *
     * @param context
     * @param myId
     * @param targetId
     */
    public static void jumpToPageMemberProfile4Self(Context context, String myId, String targetId) {
        final Intent mpIntent = new Intent();
        mpIntent.putExtra("_target_id", myId);
        // The account and send target are passed in their short form; "_target_id" keeps myId as
        // given.
        mpIntent.putExtra("_account_id", AccountUtils.getShortUserID(myId));
        mpIntent.putExtra("_send_target_id", AccountUtils.getShortUserID(targetId));
        mpIntent.setClass(context, ActivityMemberProfile.class);
        context.startActivity(mpIntent);
    }

    /**
     * 选择联系人的时候
     *
     * @param context         activity
     * @param targetId        id
     * @param isBusinessCard1 isBusinessCard1
     * @param targetId1       targetId1
     */
    @Deprecated
    public static void jumpToPageMemberProfile4Card(Context context, String targetId, boolean isBusinessCard1, String targetId1) {
        final Intent mpIntent = new Intent();
        String longId = ImUtils.loginId2EnAliIntLongId(targetId);
        mpIntent.putExtra("_target_id", longId);
        mpIntent.putExtra("_account_id", targetId);
        mpIntent.putExtra("_name_business_card_send", true);
        mpIntent.putExtra("_name_business_card_send_ver", isBusinessCard1);
        mpIntent.putExtra("_send_target_id", targetId1);
        mpIntent.setClass(context, ActivityMemberProfile.class);
        context.startActivity(mpIntent);
    }

    /**
     * 查看用户信息
     *
     * @param activity      Activity src
     * @param targetLoginId targetLoginId
     * @param loginId       loginId
     * @param pageName      pageName
     * @param requestCode   requestCode
     */
    public static void jumpToUserProfile(Activity activity, String targetLoginId, String loginId, String pageName, int requestCode) {
        // When a chat action service is registered, it handles the request and UserProfileActivity
        // is never started, so requestCode goes unused and no result is returned.
        if (ImBizProvider.getInstance().getChatActionService() != null) {
            ImBizProvider.getInstance().getChatActionService().onChatSettingAction(activity, targetLoginId, YWConversationType.SHOP.getValue(), pageName);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("_target_id", targetLoginId);
        intent.putExtra("_account_id", loginId);
        intent.setClass(activity, UserProfileActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转至群资料页
     */
    public static void jumpToPageGroupProfile(Activity activity, String argTargetId, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("_target_id", argTargetId);
        intent.setClass(activity, ActivityGroupProfile.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void jumpToPageGroupMembers(Context context, String argTargetId, int memberCount) {
        Intent intent = new Intent();
        intent.putExtra("_target_id", argTargetId);
        intent.putExtra("_name_group_member_count", memberCount);
        intent.setClass(context, ActivityGroupMembers.class);
        context.startActivity(intent);
    }

    /**
     * 聊天室跳转至目的公司产品列表
     *
     * @param context     context
     * @param companyId   companyId
     * @param getLoginId  loginId
     */
    public static void jumpToPageCompanyHotProductGallery(Context context, String companyId, String getLoginId) {
        String url = "enalibaba://companyHotProductGallery?companyId=" + companyId + "&loginId=" + getLoginId;
        Router.getInstance().getRouteApi().jumpPage(context, url);
    }

    /**
     * 聊天室跳转至聊天文件列表
     * @param context
     */
    public static void jumpToChatDocumentsActivity(Context context, int sceneType, String fromLoginId, String toLoginId) {
        String url = "enalibaba://chatDocuments?";
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        // sceneType is written as a decimal int.
        builder.append("sceneType=").append(sceneType).append("&");
        builder.append("fromLoginId=").append(fromLoginId).append("&");
        builder.append("toLoginId=").append(toLoginId);
        Router.getInstance().getRouteApi().jumpPage(context, builder.toString());
    }

    private static AliSourcingHermesRouteImpl sInstance;

    /**
     * Shared instance for callers that go through an object; the jumps themselves keep no state.
     */
    public static synchronized AliSourcingHermesRouteImpl getInstance() {
        if (sInstance == null) {
            sInstance = new AliSourcingHermesRouteImpl();
        }
        return sInstance;
    }

    /**
     * Opens the chat page named by the scheme URL, passing the extras of data along.
     */
    public void jumpToPageHermesChatting(Context context, String schemeUrl, Intent data) {
        Router.getInstance().getRouteApi().jumpPage(context, schemeUrl, data != null ? data.getExtras() : null);
    }

    /**
     * Opens the product picker of the chat card panel; the picked product comes back to the
     * Activity with request code 7004.
     */
    public void jumpToPageProductSelect(Context context, Intent intent) {
        Router.getInstance().getRouteApi().jumpPageForResult((Activity) context, "enalibaba://po_product_select?", intent.getExtras(), 7004);
    }

    /**
     * Opens the effect report card page (card type 10 of ActivityTemplateWithIconsCard); the card
     * to send comes back to the Activity with request code 9804.
     */
    public void jumpToPageEffectReportCard(Context context, String selfId, String targetId) {
        Intent intent = new Intent(context, ActivityTemplateWithIconsCard.class);
        intent.putExtra("_name_type_card", 10);
        intent.putExtra("_self_id", selfId);
        intent.putExtra("_target_id", targetId);
        ((Activity) context).startActivityForResult(intent, HermesConstants.RequestCodeConstants._REQUEST_EFFECT_REPORT);
    }

    /**
     * Opens the review page of the user action history card; the card to send comes back to the
     * Activity with request code 7009.
     */
    public void jumpToUserActionHistorySend(Context context, Intent intent) {
        Router.getInstance().getRouteApi().jumpPageForResult((Activity) context, "enalibaba://user_action_history_card_review?", intent.getExtras(), HermesConstants.RequestCodeConstants._REQUEST_USER_ACTION_HISTORY_CARD);
    }

    /**
     * Opens the trade assurance card picker; the picked card comes back to the Activity with
     * request code 7008.
     */
    public void jumpToPageAssuranceCardSend(Context context, Intent intent) {
        Router.getInstance().getRouteApi().jumpPageForResult((Activity) context, "enalibaba://im_assurance_card_send?", intent.getExtras(), 7008);
    }

    /**
     * The intent that opens the detail of one knock message; the action parameters of the
     * notification that names it, if any, go along as the extra "actionParam".
     */
    public Intent jumpToPageKnockMessageDetail(Context context, String knockId, String knockEncryId,
                                               android.alibaba.hermes.msgbox.sdk.pojo.ActionParam actionParam) {
        Intent intent = new Intent();
        intent.setClass(context, android.alibaba.hermes.msgbox.activity.ActivityKnockMessageDetail.class);
        intent.putExtra("_name_knock_id", knockId);
        if (!TextUtils.isEmpty(knockEncryId)) {
            intent.putExtra("knockEncryId", knockEncryId);
        }
        if (actionParam != null) {
            intent.putExtra("actionParam", (android.os.Parcelable) actionParam);
        }
        return intent;
    }

    /**
     * Opens the page of a promotion message (its landing address surl) under the message group's
     * name; the tracking code SC and the promotion id go along with the extras of data.
     */
    public void jumpToPagePromotionDetail(Context context, String surl, String sc, String title, String promotionId, Intent data) {
        if (TextUtils.isEmpty(surl)) {
            return;
        }
        Intent ext = data != null ? new Intent(data) : new Intent();
        if (!TextUtils.isEmpty(sc)) {
            ext.putExtra("SC", sc);
        }
        if (!TextUtils.isEmpty(promotionId)) {
            ext.putExtra("promotionId", promotionId);
        }
        jump2HybridH5(context, title, surl, false, ext);
    }

    /**
     * Opens the detail of a buying request (enalibaba://rfqDetail).
     */
    public void jumpToPageBuyingRequestDetail(Context context, String rfqId, String rfqEncryId) {
        StringBuilder scheme = new StringBuilder("enalibaba://rfqDetail?rfqId=");
        if (!TextUtils.isEmpty(rfqId)) {
            scheme.append(Uri.encode(rfqId));
        }
        if (!TextUtils.isEmpty(rfqEncryId)) {
            scheme.append("&rfqEncryId=").append(Uri.encode(rfqEncryId));
        }
        Router.getInstance().getRouteApi().jumpPage(context, scheme.toString());
    }

    /**
     * Opens the detail of a quotation to a buying request (enalibaba://quotationDetail); the
     * extras of data go along.
     */
    public void jumpToPageBuyingRequestQuotationDetail(Context context, String quotationId, Intent data) {
        jumpWithIntent(context, "enalibaba://quotationDetail?quotationId=" + Uri.encode(quotationId), data);
    }

    /**
     * Opens the detail of a wholesale order (enalibaba://wholesaleOrderDetail); the encrypted id
     * is added when there is one, and the extras of data go along.
     */
    public void jumpToPageWholesaleOrderDetail(Context context, String orderId, String encryId, Intent data) {
        StringBuilder scheme = new StringBuilder("enalibaba://wholesaleOrderDetail?orderId=");
        if (!TextUtils.isEmpty(orderId)) {
            scheme.append(Uri.encode(orderId));
        }
        if (!TextUtils.isEmpty(encryId)) {
            scheme.append("&orderEncryId=").append(Uri.encode(encryId));
        }
        jumpWithIntent(context, scheme.toString(), data);
    }

    /**
     * Opens the inquiry list; the extras of data go along.
     */
    public void jumpToPageInquiryList(Context context, Intent data) {
        jumpToPageInquiryMain(context, data);
    }

    /**
     * Opens the page a scheme URL names, e.g. enalibaba://myQRCode?loginId=...
     */
    public void jumpToPageByScheme(Context context, String scheme) {
        Router.getInstance().getRouteApi().jumpPage(context, scheme);
    }

    /**
     * Opens a web page under the given title. With hasFinishBack the page finishes on back; the
     * extras of ext (created when null, else changed in place) go along to the page.
     */
    public void jump2HybridH5(Context context, String title, String url, boolean hasFinishBack, Intent ext) {
        if (ext == null) {
            ext = new Intent();
        }
        if (hasFinishBack) {
            ext.putExtra("_extra_back_finish", true);
        }
        HybridRequest request = new HybridRequest(url, title);
        request.mUA = " app-seller platform-android";
        request.mExtIntent = ext;
        HybridInterface.getInstance().navToCommonWebView(context, request);
    }

    /**
     * Opens the inquiry list (enalibaba://myMessage).
     */
    public void jumpToPageInquiryMain(Context context) {
        jumpToPageInquiryMain(context, null);
    }

    /**
     * Opens the inquiry list; the extras of data (a push's msgId and msgType, say) go along.
     */
    public void jumpToPageInquiryMain(Context context, Intent data) {
        jumpWithIntent(context, "enalibaba://myMessage", data);
    }

    /**
     * Opens the detail of an order (enalibaba://orderDetail); the encrypted id is added when
     * there is one, and the extras of data go along.
     */
    public void jumpToPagePurposeOrderDetail(Context context, String tradeId, String encryId, Intent data) {
        StringBuilder scheme = new StringBuilder("enalibaba://orderDetail?orderId=");
        if (!TextUtils.isEmpty(tradeId)) {
            scheme.append(Uri.encode(tradeId));
        }
        if (!TextUtils.isEmpty(encryId)) {
            scheme.append("&orderEncryId=").append(Uri.encode(encryId));
        }
        jumpWithIntent(context, scheme.toString(), data);
    }

    /**
     * Opens what subordinates were reminded of up to the given time
     * (enalibaba://SubordinateRemindMessage); the extras and flags of data go along.
     */
    public void jumpToPageSubordinateRemindContent(Intent data, Context context, Long remindTimestamp) {
        Intent intent = data != null ? new Intent(data) : new Intent();
        if (remindTimestamp != null) {
            intent.putExtra("INTENT_PARAM_REMIND_TIMESTAMP", remindTimestamp.longValue());
        }
        jumpWithIntent(context, "enalibaba://SubordinateRemindMessage", intent);
    }

    /**
     * Routes to the scheme with the extras and the flags of data (none when data is null).
     */
    private static void jumpWithIntent(Context context, String scheme, Intent data) {
        ActionContext action = new ActionContext(context, scheme, data != null ? data.getExtras() : null, 0, null);
        if (data != null && data.getFlags() != 0) {
            action.setFlag(data.getFlags());
        }
        Router.getInstance().getRouteApi().jumpPage(action);
    }
}
