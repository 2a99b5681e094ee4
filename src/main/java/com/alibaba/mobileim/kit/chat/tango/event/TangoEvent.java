/*
 * Pooled message for the MsgRoot event bus. It carries an integer event type from the EVENT_
 * constants, an optional params object and an optional callback. All three obtain overloads end in
 * the three-argument form, which sets every field, so a reused event never keeps stale values.
 * recycle resets the event and returns it to a pool of up to 20.
 */
package com.alibaba.mobileim.kit.chat.tango.event;

import androidx.core.util.Pools;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;

public class TangoEvent extends MsgRoot {
    public static final int EVENT_HIDE_REPLAY_BAR = 0x01;
    public static final int EVENT_SHOW_REPLAY_BAR = 0X2;
    public static final int SET_TITLE_BAR_MENU = 0X3;
    public static final int EVENT_MSG_SEND_PROGRESS = 0X5;
    public static final int EVENT_MSG_CLICKED = 0X6;
    public static final int EVENT_RESIGN_INPUT = 0X7;
    public static final int EVENT_MSG_TRANSLATED = 0X8;
    public static final int EVENT_TRANSLATE_SWITCH_OPEN = 0X9;
    public static final int EVENT_FULL_SCREEN_TEXT = 0XA;
    public static final int EVENT_CLEAR_MESSAGE = 0XB ;
    public static final int EVENT_TANGO_JS_PARSE_DONE = 0XC ;
    public static final int EVENT_SCROLL_TO_BOTTOM = 0XD ;


    public int eventType; // see TangoEvent.EVENT is must

    /**
     * Its type depends on eventType; for example, EVENT_MSG_CLICKED carries a MessageClickEvent
     * and EVENT_MSG_SEND_PROGRESS a MessageSendReusltEvent.
     */
    public Object params; // args is optional

    public Callback callback; // callback is optional

    public static TangoEvent obtain(int eventType) {
        return obtain(eventType, null);
    }

    public static TangoEvent obtain(int eventType, Object params) {
        return obtain(eventType, params, null);
    }

    /**
     * Omitted params or callback become null, so obtain(EVENT_RESIGN_INPUT) yields params == null
     * and callback == null.
     */
    public static TangoEvent obtain(int eventType, Object params,
                                    Callback callback) {
        TangoEvent event = obtain();
        event.eventType = eventType;
        event.params = params;
        event.callback = callback;
        return event;
    }

    private TangoEvent() {
    }

    private static Pools.SynchronizedPool<TangoEvent> sPool
            = new Pools.SynchronizedPool<>(20);

    /**
     * eventType is set to -1, which matches none of the constants. The androidx SynchronizedPool
     * drops the object when the pool is full and throws if the same object is released twice, so
     * recycle each event once.
     */
    public void recycle() {
        eventType = -1;
        params = null;
        callback = null;
        sPool.release(this);
    }

    /**
     * Returns a pooled event if one is free, otherwise a new one; the bare form leaves eventType
     * and the other fields as recycle left them.
     */
    public static TangoEvent obtain() {
        TangoEvent event = sPool.acquire();
        return event == null ? new TangoEvent() : event;
    }

    /**
     * Both methods do nothing by default, so a subclass overrides only the outcome it handles.
     */
    public static class Callback {

        public void onSuccess(Object params) {

        }

        public void onFailed(Object params) {

        }
    }
}
