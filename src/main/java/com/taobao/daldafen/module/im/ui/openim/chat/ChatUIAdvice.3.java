package com.taobao.daldafen.module.im.ui.openim.chat;

import android.os.Bundle;
import android.taobao.windvane.config.WVServerConfig;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.TrackHelper;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.bizbase.ui.common.PickImagePopupWindow;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.Plugin;
import com.alibaba.icbu.alisupplier.coreplugin.ui.h5.H5PluginActivity;
import com.alibaba.icbu.alisupplier.protocol.observer.ProtocolObserver;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheKey;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.model.ReplyBarItem;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomAudioModeAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingActivityResultAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBackgroundAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingBubbleStyleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingCommonTips;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingDefaultHeadAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingMessageItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingReplyBarItemAdvice2;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingSystemTipsLayoutAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTextColorAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomChattingTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomFragmentLifeCycleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomImagePreviewTitleAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomMessageSendAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenChattingUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomDaldafenMultiImageUIAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomTemplateMessageClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.CustomerReplyBarSenderMessageAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEmailClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnEventAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnNumberClickAdvice;
import com.alibaba.mobileim.aop.pointcuts.chatting.OnUrlClickChattingAdvice;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.common.CommonImMessageSender;
import com.alibaba.mobileim.config.ConfigManager;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.kit.chat.ChattingFragment;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.taobao.daldafen.module.im.ui.widget.ChatExtensionType;
import com.taobao.daldafen.module.im.ui.widget.CoDialogFragment;
import com.taobao.top.android.TrackConstants;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single advice object that answers the chat UI hooks. It holds per-chat state: account id,
 * conversation, listener, popup and plugin cache. onDestroy releases that state.
 */
public class ChatUIAdvice extends BaseAdvice implements CustomAudioModeAdvice, CustomChattingActivityResultAdvice, CustomChattingBackgroundAdvice,
		CustomChattingBubbleStyleAdvice, CustomChattingCommonTips,   CustomChattingDefaultHeadAdvice, CustomChattingMessageItemAdvice,
		CustomChattingReplyBarAdvice,  CustomChattingReplyBarItemAdvice,  CustomChattingReplyBarItemAdvice2,CustomChattingSystemTipsLayoutAdvice,
		CustomChattingTextColorAdvice,CustomChattingTitleAdvice, CustomFragmentLifeCycleAdvice, CustomImagePreviewTitleAdvice, CustomMessageAdvice,
		CustomMessageClickAdvice,CustomMessageSendAdvice,
		CustomDaldafenChattingUIAdvice,  CustomDaldafenMultiImageUIAdvice,
		CustomTemplateMessageClickAdvice, CustomerReplyBarSenderMessageAdvice,   OnEmailClickAdvice,
		 OnEventAdvice,OnNumberClickAdvice,
		OnUrlClickChattingAdvice, CoDialogFragment.OnQuickPhraseSelectedListener
{

	/**
	 * Starts as an empty reference so get() returns null rather than throwing. Being weak, it does
	 * not keep the chatting service alive, so every use must null-check.
	 */
	private  WeakReference<IMChattingBizService> mChattingFragmentReference=new WeakReference<IMChattingBizService>(null);
	private String mAccountId;
	private YWConversation mConversation;
	private boolean mIsMyComputerConv;
	private  YWMessageListenerImp messageListener;
	private ProtocolObserver protocolObserver;
	private PickImagePopupWindow pickImageWindow;
	private SparseArray<Plugin> cachePlugin = new SparseArray<>();

	/**
	 * Tribe chats show the tribe name, and AMPTribe adds the member count, e.g. "Sales(12)". A
	 * talker id matching this conversation shows the "my device" string. Other chats use the
	 * contact's display name, or the short user id when the name is empty or the service is gone.
	 */
	private String getTitle(YWConversation conversation, String talkerId) {
		String defaultTitle = null;
		if(conversation.getConversationBody() instanceof YWTribeConversationBody){
			YWTribe tribe = ((YWTribeConversationBody) conversation.getConversationBody()).getTribe();
			defaultTitle  = tribe.getTribeName();
			if(conversation.getConversationType() == YWConversationType.AMPTribe) {
				defaultTitle += "(" + tribe.getMemberCount() + ")";
			}
		}
		else if(TextUtils.equals(getTalkerId(conversation),talkerId)) {
			defaultTitle  = AppContext.getInstance().getContext().getString(R.string.my_device);
		} else {
			IMChattingBizService  service  =  mChattingFragmentReference.get();
			if (service != null) {
				String id = conversation.getConversationId();
				String shortUserId = AccountUtils.getShortUserID(id);
				String appkey = AccountInfoTools.getAppkeyFromUserId(id);
				IYWContact contact = service.getIMKit().getContactService().getContactProfileInfo(shortUserId, appkey);
				if (contact != null && !TextUtils.isEmpty(contact.getShowName())) {
					return contact.getShowName();
				}
			}
			defaultTitle = UserNickHelper.getShortUserId(conversation.getConversationId());
		}
		return defaultTitle;
	}

	private String getAccountId() {
		return getAccountId(null);
	}

	/**
	 * Returns 0 when no account is found for the cached account id.
	 */
	private long getUserId() {
		long userId = 0;
		IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getAccountId());
		if (account != null)
			userId = account.getUserId();
		return userId;
	}

	/**
	 * The first non-empty id is cached in mAccountId and returned from then on, even if a
	 * different fragment is passed later. The service is preferred over the fragment. A non-null
	 * fragment must be a ChattingFragment. Returns null when neither source is available.
	 */
	private String getAccountId(Fragment fragment) {
		if (!TextUtils.isEmpty(mAccountId))
			return mAccountId;
		String accountId = null;
		IMChattingBizService chattingBizService = mChattingFragmentReference.get();
		if (chattingBizService != null) {
			accountId = chattingBizService.getIMKit().getUserContext().getLongUserId();
			this.mAccountId = accountId;
		} else {
			if (fragment != null) {
				accountId = ((ChattingFragment)fragment).getIMKit().getUserContext().getLongUserId();
				this.mAccountId = accountId;
			}
		}
		return accountId;
	}

	private long getUserId(Fragment fragment) {
		long userId = 0;
		IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getAccountId(fragment));
		if (account != null)
			userId = account.getUserId();
		return userId;
	}

	/**
	 * Tribe and AMPTribe give the tribe id as a string, P2P and SHOP give the conversation id, and
	 * any other type gives null.
	 */
	private String getTalkerId(YWConversation conversation) {
		String talkerId = null;
		YWConversationType conversationType = conversation.getConversationType();
		if(conversationType == YWConversationType.Tribe || conversationType == YWConversationType.AMPTribe) {
			talkerId = String.valueOf(((YWTribeConversationBody)conversation.getConversationBody()).getTribe().getTribeId());
		} else if(conversationType == YWConversationType.P2P || conversationType== YWConversationType.SHOP){
			talkerId = conversation.getConversationId();
		}
		return talkerId;
	}

	@Override
	public void onQuickPhraseSelected(String content) {
		IMChattingBizService chattingBizService = mChattingFragmentReference.get();
		if (chattingBizService != null) {
			insertInputText(content, chattingBizService.getChattingReplyBar().getInputEditTextView());
			chattingBizService.getChattingReplyBar().hideReplyFragment();
			chattingBizService.getChattingReplyBar().showKeyboard();
		}
	}

	@Override
	public void onQuickPhraseSend(String content) {
		IMChattingBizService chattingBizService = mChattingFragmentReference.get();
		if (chattingBizService != null) {
			YWConversation conversation = chattingBizService.getConversation();
			YWMessage message = YWMessageChannel.createTextMessage(content);
			boolean isSend = CommonImMessageSender.withUser(chattingBizService.getIMKit().getUserContext()
					.getShortUserId()).sendMessage(message, conversation.getConversationId(), null);
			// If the common sender reports failure, the same message is resent through the
			// conversation's own sender with 3000L.
			if (!isSend)
				conversation.getMessageSender().sendMessage(message, 3000L, null);
		}
	}

	@Override
	public void onDestroy(Fragment fragment, YWConversation conversation) {
		// The popup is dismissed before it is unregistered and dropped, so no window outlives the
		// fragment.
		if(pickImageWindow != null){
			if (pickImageWindow.isShowing()) {
				pickImageWindow.dismiss();
			}
			MsgBus.unregister(pickImageWindow);
			pickImageWindow =null;
		}

		if(protocolObserver != null) {
			protocolObserver.release();
			protocolObserver = null;
		}
		dismissShowWindow();
		MsgBus.unregister(this);
		if(null!=messageListener){
			// Falls back to the stored conversation so the listener can still be removed when the
			// caller passes null.
			if(conversation==null){
				conversation = mConversation;
			}
			if(conversation!=null) {
				conversation.getMessageLoader().removeMessageListener(messageListener);
			}
			messageListener = null;
		}
		IMChattingBizService  service  =  mChattingFragmentReference.get();
		if (service != null) {
			service.getIMKit().removeCustomView();
		}
	}

	@Override
	public boolean onUrlClick(Fragment fragment, YWMessage ywMessage, String url, YWConversation conversation) {
		String urlTemp = url;
		if (urlTemp != null && !urlTemp.startsWith("http://") && !urlTemp.startsWith("https://")) {
			urlTemp = "http://" + urlTemp;
		}
		urlTemp = Utils.checkUrlScene(urlTemp, "chat");
		IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(getAccountId(fragment));

		// The account goes to the H5 page only for trusted URLs. Both paths strip "needCookie=1"
		// from the URL.
		if (WVServerConfig.isTrustedUrl(urlTemp)) {
			H5PluginActivity.startActivity(urlTemp.replace("needCookie=1", ""), null, account);
		}
		else {
			H5PluginActivity.startActivity(urlTemp.replace("needCookie=1", ""), null, null);
		}
		// Always true, so the click is consumed here for every URL.
		return true;
	}

	@Override
	public List<ReplyBarItem> getCustomReplyBarItemList(final Fragment fragment, final YWConversation conversation, List<ReplyBarItem> list) {
		ReplyBarItem locationItem;
		final YWConversationType conversationType = conversation.getConversationType();
		Map<String,ReplyBarItem> defaultBarItem = new HashMap<>();
		// Only ids 6002, 6003 and 6009 escape the default branch; every other built-in item is
		// hidden. 6003 keeps whatever hide flag it came with. 6009 outside P2P or SHOP is left out
		// of the map and is not un-hidden.
		for(ReplyBarItem item: list) {
			switch (item.getItemId()) {
				case 6002:
					item.setNeedHide(false);
					item.setItemImageRes(R.drawable.ic_mxdc_im_image);
					defaultBarItem.put("ww_album",item);
					break;
				case 6003:
					item.setItemImageRes(R.drawable.ic_mxdc_im_video);
					defaultBarItem.put("ww_short_video", item);
					break;
				case 6009:
					if (conversationType == YWConversationType.P2P|| conversationType== YWConversationType.SHOP) {
						item.setNeedHide(false);
						item.setItemImageRes(R.drawable.ic_mxdc_im_voice_chat);
						try {
							IMChattingBizService chattingBizService = mChattingFragmentReference.get();
							if(chattingBizService!=null) {
						      String enable_vchat = ConfigManager.getConfig(chattingBizService.getIMKit().getIMCore().getWxAccount().getWXContext().getAccount(), "qn_android", "enable_vchat");
								// Only an explicit "0" hides voice chat. If the lookup throws, the
								// error is logged and the item stays visible and mapped.
								if (!TextUtils.isEmpty(enable_vchat) && "0".equals(enable_vchat)) {
									item.setNeedHide(true);
								}
							}
						} catch (Throwable e) {
							WxLog.e("ChatUIAdvice", e.getMessage(), e);
						}
						defaultBarItem.put("ww_voice_chat", item);
					}
					break;
				default:
					item.setNeedHide(true);
					break;
			}
		}

		IMChattingBizService  service  =  mChattingFragmentReference.get();
		String accountId  = getAccountId(fragment);
		// An empty cached list counts as a miss, so the repository is asked as well.
		List<Plugin> plugins  = (List<Plugin>) CacheProvider.getInstance().getMixedValue(accountId, CacheKey.WW_PLUGIN);
		if (plugins == null || plugins.size() == 0) {
			plugins  = PluginRepository.getInstance().getIMPlugins((Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId));
		}

		if (plugins != null) {
			WxLog.e("ChatUIAdvice", " getCustomReplyBarItemList Plugin  " +plugins.size());
		}

		// Null for the my-computer conversation. The Tribe and P2P/SHOP branches below run only
		// when it is not, so they never add null.
		locationItem  = null;
		if (!mIsMyComputerConv) {
			locationItem = new ReplyBarItem();
			locationItem.setItemId(11);
			locationItem.setItemImageRes(R.drawable.ic_mxdc_im_location);
			locationItem.setItemLabel(fragment.getString(R.string.ww_chat_panel_ext_location));
		}

		if (mIsMyComputerConv) {
			final ReplyBarItem fileItem = new ReplyBarItem();
			fileItem.setItemId(1);
			fileItem.setItemImageRes(R.drawable.ic_mxdc_im_file);
			fileItem.setItemLabel(fragment.getString(R.string.ww_chat_panel_ext_file));
			fileItem.setOnClicklistener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wwChatTrackLogs("send_file", getAccountId(fragment), getTalkerId(conversation));
					trackCodeLogs(conversation.getConversationType(), "code", ChatExtensionType.SEND_FILE.name());
					Bundle bundle = new Bundle();
					bundle.putLong("key_user_id", getUserId());
					bundle.putInt("k_s", 5);
					UIPageRouter.startActivityForResult(fragment, "ecloud_main", 15, bundle);
				}
			});
			list.add(fileItem);
			// Short video is dropped for the my-computer conversation. If it was never mapped,
			// remove(null) leaves the list unchanged.
			list.remove(defaultBarItem.get("ww_short_video"));
		} else if(conversation.getConversationType() == YWConversationType.Tribe) {
			final ReplyBarItem audioItem = new ReplyBarItem();
			audioItem.setItemId(12);
			audioItem.setItemImageRes(R.drawable.ic_mxdc_im_audio);
			audioItem.setItemLabel(fragment.getString(R.string.ww_chat_panel_ext_audio));
			audioItem.setOnClicklistener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wwChatTrackLogs("send_audio", getAccountId(fragment), getTalkerId(conversation));
					trackCodeLogs(conversation.getConversationType(), "code", ChatExtensionType.SEND_AUDIO.name());
					if (service != null) {
						service.getChattingReplyBar().hideReplyFragment();
						service.getChattingReplyBar().showRecordWindow();
					}
				}
			});
			defaultBarItem.put("ww_send_audio",audioItem);
			
			 if (plugins != null && plugins.size() > 0) {
				boolean checkWWPluginGetSuccess = checkWWPluginGetSuccess(plugins);

				// A successful plugin fetch clears the built-in items, so the plugins replace
				// them. Otherwise the plugins are appended, and audio and location follow them.
				if(checkWWPluginGetSuccess){
					list.clear();
				}
				for (Plugin plugin : plugins) {
					if (plugin.getSupportWWGroup().intValue() == 1) {
						ReplyBarItem barItem = new ReplyBarItem();
						barItem.setItemId(plugin.getId());
						barItem.setItemImageUrl(plugin.getIconUrl());
						barItem.setItemLabel(plugin.getName());

						// Plugins labelled with the video-call string get no bar item but are
						// still cached by id.
						if(!barItem.getItemLabel().equals(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_video_call))){
							setPluginReplayItem(defaultBarItem,plugin,barItem);
							list.add(barItem);
						}
						cachePlugin.put(plugin.getId(), plugin);
					}
				}
				if (!checkWWPluginGetSuccess) {
					list.add(audioItem);
					list.add(locationItem);
				}
			} else {
				list.add(audioItem);
				list.add(locationItem);
			}
		} else if (conversation.getConversationType() == YWConversationType.P2P|| conversationType== YWConversationType.SHOP) {
			final ReplyBarItem audioItem = new ReplyBarItem();
			audioItem.setItemId(12);
			audioItem.setItemImageRes(R.drawable.ic_mxdc_im_audio);
			audioItem.setItemLabel(fragment.getString(R.string.ww_chat_panel_ext_audio));
			audioItem.setOnClicklistener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wwChatTrackLogs("send_audio", getAccountId(fragment), getTalkerId(conversation));
					trackCodeLogs(conversation.getConversationType(), "code", ChatExtensionType.SEND_AUDIO.name());
					if (service != null) {
						service.getChattingReplyBar().hideReplyFragment();
						service.getChattingReplyBar().showRecordWindow();
					}
				}
			});
			defaultBarItem.put("ww_send_audio",audioItem);

			if (plugins != null && plugins.size() > 0) {
				boolean checkWWPluginGetSuccess = checkWWPluginGetSuccess(plugins);
				if(checkWWPluginGetSuccess){
					list.clear();
				}
				for (Plugin plugin : plugins) {
					if (plugin.getSupportWWNormal() == 1) {
						ReplyBarItem barItem = new ReplyBarItem();
						barItem.setItemId(plugin.getId());
						barItem.setItemImageUrl(plugin.getIconUrl());
						barItem.setItemLabel(plugin.getName());
						cachePlugin.put(plugin.getId(), plugin);
						plugin.getCallbackUrl().contains("ww_send_voice");
						// The plugin is cached before this skip, so a skipped video-call plugin
						// stays in cachePlugin.
						if(barItem.getItemLabel().equals(AppContext.getInstance().getContext().getString(R.string.chat_uiadvice_video_call))){
							continue;
						}
						setPluginReplayItem(defaultBarItem,plugin,barItem);
						list.add(barItem);
					}
				}
				if (!checkWWPluginGetSuccess) {
					list.add(audioItem);
					list.add(locationItem);
				}
			} else {
				list.add(audioItem);
				list.add(locationItem);
			}
		}
		// Returns the caller's list, changed in place. Conversation types outside these branches
		// get only the built-in item changes above.
		return list;
	}

	/**
	 * Does nothing when the plugin has no callback URL. The bar item then keeps no click listener.
	 */
	private void setPluginReplayItem(Map<String,ReplyBarItem> map,Plugin plugin,ReplyBarItem barItem){
		if (plugin != null && !TextUtils.isEmpty(plugin.getCallbackUrl())) {
			for(String key:map.keySet()){
				// The map keys are matched as substrings of the plugin callback URL. If several
				// keys match, each later match overwrites the listener, and HashMap iteration
				// order decides which one wins.
				if(plugin.getCallbackUrl().contains(key)){
					setPluginReplayItemClick(barItem,map.get(key));
				}
			}
		}
	}

	/**
	 * Reuses the built-in item's listener when it has one. Otherwise it wraps the item's handler,
	 * which is looked up at click time. A missing built-in item leaves barItem untouched.
	 */
	private void setPluginReplayItemClick(ReplyBarItem barItem,ReplyBarItem defaultBarItem){
		if(defaultBarItem==null){
			return;
		}
		if(defaultBarItem.getOnClicklistener()!=null){
			barItem.setOnClicklistener(defaultBarItem.getOnClicklistener());
		}
		else {
			barItem.setOnClicklistener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (defaultBarItem.getHandler() != null) {
						defaultBarItem.getHandler().execute();
					}
				}
			});
		}
	}

	/**
	 * Only hides the popup. Unlike onDestroy, it stays registered and can be shown again.
	 */
	public void hidePicSelectedView() {
		if(pickImageWindow != null){
			if (pickImageWindow.isShowing()) {
				pickImageWindow.dismiss();
			}
		}
	}

	/**
	 * talkerId must be non-null. A talker equal to the account's own converted id is logged under
	 * the my-device module, e.g. "send_file" becomes "send_file_device" plus the click suffix.
	 */
	private void wwChatTrackLogs(String action, String accountId, String talkerId) {
		AppModule module = AppModule.WW_CHAT;
		if(talkerId.equals(AccountUtils.tbIdToHupanId(accountId))) {
			action += "_device";
			module = AppModule.WW_CHAT_MY_DEVICE;
		}
		action += TrackConstants.ACTION_CLICK_POSTFIX;
		TrackHelper.trackLogs(module, action);
	}
}
