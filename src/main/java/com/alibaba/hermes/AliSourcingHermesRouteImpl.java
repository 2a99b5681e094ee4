/*
 * Static navigation helpers for chat screens. Most of them build a route string or a Uri and hand
 * it to the Router's route API, while a few start an activity directly with Intent extras. Several
 * entry points lack one identifier, so they first resolve it with ImIdHelper (a login id from an
 * aliId, or the reverse) and build the route inside the callback; the jump therefore happens
 * later, once the lookup answers. Opening a chat goes through openChat, which tries the Eva,
 * AIMode and platform official-account checks in that order before falling back to
 * ChattingActivityV2. The profile path runs openImProfile, openBuyerImProfile,
 * openBuyerImProfileInner and then openBuyerImProfileWithChatToken, adding an aliId lookup and an
 * optional chat-token request on the way. The class keeps no fields; all data travels through
 * arguments, callbacks and the strings being built.
 */
package com.alibaba.hermes;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.ActivityMemberProfile;
import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.hermes.im.ForwardActivity;
import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.hermes.im.service.ImBizProvider;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import android.alibaba.im.common.message.ForwardMessage;
import com.alibaba.im.common.utils.ImIdHelper;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 实现 跳转方法类
 *
 */
public class AliSourcingHermesRouteImpl {

    /**
     * Opens h5Url in the shared web view with a title taken from a string resource and a fixed
     * user-agent fragment. Any Throwable from building the request or navigating is printed and
     * swallowed, so the caller never learns that the page did not open.
     */
    public static void jump2HybridH5(Context context, String h5Url) {
        try {
            HybridRequest hybridRequest = new HybridRequest(h5Url, context.getString(R.string.str_route_over_view));
            hybridRequest.mUA = " app-seller platform-android";
            HybridInterface.getInstance().navToCommonWebView(context, hybridRequest);
        } catch (Throwable error) {
            error.printStackTrace();
        }
    }

    /**
     * Appends each value as-is without encoding. With sceneType 2, ids "a" and "b" and fromPhoto
     * true, the route ends in chatDocuments?sceneType=2&fromAliId=a&toAliId=b&fromPhoto=true.
     */
    public static void jumpToChatDocumentsActivity(Context context, int sceneType, String selfAliId, String targetAliId, boolean fromPhoto) {
        StringBuilder url = new StringBuilder();
        url.append("enalibaba://chatDocuments");
        url.append("?sceneType=");
        url.append(sceneType);
        url.append("&fromAliId=");
        url.append(selfAliId);
        url.append("&toAliId=");
        url.append(targetAliId);
        url.append("&fromPhoto=");
        url.append(fromPhoto);
        Router.getInstance().getRouteApi().jumpPage(context, url.toString());
    }

    /**
     * 跳转到im历史消息记录界面
     *
     * @param context
     * @param myAliId
     * @param mySellerCId
     * @param targetAliId
     * @param createTime
     */
    @Deprecated
    public static void jumpToChatHistory(Context context, String myAliId, String mySellerCId, String targetAliId, String title, long createTime) {
        // Builds the history route from five raw values; title is appended verbatim and createTime
        // as its decimal digits.
        StringBuilder url = new StringBuilder();

        url.append("enalibaba://imhistory");
        url.append("?_self_aliId=");
        url.append(myAliId);
        url.append("&sellerAliId=");
        url.append(mySellerCId);
        url.append("&buyerAliId=");
        url.append(targetAliId);
        url.append("&title=");
        url.append(title);
        url.append("&msgTime=");
        url.append(createTime);

        String jumpHistoryPage = url.toString();
        Router.getInstance().getRouteApi().jumpPage(context, jumpHistoryPage);

        // Runs after the jump has been issued and records the same five values as the route.
        ImUtils.monitorUT("ChatJumpHistoryClickMonitorV1137", new TrackMap("selfAliId", myAliId).addMap("sellerAliId", mySellerCId).addMap("buyerAliId", targetAliId).addMap("title", title).addMap("msgTime", createTime));
    }

    /**
     * Group chats get their settings route at once, while single chats first need the target's
     * login id, so their navigation waits for an asynchronous lookup. Both branches use request
     * code 7012, so the calling Activity receives the settings result under that code whichever
     * branch ran.
     */
    public static void jumpToChatSettings(Activity context, @NonNull ImTarget target, PageTrackInfo pageTrackInfo) {
        final boolean isTribe = ImUtils.isTribe(target.conversationId);
        // Only the conversation id is URL-encoded; it is encoded once here and reused by both
        // branches, including inside the callback.
        String cId = ImUtils.urlEncode(target.conversationId);
        if (isTribe) {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append("enalibaba://chatSingleSetting");
            urlBuilder.append("?selfAliId=").append(target.getSelfAliId());
            urlBuilder.append("&conversationId=").append(cId);
            urlBuilder.append("&isTribe=").append(true);

            String settingUrl = urlBuilder.toString();
            // Passes no extras bundle; the settings page receives everything through the query
            // string.
            Router.getInstance().getRouteApi().jumpPageForResult(context, settingUrl, null, 7012);
        } else {
            ApiTokenParam params = new ApiTokenParam().chatToken(target.chatToken).trackFrom(new TrackFrom("jumpToUserProfile"));
            // The login id is appended as received; if the lookup yields null, StringBuilder
            // writes the text "null" into targetLoginId.
            ImIdHelper.getInstance().asyncFetchLoginIdByAliId(target.aliId, params, loginID -> {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("enalibaba://chatSingleSetting");
                urlBuilder.append("?selfAliId=").append(target.getSelfAliId());
                urlBuilder.append("&").append("targetAliId").append("=").append(target.aliId);
                urlBuilder.append("&").append("targetLoginId").append("=").append(loginID);
                urlBuilder.append("&").append("conversationId").append("=").append(cId);
                // Maps a null token to an empty string so the chatToken key is present in every
                // single-chat route.
                urlBuilder.append("&").append("chatToken").append("=").append(target.chatToken == null ? "" : target.chatToken);
                // This branch runs only when isTribe is false, so it always appends isTribe=false.
                urlBuilder.append("&").append("isTribe").append("=").append(isTribe);


                String settingUrl = urlBuilder.toString();
                Router.getInstance().getRouteApi().jumpPageForResult(context, settingUrl, null, 7012);
            });
        }
        // 点击 跳转 用户的 Profile 页时埋点
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, isTribe ? "MessageGroup_Manage" : "ContactProfile");
    }

    /**
     * @param context
     * @param buyerLoginId
     * @param sellerLoginId
     * @param buyerAliId
     * @param sellerAliId
     * @param imageLocalPath
     * @param recallReason
     */
    public static void jumpToH5ReportPage(Context context, String buyerLoginId, String sellerLoginId, String buyerAliId, String sellerAliId, final String imageLocalPath, final String recallReason) {
        // Uri.Builder percent-encodes every query value it appends, so the page receives the ids
        // unchanged after a single decode.
        Uri.Builder reportPageUrlBuilder = Uri.parse("https://air.alibaba.com/app/sc-assets/trade-issue-buyer/pages/post-offline-complaint/index.html").buildUpon()
                .appendQueryParameter("buyerLoginId", buyerLoginId)
                .appendQueryParameter("sellerLoginId", sellerLoginId)
                .appendQueryParameter("buyerAliId", buyerAliId)
                .appendQueryParameter("sellerAliId", sellerAliId)
                .appendQueryParameter("snapshot", JSON.toJSONString(new HashMap<String, String>() {{
                    // Builds a one-entry map that fastjson serialises as {"localPath":"..."}; the
                    // path is run through Uri.encode before it enters the JSON, and the whole JSON
                    // text is then encoded again as the snapshot value.
                    put("localPath", Uri.encode(imageLocalPath));
                }}))
                .appendQueryParameter("source", "chatnow")
                .appendQueryParameter("device", "android");
        // A null or empty reason leaves the parameter out entirely; a present one is passed
        // through Uri.encode and then encoded again by the builder.
        if (!TextUtils.isEmpty(recallReason)) {
            reportPageUrlBuilder.appendQueryParameter("reason", Uri.encode(recallReason));
        }

        Uri reportPageUrl = reportPageUrlBuilder.build();
        Router.getInstance().getRouteApi().jumpPage(context, reportPageUrl.toString());
    }

    /**
     * Opens the cloud drive picker in select mode, limited to files, with up to 9 picks, shown as
     * a presented page. Unlike the true/false flags used by other routes here, isTribe is sent as
     * "1" or "0". The selection returns to the given Fragment under request code 101.
     */
    public static void jumpToPageAliCloudDriveSelectMode(Fragment context, String selfAliId, String cid) {
        StringBuilder temp = new StringBuilder();
        temp.append("enalibaba://aliCloudDrive");
        temp.append("?pageMode=select");
        temp.append("&subMode=onlyFile");
        temp.append("&maxSelectCount=9");
        temp.append("&present=true");
        temp.append("&presentationStyle=-2");
        // 本人的 aliId
        temp.append("&").append("selfAliId").append("=").append(selfAliId);
        // 是否群聊
        temp.append("&").append("isTribe").append("=").append(ImUtils.isTribe(cid) ? "1" : "0");

        String route = temp.toString();
        Router.getInstance().getRouteApi().jumpPageForResult(context, route, null, 101);
    }

    /**
     * Checks the ids before opening a chat. A missing self id sends seller builds to the home
     * page, while buyer builds substitute the signed-in account. A group conversation must not
     * carry a target aliId. A one-to-one chat needs a target aliId, and a non-empty cId must
     * contain both ids. Each rejected case logs its own monitor event and returns without opening
     * anything.
     */
    public static void jumpToPageChatting(Context context, String selfAliId, String targetAliId, @Nullable String cId, String fromPage, String fromBizType) {
        if(!ImUtils.hasAliId(selfAliId)) {
            if(!ImUtils.buyerApp()) {
                Router.getInstance().getRouteApi().jumpPage(context, "enalibaba://mainHome");
                // 埋点
                ImUtils.monitorUT("PushOpenChatNoSelfIdMonitor", new TrackMap("targetAliId", targetAliId).addMap("cId", cId));
                return;
            }else {
                // The buyer build takes the current account's aliId and carries on with the
                // remaining checks using that value.
                selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            }
        }

        boolean hasTargetAliId = ImUtils.hasAliId(targetAliId);
        if(ImUtils.isTribe(cId)) {
            if(hasTargetAliId) {
                ImUtils.monitorUT("PushOpenChatTribeIdConflictMonitor", new TrackMap("selfAliId", selfAliId).addMap("targetAliId", targetAliId).addMap("cId", cId));
                return;
            }
        }else {
            if(!hasTargetAliId) {
                ImUtils.monitorUT("PushOpenP2pChatNoAliIdMonitor", new TrackMap("selfAliId", selfAliId).addMap("targetAliId", targetAliId).addMap("cId", cId));
                return;
            }else {
                // An empty cId counts as matching both ids, so a one-to-one chat can open without
                // a conversation id. The test is a plain substring check: with self "111" and
                // target "222", cId "111-222" passes, while "111-333" fails the target check.
                boolean cIdContainSelfAliId = TextUtils.isEmpty(cId) || cId.contains(selfAliId);
                boolean cIdContainTargetAliId = TextUtils.isEmpty(cId) || cId.contains(targetAliId);

                if(!cIdContainSelfAliId || !cIdContainTargetAliId) {
                    ImUtils.monitorUT("PushOpenP2pChatIdErrorMonitor", new TrackMap("selfAliId", selfAliId).addMap("targetAliId", targetAliId).addMap("cId", cId));
                    return;
                }
            }
        }

        // Reached only after every check has passed; openChat decides which screen handles the
        // conversation.
        openChat(context, selfAliId, targetAliId, cId, fromPage, fromBizType);
    }

    /**
     * The gallery route needs the seller's login id, so the jump happens only inside the lookup
     * callback; companyId and the returned loginID are appended raw.
     */
    public static void jumpToPageCompanyHotProductGallery(Context context, final String companyId, String aliId) {
        ApiTokenParam params = new ApiTokenParam().trackFrom(new TrackFrom("jumpToPageCompanyHotProductGallery"));
        ImIdHelper.getInstance().asyncFetchLoginIdByAliId(aliId, params, loginID -> {
            StringBuilder temp = new StringBuilder();
            temp.append("enalibaba://companyHotProductGallery");
            // 公司Id
            temp.append("?companyId=").append(companyId);
            temp.append("&loginId=").append(loginID);

            String route = temp.toString();
            Router.getInstance().getRouteApi().jumpPage(context, route);
        });
    }

    /**
     * The long companyId is appended as decimal digits, for example minisite?companyId=42.
     */
    public static void jumpToPageCompanyMinisite(Context context, final long companyId) {
        StringBuilder temp = new StringBuilder();
        temp.append("enalibaba://minisite");
        // 公司Id
        temp.append("?companyId=").append(companyId);
        String route = temp.toString();
        Router.getInstance().getRouteApi().jumpPage(context, route);
    }

    /**
     * Produces the route FileChooser?maxCount=1, so only one file can be picked; the result
     * returns to the Fragment under request code 9805.
     */
    public static void jumpToPageFileChooser(Fragment context) {

        StringBuilder temp = new StringBuilder();
        temp.append("enalibaba://FileChooser?");
        // 可选择的最大数量
        temp.append("maxCount").append("=").append(1);

        String route = temp.toString();
        Router.getInstance().getRouteApi().jumpPageForResult(context, route, null, 9805);
    }

    public static void jumpToPageForward(Activity context, ForwardMessage message) {
        // Uses request code 0 for the forward screen's result.
        jumpToPageForward(context, message, 0);
    }

    /**
     * Logs a monitor event first, then resolves the aliId from loginId and starts
     * ActivityMemberProfile in business-card-send mode. asyncSendCard is passed through as the
     * send-version flag, and the activity starts only from inside the callback.
     */
    @Deprecated
    public static void jumpToPageMemberProfile4Card(final Context context, String loginId, final boolean asyncSendCard) {
        ImUtils.monitorUT("jumpToPageMemberProfile4CardV867", new TrackMap("loginId", loginId));
        ApiTokenParam params = new ApiTokenParam().trackFrom(new TrackFrom("jumpToPageMemberProfile4Card"));
        ImIdHelper.getInstance().asyncFetchAliIdByLoginId(loginId, params, aliId -> {
            Intent data = new Intent();
            data.putExtra("targetLoginId", loginId);
            data.putExtra("targetAliId", aliId);
            data.putExtra("_name_business_card_send", true);
            data.putExtra("_name_business_card_send_ver", asyncSendCard);
            data.setClass(context, ActivityMemberProfile.class);
            context.startActivity(data);
        });
    }

    /**
     * 选择我的收藏
     *
     * @param context
     * @param data
     */
    public static void jumpToPageMyFavoriteSelect(Context context, Intent data) {
        // Writes two extras into the caller's own Intent and forwards its extras bundle to the
        // favourites page. The context is cast to Activity, so passing any other Context throws
        // ClassCastException.
        data.putExtra("_from_page", "fromChatting");
        data.putExtra("_name_favorite_type", 1);
        StringBuilder temp = new StringBuilder();
        temp.append("enalibaba://myFavorites");
        temp.append("?tab=product");

        String route = temp.toString();
        Router.getInstance().getRouteApi().jumpPageForResult((Activity) context, route, data.getExtras(), 7007);
    }

    /**
     * orderId is always appended, so a null orderId produces orderId=null. orderEncryId is added
     * only when non-empty. Calling toString on the finished String returns the same string.
     */
    public static void jumpToPageOrderDetail(final Context context, String orderId, String orderEncryId) {
        StringBuilder temp = new StringBuilder();
        temp.append("enalibaba://orderDetail?");

        // 订单ID
        temp.append("orderId=");
        temp.append(orderId);

        if (!TextUtils.isEmpty(orderEncryId)) {
            temp.append("&orderEncryId=");
            temp.append(orderEncryId);
        }

        String route = temp.toString();
        Router.getInstance().getRouteApi().jumpPage(context, route.toString());
    }

    /**
     * 跳转到创建订单页面不用指定产品ID
     *
     * @param context
     * @param companyId
     * @param productId
     * @param supplierAccountId
     * @param intent
     */
    public static void jumpToPagePostOrder(Context context, String companyId, String productId, String productSubject, String supplierAccountId, String targetAliId, String activityId, Intent intent, int requestCode) {
        // Passes a null fromPage, so routes built through this overload never carry a fromPage
        // parameter.
        jumpToPagePostOrder(context, companyId, productId, productSubject, supplierAccountId, targetAliId, activityId, intent, requestCode, null);
    }

    /**
     * @param context
     * @param productId
     */
    public static void jumpToPageProductDetail(final Context context, String productId) {
        // Appends productId raw; for id 123 the route is detail?id=123.
        StringBuilder temp = new StringBuilder();
        temp.append("enalibaba://detail");
        temp.append("?id=").append(productId);

        String route = temp.toString();
        Router.getInstance().getRouteApi().jumpPage(context, route);
    }

    /**
     * 跳转到报价详情页面
     *
     * @param context
     * @param quotationId
     * @param rfqId
     */
    public static void jumpToPageQuotationDetail(final Context context, String quotationId, String rfqId) {
        // Follows the same pattern as the order-detail route: quotationId is always appended and
        // rfqId only when non-empty.
        StringBuilder temp = new StringBuilder();
        temp.append("enalibaba://quotationDetail?");

        // 报价ID
        temp.append("quotationId=");
        temp.append(quotationId);

        if (!TextUtils.isEmpty(rfqId)) {
            temp.append("&rfqId=");
            temp.append(rfqId);
        }

        String route = temp.toString();
        Router.getInstance().getRouteApi().jumpPage(context, route.toString());
    }

    /**
     * Needs a target aliId before the profile can open. If the param lacks one but has a login id,
     * the aliId is looked up asynchronously and written back into the caller's ChatCoreParam
     * before continuing. If neither id is usable, or the lookup returns nothing, the user sees a
     * retry toast and no profile opens.
     */
    private static void openBuyerImProfile(final Context context, final ChatCoreParam param) {
        if(ImUtils.hasAliId(param.getTargetAliId())) {
            openBuyerImProfileInner(context, param);
        }else {
            final TrackMap trackMap = ImUtils.buildTrackArgs(param);
            String targetLoginId = param.getTargetLoginId();
            
            if(ImUtils.hasLoginId(targetLoginId)) {
            	ApiTokenParam params = new ApiTokenParam().chatToken(param.getChatToken()).trackFrom(new TrackFrom(param.getFromPage()));
            	ImIdHelper.getInstance().asyncFetchAliIdByLoginId(targetLoginId, params, aliId -> {
                    if(ImUtils.hasAliId(aliId)) {
                        // Mutates the shared param so the later steps and any later reader of this
                        // object see the resolved aliId.
                        param.setTargetAliId(aliId);
                        openBuyerImProfileInner(context, param);
                    }else {
                        ToastUtil.showToastMessage(context, R.string.common_failed_retry);
                    }

                    // 埋点
                    ImUtils.monitorUT("ImOpenBuyerProfileNoAliIdV867", trackMap.addMap("hasFetchedAliId", ImUtils.hasAliId(aliId)));
                });
            }else {
                ToastUtil.showToastMessage(context, R.string.common_failed_retry);
                ImUtils.monitorUT("ImOpenBuyerProfileArgsError", trackMap);
            }

        }
    }

    /**
     * When HermesBizUtil says a group's extension info must supply the chat token, the token is
     * fetched first. A loading dialog is shown only when the context is a ParentBaseActivity. When
     * no fetch is needed, the profile opens at once with the param's current token.
     */
    private static void openBuyerImProfileInner(final Context context, final ChatCoreParam param) {
        // 需要时先从群扩展信息中请求 chatToken
        if (HermesBizUtil.shouldRequestChatTokenByExtInfoFromTribe(param)) {
            if (context instanceof ParentBaseActivity) {
                ((ParentBaseActivity) context).showDialogLoading();
            }

            // Both the success and the error handler dismiss the dialog before continuing. On
            // error the profile still opens, using whatever token the param already held.
            Async.on(() -> HermesBizUtil.requestChatTokenByExtInfoFromTribe(param)).success(chatToken -> {
                if (context instanceof ParentBaseActivity) {
                    ((ParentBaseActivity) context).dismissDialogLoading();
                }
                // The token is stored before opening so the profile Intent carries it; it may
                // still be empty, and the monitor records whether a usable token arrived.
                param.setChatToken(chatToken);
                openBuyerImProfileWithChatToken(context, param);

                // 埋点
                ImUtils.monitorUT("openBuyerImProfileInnerWithGetToken", ImUtils.buildTrackArgs(param).addMap("hasGetChatToken", ImUtils.hasChatToken(chatToken)));
            }).error(e -> {
                if (context instanceof ParentBaseActivity) {
                    ((ParentBaseActivity) context).dismissDialogLoading();
                }
                openBuyerImProfileWithChatToken(context,param);

                // 埋点
                ImUtils.monitorUT("openBuyerImProfileInnerWithGetTokenFailed", ImUtils.buildTrackArgs(param).addMap("error", e.getMessage()));
            }).fireNetworkAsync();
        } else {
            openBuyerImProfileWithChatToken(context, param);
        }
    }

    /**
     * Official accounts get no profile page: the call only logs an event and returns. Every other
     * target opens ActivityMemberProfile with the target aliId, chat token, target login id and
     * fromPage as extras.
     */
    private static void openBuyerImProfileWithChatToken(Context context, ChatCoreParam param) {
        if(OfficialAccountUtils.isChatOfficial(param)) {
            ImUtils.monitorUT("ImJumpToPageProfileOfficial", new TrackMap("targetAliId", param.getTargetAliId()).addMap("selfAliId", param.getSelfAliId()).addMap("fromPage", param.getFromPage()).addMap("fromBizType", param.getFromBizType()));
            return;
        }

        Intent data = new Intent();
        // 传递profile的params
        data.putExtra("targetAliId", param.getTargetAliId());
        data.putExtra("chatToken", param.getChatToken());
        data.putExtra("targetLoginId", param.getTargetLoginId());
        // 新增 fromPage
        data.putExtra("fromPage", param.getFromPage());

        data.setClass(context, ActivityMemberProfile.class);
        context.startActivity(data);
    }

    /**
     * The first matching check wins: Eva, then AIMode, then platform. A target that matches more
     * than one therefore goes to the earlier route. Only when none matches does the regular chat
     * activity open.
     */
    @VisibleForTesting
    public static void openChat(Context context, String selfAliId, String targetAliId, @Nullable String cid, String fromPage, String fromBizType) {

        if(OfficialAccountUtils.isChatEva(targetAliId, cid)) {
            openChatEvaByCId(context, selfAliId, targetAliId, cid, fromPage, fromBizType);
            return;
        }

        if(OfficialAccountUtils.isChatAIMode(targetAliId, cid)) {
            openChatAIModeByCId(context, selfAliId, targetAliId, cid, fromPage, fromBizType);
            return;
        }

        if(ImUtils.isChatPlatform(targetAliId, cid)) {
            openChatPlatformByCId(context, selfAliId, targetAliId, cid, fromPage, fromBizType);
            return;
        }

        Intent it = new Intent(context, ChattingActivityV2.class);
        // setFlags replaces any existing flags with CLEAR_TOP, so if a ChattingActivityV2 is
        // already in the task, the activities above it are finished and it receives this Intent.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("selfAliId", selfAliId);
        it.putExtra("targetAliId", targetAliId);
        it.putExtra("conversationId", cid);
        it.putExtra("fromPage", fromPage);
        it.putExtra("fromBizType", fromBizType);

        context.startActivity(it);
    }/**
     * 负责打开online会话
     * @param targetAliId {@link String}
     */
    public static void openChatAIMode(Context context, @NonNull String targetAliId, String fromPage) {
        // A null context returns without navigating. Otherwise the chatAIMode route is built from
        // targetAliId and fromPage, both appended raw.
        if(null == context) {
            return;
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("enalibaba://chatAIMode");
        urlBuilder.append("?").append("targetAliId").append("=").append(targetAliId);
        urlBuilder.append("&").append("fromPage").append("=").append(fromPage);
        String url = urlBuilder.toString();
        Router.getInstance().getRouteApi().jumpPage(context, url);
    }

    /**
     * 根据cid负责打开online会话
     *
     * @param cid 会话ID
     */
    public static void openChatAIModeByCId(Context context, String selfAliId, String targetAliId, String cid, String fromPage, String fromBizType) {
        if(null == context) {
            return;
        }

        // Uses the shared builder with the chatAIMode base, which drops null ids and encodes the
        // values.
        openChatOfficialByCId(context, "enalibaba://chatAIMode", selfAliId, targetAliId, cid, fromPage, fromBizType);
    }

    /**
     * 根据schema负责打开 online会话
     * @param schema 会话链接
     */
    public static boolean openChatAIModeByChatSchema(Context context, String schema) {

        if(TextUtils.isEmpty(schema)) {
            return false;
        }

        if(schema.contains("//atmTalking?")) {
            String destUrl = schema.replace("//atmTalking?", "//chatAIMode?");
            Router.getInstance().getRouteApi().jumpPage(context, destUrl);
            return true;
        }

        if(schema.contains("//im_chatting?")) {
            String destUrl = schema.replace("//im_chatting?", "//chatAIMode?");
            Router.getInstance().getRouteApi().jumpPage(context, destUrl);
            return true;
        }

        return false;
    }

    /**
     * 负责打开Eva会话
     * @param targetAliId {@link String}
     */
    public static void openChatEva(Context context, @NonNull String targetAliId, String fromPage) {
        // Mirrors openChatAIMode but targets the atmChatEva route; a null context does nothing.
        if(null == context) {
            return;
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("enalibaba://atmChatEva");
        urlBuilder.append("?").append("targetAliId").append("=").append(targetAliId);
        urlBuilder.append("&").append("fromPage").append("=").append(fromPage);
        String url = urlBuilder.toString();
        Router.getInstance().getRouteApi().jumpPage(context, url);
    }

    /**
     * 根据cid负责打开Eva会话
     *
     * @param cid 会话ID
     */
    public static void openChatEvaByCId(Context context, String selfAliId, String targetAliId, String cid, String fromPage, String fromBizType) {
        if(null == context) {
            return;
        }

        // Delegates to the shared builder with the atmChatEva base.
        openChatOfficialByCId(context, "enalibaba://atmChatEva", selfAliId, targetAliId, cid, fromPage, fromBizType);
    }

    /**
     * 根据schema负责打开Eva会话
     * @param schema 会话链接
     */
    public static boolean openChatEvaByChatSchema(Context context, String schema) {
        // Applies the same atmTalking and then im_chatting rewrite as the AIMode variant, but
        // points at atmChatEva; it returns false when nothing was rewritten.
        if(TextUtils.isEmpty(schema)) {
            return false;
        }

        if(schema.contains("//atmTalking?")) {
            String destUrl = schema.replace("//atmTalking?", "//atmChatEva?");
            Router.getInstance().getRouteApi().jumpPage(context, destUrl);
            return true;
        }

        if(schema.contains("//im_chatting?")) {
            String destUrl = schema.replace("//im_chatting?", "//atmChatEva?");
            Router.getInstance().getRouteApi().jumpPage(context, destUrl);
            return true;
        }

        return false;
    }


    public static void openChatOfficial(Context context, @NonNull String targetAliId, String targetLoginId, String fromPage) {
        // Each check accepts a match on either the aliId or the login id, in the order Eva,
        // AIMode, platform. The null-context guard lives in the opener that gets called.
        if(OfficialAccountUtils.isChatEva(targetAliId) || OfficialAccountUtils.isChatEva(targetLoginId)) {
            openChatEva(context, targetAliId, fromPage);
            return;
        }

        if(OfficialAccountUtils.isChatAIMode(targetAliId) || OfficialAccountUtils.isChatAIMode(targetLoginId)) {
            openChatAIMode(context, targetAliId, fromPage);
            return;
        }

        if(ImUtils.isChatPlatform(targetAliId) || ImUtils.isChatPlatform(targetLoginId)) {
            openChatPlatform(context, targetAliId, fromPage);
            return;
        }

        // An unmatched target throws UnsupportedOperationException only in debug builds; release
        // builds return silently without navigating.
        if(ImDebug.debug()) {
            throw new UnsupportedOperationException("openChatOfficial not support. targetAliId=" + targetAliId + ",targetLoginId=" + targetLoginId + ",fromPage=" + fromPage);
        }else {
            return;
        }
    }

    /**
     * Shared builder for the cid-based openers. selfAliId, targetAliId and cid are added only when
     * non-null, so empty strings are still sent, while fromPage and fromBizType are always
     * appended. Example: base chatPlatform with self "1", target null, cid "c", fromPage "p" and
     * biz "b" gives chatPlatform?selfAliId=1&conversationId=c&fromPage=p&fromBizType=b.
     */
    public static void openChatOfficialByCId(Context context, String url, String selfAliId, String targetAliId, String cid, String fromPage, String fromBizType) {

        Uri.Builder builder = Uri.parse(url).buildUpon();
        if(null != selfAliId) {
            builder.appendQueryParameter("selfAliId", selfAliId);
        }
        if(null != targetAliId) {
            builder.appendQueryParameter("targetAliId", targetAliId);
        }
        if(null != cid) {
            builder.appendQueryParameter("conversationId", cid);
        }
        builder.appendQueryParameter("fromPage", fromPage);
        builder.appendQueryParameter("fromBizType", fromBizType);

        // 负责跳转
        Router.getInstance().getRouteApi().jumpPage(context, builder.build().toString());
    }

    /**
     * 负责打开PlatformService官方号
     */
    public static void openChatPlatform(Context context ,@NonNull String targetAliId, String fromPage) {
        // Same shape as openChatEva, but targets the chatPlatform route.
        if(null == context) {
            return;
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("enalibaba://chatPlatform");
        urlBuilder.append("?").append("targetAliId").append("=").append(targetAliId);
        urlBuilder.append("&").append("fromPage").append("=").append(fromPage);
        String url = urlBuilder.toString();
        Router.getInstance().getRouteApi().jumpPage(context, url);
    }

    /**
     * 根据cid负责打开PlatformService官方号
     *
     */
    public static void openChatPlatformByCId(Context context, String selfAliId, String targetAliId, String cid, String fromPage, String fromBizType) {
        if(null == context) {
            return;
        }

        // Delegates to the shared builder with the chatPlatform base.
        openChatOfficialByCId(context, "enalibaba://chatPlatform", selfAliId, targetAliId, cid, fromPage, fromBizType);
    }

    /**
     * 根据schema负责打开PlatformService官方号
     *
     */
    public static boolean openChatPlatformByChatSchema(Context context, String schema) {

        // Rewrites atmTalking or im_chatting schemas to chatPlatform and returns true once it has
        // navigated; anything else returns false.
        if(TextUtils.isEmpty(schema)) {
            return false;
        }

        if(schema.contains("//atmTalking?")) {
            String destUrl = schema.replace("//atmTalking?", "//chatPlatform?");
            Router.getInstance().getRouteApi().jumpPage(context, destUrl);
            return true;
        }

        if(schema.contains("//im_chatting?")) {
            String destUrl = schema.replace("//im_chatting?", "//chatPlatform?");
            Router.getInstance().getRouteApi().jumpPage(context, destUrl);
            return true;
        }

        return false;
    }

    public static void openImProfile(final Context context, final ChatCoreParam param) {
        // When a chat action service is registered, it handles the profile action entirely and the
        // buyer flow below is skipped; otherwise the built-in buyer profile path runs.
        if(ImBizProvider.getInstance().getChatActionService() != null) {
            ImBizProvider.getInstance().getChatActionService().onChatProfileAction(context, param);
        }else {
            openBuyerImProfile(context, param);
        }
    }

    public static void jumpToPageForward(Activity context, ForwardMessage message, int requestCode) {
        // A null context or message does nothing. Each extra is added only when its source is
        // non-empty or non-null, so ForwardActivity must cope with any key being absent. The file
        // node is attached whenever it exists, independent of the msgTypeFile flag.
        if (context != null && message != null) {
            Intent intent = new Intent(context, ForwardActivity.class);

            String cId = message.srcCId;
            String messageId = message.srcMsgId;

            if (!TextUtils.isEmpty(messageId)) {
                intent.putExtra("messageId", messageId);
            }
            
            if (!TextUtils.isEmpty(message.srcMsgClientId)) {
                intent.putExtra("msgClientId", message.srcMsgClientId);
            }

            if (!TextUtils.isEmpty(cId)) {
                intent.putExtra("conversationId", cId);
            }

            if (!TextUtils.isEmpty(message.content)) {
                intent.putExtra("forwardContent", message.content);
            }

            if (!TextUtils.isEmpty(message.selfAliId)) {
                intent.putExtra("selfAliId", message.selfAliId);
                // The self login id is resolved synchronously from the self aliId, and the value
                // is stored as returned.
                intent.putExtra("selfLoginId", ImIdHelper.getInstance().loginIdBySelfAliId(message.selfAliId));
            }

            if(message.isFile()) {
                intent.putExtra("msgTypeFile", true);
            }

            if(message.getFileNode() != null) {
                intent.putExtra("msgFileNode", message.getFileNode());
            }

            // The result arrives under the caller's requestCode; the two-argument overload passes
            // 0.
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 跳转到创建订单页面不用指定产品ID
     */
    private static void jumpToPagePostOrder(Context context, String companyId, String productId, String productSubject, String supplierAccountId, String targetAliId, String activityId, Intent intent, int requestCode, String fromPage) {
        // Builds the route prefix at once and finishes it in the login-id callback. Null checks,
        // not emptiness checks, gate productId and supplierAccountId, so empty strings are still
        // appended, and a present productId with a null subject writes subject=null. Example:
        // companyId "9", productId null, supplierAccountId "s", login "L", empty activityId and
        // null fromPage give
        // po_post?companyId=9&supplierAccountId=s&supplierLoginId=L&_from_chat=true.
        StringBuilder temp = new StringBuilder();
        temp.append("enalibaba://po_post?companyId=");
        temp.append(companyId);

        if (productId != null) {
            temp.append("&productId=");
            temp.append(productId);

            temp.append("&subject=");
            temp.append(productSubject);
        }

        if (supplierAccountId != null) {
            temp.append("&supplierAccountId=");
            temp.append(supplierAccountId);
        }

        ApiTokenParam params = new ApiTokenParam().trackFrom(new TrackFrom("jumpToPagePostOrder"));
        // The same StringBuilder is extended inside the callback. intent must be non-null, because
        // its extras are read on both navigation paths.
        ImIdHelper.getInstance().asyncFetchLoginIdByAliId(targetAliId, params, supplierLoginId -> {
            temp.append("&supplierLoginId=");
            temp.append(supplierLoginId);

            temp.append("&_from_chat=true");

            if (!TextUtils.isEmpty(activityId)) {
                temp.append("&").append("activity_id").append("=").append(activityId);
            }

            if (!TextUtils.isEmpty(fromPage)) {
                temp.append("&").append("fromPage=").append(fromPage);
            }

            String route = temp.toString();
            // Only an Activity can receive a result; for any other Context the route opens without
            // one and requestCode is ignored.
            if (context instanceof Activity) {
                Router.getInstance().getRouteApi().jumpPageForResult((Activity) context, route, intent.getExtras(), requestCode);
            } else {
                Router.getInstance().getRouteApi().jumpPage(context, route, intent.getExtras());
            }
        });
    }
    
    /**
     * 选择我的收藏
     *
     * @param context
     * @param data
     */
    public static void jumpToPageMyFavoriteSelect(Context context, Intent data, String fromPage){
    	// Same as the two-argument version, but the caller supplies _from_page. The context must
    	// still be an Activity.
    	data.putExtra("_from_page", fromPage);
    	data.putExtra("_name_favorite_type", 1);
    	StringBuilder temp = new StringBuilder();
    	temp.append("enalibaba://myFavorites");
        temp.append("?tab=product");

        String route = temp.toString();
        Router.getInstance().getRouteApi().jumpPageForResult((Activity) context, route, data.getExtras(), 7007);
    }
    
    public static void jumpToPageImageGalleryBrowserExt(Activity context, ArrayList<CacheFile> list, int pickedIndex) {
        // Opens the gallery browser on the given list at pickedIndex; its result returns under
        // request code 9004.
        ImageRouteInterface.getInstance().startPickGalleryBrowserAli(context, 9004, list, pickedIndex, null);
    }

    public static void jumpToPageInquirySublist(Context context, String encryFeedbackId, String tradeId, String encryTradeId) {
        // String.format writes a null argument as the text "null", and the values are not encoded.
        Router.getInstance().getRouteApi().jumpPage(context, String.format("enalibaba://myMessageDetail?encryFeedbackId=%s&tradeId=%s&encryTradeId=%s", encryFeedbackId, tradeId, encryTradeId));
    }
    
    public static void jumpToPageMyFavoriteIntroduce(Context context, Intent data){
    	// Shares request code 7007 with the favourites picker, so the caller receives both results
    	// under the same code and must tell them apart by their data.
    	Router.getInstance().getRouteApi().jumpPageForResult((Activity) context, "enalibaba://im_favorite_card_introduce?", data.getExtras(), 7007);
    }

    /**
     * Asks BizChat for the target's store URL using its aliId and chat token, then navigates only
     * when a non-empty URL comes back. A missing URL shows a retry toast through the application
     * context. Either way, a monitor event records the URL, trackFrom, any error message (or an
     * empty string) and whether a chat token was present.
     */
    public static void jumpToStorePage(@NonNull final Activity activity, @NonNull final ImTarget target, @Nullable final String trackFrom) {
        BizChat.getInstance().asyncGetStoreDomain(target.aliId, target.chatToken, activity, (storeUrl, exception) -> {
            if (!TextUtils.isEmpty(storeUrl)) {
                Router.getInstance().getRouteApi().jumpPage(activity, storeUrl);
            } else {
                ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.common_failed_retry);
            }
            ImUtils.monitorUT("ImChatJumpStoreClickMonitor", new TrackMap("targetAliId", target.aliId)
                    .addMap("url", storeUrl).addMap("trackFrom", trackFrom)
                    .addMap("errorMsg", exception != null ? exception.getMessage() : "")
                    .addMap("hasChatToken", ImUtils.hasChatToken(target.chatToken)));
        });
    }

}
