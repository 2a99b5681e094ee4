/*
 * Parses a custom chat message body as JSON and acts on its numeric customType. Types 13001 and
 * 14001 start an incoming video or voice call. The other handled types forward refusal, cancel,
 * hang-up, accept or toast events to any open call screen through local broadcasts. An incoming
 * call opens its screen after a 500 ms pause when the app is in the foreground, and posts a
 * notification when it is not. A static room id is set before that pause and claimed after it, so
 * a later cancel or a newer request can stop a pending screen. Messages that must be echoed into a
 * conversation go through sendMessage, which tries a registered custom operation before the
 * conversation service.
 */
package com.alibaba.mobileim.vchat.presenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageBody;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomManager;
import com.alibaba.mobileim.ui.videochat.custom.VideoChatCustomOperation;
import com.alibaba.mobileim.vchat.ui.VideoChatActivity;
import com.alibaba.mobileim.vchat.ui.VoiceChatActivity;
import com.alibaba.util.IKeepClassForProguard;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.SysUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频聊天的Manager类，用于处理视频聊天消息
 */
@Deprecated
public class VideoChatManager implements IKeepClassForProguard {

	/**
	 * Room id of the incoming call whose screen is waiting to open. It is written by
	 * setCallingRoomId and cleared by takeCallingRoom, both under the class lock. Null means no
	 * pending screen may open.
	 */
	private static String mCurrentCallingRoomId;
	private static final String TAG = "VideoChatManager";

	/**
	 * Overwrites any pending room. Passing null, as the cancel branches do, makes the claim of a
	 * pending foreground runnable fail. A newer request for another room makes the older
	 * runnable's claim fail as well.
	 */
	private static synchronized void setCallingRoomId(String roomId) {
		mCurrentCallingRoomId = roomId;
	}

	/**
	 * Claims the pending room only if it is set and equals roomId, clearing it in the same
	 * synchronized step. Example: with "r1" pending, takeCallingRoom("r1") returns true and leaves
	 * null; a second takeCallingRoom("r1"), or takeCallingRoom("r2"), returns false. A null roomId
	 * never matches.
	 */
	private static synchronized boolean takeCallingRoom(String roomId) {
		if (mCurrentCallingRoomId != null && roomId != null && roomId.equals(mCurrentCallingRoomId)) {
			mCurrentCallingRoomId = null;
			return true;
		}
		return false;
	}

	/**
	 * 处理接收到的context为视频聊天规范的视频聊天消息，开始视频聊天
	 *
	 * @param message
	 * @param userId
	 * @param appkey
	 */
	public static void handleVideoChatPushMessage(YWMessage message,
			final String userId, String appkey) {
		// A null message, a null body or empty content ends handling silently, and nothing is
		// thrown to the caller.
		if (message == null) {
			return;
		}
		YWMessageBody msgBody = message.getMessageBody();
		if (msgBody == null) {
			return;
		}
		String body = msgBody.getContent();
		if(TextUtils.isEmpty(body)){
			return;
		}
		JSONObject json;
		try {
			json = new JSONObject(body);
			// Bodies without a customType field are not handled as call signals and are ignored.
			if (!json.has("customType")) {
				return;
			}
			String type = json.getString("customType");
			if (TextUtils.isEmpty(type)) {
				return;
			}
			// A fresh IMCore is created for userId and appkey on every call. Its server time,
			// conversation service, user context and app key drive the branches below.
			final YWIMCore ywimCore = YWAPI.createIMCore(userId, appkey);
			// A non-numeric customType throws NumberFormatException here, which the final catch
			// prints. Numeric types that match no branch do nothing.
			final int enumType = Integer.parseInt(type);
			if(enumType == 13001){//请求视频通话
				// A request whose author has this account's short user id is ignored, so requests
				// this account sent are not treated as incoming.
				if(userId != null && userId.equals(AccountUtils.getShortUserID(message.getAuthorId()))){
					return;
				}
				String roomId = json.optString("roomId");
				String nick = json.optString("nick");
				String avatarUrl = json.optString("avatarUrl");
				String introduction = json.optString("introduction");
				String title = json.optString("title");
				String senderId = json.optString("senderId");
				// Everything below builds intents and strings from the application object, so
				// without it no call screen or notification can be produced.
				if(SysUtil.getApplication() == null){
					return;
				}

				long msgTime = message.getTime();
				// Message time is multiplied by 1000, so it is treated as seconds against a server
				// time in milliseconds. Example: a server time of 1,000,070,000 and a message time
				// of 1,000,000 give a diff of 70,000, which is over the 60,000 limit, so the stale
				// request is dropped.
				long diff = ywimCore.getServerTime()-(msgTime*1000);
				if(diff > 60*1000 ){//超过一分钟的消息不再处理
					return;
				}
				// A non-empty target id means a call is already in progress. The caller then gets
				// a busy reply instead of a new screen.
				if(!TextUtils.isEmpty(VChatEngineManager.getInstance().getTargetId())){//判断是否已经在和其他人视频聊天
					IYWConversationService iYWConversationService = null;
					if(!TextUtils.isEmpty(VChatEngineManager.getInstance().getTargetId()) && ywimCore != null){
						YWCustomMessageBody customMessageBody = new YWCustomMessageBody();
						JSONObject jsonRefused = new JSONObject();
						try {
							// The reply carries the request's roomId and the localized busy text.
							// If put fails, the JSONException is printed and the reply is still
							// built from whatever fields were set.
							jsonRefused.put("customType", "13003");
							jsonRefused.put("roomId", roomId);
							jsonRefused.put("message", SysUtil.getApplication()
									.getString(R.string.aliyw_videochat_line_busy));//回复消息 我的线路正忙

						} catch (JSONException e) {
							e.printStackTrace();
						}
						customMessageBody.setTransparentFlag(1);
						customMessageBody.setContent(jsonRefused.toString());
						customMessageBody.setSummary(SysUtil.getApplication()
								.getString(R.string.aliyw_videochat_line_busy));
						// Built as an internal custom message whose summary is the same busy
						// string.
						final YWMessage busyMessage = YWMessageChannel.createInternalCustomMessage(customMessageBody);
						iYWConversationService = ywimCore.getConversationService();
						final IYWConversationService fianl_iYWConversationService = iYWConversationService;
						if(fianl_iYWConversationService != null){
							// The reply waits 3000 ms on the main thread and is sent only if a
							// call is still in progress at that point, so a call that ended
							// meanwhile gets no busy reply. After sending, ACTION_SCROLL_TO_BOTTOM
							// is broadcast with the request's conversation id.
							Handler mainHandler = new Handler(Looper.getMainLooper());
							mainHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if(!TextUtils.isEmpty(VChatEngineManager.getInstance().getTargetId())){
										sendMessage(busyMessage, message.getConversationId(), fianl_iYWConversationService);
										Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
										intent.putExtra("cvsId", message.getConversationId());
										LocalBroadcastManager.getInstance(SysUtil
												.getApplication()).sendBroadcast(intent);
									}
								}
							}, 3000);
						}
					}
					return;
				}
				VideoChatCustomOperation customOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
				// A registered custom operation decides whether the app counts as foreground;
				// without one, SysUtil's own check is used.
				boolean isApplicationForeground = customOperation != null ? customOperation.isForeground() : SysUtil.isForeground();
				if(isApplicationForeground){//应用在前台
					if(ywimCore != null){
						// When the custom operation takes over receiving, nothing is opened here
						// and the branch just returns.
						if(customOperation == null || !customOperation.enableCustomRecevicing()){
							// The room is recorded before the async task starts. A 13002 cancel
							// processed during the 500 ms pause therefore clears it, and the
							// screen never opens.
							setCallingRoomId(roomId);
							final String fianl_roomId = roomId;
							final String fianl_nick = nick;
							final String fianl_avatarUrl = avatarUrl;
							final String fianl_introduction = introduction;
							final String fianl_title = title;
							final String fianl_senderId = senderId;
							final YWIMCore finalWxImCore = ywimCore;
							WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
								@Override
								public void run() {
									try {
										// The pause leaves room for a following cancel or a newer
										// request to replace the pending room before the screen is
										// opened. An interrupt only cuts the wait short, and the
										// claim still runs.
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if(takeCallingRoom(fianl_roomId)){
										// The extras carry the room, caller details, user context
										// and target id to the video screen.
										// FLAG_ACTIVITY_NEW_TASK is needed because the activity is
										// started from the application context rather than an
										// activity.
										Intent intent = new Intent(SysUtil.getApplication(), VideoChatActivity.class);
										intent.putExtra("EXTRA_CALLING_TYPE", 256);
										intent.putExtra("EXTRA_CHANNEL_ID", fianl_roomId);
										intent.putExtra("VideoChatNick", fianl_nick);
										intent.putExtra("VideoChatAvatarUrl", fianl_avatarUrl);
										intent.putExtra("VideoChatintroduction", fianl_introduction);
										intent.putExtra("VideoChatTitle", fianl_title);
										intent.putExtra("EXTRA_OPEN_TYPE", 1);
										intent.putExtra("user_context", finalWxImCore.getUserContext());
										intent.putExtra("EXTRA_TARGET_ID", fianl_senderId);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										SysUtil.getApplication().startActivity(intent);
										// Claiming the room clears it, so if two requests for the
										// same room arrive within 500 ms, only the first runnable
										// finds a match; the second sees null and does not open a
										// second screen.
									}
								}
							});

						}
					}
					return;
				}
				// Background case: a custom operation that takes over receiving suppresses the
				// notification as well.
				if(customOperation != null && customOperation.enableCustomRecevicing()){
					return;
				}
				// The notification id adds the app key's hash to 19056 and takes the absolute
				// value modulo 100,000. Example: a hash of 100,000 gives 119,056, which becomes
				// 19,056. The cancel and hang-up branches compute the same value so they can
				// remove this notification.
				int notifyId = 19056;
				if(ywimCore != null)
					notifyId += ywimCore.getAppKey().hashCode();
				notifyId = Math.abs(notifyId) % 100000;
				Intent intent = new Intent(SysUtil.getApplication(), VideoChatActivity.class);
				intent.putExtra("EXTRA_CALLING_TYPE", 256);
				intent.putExtra("EXTRA_CHANNEL_ID", roomId);
				intent.putExtra("VideoChatNick", nick);
				intent.putExtra("VideoChatAvatarUrl", avatarUrl);
				intent.putExtra("VideoChatintroduction", introduction);
				intent.putExtra("VideoChatTitle", title);
				intent.putExtra("EXTRA_OPEN_TYPE", 1);
				intent.putExtra("user_context", ywimCore.getUserContext());
				intent.putExtra("EXTRA_TARGET_ID", senderId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The notify id doubles as the PendingIntent request code. FLAG_CANCEL_CURRENT
				// replaces any earlier pending intent with that code, so tapping opens the newest
				// call's extras.
				PendingIntent contextIntent = PendingIntent.getActivity(SysUtil.getApplication(), notifyId,
						intent,PendingIntent.FLAG_CANCEL_CURRENT);
				Notification.Builder builder  = new Notification.Builder(SysUtil.getApplication());
				builder.setWhen(System.currentTimeMillis());   //消息的时间戳
				builder.setTicker(SysUtil.getApplication().getString(R.string.calling_you));//消息标题
				if(ywimCore != null && customOperation != null){
					builder.setSmallIcon(customOperation.getAppIconResId());//显示的图标
				} else {
					builder.setSmallIcon(SysUtil.getApplication().getApplicationInfo().icon);
				}
				builder.setContentIntent(contextIntent);//点击后消息的处理intent
				builder.setAutoCancel(true);
				builder.setSound(null);
				builder.setVibrate(null);
				builder.setContentTitle(SysUtil.getApplication().getString(R.string.calling_you));
				Notification notification = builder.build();
				NotificationManager nm = (NotificationManager) SysUtil
						.getApplication().getSystemService(
								"notification");
				if (nm != null) {
					try {
						// The tag "push" together with notifyId identifies this notification; the
						// cancel calls further down use the same pair. A RuntimeException from the
						// system is swallowed so that handling ends normally.
						nm.notify(
								"push",
								notifyId, notification);
					} catch (RuntimeException e) {
					}
				}
			} else if(enumType == 13003){//被对方拒绝
				// When this account authored the refusal, a finish broadcast is sent instead of a
				// refused one, and nothing is echoed into the conversation.
				if(userId != null && userId.equals(AccountUtils.getShortUserID(message.getAuthorId()))){
					Intent intent = new Intent("ACTION_FINISH");
					LocalBroadcastManager.getInstance(SysUtil
							.getApplication()).sendBroadcast(intent);
					return;
				}
				String refusedMessage = json.optString("message");
				Intent intent = new Intent("ACTION_REFUSED");
				if(!TextUtils.isEmpty(refusedMessage)){
					// For app ids 133299 and 133300, the fixed busy text in the payload is
					// replaced by the localized busy string, and any other text is passed through
					// unchanged. An empty message leaves the extra out entirely.
					if(IMChannel.getAppId() == 133299 || IMChannel.getAppId() == 133300){
						if("对方线路正忙".equals(refusedMessage)){//替换成本地语言的线路正忙提示
							intent.putExtra("EXTRA_REFUSED_MSG", SysUtil.getApplication()
									.getString(R.string.aliyw_videochat_line_busy));
						}else{
							intent.putExtra("EXTRA_REFUSED_MSG", refusedMessage);
						}
					}else{
						intent.putExtra("EXTRA_REFUSED_MSG", refusedMessage);
					}
				}
				LocalBroadcastManager.getInstance(SysUtil
						.getApplication()).sendBroadcast(intent);
				if(ywimCore == null){
					return;
				}
				IYWConversationService conversationService = ywimCore.getConversationService();
				// The received message is marked local and passed to sendMessage for its own
				// conversation. Then, after 3000 ms, a scroll broadcast is sent for that
				// conversation whether or not a service was found.
				message.setIsLocal(true);
				if(conversationService != null){
					sendMessage(message, message.getConversationId(), conversationService);
				}
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
						intent.putExtra("cvsId", message.getConversationId());
						LocalBroadcastManager.getInstance(SysUtil
								.getApplication()).sendBroadcast(intent);
					}
				}, 3000);
			}else if(enumType == 13002){//取消
				if(userId != null && userId.equals(AccountUtils.getShortUserID(message.getAuthorId()))){
					Intent intent = new Intent("ACTION_FINISH");
					LocalBroadcastManager.getInstance(SysUtil
							.getApplication()).sendBroadcast(intent);
					return;
				}
				// Clearing the pending room makes a foreground screen still in its 500 ms wait
				// fail to claim it. The broadcast, which names the author, lets an already open
				// screen react.
				setCallingRoomId(null);
				Intent intent = new Intent("ACTION_CALLER_CANCEL");
				intent.putExtra("ACTION_CALLER_CANCEL_ID", message.getAuthorId());
				LocalBroadcastManager.getInstance(SysUtil
						.getApplication()).sendBroadcast(intent);
				if(ywimCore == null){
					return;
				}
				IYWConversationService conversationService = ywimCore.getConversationService();
				message.setIsLocal(true);
				// Here the scroll broadcast is scheduled only when a conversation service exists,
				// unlike the refusal branch.
				if(conversationService != null){
					sendMessage(message, message.getConversationId(), conversationService);
					Handler mainHandler = new Handler(Looper.getMainLooper());
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
							intent.putExtra("cvsId", message.getConversationId());
							LocalBroadcastManager.getInstance(SysUtil
									.getApplication()).sendBroadcast(intent);
						}
					}, 3000);
				}
				// Removes the background incoming-call notification, using the same tag and id
				// formula as the request branch.
				if(ywimCore != null){
					int notifyId = 19056;
					notifyId += ywimCore.getAppKey().hashCode();
					notifyId = Math.abs(notifyId) % 100000;
					NotificationManager nm = (NotificationManager) SysUtil
							.getApplication().getSystemService("notification");
					if (nm != null) {
						try {
							nm.cancel("push",
									notifyId);
						} catch (RuntimeException e) {
						}
					}
				}
			} else if(enumType == 13004){//接收到挂断
				// The hang-up is broadcast before any null check, so an open screen hears it even
				// without an IMCore.
				Intent intent = new Intent("ACTION_CALLER_HANG_UP");
				LocalBroadcastManager.getInstance(SysUtil
						.getApplication()).sendBroadcast(intent);
				if(ywimCore == null){
					return;
				}
				IYWConversationService conversationService = ywimCore.getConversationService();
				message.setIsLocal(true);
				((Message) message).setHasSend(YWMessageType.SendState.init);
				if(conversationService != null){
					sendMessage(message, message.getConversationId(), conversationService);
				}

				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
						intent.putExtra("cvsId", message.getConversationId());
						LocalBroadcastManager.getInstance(SysUtil
								.getApplication()).sendBroadcast(intent);
					}
				}, 3000);
				if(ywimCore != null){
					int notifyId = 19056;
					notifyId += ywimCore.getAppKey().hashCode();
					notifyId = Math.abs(notifyId) % 100000;
					NotificationManager nm = (NotificationManager) SysUtil
							.getApplication().getSystemService("notification");
					if (nm != null) {
						try {
							nm.cancel("push",
									notifyId);
						} catch (RuntimeException e) {
						}
					}
				}
			} else if(enumType == 13005){
				// Messages of this type from this account broadcast finish. From anyone else they
				// broadcast ACTION_ON_CALL_ACCPET with EXTRA_IS_MULTI_CHAT set to false.
				if(userId != null && userId.equals(AccountUtils.getShortUserID(message.getAuthorId()))){
					Intent intent = new Intent("ACTION_FINISH");
					LocalBroadcastManager.getInstance(SysUtil
							.getApplication()).sendBroadcast(intent);
				} else{
					Intent intent = new Intent("ACTION_ON_CALL_ACCPET");
					intent.putExtra("EXTRA_IS_MULTI_CHAT", false);
					LocalBroadcastManager.getInstance(SysUtil
							.getApplication()).sendBroadcast(intent);
				}
			} else if(enumType == 13006){
				// Only a non-empty toast field is broadcast; an empty or missing one is ignored.
				String toast = json.optString("toast");
				if(!TextUtils.isEmpty(toast)){
					Intent intent = new Intent("ACTION_SHOW_TOAST");
					intent.putExtra("EXTRA_TOAST", toast);
					LocalBroadcastManager.getInstance(SysUtil
							.getApplication()).sendBroadcast(intent);
				}
			} else if (enumType == 14001) {
				// Mirrors the 13001 flow for the voice screen, with the same self-author check and
				// one-minute staleness limit. It has no introduction or title fields.
				if(userId != null && userId.equals(AccountUtils.getShortUserID(message.getAuthorId()))){
					return;
				}
                String roomId = json.optString("roomId");
				String nick = json.optString("nick");
				String avatarUrl = json.optString("avatarUrl");
                String senderId = json.optString("senderId");
				if (SysUtil.getApplication() == null) {
					return;
				}
				long msgTime = message.getTime();
				long diff = ywimCore.getServerTime() - (msgTime * 1000);
				if (diff > 60 * 1000) {//超过一分钟的消息不再处理
					return;
				}
				// Unlike 13001, the 14003 busy reply is sent at once without a second check. Only
				// the scroll broadcast is delayed by 3000 ms.
				if (!TextUtils.isEmpty(VChatEngineManager.getInstance().getTargetId())) {//判断是否已经在和其他人视频聊天
                    if (ywimCore != null) {
						YWCustomMessageBody customMessageBody = new YWCustomMessageBody();
                        JSONObject jsonRefused = new JSONObject();
                        try {
                            jsonRefused.put("customType", "14003");
                            jsonRefused.put("roomId", roomId);
                            jsonRefused.put("message", SysUtil.getApplication()
                                    .getString(R.string.aliyw_videochat_line_busy));//回复消息 我的线路正忙
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        customMessageBody.setTransparentFlag(1);
                        customMessageBody.setContent(jsonRefused.toString());
                        customMessageBody.setSummary(SysUtil.getApplication()
                                .getString(R.string.aliyw_videochat_line_busy));
                        final YWMessage busyMessage = YWMessageChannel.createInternalCustomMessage(customMessageBody);
                        IYWConversationService iYWConversationService = ywimCore.getConversationService();
                        if (iYWConversationService != null) {
                            sendMessage(busyMessage, message.getConversationId(), iYWConversationService);
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
                                    intent.putExtra("cvsId", message.getConversationId());
                                    LocalBroadcastManager.getInstance(SysUtil
                                            .getApplication()).sendBroadcast(intent);
                                }
                            }, 3000);
                        }
                    }
                    return;
                }
				VideoChatCustomOperation customOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
				boolean isApplicationForeground = customOperation != null ? customOperation.isForeground() : SysUtil.isForeground();
				if (isApplicationForeground) {//应用在前台
					if (ywimCore != null) {
						if (customOperation == null || !customOperation.enableCustomRecevicing()) {
							// Recorded before the async task, so a 14002 cancel during the 500 ms
							// pause keeps the voice screen from opening.
							setCallingRoomId(roomId);
							final String fianl_roomId = roomId;
							final String fianl_nick = nick;
							final String fianl_avatarUrl = avatarUrl;
							final String fianl_senderId = senderId;
							final YWIMCore finalWxImCore = ywimCore;
							WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(500);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// As in the video branch, only the runnable that still finds
									// its room pending opens the screen.
									if (takeCallingRoom(fianl_roomId)) {
										Intent intent = new Intent(SysUtil.getApplication(), VoiceChatActivity.class);
										intent.putExtra("EXTRA_CALLING_TYPE", 256);
										intent.putExtra("EXTRA_CHANNEL_ID", fianl_roomId);
										intent.putExtra("VideoChatNick", fianl_nick);
										intent.putExtra("VideoChatAvatarUrl", fianl_avatarUrl);
										intent.putExtra("EXTRA_OPEN_TYPE", 1);
										intent.putExtra("user_context", finalWxImCore.getUserContext());
										intent.putExtra("EXTRA_TARGET_ID", fianl_senderId);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										SysUtil.getApplication().startActivity(intent);
									}
								}
							});

						}
					}
					return;
				}
				if (customOperation != null && customOperation.enableCustomRecevicing()) {
					return;
				}
				// Uses the same tag and id formula as the video branch. A voice and a video
				// notification for the same app key therefore share one id, and the later one
				// replaces the earlier.
				int notifyId = 19056;
				if (ywimCore != null)
					notifyId += ywimCore.getAppKey().hashCode();
				notifyId = Math.abs(notifyId) % 100000;
				Intent intent = new Intent(SysUtil.getApplication(), VoiceChatActivity.class);
				intent.putExtra("EXTRA_CALLING_TYPE", 256);
				intent.putExtra("EXTRA_CHANNEL_ID", roomId);
				intent.putExtra("VideoChatNick", nick);
				intent.putExtra("VideoChatAvatarUrl", avatarUrl);
				intent.putExtra("EXTRA_OPEN_TYPE", 1);
				intent.putExtra("user_context", ywimCore.getUserContext());
				intent.putExtra("EXTRA_TARGET_ID", senderId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contextIntent = PendingIntent.getActivity(SysUtil.getApplication(), notifyId,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				Notification.Builder builder = new Notification.Builder(SysUtil.getApplication());
				builder.setWhen(System.currentTimeMillis());   //消息的时间戳
				builder.setTicker(SysUtil.getApplication().getString(R.string.calling_you));//消息标题
				if (ywimCore != null && customOperation != null) {
					builder.setSmallIcon(customOperation.getAppIconResId());//显示的图标
				} else {
					builder.setSmallIcon(SysUtil.getApplication().getApplicationInfo().icon);
				}
				builder.setContentIntent(contextIntent);//点击后消息的处理intent
				builder.setAutoCancel(true);
				builder.setSound(null);
				builder.setVibrate(null);
				builder.setContentTitle(SysUtil.getApplication().getString(R.string.calling_you));
				Notification notification = builder.build();
				NotificationManager nm = (NotificationManager) SysUtil
						.getApplication().getSystemService(
								"notification");
				if (nm != null) {
					try {
						nm.notify(
								"push",
								notifyId, notification);
					} catch (RuntimeException e) {
					}
				}
			} else if (enumType == 14003) {
                // There is no self-author check here. For app ids 133299 and 133300, only the
                // fixed busy text gets an extra, replaced by the localized string; other text
                // under those ids is not attached. For other apps, any non-empty text is passed.
                String refusedMessage = json.optString("message");
                Intent intent = new Intent("ACTION_REFUSED");
                if (!TextUtils.isEmpty(refusedMessage)) {
                    if (IMChannel.getAppId() == 133299 || IMChannel.getAppId() == 133300) {
                        if ("对方线路正忙".equals(refusedMessage)) {//替换成本地语言的线路正忙提示
                            intent.putExtra("EXTRA_REFUSED_MSG", SysUtil.getApplication()
                                    .getString(R.string.aliyw_videochat_line_busy));
                        }
                    } else {
                        intent.putExtra("EXTRA_REFUSED_MSG", refusedMessage);
                    }
                }
                LocalBroadcastManager.getInstance(SysUtil
                        .getApplication()).sendBroadcast(intent);
                if (ywimCore == null) {
                    return;
                }
                IYWConversationService conversationService = ywimCore.getConversationService();
                message.setIsLocal(true);
                if (conversationService != null) {
                    sendMessage(message, message.getConversationId(), conversationService);
                }
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
                        intent.putExtra("cvsId", message.getConversationId());
                        LocalBroadcastManager.getInstance(SysUtil
                                .getApplication()).sendBroadcast(intent);
                    }
                }, 3000);
            } else if (enumType == 14002) {//取消
                // Acts like 13002 without the self-author check. It clears the pending room,
                // broadcasts the cancel, echoes the message and removes the notification.
                setCallingRoomId(null);
                Intent intent = new Intent("ACTION_CALLER_CANCEL");
                intent.putExtra("ACTION_CALLER_CANCEL_ID", message.getAuthorId());
                LocalBroadcastManager.getInstance(SysUtil
                        .getApplication()).sendBroadcast(intent);
                if (ywimCore == null) {
                    return;
                }
                IYWConversationService conversationService = ywimCore.getConversationService();
                message.setIsLocal(true);
                if (conversationService != null) {
                    sendMessage(message, message.getConversationId(), conversationService);
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
                            intent.putExtra("cvsId", message.getConversationId());
                            LocalBroadcastManager.getInstance(SysUtil
                                    .getApplication()).sendBroadcast(intent);
                        }
                    }, 3000);
                }
                if (ywimCore != null) {
                    int notifyId = 19056;
                    notifyId += ywimCore.getAppKey().hashCode();
                    notifyId = Math.abs(notifyId) % 100000;
                    NotificationManager nm = (NotificationManager) SysUtil
                            .getApplication().getSystemService("notification");
                    if (nm != null) {
                        try {
                            nm.cancel("push",
                                    notifyId);
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (enumType == 14004) {//接收到挂断
                // Voice hang-up uses its own action name, and unlike 13004 the message's send
                // state is left as it is.
                Intent intent = new Intent("VOICE_ACTION_CALLER_HANG_UP");
                LocalBroadcastManager.getInstance(SysUtil
                        .getApplication()).sendBroadcast(intent);
                if (ywimCore == null) {
                    return;
                }
                IYWConversationService conversationService = ywimCore.getConversationService();
                message.setIsLocal(true);
                if (conversationService != null) {
                    sendMessage(message, message.getConversationId(), conversationService);
                }

                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("ACTION_SCROLL_TO_BOTTOM");
                        intent.putExtra("cvsId", message.getConversationId());
                        LocalBroadcastManager.getInstance(SysUtil
                                .getApplication()).sendBroadcast(intent);
                    }
                }, 3000);
                if (ywimCore != null) {
                    int notifyId = 19056;
                    notifyId += ywimCore.getAppKey().hashCode();
                    notifyId = Math.abs(notifyId) % 100000;
                    NotificationManager nm = (NotificationManager) SysUtil
                            .getApplication().getSystemService("notification");
                    if (nm != null) {
                        try {
                            nm.cancel("push",
                                    notifyId);
                        } catch (RuntimeException e) {
                        }
                    }
                }
            } else if (enumType == 14005) {
                // Same split as 13005: finish for this account's own messages, and the accept
                // action for anyone else's.
                if (userId != null && userId.equals(AccountUtils.getShortUserID(message.getAuthorId()))) {
                    Intent intent = new Intent("ACTION_FINISH");
                    LocalBroadcastManager.getInstance(SysUtil
                            .getApplication()).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent("ACTION_ON_CALL_ACCPET");
                    intent.putExtra("EXTRA_IS_MULTI_CHAT", false);
                    LocalBroadcastManager.getInstance(SysUtil
                            .getApplication()).sendBroadcast(intent);
                }
            }

		} catch (JSONException e) {
			// A JSON parse error, or any other exception such as NumberFormatException from
			// parseInt, is printed and ends handling without reaching the caller.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a message into a conversation. A registered custom operation is tried first. Only when
	 * none is registered, or it returns false, does the conversation service's sender take over.
	 */
	private static void sendMessage(YWMessage customMessage, String cvsId, IYWConversationService iYWConversationService){
		boolean ret = false;
		VideoChatCustomOperation customOperation = VideoChatCustomManager.getInstance().getVideoChatCustomOperation();
		if(customOperation != null){
			ret = customOperation.sendMessage(customMessage, cvsId);
		}
		if(!ret){
			// The conversation is looked up by the given id first.
			YWConversation conversation = iYWConversationService.getConversationByConversationId(cvsId);
			if(conversation != null){
				conversation.getMessageSender().sendMessage(customMessage, 120L, null);
			} else{
				// If no conversation is found and the id has a colon after its first character,
				// the lookup retries with the id from AccountUtils.getMainAccouintId. If that also
				// fails, the message is dropped without error. Example: "a:b" has its colon at
				// index 1 and is retried, while ":b" and "ab" are not.
				if(cvsId != null && cvsId.indexOf(":")>0){
					conversation = iYWConversationService.getConversationByConversationId(AccountUtils.getMainAccouintId(cvsId));
					if(conversation != null){
						conversation.getMessageSender().sendMessage(customMessage, 120L, null);
					}
				}
			}
		}
	}

}
