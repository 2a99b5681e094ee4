/*
 * Event for system-level arrivals in a conversation, tagged by AmpSystemMsgType. Events from
 * postSystemMsgArrive carry the message itself. MESSAGE_TRIGGER_MSG events from postTriggerMsg
 * carry a null message and a sourceId instead.
 */
package com.taobao.tao.amp.event;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.model.AMPMessage;

/**
 * 系统消息到达事件
 * 
 */
public class AmpSystemMsgArriveEvent extends BaseEvent {

    private String ccode;
    private AMPMessage message;
    private AmpSystemMsgType type;
    /**
     * Set from the isBlockList argument in postSystemMsgArrive, and false when built by
     * postTriggerMsg.
     */
    private boolean urgent;
    /**
     * 0 unless the event was built by postTriggerMsg, which passes the caller's sourceId.
     */
    private long sourceId;

    static {
        ReportUtil.by(-1641835);
    }

    public AmpSystemMsgArriveEvent(String ccode, AMPMessage message, AmpSystemMsgType type, boolean urgent,
        long sourceId, String ownerId) {
        super(ownerId);
        this.ccode = ccode;
        this.message = message;
        this.type = type;
        this.urgent = urgent;
        this.sourceId = sourceId;
    }

    public long getSourceId() {
        return sourceId;
    }

    public AmpSystemMsgType getType() {
        return type;
    }

    public AMPMessage getMessage() {
        return message;
    }

    public String getCcode() {
        return ccode;
    }

    public boolean isUrgent() {
        return urgent;
    }

    public enum AmpSystemMsgType {

        /**
         * 系统消息--添加好友消息
         */
        MESSAE_ADD_FRIEND("add_friend"),
        /**
         * 触发拉消息
         */
        MESSAGE_TRIGGER_MSG("trigger_msg");

        /**
         * Short lower-case string identifying the type; the enum keeps it only for reading through
         * code().
         */
        private String code;

        private AmpSystemMsgType(String code) {
            this.code = code;
        }

        public String code() {
            return this.code;
        }
    }
}
