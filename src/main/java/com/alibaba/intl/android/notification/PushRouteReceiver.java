/*
 * Handles a push-click broadcast: it records click tracking for the message and then fires the
 * PendingIntent carried in the broadcast. If app boot has not finished, the work waits on a
 * boot-finish observer; otherwise it runs at once. On both paths, failures are swallowed unless
 * the runtime context reports a testing app, in which case they are rethrown. Tracking runs before
 * the wrapped intent is sent, and a failure in the click event tracking does not stop the send.
 */
package com.alibaba.intl.android.notification;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.daldafen.mc.bussiness.push.PushAgooExitInfo;
import com.alibaba.intl.android.notification.pojo.PushMessageExts;

import java.util.Observable;
import java.util.Observer;

/**
 * 处理推送点击广播
 * 
 */
public class PushRouteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Before boot finishes, the context and intent captured here are used later by the
		// observer, and onReceive itself returns at once.
		if (!SourcingBase.getInstance().getRuntimeContext().isBootFinish()) {
			SourcingBase.getInstance().getRuntimeContext().addBootFinishObserver(new Observer() {
				@Override
				public void update(Observable observable, Object o) {
					try {
						executeOnReceive(context, intent);
					} catch (Throwable t) {
						// Rethrows only when the runtime context reports a testing app; otherwise
						// the failure is silently dropped.
						if (SourcingBase.getInstance().getRuntimeContext().isTestingApp()) {
							throw t;
						}
					}
				}
			});
		} else {
			try {
				executeOnReceive(context, intent);
			} catch (Throwable t) {
				if (SourcingBase.getInstance().getRuntimeContext().isTestingApp()) {
					throw t;
				}
			}
		}
	}

	private void executeOnReceive(Context context, Intent intent) {

		PendingIntent wrappedIntent = (PendingIntent) intent.getParcelableExtra("wrapped_intent");
		String msgType = intent.getStringExtra("type");
		String msgTag = intent.getStringExtra("tag");
		String msgExt = intent.getStringExtra("args_push_message_ext");

		// Tracking needs both type and tag; if either is missing, only the wrapped intent is sent.
		if (!TextUtils.isEmpty(msgType) && !TextUtils.isEmpty(msgTag)) {
			NotificationActivityIdManager.getInstance().savePushActivityId(msgTag, null, null);
			// The ext extra is passed here as a String, and the next step reads the same key again
			// as a Serializable PushMessageExts; a cast or tracking failure there is caught, so
			// the send below still happens.
			PushTrackUtils.track(msgTag, PushTrackUtils.TRACK_ACTION_CLICK, msgType, msgExt);
			try {
				trackMCPushMessageClick((PushMessageExts) intent.getSerializableExtra("args_push_message_ext"));
			} catch (Throwable t) {
			}
		}

		// A missing wrapped intent skips the send, and a cancelled one is ignored.
		if (wrappedIntent != null) {
			try {
				wrappedIntent.send();
			} catch (PendingIntent.CanceledException e) {
			}
		}
	}

	private PageTrackInfo mPushClickPageInfo;

	/**
	 * Created on the first click tracked by this receiver instance and reused after that.
	 */
	private PageTrackInfo getPushClickPageInfo() {
		if (mPushClickPageInfo == null) {
			mPushClickPageInfo = new PageTrackInfo("push");
		}
		return mPushClickPageInfo;
	}

	/**
	 * Checks run in order and the first match wins. Example: "x_market_y" fails the first two
	 * checks and gives notice_promotion. An MT that matches none of them gives notice_other, and
	 * an empty one gives null.
	 */
	public static String getTrackShowBizType(String msgType) {
		if (TextUtils.isEmpty(msgType)) {
			return null;
		}
		if (msgType.contains("_tradeManager_")) {
			return "single";
		} else if (msgType.contains("_trade_")) {
			return "notice_order";
		} else if (msgType.contains("_market_")) {
			return "notice_promotion";
		} else if (msgType.contains("bfbreply")) {
			return "notice_xfeedback";
		}
		return "notice_other";

	}

	private void trackMCPushMessageClick(PushMessageExts pushMessageExts) {
		if (pushMessageExts == null) {
			return;
		}
		// showTime is the click time in milliseconds, and ifInnerPush is always "0" here.
		TrackMap trackMap = new TrackMap().addMap("showTime", System.currentTimeMillis()).addMap("ifInnerPush", "0")
				.addMap("pushId", pushMessageExts.uuid);
		if (!TextUtils.isEmpty(pushMessageExts.MT)) {
			trackMap.addMap("bizType", getTrackShowBizType(pushMessageExts.MT));
		}
		trackMap.addMap("exts_tag", pushMessageExts.tag);
		String from = null;
		String messageId = null;
		String ts = null;
		String to = null;
		PushAgooExitInfo agooInfo = pushMessageExts.AGOO_EXTINFO;
		// The extra Agoo fields are read only when the info object exists and has a non-empty tag.
		// Each one is then added only if non-empty, so missing values are left out of the map
		// instead of being sent empty.
		if (agooInfo != null && !TextUtils.isEmpty(agooInfo.tag)) {
			messageId = pushMessageExts.AGOO_EXTINFO.getValue("msgId");
			from = pushMessageExts.AGOO_EXTINFO.getValue("from");
			to = pushMessageExts.AGOO_EXTINFO.getValue("to");
			ts = pushMessageExts.AGOO_EXTINFO.getValue("ts");
		}
		if (!TextUtils.isEmpty(messageId)) {
			trackMap.addMap("messageId", messageId);
		}
		if (!TextUtils.isEmpty(ts)) {
			trackMap.addMap("sendTime", ts);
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
