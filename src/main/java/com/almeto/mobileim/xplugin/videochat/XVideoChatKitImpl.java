/*
 * Builds explicit Intents that target the video chat and voice chat activities for the given
 * Context. The Intents are only created, so the caller still has to start them and add any extras.
 */
package com.almeto.mobileim.xplugin.videochat;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.vchat.ui.VideoChatActivity;
import com.alibaba.mobileim.vchat.ui.VoiceChatActivity;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatKit;
import com.alibaba.util.IKeepClassForProguard;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class XVideoChatKitImpl implements IXVideoChatKit, IKeepClassForProguard {

	static {
		ReportUtil.by(-1833044335);
		ReportUtil.by(524943386);
		ReportUtil.by(-1721253237);
	}
	
	@Override
	public Intent getVideoChatActivity(Context context) {
		return new Intent(context,VideoChatActivity.class);
	}
	
	@Override
	public Intent getVoiceChatActivityy(Context context) {
		return new Intent(context,VoiceChatActivity.class);
	}

}
