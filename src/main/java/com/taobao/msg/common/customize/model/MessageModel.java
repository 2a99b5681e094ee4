/*
 * Serializable message record with a typed content payload, sender and receiver, conversation
 * target, timing, status flags and extension map. Direction and SendStatus enumerate where a
 * message goes and how sending ended, and Direction prints as its one-letter code. copyFrom
 * overwrites every field from another message, sharing rather than duplicating the content and ext
 * references.
 */
package com.taobao.msg.common.customize.model;

import androidx.annotation.Keep;

import com.taobao.msg.common.type.ConversationType;

import java.io.Serializable;
import java.util.Map;

@Keep
public class MessageModel<T extends Serializable> implements Serializable {
    private static final long serialVersionUID = 1L;
    public String channel;

    public long senderId;

    public String senderName;

    public long receiverId;

    public Direction direction;

    public ConversationType conversationType;

    public String conversationCode;

    public long id;

    public String code;

    public long sendTime;

    public String type;

    public T content;

    public String summary;

    public boolean retry;

    public boolean read;

    public SendStatus sendStatus;

    public Map<String, Serializable> ext;

    public String remindType;

    public enum SendStatus {
        SUCCESS,
        SENDING,
        FAIL,
    }

    public enum Direction {
        SEND("S"),
        RECEIVE("R");

        private String code;

        Direction(String code) {
            this.code = code;
        }

        public String code() {
            return code;
        }

        /**
         * Returns "S" or "R" instead of the constant name, so string concatenation yields the
         * code.
         */
        @Override
        public String toString() {
            return code;
        }
    }


    /**
     * A null argument leaves this message unchanged; otherwise each field is assigned, so later
     * edits to the shared ext map show in both messages.
     */
    public void copyFrom(MessageModel<T> other) {
        if (other == null) return;
        this.channel = other.channel;
        this.senderId = other.senderId;
        this.senderName = other.senderName;
        this.receiverId = other.receiverId;
        this.direction = other.direction;
        this.conversationType = other.conversationType;
        this.conversationCode = other.conversationCode;
        this.id = other.id;
        this.code = other.code;
        this.sendTime = other.sendTime;
        this.type = other.type;
        this.content = other.content;
        this.summary = other.summary;
        this.retry = other.retry;
        this.read = other.read;
        this.sendStatus = other.sendStatus;
        this.ext = other.ext;
        this.remindType = other.remindType;
    }
}
