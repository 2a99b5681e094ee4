/*
 * Builds and sends mtop requests for conversations: fetching one or many by ccode, updating a
 * conversation's settings, and creating a conversation. Each method first stamps its request with
 * AmpSdkUtil.withBizId and then fills in its fields. Some methods then hand the request to a
 * RemoteBusiness built for the owner id with the caller's listener, so results arrive
 * asynchronously. The two batch getters instead block on AmpSdkUtil.syncMtopRequest and return the
 * result list. The class keeps no state beyond its log tag.
 */
package com.taobao.tao.amp.remote.business;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.Conversation;
import com.taobao.tao.amp.remote.mtop.conversation.RemoteConversationData;
import com.taobao.tao.amp.remote.mtop.conversation.RemoteFullConversationData;
import com.taobao.tao.amp.remote.mtop.conversation.createcvs.MtopTaobaoAmpImCreateConversationRequest;
import com.taobao.tao.amp.remote.mtop.conversation.createcvs.MtopTaobaoAmpImCreateConversationResponse;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation.MtopTaobaoAmpImGetBatchConversationRequest;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation.MtopTaobaoAmpImGetBatchConversationResponse;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchConversation.MtopTaobaoAmpImGetBatchConversationResponseData;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchFullConversation.MtopTaobaoAmpImGetBatchFullConversationRequest;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchFullConversation.MtopTaobaoAmpImGetBatchFullConversationResponse;
import com.taobao.tao.amp.remote.mtop.conversation.getBatchFullConversation.MtopTaobaoAmpImGetBatchFullConversationResponseData;
import com.taobao.tao.amp.remote.mtop.conversation.setconversation.MtopTaobaoAmpImSetConversationRequest;
import com.taobao.tao.amp.remote.mtop.conversation.setconversation.MtopTaobaoAmpImSetConversationResponse;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.wireless.amp.im.api.enu.ConversationRemindType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationBusiness {
	private static final String TAG = "amp_sdk:ConversationBusiness";

	static {
		ReportUtil.by(768410452);
	}

	/**
	 * Fetches a single conversation through the batch endpoint by wrapping the ccode in a
	 * one-element list, and the answer reaches baseListener as a
	 * MtopTaobaoAmpImGetBatchConversationResponse.
	 */
	public void requestConversationByCcode(String ccode, String ownerId, IRemoteBaseListener baseListener) {
		AmpLog.debug(TAG, "getGroupUserInfo ccode= ", ccode);
		// An empty or null ccode only logs and returns, so the listener is not called in that
		// case.
		if (TextUtils.isEmpty(ccode)) {
			AmpLog.error(TAG, "ccode is null");
			return;
		}
		MtopTaobaoAmpImGetBatchConversationRequest mtopRequest = new MtopTaobaoAmpImGetBatchConversationRequest();
		AmpSdkUtil.withBizId(mtopRequest);
		List<String> ccodes = new ArrayList<String>();
		ccodes.add(ccode);
		mtopRequest.setCcodeList(ccodes);
		AmpSdkUtil.buildRemoteBusiness(ownerId, mtopRequest).registeListener(baseListener)
				.startRequest(MtopTaobaoAmpImGetBatchConversationResponse.class);
	}

	/**
	 * 同步地从服务端批量获取完整会话信息
	 * 
	 * @param ccodesStr
	 *            ccode字符串数组
	 * @return
	 */
	public List<RemoteFullConversationData> syncGetFullConversationInfoBatch(List<String> ccodesStr, String ownerId) {
		// Null or empty input returns null without a network call, which is the same value a
		// failed or empty reply gives, so callers cannot tell the two apart.
		if (ccodesStr == null || ccodesStr.size() == 0) {
			AmpLog.error(TAG, "syncGetFullConversationInfoBatchFromRemote:param error");
			return null;
		}

		AmpLog.debug(TAG, "syncGetFullConversationInfoBatchFromRemote:uids=", ccodesStr);

		MtopTaobaoAmpImGetBatchFullConversationRequest mtopRequest = new MtopTaobaoAmpImGetBatchFullConversationRequest();
		AmpSdkUtil.withBizId(mtopRequest);
		mtopRequest.setCcodeList(ccodesStr);

		// 发起批量获取meta
		MtopTaobaoAmpImGetBatchFullConversationResponseData mtopResponseData = AmpSdkUtil
				.syncMtopRequest(mtopRequest, ownerId, MtopTaobaoAmpImGetBatchFullConversationResponse.class,
						MtopTaobaoAmpImGetBatchFullConversationResponseData.class, true, null);

		// Both the data object and its result list must be non-null, otherwise null is returned.
		// Decryption runs on the response data before its result list is handed back.
		if (mtopResponseData != null && mtopResponseData.getResult() != null) {
			// 解密
			mtopResponseData.decrypt();
			return mtopResponseData.getResult();
		} else {
			return null;
		}
	}

	/**
	 * Follows the same flow as the full-conversation batch getter, but calls the plain batch
	 * endpoint and returns the result list without a decrypt step.
	 */
	public List<RemoteConversationData> syncGetConversationInfoBatch(List<String> ccodesStr, String ownerId) {
		if (ccodesStr == null || ccodesStr.size() == 0) {
			AmpLog.error(TAG, "syncGetConversationInfoBatchFromRemote:param error");
			return null;
		}

		AmpLog.debug(TAG, "syncGetConversationInfoBatchFromRemote:uids=", ccodesStr);

		MtopTaobaoAmpImGetBatchConversationRequest mtopRequest = new MtopTaobaoAmpImGetBatchConversationRequest();
		AmpSdkUtil.withBizId(mtopRequest);
		mtopRequest.setCcodeList(ccodesStr);

		// 发起批量获取meta
		MtopTaobaoAmpImGetBatchConversationResponseData mtopResponseData = AmpSdkUtil.syncMtopRequest(mtopRequest,
				ownerId, MtopTaobaoAmpImGetBatchConversationResponse.class,
				MtopTaobaoAmpImGetBatchConversationResponseData.class, true, null);

		if (mtopResponseData != null && mtopResponseData.getResult() != null) {
			return mtopResponseData.getResult();
		} else {
			return null;
		}
	}

	/**
	 * Sends a set-conversation request for the conversation's ccode, carrying either the remind
	 * type or the caller's raw field map, and the listener gets the response.
	 */
	public void updateConversation(Conversation conversationInfo, Map<String, String> pureCvsInfoMap, String ownerId,
			IRemoteBaseListener baseListener) {
		AmpLog.debug(TAG, "updateConversation conversationInfo= ",
				conversationInfo == null ? "null" : conversationInfo.toString());
		if (conversationInfo == null) {
			AmpLog.error(TAG, "conversationInfo is null");
			return;
		}
		// The conversation's own ownerId must be non-empty here, even though the remote call is
		// built with the ownerId parameter.
		if (TextUtils.isEmpty(conversationInfo.getCcode())
				|| TextUtils.isEmpty(conversationInfo.getOwnerId())) {
			AmpLog.error(TAG, "conversation ccode is null");
			return;
		}
		MtopTaobaoAmpImSetConversationRequest mtopRequest = new MtopTaobaoAmpImSetConversationRequest();
		AmpSdkUtil.withBizId(mtopRequest);

		// 将提醒类型或传入的字段放入map中，以此传送到mtop接口
		Map<String, String> map = new HashMap<String, String>();
		// A non-null remind type takes precedence: it is converted to its code and sent alone, and
		// pureCvsInfoMap is ignored. The map's entries are copied only when the remind type is
		// null, and a null map leaves the request map empty.
		if (conversationInfo.getRemindType() != null) {
			map.put("remindType",
					ConversationRemindType.getRemindCodeByValue(conversationInfo.getRemindType()));
		} else {
			if(pureCvsInfoMap!=null){
				map.putAll(pureCvsInfoMap);
			}
		}

		mtopRequest.setCcode(conversationInfo.getCcode());
		mtopRequest.setMap(map);

		AmpSdkUtil.buildRemoteBusiness(ownerId, mtopRequest).registeListener(baseListener)
				.startRequest(MtopTaobaoAmpImSetConversationResponse.class);
	}


	/**
	 * 创建会话
	 */
	public void createConversation(long targetUserId, String name, String type, Map<String, String> ext, String ownerId,
			IRemoteBaseListener baseListener) {
		AmpLog.debug(TAG, "createConversation");

		// Zero or negative ids are rejected, as is an empty type, and in either case nothing is
		// sent and the listener is not called. The name and ext values are passed through
		// unchecked.
		if (targetUserId <= 0) {
			AmpLog.error(TAG, "targetUserId is null");
			return;
		}
		if(TextUtils.isEmpty(type)){
			AmpLog.error(TAG, "type is null");
			return;
		}
		MtopTaobaoAmpImCreateConversationRequest mtopRequest = new MtopTaobaoAmpImCreateConversationRequest();
		AmpSdkUtil.withBizId(mtopRequest);

		mtopRequest.setTargetUserId(targetUserId);
		mtopRequest.setName(name);
		mtopRequest.setType(type);
		mtopRequest.setExt(ext);

		AmpSdkUtil.buildRemoteBusiness(ownerId, mtopRequest).registeListener(baseListener)
				.startRequest(MtopTaobaoAmpImCreateConversationResponse.class);
	}

}
