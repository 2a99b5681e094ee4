/*
 * Base event for the bus, carrying an event type, a message type and an untyped payload object.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.eventbus;

/**
 * 需要通过eventbus发送消息对象的类都需要继承于该类
 */
public abstract class MsgRoot implements Cloneable{

    /** 回调事件类型，默认-1 */
    private int  eventType  = -1;

    /**
     * Neither constructor sets this, so it stays -1 until setMsgType is called.
     */
    private int  msgType    = -1; //回调消息类型

    private Object obj;// 消息对象

    /**
     * 构造函数
     */
    public MsgRoot(){

    }

    /**
     * 根据回调事件类型构造
     */
    public MsgRoot(final int eventType){
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }

    public int getMsgType() {
        return msgType;
    }

    public Object getObj() {
        return obj;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

}
