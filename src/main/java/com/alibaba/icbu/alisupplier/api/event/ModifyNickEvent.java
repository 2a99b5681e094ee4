/*
 * Reports whether a nick change succeeded, with the display name that resulted.
 */
package com.alibaba.icbu.alisupplier.api.event;

public class ModifyNickEvent {
    public boolean isSuccess;
    public String displayName;
}
