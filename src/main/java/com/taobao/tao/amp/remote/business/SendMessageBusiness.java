/*
 * Sends one chat message over mtop and retries it with growing delays when a failure is flagged as
 * a network or system problem. sendMessage starts the chain at attempt zero. Each attempt logs
 * tracker events, fills the message with its client id, biz id and retry flag, and posts it as a
 * map. The listener then either schedules the next attempt on the main handler or ends the chain
 * with callback.onSuccess or callback.onFail.
 */
package com.taobao.tao.amp.remote.business;

import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpManager;
import com.taobao.tao.amp.monitor.MessageSendMonitor;
import com.taobao.tao.amp.remote.mtop.ampsend.MtopTaobaoAmpImSendRequest;
import com.taobao.tao.amp.remote.mtop.ampsend.MtopTaobaoAmpImSendResponse;
import com.taobao.tao.amp.remote.mtop.ampsend.MtopTaobaoAmpImSendResponseData;
import com.taobao.tao.amp.service.MessageSendService;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.tao.amp.utils.AmpTracker;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.util.MapUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;

public class SendMessageBusiness {
	private String TAG = "amp_sdk:SendMessageBusiness";
	/**
	 * Highest attempt index that may still schedule a retry, so one send makes at most four
	 * requests, attempts 0 through 3.
	 */
	private final int maxRetryTime = 3;

	static {
		ReportUtil.by(341695534);
	}

	/**
	 * 发送消息
	 * 
	 * @param bizCode
	 *            业务id
	 * @param message
	 *            消息体model
	 * @param isRetry
	 *            是否是重试消息
	 */
	public void sendMessage(final long bizCode, final AMPMessage message, boolean isRetry, String ownerId,
			final MessageSendService.InnerMsgSendCallBackInterface callback) {
		sendMessageWithRetry(bizCode, message, isRetry, ownerId, callback, 0);
	}

	/**
	 * retryTime counts the attempts already made. The same message object is passed to every
	 * attempt, so fields set on it here carry over to later attempts.
	 */
	public void sendMessageWithRetry(final long bizCode, final AMPMessage message, boolean isRetry, String ownerId,
			final MessageSendService.InnerMsgSendCallBackInterface callback, final int retryTime) {
		AmpLog.debug(TAG, "MTOPSendMessage:message=|", message, ";isRetry=", isRetry, ";bizCode=", bizCode,
				";retryTime=", retryTime);
		AmpSdkUtil.registerSendDurationStat();
		AmpTracker.commitCounter("amp", "accs-S-" + AmpSdkUtil.getTimestamp(null), null, 1D);
		Properties properties = new Properties();
		properties.put("bizCode", bizCode);
		// log
		properties.put("message", message == null ? "" : message);
		properties.put("isRetry", isRetry);

		AmpTracker.commitEvent("sendMessage", properties);

		// step1:组装mtop参数
		MtopTaobaoAmpImSendRequest mtopRequest = new MtopTaobaoAmpImSendRequest();
		AmpSdkUtil.withBizId(mtopRequest);

		// The client auto id is derived from the last segment of the message code, so every resend
		// of the same message carries the same id.
		message.setClientAutoId(AmpSdkUtil.parseLastSegmentAsLong(message.getCode()));
		message.setBizId(bizCode);
		message.setIsRetry(isRetry);
		// A null user type is replaced with -1 before the bean is flattened into the request map.
		message.setUserType(message.getUserType() == null ? -1 : message.getUserType());

		mtopRequest.setMsg(MapUtil.beanToMap(message));

		// step2:发起mtop请求
		RemoteBusiness mtopCall = AmpSdkUtil.buildRemoteBusiness(ownerId, mtopRequest);
		// The message is set as the request context, so the listener receives it as its Object
		// argument. The request is sent as POST.
		mtopCall.reqContext(message).reqMethod(MethodEnum.POST);
		// Captured once per attempt, so the SendDuration stat covers only this attempt and not
		// earlier retries.
		final long startTime = System.currentTimeMillis();
		mtopCall.registeListener(new IRemoteBaseListener() {
			@Override
			public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

				AmpLog.error(TAG, "MTOPSendMessage:SystemError|", mtopResponse == null ? null : mtopResponse.getRetMsg());
				// Only system errors flagged as network or system failures are retried, and only
				// while retryTime is below 3. The delay is 1000 * 2^(retryTime + 2) ms: 4000 ms
				// after attempt 0, 8000 ms after attempt 1 and 16000 ms after attempt 2. Retries
				// are sent with isRetry set to true.
				if (retryTime < maxRetryTime && mtopResponse != null
						&& (mtopResponse.isNetworkError() || mtopResponse.isSystemError())) {
					// 指数退避后重试
					long delayTime = (long) (1000 * (Math.pow(2, retryTime + 2)));
					AmpManager.getMainHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							sendMessageWithRetry(bizCode, message, true, ownerId, callback, retryTime + 1);
						}
					}, delayTime);
				} else {
					// Failures that cannot be retried, or that have used up their retries, report
					// failure code 1000 with the mtop code and end the chain through
					// callback.onFail.
					AMPMessage messageItem = (AMPMessage) o;
					AmpTracker.commitFail("messageBox", "sendMsgMTOP", "" + i, "消息发送失败");
					MessageSendMonitor.reportFailure(messageItem, "1000", String.valueOf(i),
							"unknow");
					callback.onFail(mtopResponse == null ? null : mtopResponse.getRetMsg(), messageItem, false, null,
							null);
				}
			}

			@Override
			public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
				AmpLog.debug(TAG, "MTOPSendMessage:Sucess|", mtopResponse.getRetMsg());
				AMPMessage messageItem = (AMPMessage) o;
				// A reply of the wrong type, or one without data, is treated as a failed send even
				// though mtop itself succeeded.
				if (baseOutDo == null || !(baseOutDo instanceof MtopTaobaoAmpImSendResponse)) {
					AmpLog.debug(TAG, "MTOPSendMessage:Sucess|data is null");
					AmpTracker.commitFail("messageBox", "sendMsgMTOP", "send_msg_failed", "消息发送成功,但返没返回syncid");
					callback.onFail("消息发送失败，服务端返回数据为空", messageItem, false, null, null);
					return;
				}
				MtopTaobaoAmpImSendResponse response = (MtopTaobaoAmpImSendResponse) baseOutDo;
				MtopTaobaoAmpImSendResponseData data = response.getData();
				if (data != null) {
					if (data.getSuccess()) {
						// Server ids are copied onto the message only when they are positive, so a
						// zero value leaves the message's existing field unchanged.
						if (data.getSendSyncId() > 0) {
							messageItem.setSyncId(data.getSendSyncId());
						}
						if (data.getMsgId() > 0) {
							messageItem.setId(data.getMsgId());
						}
						// 成功，为该消息打失败和成功的埋点
						MessageSendMonitor.markFailed(messageItem, "mtop", retryTime);
						// When the notify flag is set and its content is non-empty, that content
						// and the active content go to the callback. Otherwise onSuccess gets
						// false and nulls.
						if (data.getNotify() && !TextUtils.isEmpty(data.getNotifyContent())) {
							callback.onSuccess(messageItem, true, data.getNotifyContent(), data.getActiveContent());
						} else {
							callback.onSuccess(messageItem, false, null, null);
						}
					} else {
						// A rejected send reports code 2101 when the server supplied notify
						// content and 2102 otherwise, and that content is passed to onFail.
						if (data.getNotify() && !TextUtils.isEmpty(data.getNotifyContent())) {
							MessageSendMonitor.reportFailure(messageItem, "2000",
									"2101", data.getNotifyContent());
							callback.onFail("消息发送失败：" + data.getNotifyContent(), messageItem, true,
									data.getNotifyContent(), data.getActiveContent());
						} else {
							MessageSendMonitor.reportFailure(messageItem, "2000",
									"2102", "unknow");
							callback.onFail("消息发送失败,未知原因", messageItem, false, null, null);
						}
						// 失败也要为其打埋点
					}
					// Reached for both accepted and rejected sends, so the mtop success metric and
					// the duration stat count any reply that carried data.
					AmpTracker.commitSuccess("messageBox", "sendMsgMTOP");
					Map<String, String> tags = new HashMap<String, String>();
					tags.put("send_channel", "mtop");
					Map<String, Double> values = new HashMap<String, Double>();
					values.put("totalTime", (double) (System.currentTimeMillis() - startTime));
					AmpTracker.commitStat("messageBox", "SendDuration", tags, values);
				} else {
					AmpLog.debug(TAG, "MTOPSendMessage:Sucess|data is null");
					AmpTracker.commitFail("messageBox", "sendMsgMTOP", "send_msg_failed", "消息发送成功,但返没返回syncid");
					callback.onFail("消息发送失败，服务端返回数据为空", messageItem, false, null, null);
				}
			}

			@Override
			public void onError(int i, MtopResponse mtopResponse, Object o) {
				// Business errors are not retried: they report failure code 1000 and end the chain
				// at once.
				AmpLog.error(TAG, "MTOPSendMessage:Error|", mtopResponse == null ? null : mtopResponse.getRetMsg());
				AMPMessage messageItem = (AMPMessage) o;
				AmpTracker.commitFail("messageBox", "sendMsgMTOP", "" + i, "消息发送失败");
				MessageSendMonitor.reportFailure(messageItem, "1000", String.valueOf(i),
						"unknow");
				callback.onFail(mtopResponse == null ? null : mtopResponse.getRetMsg(), messageItem, false, null, null);
			}
		});
		mtopCall.startRequest(MtopTaobaoAmpImSendResponse.class);
	}

}
