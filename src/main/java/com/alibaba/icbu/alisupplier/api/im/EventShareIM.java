/*
 * Result of an IM share, holding only whether it succeeded.
 */
package com.alibaba.icbu.alisupplier.api.im;

public class EventShareIM {
    public boolean isSuccess;

    public EventShareIM(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
