/*
 * Drives a chat detail screen on top of the base chat presenter. It keeps the title showing either
 * the conversation's display name or the peer's typing or speaking state, and tells the peer about
 * local typing or recording with a 30-second expiry. It resends failed or stalled messages after a
 * login or reconnect, and routes item clicks to selection toggling, audio playback, merged-forward
 * viewing or the base handler. Listeners are added in onResume and loadInfo and removed in
 * onPause, turnBack and onDestroy. The input-status flags and the shared chattingDetaiList are
 * touched both by direct calls and by runnables posted on the base handler.
 */
package com.alibaba.mobileim.kit.chat.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.ampsdk.AmpTribePluginKitFactoryMgr;
import com.alibaba.mobileim.ampsdk.IXAmpXTribePluginKitFactory;
import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.presenter.contact.IShoppingGuide;
import com.alibaba.mobileim.kit.card.BusinessCardUtils;
import com.alibaba.mobileim.kit.chat.ChattingDetailAdapter;
import com.alibaba.mobileim.kit.chat.privetec.PriveTecMessageUtil;
import com.alibaba.mobileim.kit.chat.view.IListView;
import com.alibaba.mobileim.kit.chat.view.INormalChattingDetailView;
import com.alibaba.mobileim.kit.chat.widget.PicAndVideoSendThread;
import com.alibaba.mobileim.kit.common.IMUtility;
import com.alibaba.mobileim.lib.model.conversation.ConversationConstPrefix;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.alibaba.mobileim.ui.WxViewMergedForwardMsgActivity;
import com.alibaba.mobileim.ui.chat.widget.IChattingReply;
import com.alibaba.mobileim.ui.chathistory.adapter.ChattingHistoryDetailAdapter;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.xplugin.tribe.TribePluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribePluginKitFactory;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情页面处理类
 */
public class NormalChattingDetailPresenter extends ChattingDetailPresenter{
	private final static String TAG = "NormalChattingDetailPresenter";

	/**
	 * The same object the constructor also hands to the base class, kept here with its specific
	 * type for title, unread-count, animation and audio calls.
	 */
	private INormalChattingDetailView view;
	/**
	 * Every outgoing message from sendMessage and from the picture and video sender threads goes
	 * through this reply object.
	 */
	private IChattingReply mReply;
	/**
	 * 当前会话是否正在显示对方状态信息的会话
	 */
	private boolean isShowInputStatusMsg = false;

	/**
	 * 30 * 1000 = 30000 ms; when this delay passes, the matching flag resets, so the next
	 * keystroke or recording announces the state to the peer again.
	 */
	private static final int CLEAR_INPUT_STATUS_INTERVAL = 30 * 1000;
	/**
	 * Each flag records which input state was last sent, so repeated calls within the 30-second
	 * window do not send it again; onPrepareMsg sets at most one of them to true.
	 */
	private boolean textInputStatus;
	private boolean picInputStatus;
	private boolean audioInputStatus;
	/**
	 * Starts as true and is read or changed only through isShowGoodsBuyButton and
	 * setShowGoodsBuyButton.
	 */
	private boolean bShowGoodsBuyButton=true;

	/**
	 * Fetched lazily on the first peer-to-peer call to getShowName and reused afterwards.
	 */
	private IContactManager contactManager;

	public NormalChattingDetailPresenter(Activity context, Fragment fragment,
			 Bundle bundle, View view, final INormalChattingDetailView view2, IChattingReply reply,
										 boolean isMyComputer, float imageLimitSizeInM, BaseAdvice baseAdvice, BaseAdvice baseAdviceUI,
										 BaseAdvice webAdvice, String hasMoreMessageUrl, String userNick) {
		// view2 is passed to the base class as its detail view and also kept in this class's own
		// field.
		super(context, fragment, bundle, view, view2, baseAdvice, baseAdviceUI, webAdvice, hasMoreMessageUrl, userNick);
		this.view = view2;
		mReply = reply;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the title, because contact or tribe names may have changed while the screen
		// was paused.
		setRoomChattingTitle();
		// The cast requires mConversation to be a Conversation; these registrations are undone in
		// onPause, which keeps resume cycles from stacking duplicate callbacks.
		Account account = ((Conversation)mConversation).mWxAccount;
		if(account != null){
			account.addLoginCallback(loginCallback);
			account.addLoginStateListener(connectionListener);
		}
	}
	
	@Override
	public boolean initView(){
		boolean ret = super.initView();
		// If the base view setup fails, the animation cancel and title update are skipped and
		// false is passed on.
		if (ret == false) {
			return ret;
		}
		view.cancelAnimation();
		setRoomChattingTitle();
		return true;
	}
	
	@Override
	public List<YWMessage> loadInfo(IListView view){
		if(mConversation != null){
			// Registering mListener is what delivers the peer's input-status events to this
			// presenter.
			mConversation.getMessageLoader().addMessageListener(mListener);
		}
		int unRead = 0;
		if (mConversationManager != null) {
			mConversationManager.addConversationListener(mManagerListener);
			// The badge counts unread messages in other conversations, e.g. 12 unread overall
			// minus 5 here gives 7; this line reads mConversation without a null check.
			unRead = mConversationManager.getAllUnreadCount() - mConversation.getUnreadCount();
		}
		// this.view is the detail-view field, not the IListView parameter, which shadows it.
		this.view.setUnReadCount(unRead);
		return super.loadInfo(view);
	}
	
	public void setMsgList(List<YWMessage> chattingDetaiList) {
		// Replaces the list that onItemClick and sendFailedMessages read.
		this.chattingDetaiList = chattingDetaiList;
	}

	/**
	 * 查找具体消息的上下文
	 * @param end: 需要查找的消息
	 * @param beforeCount:需要查找的消息之前的消息数量
	 * @param afterCount：需要查找的消息之后的消息数量
	 * @return
	 */
	public List<YWMessage> loadContextForMsg(YWMessage end, int beforeCount, int afterCount, IWxCallback callback){
		// The result comes straight from the conversation's message loader; callback receives the
		// loader's asynchronous outcome.
		return mConversation.getMessageLoader().loadMsgContext(end, beforeCount, afterCount, callback);
	}
	

	/**
	 * 设置其他对象的输入状态
	 * 
	 * @param inputStatus
	 */
	private void showInputStatus(final int inputStatus, String userid) {
		// Posting to the handler keeps the view update on the handler's thread; input 0 shows the
		// typing text, 2 the speaking text, and any other value, such as 1, leaves the title
		// unchanged but still marks the status as shown.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (inputStatus == 0) {
					// 正在输入
					view.setConversationName(context
							.getResources().getString(
									R.string.aliyw_chat_sender_inputing));
				} else if (inputStatus == 2) {
					// 正在说话
					view.setConversationName(context.getResources()
							.getString(R.string.aliyw_chat_sender_speaking));
				}

				if (!isShowInputStatusMsg) {
					isShowInputStatusMsg = true;
				}
			}
		});
	}

	private void stopShowInputStatus() {
		if(handler != null){
			// Puts the normal conversation name back and clears the shown-status mark; if handler
			// is null, nothing happens.
			handler.post(new Runnable() {
				@Override
				public void run() {
					setRoomChattingTitle();
					isShowInputStatusMsg = false;
				}
			});
		}
	}

	/**
	 * 设置房间和聊天的标题
	 */
	public void setRoomChattingTitle() {
		view.setConversationName(getShowName());
	}

	/**
	 * The name is picked by conversation type and cached in conversationName; with no
	 * conversation, the empty string comes back.
	 */
	public String getShowName() {
		if (mConversation == null) {
			return "";
		}
		if (mConversation.getConversationType() == YWConversationType.Tribe
				|| mConversation.getConversationType() == YWConversationType.AMPTribe) {
			YWTribeConversationBody body = (YWTribeConversationBody) mConversation.getConversationBody();
			// Tribe and AMPTribe bodies are expected to carry a non-null tribe here, unlike the
			// HJTribe branch below.
			conversationName = body.getTribe().getTribeName();
		} else if (mConversation.getConversationType() == YWConversationType.HJTribe) {
			YWTribeConversationBody conversationBody = (YWTribeConversationBody) mConversation.getConversationBody();
			YWTribe tribe = conversationBody.getTribe();
			// When the tribe is missing, conversationName keeps whatever value it held before.
			if (tribe!=null)
				conversationName = tribe.getTribeName();
		} else {
			YWP2PConversationBody body = (YWP2PConversationBody) mConversation.getConversationBody();
			IYWContact contact = body.getContact();
			String uid = contact.getUserId();
			String appKey = contact.getAppKey();
			// The user id is the fallback name when no better show name is found.
			conversationName = uid;
			IYWContact profileContact = IMUtility.getContactProfileInfo(mUserContext, uid, appKey);

			if(contactManager==null){
				contactManager = mUserContext.getIMCore().getWXContactManager();
			}
			
			// A shopping-guide remark name wins over every other name and returns right away,
			// without updating conversationName or applying the feedback override below.
			if (contactManager.isShoppingGuide(uid)) {
				IShoppingGuide shoppingGuide = contactManager.getShoppingGuide(uid);
				if (shoppingGuide != null) {
					return shoppingGuide.getRemarkName();
				}
			}
			
			// A non-empty profile show name also returns early, skipping the feedback override;
			// otherwise the IM contact's show name is tried, and if that is empty the user id
			// stays.
			if (profileContact != null && !TextUtils.isEmpty(profileContact.getShowName())) {
				conversationName = profileContact.getShowName();
				return conversationName;
			} else {
				IYWContact wxim = mUserContext.getIMCore().getContactManager().getWXIMContact(uid);
				if (wxim != null && !TextUtils.isEmpty(wxim.getShowName())) {
					conversationName = wxim.getShowName();
				}
			}
		}

		// The stored feedback-account override only applies when this conversation's id equals the
		// saved account; an empty saved display name falls back to the name already resolved.
		String feedbackAccount = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "FeedbackAccount", "");
		if(!TextUtils.isEmpty(feedbackAccount)){
			if(feedbackAccount.equals(mConversation.getConversationId())){
				String feedbackAccountName = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "FeedbackAccountName", "");
				return TextUtils.isEmpty(feedbackAccountName) ? conversationName : feedbackAccountName;
			}
		}
		
		return conversationName;
	}



	/**
	 * 自身编辑消息状态通知
	 * 
	 * @param inputStatus
	 */
	public void onPrepareMsg(int inputStatus) {
		// Conversations with one's own computer never send input-status notifications.
		if (isMyComputerConv()) {
			return;
		}

		switch (inputStatus) {
		// Text state is sent only on the first call after a reset; e.g. calls at 0 s, 10 s and 31
		// s send at 0 s and 31 s, because the 10 s call sees the flag still set and the timer
		// posted at 0 s clears it at 30 s.
		case 0:
			// 键盘输入状态
			if (!textInputStatus) {
				textInputStatus = true;
				picInputStatus = false;
				audioInputStatus = false;
				((IConversation)mConversation).sendInputStatus(WXType.WXInpuState.inputText);
				// Removing any pending clear before posting keeps a single 30-second timer per
				// state.
				handler.removeCallbacks(clearTextInputStatus);
				handler.postDelayed(clearTextInputStatus,
						CLEAR_INPUT_STATUS_INTERVAL);
			}
			break;
		// Picture state sends nothing and changes no flag.
		case 1:
			// 图片状态
			break;
		case 2:
			// 录音状态
			if (!audioInputStatus) {
				audioInputStatus = true;
				picInputStatus = false;
				textInputStatus = false;
				((IConversation)mConversation).sendInputStatus(WXType.WXInpuState.inputAudio);
				handler.removeCallbacks(clearAudioInputStatus);
				handler.postDelayed(clearAudioInputStatus,
						CLEAR_INPUT_STATUS_INTERVAL);
			}
			break;
		default:
			break;
		}
		WxLog.v(TAG, "onPrepareMsg" + inputStatus);

	}

	public void stopPrepareMsg(int inputStatus) {
		if (isMyComputerConv()) {
			return;
		}

		// A stop notice is sent only when some state was announced, so repeated stop calls send at
		// most one inputStop.
		if (textInputStatus || picInputStatus || audioInputStatus) {
			textInputStatus = false;
			picInputStatus = false;
			audioInputStatus = false;
			((IConversation)mConversation).sendInputStatus(WXType.WXInpuState.inputStop);
		}
	}

	public void onSelectPeople() {
		// Only Tribe and AMPTribe conversations open a member picker; for other types the call
		// does nothing.
		if (mConversation.getConversationType() == YWConversationType.Tribe) {
			IXTribePluginKitFactory tribePluginKitFactory = TribePluginKitFactoryMgr
					.getInstance().getPluginFactory();
			if (tribePluginKitFactory != null) {
				Intent selectMemberIntent = tribePluginKitFactory.createTribeKit()
						.getSelectTribeMemberActivity(context);
				YWTribeConversationBody body = (YWTribeConversationBody) mConversation.getConversationBody();
				YWTribe tribe = body.getTribe();
				selectMemberIntent.putExtra("tribeId", tribe.getTribeId());
				selectMemberIntent.putExtra("member_select", true);
				selectMemberIntent.putExtra("tribeorgroup", tribe.getTribeType().type);
				selectMemberIntent.putExtra("user_context", mUserContext);
				// The picker's result comes back to the activity under request code 99.
				context.startActivityForResult(selectMemberIntent, 99);
			} else {
				// A missing tribe plugin throws only in debug builds; release builds silently skip
				// the picker.
				if (SysUtil.isDebug()) {
					throw new IllegalStateException(
							TribePluginKitFactoryMgr.getInstance()
									.getPluginNotFoundHint());
				}
			}
		} else if(mConversation.getConversationType() == YWConversationType.AMPTribe){
			IXAmpXTribePluginKitFactory xTribePluginKitFactory = AmpTribePluginKitFactoryMgr.getInstance().getAmpTribeFactory();
			if (xTribePluginKitFactory != null) {
				// The tribe id is derived from the conversation id rather than read from the
				// conversation body.
				Intent intent = xTribePluginKitFactory.createAmpTribeKit().getTbSelectTribeMemberIntent(mUserContext, ConversationConstPrefix.getTribeID(mConversation.getConversationId()));
				context.startActivityForResult(intent, 99);
			}
		}
	}

	/**
	 * Posted by onPrepareMsg and removed in onDestroy; it only resets the local flag and sends
	 * nothing to the peer.
	 */
	private Runnable clearTextInputStatus = new Runnable() {
		@Override
		public void run() {
			textInputStatus = false;
		}
	};
	private Runnable clearAudioInputStatus = new Runnable() {
		@Override
		public void run() {
			audioInputStatus = false;
		}
	};

	@Override
	public void onDestroy() {
		// Removing listeners and pending clear runnables keeps callbacks from reaching this
		// presenter after the screen is destroyed.
		super.onDestroy();
		if (mConversationManager != null) {
			mConversationManager.removeConversationListener(mManagerListener);
		}
		if (mConversation != null && mConversation.getMessageLoader() != null) {
			mConversation.getMessageLoader().removeMessageListener(mListener);
		}
		
		if (handler != null) {
			handler.removeCallbacks(clearTextInputStatus);
			handler.removeCallbacks(clearAudioInputStatus);
		}
	}

	public void onItemLongClick(final int position, View view) {
		// The dialog is given the current display name worked out by getShowName.
		super.showOnItemLongClickDialog(position, getShowName(), view);
	}

	/**
	 * A successful login triggers a resend pass over failed and stalled messages.
	 */
	private IWxCallback loginCallback = new IWxCallback() {
		@Override
		public void onSuccess(Object... result) {
			sendFailedMessages();
		}
		
		@Override
		public void onProgress(int progress) {
			
		}
		
		@Override
		public void onError(int code, String info) {
			
		}
	};
	private IYWConnectionListener connectionListener = new IYWConnectionListener() {
		
		@Override
		public void onReConnecting() {
			
		}
		
		@Override
		public void onReConnected() {
			// After a reconnect, the same resend pass runs.
			sendFailedMessages(); 
		}
		
		@Override
		public void onDisconnect(int code, String info) {
			
		}
	};
	
	/**
	 * Walks the loaded list and resends a message if it failed, or if it is still sending more
	 * than 120 s after its time; e.g. a server time of 1000200000 ms becomes 1000200 s, and a
	 * message time of 1000000 gives 200 > 120, so it is resent.
	 */
	private void sendFailedMessages(){
		if(chattingDetaiList != null && chattingDetaiList.size() > 0){
			Account account = ((Conversation)mConversation).mWxAccount; 
			for(YWMessage msg : chattingDetaiList){
				if(msg.getHasSend() == YWMessageType.SendState.failed || (msg.getHasSend() == YWMessageType.SendState.sending && account.getServerTime()/1000 - msg.getTime() > 120)){
					// Local file messages and messages marked local are skipped and never resent
					// here.
					if(!BusinessCardUtils.isLocalFileMessage(msg)){
						if(!msg.getIsLocal()){
							sendMsg(msg);
						}
					}
				}
			}
		}
	}
	/**
	 * Unlike onPause, this removes only the conversation-manager listener and leaves the login
	 * callbacks in place.
	 */
	public void turnBack() {
		if (mConversationManager != null) {
			mConversationManager.removeConversationListener(mManagerListener);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mConversationManager != null) {
			mConversationManager.removeConversationListener(mManagerListener);
		}
		// This undoes the onResume registrations, so login and reconnect events no longer trigger
		// resends while paused.
		Account account = ((Conversation)mConversation).mWxAccount;
		if(account != null){
			account.removeLoginCallback(loginCallback);
			account.removeLoginStateListener(connectionListener);
		}
	}

	@Override
	public void onItemClick(final int position, View view2) {
		// Positions outside the list are logged and ignored.
		if (position < 0 || position >= chattingDetaiList.size()) {
			WxLog.e("@audioplay", "return because position wrong ");
			return;
		}

		final YWMessage msg = chattingDetaiList.get(position);
		if (msg == null) {
			WxLog.e("@audioplay", "return because msg wrong ");
			return;
		}
		// 选择模式下，点击整个item切换该条目的选中状态
		if (adapter instanceof ChattingDetailAdapter
				&& ((ChattingDetailAdapter) adapter).isSelectMode()) {
			if (((ChattingDetailAdapter) adapter).getSelectedList().contains(
					msg)) {
				((ChattingDetailAdapter) adapter).getSelectedList().remove(msg);
			} else {
				// The size < 30 check caps the selection at 30; a 31st pick only shows a toast.
				if (((ChattingDetailAdapter) adapter).getSelectedList().size() < 30) {
					((ChattingDetailAdapter) adapter).getSelectedList().add(msg);
				} else {
					IMNotificationUtils.getInstance().showToast(
							R.string.aliwx_max_select_msg_count, mFragment.getActivity());
				}
			} 
			adapter.notifyDataSetChanged();
			if(msg.getSubType() == 2){
				WxLog.e("@audioplay","return because it isSelectMode ");
			}
			return;
		}
		// The history adapter follows the same select-mode rules and the same 30-item cap.
		if (adapter instanceof ChattingHistoryDetailAdapter
				&& ((ChattingHistoryDetailAdapter) adapter).isSelectMode()) {
			if (((ChattingHistoryDetailAdapter) adapter).getSelectedList()
					.contains(msg)) {
				((ChattingHistoryDetailAdapter) adapter).getSelectedList()
						.remove(msg);
			} else {
				if (((ChattingHistoryDetailAdapter) adapter).getSelectedList()
						.size() < 30) {
					((ChattingHistoryDetailAdapter) adapter).getSelectedList()
							.add(msg);
				} else {
					IMNotificationUtils.getInstance().showToast(
							R.string.aliwx_max_select_msg_count, mFragment.getActivity());
				}
			} 
			adapter.notifyDataSetChanged();
			if(msg.getSubType() == 2){
				WxLog.e("@audioplay","return because it isSelectMode ");
			}
			return;
		}
		// In history, clicks on text-subtype messages that PriveTecMessageUtil matches are
		// ignored.
		if (adapter instanceof ChattingHistoryDetailAdapter
				&& msg.getSubType() == 0
				&& PriveTecMessageUtil.isPriveTecMessage(msg)) {
			return ;
		}
		// Subtype 2 is handed to audio playback together with the clicked view's parent and its
		// position.
		if(msg.getSubType() == 2){
			WxLog.e("@audioplay","playAudio called");   
			view.playAudio(msg,(View) view2.getParent(), position);
		}else{
			if(msg.getMessageBody().isMergedForwardMsg()){
				UTWrapper.controlClick(mPageName, "ClickMergeTransferMsg");
				// The kit builds an intent from the message summary, then its target is switched
				// to the merged-forward viewer, which receives a new inner message with subtype 0
				// and this message's content.
				Intent intent = ((YWIMKit)mUserContext.getIMKit()).getChattingActivityIntent(msg.getMessageBody().getSummary());
				intent.setClass(context, WxViewMergedForwardMsgActivity.class);
				Message innerMsg = new Message();
				innerMsg.setSubType(0);
				innerMsg.setContent(msg.getContent());
				intent.putExtra("merged_forward_msg", innerMsg);
				
				context.startActivity(intent);
				return;
			}
			// Every other message falls through to the base click handling.
			super.onItemClick(position, view2);
		}
	}
	
	public YWConversation getConversation(){
		return mConversation;
	}
	
	public boolean isShowGoodsBuyButton() {
		return bShowGoodsBuyButton;
	}
	public void setShowGoodsBuyButton(boolean showGoodsBuyButton) {
		this.bShowGoodsBuyButton = showGoodsBuyButton;
	}

	private IYWConversationListener mManagerListener = new IYWConversationListener() {
		@Override
		public void onItemUpdated() {
			int unRead = 0;
			if (mConversationManager != null) {
				unRead = mConversationManager.getAllUnreadCount() - mConversation.getUnreadCount();
			}
			view.setUnReadCount(unRead);
		};
	};
	
	/**
	 * Of all its callbacks, only onInputStatus acts; the others are empty.
	 */
	private IYWMessageListener mListener = new IYWMessageListener() {

		@Override
		public void onItemUpdated() {

		}

		@Override
		public void onItemUpdated(int action, long msgId, String msgContentUrl) {
		}

		@Override
		public void onItemComing() {
			// 收到新消息的监听
		}

		/**
		 * 监听对方给自己发的消息状态，比如正在说话或正在打字输入
		 */
		@Override
		public void onInputStatus(byte status) {
			// Events are dropped once the activity is finishing, so no title updates are posted to
			// a closing screen.
			if (context.isFinishing()) {
				return;
			} else {
				WxLog.d(TAG, "onInputStatus" + status);
				// Peer codes map as 0 to restoring the title, 1 to the typing text, 2 to the
				// speaking text, and 4 to showInputStatus(1), which leaves the title text
				// unchanged.
				switch (status) {
				case 0:
					// 空闲状态，什么也没输入
					stopShowInputStatus();
					break;
				case 1:
					// 键盘输入状态
					showInputStatus(0, conversationId);
					break;
				case 2:
					// 录音状态
					showInputStatus(2, conversationId);
					break;
				case 4:
					showInputStatus(1, conversationId);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 发送选择照片或者视频。
	 * @param filePaths 文件路径数组
	 * @param shouldCompress 是否压缩图片
	 * @param showMessageType 图片显示方式				
	 */
	public void sendMultiImageMsg(ArrayList<String> filePaths,boolean shouldCompress,YWEnum.MessageShowType showMessageType){
		// Delegates with an empty local-message source type.
		sendMultiImageMsg(filePaths,shouldCompress,showMessageType, "");
	}

	/**
	 * 发送选择照片或者视频。
	 * @param filePaths 文件路径数组
	 * @param shouldCompress 是否压缩图片
	 * @param showMessageType 图片显示方式				
	 */
	public void sendMultiImageMsg(ArrayList<String> filePaths, boolean shouldCompress, YWEnum.MessageShowType showMessageType, String localMessageFromType) {
		// A null or empty list sends nothing; otherwise a pool thread processes the files off the
		// calling thread and passes each built message to mReply.
		if(filePaths != null && !filePaths.isEmpty()){
			PicAndVideoSendThread thread = new PicAndVideoSendThread(filePaths, context,new PicAndVideoSendThread.MessageSender() {
				
				@Override
				public void sendPicMessage(YWMessage msg) {
					mReply.sendMessage(msg);
				}
			}, this);
			// The builder chain sets the source type, compression, own-computer flag and both
			// advice objects before the thread is queued.
			thread.setLocalMessageFromType(localMessageFromType).setNeedCompress(shouldCompress).setIsMyComputerConv(mIsMyComputerConv).setAdvice(baseAdvice).setAdviceUI(baseAdviceUI);
			WXThreadPoolMgr.getInstance().execute(thread);
		}
	}
	
	/**
	 * 发送选择照片或者视频。
	 * @param filePaths 文件路径数组
	 * @param shouldCompress 是否压缩图片
	 */
	public void sendMultiImageAndVideoMsg(ArrayList<String> filePaths,boolean shouldCompress){
		// Same flow as sendMultiImageMsg, except no local-message source type is set on the
		// thread.
		if(filePaths != null && !filePaths.isEmpty()){
			PicAndVideoSendThread thread = new PicAndVideoSendThread(filePaths, context,new PicAndVideoSendThread.MessageSender() {
				
				@Override
				public void sendPicMessage(YWMessage msg) {
					mReply.sendMessage(msg);
				}
			}, this);
			thread.setNeedCompress(shouldCompress).setIsMyComputerConv(mIsMyComputerConv).setAdvice(baseAdvice).setAdviceUI(baseAdviceUI);
			WXThreadPoolMgr.getInstance().execute(thread);
		}
	}
	
	/**
	 * 发送消息
	 * @param msg YWMessage 需要发送的消息
	 */
	public void sendMessage(YWMessage msg) {
		mReply.sendMessage(msg);
	}

	public boolean needNewFuncNotify() {
		// The tribe short-video preference defaults to false when it was never stored.
		boolean newFuncNotifyOnOff = IMPrefsTools.getBooleanPrefs(context,
				"EnableTribeSendShortVideo", false);
		// True only for app id 1 or 2 with a conversation present, and only when that conversation
		// is P2P or SHOP, or a Tribe with the preference switched on.
		return ((IMChannel.getAppId() == 2 || IMChannel.getAppId() == 1) && getConversation() != null
				&& (getConversation().getConversationType().getValue() == YWConversationType.P2P
						.getValue()
						|| getConversation().getConversationType().getValue() == YWConversationType.SHOP
								.getValue() || (getConversation()
						.getConversationType().getValue() == YWConversationType.Tribe
						.getValue() && newFuncNotifyOnOff)));
	}
}
