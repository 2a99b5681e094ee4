/*
 * Launcher activity that handles VIEW deep links with host message.alibaba.com. It opens the main
 * desktop on the session tab, then tries to open a chat with the ids in the link. If the shared
 * login workflow has not completed, that navigation is posted to the main looper after 5 seconds.
 * openChat checks the query parameters and the current account, finds the logged-in account named
 * by the link, and then does one of two things. It either broadcasts an account-switch request, or
 * opens the chat and sends a tracking event. onNewIntent re-runs the inherited init(null) before
 * handling the new link.
 */
package com.taobao.qianniu.launcher.business.splash.view;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.util.OpenChatUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.openatm.util.ImUtils;
import com.daldafen.launcher.business.splash.InitActivity;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;

import java.util.List;

public class ExportInitActivity extends InitActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleDeepLink(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init(null);
        handleDeepLink(intent);
    }

    private void handleDeepLink(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            if (data != null && "message.alibaba.com".equals(data.getHost())) {
                // The completion check is not repeated after the 5-second delay, so navigation
                // goes ahead even if the workflow is still running.
                if(!isWorkFlowComplete()) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        navigateToMessengerTab(intent);
                    }, 5000);
                } else {
                    navigateToMessengerTab(intent);
                }
            }
        }
    }

    private void navigateToMessengerTab(@NonNull Intent intent) {
        //跳到Im标签
        Bundle data = new Bundle();
        data.putString("backPlatformWhichTab", ModuleCodeInfo.ROOT_QN_SESSION.getCode());
        // The desktop is started before the chat attempt, so a failed or skipped chat still leaves
        // the user on the message tab.
        UIPageRouter.startActivity(this, "main_desktop", data);
        //OpenChat
        try {
            openChat(this, intent.getData());
        } catch (Throwable e) {
            MonitorTrackInterface.getInstance().sendCustomEvent("IMDeepLinkJumpChatFail", new TrackMap("errorMsg",e.getMessage()));
        }
    }

    /**判断是否可以立即打开会话聊天页面*/
    private boolean canOpenChat(Context context, String chatToken, @Nullable String selfAliId, @Nullable String targetAliId, String fromPage, String fromBizType) {
        // Without a chat token, no chat parameters are built and the result is false.
        if (!ImUtils.hasChatToken(chatToken)) {
            return false;
        }

        ChatCoreParam coreParam = new ChatCoreParam.Builder()
                .selfAliId(selfAliId)
                .targetAliId(targetAliId)
                .fromPage(fromPage)
                .fromBizType(fromBizType)
                .chatToken(chatToken)
                .build();

        return OpenChatUtil.openChat(context, coreParam, null);
    }

    private void openChat(Context context, Uri uri) {
        String currentAlibaBaAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        // With no current account, nothing is opened or tracked.
        if (TextUtils.isEmpty(currentAlibaBaAliId)) {
            return;
        }

        String targetAliId = uri.getQueryParameter("targetAliId");
        String scene = uri.getQueryParameter("scene");
        String chatToken = uri.getQueryParameter("chatToken");
        String selfAliId = uri.getQueryParameter("fromAliId");
        if (TextUtils.isEmpty(scene)){
            scene = "deeplink";
        }
        // Needs a token, a target and a sender that differ from each other. The equality check
        // here also means getChatTargetAliId can never get three equal ids.
        if (TextUtils.isEmpty(chatToken) || TextUtils.isEmpty(targetAliId) || TextUtils.isEmpty(selfAliId)
                || targetAliId.equals(selfAliId)) {
            return;
        }

        AccountInfo accountInfo = getSelfAccountInfo(selfAliId, targetAliId);
        if (accountInfo == null || TextUtils.isEmpty(accountInfo.aliId)) {
            return;
        }

        String highPerformanceAliId = accountInfo.aliId;
        // The link belongs to a logged-in account other than the current one, so the user is
        // prompted to switch and no chat opens.
        if(!currentAlibaBaAliId.equals(highPerformanceAliId)){ // 与当前阿里巴巴账号不匹配
            showChangeToForegroundAlertTips(accountInfo);
            return;
        }
        // Example: account id A. Link fromAliId=A, targetAliId=B gives getChatTargetAliId(A, A, B)
        // = B. Link fromAliId=B, targetAliId=A gives the account matched on A and returns B as
        // well. Either way, the partner is the side that is not the account.
        String chatTargetAliId = getChatTargetAliId(highPerformanceAliId, selfAliId, targetAliId);
        if (TextUtils.isEmpty(chatTargetAliId)){
            return;
        }
        String fromPage = scene;
        String fromBizType = "reply";

        // 跳转到对应的Messenger聊天页面
        boolean openChat = false;
        TrackMap trackMap = new TrackMap();
        // A throw inside canOpenChat leaves openChat false and records the message in the event.
        try {
            openChat = canOpenChat(context, chatToken, highPerformanceAliId, chatTargetAliId, fromPage, fromBizType);
        } catch (Throwable e) {
            trackMap.addMap("errorMsg", e.getMessage());
        }

        // "selfAliId" records the link's fromAliId, not the matched account id, and "scene" and
        // "fromPage" carry the same value.
        trackMap.addMap("openChat", openChat)
                .addMap("selfAliId", selfAliId)
                .addMap("targetAliId", chatTargetAliId)
                .addMap("scene", fromPage)
                .addMap("fromPage", fromPage)
                .addMap("fromBizType", fromBizType)
                .addMap("hasChatToken",!TextUtils.isEmpty(chatToken));

        trackMap.addMap("traceId", uri.getQueryParameter("crm_mtn_tracelog_log_id"));
        trackMap.addMap("from", uri.getQueryParameter("from"));
        trackMap.addMap("to", uri.getQueryParameter("to"));
        trackMap.addMap("isLogin", MemberInterface.getInstance().hasAccountLogin());
        trackMap.addMap("url", uri.toString());

        // Sent whether or not the chat opened, but only for links that passed every earlier check.
        MonitorTrackInterface.getInstance().sendCustomEvent("2021MC_EDM_MessengerPageJump", trackMap);
    }

    private AccountInfo getSelfAccountInfo(@NonNull String selfAliId, @NonNull String targetAliId) {
        AccountInfo selfAccountInfo = null;
        List<AccountInfo> accountInfoList = MemberInterface.getInstance().getLoginAccountList();
        if (accountInfoList != null && !accountInfoList.isEmpty()) {
            for (AccountInfo accountInfo : accountInfoList) {
                // Returns the first account, in list order, whose id equals either link id. It is
                // null when the list is null or empty, or when nothing matches.
                if (accountInfo.aliId != null && (accountInfo.aliId.equals(selfAliId) || accountInfo.aliId.equals(targetAliId))) {
                    selfAccountInfo = accountInfo;
                    break;
                }
            }
        }
        return selfAccountInfo;
    }

    @Nullable
    private String getChatTargetAliId(@NonNull String selfAliId, @Nullable String firstTargetAliId, @NonNull String secondTargetAliId) {
        // Returns the first candidate that differs from the own id, checking firstTargetAliId
        // before secondTargetAliId.
        if (!selfAliId.equals(firstTargetAliId)) {
            return firstTargetAliId;
        }
        if (!selfAliId.equals(secondTargetAliId)) {
            return secondTargetAliId;
        }
        return null;
    }

    /**
     * 显示切换到目标账户前台
     * @param accountInfo 阿里巴巴账户
     */
    private void showChangeToForegroundAlertTips(@NonNull AccountInfo accountInfo){
        String aliId = accountInfo.aliId;
        String loginId = accountInfo.loginId;

        // Without both ids, no switch request is sent.
        if (!TextUtils.isEmpty(aliId) && !TextUtils.isEmpty(loginId)){
            String url =  "enalibaba://conversationListNew?aliId=" + aliId + "&loginId="+loginId+"&isForeground=0";
            Handler uiHandler = new Handler(Looper.getMainLooper());
            // After 1 second, broadcasts the switch request limited to this app's package,
            // carrying a conversation-list route for the target account.
            uiHandler.postDelayed(()->{
                Intent intent = new Intent("enalibaba.android.intent.action.push.changeaccount");
                intent.putExtra("pushChangeAccountRouter", url);
                intent.setPackage(SourcingBase.getInstance().getApplicationContext().getPackageName());
                SourcingBase.getInstance().getApplicationContext().sendBroadcast(intent);
            }, 1000);
        }
    }



    public String getLauncherSysType() {
        return "launchSysTypeLink";
    }

    @Override
    public boolean checkNeedUI() {
        return false;
    }

    /**
     * 工作流是否完成
     */
    private boolean isWorkFlowComplete(){
        // The same engine flag that InitActivityController.needExecLoginWorkflow checks.
        return DefaultWrokflowEngine.getInstance().isCompleted();
    }

}
