/*
 * Acts as the first screen a notification tap opens, delaying the real work until the app has
 * finished booting and the startup playback has run. While boot is pending it shows a splash view
 * and registers a boot-finished observer. Once playback finishes it records click tracking and
 * fires the PendingIntent carried in the Intent, then finishes. mIntent holds the latest intent
 * between these callbacks, so an intent delivered through onNewIntent before playback ends
 * replaces the one that will be executed.
 */
package com.alibaba.intl.android.notification;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.view.DefaultSplashView;
import android.alibaba.support.playback.ActivityLifecyclePlayBackListener;
import android.alibaba.support.playback.BaseStartupActivity;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;

import java.util.Observable;
import java.util.Observer;

/**
 * 通知跳板 Activity
 *
 */

public class NotificationTrampolinesActivity extends BaseStartupActivity {

    private static final String TAG = "NotificationTrampolinesActivity";

    /**
     * Built lazily on first click track and reused afterwards.
     */
    private PageTrackInfo mPushClickPageInfo;
    /**
     * Read when playback finishes rather than captured earlier, so the most recently delivered
     * intent wins.
     */
    private Intent mIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        safeExecute(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        safeExecute(intent);
    }

    private void safeExecute(Intent intent) {
        // Any throwable from the boot check or observer registration is logged and swallowed, so a
        // failure leaves the trampoline open without dispatching instead of crashing.
        try {
            mIntent = intent;
            // 关键：NotificationTrampolinesActivity必须在Application启动完成后再去执行
            if (SourcingBase.getInstance().getRuntimeContext().isBootFinish()) {
                executeAfterBootFinish();
            } else {
                // Gives the user something to see while waiting for boot to finish.
                setContentView(new DefaultSplashView(this));
                SourcingBase.getInstance().getRuntimeContext().addBootFinishObserver(new Observer() {
                    @Override
                    public void update(Observable o, Object arg) {
                        executeAfterBootFinish();
                    }
                });
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    @Override
    public String getLauncherSysType() {
        // Tells BaseStartupActivity that this launch came from a push.
        return "launchSysTypePush";
    }

    private void executeAfterBootFinish() {
        // Dispatch and finish happen only after playback finishes, not when boot finishes.
        startPlayBack(new ActivityLifecyclePlayBackListener() {
            @Override
            public void playBackFinished() {
                execute(mIntent);
                // Finishing after dispatch keeps this trampoline out of the back stack.
                finish();
            }
        });
    }

    /**
     * 执行普通业务
     * @param intent
     */
    private void execute(Intent intent) {
        // The real destination of the tap; when absent, only tracking happens.
        PendingIntent dynamicPendingIntent = intent.getParcelableExtra("wrapped_intent");
        String msgType = intent.getStringExtra("type");
        String tag = intent.getStringExtra("tag");

        // The same key is read as a String here and as a Serializable below, so for a given intent
        // at most one read yields a value.
        final String argsPushMessageExt = intent.getStringExtra("args_push_message_ext");
        // Click tracking needs both type and tag; for example, a missing tag skips all tracking
        // but still sends the PendingIntent.
        if (!TextUtils.isEmpty(msgType) && !TextUtils.isEmpty(tag)) {
            // 通知被点击，记录点击的通知
            NotificationActivityIdManager.getInstance().savePushActivityId(tag, null, null);

            PushTrackUtils.track(tag,
                    PushTrackUtils.TRACK_ACTION_CLICK,
                    msgType,
                    argsPushMessageExt);

            // The cast fails when the extra holds a String, and that is swallowed so dispatch
            // still happens.
            try {
                trackMCPushMessageClick((PushMessageExts) intent.getSerializableExtra("args_push_message_ext"));
            } catch (Throwable throwable) {
                // 忽略
            }
        }

        if (null != dynamicPendingIntent) {
            // A cancelled PendingIntent is dropped silently and the activity still finishes.
            try {
                dynamicPendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                // ignore
            }
        }
    }

    private PageTrackInfo getPushClickPageInfo() {
        if (null == mPushClickPageInfo) {
            mPushClickPageInfo = new PageTrackInfo("push");
        }
        return mPushClickPageInfo;
    }

    public static String getTrackShowBizType(final String msgType) {
        // The first matching substring wins; for example, "a_trade_market_" contains both
        // "_trade_" and "_market_" and maps to "notice_order". Null or empty returns null, and any
        // unmatched type returns "notice_other".
        if (TextUtils.isEmpty(msgType)) {
            return null;
        } else if (msgType.contains("_tradeManager_")) {
            return "single";
        } else if (msgType.contains("_trade_")) {
            return "notice_order";
        } else if (msgType.contains("_market_")) {
            return "notice_promotion";
        } else if (msgType.contains("bfbreply")) {
            return "notice_xfeedback";
        } else { // 兼容下其他类型的
            return "notice_other";
        }
    }

    /**
     * 输出push点击的埋点
     *
     * @param pushMessageExts
     */
    private void trackMCPushMessageClick(final PushMessageExts pushMessageExts) {
        // Nothing is tracked when the extras held no PushMessageExts.
        if (null == pushMessageExts) {
            return;
        }

        // showTime records the moment of the click, not when the push was shown.
        TrackMap trackMap = new TrackMap()
                .addMap("showTime", (System.currentTimeMillis()))
                .addMap("ifInnerPush", "0")
                .addMap("pushId", pushMessageExts.uuid);

        // bizType is added only when MT is non-empty.
        if (!TextUtils.isEmpty(pushMessageExts.MT)) {
            trackMap.addMap("bizType", getTrackShowBizType(pushMessageExts.MT));
        }
        trackMap.addMap("exts_tag", pushMessageExts.tag);

        String msgId = null;
        String from = null;
        String to = null;
        String sendTime = null;

        // The sender and receiver details are read only when AGOO_EXTINFO exists and has a
        // non-empty tag.
        if (pushMessageExts.AGOO_EXTINFO != null && !TextUtils.isEmpty(pushMessageExts.AGOO_EXTINFO.tag)) {
            msgId = pushMessageExts.AGOO_EXTINFO.getValue("msgId");
            from = pushMessageExts.AGOO_EXTINFO.getValue("from");
            to = pushMessageExts.AGOO_EXTINFO.getValue("to");
            sendTime = pushMessageExts.AGOO_EXTINFO.getValue("ts");
        }

        // Each optional field is added only when it is non-empty, so absent values never appear as
        // empty entries.
        if (!TextUtils.isEmpty(msgId)) {
            trackMap.addMap("messageId", msgId);
        }

        if (!TextUtils.isEmpty(sendTime)) {
            trackMap.addMap("sendTime", sendTime);
        }

        if (!TextUtils.isEmpty(from)) {
            trackMap.addMap("senderId", from);
        }

        if (!TextUtils.isEmpty(to)) {
            trackMap.addMap("receiverId", to);
        }

        BusinessTrackInterface.getInstance().onClickEvent(getPushClickPageInfo(), "2020MC_Push_Click", trackMap);
    }
}
