/*
 * Turns a click on a seller dynamic card into navigation. checkAndJumpByCustomAction reads the
 * first event data entry as a JSON object holding an action name and its parameters. It then opens
 * an image gallery, sends a network request event, or adds the chat token and the peer's encrypted
 * login id to a URL and passes it to openUrl. openUrl picks its target by URI scheme: two
 * host-specific order and inquiry flows, the web container for https, or checkAndJumpCustomScheme,
 * which wraps the custom scheme's query parameters into an openPlugin protocol call. Every path
 * needs a non-null account, and most record a monitoring event.
 */
package com.taobao.daldafen.icbu.im.chat.card;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import android.alibaba.hermes.im.model.impl.dynamic.event.DxNetRequestEvent;
import com.alibaba.hermes.im.model.impl.dynamic.utils.DynamicCardTraceUtil;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.protocol.observer.OnProtocolResultListener;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Seller 自定义动态卡片点击时的跳转逻辑
 */
public class DynamicCardClickRoute {
    private static final String TAG = "DynamicCardClickRoute";
    /**
     * Keys and action names read from the first event data entry; ACTION_EVA_FOLLOW is not
     * dispatched here but is matched by the default view holder after this class declines a click.
     */
    public static final String ACTION_NAME = "actionName";
    public static final String ACTION_PARAMS = "actionParams";
    public static final String ACTION_OPEN_URL = "openUrl";
    public static final String ACTION_PREVIEW_IMAGE = "previewImages";
    public static final String ACTION_EVA_FOLLOW = "evaFollow";
    /**
     * 自定义 scheme
     */
    private static final String CUSTOM_SCHEME = "seller";
    /**
     * 自定义 scheme 支持的 page 类型
     */
    private static final String CUSTOM_SCHEME_PAGE_TYPE = "weex";

    /**
     * 处理自定义 Action 跳转
     */
    public static boolean checkAndJumpByCustomAction(Context context, FbEventData fbEventData, IAccount account, @NonNull PresenterChat presenterChat, ImMessage message) {
        // Returning false on missing data or account lets the caller try its own fallbacks; only
        // data[0] is inspected and any later entries are ignored.
        if (fbEventData == null || fbEventData.data == null || fbEventData.data.length == 0) {
            return false;
        }
        if (null == account) {
            return false;
        }
        JSONObject fbEventDataDetail = (JSONObject) fbEventData.data[0];
        String actionName = fbEventDataDetail.getString(ACTION_NAME);
        JSONObject actionParam = fbEventDataDetail.getJSONObject(ACTION_PARAMS);
        if (TextUtils.isEmpty(actionName) || actionParam == null) {
            return false;
        }

        // Tracked before dispatch, so it is recorded for every action name, including names this
        // method does not handle.
        ImUtils.monitorUT("SellerCheckAndJumpCustomActionV1086", new TrackMap(ACTION_NAME, actionName)
                .addMap("selfId", account.getStrAliId()));

        if (ACTION_PREVIEW_IMAGE.equals(actionName)) {
            // fastjson's getIntValue yields 0 when startIndex is absent, so the gallery opens on
            // the first image by default.
            int startIndex = actionParam.getIntValue("startIndex");
            previewImages(context, actionParam.getJSONArray("imageUrls").toJavaList(String.class), startIndex);
            return true;
        } else if (ACTION_OPEN_URL.equals(actionName)) {
            String url = actionParam.getString("url");
            // The chat token is always added first; the encrypted target login id is added only
            // when the conversation is found in the local conversation service.
            url = DynamicCardTraceUtil.supplementUrlWithChatToken(url, presenterChat.getChatToken());
            ImConversation conversation = ImEngine.withAliId(presenterChat.getSelfAliId()).getImConversationService()
                    .findConversation(presenterChat.getConversationId());
            if (conversation != null) {
                url = DynamicCardTraceUtil.supplementUrlWithEncryptTargetLoginId(url, getEncryptTargetLoginIdByConversation(conversation));
            }
            // A non-empty URL returns openUrl's own result, so an unroutable URL returns false
            // here too; an empty URL falls through to the final return false.
            if (!TextUtils.isEmpty(url)) {
                return openUrl(context, url, account);
            }
        }
        // Checked separately from the branches above: the request event is sent, but the method
        // still returns false, so the caller continues with its own handling.
        if (TextUtils.equals(actionName, "request")) {
            DxNetRequestEvent dxNetRequestEvent = new DxNetRequestEvent();
            dxNetRequestEvent.onSend(null, message, fbEventData);
        }
        return false;
    }

    /**
     * 校验并跳转自定义 scheme 对应的插件页面。
     *
     * @param url     自定义 scheme 跳转地址
     * @param account 千牛账号
     * @return true 是使用该自定义 scheme 跳转，false 表示 url 不合法或非自定义 scheme
     */
    public static boolean checkAndJumpCustomScheme(String url, IAccount account) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (null == account) {
            return false;
        }

        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "checkAndJumpCustomScheme. account=" + account.getNick() + ", url=" + url);
        }
        // Example: a URL whose scheme equals CUSTOM_SCHEME, with a non-empty qapAppKey and a
        // pageType equal to CUSTOM_SCHEME_PAGE_TYPE, passes both checks; any other scheme returns
        // false before the query is read.
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!CUSTOM_SCHEME.equals(scheme)) {
            return false;
        }

        String appKey = uri.getQueryParameter("qapAppKey");
        String pageType = uri.getQueryParameter("pageType");
        if (TextUtils.isEmpty(appKey) || !CUSTOM_SCHEME_PAGE_TYPE.equals(pageType)) {
            //参数不满足条件
            return false;
        }

        // 可选参数
        String pageUrl = uri.getQueryParameter("qapAppPageUrl");

        try {
            // 构造 openPlugin 协议参数
            org.json.JSONObject protocol = new org.json.JSONObject();
            protocol.put("appkey", appKey);
            // The page object is added only when qapAppPageUrl is present, otherwise the protocol
            // carries just the appkey.
            if (!TextUtils.isEmpty(pageUrl)) {
                org.json.JSONObject page = new org.json.JSONObject();
                page.put("url", pageUrl);
                protocol.put("page", page);
            }
            // Any exception thrown while building or executing the protocol, such as a
            // JSONException from put, is tracked with its message and reported as false.
            Uri finalUri = UniformUri.buildProtocolUri("openPlugin", protocol.toString(), "im_card");
            UniformUriExecutor.create().execute(finalUri, UniformCallerOrigin.QN, account.getUserId(), new OnProtocolResultListener() {
                @Override
                public void onProtocolResult(boolean hasException, int errorCode, String s, Intent intent) {

                }
            });
            // Success is tracked as soon as execute returns; nothing waits for the protocol
            // listener's callback.
            ImUtils.monitorUT("SellerCheckAndJumpCustomSchemeV1086", new TrackMap("url", url)
                    .addMap("success", "1").addMap("selfId", account.getStrAliId()));

        } catch (Exception e) {
            e.printStackTrace();
            ImUtils.monitorUT("SellerCheckAndJumpCustomSchemeV1086", new TrackMap("url", url)
                    .addMap("error", e.getMessage()).addMap("selfId", account.getStrAliId()));
            return false;
        }

        return true;
    }

    /**
     * Reads the encrypted peer login id from the conversation's custom user extension map; returns
     * null when the map is absent or lacks the key.
     */
    @Nullable
    private static String getEncryptTargetLoginIdByConversation(ImConversation conversation) {
        HashMap<String, String> extension = HermesUtils.getConvUserExtensionCustom(conversation);
        if (extension != null) {
            return extension.get("toAccIdE");
        }

        return null;
    }

    /**
     * Opens the trade detail page for orderId in the container; the self id is the account's user
     * id when it is positive, otherwise the current member account id.
     */
    private static void jumpTradeDetail(Context context, String orderId, IAccount account) {
        String error = null;
        String selfAliId = null;
        try {
            // 0 means no usable id, so a null account and a null user id both take the fallback
            // branch.
            long userId = 0;
            if (account != null && account.getUserId() != null) {
                userId = account.getUserId();
            }
            if (userId > 0) {
                selfAliId = String.valueOf(userId);
            } else {
                selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
            }
            String url = "https://air.alibaba.com/app/rax-app/trade-seller/pages/trade-detail?orderId=" + orderId + "&selfAliId=" + selfAliId;
            ContainerRouter.getsInstance().router((Activity) context, url);
            if (ImLog.debug()) {
                ImLog.d(TAG, "jumpTradeDetail url=" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = e.getMessage();
        }
        // Tracked on both outcomes; error stays null when routing did not throw.
        ImUtils.monitorUT("DynamicCardClickRouteJumpTradeDetail", new TrackMap("error", error)
                .addMap("orderId", orderId)
                .addMap("selfAliId", selfAliId));
    }

    /**
     * 尝试使用容器打开 url
     *
     * @return true 表示可以打开，否则不可打开
     */
    public static boolean openUrl(Context context, String url, IAccount account) {
        if (TextUtils.isEmpty(url) || account == null) {
            return false;
        }

        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "ContainerRouter router. url=" + url);
        }

        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // Under this scheme, orderDetail uses only the orderId query parameter, while
        // myMessageDetail passes the whole URL on; any other host falls through the later checks
        // and ends in false.
        if ("enalibaba".equals(scheme)) {
            if ("orderDetail".equals(uri.getHost())) {
                String orderId = uri.getQueryParameter("orderId");
                jumpTradeDetail(context, orderId, account);
                return true;
            }
            if ("myMessageDetail".equals(uri.getHost())) {
                BusinessCardUtils.jumpToInquiryDetail(context, url, account.getUserId());
                return true;
            }
        }

        // The container router needs an Activity, so a plain Context skips routing, and the
        // success flag records whether routing happened.
        if ("https".equals(scheme)) {
            boolean success = false;
            if (context instanceof Activity) {
                ContainerRouter.getsInstance().router((Activity) context, url);
                success = true;
            }

            ImUtils.monitorUT("DynamicCardClickRouteOpenUrl", new TrackMap("url", url)
                    .addMap("selfId", account.getStrAliId())
                    .addMap("success", success));
            return true;
        }

        // 自定义 scheme
        if (CUSTOM_SCHEME.equals(scheme)) {
            return checkAndJumpCustomScheme(url, account);
        }

        return false;
    }

    /**
     * Wraps each URL in a CacheFile in list order, so startIndex still points at the same image in
     * the gallery.
     */
    private static void previewImages(Context context, List<String> images, int startIndex) {
        ArrayList<CacheFile> needShareImageList = new ArrayList<>();
        for (String imageUrl : images) {
            CacheFile cacheFile = new CacheFile();
            cacheFile.setUri(imageUrl);
            needShareImageList.add(cacheFile);
        }
        ImageRouteInterface.getInstance().startGalleryBrowserAli(context, needShareImageList, startIndex, false);
    }
}
