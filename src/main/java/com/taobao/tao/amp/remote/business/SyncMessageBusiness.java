/*
 * Builds message sync requests, sent either asynchronously with a caller's listener or blocking
 * and returning the raw MtopResponse. Both methods fill the request the same way from syncId, uid,
 * bizId, an optional status, a direction and a message type. Both use the uid as the owner id for
 * the remote call.
 */
package com.taobao.tao.amp.remote.business;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.remote.mtop.ampsync.MtopTaobaoAmpImSyncRequest;
import com.taobao.tao.amp.remote.mtop.ampsync.MtopTaobaoAmpImSyncResponse;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.amp.im.api.enu.MessageType;

import mtopsdk.mtop.domain.MtopResponse;

public class SyncMessageBusiness {
	private String TAG = "amp_sdk:SyncMessageBusiness";

	static {
		ReportUtil.by(-1909348165);
	}

	public void syncMessage(long bizId, long uid, long syncId, String ccode, String status, int messageType, boolean showLoginUI,
			IRemoteBaseListener baseListener){
		AmpLog.debug(TAG, "showLoginUI= ", showLoginUI);
		MtopTaobaoAmpImSyncRequest mtopRequest = new MtopTaobaoAmpImSyncRequest();
		AmpSdkUtil.withBizId(mtopRequest);

		mtopRequest.setSyncId(syncId);
		mtopRequest.setUid(uid);
		mtopRequest.setBizId(bizId);
        if (!TextUtils.isEmpty(status)) {
            mtopRequest.setStatus(status);
        }
        // The ccode is sent as the direction only when it is non-empty and syncId is non-zero, so
        // a zero syncId never sets a direction.
        if (!TextUtils.isEmpty(ccode) && syncId != 0) {
		mtopRequest.setDirection(ccode);
		}
		// A messageType of 2 selects group messages and 1 selects user messages. Any other value
		// leaves the type unset.
		if (messageType == 2) {
			mtopRequest.setMessageType(MessageType.group.code());
        } else if (messageType == 1) {
			mtopRequest.setMessageType(MessageType.user.code());
		}
		// showLoginUI is only logged in this method. The request is its own context, so the
		// listener receives it as the Object argument.
		RemoteBusiness remoteBusiness = AmpSdkUtil.buildRemoteBusiness(String.valueOf(uid), mtopRequest);
		remoteBusiness.registeListener(baseListener).reqContext(mtopRequest);
        remoteBusiness.startRequest(MtopTaobaoAmpImSyncResponse.class);
    }

	/**
	 * 同步方法,进行消息同步
	 *
	 * @param bizId
	 *            业务id
	 * @param uid
	 *            账号id
	 * @param syncId
	 *            当前最新消息syncId
	 */
	public MtopResponse syncMessageSync(long bizId, long uid, long syncId, String ccode, String status, int messageType, boolean showLoginUI) {
		AmpLog.debug(TAG, "syncAmpIMMessageSync showLoginUI= ", showLoginUI);
        MtopTaobaoAmpImSyncRequest mtopRequest = new MtopTaobaoAmpImSyncRequest();
        AmpSdkUtil.withBizId(mtopRequest);

        mtopRequest.setSyncId(syncId);
        mtopRequest.setUid(uid);
        mtopRequest.setBizId(bizId);
        if (!TextUtils.isEmpty(status)) {
            mtopRequest.setStatus(status);
        }
        if (!TextUtils.isEmpty(ccode) && syncId != 0) {
            mtopRequest.setDirection(ccode);
        }
        if (messageType == 2) {
            mtopRequest.setMessageType(MessageType.group.code());
        } else if (messageType == 1) {
            mtopRequest.setMessageType(MessageType.user.code());
        }

		// Unlike the asynchronous method, this call is built with the login variant that takes
		// showLoginUI, and syncRequest blocks until the response is returned.
		return AmpSdkUtil.buildRemoteBusinessWithLogin(String.valueOf(uid), mtopRequest, showLoginUI).reqContext(mtopRequest).syncRequest();
	}
}
