/*
 * Typed reply of the single group-member call, where data is one GroupUserInfo. decrypt rewrites
 * its nick, group user nick and group user name in place, passing each through
 * AmpSdkUtil.decryptWithSecurityGuard with the application from Env. The static decrypt is also
 * reused by both list payloads for each of their entries.
 */
package com.taobao.tao.amp.remote.mtop.group.getgroupuserinfo;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.util.Env;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.wireless.amp.im.api.model.GroupUserInfo;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoAmpImGroupGetGroupUserInfoResponse extends BaseOutDo {

	static {
		ReportUtil.by(-291757244);
	}

	private GroupUserInfo data;

	@Override
	public GroupUserInfo getData() {
		return data;
	}

	public void setData(GroupUserInfo data) {
		this.data = data;
	}
	
	/**
	 * Returns this so decrypt can be chained after reading the reply. A null data is left as is.
	 */
	public MtopTaobaoAmpImGroupGetGroupUserInfoResponse decrypt() {
    	MtopTaobaoAmpImGroupGetGroupUserInfoResponse.decrypt(data);
    	return this;
    }
	
	public static void decrypt(GroupUserInfo groupUserInfo) {
    	if (groupUserInfo == null) {
    		return;
    	}
    	
    	// Each field is overwritten in place, so a second call on the same object passes the
    	// already converted values through again.
    	groupUserInfo.setNick(AmpSdkUtil.decryptWithSecurityGuard(Env.getApplication(), groupUserInfo.getNick()));
    	
    	groupUserInfo.setGroupUserNick(AmpSdkUtil.decryptWithSecurityGuard(Env.getApplication(), groupUserInfo.getGroupUserNick()));
    	
    	groupUserInfo.setGroupUserName(AmpSdkUtil.decryptWithSecurityGuard(Env.getApplication(), groupUserInfo.getGroupUserName()));
    }
}
