/*
 * Event describing a membership change in a group conversation: the ccode, the kind of change as a
 * code string, the affected user ids and an accompanying system message. AmpGroupOperationType
 * maps each kind of change to the code of the matching GroupUserUpdateType, and that string is
 * what operation is expected to hold.
 */
package com.taobao.tao.amp.event;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.enu.GroupUserUpdateType;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

import java.util.List;

/**
 * 群中用户变化事件
 * 
 */
public class AmpGroupOperationEvent extends BaseEvent {
	private String ccode;

	/** 更新类型,{@link AmpGroupOperationType} */
	private String operation;

	/** 用户id */
	private List<Long> userIds;

	/** 消息对象 */
	private AMPMessage message;

	static {
		ReportUtil.by(412549774);
	}

	/**
	 * The userIds list and message are kept as passed, so later changes to that list show through
	 * getUserIds.
	 */
	public AmpGroupOperationEvent(String ccode, String operation, List<Long> userIds, AMPMessage message, String ownerId) {
		super(ownerId);
		this.ccode = ccode;
		this.operation = operation;
		this.userIds = userIds;
		this.message = message;
	}

	public String getCcode() {
		return ccode;
	}

	public String getOperation() {
		return operation;
	}

	public List<Long> getUserIds() {
		return userIds;
	}

	public AMPMessage getMessage() {
		return message;
	}

	/**
	 * 群操作类型
	 * 
	 */
	public static enum AmpGroupOperationType {
		/**
		 * Each constant takes its code from the GroupUserUpdateType constant of the same name, so
		 * comparing getOperation() with code() matches that enum's value.
		 */
		MESSAGE_GROUP_ADD(GroupUserUpdateType.add.code()),
		/** 群成员改变 */
		MESSAGE_GROUP_MODIFY(GroupUserUpdateType.modify.code()),
		/** 删除群成员 */
		MESSAGE_GROUP_DELETE(GroupUserUpdateType.delete.code()),
		/** 离开群组 */
		MESSAGE_GROUP_LEAVE(GroupUserUpdateType.leave.code());

		private String code;

		private AmpGroupOperationType(String code) {
			this.code = code;
		}

		public String code() {
			return this.code;
		}
	}
}
