/*
 * Abstract Android Service that supplies chat customisation classes, which subclasses override. By
 * default it gives no custom flow node and the base controller classes for the message list, group
 * creation and group config screens. Binding returns a ChatBinder, from which a client in the same
 * process gets the service instance.
 */
package com.taobao.msg.common.customize.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.taobao.msg.common.customize.facade.config.ChatGroupConfigActivityFacade;
import com.taobao.msg.common.customize.facade.config.ChatGroupEnterProcessController;
import com.taobao.msg.common.customize.facade.config.ChatMessageListGroupFacade;
import com.taobao.msg.common.customize.openinterface.ChatCustomConfigInterface;
import com.taobao.msg.common.customize.process.ProcessNode;

public abstract class ChatActionService extends Service implements ChatCustomConfigInterface {


	public class ChatBinder extends Binder {

		private ChatActionService mService;

		public ChatBinder(ChatActionService service) {
			mService = service;
		}

		public ChatActionService getService() {
			return mService;
		}

	}

	/**
	 * Created with the service, so every bind receives the same binder.
	 */
	private ChatBinder binder = new ChatBinder(this);

	public Class<? extends ProcessNode> getCustomFlowNode(String nodeName, String from){
		// Null means no custom node class for this name and origin.
		return null;
	}

	@Override
	public Class<? extends ChatMessageListGroupFacade> getChatActivityController(String originGroupId, String reachMessageTime) {
		return ChatMessageListGroupFacade.class;
	}

	@Override
	public Class<? extends ChatGroupEnterProcessController> getChatCreateGroupController(String nodeName, String from) {
		return ChatGroupEnterProcessController.class;
	}

	@Override
	public Class<? extends ChatGroupConfigActivityFacade> getChatConfigActivityController(String groupId, final String role) {
		return ChatGroupConfigActivityFacade.class;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
