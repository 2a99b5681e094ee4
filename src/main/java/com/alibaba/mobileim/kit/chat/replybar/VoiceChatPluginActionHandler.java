/*
 * Handles the reply bar's voice/video chat item. execute checks its state, records a first-click
 * flag and an analytics hit, then enters the handVideoChatClick chain. That chain runs a network
 * check that may show a dialog, reads UserId, title and introduction from the reply bar item's
 * custom JSON, then either offers a call choice (P2P and SHOP) or opens a friend picker (Tribe).
 * startVideoChat builds the choice from the audioHit and videoHit flags and hands off to the
 * static startVoiceCall or startVideoCall. sendInviteCustomMsg and sendInviteMsg are a separate
 * static path that builds an invite card message and sends it into the receiver's conversation.
 */
package com.alibaba.mobileim.kit.chat.replybar;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.core.PriveTecHelper;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.channel.HttpChannel;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.message.template.TemplateMsg;
import com.alibaba.mobileim.channel.message.template.TemplateMsgPacker;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.common.CommonImMessageSender;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategy;
import com.alibaba.mobileim.conversation.custommsg.YWDegradeStrategyCommon;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.model.message.TemplateMessage;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.ui.selectfriend.SelectFriendsActivity;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances made with the no-argument constructor leave fragment null, and the handVideoChatClick
 * overloads dereference fragment for dialogs and strings, so only the four-argument constructor
 * supports the instance call paths.
 */
public class VoiceChatPluginActionHandler implements YWReplyBarPluginItemHandler {

	private static final String TAG = "VideoChatPluginActionHa";
	/**
	 * Supplies the custom JSON (UserId, title, introduction) read in handVideoChatClick; may be
	 * null, which counts as no custom data.
	 */
	private ReplyBarItem replyBarItem;
	/**
	 * Hosts every dialog and the friend-picker launch, and receives its activity result; it must
	 * be non-null before execute or handVideoChatClick runs.
	 */
	private ChattingFragment fragment;
	private UserContext userContext;
	private YWConversation ywConversation;
	/**
	 * Not assigned or read by any method here.
	 */
	private NormalChattingDetailPresenter presenter;

	/**
	 * Prefix of the action string that sendInviteMsg builds and puts in place of
	 * ACTION_PLACE_HOLDER.
	 */
	public static final String sInviteMsgAction = "wangx://InviteMsg/";

	/**
	 * Card template JSON whose "ac" array holds the literal ACTION_PLACE_HOLDER; sendInviteMsg
	 * replaces that token with the built action before parsing, so the token must stay spelled
	 * exactly as it is here.
	 */
	public static final String sInviteMsg = "{\"header\":{\"title\":\"语音聊天申请\",\"summary\":\"语音聊天申请\"},\"template\":{\"id\":20014,\"data\":{\"layout\":\"side\",\"body\":{\"f\":[0,0,12,4.13],\"sv\":[{\"cs\":\"box\",\"sv\":[{\"url\":\"https://img.alicdn.com/bao/uploaded/i4/TB1tiHAKXXXXXXFXpXXXXXXXXXX_!!0-item_pic.jpg_430x430q90.jpg\",\"cs\":\"img\",\"rds\":0.19,\"f\":[0.639,0.639,3,3]},{\"text\":\"语音聊天邀请\",\"cs\":\"lbl\",\"tc\":\"#333333\",\"tfs\":0.689,\"f\":[4.18,0.639,7.18,0.885]},{\"text\":\"快和我语音聊天吧，沟通更高效\",\"cs\":\"lbl\",\"tc\":\"#999999\",\"tfs\":0.59,\"f\":[4.18,1.918,7.18,1.377]}],\"ds\":\"fix\",\"ac\":[\"ACTION_PLACE_HOLDER\"],\"f\":[0,0,12,4.13]}],\"bc\":\"#ffffff\",\"ds\":\"fix\",\"cs\":\"box\"}}}}";

	public VoiceChatPluginActionHandler(ReplyBarItem replyBarItem,
										ChattingFragment fragment, UserContext userContext,
										YWConversation ywConversation) {
		this.replyBarItem = replyBarItem;
		this.fragment = fragment;
		this.userContext = userContext;
		this.ywConversation = ywConversation;
	}

	public VoiceChatPluginActionHandler() {

	}

	@Override
	public void execute() {
		// All three fields are required later: fragment for the activity and dialogs, userContext
		// for the IM kit, and ywConversation for the id and type.
		if (ywConversation == null || userContext == null
				|| fragment == null)
			return;
		// "VIDEOCHATITEMNEW" marks that the item has been tapped once; it is stored per activity
		// context through IMPrefsTools.
		final boolean hasClicked = IMPrefsTools.getBooleanPrefs(
				fragment.getActivity(), "VIDEOCHATITEMNEW", false);
		if (!hasClicked) {
			// Set the flag before refreshing so the reply bar grid redraws the item in its clicked
			// state; later taps skip this block.
			IMPrefsTools.setBooleanPrefs(fragment.getActivity(),
					"VIDEOCHATITEMNEW", true);
			if (fragment != null) {
				fragment.getChattingReplyBar().notifyGridViewDataSetChanged();
			}
		}
		// The analytics hit is wrapped in a Throwable catch so a tracking failure is logged and
		// never stops the call from starting.
		try {
			UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("StartVideoChat");
			UTAnalytics.getInstance().getDefaultTracker()
					.send(builder.build());
		} catch (Throwable e) {
			WxLog.e(TAG, "UT Throwable", e);
		}

		// execute passes audioHit true, videoHit false and directOpen true. Traced through
		// startVideoChat, voiceOnly is true and so is directOpen, so a P2P or SHOP tap goes
		// straight to startVoiceCall with no choice dialog.
		handVideoChatClick(fragment.getActivity(), userContext,
				ywConversation.getConversationId(), ywConversation.getConversationType(), true, false, true);
	}

	/**
	 * startVoiceCall and startVideoCall test this flag; while it returns true they hand the call
	 * to PriveTecHelper and return before the plugin-kit path.
	 */
	public static boolean usePriveTecAB() {
		return true;
	}

	/**
	 * Public entry that fixes the conversation type to SHOP and directOpen to false, so the
	 * voice/video choice dialog is always shown, even for voice only. It still needs a non-null
	 * fragment.
	 */
	public void handVideoChatClick(final Context context,
								   final UserContext userContext, final String conversationId, final boolean audioHit, final boolean videoHit) {
		handVideoChatClick(context, userContext, conversationId, YWConversationType.SHOP, audioHit, videoHit, false);
	}

	private void handVideoChatClick(final Context context,
									final UserContext userContext, final String conversationId, final YWConversationType conversationType, final boolean audioHit, final boolean videoHit, final boolean directOpen) {
		// The communication type decides the path: commu_null stops with an information dialog,
		// commu_net or commu_wap asks for confirmation, and any other type continues at once.
		WXType.WXCommuType commuType = HttpChannel.getInstance()
				.getCommuType();
		if (commuType == WXType.WXCommuType.commu_null) {
			WxAlertDialog.Builder builder = new WxAlertDialog.Builder(
					fragment.getActivity());
			builder.setMessage(fragment.getString(R.string.aliwx_not_chat_by_no_net));
			// The dialog cannot be cancelled and its only button just closes it, so with no
			// network the call flow ends here.
			builder.setCancelable(false).setPositiveButton(
					R.string.aliyw_common_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return;
		}
		// Cellular-style connections require the user to confirm before continuing; answering No
		// ends the flow.
		if (commuType == WXType.WXCommuType.commu_net
				|| commuType == WXType.WXCommuType.commu_wap) {
			WxAlertDialog.Builder builder = new WxAlertDialog.Builder(
					fragment.getActivity());
			builder.setMessage(fragment.getString(R.string.aliwx_confirm_by_not_wifi));
			builder.setCancelable(false).setPositiveButton(
					fragment.getString(R.string.aliyw_common_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();

							// Continuing from the Yes button means the rest of the flow runs
							// later, on the dialog callback, rather than before this method
							// returns.
							handVideoChatClick(context, replyBarItem, userContext, conversationId,
									conversationType, audioHit, videoHit, directOpen);
						}
					}).setNegativeButton(
					fragment.getString(R.string.aliyw_common_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			return;
		}
		// Reached only when the connection type is neither null, net nor wap.
		handVideoChatClick(context, replyBarItem, userContext, conversationId, conversationType, audioHit, videoHit, directOpen);
	}

	private void handVideoChatClick(final Context context, ReplyBarItem replyBarItem,
									final UserContext userContext, final String conversationId, final YWConversationType conversationType, final boolean audioHit, final boolean videoHit, final boolean directOpen) {
		// 0 means no id was found; startVideoChat then draws a random id to build the channel.
		long userId = 0L;
		// A null replyBarItem gives an empty string, which skips both JSON parses below.
		String pluginCusomerData = replyBarItem != null ? replyBarItem.getCustomData() : "";
		if (!TextUtils.isEmpty(pluginCusomerData)) {
			try {
				JSONObject jsonObj = new JSONObject(pluginCusomerData);
				// optLong returns 0 when "UserId" is absent or not a number, matching the 0L
				// default.
				userId = jsonObj.optLong("UserId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Only one-to-one style conversations reach startVideoChat; any type other than P2P, SHOP
		// or Tribe does nothing.
		if (conversationType == YWConversationType.P2P || conversationType == YWConversationType.SHOP) {
			if (!TextUtils.isEmpty(pluginCusomerData)) {
				try {
					// The same custom data is parsed a second time here. If it is not valid JSON,
					// both parses fail, and this catch only prints, so no call is started for this
					// input.
					JSONObject jsonObj = new JSONObject(pluginCusomerData);
					String title = jsonObj.optString("title");
					String introduction = jsonObj.optString("introduction");
					startVideoChat(context, userContext, conversationId, introduction, title, userId, audioHit, videoHit, directOpen);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Without custom data the title and introduction are passed as empty strings and
				// userId stays 0.
				String title = "";
				String introduction = "";
				startVideoChat(context, userContext, conversationId, introduction, title, userId, audioHit, videoHit, directOpen);
			}


		} else if (conversationType == YWConversationType.Tribe) {//群里面选择多个人聊天
			// In a tribe, the user picks up to 10 members in SelectFriendsActivity; the choice
			// comes back to the fragment's onActivityResult under request code 32698.
			Intent intent = new Intent(fragment.getActivity(),
					SelectFriendsActivity.class);
			intent.putExtra("user_context", userContext);
			intent.putExtra("action_param_flag",
					"actionGetSelectedFriends");
			intent.putExtra("show_tribe", false);
			intent.putExtra("needMultiChoose", true);
			intent.putExtra("maxChooseNumberLimit", 10);
			intent.putExtra("customTitle",
					fragment.getString(R.string.aliwx_select_people));
			intent.putExtra("tribeMemberList", true);
			// tribeId is sent only when the fragment has arguments; "extraTribeId" reads as 0 when
			// the key is missing.
			Bundle bundle = fragment.getArguments();
			if (bundle != null) {
				intent.putExtra("tribeId", bundle.getLong("extraTribeId"));
			}
			fragment.startActivityForResult(intent, 32698);
		}
	}


	/**
	 * receiverId is the conversation id. It is used as the call target, and its short form is used
	 * for the contact lookup.
	 */
	private void startVideoChat(final Context context,
								final UserContext userContext, final String receiverId,
								final String introduction, final String title, final long userId, final boolean audioHit, final boolean videoHit, boolean directOpen) {
		QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "plugin_online_chat");
		// The kit is looked up by the logged-in user's long id; with no kit or no contact service
		// the method returns without feedback.
		YWIMKit imKit = YWAPI.getIMKitInstance(userContext.getLongUserId());

		if (imKit == null) return;
		IYWContactService yWContactService = imKit.getContactService();
		if (yWContactService == null) return;
		String[] items = null;
		// Flags map to items: audio only gives [voice], video only gives [video], and anything
		// else, including both false, gives [video, voice].
		final boolean voiceOnly = audioHit && !videoHit;
		if (voiceOnly) {
			items = new String[]{context.getString(R.string.aliyw_chat_voice)};
		} else if (!audioHit && videoHit) {
			items = new String[]{context.getString(R.string.aliyw_chat_video)};
		} else {
			items = new String[]{context.getString(R.string.aliyw_chat_video), context.getString(R.string.aliyw_chat_voice)};
		}

		final String[] finalItems = items;
		long finalUserId = userId;
		// Example: custom data without UserId leaves 0, so a nonnegative random int (say 482)
		// becomes the id used in the channel name.
		if (finalUserId == 0l){
			Random random = new Random();
			finalUserId = Math.abs(random.nextInt());
		}

		// Direct open skips the dialog only for voice-only calls; a video or mixed request always
		// shows the list.
		if (directOpen && voiceOnly) {
			startVoiceCall(userContext, yWContactService, receiverId, finalUserId, context, imKit, introduction, title);
			return;
		}

		// A copy is taken because finalUserId is reassigned above, which stops the anonymous
		// listener from capturing it.
		long finalUserId1 = finalUserId;
		AlertDialog dialog = new WxAlertDialog.Builder(context)
				.setItems(finalItems, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// a voice-only list has the voice item at index 0
						if (voiceOnly || which == 1){
							// In the two-item list [video, voice], which == 1 is voice. In the
							// video-only list, which == 0 falls through to video.
							startVoiceCall(userContext, yWContactService, receiverId, finalUserId1, context, imKit, introduction, title);
						} else if (which == 0){
							startVideoCall(userContext, yWContactService, receiverId, finalUserId1, context, imKit, introduction, title);
						}
					}
				})

				.create();
		// Touching outside closes the dialog and starts no call.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}


	/**
	 * Static so it can be called without a handler instance; it needs a non-null contact service
	 * and kit, as startVideoChat checks.
	 */
	public static void startVoiceCall(
			final UserContext userContext,
			IYWContactService yWContactService,
			String receiverId,
			long userId,
			Context context,
			YWIMKit imKit, String introduction, String title) {
		QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "plugin_online_chat_voice");
		// The contact may be null; the nickname then falls back to the short user id and the
		// avatar to an empty string.
		IYWContact contact = yWContactService
				.getContactProfileInfo(AccountUtils.getShortUserID(receiverId),
						imKit.getIMCore().getAppKey());

		if (usePriveTecAB()) {

			// The target is the short form of receiverId, and the caller is identified by the
			// current user's short id.
			String targetUserId = AccountUtils.getShortUserID(receiverId);
			String targetDisplayName = contact==null?AccountUtils.getShortUserID(receiverId):contact.getShowName();
			String targetAvatar = contact!=null?contact.getAvatarPath():"";

			PriveTecHelper.getInstance().startVoiceCall(userContext.getShortUserId(), targetUserId, targetDisplayName, targetAvatar);

			return;
		}

		// From here on, the call is made through the video chat plugin kit instead of
		// PriveTecHelper.
		TrackMap trackMap = new TrackMap();
		trackMap.put("type", "wx");
		BusinessTrackInterface.getInstance().onCustomEvent("2020MC_VoiceCall_Click", trackMap);
		long time = System.currentTimeMillis();
		// Example: userId 123 at time 1000 gives channel "123_1000". The millisecond suffix makes
		// repeated calls from the same id use different channels.
		String channelId = userId + "_" + time;
		IXVideoChatPluginKitFactory factory = VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory();
		// If no plugin factory is registered, nothing is launched and no error is shown.
		if (factory != null) {
			final Intent voiceChatActivity = factory.createVideoChatKit().getVoiceChatActivityy(context);
			// The same calling type, open type and extras are used in startVideoCall; only the
			// activity obtained from the kit differs.
			voiceChatActivity.putExtra("EXTRA_CALLING_TYPE", 256);
			voiceChatActivity.putExtra("EXTRA_CHANNEL_ID", channelId);
			voiceChatActivity.putExtra("EXTRA_OPEN_TYPE", 2);
			if (contact != null) {
				voiceChatActivity.putExtra("VideoChatNick", contact.getShowName());
				voiceChatActivity.putExtra("VideoChatAvatarUrl", contact.getAvatarPath());
			} else {
				voiceChatActivity.putExtra("VideoChatNick", AccountUtils.getShortUserID(receiverId));
				voiceChatActivity.putExtra("VideoChatAvatarUrl", "");
			}
			// The plugin activity receives the long account id and the full receiverId, not the
			// short form used for the contact lookup.
			voiceChatActivity.putExtra("EXTRA_ACCOUNT", userContext.getLongUserId());
			voiceChatActivity.putExtra("EXTRA_TARGET_ID", receiverId);
			voiceChatActivity.putExtra("user_context", userContext);

			voiceChatActivity.putExtra("EXTRA_INTRODUCTION", introduction);
			voiceChatActivity.putExtra("EXTRA_TITLE", title);
			context.startActivity(voiceChatActivity);
		}
	}

	/**
	 * Mirrors startVoiceCall step for step, with the video tracking labels,
	 * PriveTecHelper.startVideoCall and the kit's video activity.
	 */
	public static void startVideoCall(
			final UserContext userContext,
			IYWContactService yWContactService,
			String receiverId,
			long userId,
			Context context,
			YWIMKit imKit, String introduction, String title) {
		QnTrackUtil.ctrlClick("Page_onesession", "a21ah.8227808", "plugin_online_chat_video");
		IYWContact contact = yWContactService
				.getContactProfileInfo(AccountUtils.getShortUserID(receiverId),
						imKit.getIMCore().getAppKey());

		// Same branch as in startVoiceCall: while usePriveTecAB returns true, PriveTecHelper takes
		// the call and the plugin-kit path below is skipped.
		if (usePriveTecAB()) {

			String targetUserId = AccountUtils.getShortUserID(receiverId);
			String targetDisplayName = contact==null?AccountUtils.getShortUserID(receiverId):contact.getShowName();
			String targetAvatar = contact!=null?contact.getAvatarPath():"";

			PriveTecHelper.getInstance().startVideoCall(userContext.getShortUserId(), targetUserId, targetDisplayName, targetAvatar);

			return;
		}

		TrackMap trackMap = new TrackMap();
		trackMap.put("type", "wx");
		BusinessTrackInterface.getInstance().onCustomEvent("2020MC_VideoCall_Click", trackMap);
		long time = System.currentTimeMillis();
		// Channel id built as in startVoiceCall, for example "123_1000" for userId 123 at time
		// 1000.
		String channelId = userId + "_" + time;
		IXVideoChatPluginKitFactory factory = VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory();
		if (factory != null) {
			final Intent videoChatActivity = factory.createVideoChatKit().getVideoChatActivity(context);
			videoChatActivity.putExtra("EXTRA_CALLING_TYPE", 256);
			videoChatActivity.putExtra("EXTRA_CHANNEL_ID", channelId);
			videoChatActivity.putExtra("EXTRA_OPEN_TYPE", 2);
			if (contact != null) {
				videoChatActivity.putExtra("VideoChatNick", contact.getShowName());
				videoChatActivity.putExtra("VideoChatAvatarUrl", contact.getAvatarPath());
			} else {
				videoChatActivity.putExtra("VideoChatNick", AccountUtils.getShortUserID(receiverId));
				videoChatActivity.putExtra("VideoChatAvatarUrl", "");
			}
			videoChatActivity.putExtra("EXTRA_ACCOUNT", userContext.getLongUserId());
			videoChatActivity.putExtra("EXTRA_TARGET_ID", receiverId);
			videoChatActivity.putExtra("user_context", userContext);

			videoChatActivity.putExtra("EXTRA_INTRODUCTION", introduction);
			videoChatActivity.putExtra("EXTRA_TITLE", title);
			context.startActivity(videoChatActivity);
		}
	}

	/**
	 * Builds a custom message only to supply an author id and time; sendInviteMsg reads just those
	 * two from it and sends a separately built template message.
	 */
	public static void sendInviteCustomMsg(YWConversation conversation, String senderId, String receiverId, String customType, YWIMKit imKit) {
		// The payload carries the three arguments as JSON; a JSONException leaves whatever keys
		// were already added.
		JSONObject customJsonObj = new JSONObject();
		YWCustomMessageBody customMessageBody = new YWCustomMessageBody();
		try {
			customJsonObj.put("customType", customType);
			customJsonObj.put("senderId", senderId);
			customJsonObj.put("receiverId", receiverId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Transparent flag 0 and the summary below set how the custom body is shown and
		// summarised.
		customMessageBody.setTransparentFlag(0);
		customMessageBody.setContent(customJsonObj.toString());

		YWDegradeStrategy strategy = new YWDegradeStrategy();
		// A summary and degrade alternative are set only for "14006" (voice text) and "10007"
		// (video text); other types leave both unset.
		if ("14006".equals(customType)) {
			customMessageBody.setSummary(SysUtil.getApplication().getString(R.string.aliyw_videochat_invite_you_for_voice_chat));
			strategy.setAlternative(SysUtil.getApplication().getString(R.string.aliyw_videochat_invite_you_for_voice_chat));
		} else if ("10007".equals(customType)) {
			customMessageBody.setSummary(SysUtil.getApplication().getString(R.string.aliyw_videochat_inivite_you_for_video_chat));
			strategy.setAlternative(SysUtil.getApplication().getString(R.string.aliyw_videochat_inivite_you_for_video_chat));
		}

		// The degrade strategy holds one entry, keyed "default" with strategy 0.
		List<YWDegradeStrategyCommon> strategyCommonList = new ArrayList<>();
		YWDegradeStrategyCommon strategyCommon = new YWDegradeStrategyCommon();
		strategyCommon.setAppKey("default");
		strategyCommon.setStrategy(0);
		strategyCommonList.add(strategyCommon);
		strategy.setStrategy(strategyCommonList);
		customMessageBody.setDegradeStrategy(strategy);
		YWMessage customMsg = YWMessageChannel.createInternalCustomMessage(customMessageBody);
		// Push extra info with a fixed title and body text and a custom sound name; it is the same
		// for every customType.
		customMsg.addMsgExInfo("xpush", "{\"need\":1, \"info\":{\"title\":" +
				"\"邀请你进行视频聊天" + "\" , \"sound\":\"customsound.caf\" , \"d\":" +
				"\"邀请你进行视频聊天" + "\" }}");
		// customType also selects the audio or video action inside sendInviteMsg.
		sendInviteMsg(customMsg, imKit, senderId, receiverId, customType);
	}

	/**
	 * The action gets a path and query only for "12006" or "14006" (audio) and "10007" (video). Any other
	 * type leaves the bare prefix. The ids are appended without URL encoding, so an '&' or '=' in
	 * them would change the query.
	 */
	private static void sendInviteMsg(YWMessage customMsg, final YWIMKit imKit, final String senderId, final String receiverId, String customType) {
		StringBuilder builder = new StringBuilder();
		builder.append(sInviteMsgAction);
		// Example: customType "10007", sender "a", receiver "b" builds sInviteMsgAction followed
		// by "video?senderId=a&receiverId=b&isSelf=true".
		if ("12006".equals(customType) || "14006".equals(customType)) {
			builder.append("audio?");
			builder.append("senderId=").append(senderId);
			builder.append("&").append("receiverId=").append(receiverId);
			builder.append("&").append("isSelf=true");
		} else if ("10007".equals(customType)) {
			builder.append("video?");
			builder.append("senderId=").append(senderId);
			builder.append("&").append("receiverId=").append(receiverId);
			builder.append("&").append("isSelf=true");
		}

		// The action is placed into the template as plain text, so a double quote in either id
		// would change the JSON that is parsed below.
		String text = sInviteMsg.replace("ACTION_PLACE_HOLDER", builder.toString());

		TemplateMsg msg = new TemplateMsg(WXUtil.getUUID());
		TemplateMsgPacker unpacker = new TemplateMsgPacker(msg);
		// Parses the filled template into msg; the fields copied below come from this parse.
		unpacker.unpackData(text);

		// The TemplateMessage takes its author and time from customMsg and its conversation from
		// receiverId, with subtype 65 and fresh message id.
		TemplateMessage item = new TemplateMessage();
		item.setAuthorId(customMsg.getAuthorId());
		item.setConversationId(receiverId);
		item.setTime(customMsg.getTime());
		item.setSubType(65);
		item.setContent(text);
		item.setMsgId(WXUtil.getUUID());

		item.setTmpid(msg.getTmpid());
		item.setTmp(msg.getTmp());
		item.setTitle(msg.getTitle());
		item.setSummary(msg.getSummary());
		item.setIcon(msg.getIcon());
		item.setGroupid(msg.getGroupid());
		item.setGroupType(msg.getGroupType());
		item.setDegreeText(msg.getDegreeText());
		item.setDegreeType(msg.getDegreeType());
		item.setExpiretime(msg.getExpiretime());
		item.setAction(msg.getAction());
		item.setUsertrackArgs(msg.getUsertrackArgs());
		item.setData(msg.getData());
		item.setLayout(msg.getLayout());
		item.setBgRight(msg.getBgRight());
		item.setBgLeft(msg.getBgLeft());
		item.setBgCenter(msg.getBgCenter());
		item.setWd(msg.getWd());
		item.setIsLocal(false);
		// The account is looked up only to log a missing conversation here; a null account skips
		// the logging and, later, the send.
		Account account = imKit.getIMCore().getWxAccount();
		if (account != null) {
			if (account.getConversationManager() != null) {
				if (account.getConversationManager().getConversation(receiverId) == null) {
					WxLog.e(TAG, "sendInviteMsg YWConversation null");
				}
			} else {
				WxLog.e(TAG, "account null or getConversationManager null");
			}
		}
		// Second payload: a card object with sender, receiver, app version and card parameters
		// whose CardAction is the same action string built above.
		JSONObject customJsonObj = new JSONObject();
		try {
			customJsonObj.put("sender", senderId);//发送者
			customJsonObj.put("receiver", receiverId);//接受者
			customJsonObj.put("version", IMChannel.getFullVersionName(IMChannel.getAppId()));
			JSONObject messageArgs = new JSONObject();
			// The card code is matched as written, including its inner space.
			messageArgs.put("cardCode", "video_chat_ invitation");
			JSONObject cardParams = new JSONObject();
			// Title and content text are always the video invitation text, even for audio types.
			cardParams.put("title", SysUtil.getApplication().getString(R.string.aliyw_videochat_inivite_you_for_video_chat));
			cardParams.put("CardAction", builder.toString());
			cardParams.put("CardContentText", SysUtil.getApplication().getString(R.string.aliyw_videochat_inivite_you_for_video_chat));
			messageArgs.put("cardParams", cardParams);
			customJsonObj.put("data", messageArgs);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The template message is created with the app id as a string.
		Message templateMessage = YWMessageChannel.createTemplateMessage(customJsonObj.toString(), IMChannel.getAppId() +"");
		templateMessage.setAuthorId(customMsg.getAuthorId());
		templateMessage.setConversationId(receiverId);
		// With no account the server time is not set and, further down, the message is not sent.
		if (account != null) {
			templateMessage.setTime(account.getServerTime());
		}
		templateMessage.setMsgId(WXUtil.getUUID());
		if (account != null) {
			if (account.getConversationManager() != null) {
				// The conversation is found by receiverId; if it is missing, only an error is
				// logged and nothing is sent.
				YWConversation tempConversation = account.getConversationManager().getConversation(receiverId);
				if (tempConversation != null) {
					String op = tempConversation.getConversationId();
					boolean ret = false;
					// Tries the common sender first for the conversation's id; a false result
					// switches to the conversation's own message sender, with the 120L argument it
					// takes.
					ret = CommonImMessageSender.withUser(account.getUserContext().getShortUserId()).sendMessage(templateMessage, op, null);
					if (!ret) {
						tempConversation.getMessageSender().sendMessage(templateMessage, 120L, null);
					}
				} else {
					WxLog.e(TAG, "sendInviteMsg YWConversation null");
				}
			} else {
				WxLog.e(TAG, "account null or getConversationManager null");
			}
		}
	}

}
