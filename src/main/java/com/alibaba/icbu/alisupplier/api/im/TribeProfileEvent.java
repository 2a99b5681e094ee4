/*
 * Tribe profile event tagged with one of the int type constants below and a tribe id. The untyped
 * Object payload can be attached after construction, and the type can be reassigned later through
 * setEventType.
 */
package com.alibaba.icbu.alisupplier.api.im;

public class TribeProfileEvent {
    private Object obj;
    private int eventType;
    public long tribeId;
    public boolean isSuccess;
    public int recFlag;
    /**
     * Sets only the type and the tribe id, so obj stays null, isSuccess false and recFlag 0 until
     * a sender fills them in.
     */
    public TribeProfileEvent(int _eventType, long _tribeId) {
        eventType = _eventType;
        tribeId = _tribeId;
    }

    public int getEventType() {
        return eventType;
    }

    public Object getObj() {
        return obj;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    /**
     * The type codes are not contiguous (1, 2, 5, 6, 11, 14, 33), so match them by constant, never
     * by range.
     */
    public static final int SET_BLOCKABLE = 1;

    public static final int CLEAR_MESSAGE = 2;

    public static final int CREATE_TRIBE = 5;
    
    public static final int LOAD_TRIBE_SELFINFO = 6;
    
    public static final int LOAD_TRIBE_MEMBERS = 11;
    
    public static final int INVITE_TRIBE_MEMBERS = 14;
    
    public static final int CHANGE_TRIBE_NAME = 33;
}
