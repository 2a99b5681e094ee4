/*
 * Outcome of saving a tribe shake setting; isSuccess starts false.
 */
package com.alibaba.icbu.alisupplier.api.im;

public class SaveWWTribeShakeSettingEvent {
    public boolean isSuccess = false;

}
