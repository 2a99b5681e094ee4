/*
 * Pooled record of a message send's state: the message, a progress value, a description, a success
 * flag and a code. It is delivered inside an EVENT_MSG_SEND_PROGRESS TangoEvent. It has a private
 * constructor, so instances come only from obtain and go back through recycle into a pool of up to
 * five.
 */
package com.alibaba.mobileim.kit.chat.tango.event;

import android.alibaba.openatm.model.ImMessage;

import androidx.core.util.Pools;

public class MessageSendReusltEvent {

    public ImMessage message;
    public int progress;
    public String desc;
    public boolean success;

    public int code;

    /**
     * The TangoEvent holds this object as params, so recycling this event while the TangoEvent is
     * still in use leaves the receiver with cleared fields.
     */
    public TangoEvent buildProgressEvent() {
        return TangoEvent.obtain(TangoEvent.EVENT_MSG_SEND_PROGRESS, this);
    }

    private MessageSendReusltEvent() {
    }

    private static Pools.SynchronizedPool<MessageSendReusltEvent> sPool
            = new Pools.SynchronizedPool<>(5);

    /**
     * Reuses a pooled event when one is free, otherwise allocates a new one; pooled events arrive
     * with the defaults set by recycle.
     */
    public static MessageSendReusltEvent obtain() {
        MessageSendReusltEvent event = sPool.acquire();
        return event == null ? new MessageSendReusltEvent() : event;
    }

    /**
     * Resets message, desc, progress, success and code before pooling. The caller must not touch the
     * event after this call.
     */
    public void recycle() {
        message = null;
        desc = null;
        progress = 0;
        success = false;
        code = 0;
        sPool.release(this);
    }
}
