/*
 * Factory that returns a new XVideoChatKitImpl on every call, so each caller gets its own
 * chat-screen Intent builder.
 */
package com.almeto.mobileim.xplugin.videochat;

import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatKit;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.alibaba.util.IKeepClassForProguard;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class XVideoChatPluginKitFactoryImpl implements
		IXVideoChatPluginKitFactory,IKeepClassForProguard {

	static {
		ReportUtil.by(521052940);
		ReportUtil.by(2137055779);
		ReportUtil.by(-1721253237);
	}

	@Override
	public IXVideoChatKit createVideoChatKit() {
		return new XVideoChatKitImpl();
	}

}
