/*
 * Handles a tap on a notification that arrived through a third-party push channel. The base class
 * hands the tapped intent to onMessage, which reads the body, type and id extras, sends arrival
 * and click tracking, and parses the body into a PushMessage and then a PushMsg. The next step
 * depends on whether a task with a MainActivity is alive. If one is, the target page opens
 * directly. If not, the launcher route is started first with the serialized message, and a chat,
 * meeting or auto-reception page may then be opened on top of it. A chat whose IM account is not
 * logged in yet is stored in mTempTarget, and the shared login listener opens it once that account
 * authenticates. A 20-second delayed task detaches the listener.
 */
package com.alibaba.icbu.app.seller.accs;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.playback.StartupPointHost;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.util.HermesBizUtil;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.common.utils.AliNotificationUtil;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import com.alibaba.icbu.alisupplier.mc.domain.PushMsg;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.accs.message.PushMessage;
import com.alibaba.icbu.privetec.core.PriveTecPushUtil;
import com.alibaba.icbu.privetec.core.MeetingSignalData;
import com.alibaba.icbu.cloudmeeting.core.message.MessageChannelManager;
import com.alibaba.icbu.privetec.core.message.PushMessageChannel;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.pojo.ApiTokenParam;
import com.alibaba.im.common.login.ConnectionStatus;
import com.alibaba.im.common.login.ImLoginService;
import com.alibaba.im.common.login.OnLoginStatusChangeListener;
import com.alibaba.im.common.utils.ImIdHelper;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.daldafen.mc.bussiness.push.PushAgooExitInfo;
import com.taobao.agoo.BaseNotifyClickActivity;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.desktop.tab.TabType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * (third part) notification clicked callback
 */
public class ThirdNotifyClickedActivity extends BaseNotifyClickActivity implements StartupPointHost {

    private static final String TAG = "ThirdNotifyAct";

    /**
     * Created lazily by getPageInfo and reused for every tracking call made from this activity.
     */
    private PageTrackInfo mPageTrackInfo;

    /**
     * Chat waiting for its IM login. It is set by openChatActivity for group conversations and by
     * openP2pChat, and read and cleared by the login listener after the chat opens. Null means
     * nothing is pending.
     */
    private ImTarget mTempTarget;

    /**
     * Main-looper handler that schedules the 20-second removal of the login listener.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Single listener instance shared by every registration, so it can be removed by reference. It
     * reacts only to AUTHED. The pending chat opens only when its self id equals the id that just
     * authenticated; a login for another account leaves it pending. After opening, the listener
     * detaches itself and clears the target, so the chat opens at most once.
     */
    private final OnLoginStatusChangeListener listener = (status, code, selfAliId, reason) -> {
        if (status == ConnectionStatus.AUTHED) {
            if (ImLog.debug()) {
                ImLog.ePush(TAG, "onLoginStatusChanged CONNECTED. selfAliId="+selfAliId+",target=" + mTempTarget);
                ToastUtil.showToastMessage(ThirdNotifyClickedActivity.this, "IM已连接");
            }
            // Nothing is pending, either because the chat was already opened or because no target
            // was ever stored.
            if (mTempTarget == null) {
                return;
            }
            if (TextUtils.equals(mTempTarget.getSelfAliId(), selfAliId)) {
                if (ImLog.debug()) {
                    ImLog.ePush(TAG,"CONNECTED openChat. selfAliId="+selfAliId+",target=" + mTempTarget);
                }
                ImUtils.openChat(ThirdNotifyClickedActivity.this, mTempTarget, "offline_push", "offline");
                // The ids matched, so this is the same login service the listener was added to in
                // openChatActivity or openP2pChat.
                ImLoginService loginService = ImEngine.withAliId(selfAliId).getLoginService();
                loginService.removeLoginStatusChangeListener(ThirdNotifyClickedActivity.this.listener);
                mTempTarget = null;
            }
        }
    };


    /**
     * Scans up to 100 running tasks. It returns true as soon as a task's base or top activity
     * class name ends with "MainActivity", for example "x.y.MainActivity" or
     * "x.y.HomeMainActivity". onMessage uses this result to choose between routing directly and
     * starting the launcher first.
     */
    private boolean isMainActivityRunning() {
        ActivityManager am = (ActivityManager) AppContext.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
            // A task without a base or top component yields a null name for that side.
            String baseActivityClassName = taskInfo.baseActivity != null ? taskInfo.baseActivity.getClassName() : null;
            String topActivityClassName = taskInfo.topActivity != null ? taskInfo.topActivity.getClassName() : null;
            if (StringUtils.endsWith(baseActivityClassName, "MainActivity") || StringUtils.endsWith(topActivityClassName, "MainActivity")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Acts only when the biz data contains one of the two meeting deep-link prefixes. It parses
     * the meeting signal, finds the push message channel for the contact id, and passes the raw
     * biz data to it. It returns true only when the data was handed over. It returns false for a
     * non-meeting link, a failed parse or a missing channel, and the caller then falls through to
     * normal chat routing.
     */
    private boolean judgeAndOpenMeeting(PushMsg msg) {
        boolean isMeeting = false;
        if(msg.getBizData() != null && (msg.getBizData().contains("enalibaba://aliyunMeeting") || msg.getBizData().contains("enalibaba://multiMeeting"))){
            MeetingSignalData signalData = PriveTecPushUtil.parseEvent(msg.getBizData());
            if(signalData == null){
                return false;
            }
            PushMessageChannel messageChannel = MessageChannelManager.getInstance(signalData.contactAliId).getMessageChannel(PushMessageChannel.class);
            if(messageChannel == null){
                return false;
            }
            messageChannel.onMeetingArrived(msg.getBizData(), true);
            isMeeting = true;
        }
        return isMeeting;
    }

    /**
     * Reads sender, receiver, message id and timestamp from the message tag through a tag-parsing
     * helper. The sender login id is resolved to an ali id asynchronously, so the click event is
     * sent from the callback once the lookup finishes. The receiver id is resolved synchronously
     * from the self login id, and showTime is the time the callback runs.
     */
    private void trackImPushMsg(PushMsg msg) {
        // With no tag there is nothing to parse, so no event is sent.
        if (msg == null || msg.getTag() == null) {
            return;
        }

        PushAgooExitInfo info = new PushAgooExitInfo();
        info.tag = msg.getTag();

        final String loginId = info.getValue("from");
        final String toLoginId = info.getValue("to");
        final String msgId = info.getValue("msgId");
        final String ts = info.getValue("ts");

        ApiTokenParam param = new ApiTokenParam().trackFrom(new TrackFrom("trackImPushMsg"));
        ImIdHelper.getInstance().asyncFetchAliIdByLoginId(loginId, param, aliId -> {
            TrackMap map = new TrackMap();
            map.addMap("messageId", msgId);
            map.addMap("sendTime", ts);
            map.addMap("senderAliId", aliId);
            map.addMap("receiverAliId", ImIdHelper.getInstance().aliIdBySelfLoginId(toLoginId));
            map.addMap("showTime", String.valueOf(System.currentTimeMillis()));
            map.addMap("im_offline_push", true);
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "2020MC_Push_Click", map);
        });
    }

    /**
     * Builds the bundle for the "qn_launcher" route. The tab defaults to the session tab and
     * becomes the headline tab for the "news" topic, and the message is stored as Base64 parcel
     * bytes under "body". msg may be null: the tab keeps its default and no body is added.
     */
    private void launchInitActivity(PushMsg msg, String messageId) {
        if (ImLog.debug()) {
            ImLog.dPush(TAG, "onCreate -- launchInitActivity. messageId="+messageId);
        }
        Bundle bundle = new Bundle();
        bundle.putString("backPlatformWhichTab", TabType.QN_SESSION.getCode());
        // news browse fragment
        if (msg != null && "news".equals(msg.getTopic())) {
            bundle.putString("backPlatformWhichTab", TabType.HEADLINE.getCode());
        }
        if (msg != null) {
            bundle.putString("body", object2String(msg));
        }
        // These two keys mark the launch as coming from a third-party push and carry the push id.
        bundle.putBoolean("is_from_3rd_party_push", true);
        bundle.putString("AliAgooMsgID", messageId);
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (ImLog.debug()) {
                ImLog.dPush(TAG, "onCreate -- launchInitActivity:" + getIntent().getExtras());
            }
            // This runs last, so any extra on the incoming intent replaces a key set above with
            // the same name. For example, the intent's own "body" string replaces the serialized
            // message.
            bundle.putAll(getIntent().getExtras());
        }
        UIPageRouter.startActivity(ThirdNotifyClickedActivity.this, "qn_launcher", bundle);
    }

    /**
     * Writes the Parcelable into a pooled Parcel, copies out the raw bytes and returns the Parcel
     * to the pool before encoding. Base64.DEFAULT inserts line breaks in long output. The bytes
     * can only be read back by unmarshalling into a Parcel and reading the same class.
     */
    private String object2String(Parcelable par) {
        Parcel parcel = Parcel.obtain();
        par.writeToParcel(parcel, 0);
        byte[] objByte = parcel.marshall();
        parcel.recycle();
        return Base64.encodeToString(objByte, Base64.DEFAULT);
    }

    /**
     * Takes the "url" entry of the biz data and opens a chat in one of three ways. A group
     * conversation uses "t" as the self id. A URL carrying both selfAliId and targetAliId goes
     * straight to openP2pChat. Otherwise "f" and "t" are treated as login ids and resolved to ali
     * ids first. Any missing message part, exts, bizData or url returns without opening anything.
     */
    private void openChatActivity(final PushMessage pushMessage) {
        if (pushMessage == null) {
            return;
        }
        if (pushMessage.exts == null) {
            return;
        }
        Map<String, String> bizData = pushMessage.exts.bizData;
        if (bizData == null) {
            return;
        }
        String url = bizData.get("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        String conversationId = uri.getQueryParameter("conversationId");
        if (ImUtils.isTribe(conversationId)) {
            // For group conversations the "t" parameter is used directly as the self ali id.
            String selfAliId = uri.getQueryParameter("t");
            ImLoginService loginService = ImEngine.withAliId(selfAliId).getLoginService();
            if (loginService.isLogin()) {
                if (ImLog.debug()) {
                    ImLog.dPush(TAG, "openChatActivity hasLogin. selfAliId="+selfAliId + ",cId="+conversationId);
                }
                ImUtils.openChat(this, ImTarget.create(selfAliId, null, conversationId, null), "offline_push", "offline");
            } else {
                if (ImLog.debug()) {
                    ImLog.ePush(TAG, "openChatTribe noLogin. selfAliId="+selfAliId + ",cId="+conversationId);
                    ToastUtil.showToastMessage(this, "Debug:IM未连接");
                }
                // The group target carries only the self id and conversation id. The login
                // listener opens it once this account is authenticated.
                mTempTarget = ImTarget.create(selfAliId, null, conversationId, null);
                loginService.addLoginStatusChangeListener(listener);
                // 20 * 1000 = 20000 ms. After that the listener is detached even if login never
                // happened, and mTempTarget keeps its value.
                mHandler.postDelayed(() -> {
                    if (ImLog.debug()) {
                        ImLog.ePush(TAG, "removeLoginStatusChangeListener. selfAliId="+selfAliId + ",cId="+conversationId);
                    }
                    loginService.removeLoginStatusChangeListener(listener);
                }, 20 * 1000);
            }
            return;
        }

        String selfAliId = uri.getQueryParameter("selfAliId");
        String targetAliId = uri.getQueryParameter("targetAliId");
        if (ImUtils.hasAliId(selfAliId) && ImUtils.hasAliId(targetAliId)) {
            String fromPage = uri.getQueryParameter("fromPage");
            String fromBizType = uri.getQueryParameter("fromBizType");
            openP2pChat(selfAliId, targetAliId, conversationId, fromPage, fromBizType);
        } else {
            // "f" holds the sender's login id and "t" the receiver's own login id. The self id
            // comes from a local lookup, while the sender needs a blocking call.
            final String loginId = uri.getQueryParameter("f");
            String selfLoginId = uri.getQueryParameter("t");
            String selfAliId_ = ImIdHelper.getInstance().aliIdBySelfLoginId(selfLoginId);

            // The blocking lookup runs off the UI thread through fireDbAsync. On success the
            // resolved id goes to openP2pChat, which ignores an empty id.
            Async.on(() -> {
                ApiTokenParam buyerParam = new ApiTokenParam().trackFrom(new TrackFrom("offline_push"));
                return ImIdHelper.getInstance().getAliIdByLoginIdWithIOBlock(loginId, buyerParam);
            }).success(iBuyerAliId -> openP2pChat(selfAliId_, iBuyerAliId, conversationId, null, null)).error(e -> {
                // A failed lookup is reported to monitoring together with the full URL and the
                // error text.
                TrackMap trackMap = new TrackMap("url", url);
                trackMap.addMap("errorMsg", e.toString());
                MonitorTrackInterface.getInstance().sendCustomEvent("2022MC_OFFLINE_URL_ERROR", trackMap);
            }).fireDbAsync();
        }
    }

    /**
     * Defaults an empty fromPage to "offline_push" and an empty fromBizType to "offline". The chat
     * opens immediately when the self account is logged in. Otherwise the target is parked for the
     * login listener, using the same 20-second window as the group path.
     */
    private void openP2pChat(String selfAliId, String targetAliId, String conversationId, @Nullable String fromPage, @Nullable String fromBizType) {
        // An empty target id, for example from a failed login-id lookup, ends here without opening
        // anything.
        if (targetAliId == null || targetAliId.isEmpty()) {
            if (ImLog.debug()) {
                ImLog.ePush(TAG, "aliIdByLoginIdWithIOBlock failed. selfAliId="+selfAliId + ",cId="+conversationId);
            }
            return;
        }

        if (TextUtils.isEmpty(fromPage)) {
            fromPage = "offline_push";
        }
        if (TextUtils.isEmpty(fromBizType)) {
            fromBizType = "offline";
        }
        ImLoginService loginService = ImEngine.withAliId(selfAliId).getLoginService();
        if (loginService.isLogin()) {
            if (ImLog.debug()) {
                ImLog.dPush(TAG, "openChat. selfAliId="+selfAliId + ",cId="+conversationId);
            }
            ImUtils.openChat(this, selfAliId, targetAliId, fromPage, fromBizType);
        } else {
            if (ImLog.debug()) {
                ImLog.ePush(TAG, "openChat noLogin. selfAliId="+selfAliId + ",cId="+conversationId);
                ToastUtil.showToastMessage(this, "Debug:IM未连接");
            }
            // The pending one-to-one target is identified only by the two ali ids; the
            // conversation id is not stored.
            mTempTarget = ImTarget.create(selfAliId, targetAliId, null, null);
            loginService.addLoginStatusChangeListener(listener);
            mHandler.postDelayed(() -> {
                if (ImLog.debug()) {
                    ImLog.ePush(TAG, "removeLoginStatusChangeListener. selfAliId="+selfAliId + ",cId="+conversationId);
                }
                loginService.removeLoginStatusChangeListener(listener);
            }, 20 * 1000);
        }
    }

    /**
     * @return null : false; other = true
     */
    @Nullable
    private String shouldGoAutoReceptionPage(PushMessage pushMessage) {
        if (pushMessage == null || pushMessage.exts == null || pushMessage.exts.bizData == null) {
            if (ImLog.debug()) {
                ImLog.ePush(TAG, "shouldGoAutoReceptionPage false. pushMessage=" + pushMessage);
            }
            return null;
        }
        Map<String, String> bizData = pushMessage.exts.bizData;
        String url = bizData.get("url");
        if (ImLog.debug()) {
            ImLog.dPush(TAG, "shouldGoAutoReceptionPage url=" + url);
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        boolean b = false;
        Uri uri = Uri.parse(url);
        // Any other host, or a URL with no host, rules out the auto-reception page.
        if (!"market.m.taobao.com".equals(uri.getHost())) {
            return null;
        }
        String nestedUrl = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(nestedUrl)) {
            return null;
        }
        Uri nested = Uri.parse(nestedUrl);
        b = "enalibaba".equals(nested.getScheme()) && "autoReceptionSettings".equals(nested.getHost());
        return b ? url : null;
    }

    /**
     * Whether the url of the push message leads to a chat page.
     * @param pushMessage
     * @return
     */
    private boolean shouldGoChatPage(PushMessage pushMessage) {
        if (pushMessage == null || pushMessage.exts == null || pushMessage.exts.bizData == null) {
            if (ImLog.debug()) {
                ImLog.ePush(TAG, "shouldGoChatPage false. pushMessage=" + pushMessage);
            }
            return false;
        }
        Map<String, String> bizData = pushMessage.exts.bizData;
        String url = bizData.get("url");
        if (ImLog.debug()) {
            ImLog.dPush(TAG, "shouldGoChatPage url=" + url);
        }

        // Only URLs that the chat router accepts can lead to a chat page.
        if (!HermesBizUtil.isChatRouter(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String conversationId = uri.getQueryParameter("conversationId");
        // A group conversation qualifies only when "t" consists of digits only.
        if (ImUtils.isTribe(conversationId)) {
            String selfLoginId = uri.getQueryParameter("t");
            return ImUtils.isDigitsOnly(selfLoginId);
        }

        String from = uri.getQueryParameter("f");
        String to = uri.getQueryParameter("t");
        // A pair of login ids is enough here; openChatActivity resolves them to ali ids later.
        if (ImUtils.hasLoginId(from) && ImUtils.hasLoginId(to)) {
            return true;
        }

        // The last accepted form is an explicit pair of ali ids, matching the direct branch of
        // openChatActivity.
        String selfAliId = uri.getQueryParameter("selfAliId");
        String targetAliId = uri.getQueryParameter("targetAliId");
        return ImUtils.hasAliId(selfAliId) && ImUtils.hasAliId(targetAliId);
    }

    /**
     * Creates one page-tracking object on first use, with behavix disabled, and returns the same
     * instance afterwards.
     */
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ImNotification");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here; the message itself arrives later through onMessage from the
        // base class.
        super.onCreate(savedInstanceState);
        setContentView(com.alibaba.icbu.app.seller.R.layout.activity_main_dex_guide);
        ImLog.dPush(TAG, "onCreate");
    }

    @Override
    public String getLauncherSysType() {
        return "launchSysTypePush";
    }

    @Override
    public void onMessage(final Intent intent) {
        // The work is posted to the UI thread. Any Throwable from executeRun is caught and
        // discarded here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    executeRun();
                } catch (Throwable t) {
                    // ignored
                }
            }

            private void executeRun() {
                ImLog.dPush(TAG, "onMessage start");
                String msg;
                String type;
                String msgId;
                try {

                    // The body, type and id extras are the raw push payload, its message type and
                    // the push id.
                    msg = intent.getStringExtra("body");
                    type = intent.getStringExtra("type");
                    msgId = intent.getStringExtra("id");
                    // Records whether the app's system notifications are enabled; this value goes
                    // only into the tracking event below.
                    boolean showToUser = AliNotificationUtil.isNotificationSystem(AppContext.getInstance().getContext());

                    IcbuTrack.icbuMonitorTrack("msgPushArrived", new com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap("type", type));

                    // A failure in this tracking call is recorded, but processing continues
                    // because the extras were already read.
                    try {
                        QnTrackUtil.commitCustomUTEvent("track_mobile_push", "didReceivePush",
                                0L, new com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap("type", type)
                                        .addMap("show_to_user", showToUser + "")
                                        .addMap("userid_match_success", "true")
                                        .addMap("userInfo", msg)
                                        .addMap("messageId", msgId)
                                        .addMap("track_create_time", Long.toString(System.currentTimeMillis())).addMap("from", "ThirdNotifyClickedActivity"));
                    } catch (Exception e) {
                        PushTrackUtils.appMonitorPushFail(msg, type, msgId, e);
                        IcbuTrack.icbuMonitorTrack("track_mobileError", new com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap("errCode", "-100").addMap("errLocalInfo", "msgParseError"));
                    }
                } catch (Exception e) {
                    // Reaching this catch means the extras could not be read or the first monitor
                    // call failed, so processing stops.
                    ImLog.ePush(TAG, "onMessage error=" + e.getMessage());
                    PushTrackUtils.appMonitorPushFail(intent.getExtras().toString(), "", "", e);
                    IcbuTrack.icbuMonitorTrack("msgPushError", new com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap("errCode", "-100").addMap("errLocalInfo", "msgParseError"));
                    e.printStackTrace();
                    return;
                }
                // An empty body is reported as msgIsEmpty and nothing is opened.
                if (TextUtils.isEmpty(msg)) {
                    ImLog.ePush(TAG, "onMessage[Messages is empty]");

                    PushTrackUtils.appMonitorPushFail(msg, type, msgId, new Exception("msgIsEmpty"));

                    IcbuTrack.icbuMonitorTrack("msgPushError", new com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap("errCode", "-100").addMap("errLocalInfo", "msgIsEmpty"));

                    return;
                }

                if (ImLog.debug()) {
                    ImLog.dPush(TAG, "onMessage a message arrived. messageId=" + msgId + ",type="+type + ",messageBody=" + msg);
                }
                // A body that cannot be parsed still brings the app up: the launcher starts
                // without a message and the activity finishes.
                PushMessage pushMessage = AccsMessageParser.parseMessageAsPushMessage(type, msg);
                if (pushMessage == null) {
                   if (ImLog.debug()) {
                       ImLog.ePush(TAG, "onMessage skipped and launchInitActivity. messageId="+msgId);
                   }
                    launchInitActivity(null, msgId);
                    finish();
                    ImLog.dPush(TAG, "onMessage end");
                    return;
                }
                PushMsg pushMsg = AccsMessageParser.translate(pushMessage);
                // Marks the message as coming from the third-party channel before it is tracked
                // and routed.
                pushMsg.setPushMsgType("third-party-push");
                HashMap<String, String> businessTrackMsgParam = null;
                try {
                    // The tag is parsed as a JSON map of tracking fields. A parse failure or a
                    // null result leaves an empty map below, so the put calls that follow always
                    // have a map.
                    businessTrackMsgParam = JSON.parseObject(pushMsg.getTag(), HashMap.class);
                    if (ImLog.debug()) {
                        ImLog.dPush(TAG, "onMessage -- parseTrackParam. tag=" + pushMsg.getTag());
                    }
                } catch (Exception e) {
                    if (ImLog.debug()) {
                        ImLog.ePush(TAG, "onMessage -- parseTrackParam exception=" + e.getMessage() + ",tag="+pushMsg.getTag());
                    }
                }
                if (businessTrackMsgParam == null) {
                    businessTrackMsgParam = new HashMap<>();
                }
                /**
                 * 监控统计
                 */
                PushTrackUtils.appMonitorPushSuccess();

                PushTrackUtils.trackOfflinePushMsg(pushMsg, msgId);

                // This check ignores case, but the one below does not. A topic of "chat" is
                // therefore not reported and is tracked as pushClick, not imPushClick.
                if (!"Chat".equalsIgnoreCase(pushMsg.getTopic())) {
                    PushReportUtils.reportPushMsg(pushMsg.getTag());
                }

                if ("Chat".equals(pushMsg.getTopic())) {
                    businessTrackMsgParam.put("businessName", "imPushClick");
                    QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent" ,
                            0L, businessTrackMsgParam);
                    trackImPushMsg(pushMsg);
                } else {
                    businessTrackMsgParam.put("businessName", "pushClick");
                    QnTrackUtil.commitCustomUTEvent("icbu_monitor_track", "businessCommitEvent" ,
                            0L, businessTrackMsgParam);
                }

                //验证应用是否在运行
                if (isMainActivityRunning()) {
                    // The account is looked up by the message's user id. If it is unknown, the
                    // launcher starts with the message and the activity finishes.
                    AccountEntity account = AccountManager.getInstance().getAccount(pushMsg.getUserId());
                    if (account == null) {
                        if (ImLog.debug()) {
                            ImLog.ePush(TAG, "onMessage -- push-click. MainActRunning ,account null. selfAliId="+pushMsg.getUserId());
                        }
                        launchInitActivity(pushMsg, msgId);
                        finish();
                        return;
                    }
                    // backAccount is true only for a survive status of exactly 1; a null status
                    // gives false. Only the PushJumpHandler call uses it.
                    boolean backAccount = account.getSurviveStatus() != null && account.getSurviveStatus() == 1;
                    ImLog.dPush(TAG, "onMessage -- backAccount=" + backAccount);
                    if ("Chat".equals(pushMsg.getTopic())) {
                        // A meeting link that was handed to the meeting channel ends processing
                        // here.
                        if (judgeAndOpenMeeting(pushMsg)) {
                            return;
                        }
                        // A Chat message whose URL is not a chat route opens the desktop on the
                        // session tab.
                        if (!shouldGoChatPage(pushMessage)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("backPlatformWhichTab", TabType.QN_SESSION.getCode());
                            bundle.putString("AliAgooMsgID", msgId);
                            UIPageRouter.startActivity(ThirdNotifyClickedActivity.this, "main_desktop", bundle);
                        } else {
                            openChatActivity(pushMessage);
                        }
                    } else {
                        // Non-Chat topics still open a chat when their URL is a chat route.
                        // Otherwise the generic notification router handles them, with the push id
                        // in its own map.
                        if (shouldGoChatPage(pushMessage)) {
                            openChatActivity(pushMessage);
                        } else {
                            if (ImLog.debug()) {
                                ImLog.ePush(TAG, "onMessage -- push-click Not Chat, MainActRunning ,topic="+pushMsg.getTopic());
                            }
                            HashMap<String, String> businessTrackMsgParamClick = new HashMap<>();
                            businessTrackMsgParamClick.put("AliAgooMsgID", msgId);
                            PushJumpHandler.getInstance().handleNotificationRouter(ThirdNotifyClickedActivity.this, backAccount,
                                    pushMsg, businessTrackMsgParamClick);
                        }
                    }
                } else {
                    // No main task is alive, so the launcher starts first and the specific page is
                    // started after it.
                    launchInitActivity(pushMsg, msgId);
                    if ("Chat".equals(pushMsg.getTopic())) {
                        if (judgeAndOpenMeeting(pushMsg)) {
                            return;
                        }
                        // Same split as in the running branch: the session desktop for non-chat
                        // URLs, or the chat itself.
                        if (!shouldGoChatPage(pushMessage)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("backPlatformWhichTab", TabType.QN_SESSION.getCode());
                            bundle.putString("AliAgooMsgID", msgId);
                            UIPageRouter.startActivity(ThirdNotifyClickedActivity.this, "main_desktop", bundle);
                        } else {
                            openChatActivity(pushMessage);
                            return;
                        }
                    } else if ("news".equals(pushMsg.getTopic())) {
                        // For news, only an auto-reception URL leads to an extra jump. Otherwise
                        // the launcher, already set to the headline tab, is shown alone.
                        String autoReceptionUrl = shouldGoAutoReceptionPage(pushMessage);
                        if (!TextUtils.isEmpty(autoReceptionUrl)) {
                            Router.getInstance().getRouteApi().jumpPage(ThirdNotifyClickedActivity.this, autoReceptionUrl);
                        }
                    } else {
                        // Other topics open a chat only when their URL is a chat route; otherwise
                        // the launcher alone is shown.
                        if (shouldGoChatPage(pushMessage)) {
                            openChatActivity(pushMessage);
                        }
                    }
                }
                // Closes this activity after routing so it does not stay in the back stack.
                finish();
                ImLog.dPush(TAG, "onMessage end");
            }
        });
    }
}
