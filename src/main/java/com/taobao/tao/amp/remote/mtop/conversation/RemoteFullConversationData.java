/*
 * Bundles three views of one conversation: a user account record, group info and the
 * RemoteConversationData settings. Each is a plain reference with a getter and setter, none is
 * created here, so any of them stays null until set.
 */
package com.taobao.tao.amp.remote.mtop.conversation;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponseData;
import com.taobao.wireless.amp.im.api.model.GroupInfo;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RemoteFullConversationData implements IMTOPDataObject {

	static {
		ReportUtil.by(914488741);
		ReportUtil.by(-350052935);
	}

	public MtopCybertronFollowAccountByNickResponseData getUser() {
		return user;
	}

	public void setUser(MtopCybertronFollowAccountByNickResponseData user) {
		this.user = user;
	}

	public GroupInfo getGroup() {
		return group;
	}

	public void setGroup(GroupInfo group) {
		this.group = group;
	}

	public RemoteConversationData getCvsInfo() {
		return cvsInfo;
	}

	public void setCvsInfo(RemoteConversationData cvsInfo) {
		this.cvsInfo = cvsInfo;
	}

	/**
	 * Declared after their accessors; field order has no effect on how the accessors behave.
	 */
	private MtopCybertronFollowAccountByNickResponseData user;
	private GroupInfo group;
	private RemoteConversationData cvsInfo;

}
