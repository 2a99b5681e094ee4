/*
 * Passes Xiaomi push callbacks around inside the app and acts on them. The static send methods
 * wrap a message or a command result in a "com.taobao.qianniu.mi_push" broadcast, stored under MSG
 * or CMD. onReceive unpacks whichever one is present. Of the command results, only a failed
 * registration leads to an action. A clicked message takes one of two paths. Chat types (single,
 * wwtribe, amp_msg in the extras) open a chat screen directly. Other messages have their JSON
 * content parsed into a PushMsg and routed by user and topic to the category handler, the circles
 * handler, or both.
 */
package com.taobao.qianniu.receiver.mipush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.circles.IFMService;
import com.alibaba.icbu.alisupplier.api.circles.entity.FMCategory;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.daldafen.mc.bussiness.manager.MCBizManager;
import com.daldafen.mc.bussiness.push.base.MsgParser;
import com.daldafen.mc.bussiness.push.env.MCPushEnv;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.notification.NotificationMonitorMC;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.desktop.tab.TabType;
import com.taobao.qianniu.ui.hint.NotificationForwardActivity;
import com.taobao.qianniu.ui.hint.NotificationForwardBroadcastReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Map;

import org.json.JSONObject;

public class MIPushReceiverMC extends BroadcastReceiver {
    private static final String TAG = "PUSH- MIPushReceiverMC";


    /**
     * The extra key tells which payload a broadcast carries: MSG for a clicked message, CMD for a
     * command result.
     */
    private static final String KEY_DATA = "MSG";
    private static final String KEY_CMD = "CMD";

    /**
     * Used only to check whether a category exists for a user and topic before the category click
     * handler runs.
     */
    protected MCBizManager mcBizManager = new MCBizManager();
    private AccountManager accountManager = AccountManager.getInstance();

    static {
        ReportUtil.by(-32893023);
    }

    /**
     * setPackage limits delivery of the broadcast to this app's own package.
     */
    public static void send(MiPushMessage message) {
        Context context = AppContext.getInstance().getContext();
        Intent intent = new Intent("com.taobao.qianniu.mi_push");
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_DATA, message);
        context.sendBroadcast(intent);
    }

    public static void send(MiPushCommandMessage message) {
        Context context = AppContext.getInstance().getContext();
        Intent intent = new Intent("com.taobao.qianniu.mi_push");
        intent.setPackage(context.getPackageName());
        intent.putExtra(KEY_CMD, message);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // MSG is checked first, and CMD is read only when MSG is absent, so an intent carrying
        // both handles only the message.
        MiPushMessage data = (MiPushMessage) intent.getSerializableExtra(KEY_DATA);
        if(data != null){
            handleWithClick(data);

        }else {
            MiPushCommandMessage mCommandMessage = (MiPushCommandMessage) intent.getSerializableExtra(KEY_CMD);
            if(mCommandMessage != null) {
                handleCommand(mCommandMessage);
            }

        }
    }

    /**
     * 小米注册结果
     */
    private void handleCommand(MiPushCommandMessage commandMessage) {
        String command = commandMessage.getCommand();
        logD("onReceiveRegisterResult: command " + command);
        // Only the register command is acted on. A result code of 0 is just logged, and any
        // non-zero code calls MCPushEnv.onRegisterFailed. Other commands are only logged.
        if ("register".equals(command)) {
            if (commandMessage.getResultCode() == 0L) {
                logD("onReceiveRegisterResult: register success");
            } else {
                MCPushEnv.onRegisterFailed();
            }
        }
    }


    private void handleWithClick(MiPushMessage pushMessage) {

        // Fast path for chat messages. It needs non-null extras with a msg_type of single, wwtribe
        // or amp_msg.
        if(pushMessage.getExtra() != null && !TextUtils.isEmpty(pushMessage.getExtra().get("msg_type"))
                && (TextUtils.equals(pushMessage.getExtra().get("msg_type"), "single")
                    ||TextUtils.equals(pushMessage.getExtra().get("msg_type"), "wwtribe")
                    ||TextUtils.equals(pushMessage.getExtra().get("msg_type"), "amp_msg")))
        {
            Intent intent = NotificationForwardActivity.getWWIntent(pushMessage.getExtra().get("target_id"));

            // Extras already on the chat intent are reused and extended, or a fresh Bundle is used
            // when there are none. putExtras then merges the result back.
            Bundle bundle = intent.getExtras();
            if(bundle == null){
                bundle = new Bundle();
            }
            // msg_type maps to cvsType as follows: single gives 1, wwtribe gives 3, amp_msg gives
            // 241.
            int cvsType = 1;
            if(TextUtils.equals(pushMessage.getExtra().get("msg_type"), "wwtribe")){
                cvsType = 3;
            }else if(TextUtils.equals(pushMessage.getExtra().get("msg_type"), "amp_msg")){
                cvsType = 241;
            }

            bundle.putInt("cvsType",cvsType);
            if(pushMessage.getExtra().containsKey("session_id")){
                // session_id is passed through UserNickHelper.tbIdToHupanId before it is stored as
                // conversationId. target_id is copied unchanged as receiverId.
                bundle.putString("conversationId", UserNickHelper.tbIdToHupanId(pushMessage.getExtra().get("session_id")));
            }
            if(pushMessage.getExtra().containsKey("target_id")){
                bundle.putString("receiverId",pushMessage.getExtra().get("target_id"));
            }
            LogUtil.d(TAG,"handleWithClick:"+bundle);
            intent.putExtras(bundle);
            AppContext.getInstance().getContext().startActivity(intent);

            // Counts one click per chat notification. The return that follows keeps chat messages
            // out of the PushMsg path below.
            AppMonitorWrapper.counterCommit("MI_PUSH", "MI_PUSH_CLICK_NOTIFY", 1.0d);

            return;
        }


        // parseMsg returns null for empty content, for any code other than 202, or on a parse
        // error, and the click then ends here.
        PushMsg msg = parseMsg(pushMessage.getContent());

        logD("handleWithClick: pushMsg " + msg);

        if (msg == null) {
            return;
        }

        try {
            long user_id = msg.getUserId();
            Account account = accountManager.getAccount(user_id);
            // For an open sub-account, the user id is swapped for the id looked up from its
            // open-account long nick. Both the category and circles lookups then use that id.
            if(account != null && account.isOpenAccountSub()) {
                user_id = accountManager.getUserIdByLongNick(account.getOpenAccountLongNick());
            }
            // The category and circles checks are independent, so one message can start both a
            // category click and a circles click.
            if(mcBizManager.queryCategory(user_id, msg.getTopic()) != null) {
                handleCategoryClick(user_id, msg);
            }
            IFMService mService = ServiceManager.getInstance().getService(IFMService.class);
            if (mService != null) {
                FMCategory fmCategory = mService.queryMessageCategory(user_id, msg.getTopic());
                // Circles handling needs a non-null biz id and a category whose type is 1.
                if (msg.getBizId() != null && fmCategory != null && fmCategory.getType() != null && fmCategory.getType() == 1) {
                    // 圈子
                    handleCirclesClick(fmCategory.getCategoryName(), msg);
                }
            }
        } catch (Exception e) {
            // Any failure in lookup or dispatch is logged and swallowed, so the receiver never
            // throws.
            LogUtil.e(TAG, e.getMessage(), e);
        }

    }


    /**
     * Builds the target URI from the event name and biz data. If the event name is blank or
     * building fails to return a URI, it falls back to an openWebsite URI whose JSON holds msg_id
     * and uniform_key_topic. The URI is sent inside a forward broadcast of type 2 with the
     * message's tracking parameters.
     */
    private void handleCirclesClick(final String categoryName,  PushMsg pushMsg) {
        try {
            String bizId = pushMsg.getBizId();
            String eventName = pushMsg.getEventName();
            String eventData = pushMsg.getBizData();

            Uri ret = null;
            // For biz id "42", the key is "fm.push.alert.42". The fallback URI uses the same key.
            String uniformKey = "fm.push.alert." + bizId;
            if (StringUtils.isNotBlank(eventName)) {
                ret =  UniformUri.buildProtocolUri(eventName, eventData, uniformKey);
            }
            if (ret == null) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("msg_id", bizId);
                    obj.put("uniform_key_topic", categoryName);
                } catch (Exception e) {
                    logD("handle circles message failed ... " + e.getMessage());
                }
                ret = UniformUri.buildProtocolUri("openWebsite", obj.toString(), uniformKey);
            }

            // This inner intent is not sent itself. getForwardIntent wraps it, and only the
            // wrapper is monitored and broadcast.
            Intent intent1 = new Intent("com.taobao.qianniu.broadcast.protocol");
            intent1.setData(ret);

            Intent forwardIntent = NotificationForwardBroadcastReceiver.getForwardIntent(intent1,
                    2, pushMsg.genTrackParams());
            NotificationMonitorMC.monitorIntent(forwardIntent, 3);
            AppContext.getInstance().getContext().sendBroadcast(forwardIntent);
        } catch (Exception e) {
            logD("handle circles message failed ... " + e.getMessage());
        }

    }

    /**
     * In notify mode 1, a protocol URI keyed "client.push.alert." plus the biz id is forwarded as
     * a broadcast of type 1. This happens with or without a known account, and the notification
     * extras are added only when the account exists. In any other mode, the message tab opens for
     * the account's long nick, and nothing happens if the account is unknown.
     */
    private void handleCategoryClick(long userId, PushMsg pushMsg) {

        Account account = accountManager.getAccount(userId);

        if(pushMsg.getNotifyMode() == 1) {
            String eventName = pushMsg.getEventName();
            String eventData = pushMsg.getBizData();
            Intent intent = new Intent("com.taobao.qianniu.broadcast.protocol");
            intent.setData(UniformUri.buildProtocolUri(eventName, eventData, "client.push.alert." + pushMsg.getBizId()));
            if (account != null) {
                intent.putExtra("notification_user_id", account.getUserId());
                intent.putExtra("notification_topic", pushMsg.getTopic());
                intent.putExtra("notification_biz_id", pushMsg.getBizId());
            }
            Intent forwardIntent = NotificationForwardBroadcastReceiver.getForwardIntent(intent,
                    1, pushMsg.genTrackParams());
            NotificationMonitorMC.monitorIntent(forwardIntent, 3);
            AppContext.getInstance().getContext().sendBroadcast(forwardIntent);
        } else {
            logD("push-click, handleCategoryClick...");

            if (account == null) {
                return;
            }

            String longNick = account.getLongNick();
            Intent intent = NotificationForwardActivity.getJumpIntent(longNick, "4",
                    pushMsg.getTopic(), 4);
            // getJumpIntent may return null. The extras, data and action are then skipped, but the
            // result is still passed to NotificationForwardActivity.getIntent.
            if (intent != null) {
                intent.putExtra("key_push_params", pushMsg.genTrackParams());
                intent.putExtra("userId", userId);
                // The data is the long nick followed by "_cat", and the action is the message
                // tab's name.
                intent.setData(Uri.parse(longNick + "_cat"));
                intent.setAction(TabType.MESSAGE.getName());
            }
            Intent forwardIntent = NotificationForwardActivity.getIntent(intent);
            NotificationMonitorMC.monitorIntent(forwardIntent, 3);
            logD("push-click, NotificationForwardActivity.getIntent..." + longNick + ", " + intent);
            AppContext.getInstance().getContext().startActivity(forwardIntent);
        }
    }

    /**
     * The content must be JSON with a string field "msg", and MsgParser.parseCode reads the code
     * from it. Only code 202 yields a PushMsg. Codes 101, 102, 103 and 105 are discarded with a
     * debug log, 104 is logged as an error, and any other code returns null without a log. A
     * missing "msg" field throws, is caught, and also returns null.
     */
    private PushMsg parseMsg(String xiaomiMsg) {
        LogUtil.d(TAG, "start parse:" + xiaomiMsg);
        PushMsg pushMsg = null;

        if (TextUtils.isEmpty(xiaomiMsg)) {
            return null;
        }

        try {
            JSONObject baseMsg = new JSONObject(xiaomiMsg);
            String msg = baseMsg.getString("msg");

            int code = MsgParser.parseCode(msg);
            String sCode = String.valueOf(code);
            // The int code is matched as text, so code 202 becomes "202" and reaches parseMessage.
            switch (sCode) {
                case "202":
                    pushMsg = MsgParser.parseMessage(msg);
                    break;
                case "101":
                case "102":
                case "103":
                case "105":
                    LogUtil.d(TAG, "discard response with error code:" + code);
                    break;
                case "104":
                    LogUtil.e(TAG, "disconnect with code:" + code);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

        return pushMsg;
    }

    private void logD(String msg) {
        LogUtil.d(TAG, msg);
    }

}
