/*
 * Sets up and tears down the "imba" channel for one identifier. initService first runs the base
 * class setup, then registers the channel's topic manager, data facade and login-state provider in
 * GlobalContainer, injects its open points and starts the profile manager. startReceiveMessage
 * starts message sync, and unInit stops the message manager, the profile manager and sync.
 */
package com.taobao.message.launcher.init;

import com.taobao.message.account.IChannelLoginStateProvider;
import com.taobao.message.datasdk.facade.AMPDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.init.dependency.topic.NewMessageTopicManager;
import com.taobao.message.launcher.init.dependency.topic.NewMessageTopicManagerImpl;
import com.taobao.message.launcher.init.sync.NewMessageSyncInit;
import com.taobao.message.launcher.login.AppLoginStateProviderImpl;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.profile.ProfileMgr;

/**
 *
 * Description : imba ChannelInitializer实现, 负责一个channel的初始化与反初始化
 */

public class ImbaNewChannelInitialize extends BaseNewChannelInitialize {

	public ImbaNewChannelInitialize(String identifier, String channelType) {
		super(identifier, channelType);
	}

	@Override
	public void initService() {
		super.initService();
		// The topic manager is registered under the literal "imba" rather than channelType, so
		// lookups have to use that key.
		GlobalContainer.getInstance().register(NewMessageTopicManager.class, identifier, "imba",
				new NewMessageTopicManagerImpl(identifier));
		GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, channelType, new AMPDataSDKServiceFacade(identifier, channelType));
		(new ImbaNewOpenPointImpl(identifier, channelType)).inject();
		ProfileMgr.getInstance(identifier, channelType).initProfileMgr(null);
		// The login-state provider is built with "im_cc", not with this channel's type, so it
		// reports the state of that channel.
		GlobalContainer.getInstance().register(IChannelLoginStateProvider.class, identifier, channelType, new AppLoginStateProviderImpl(identifier, "im_cc"));
	}

	@Override
	public void startReceiveMessage() {
		NewMessageSyncInit.init(identifier, Env.getApplication());
	}

	@Override
	public void unInit() {
		// unInit addresses the managers by the literal "imba", so it matches what initService set
		// up only when channelType is "imba", as SdkInitManager registers it.
		MessageMgr.getInstance(identifier, "imba").unInitMessageMgr();
		ProfileMgr.getInstance(identifier, "imba").unInitProfileMgr();
		NewMessageSyncInit.unInit(identifier);
	}

}
