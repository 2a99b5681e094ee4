/*
 * Generic named event carrying a typed payload plus optional position, source, extension object
 * and three untyped arguments. The constructors fill only name, payload and position; the other
 * fields are set directly by the caller.
 */
package com.taobao.msg.common.customize.model;

/**
 *
 * 事件model
 *
 */

public class Event<T> {

    /**
     * 事件名
     */
    public String name;

    /**
     * 携带参数
     */
    public T object;

    /**
     * 事件位置
     */
    public int postion;

    /**
     * 事件来源
     */
    public String source;

    /**
     * 扩展
     */
    public Object ext;

    /**
     * 参数
     */
    public Object arg0;
    public Object arg1;
    public Object arg2;

    public Event() {
    }

    public Event(String name) {
        this.name = name;
    }


    public Event(String name, T obj) {
        this.name = name;
        this.object = obj;
    }

    public Event(String name, T obj, int position) {
        this.name = name;
        this.object = obj;
        this.postion = position;
    }

}
