/*
 * Static helpers that build one event per call and hand it to EventBusHelper.getDefault().post, so
 * callers never construct events themselves. postMsgArrive first rewrites its message list in
 * place. postTestCase posts only when AmpLog reports debug mode.
 */
package com.taobao.tao.amp.event;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.util.EventBusHelper;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpSdkUtil;
import com.taobao.wireless.amp.im.api.model.AMPMessage;
import com.taobao.wireless.amp.im.api.model.AMPPushNotify;

import java.util.List;

/**
 * 事件发送工具类，便于统一管理
 * 
 */
public class AmpEventPostHelper {

	static {
		ReportUtil.by(1138672996);
	}
	
	/**
	 * 发送系统消息到达事件
	 */
	public static void postSystemMsgArrive(String ccode, final AMPMessage message, AmpSystemMsgArriveEvent.AmpSystemMsgType systemMsgType, boolean isBlockList,
			String ownerId) {
		// The isBlockList flag is stored in the event's urgent field. sourceId is 0 here; only
		// postTriggerMsg supplies a real one.
		final AmpSystemMsgArriveEvent event = new AmpSystemMsgArriveEvent(ccode, message, systemMsgType, isBlockList, 0, ownerId);
		EventBusHelper.getDefault().post(event);
	}

	/**
	 * A message put into a conversation from a notice, posted as
	 * {@link #postSystemMsgArrive(String, AMPMessage, AmpSystemMsgArriveEvent.AmpSystemMsgType, boolean, String)}.
	 */
	public static void postMessageEvent(String ccode, AMPMessage message, AmpSystemMsgArriveEvent.AmpSystemMsgType systemMsgType,
			boolean isBlockList, String ownerId) {
		postSystemMsgArrive(ccode, message, systemMsgType, isBlockList, ownerId);
	}

	public static void postTriggerMsg(String ccode, long sourceId, String ownerId) {
		// Trigger events carry a null message and urgent false, so subscribers work from the ccode
		// and sourceId instead.
		final AmpSystemMsgArriveEvent event = new AmpSystemMsgArriveEvent(ccode, null, AmpSystemMsgArriveEvent.AmpSystemMsgType.MESSAGE_TRIGGER_MSG, false, sourceId, ownerId);
		EventBusHelper.getDefault().post(event);
	}

	/**
	 * 发送群组操作事件
	 * 
	 * @param operation {@link AmpGroupOperationEvent.AmpGroupOperationType}
	 */
	public static void postGroupOperation(String ccode, String operation, List<Long> uids, AMPMessage systemMessage, String ownerId) {
		// operation should be one of the AmpGroupOperationType codes; the uids list and message
		// are stored by reference as given.
		final AmpGroupOperationEvent event = new AmpGroupOperationEvent(ccode, operation, uids, systemMessage, ownerId);
		EventBusHelper.getDefault().post(event);
	}

	/**
	 * 操作会话对象事件
	 * 
	 */
	public static void postConversationOperation(String ccode, String ownerId) {
		final AmpConversationOperationEvent event = new AmpConversationOperationEvent(ccode, ownerId);
		EventBusHelper.getDefault().post(event);
	}

	/**
	 * 消息更新事件
	 * 
	 */
	public static void postMsgUpdate(AMPMessage message, String ownerId) {
		final AmpMsgUpdateEvent event = new AmpMsgUpdateEvent(message, ownerId);
		EventBusHelper.getDefault().post(event);
	}

	/**
	 * 消息到达
	 * 
	 */
	public static void postMsgArrive(String ccode, final List<AMPMessage> messages, final boolean isEnd, boolean remind, boolean silent, String ownerId) {
		// Each message is round-tripped through toImMessage and then toAmpMessage and written back
		// with set, so the caller's list must support set and holds the converted objects
		// afterwards. An empty list skips the loop and still posts an event.
		for(int i=0; i<messages.size(); i++){
			messages.set(i, AmpSdkUtil.toAmpMessage(AmpSdkUtil.toImMessage(messages.get(i))));
		}
		// The same list instance, now converted, goes into the event; isEnd, remind and silent
		// pass through unchanged.
		final AmpMsgArriveEvent event = new AmpMsgArriveEvent(ccode, messages, isEnd, remind, silent, ownerId);
		EventBusHelper.getDefault().post(event);
	}

	/**
	 * 带动作的内部push通知
	 */
	public static void postInnerPush(AMPPushNotify pushNotify, String ownerId) {
		AmpInnerPushWithActionEvent event = new AmpInnerPushWithActionEvent(pushNotify, ownerId);
		EventBusHelper.getDefault().post(event);
	}

	/**
	 * 测试用例事件，仅在调试模式下发送
	 */
	public static void postTestCase(AmpTestCaseEvent.TestCaseType type, String content, String ownerId) {
		// Outside debug mode the call does nothing and no event object is created.
		if (AmpLog.isDebug()) {
			final AmpTestCaseEvent event = new AmpTestCaseEvent(type, content, ownerId);
			EventBusHelper.getDefault().post(event);
		}
	}
}
