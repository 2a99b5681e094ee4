/*
 * Routes URIs tapped inside Tango chat views by scheme. "dingtalk" URIs are dispatched by path,
 * either to MsgBus events carrying the message and conversation ids or to a profile page for the
 * account behind userId. "ASTSystemNotifyMessage" URIs with host "chatHistory" open a chat-history
 * screen for a seller and buyer pair at a send time. Null activities or URIs are ignored, as are
 * unmatched schemes, hosts or paths.
 */
package com.alibaba.icbu.tango.utils;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.mobileim.kit.chat.tango.event.FullScreenTextEvent;
import com.alibaba.mobileim.kit.chat.tango.event.MessageClickEvent;
import com.alibaba.mobileim.kit.chat.tango.utils.TangoLog;
import com.alibaba.mobileim.ui.chathistory.ChatCheckActivity;
import com.taobao.daldafen.icbu.im.profile.IcbuProfileUtils;

public class SchemaParser {
    private static final String TAG = "tango_SchemaParser";
    public static final String MD_PROTOCOL = "dtmd";
    public static final String PAGE_LIVE_START = "/tango/page/live_start";
    public static final String PAGE_CAHT_LIVE_RECORDS = "/tango/page/chat_live_records";
    public static final String PAGE_SEND_REDPACKET = "/tango/page/send_redenvelop";
    public static final String CLICK_MSG = "/tango/action/click_msg";
    public static final String CLICK_PLUS_ITEM = "/tango/action/click_plus_item";
    public static final String PARAMETER_KEY_AC = "ac";
    public static final String TANGO_PREFIX = "/tango";
    public static final String PAGE_FULL_SCREEN_TEXT = "/tango/page/full_screen_text";
    public static final String PAGE_PROFILE = "/page/profile";

    private static final String VIP_MODULE = "MINI";
    private static final String VIP_KEY_OPENSCHEMA = "openSchema";
    private static final String VIP_KEY_REASON = "reason";
    private static final String VIP_DESCRIPTION = "Module方法调用失败";
    private static final int VIP_SUBTYPE = 2121;

    public static void handleSchema(Activity activity, Uri uri, String userId) {
        if (TangoLog.isLogging) {
            TangoLog.d(TAG, "handleSchema() handle uri: " + uri);
        }
        if (activity == null || uri == null) {
            return;
        }

        // The scheme tests are exact and case-sensitive; a URI with any other scheme does nothing.
        if ("dingtalk".equals(uri.getScheme())) {
            handleDingTalkSchema(uri, activity, userId);
        }

        if ("ASTSystemNotifyMessage".equals(uri.getScheme())) {
            handleCustomSchema(uri, activity, userId);
        }

    }

    private static void handleCustomSchema(Uri uri, Activity activity, String userId) {
        String host = uri.getHost();
        if ("chatHistory".equals(host)) {
            String sellerId = uri.getQueryParameter("oldSellerLoginId");
            String buyerId = uri.getQueryParameter("buyerLoginId");
            // sendTime must be present and numeric, or parseLong throws; it is divided by 1000
            // with truncation, so 1700 becomes 1.
            long time = Long.parseLong(uri.getQueryParameter("sendTime"))/1000;
            ChatCheckActivity.openAssignedChatHistory(activity, sellerId, buyerId, time,userId);
        }
    }

    private static void handleDingTalkSchema(Uri uri, Activity activity, String userId) {
        String path = uri.getPath();
        if (path == null) {
            return;
        }

        // mid and cid are read for every path, though only the two event cases pass them on;
        // absent parameters stay null.
        String mid = uri.getQueryParameter("mid");
        String cid = uri.getQueryParameter("cid");
        String profile = null;
        // Paths must match a case string exactly, including the leading slash; the other path
        // constants have no case here and fall to the empty default.
        switch (path) {
            case CLICK_MSG:
                MsgBus.postMsg(new MessageClickEvent(mid, cid).buildMsgClickEvent());
                break;
            case PAGE_FULL_SCREEN_TEXT:
                MsgBus.postMsg(new FullScreenTextEvent(mid, cid).buildMsgClickEvent());
                break;

            case PAGE_PROFILE:
                profile = uri.getQueryParameter("profile");
                // The account behind userId is resolved through the core API before the profile
                // page is opened with the raw "profile" parameter.
                IcbuProfileUtils.jumpToPageProfile(activity, CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId),profile);
                break;
            default:
        }
    }

}
