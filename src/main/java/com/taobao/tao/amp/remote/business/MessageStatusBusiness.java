/*
 * Reports message state changes to the server: marking a conversation read up to a timestamp, and
 * liking a message. updateToRead records a tracker event and counter, sends the request, and turns
 * the mtop outcome into MessageStateCallBackListener calls plus success or failure metrics.
 * setMsgToLike forwards the response straight to the caller's listener.
 */
package com.taobao.tao.amp.remote.business;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.listener.MessageStateCallBackListener;
import com.taobao.tao.amp.remote.mtop.msgaction.MtopTaobaoAmpImMsgActionRequest;
import com.taobao.tao.amp.remote.mtop.msgaction.MtopTaobaoAmpImMsgActionResponse;
import com.taobao.tao.amp.remote.mtop.updatetoread.MtopTaobaoAmpImUpdateToReadRequest;
import com.taobao.tao.amp.remote.mtop.updatetoread.MtopTaobaoAmpImUpdateToReadResponse;
import com.taobao.tao.amp.remote.mtop.updatetoread.MtopTaobaoAmpImUpdateToReadResponseData;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTracker;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MessageStatusBusiness {
	private static final String TAG = "amp_sdk:MessageStatusBusiness";

	static {
		ReportUtil.by(-19915288);
	}

	/**
	 * 消息设置为已读
	 * 
	 * @param ccode
	 *            会话ccode
	 */
	public void updateToRead(final long minTimestamp, final String ccode, String ownerId,
			final MessageStateCallBackListener callBack) {
		// minTimestamp goes into the request's uid field and is echoed back to the callback as
		// request.getUid() on every outcome. A null ccode is tracked as an empty string but is set
		// on the request as null.
		AmpLog.debug(TAG, "updateToRead:uid=|", minTimestamp, ";ccode=", ccode);

		Properties properties = new Properties();
		properties.put("ccode", ccode == null ? "" : ccode);
		properties.put("uid", minTimestamp);
		AmpTracker.commitEvent("messageStatusChange", properties);
		AmpTracker.commitCounter("amp", "messageStatusChange", null, 1D);
		MtopTaobaoAmpImUpdateToReadRequest mtopRequest = new MtopTaobaoAmpImUpdateToReadRequest();
		AmpSdkUtil.withBizId(mtopRequest);

		mtopRequest.setCcode(ccode);
		mtopRequest.setUid(minTimestamp);

		RemoteBusiness remote = AmpSdkUtil.buildRemoteBusiness(ownerId, mtopRequest);
		// Registering the request itself as the context makes it arrive as the Object argument of
		// each listener method, which is why those methods can cast it to
		// MtopTaobaoAmpImUpdateToReadRequest.
		remote.reqContext(mtopRequest);
		remote.registeListener(new IRemoteBaseListener() {
			@Override
			public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
				AmpLog.error(TAG, "updateToRead:SystemError|", mtopResponse == null ? null : mtopResponse.getRetMsg());
				MtopTaobaoAmpImUpdateToReadRequest request = (MtopTaobaoAmpImUpdateToReadRequest) o;
				// System errors record the mtop error code i as the failure code. callBack is
				// optional and may be null.
				AmpTracker.commitFail("amp", "messageStatusChange", "" + i, "消息状态修改错误:mtop错误");
				if(callBack!=null){
					callBack.onFail(mtopResponse == null ? null : mtopResponse.getRetMsg(), request.getUid(), null);
				}
			}

		@Override
		public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
			AmpLog.debug(TAG, "updateToRead:Sucess|", mtopResponse.getRetMsg());
			MtopTaobaoAmpImUpdateToReadRequest request = (MtopTaobaoAmpImUpdateToReadRequest) o;
			// A body of the wrong type, a null data object or a null result all count as failure
			// with code -1, even though mtop reported success.
			if (baseOutDo == null || !(baseOutDo instanceof MtopTaobaoAmpImUpdateToReadResponse)) {
				if(callBack!=null){
					callBack.onFail("服务器返回数据为空", request.getUid(), null);
				}
				AmpLog.error(TAG, "updateToRead:Sucess|data is null");
				AmpTracker.commitFail("amp", "messageStatusChange", "-1", "消息状态修改错误:mtop错误");
				return;
			}
			MtopTaobaoAmpImUpdateToReadResponse response = (MtopTaobaoAmpImUpdateToReadResponse) baseOutDo;
			MtopTaobaoAmpImUpdateToReadResponseData data = response.getData();
			if (data == null || data.getResult() == null) {
				if(callBack!=null){
					callBack.onFail("服务器返回数据为空", request.getUid(), null);
				}
				AmpLog.error(TAG, "updateToRead:Sucess|data is null");
			AmpTracker.commitFail("amp", "messageStatusChange", "-1", "消息状态修改错误:mtop错误");
				return;
			}
			// Only a non-null result counts as success, and that result is what the callback
			// receives.
			AmpTracker.commitSuccess("amp", "messageStatusChange");
			if(callBack!=null){
				callBack.onSuccess(data.getResult(), request.getUid(), null);
			}

		}

		@Override
		public void onError(int i, MtopResponse mtopResponse, Object o) {
			AmpLog.error(TAG, "updateToRead:Error|", mtopResponse == null ? null : mtopResponse.getRetMsg());
			MtopTaobaoAmpImUpdateToReadRequest request = (MtopTaobaoAmpImUpdateToReadRequest) o;
			// Business errors differ from system errors here only in the failure message that is
			// recorded.
			AmpTracker.commitFail("amp", "messageStatusChange", "" + i, "消息状态修改错误");
			if(callBack!=null){
				callBack.onFail(mtopResponse == null ? null : mtopResponse.getRetMsg(), request.getUid(), null);
			}
		}
	});
		remote.startRequest(MtopTaobaoAmpImUpdateToReadResponse.class);
	}

	/**
	 * @param msgCode 消息msgCode
	 */
	public void setMsgToLike(String msgCode,String ownerId,IRemoteBaseListener listener){
		// Sends a message action whose map holds the single entry op=like. The outcome goes
		// straight to the caller's listener, with no tracking in this method.
		AmpLog.debug(TAG,"setMsgToLike:code=",msgCode);
		MtopTaobaoAmpImMsgActionRequest request= new MtopTaobaoAmpImMsgActionRequest();
		AmpSdkUtil.withBizId(request);
		request.setMsgCode(msgCode);
		Map<String,String> actionMap = new HashMap<>();
		actionMap.put("op","like");
		request.setActionMap(actionMap);
		AmpSdkUtil.buildRemoteBusiness(ownerId,request).registeListener(listener).startRequest(MtopTaobaoAmpImMsgActionResponse.class);
	}

}
