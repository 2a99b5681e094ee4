/*
 * Trampoline activity opened from notifications. It waits for app startup, records the push open,
 * may send the user to sign-in, then routes the carried link and finishes. onCreate and
 * onNewIntent store the intent and either start playback at once when boot is finished or register
 * as a boot observer, whose update callback later starts playback with the stored mIntent.
 * handleActivityIntent runs only after a playback listener fires. Links come from one of three
 * extras, checked in order: a native schema string, a plain URL opened in the web view, or a
 * parcelled hybrid request.
 */
package com.alibaba.intl.android.notification;

import android.alibaba.hermesbase.base.HermesInterface;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.lifecycle.ActivityTraceHelper;
import android.alibaba.support.playback.ActivityLifecyclePlayBackListener;
import android.alibaba.support.playback.BaseStartupActivity;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.RouteBus;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.cloudmeeting.core.message.MessageChannelManager;
import com.alibaba.icbu.privetec.core.message.PushMessageChannel;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.daldafen.mc.bussiness.push.PushAgooExitInfo;

import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * 承接外部的通知横幅调起，需要带有登录功能
 */

public class ActivityMarketNotificationDispatcher extends BaseStartupActivity implements Observer {

    //带是否自动登录处理
    public final static String INTENT_EXTRA_SC_IS_AUTO_LOGIN = "intent_extra_sc_is_auto_login";
    /**
     * String: 跳转的原始要去的URL。
     */
    public final static String INTENT_EXTRA_SC_NATIVE_SCHEMA = "intent_extra_short_link_wrap_intent";

    /**
     * Request code for the sign-in page. onActivityResult matches it to restart dispatch.
     */
    public static final int REQUEST_MEMBER_SIGNIN = 1001;
    private PageTrackInfo mPushClickPageInfo;

    /**
     * Latest intent passed to handleActivityIntentBefore, kept so the boot observer callback can
     * dispatch it later.
     */
    private Intent mIntent;

    /**
     * Created on first use and reused for every click event.
     */
    private PageTrackInfo getPushClickPageInfo() {
        if (mPushClickPageInfo == null) {
            mPushClickPageInfo = new PageTrackInfo("push");
        }
        return mPushClickPageInfo;
    }

    @Override
    public void onCreate(Bundle icicle) {
        // A failing superclass onCreate is rethrown only in debug or HTTPS hook runs. Otherwise
        // the activity logs the error and closes before touching the intent.
        try {
            super.onCreate(icicle);
        } catch (Throwable t) {
            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();
            if (runtimeContext.isDebug() || runtimeContext.isHttpsHook()) {
                throw t;
            }
            t.printStackTrace();
            finish();
            return;
        }
        disableAutofill();
        // Errors while scheduling dispatch are caught and logged, so a bad intent does not crash
        // creation.
        try {
            handleActivityIntentBefore(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the im_tag lookup and the sign-in
        // restart, see this intent instead of the first one.
        this.setIntent(intent);
        handleActivityIntentBefore(intent);
    }

    public void handleActivityIntentBefore(Intent intent) {
        mIntent = intent;
        // When boot is already done, dispatch waits only for startup playback. Otherwise this
        // activity waits as an Observer, and update runs the same playback with mIntent.
        if (SourcingBase.getInstance().getRuntimeContext().isBootFinish()) {
            startPlayBack(new ActivityLifecyclePlayBackListener() {
                @Override
                public void playBackFinished() {
                    handleActivityIntent(intent);
                }
            });
        } else {
            SourcingBase.getInstance().getRuntimeContext().addBootFinishObserver(this);
        }
    }

    public void handleActivityIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A true fullscreen flag sends an in-package broadcast for the fullscreen click. Routing
        // continues in either case.
        if(intent.hasExtra("is_fullscreen_notification")) {
            // 全屏消息相关处理
            if (intent.getBooleanExtra("is_fullscreen_notification", false)) {
                Intent i = new Intent();
                i.setAction("com.alibaba.intl.android.notification.fullscreen.click");
                i.setPackage(getPackageName());
                sendBroadcast(i);
            }
        }

        String realTag = null;
        // 推送消息打开埋点并标记已读
        if (intent.hasExtra("msgId")) {
            // The open is reported and the message marked read before any sign-in redirect, so
            // this happens even if sign-in is later cancelled.
            String msgId = intent.getStringExtra("msgId");
            String msgType = intent.getStringExtra("msgType");
            String pushTag = intent.getStringExtra("tag");
            // The push tag is kept for the meeting branch, which reads its timestamp.
            realTag = pushTag;
            MonitorTrackInterface.getInstance().sendCustomEvent("pushOpen",
                    new TrackMap("type", msgType)
                            .addMap("tag", pushTag));
            MsgBoxInterface.getInstance().readPushMessage(msgId, msgType);
        }

        // 需要自动登录且当前未登录时，先进入登录页
        if (intent.hasExtra(INTENT_EXTRA_SC_IS_AUTO_LOGIN)) {
            String isAutoLogin = intent.getStringExtra(INTENT_EXTRA_SC_IS_AUTO_LOGIN);
            MemberInterface memberInterface = MemberInterface.getInstance();
            // Only the exact string "1" with no logged-in account redirects. The method returns
            // without finishing so the result comes back here, where a successful sign-in replays
            // the intent.
            if (!memberInterface.hasAccountLogin() && TextUtils.equals(isAutoLogin, "1")) {
                memberInterface.startMemberSignInPageForResult(this, REQUEST_MEMBER_SIGNIN);
                return;
            }
        }

        if (intent.hasExtra(INTENT_EXTRA_SC_NATIVE_SCHEMA)) {
            // s-c-native-url的处理，http地址使用WebView显示，其余按路由跳转
            String nativeUrl = intent.getStringExtra(INTENT_EXTRA_SC_NATIVE_SCHEMA);
            // The click is tracked with the raw value, before any rewriting.
            PushTrackUtils.trackPushClickRealJump(nativeUrl);

            // 既不是http地址也不含enalibaba时，补全为m.alibaba.com下的https地址
            if (!TextUtils.isEmpty(nativeUrl) &&
                    !nativeUrl.startsWith("http://") && !nativeUrl.startsWith("https://") && !nativeUrl.contains("enalibaba")) {
                StringBuilder builder = new StringBuilder(255);
                builder.append("https")
                        .append("://")
                        .append("m.alibaba.com")
                        .append("/")
                        .append(nativeUrl);
                nativeUrl = builder.toString();
            }

            // After the rewrite, only null or empty values and strings containing the app scheme
            // marker reach the routing branch.
            if (!TextUtils.isEmpty(nativeUrl) && (nativeUrl.startsWith("http://") || nativeUrl.startsWith("https://"))) {
                HybridRequest request = new HybridRequest(nativeUrl);
                HybridInterface.getInstance().navToCommonWebView(this, request);
            } else {
                String targetUrl = nativeUrl;
                // Meeting links are handed to nowOrDelayExecute. The runnable finishes this
                // activity and passes the link to the current account's push message channel, and
                // does nothing more if there is no channel. The return skips the final finish: a
                // logged-in user's activity stays until the runnable runs, while a logged-out
                // user's activity closes at once.
                if (targetUrl != null && (targetUrl.contains("enalibaba://aliyunMeeting") || targetUrl.contains("enalibaba://multiMeeting"))) {
                    String finalRealTag = realTag;
                    HermesInterface.getInstance().nowOrDelayExecute(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            getPushMsgTime(finalRealTag);
                            PushMessageChannel channel =
                                    MessageChannelManager
                                            .getInstance(MemberInterface.getInstance().getCurrentAccountAlid()).getMessageChannel(PushMessageChannel.class);
                            if(channel != null) {
                                channel.onMeetingArrived(targetUrl, true);
                            }
                        }
                    });
                    if (!MemberInterface.getInstance().hasAccountLogin()) {
                        finish();
                    }
                    return;
                }
                // Message links report the click using the im_tag extra of the current intent.
                if (targetUrl != null && targetUrl.contains("enalibaba://messageMain")) {
                    String tag = getIntent().getStringExtra("im_tag");
                    trackMCPushMessageClick(tag);
                }
                String path = targetUrl == null ? "" : targetUrl;
                // The tab marker in the path picks the favourite type put on the intent: 2 for
                // company, 1 for product, 0 otherwise. For example, "...?tab=company" gives 2.
                int favoriteType = 0;
                if (!TextUtils.isEmpty(path)) {
                    if (path.contains("tab=company")) {
                        favoriteType = 2;
                    } else if (path.contains("tab=product")) {
                        favoriteType = 1;
                    }
                }
                intent.putExtra("_name_favorite_type", favoriteType);

                // 首页不存在时经由首页跳转
                if (!ActivityTraceHelper.getInstance().isHomeExists()) {
                    Bundle appLinkBundle = new Bundle();
                    appLinkBundle.putBoolean("isAppLink", true);
                    Router.getInstance().getRouteApi().jumpPage(this, targetUrl, "enalibaba://sc-home", appLinkBundle, true);
                } else {
                    RouteBus.getInstance().jumpToPageByAnnotationSchemeHost(this, targetUrl, intent);
                }
            }
        } else if (intent.hasExtra("_extra_url")) {
            // s-c-url的处理,
            String externalUrl = intent.getStringExtra("_extra_url");
            HybridRequest request = new HybridRequest(externalUrl);
            request.mExtIntent = intent;
            HybridInterface.getInstance().navToCommonWebView(this, request);

            PushTrackUtils.trackPushClickRealJump(externalUrl);
        } else if (intent.hasExtra("_extra_hybrid_request")) {
            try {
                // A parcelled request that fails to unparcel, or is null, is skipped and only
                // logged. The activity still finishes.
                HybridRequest request = intent.getParcelableExtra("_extra_hybrid_request");
                if (request != null) {
                    request.mExtIntent = intent;
                    HybridInterface.getInstance().navToCommonWebView(this, request);
                    PushTrackUtils.trackPushClickRealJump(request.mUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //前面已经跳转后就finish
        finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful sign-in replays dispatch with the stored activity intent. Any cancelled
        // result, for any request code, also calls finishActivity.
        if (requestCode == REQUEST_MEMBER_SIGNIN && resultCode == Activity.RESULT_OK) {
            // 登录好后，重新开始启动的一些流程
            onNewIntent(getIntent());
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            finishActivity();
        }
    }

    // 启动完成后再处理之前保存的intent
    @Override
    public void update(Observable observable, Object o) {
        // Runs the same playback as the boot-finished path, but dispatches mIntent, the last
        // intent stored before boot completed.
        startPlayBack(new ActivityLifecyclePlayBackListener() {
            @Override
            public void playBackFinished() {
                handleActivityIntent(mIntent);
            }
        });
    }

    /**
     * Launch source value reported to the startup base class.
     */
    @Override
    public String getLauncherSysType() {
        return "launchSysTypePush";
    }

    /**
     * Lifecycle callbacks and page analytics are switched off for this short-lived routing screen.
     */
    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public boolean enableApmLifecycleCallback() {
        return false;
    }

    @Override
    public boolean isAnalyticsPage() {
        return false;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Page info is created once, with behaviour and exposure tracking disabled.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("marketNotificationDispatcher");
            mPageTrackInfo.setEnableBehavix(false);
            mPageTrackInfo.setEnableExpoTrack(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean enableTrackVisitUse19999() {
        return true;
    }

    /**
     * Builds the click event from fields parsed out of the tag by key. Empty fields are left out,
     * and a null tag sends nothing.
     */
    private void trackMCPushMessageClick(String reponseTag) {
        if (reponseTag == null) {
            return;
        }
        TrackMap trackMap = new TrackMap().addMap("showTime", System.currentTimeMillis());

        //解析pushTag
        PushAgooExitInfo info = new PushAgooExitInfo();
        info.tag = reponseTag;
        String msgId = info.getValue("msgId");
        String senderId = info.getValue("from");
        String receiverId = info.getValue("to");
        String sendTime = info.getValue("ts");

        if (!TextUtils.isEmpty(msgId)) {
            trackMap.addMap("messageId", msgId);
        }
        if (!TextUtils.isEmpty(sendTime)) {
            trackMap.addMap("sendTime", sendTime);
        }
        if (!TextUtils.isEmpty(senderId)) {
            trackMap.addMap("senderId", senderId);
        }
        if (!TextUtils.isEmpty(receiverId)) {
            trackMap.addMap("receiverId", receiverId);
        }
        BusinessTrackInterface.getInstance().onClickEvent(getPushClickPageInfo(), "2020MC_Push_Click", trackMap);
    }

    @Nullable
    private Long getPushMsgTime(String realTag) {
        if (realTag == null) {
            return null;
        }

        Pattern tsPattern = Pattern.compile("ts:(.*?);");
        Matcher matcher = tsPattern.matcher(realTag);
        if (matcher.find()) {
            String tsString = matcher.group(1);
            try {
                long ts = Long.parseLong(tsString);
                return ts;
            } catch (NumberFormatException ignored) {
                ignored.printStackTrace();
                return null;
            }
        }

        return null;
    }
}
