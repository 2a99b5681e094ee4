/*
 * Outcome of saving a tribe shake setting; false unless a sender sets it.
 */
package com.alibaba.icbu.alisupplier.api.im;

public class SaveAmpTribeShakeSettingEvent {
    public boolean isSuccess = false;

}
