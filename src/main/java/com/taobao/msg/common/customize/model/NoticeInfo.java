/*
 * Generic notice with a type tag, typed content and a priority defaulting to 5; VERTICAL_CARD and
 * HORIZONTAL_CARD are the defined type values.
 */
package com.taobao.msg.common.customize.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NoticeInfo<T> {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public @Type
    int type;

    public static final int VERTICAL_CARD = 1;
    public static final int HORIZONTAL_CARD = 2;

    public T content;

    /**
     * 优先级
     */
    public int priority = 5;
}
